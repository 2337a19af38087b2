/*
 * Runs on its own thread, started by HttpService.onStart. It points ServerConfig at the SampleHTTP
 * config folder, initializes it with the port and web folder, creates the server and stores it on
 * the service. Any of the caught setup exceptions shows a toast and stops the service.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.os.Looper;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;

import evvivia.core.ServerConfig;
import evvivia.core.luozhuangServer;

class ServerStarter implements Runnable {
	private final int port;
	private final String webRoot;
	final HttpService service;

	ServerStarter(HttpService httpService, int port, String webRoot) {
		this.service = httpService;
		this.port = port;
		this.webRoot = webRoot;
	}

	public void run() {
		// The toasts below need a looper on this thread.
		Looper.prepare();
		// Set before init, so the server is configured from the property files that HttpService
		// copied into SampleHTTP.
		ServerConfig
				.setPathConfig(this.service.settings.getExternalPath() + "/SampleHTTP/");
		try {

			ServerConfig.init(this.port, this.webRoot);
			// Stored on the service so its onDestroy can stop this server; a service destroyed
			// meanwhile has not seen it, so it is stopped here.
			this.service.server = new luozhuangServer();
			if (!this.service.running)
				this.service.server.stop();

		} catch (FileNotFoundException e) {
			Toast.makeText(this.service, "服务器启动错误:" + e.getMessage(), Toast.LENGTH_LONG).show();
			this.service.stopSelf();
		} catch (IllegalArgumentException e) {
			Toast.makeText(this.service, "服务器启动错误:" + e.getMessage(), Toast.LENGTH_LONG).show();
			this.service.stopSelf();
		} catch (IOException e) {
			Toast.makeText(this.service, "服务器启动错误:" + e.getMessage(), Toast.LENGTH_LONG).show();
			this.service.stopSelf();
		} catch (ClassNotFoundException e) {
			Toast.makeText(this.service, "服务器启动错误:" + e.getMessage(), Toast.LENGTH_LONG).show();
			this.service.stopSelf();

		} catch (InstantiationException e) {

			Toast.makeText(this.service, "服务器启动错误:" + e.getMessage(), Toast.LENGTH_LONG).show();
			this.service.stopSelf();
		} catch (IllegalAccessException e) {
			Toast.makeText(this.service, "服务器启动错误:" + e.getMessage(), Toast.LENGTH_LONG).show();
			this.service.stopSelf();
		}
	}
}
