/*
 * Runs the driver's main-menu step, then Exit answered Yes.
 */
import org.junit.Test;

public class ExitTest extends GameHost {
	@Test
	public void exitYesQuits() throws Throwable {
		call("toMainMenu");
		call("exit", true);
	}
}
