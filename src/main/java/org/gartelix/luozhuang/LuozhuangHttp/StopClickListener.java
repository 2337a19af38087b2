/*
 * Stop button handler: it re-enables start and asks Android to stop HttpService, whose onDestroy
 * stops the server.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    private final LuozhuangHttpActivity activity;

    StopClickListener(LuozhuangHttpActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
		activity.findViewById(R.id.start).setEnabled(true);
		activity.stopHttpService();
	}
}
