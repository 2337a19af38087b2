/*
 * Start button handler. It shows the Wi-Fi address or a warning, checks the folder and port
 * fields, saves them as "folder,port,index.html", then restarts HttpService, which reads that
 * setting when it starts, and disables the start button.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.gartelix.luozhuang.SettingStore;

class StartClickListener implements View.OnClickListener {
    private final LuozhuangHttpActivity activity;

    StartClickListener(LuozhuangHttpActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
		TextView txtip = (TextView) activity.findViewById(R.id.TextViewIP);
    if(activity.isBlank(activity.getWifiIp()))
    txtip.setText("警告,您没有分配到任何WIFI IP地址,请检查网络连接.Warning,You are not assigned to any network IP address, please check your network connection.");  
	else 
	txtip.setText(activity.getWifiIp());
		   SettingStore ss=new SettingStore(activity);
		   TextView textPath = (TextView) activity.findViewById(R.id.textViewselcetpath);
		   String path=textPath.getText().toString();
		   EditText textPort = (EditText) activity.findViewById(R.id.editTextport);
		   String portText=textPort.getText().toString();
		   int port;
		   try {
			   // A port that is not a number becomes 0, which the range check below replaces.
			   port=Integer.parseInt(portText);
		   } catch (NumberFormatException ex) {
			   // a port that is not a number falls back to the default port
			   port=0;
		   }
		   // A port outside 1024 to 65535 is replaced by the defaultport string and written back
		   // into the field: "80" or "0" is replaced, while "8080" stays.
		   if(port<1024 || port>65535)
		   {portText=activity.getResources().getString(R.string.defaultport);
		   textPort.setText(portText);}
		   // A blank folder stops here with a toast before anything is saved.
		   if(activity.isBlank(path)||activity.isBlank(portText)||activity.isBlank("index.html"))
		   {Toast.makeText(activity,"请设置必要的参数", Toast.LENGTH_LONG).show();
		   return;}
		   
			try {
				ss.save( path+","+portText+","+"index.html");
			} catch (Exception ex) {
				Toast.makeText(activity,"参数错误"+ex.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}
		  
		
		
		// Stopping first lets the old service's onDestroy stop its server before a new start reads
		// the newly saved setting.
		activity.stopHttpService();
		Intent intent = new Intent();
		intent.setClass(activity, HttpService.class);
		activity.startService(intent);
		v.setEnabled(false);
	}
}
