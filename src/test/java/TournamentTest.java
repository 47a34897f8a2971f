/*
 * Runs GameDriver's world cup, knock-out and resume checks after the main menu has been reached
 * once for the class.
 */
import org.junit.BeforeClass;
import org.junit.Test;

public class TournamentTest extends GameHost {
	/**
	 * Runs after GameHost.startGame has loaded the driver.
	 */
	@BeforeClass
	public static void toMainMenu() throws Throwable {
		call("toMainMenu");
	}

	@Test
	public void worldCupGroupsKnockOutsAndResult() throws Throwable {
		call("worldCup");
	}

	@Test
	public void knockOutSeriesOfFourRounds() throws Throwable {
		call("knockOut");
	}

	@Test
	public void continueRestoresProgressAndNewGameWipesIt() throws Throwable {
		call("resume");
	}
}
