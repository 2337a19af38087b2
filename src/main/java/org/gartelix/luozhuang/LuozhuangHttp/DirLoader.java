/*
 * Rebuilds the folder chooser's entry list from its current path and tells the adapter to redraw;
 * it is posted after each navigation.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import java.util.List;

class DirLoader implements Runnable {
    private final FolderChooserDialog fc;

    DirLoader(FolderChooserDialog folderChooserDialog) {
        this.fc = folderChooserDialog;
    }

    public void run() {
    		 // The list is cleared in place because the adapter wraps this same instance;
    		 // replacing it would leave the adapter showing the old entries.
    		 fc.items.clear();
             List fileList = fc.listDir(fc.path);
             for (int i=0; i<fileList.size(); i++) {
                   fc.items.add( (String)fileList.get(i) );
             }
             fc.adapter.notifyDataSetChanged();
      }
}
