/*
 * Exit button handler: it stops HttpService, whose onDestroy stops the server, and then finishes
 * the activity.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    private final LuozhuangHttpActivity activity;

    ExitClickListener(LuozhuangHttpActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
		activity.stopHttpService();
		activity.finish();
	}
}
