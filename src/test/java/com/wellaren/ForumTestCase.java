package com.wellaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the forum stand-in that the app's forum module points at, and waits on the app's tasks. */
public abstract class ForumTestCase {

	private HttpServer server;

	@Before
	public void startForum() throws Exception {
		server = ForumServer.start(8089, Paths.get("stubs/server/forum.properties"));
	}

	@After
	public void stopForum() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				throw new AssertionError(ex);
			}
		}
	}

	/** Taps the child of a card (or list) whose texts hold the label. */
	public static void click(ViewGroup parent, String label) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (texts(parent.getChildAt(i)).contains(label)) {
				parent.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(label + " not in " + texts(parent));
	}

	/** The texts of a view's TextViews, in order, empty ones left out. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
