/*
 * Main screen of the HTTP server. It shows the web folder and port from the saved setting and,
 * while HttpService runs, the Wi-Fi address, and it wires the start, stop, folder and exit buttons
 * to listeners that call back into stopHttpService, isBlank and getWifiIp. When external storage
 * is not mounted only a toast is shown and no button is wired.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.gartelix.luozhuang.SettingStore;

public class LuozhuangHttpActivity extends Activity {

	/**
	 * Compares servicename, a fully qualified class name, with the first 30 running services
	 * reported by ActivityManager; a service beyond those 30 counts as not running.
	 */
	public static boolean isServiceRunning(Context ctx, String servicename) 
	{

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ars = am.getRunningServices(30);
		if (ars.size() > 0) {

			for (int i = 0; i < ars.size(); i++) {
				String cn = ars.get(i).service.getClassName();

				if (cn.equals(servicename)) {
					return true;
				}

			}

		}

		return false;

	}
	private View.OnClickListener startListener = new StartClickListener(this);
	private View.OnClickListener stopListener = new StopClickListener(this);

	/**
	 * Used by the start, stop and exit listeners.
	 */
	final void stopHttpService() {
		Intent intent = new Intent();
		intent.setClass(LuozhuangHttpActivity.this, HttpService.class);
		stopService(intent);
	}
	/**
	 * True only for null or ""; a string of spaces is not blank.
	 */
	public Boolean isBlank(String value) {
		return value == null || value.length() == 0;
	}
	/**
	 * Returns the Wi-Fi IPv4 address in dotted form, or null when the reported address is 0.
	 */
	public String getWifiIp() {
		WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);

		WifiInfo wifiinfo = manager.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();

		if (ipAddress == 0)	return null;  

		return Formatter.formatIpAddress(ipAddress);

	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		SettingStore settings = new SettingStore(this);
		if(!settings.isSdCardMounted()){
			Toast.makeText(this, "No sdcard Found", Toast.LENGTH_LONG).show();
		}else{

			// Despite the local name, this view holds the web folder: it shows the storage root
			// until the saved folder replaces it.
			TextView textPort = (TextView) findViewById(R.id.textViewselcetpath);
			textPort.setText(settings.getExternalPath());

			// A missing or malformed saved setting is ignored, leaving the fields as set so far.
			try{
				String s=settings.load();
			   String []arr=s.split(",");
				EditText editport = (EditText) findViewById(R.id.editTextport);
				textPort.setText(arr[0]);
				editport.setText(arr[1]);
				
		    
			}catch (Throwable ex) {
			}

			Button btnstart = (Button) findViewById(R.id.start);
			// While the service runs, start is disabled and the Wi-Fi address, or a warning when
			// there is none, is shown.
			if (isServiceRunning(this, "org.gartelix.luozhuang.LuozhuangHttp.HttpService")) {
				TextView txtip = (TextView) findViewById(R.id.TextViewIP);
		    if(isBlank(getWifiIp()))
		    txtip.setText("警告,您没有分配到任何WIFI IP地址,请检查网络连接.Warning,You are not assigned to any network IP address, please check your network connection.");  
			else 
			txtip.setText(getWifiIp());
			
				btnstart.setEnabled(false);
			}
			Button btnend = (Button) findViewById(R.id.end);
			btnstart.setOnClickListener(startListener);
			btnend.setOnClickListener(stopListener);

			final Button buttonPath = (Button) findViewById(R.id.buttonselectfile);
			View.OnClickListener listener = new SelectDirClickListener(this);
			buttonPath.setOnClickListener(listener);

			final Button buttonExit = (Button) findViewById(R.id.ButtonExit);
			buttonExit.setOnClickListener(new ExitClickListener(this)); 

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
