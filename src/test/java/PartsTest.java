/*
 * Checks the sprite sheets, fonts and tournament tables by calling GameDriver methods by name, so
 * any exception they throw fails the test.
 */
import org.junit.BeforeClass;
import org.junit.Test;

/** The sprite sheets, fonts and tables the screens rest on. */
public class PartsTest extends GameHost {
	/**
	 * Runs after GameHost.startGame, which JUnit runs first.
	 */
	@BeforeClass
	public static void toMainMenu() throws Throwable {
		call("toMainMenu");
	}

	@Test
	public void animationsPlayOnceOrLoopAndFrameRectsAreCopies() throws Throwable {
		call("sheetAnimations");
	}

	@Test
	public void fontWrapsAtSpaces() throws Throwable {
		call("fontWrapping");
	}

	@Test
	public void groupsFixturesRatingsAndRecordLayoutHold() throws Throwable {
		call("tournamentTables");
	}
}
