/*
 * Opens a folder chooser in mode 1 without filters, so only folders are listed, and passes the
 * chosen folder to DialogDismissListener when it closes.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.view.View;

class SelectDirClickListener implements View.OnClickListener {
    /**
     * Package-visible so DialogDismissListener can reach the activity's views.
     */
    final LuozhuangHttpActivity activity;

    SelectDirClickListener(LuozhuangHttpActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v){
		FolderChooserDialog dialog = new FolderChooserDialog(activity, 1, null, null);
		dialog.setTitle("选择目录");
		dialog.show();
		dialog.setOnDismissListener(new DialogDismissListener(this));
	}
}
