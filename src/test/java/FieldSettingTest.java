/*
 * Runs the driver's main-menu step, then its field-setting scenario.
 */
import org.junit.Test;

public class FieldSettingTest extends GameHost {
	@Test
	public void fieldersStandWhereThePlayersOrTheComputersVariantSays() throws Throwable {
		call("toMainMenu");
		call("fieldSetting");
	}
}
