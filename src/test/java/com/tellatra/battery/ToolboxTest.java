/*
 * Runs BatteryActivity as a plug-in inside a plain host Activity, through Launcher.hostInToolbox.
 * It checks that the plug-in's container becomes the host's content, and that battery broadcasts
 * and title bar clicks act on the host's views. Finally, a direct onPause removes the receiver.
 */
package com.tellatra.battery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolboxTest {

	@Test
	public void hostShowsTheScreenAndDrivesIt() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BatteryActivity plugin = Launcher.hostInToolbox(host);
		// The first child of the host's content view is the view the plug-in installed.
		View content = ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(plugin.mContainer, content);

		Launcher.battery(19);
		List<String> texts = BatteryActivityTest.texts(content);
		// Texts here start from mContainer, which also holds the title bar: its empty entry and
		// title come first, so the percent moves to position 2.
		assertEquals("Battery", texts.get(1));
		assertEquals("19%", texts.get(2));
		assertEquals("About 3 hrs and 18 mins left", texts.get(3));
		assertEquals(BatteryActivityTest.BATTERY1, BatteryActivityTest.batteryColour(BatteryActivityTest.body(plugin)));

		host.findViewById(BaseActivity.ID_4_BTN_BACK).performClick();
		assertTrue(host.isFinishing());
		// Nothing drives the plug-in's lifecycle here, so onPause is called by hand to unregister.
		plugin.onPause();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
