package com.wellaren;

import static com.wellaren.ForumTestCase.texts;
import static com.wellaren.ForumTestCase.waitFor;

import android.view.View;

import com.wellaren.activity.MainActivity;
import com.free.cooking.recipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: Robolectric builds MainActivity with the real ApplicationContext,
 * and this prints what the screen shows. Start the forum stand-in first (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		View accountCard = activity.findViewById(R.id.card_account);
		waitFor(() -> accountCard.getVisibility() == View.VISIBLE);
		System.out.println("Title:        " + activity.getTitle());
		System.out.println("Drawer:       " + texts(activity.findViewById(R.id.drawer)));
		System.out.println("Account card: " + texts(accountCard));
		System.out.println("Forum card:   " + texts(activity.findViewById(R.id.card_forum)));
	}
}
