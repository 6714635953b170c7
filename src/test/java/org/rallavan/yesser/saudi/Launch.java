package org.rallavan.yesser.saudi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import portal.Portal;

/**
 * The start, run by "mvn -q test -Dtest=Launch": the stand-in portal on base_url's port, then the
 * app from its launcher intent in Robolectric; the home screen is written to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * The port of base_url, where the stand-in portal runs.
	 */
	static int portalPort() {
		// Uri.getPort gives -1 when base_url names no port.
		return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
	}

	static Portal startPortal() throws Exception {
		return Portal.startOn(portalPort());
	}

	/**
	 * Starts the activity that the manifest names for the launcher.
	 */
	static ActivityController<? extends Activity> launch() throws Exception {
		// The activity class is read from the launcher intent, so the test follows whatever the
		// manifest declares.
		Context cxt = RuntimeEnvironment.getApplication();
		Intent intent = cxt.getPackageManager().getLaunchIntentForPackage(cxt.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	@Test
	public void start() throws Exception {
		Portal portal = startPortal();
		try {
			View screen = launch().get().getWindow().getDecorView();
			// createBitmap throws on a zero width or height. setup() has already laid the window
			// out.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// Made absolute so the printed path points at the file from any working directory.
			File png = new File("target", "home.png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Home screen: " + png);
		} finally {
			// Stopped even when drawing fails, so the port is free for later tests.
			portal.stop();
		}
	}
}
