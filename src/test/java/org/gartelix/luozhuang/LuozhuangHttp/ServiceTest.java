package org.gartelix.luozhuang.LuozhuangHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import evvivia.ServerFixture;
import evvivia.core.ListModules;

import org.gartelix.luozhuang.SettingStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Mounts the storage with an edited config.properties and a log folder of the test's. */
	private File mount(String edited) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File configDir = new File(Environment.getExternalStorageDirectory(), "SampleHTTP");
		configDir.mkdirs();
		Files.write(new File(configDir, "config.properties").toPath(), edited.getBytes());
		Files.write(new File(configDir, "log.properties").toPath(),
				("log_path=" + tmp.newFolder("log") + "\nfile_name=server.log\nsize=1000\n").getBytes());
		return configDir;
	}

	@Test
	public void busyPortShowsErrorAndStopsService() throws Exception {
		mount("verbose=0\n");
		try (ServerSocket busy = new ServerSocket(0)) {
			new SettingStore(RuntimeEnvironment.getApplication()).save(tmp.getRoot() + "," + busy.getLocalPort() + ",index.html");
			HttpService service = Robolectric.buildService(HttpService.class).create().startCommand(0, 1).get();
			for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++)
				Thread.sleep(100);
			assertTrue(shadowOf(service).isStoppedBySelf());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器启动错误:"));
			assertFalse(ListModules.getEnumModules().hasMoreElements());
		}
	}

	@Test
	public void startCopiesConfigKeepsEditsAndServesFiles() throws Exception {
		String edited = "serverName=Edited\nrequestBuffer=8192\nkeepAlive=false\nmaxConnections=10\nverbose=0\n";
		File configDir = mount(edited);
		File www = tmp.newFolder("www");
		Files.write(new File(www, "index.html").toPath(), "<h1>hi</h1>".getBytes());
		int port = ServerFixture.freePort();

		LuozhuangHttpActivity activity = Robolectric.buildActivity(LuozhuangHttpActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.textViewselcetpath)).setText(www.getPath());
		((EditText) activity.findViewById(R.id.editTextport)).setText(String.valueOf(port));
		activity.findViewById(R.id.start).performClick();
		ServiceController<HttpService> service = Robolectric
				.buildService(HttpService.class, shadowOf(activity.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		for (int i = 0; i < 100 && service.get().server == null; i++)
			Thread.sleep(100);

		assertEquals(13, configDir.list().length);
		assertEquals(edited, new String(Files.readAllBytes(new File(configDir, "config.properties").toPath())));
		String answer = ServerFixture.send(port, "GET /index.html HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n");
		assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\n"));
		assertTrue(answer, answer.contains("Content-Type: text/html\r\n"));
		assertTrue(answer, answer.contains("Server: Edited\r\n"));
		assertTrue(answer, answer.endsWith("\r\n\r\n<h1>hi</h1>"));

		service.destroy();
		boolean released = false;
		for (int i = 0; i < 50 && !released; i++) {
			try (ServerSocket s = new ServerSocket(port)) {
				released = true;
			} catch (java.net.BindException inUseStill) {
				Thread.sleep(100);
			}
		}
		assertTrue("port released on stop", released);
	}
}
