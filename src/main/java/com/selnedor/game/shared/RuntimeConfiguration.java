package com.selnedor.game.shared;

/**
 * Flags the app sets before its first activity starts; the base classes read them.
 */
public class RuntimeConfiguration {
	public static boolean USE_CRYSTAX = false;
	public static boolean USE_GNUSTL_SHARED = false;
	public static boolean DO_NOT_LOAD_IRRLICHT = false;
	/**
	 * When true, native ads the engine filtered out are kept, marked with the reason.
	 */
	public static boolean IS_DEBUG = false;
}
