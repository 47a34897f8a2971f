/*
 * Reaches the main menu first, then drives practice mode through GameDriver.
 */
import org.junit.Test;

public class PracticeTest extends GameHost {
	@Test
	public void batAndBowlPlayAnInningsAndReturnWithoutResult() throws Throwable {
		call("toMainMenu");
		call("practice");
	}
}
