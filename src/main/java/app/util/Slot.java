/*
 * Holds one shared static byte; the constructor ignores its argument, the instance methods keep no
 * state, and count always returns 0.
 */
package app.util;

public class Slot {
	
	public static byte value;

	public Slot(byte b){
		
	}
	
	public void reset() {
		
	}
	
	public void release() {

	}
	
	public int count() {
		return 0;
	}
	
}
