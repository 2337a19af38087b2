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
	 * Runs this file's absolute path with the arguments argv and the environment envp, in the
	 * folder cwd when cwd names one, copies the child's standard output into stdout until end of
	 * stream and its standard error into stderr (dropped when stderr is null), waits for the child
	 * when block is set, and returns 0.
	 */
	public int execute(InputStream stdin, OutputStream stdout, final OutputStream stderr, String[] argv, String[] envp, boolean block, String cwd) throws IOException {	
		String[] cmd = new String[argv == null ? 1 : argv.length + 1];
		cmd[0] = this.getAbsolutePath();
		if (argv != null)
			System.arraycopy(argv, 0, cmd, 1, argv.length);
		File dir = cwd == null ? null : new File(cwd);
		Process p = Runtime.getRuntime().exec(cmd, envp, dir != null && dir.isDirectory() ? dir : null);
		p.getOutputStream().close();

		// The standard error is read on its own thread, so a child that fills it is not blocked.
		final InputStream es = p.getErrorStream();
		new Thread() {
			public void run() {
				byte e[] = new byte[300];
				try {
					for (int n = es.read(e); n != -1; n = es.read(e))
						if (stderr != null)
							stderr.write(e, 0, n);
					es.close();
				} catch (IOException ex) {
				}
			}
		}.start();

		byte b[] = new byte[300];
		InputStream is=p.getInputStream();
		// Each read fills at most 300 bytes; only the c bytes actually read are written.
		for(int c=is.read(b, 0, b.length);c!=-1;c=is.read(b, 0, b.length)){
			stdout.write(b, 0, c);
		}
		stdout.flush();
		is.close();
		if (block) {
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return 0;
	}
	
}
