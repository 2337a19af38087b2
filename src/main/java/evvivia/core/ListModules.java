package evvivia.core;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import evvivia.core.util.Util;

/**
 * The loaded modules, in load order. Each enumeration is a snapshot, so requests in progress are
 * not disturbed when a module is added or removed.
 */
public class ListModules {
	private static final List<Module> modules = new CopyOnWriteArrayList<Module>();

	/**
	 * Creates the module, initialises it with initArgs and keeps it only when init answers 200.
	 * @return the init answer
	 */
	public static int addModule(String className, String[] initArgs)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Module module = (Module) Util.getInstanceOf(className);
		int code = module.init(initArgs);
		if (code == 200)
			modules.add(module);
		return code;
	}

	public static Enumeration getEnumModules() {
		return Collections.enumeration(modules);
	}

	public static boolean isLoaded(String className) {
		for (Module module : modules)
			if (module.getClass().getName().equals(className))
				return true;
		return false;
	}

	/**
	 * Removes and stops every loaded module of that class.
	 */
	public static void removeModule(String className) {
		for (Module module : modules)
			if (module.getClass().getName().equals(className)) {
				modules.remove(module);
				module.stop();
			}
	}
}
