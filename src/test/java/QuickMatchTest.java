import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A quick match through MenuScreen and MapData, and the rules the match rests on. The screens are
 * driven frame by frame once the menu is reached.
 */
public class QuickMatchTest extends GameHost {
	/**
	 * JUnit doesn't fix the order of these tests, so the menu is reached once here before any of
	 * them.
	 */
	@BeforeClass
	public static void toMainMenu() throws Throwable {
		call("toMainMenu");
	}

	@Test
	public void twoOversPlayToTheResultAndBackToTheMenu() throws Throwable {
		call("quickMatch");
	}

	@Test
	public void pauseMenuContinuesShowsTheScorecardAndQuits() throws Throwable {
		call("pauseMenu");
	}

	@Test
	public void missedBallsAreWidesDotsBowledOrLbw() throws Throwable {
		call("missedBalls");
	}

	@Test
	public void hitsEndAsSixFourOrRunOut() throws Throwable {
		call("fieldOutcomes");
	}

	@Test
	public void harderLevelsBowlStraighterAndBatSurer() throws Throwable {
		call("difficulty");
	}
}
