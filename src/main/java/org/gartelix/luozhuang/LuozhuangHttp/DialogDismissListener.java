/*
 * When the folder chooser closes, copies the dialog's path field into the activity's path text
 * view, which StartClickListener later reads as the web folder to save.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.content.DialogInterface;
import android.widget.TextView;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	
    private final SelectDirClickListener listener;

    DialogDismissListener(SelectDirClickListener selectDirClickListener) {
        this.listener = selectDirClickListener;
    }

	public void onDismiss(DialogInterface dialog) {
		TextView textPath = (TextView) listener.activity.findViewById(R.id.textViewselcetpath);
		// The cast holds because SelectDirClickListener installs this listener only on a
		// FolderChooserDialog.
		textPath.setText(((FolderChooserDialog) dialog).path);

	}
}
