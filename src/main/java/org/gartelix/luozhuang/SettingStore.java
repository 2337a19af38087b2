/*
 * Saves and loads the server setting as one string in the app-private file sampleSetting.txt, and
 * reports on external storage. Callers write and read that string as "folder,port,index file".
 * save replaces the whole file on each call.
 */
package org.gartelix.luozhuang;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingStore {
	private String externalDir;
	private String internalDir;
	private Context context;
	public SettingStore(Context c)
	{
		context=c;
		externalDir = Environment.getExternalStorageDirectory().getPath()+"//";
		internalDir =context.getFilesDir().getPath()+"//";
		
	}
	public void save(String setting) throws IOException
	{
		FileOutputStream fo=context.openFileOutput("sampleSetting.txt", Context.MODE_PRIVATE);
		// Uses the platform default charset, as the decoding in load does.
		fo.write(setting.getBytes());
		fo.close();
		
	}

	public boolean isSdCardMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Reads is to end of stream into memory; the caller closes is.
	 */
	public byte[] readAll(InputStream is) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int length = 0; (length = is.read(buffer)) != -1;) {
			baos.write(buffer, 0, length);
		}
		baos.close();
		return baos.toByteArray();

	}

	/**
	 * Returns the storage root without a trailing slash, or null when not mounted; callers append
	 * "/SampleHTTP".
	 */
	public String getExternalPath(){
		if(isSdCardMounted())
		{
			externalDir = Environment.getExternalStorageDirectory().getPath();

			return externalDir;
		}
		else
			return null;
	}
	public String load() throws IOException
	{
		// Throws FileNotFoundException when nothing has been saved yet.
		FileInputStream fi=context.openFileInput("sampleSetting.txt");
		try {
			return new String(readAll(fi));
		} finally {
			fi.close();
		}
		
	}
}
