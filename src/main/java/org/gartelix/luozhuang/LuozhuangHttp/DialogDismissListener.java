package org.gartelix.luozhuang.LuozhuangHttp;

import android.content.DialogInterface;
import android.widget.TextView;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	
    private final SelectDirClickListener cl;

    DialogDismissListener(SelectDirClickListener selectDirClickListener) {
        this.cl = selectDirClickListener;
    }

	/**
	 * Copies the chosen directory into the path label, which StartClickListener saves as the web
	 * root.
	 */
	public void onDismiss(DialogInterface dialog) {
		TextView textPort = (TextView) cl.activity.findViewById(R.id.textViewselcetpath);
		textPort.setText(((FolderChooserDialog) dialog).path);

	}
}
