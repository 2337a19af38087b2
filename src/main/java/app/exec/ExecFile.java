package app.exec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class ExecFile extends File implements Serializable {

	public ExecFile(String path) {
		super(path);
	
	}
	
	/**
	 * Runs this file's absolute path with envp, copies the child's standard output into stdout
	 * until end of stream, and returns 0.
	 */
	public int execute(InputStream stdin, OutputStream stdout, OutputStream stderr, String[] argv, String[] envp, boolean block, String cwd) throws IOException {	
		Process p = Runtime.getRuntime().exec(this.getAbsolutePath(), envp);

		int c = 300;
		byte b[] = new byte[c];
		InputStream is=p.getInputStream();
		// Each read fills at most 300 bytes; only the c bytes actually read are written.
		for(c=is.read(b, 0, b.length);c!=-1;c=is.read(b, 0, b.length)){
			stdout.write(b, 0, c);
		}
		stdout.flush();
		return 0;
	}
	
}
