/*
 * An Android service that runs the HTTP server. On each start it reads the saved
 * "folder,port,index" setting, copies the server's property files from assets into SampleHTTP
 * under external storage when missing, then hands port and folder to ServerStarter on a new
 * thread. running and server are shared with that thread: onDestroy clears running and stops any
 * server already stored, and ServerStarter stops one it stores after that. A failure before the
 * thread starts shows a toast and stops the service.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.gartelix.luozhuang.SettingStore;
import evvivia.core.luozhuangServer;

public class HttpService extends Service {
	/**
	 * Cleared by onDestroy; volatile because ServerStarter reads it on its own thread.
	 */
	volatile Boolean running=true;
	/**
	 * Stored by ServerStarter once the server is created; null until then.
	 */
	volatile luozhuangServer server;
	/**
	 * Set in onStart; ServerStarter reads it to find the config folder.
	 */
	SettingStore settings;
	
	 private void stopServer()
	 {
		   if (server!=null) server.stop();
	 }
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A server that ServerStarter creates after this is stopped by ServerStarter.
		running=false;
		stopServer();
	}

	/**
	 * Copies assets/config/filename to SampleHTTP/filename under external storage only when no
	 * file of that name exists, so a copy changed on the device is left as it is.
	 */
	private void copyAsset(String filename) throws IOException
	{
		File d; 
		AssetManager as = getAssets();
		InputStream in; 
		FileOutputStream out; 
		String dstPath=settings.getExternalPath()+"/SampleHTTP"; 
		String fPath=dstPath+"/"+filename;
	    d = new File(dstPath);
		if(!d.exists())
		d.mkdir();
		File f = new File(fPath);
		if(!f.exists())
		{
			in = as.open("config/"+filename);
			try {
				out = new FileOutputStream(fPath);
				try {
					byte[] buf = new byte[8192] ; 
					int count=0;
					while ((count=in.read(buf))>0)
						out.write(buf,0,count);
				} finally {
					out.close();
				}
			} finally {
			    in.close();
			}
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		File webFileDirectory;
		int port;
		String indexString;
		settings=new SettingStore(this);
		try {
		    // saved settings: "directory,port,index file"
		    String s=settings.load();
		    // A missing setting file, a non-numeric port or fewer than three parts throws here and
		    // ends in the catch below.
		    String []arr=s.split(",");
		    webFileDirectory=new File(arr[0]);
			port=Integer.parseInt(arr[1]);
			indexString=arr[2];
			copyAsset("access.properties");
			copyAsset("alias.properties");
			copyAsset("authentication.properties");
			copyAsset("cgi.properties");
			copyAsset("config.properties");
			copyAsset("env.properties");
			copyAsset("log.properties");
			copyAsset("mimeType.properties");
			copyAsset("modules.properties");
			copyAsset("phone.properties");
			copyAsset("redirection.properties");
			copyAsset("servlet.properties");
			copyAsset("tiniTwitt.properties");
			
		    
		} catch (Throwable e) {
			Toast.makeText(this, "服务器启动错误:"+e.getMessage(), Toast.LENGTH_LONG).show();
			   this.stopSelf();
			   return;
		}
		// The port and folder come from the setting parsed above; setup runs off the main thread.
		new Thread(new ServerStarter(this, port, webFileDirectory.getPath())).start();
		
	}

}
