/*
 * Tests each title bar control by starting BatteryActivity at level 57 and clicking it. Results
 * are read from what Robolectric records: a finished activity, the next started Intent, or the
 * broadcasts sent. Share text is checked in both English and Chinese, and the help tests separate
 * the help icon from the help button.
 */
package com.tellatra.battery;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

	/**
	 * Each call builds a fresh activity, so clicks in one test never share state.
	 */
	private static BatteryActivity tap(int id) {
		BatteryActivity activity = BatteryActivityTest.start(57).get();
		activity.mContainer.getChildAt(0).findViewById(id).performClick();
		return activity;
	}

	@Test
	public void backFinishesTheActivity() {
		assertTrue(tap(BaseActivity.ID_4_BTN_BACK).isFinishing());
	}

	@Test
	public void shareSendsTheTextOfTheLanguage() {
		// getNextStartedActivity returns the Intent the share click started.
		Intent share = shadowOf(tap(BaseActivity.ID_4_BTN_SHARE)).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/*", share.getType());
		assertEquals("APP Share", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("This tool shows you"));

		// The second tap builds a new activity after the qualifiers change, so its share text
		// comes from the Chinese resources.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		share = shadowOf(tap(BaseActivity.ID_4_BTN_SHARE)).getNextStartedActivity();
		assertEquals("安卓应用分享", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("非常实用的"));
	}

	@Test
	public void feedbackViewsTheFeedbackUrl() {
		Intent feedback = shadowOf(tap(BaseActivity.ID_4_BTN_FEEDBACK)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, feedback.getAction());
		assertEquals("http://en.appstore.example/feedback?stype1=feedback_20&stype2=plugin_battery",
				feedback.getDataString());
	}

	@Test
	public void helpButtonBroadcastsJumpHelpAndTheIconDoesNothing() {
		BatteryActivity activity = BatteryActivityTest.start(57).get();
		View titleBar = activity.mContainer.getChildAt(0);
		// The help icon has no click listener; only the separate help button acts.
		assertFalse(titleBar.findViewById(BaseActivity.ID_4_BTN_HELP).hasOnClickListeners());
		Button help = (Button) titleBar.findViewById(BaseActivity.ID_4_BTN_HELP_BT);
		help.performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Takes the last broadcast, since the application may already have sent others, such as
		// battery broadcasts.
		Intent jump = sent.get(sent.size() - 1);
		assertEquals("tooxbox.action.JUMP_HELP", jump.getAction());
		assertEquals("Battery", jump.getStringExtra("appName"));
		assertTrue(jump.getStringExtra("helpText").startsWith("Start the tool"));
		assertTrue(jump.getStringExtra("appDescribe").startsWith("This tool shows you"));
		// The size sent is the default display's size as the activity sees it.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), jump.getIntExtra("width", 0));
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), jump.getIntExtra("height", 0));
	}
}
