package com.tellatra.battery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app here. Robolectric is its host, and this launcher plays the system's part
 * only: it sets the battery level (-Dlevel, 57 unless given) as the sticky ACTION_BATTERY_CHANGED
 * broadcast and the language (-Dlang, e.g. zh) as the device's qualifiers, then starts
 * BatteryActivity as Android's launcher does, prints the texts on the screen in order and writes
 * the screen to target/screen.png.
 * With -Dhost=toolbox it stands in for the toolbox app instead: a plain host Activity, the
 * plug-in's images unpacked into its files dir, setActivity, onCreate with the Bundle, onResume,
 * and onPause at the end.
 * Run: mvn -q test -Dtest=Launcher [-Dlevel=N] [-Dlang=zh] [-Dhost=toolbox]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		if (System.getProperty("lang") != null) {
			RuntimeEnvironment.setQualifiers(System.getProperty("lang"));
		}
		battery(Integer.getInteger("level", 57));
		if ("toolbox".equals(System.getProperty("host"))) {
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			BatteryActivity plugin = hostInToolbox(host);
			show(host);
			plugin.onPause();
		} else {
			show(Robolectric.buildActivity(BatteryActivity.class).setup().get());
		}
	}

	/** The system's part: the sticky battery broadcast, delivered to registered receivers. */
	static void battery(int level) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
	}

	/** The toolbox's part: unpacks the plug-in's images, hands it the host and the Bundle, resumes it. */
	static BatteryActivity hostInToolbox(Activity host) throws Exception {
		File images = new File(host.getFilesDir(), "battery/res/drawable-xhdpi");
		images.mkdirs();
		for (File png : new File("src/main/res/drawable-xhdpi").listFiles()) {
			Files.copy(png.toPath(), new File(images, png.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		BatteryActivity plugin = new BatteryActivity();
		plugin.setActivity(host);
		Bundle bundle = new Bundle();
		bundle.putBoolean(BaseActivity.EXTRA_START_FROM_TOOLBOX, true);
		plugin.onCreate(bundle);
		plugin.onResume();
		return plugin;
	}

	private static void show(Activity activity) throws Exception {
		shadowOf(activity.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		for (String text : texts(screen, new ArrayList<String>())) {
			if (!text.isEmpty()) {
				System.out.println(text);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}

	/** The texts on the screen in order, empty ones included. */
	static List<String> texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
