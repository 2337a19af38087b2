/*
 * Integer message levels from 0 to 3; lower numbers mark more important messages.
 */
package evvivia.core.util;

public class Level {
	static public int VERY_HIGHT	= 0;
	static public int HIGHT 		= 1;
	static public int MEDIUM 		= 2;
	static public int LOW 			= 3;
}
