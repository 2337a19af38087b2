package org.gartelix.luozhuang.LuozhuangHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.gartelix.luozhuang.SettingStore;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private LuozhuangHttpActivity activity;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private LuozhuangHttpActivity open() {
		activity = Robolectric.buildActivity(LuozhuangHttpActivity.class).setup().get();
		return activity;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStorageRootThenSavedSettings() throws Exception {
		open();
		assertEquals(Environment.getExternalStorageDirectory().getPath(), text(R.id.textViewselcetpath));
		new SettingStore(activity).save("/data/www,9000,index.html");
		open();
		assertEquals("/data/www", text(R.id.textViewselcetpath));
		assertEquals("9000", text(R.id.editTextport));
	}

	@Test
	public void withoutStorageSaysNoSdcard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open();
		assertEquals("No sdcard Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startSavesSettingsAndStartsService() throws Exception {
		open();
		((TextView) activity.findViewById(R.id.textViewselcetpath)).setText("/data/www");
		((EditText) activity.findViewById(R.id.editTextport)).setText("9000");
		activity.findViewById(R.id.start).performClick();
		assertEquals("/data/www,9000,index.html", new SettingStore(activity).load());
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(HttpService.class.getName(), started.getComponent().getClassName());
		assertFalse(activity.findViewById(R.id.start).isEnabled());
		assertTrue(text(R.id.TextViewIP).startsWith("警告"));
	}

	@Test
	public void badPortBecomesDefaultPort() throws Exception {
		open();
		for (String port : new String[] { "abc", "80", "70000" }) {
			((EditText) activity.findViewById(R.id.editTextport)).setText(port);
			activity.findViewById(R.id.start).performClick();
			assertEquals("8080", text(R.id.editTextport));
			assertTrue(new SettingStore(activity).load().endsWith(",8080,index.html"));
		}
	}

	@Test
	public void stopEnablesStartAndStopsService() {
		open();
		activity.findViewById(R.id.start).performClick();
		activity.findViewById(R.id.end).performClick();
		assertTrue(activity.findViewById(R.id.start).isEnabled());
		assertEquals(HttpService.class.getName(),
				shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void exitStopsServiceAndFinishes() {
		open();
		activity.findViewById(R.id.ButtonExit).performClick();
		assertEquals(HttpService.class.getName(),
				shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private void clickItem(FolderChooserDialog chooser, String name) {
		ListView list = (ListView) chooser.findViewById(R.id.list_dir);
		int position = chooser.items.indexOf(name);
		assertTrue(name + " listed", position >= 0);
		list.performItemClick(null, position, position);
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void chooserPutsChosenFolderIntoPathLabel() throws Exception {
		File root = tmp.newFolder("site");
		new File(root, "docs").mkdir();
		new File(root, "page.html").createNewFile();
		open();
		activity.findViewById(R.id.buttonselectfile).performClick();
		FolderChooserDialog chooser = (FolderChooserDialog) ShadowDialog.getLatestDialog();
		String storage = Environment.getExternalStorageDirectory().getPath();
		assertEquals(storage, chooser.path);
		assertEquals(storage, chooser.pathView.getText().toString());
		chooser.path = "/";
		chooser.refresher.run();

		for (java.nio.file.Path name : root.toPath())
			clickItem(chooser, name.toString());
		assertEquals(root.getPath(), chooser.pathView.getText().toString());
		assertEquals(1, chooser.items.size());
		clickItem(chooser, "docs");
		assertEquals("[..]", chooser.items.toString());
		chooser.findViewById(R.id.btn_back).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(root.getPath(), chooser.path);
		assertEquals("[docs]", chooser.items.toString());

		chooser.findViewById(R.id.btn_ok).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(root.getPath(), text(R.id.textViewselcetpath));

		activity.findViewById(R.id.buttonselectfile).performClick();
		chooser = (FolderChooserDialog) ShadowDialog.getLatestDialog();
		chooser.path = root.getPath();
		chooser.findViewById(R.id.btn_home).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(storage, chooser.path);
		assertEquals(chooser.listDir(storage), chooser.items);
	}
}
