/*
 * Goes to the main menu, then runs GameDriver's match statistics checks.
 */
import org.junit.Test;

public class StatsTest extends GameHost {
	@Test
	public void finishedMatchesWriteTheStatsAndBestFiguresOnlyWhenBeaten() throws Throwable {
		call("toMainMenu");
		call("matchStats");
	}
}
