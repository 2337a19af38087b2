/*
 * A dialog for browsing folders, which always starts at the external storage root or at "/". Mode
 * 1 shows a path label; mode 2 shows a name box, and OK turns path into a ".wf" file path. The
 * home and back buttons (onClick) and list taps (DirItemClickListener) change path, then post
 * refresher (DirLoader), which refills items through listDir and redraws the shared adapter. The
 * result is left in the public path field for a dismiss listener to read.
 */
package org.gartelix.luozhuang.LuozhuangHttp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderChooserDialog extends Dialog implements View.OnClickListener {
  
	/**
	 * Current folder; onCreate overwrites it with the storage root, so the constructor's path does
	 * not decide where browsing starts.
	 */
	public  String path;
 
	private Button backButton;
	private Button homeButton;
	private Button okButton;
	TextView pathView;
	private ListView listView;
	private EditText nameEdit;
	/**
	 * The adapter's backing list, filled in onCreate and then cleared and refilled in place by
	 * DirLoader.
	 */
	ArrayList items = new ArrayList();
	ArrayAdapter adapter;
	private LinearLayout dirLayout; 
	Context context; 
	/**
	 * 1 adds a path label and 2 a file name box; other values add neither, and pathView then stays
	 * null.
	 */
	int mode = 1;
	
	/**
	 * File suffixes to list besides folders; each is compared with the lowercased end of the file
	 * path, so only lowercase suffixes match. Null lists folders only.
	 */
	private String[] filters = null; 
   public FolderChooserDialog(Context ctx,int mode, String[] filters,String path)
   {
	   super(ctx);
	   this.context = ctx;
	   this.mode = mode;
	   this.filters = filters;
	   this.path=path;
   }
	/**
	 * Returns the external storage root when it is mounted, otherwise null.
	 */
	private String getSdCardPath() {
		File path = null;
		boolean sdCardExist = Environment.getExternalStorageState()   
		                    .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在   
		if(sdCardExist)   
		{                               
		path = Environment.getExternalStorageDirectory();  //获取根目录
		}   

		
		return (path!=null?path.toString() : null);
	}

	/**
	 * Lists the subfolder names of directory, plus the names of files whose path ends with a
	 * filter, so a file matching two filters is listed twice. A missing or unreadable folder,
	 * where listFiles gives null, or one with nothing to show yields only "..", leaving a way back
	 * up.
	 */
	final List listDir(String directory) {	
		List sub = new ArrayList();
		File[] files = new File(directory).listFiles();
		if (files == null) {
			sub.add("..");
			return sub;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				sub.add(f.getName());
			}
			if (f.isFile() && filters != null){
				for (int i = 0; i < filters.length; i ++) {
					int len = filters[i].length();
					if (f.getPath().substring(f.getPath().length() - len).toLowerCase().equals(filters[i]))
						sub.add( f.getName());
				}
			}
		}
		if (sub.size() == 0) sub.add("..");
		return sub;
	}	
	/**
	 * Sets path to the storage root, or "/" when none is mounted, and returns it; callers store
	 * the return value in path.
	 */
	private String resetToRoot() {
		  path = getSdCardPath();
		  if (path == null) path = "/";
		  return path;
	}
	/**
	 * "/mnt/sdcard" gives "/mnt"; "/mnt" gives "/"; "/" stays "/".
	 */
	final String parentOf(String directory) {
		int idx = directory.lastIndexOf("/");
		
		if (idx == directory.length()) {
			directory = directory.substring(0, directory.length()-1);
			idx = directory.lastIndexOf("/");
		}
		// deleting child caused beginDir ==""
		String beginDir =  directory.substring(0,idx);
		
		return (idx!=0?beginDir:"/");
	}
	/**
	 * Reloads the list for the current path; posted after each navigation.
	 */
	Runnable refresher = new DirLoader(this);
	private AdapterView.OnItemClickListener itemClickListener = new DirItemClickListener(this);
	@Override
	public void dismiss()
	{
		super.dismiss();
		
	}
	/**
	 * Dispatches on the ids of the three buttons found in onCreate, so it can only run once
	 * onCreate has set them.
	 */
	public void onClick(View v)
   {
		if (v.getId() == homeButton.getId())
		{
			path = resetToRoot();  
			// The label exists only in mode 1, hence the guard here and after each navigation.
			if(mode == 1)pathView.setText(path);
			Handler handler = new Handler();
			handler.post(refresher);
		} else if (v.getId() == backButton.getId())
		{
			path = parentOf(this.path);
			if(mode == 1)pathView.setText(path);
			Handler handler = new Handler();
			handler.post(refresher);
		}else if (v.getId() == okButton.getId())
		{    
			// Example: path "/mnt/sdcard" and name "site" give "/mnt/sdcard/site.wf"; in mode 1
			// path stays the chosen folder.
			if(mode==2) path = path +"/"+nameEdit.getEditableText().toString()+".wf"; 
			 this.dismiss();
		} 
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 
		setContentView(R.layout.chooserdialog);
		// Starts at the storage root, discarding any path passed to the constructor.
		path = resetToRoot();
		// listDir builds an ArrayList, so the cast holds; this list becomes the adapter's backing
		// list below.
		items = (ArrayList)listDir(path); 
		
		 adapter = new ArrayAdapter(context,android.R.layout.simple_list_item_1, items);
		listView = (ListView) findViewById(R.id.list_dir);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		homeButton = (Button) findViewById(R.id.btn_home);
		homeButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		dirLayout = (LinearLayout)findViewById(R.id.dir_layout);
		// Only one of the two extra views is added; which one decides whether onClick updates a
		// label or builds a file name on OK.
		if(mode == 1){
			pathView = new TextView(this.context);
		   
			dirLayout.addView(pathView);
		    pathView.setText(path);
		}else if(mode == 2)
		{
			nameEdit = new EditText(this.context);
			nameEdit.setWidth(240);
			nameEdit.setHeight(70);
			nameEdit.setGravity(Gravity.CENTER);
			nameEdit.setPadding(0, 2, 0, 0);
			dirLayout.addView(nameEdit);
		    nameEdit.setText("wfFileName");
			
		}
	}
}
