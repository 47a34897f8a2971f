/*
 * Runs GameDriver's start method without first going to the main menu.
 */
import org.junit.Test;

public class StartTest extends GameHost {
	@Test
	public void logoSoundPromptSplashThenMenuCountingTheLaunch() throws Throwable {
		call("start");
	}
}
