import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu's screens, driven by keys and taps on the running canvas; each test starts and
 * ends on the main menu.
 */
public class MenuScreensTest extends GameHost {
	/**
	 * JUnit runs the superclass's startGame first, so the game is already running here.
	 */
	@BeforeClass
	public static void toMainMenu() throws Throwable {
		call("toMainMenu");
	}

	@Test
	public void settingsToggleSoundAndVibrate() throws Throwable {
		call("settings");
	}

	@Test
	public void statsShowTheThirteenStoredValues() throws Throwable {
		call("statsScreen");
	}

	@Test
	public void howToPlayPagesSwitchAndScroll() throws Throwable {
		call("howToPlay");
	}

	@Test
	public void aboutScrolls() throws Throwable {
		call("about");
	}

	@Test
	public void exitNoReturnsToTheMenu() throws Throwable {
		// Passing false answers No, so the game keeps running for the later tests.
		call("exit", false);
	}
}
