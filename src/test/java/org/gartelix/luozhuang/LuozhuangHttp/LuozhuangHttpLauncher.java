package org.gartelix.luozhuang.LuozhuangHttp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command: Robolectric plays the phone. It mounts the storage (-Dsdcard, default
 * target/sdcard), opens the screen, picks -Dwww through the chooser, types -Dport, clicks Start,
 * runs the service that the click asked for and serves until interrupted or for -Dseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class LuozhuangHttpLauncher {

	@Test
	public void serve() throws Exception {
		File sdcard = new File(System.getProperty("sdcard", "target/sdcard")).getAbsoluteFile();
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		LuozhuangHttpActivity activity = Robolectric.buildActivity(LuozhuangHttpActivity.class).setup().get();

		activity.findViewById(R.id.buttonselectfile).performClick();
		FolderChooserDialog chooser = (FolderChooserDialog) ShadowDialog.getLatestDialog();
		chooser.path = new File(System.getProperty("www", ".")).getCanonicalPath();
		chooser.findViewById(R.id.btn_ok).performClick();
		shadowOf(activity.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.editTextport)).setText(System.getProperty("port", "8080"));
		activity.findViewById(R.id.start).performClick();

		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		ServiceController<HttpService> service = Robolectric.buildService(HttpService.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 100 && service.get().server == null; i++)
			Thread.sleep(100);
		System.out.println("LuozhuangHttp serves " + chooser.path + " at http://127.0.0.1:"
				+ ((EditText) activity.findViewById(R.id.editTextport)).getText() + "/ (config: " + sdcard + "/SampleHTTP)");
		long seconds = Long.parseLong(System.getProperty("seconds", "0"));
		long end = System.currentTimeMillis() + seconds * 1000;
		while (seconds <= 0 || System.currentTimeMillis() < end)
			Thread.sleep(500);
		service.destroy();
	}
}
