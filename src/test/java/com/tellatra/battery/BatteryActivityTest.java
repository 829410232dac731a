/*
 * Tests BatteryActivity under Robolectric. Native graphics mode gives drawn bitmaps real pixels,
 * so image colours can be compared. Each test sets the battery level with Launcher.battery, either
 * before building the activity or while it runs. It then reads texts in view order from the title
 * bar (child 0 of mContainer) or the body (child 1), and checks the centre pixel of images. The
 * static helpers are also used by TitleBarTest and ToolboxTest.
 */
package com.tellatra.battery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryActivityTest {
	/**
	 * Expected centre colours of the battery image, from the lowest level band (BATTERY1) to a
	 * full battery (BATTERY5), as the level test maps them.
	 */
	static final int BATTERY1 = 0xFFE53935, BATTERY2 = 0xFFFB8C00, BATTERY3 = 0xFFFDD835,
			BATTERY4 = 0xFF9CCC65, BATTERY5 = 0xFF2E7D32;

	/**
	 * The sticky broadcast goes out before setup, so the receiver the activity registers while
	 * resuming gets this level at once.
	 */
	static ActivityController<BatteryActivity> start(int level) {
		Launcher.battery(level);
		return Robolectric.buildActivity(BatteryActivity.class).setup();
	}

	static List<String> texts(View view) {
		return Launcher.texts(view, new ArrayList<String>());
	}

	static View body(BaseActivity activity) {
		return activity.mContainer.getChildAt(1);
	}

	/**
	 * Assumes the drawable is a BitmapDrawable, or the cast throws. A 100x50 bitmap is sampled at
	 * (50, 25).
	 */
	static int centrePixel(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static int batteryColour(View body) {
		return centrePixel((ImageView) body.findViewById(BatteryActivity.ID_BATTERYIMG));
	}

	@Test
	public void opensWithTitleBarAndFiveRows() {
		BatteryActivity activity = start(57).get();
		View titleBar = activity.mContainer.getChildAt(0);
		// The empty first entry is a text view with no text; texts keeps empty strings, so the
		// positions stay fixed.
		assertEquals(Arrays.asList("", "Battery"), texts(titleBar));
		for (int id : new int[] {BaseActivity.ID_4_BTN_BACK, BaseActivity.ID_4_BTN_SHARE,
				BaseActivity.ID_4_BTN_FEEDBACK, BaseActivity.ID_4_BTN_HELP}) {
			assertNotNull(titleBar.findViewById(id).getBackground());
		}
		List<String> body = texts(body(activity));
		// Labels sit at even positions 2 to 10. Position 0 is the percent, 1 the time left, and
		// each odd position after that is the time for the label before it.
		assertEquals(Arrays.asList("Talk", "Web", "Video", "Music", "Standby"),
				Arrays.asList(body.get(2), body.get(4), body.get(6), body.get(8), body.get(10)));
		// The rows group is body child 1, then its child 0. Each row's child 0 is that row's icon.
		ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) body(activity)).getChildAt(1)).getChildAt(0);
		int[] colours = {0xFF00897B, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41};
		for (int i = 0; i < 5; i++) {
			assertEquals(colours[i], centrePixel((ImageView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)));
		}
	}

	@Test
	public void readingShowsPercentRemainingAndTimes() {
		BatteryActivity activity = start(50).get();
		assertEquals(Arrays.asList("50%", "About 8 hrs and 42 mins left", "Talk", "4hrs, 34mins", "Web", "3hrs, 31mins",
				"Video", "3hrs, 48mins", "Music", "8hrs, 46mins", "Standby", "13hrs, 42mins"),
				texts(body(activity)));

		// The activity stays resumed, so this broadcast updates the same views without a restart.
		Launcher.battery(92);
		List<String> texts = texts(body(activity));
		assertEquals("92%", texts.get(0));
		// 2000 * 0.92 / 263 = 6.996 hours: the minutes stop at 59, never 60.
		assertEquals("6hrs, 59mins", texts.get(7));
	}

	@Test
	public void bandImageFollowsTheLevel() {
		// The body from the start at 100 is reused, and each broadcast redraws its image. Each
		// pair of levels straddles a band edge: 80 still gives BATTERY4 but 79 gives BATTERY3.
		View body = body(start(100).get());
		int[] levels = {100, 99, 80, 79, 56, 55, 20, 19};
		int[] images = {BATTERY5, BATTERY4, BATTERY4, BATTERY3, BATTERY3, BATTERY2, BATTERY2, BATTERY1};
		for (int i = 0; i < levels.length; i++) {
			Launcher.battery(levels[i]);
			assertEquals("level " + levels[i], images[i], batteryColour(body));
		}
	}

	@Test
	public void chineseLocaleGivesChineseTexts() {
		// Set before the activity is built, so its resources resolve to the Chinese strings.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		BatteryActivity activity = start(50).get();
		assertEquals("电池信息", texts(activity.mContainer.getChildAt(0)).get(1));
		List<String> body = texts(body(activity));
		assertEquals(Arrays.asList("50%", "还能使用8小时42分钟", "通话剩余", "4小时34分钟", "上网剩余"), body.subList(0, 5));
		assertEquals(Arrays.asList("视频剩余", "音乐剩余", "待机时长"), Arrays.asList(body.get(6), body.get(8), body.get(10)));
	}

	@Test
	public void pauseStopsTheReadingAndResumeRegistersAgain() {
		ActivityController<BatteryActivity> controller = start(50);
		View body = body(controller.get());
		// After pause no receiver is left. The level-19 broadcast is missed, so the screen keeps
		// 50% and the BATTERY2 colour that covers 55 down to 20.
		controller.pause();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		Launcher.battery(19);
		assertEquals("50%", texts(body).get(0));
		assertEquals(BATTERY2, batteryColour(body));

		// Resuming registers again and the sticky level 19 arrives at once.
		controller.resume();
		assertEquals("19%", texts(body).get(0));
		assertEquals(BATTERY1, batteryColour(body));
	}
}
