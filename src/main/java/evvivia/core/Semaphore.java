package evvivia.core;

/**
 * Counts the connections being served; acquire waits while all of them are taken.
 */
public class Semaphore extends java.util.concurrent.Semaphore {

	public Semaphore(int permits) {
		super(permits);
	}
}
