/*
 * Handles a tap on a folder chooser entry by moving the dialog's path, then posting its refresher
 * to reload the list for the new folder.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class DirItemClickListener implements AdapterView.OnItemClickListener {
    private final FolderChooserDialog fc;

    DirItemClickListener(FolderChooserDialog folderChooserDialog) {
        this.fc = folderChooserDialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
          String selected = (String)parent.getItemAtPosition(position);
          if (selected.equals("..")) {
                fc.path = fc.parentOf(fc.path);
          } else {
	          	// At the root the path already ends in "/", so tapping "usb" gives "/usb" rather
	          	// than "//usb"; elsewhere "/mnt" and "sdcard" give "/mnt/sdcard".
	          	if (fc.path.equals("/"))
	                  fc.path += selected;
	          	else
	                  fc.path += "/" + selected;
          }
          
           if(fc.mode == 1)fc.pathView.setText(fc.path);
          // The Handler binds to the calling thread, so the reload runs on the UI thread after
          // this tap is handled.
          Handler handler = new Handler();
          handler.post(fc.refresher);
    }
}
