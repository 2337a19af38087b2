package evvivia.module.logWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import evvivia.core.AbstractModule;
import evvivia.core.util.Util;

/**
 * Enregistre les logs dans un fichier
 */
public class LogWriter extends AbstractModule {
	
	private Properties config;
	private File logFile;
	private long size;
	
	private BufferedWriter fileWriter;
	
	
	/**
	 * FileWriter without append truncates the file, so each reopen starts the log empty.
	 */
	private void newFileWriter() throws IOException{
		fileWriter = new BufferedWriter(new FileWriter(logFile));
	}
	
	/**
	 * Initialise le module
	 * @param args liste d'arguments
	 * @return OK, NOK
	 */
	public int init(String[] args){
		try {
			config = Util.getProperties("log.properties");
			// A missing or non-numeric size throws NumberFormatException, and neither catch below
			// handles it.
			size = Long.parseLong(config.getProperty("size"));
			logFile = new File(config.getProperty("log_path"));
			// log_path is created as a directory tree first; file_name is then resolved inside it.
			if (!logFile.exists())
				logFile.mkdirs();
			logFile = new File(config.getProperty("log_path"), config.getProperty("file_name"));
			newFileWriter();
		} catch (FileNotFoundException e) {
			return 13;
		} catch (IOException e) {
			return 13;
		}
		return 200;
	}
	
	/**
	 * Ajoute une entrée au fichier de logs
	 * @param source source du message
	 * @param msg message
	 * @param level niveau d'importance du message
	 * @return OK
	 */
	public int logHandler(Class source, String msg,int level) {
		StringBuffer buffer = new StringBuffer(100)
		.append(source.getName())
		.append(" - ")
		.append(msg)
		.append("\n");
		// Entries are written while the file is under size plus 100 bytes; for example, size 1000
		// allows writing until the length reaches 1100. The entry that finds the limit reached is
		// not written.
		if (logFile.length()<size+100){
			try {
				fileWriter.write(buffer.toString());
				// Flushing every entry keeps logFile.length() above in step with what has been
				// written.
				fileWriter.flush();
			} catch (IOException e) {}
		} else {//Log file full: keep it as <file_name>.old and start a new one
			try {
				logFile.renameTo(new File(logFile.getPath().concat(".old")));
				fileWriter.close();
				newFileWriter();
			} catch (IOException e) {}
		}
		return 200;
	}
}
