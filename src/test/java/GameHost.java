import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator once per JVM (surefire forks one for each test class) and runs
 * GameDriver inside the MIDlet's class loader, where the game's statics and resources are.
 */
public abstract class GameHost {
	/**
	 * Null until the first test class in this JVM starts the game; later classes in the same JVM
	 * reuse it.
	 */
	private static Class<?> driver;

	@BeforeClass
	public static void startGame() throws Exception {
		// Every subclass's @BeforeClass comes through here, so the emulator is launched only once.
		if (driver != null) {
			return;
		}
		Headless.main(new String[]{"--rms", "memory", "MBL_DEFAULT"});
		// Waits at most 100 × 50 ms = 5 s; if no MIDlet appears, the next line throws
		// NullPointerException.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
			Thread.sleep(50);
		}
		// Loaded through the MIDlet's loader so the driver shares the running game's statics.
		driver = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("GameDriver");
	}

	// calls a static method of GameDriver and hands on what it throws
	protected static Object call(String name, Object... args) throws Throwable {
		// The first method with this name wins; overloads aren't told apart by argument types.
		for (Method m : driver.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				try {
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					// Unwraps the exception so the test fails with the driver's own error.
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
