/*
 * Opens ForumStatisticsActivity for module 1 straight from an intent and checks its statistics
 * card twice: against the local forum server, including a reload after a new member joins, and
 * against a server whose every reply is a refusal.
 */
package com.wellaren.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.wellaren.ForumTestCase;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.free.cooking.recipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumTestCase {

	private static Activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumStatisticsActivity.class);
		intent.putExtra("ARG_MODULE_ID", 1L);
		// The module id goes in as a long extra, the form the account screen's Statistics row
		// sends.
		return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
	}

	@Test
	public void rowsShowTheForumsFiguresAndRefreshReloadsThem() throws Exception {
		Activity activity = open();
		View card = activity.findViewById(R.id.card_statistics_stats);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		// Labels and values alternate after the card title, so Members sits at indexes 5 and 6 and
		// Members online at 9 and 10.
		assertEquals(Arrays.asList("Statistics", "Threads", "5", "Posts", "12", "Members", "4", "Active members", "3",
				"Members online", "2", "Guests online", "3"), texts(card));

		((ApplicationContext) RuntimeEnvironment.getApplication()).forumStore.signUp(1, "eve", "pie");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> texts(card).subList(5, 7).equals(Arrays.asList("Members", "5")));
		assertEquals(Arrays.asList("Members online", "3"), texts(card).subList(9, 11));
	}

	@Test
	public void aRefusalShowsTheEmptyViewAndTheForumsMessage() throws Exception {
		// The regular server is stopped to free port 8089 for one that answers every path with the
		// error line.
		stopForum();
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
		refusing.createContext("/", exchange -> {
			byte[] body = "error=Statistics are for members only.".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		try {
			Activity activity = open();
			waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
			assertEquals("Statistics are for members only.", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		} finally {
			refusing.stop(0);
			// The regular server is started again so the @After stopForum has one to stop.
			startForum();
		}
	}
}
