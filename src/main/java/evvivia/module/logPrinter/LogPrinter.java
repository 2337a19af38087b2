/*
 * Prints each log entry to standard output as the source class name, " - " and the message; the
 * level is ignored, and synchronized keeps entries whole.
 */
package evvivia.module.logPrinter;

import evvivia.core.AbstractModule;

/**
 * Affiche les logs dans la console
 */
public class LogPrinter extends AbstractModule {

	public int init(String[] args){
		return 200;
	}

	public synchronized int logHandler(Class source, String msg, int level) {
		System.out.print(source.getName());
		System.out.print(" - ");
		System.out.println(msg);			
		return 200;
	}
}
