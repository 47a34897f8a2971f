import java.lang.reflect.Field;

import org.junit.Assert;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs inside the MIDlet's class loader, so it sees the running game's statics and resources. It
 * plays the game as a player does: keys and taps, one frame at a time.
 */
public final class GameDriver {
	static final int LEFT = 1, RIGHT = 2, UP = 4, DOWN = 8, FIRE = 16, SOFT1 = 32, SOFT2 = 64, KEY1 = 256, KEY2 = 512,
			KEY5 = 4096;
	private static Graphics graphics;
	// messages seen while playing: index = MapData's message frame
	static int[] messagesSeen = new int[12];

	static Object get(Object target, String name) {
		try {
			Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target instanceof Class ? null : target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int getInt(Object target, String name) {
		return ((Number) get(target, name)).intValue();
	}

	static void set(Object target, String name, Object value) {
		try {
			Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target instanceof Class ? null : target, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// --- the running canvas, in real time ---

	static int canvasState() {
		return getInt(CricketCanvas.class, "state");
	}

	static void waitFor(int state, int millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (canvasState() != state && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		if (canvasState() != state) {
			throw new AssertionError("canvas state " + canvasState() + ", expected " + state);
		}
	}

	// a key held for three frames, as a player presses it
	static void press(int keyCode) throws InterruptedException {
		CricketCanvas canvas = MBL_DEFAULT.canvas;
		canvas.keyPressed(keyCode);
		Thread.sleep(250);
		canvas.keyReleased(keyCode);
		Thread.sleep(170);
	}

	static void tap(int x, int y) throws InterruptedException {
		MBL_DEFAULT.canvas.pointerPressed(x, y);
		Thread.sleep(170);
	}

	// from the sound prompt through the splash to the main menu
	static void toMainMenu() throws InterruptedException {
		waitFor(1, 5000);
		Thread.sleep(200);
		press(-6);
		Thread.sleep(300);
		press(-5);
		waitFor(2, 3000);
		Thread.sleep(300);
	}

	// --- screens driven frame by frame, with the canvas's own loop stopped ---

	static void takeOver() throws InterruptedException {
		MBL_DEFAULT.canvas.stop();
		Thread.sleep(300);
		graphics = Image.createImage(640, 360).getGraphics();
	}

	// one frame: the keys go down (and stay down for this frame), the screen updates and paints
	static boolean frame(Object screen, int keys) {
		set(CricketCanvas.class, "keysPressed", new Integer(keys));
		set(CricketCanvas.class, "keysHeld", new Integer(keys));
		boolean running;
		if (screen instanceof MenuScreen) {
			running = ((MenuScreen) screen).update();
			((MenuScreen) screen).paint(graphics);
		} else if (screen instanceof TournamentScreen) {
			running = ((TournamentScreen) screen).update();
			((TournamentScreen) screen).render(graphics);
		} else {
			running = ((MapData) screen).update();
			((MapData) screen).render(graphics);
		}
		CricketCanvas.pointerX = -1;
		CricketCanvas.pointerY = -1;
		return running;
	}

	static void frames(Object screen, int count) {
		for (int i = 0; i < count; i++) {
			frame(screen, 0);
		}
	}

	static boolean tapFrame(Object screen, int x, int y) {
		CricketCanvas.pointerX = x;
		CricketCanvas.pointerY = y;
		return frame(screen, 0);
	}

	// the match a screen is running
	static MapData match(Object screen) {
		return (MapData) get(screen, screen instanceof MenuScreen ? "match" : "matchScreen");
	}

	/**
	 * Plays the running match as a player would until it closes: chooses players with OK, bowls at
	 * the stumps at full speed, bats with the given shot key timed as the ball arrives, calls a
	 * run after each hit. Returns the number of frames played.
	 */
	static int playMatch(Object screen, int shotKey) {
		for (int i = 0; i < 200000; i++) {
			MapData m = match(screen);
			int keys = 0;
			if (m != null) {
				keys = autopilot(m, shotKey, i);
			}
			if (!frame(screen, keys) || match(screen) == null) {
				return i;
			}
			m = match(screen);
			if (m != null && getInt(m, "state") == 8 && getInt(m, "messageFrames") == 0) {
				messagesSeen[getInt(m, "message")]++;
			}
		}
		throw new AssertionError("the match did not end");
	}

	static int autopilot(MapData m, int shotKey, int frame) {
		int state = getInt(m, "state");
		Innings inn = ((Match) get(m, "match")).innings[Match.currentInnings];
		switch (state) {
		case 1:
			return frame % 2 == 0 ? FIRE : 0;
		case 2:
			// OK, and down to the next bowler when OK is refused
			return frame % 4 == 0 ? FIRE : (frame % 4 == 2 ? DOWN : 0);
		case 3:
			if (!inn.isBatting()) {
				int step = getInt(m, "bowlStep");
				if (step == 0 || (step == 1 && getInt(m, "speedValue") >= getInt(m, "speedTop") - 8)
						|| (step == 2 && getInt(m, "spinValue") == 0)) {
					return FIRE;
				}
			}
			return 0;
		case 6:
			if (inn.isBatting() && ((Boolean) get(m, "released")).booleanValue()
					&& getInt(m, "flightFrame") == getInt(m, "flightFrames") - 1) {
				return shotKey;
			}
			return 0;
		case 7:
			return inn.isBatting() && getInt(m, "completedRuns") == 0 && !((Boolean) get(m, "running")).booleanValue() ? FIRE : 0;
		case 9:
			return frame % 2 == 0 ? KEY5 : 0;
		case 10:
			return FIRE;
		}
		return 0;
	}

	// --- the jobs ---

	static String[] records() {
		return RmsStorage.readRecords(RmsStorage.recordStoreName);
	}

	static int record(int slot) {
		return Integer.parseInt(records()[slot]);
	}

	public static void start() throws InterruptedException {
		Assert.assertEquals("the logo first", 0, canvasState());
		waitFor(1, 5000);
		Thread.sleep(200);
		int launches = record(Config.launchIndex);
		press(-6);
		Assert.assertTrue("Yes turns the sound on", CricketCanvas.soundOn);
		Thread.sleep(300);
		Assert.assertEquals("the splash waits for a key", 1, canvasState());
		press(-5);
		waitFor(2, 3000);
		Assert.assertEquals("leaving the splash counts a launch", launches + 1, record(Config.launchIndex));
	}

	// the main menu: down to a row, then FIRE
	static void openMenuItem(int index, int state) throws InterruptedException {
		waitFor(2, 3000);
		while (getInt(CricketCanvas.class, "selectedIndex") != index) {
			press(-2);
		}
		press(-5);
		waitFor(state, 3000);
		Thread.sleep(200);
	}

	public static void settings() throws InterruptedException {
		openMenuItem(1, 5);
		boolean sound = CricketCanvas.soundOn;
		boolean vibrate = CricketCanvas.vibrateOn;
		press(-4);
		Assert.assertEquals("RIGHT toggles the sound", !sound, CricketCanvas.soundOn);
		press(-2);
		press(-3);
		Assert.assertEquals("LEFT on the second row toggles vibrate", !vibrate, CricketCanvas.vibrateOn);
		Assert.assertEquals(!sound, CricketCanvas.soundOn);
		// the right arrow of the vibrate row, tapped
		tap(400, 245);
		Assert.assertEquals("a tap on the arrow toggles vibrate", vibrate, CricketCanvas.vibrateOn);
		tap(600, 330);
		waitFor(2, 3000);
	}

	public static void stats() throws InterruptedException {
		String[] stored = records();
		for (int i = 0; i < 13; i++) {
			stored[Config.statsStart + i] = "" + (i * 7 + 3);
		}
		RmsStorage.writeRecords(RmsStorage.recordStoreName, stored);
		openMenuItem(2, 13);
		String[] shown = (String[]) get(MBL_DEFAULT.canvas, "statsValues");
		for (int i = 0; i < 13; i++) {
			Assert.assertEquals("stat " + i, "" + (i * 7 + 3), shown[Config.statsStart + i]);
		}
		press(-7);
		waitFor(2, 3000);
	}

	public static void howToPlay() throws InterruptedException {
		openMenuItem(3, 4);
		CricketCanvas c = MBL_DEFAULT.canvas;
		press(-5);
		Assert.assertTrue("CONTROLS opens the batting page", ((Boolean) get(c, "showingHelp")).booleanValue());
		Assert.assertEquals(1, getInt(c, "helpPage"));
		press(-4);
		Assert.assertEquals("RIGHT shows the bowling page", 2, getInt(c, "helpPage"));
		press(-4);
		Assert.assertEquals("and wraps to batting", 1, getInt(c, "helpPage"));
		press(-3);
		Assert.assertEquals("LEFT wraps to bowling", 2, getInt(c, "helpPage"));
		// held down, the page scrolls to its lowest position and stops there
		c.keyPressed(-2);
		Thread.sleep(5000);
		c.keyReleased(-2);
		Thread.sleep(200);
		Assert.assertEquals("the bowling page stops at its limit", Difficulty.limits[2], getInt(c, "panelY"));
		press(-1);
		Assert.assertTrue("UP scrolls back", getInt(c, "panelY") > Difficulty.limits[2]);
		press(-7);
		Assert.assertFalse(((Boolean) get(c, "showingHelp")).booleanValue());
		press(-2);
		Assert.assertEquals("DOWN moves to GAME MODES", 1, getInt(CricketCanvas.class, "selectedIndex"));
		press(-5);
		press(-2);
		Assert.assertTrue("the game modes text scrolls", getInt(c, "scrollOffset") > -10);
		press(-7);
		press(-7);
		waitFor(2, 3000);
	}

	public static void about() throws InterruptedException {
		openMenuItem(4, 6);
		CricketCanvas c = MBL_DEFAULT.canvas;
		Assert.assertEquals(-10, getInt(c, "scrollOffset"));
		press(-2);
		int scrolled = getInt(c, "scrollOffset");
		Assert.assertTrue("DOWN scrolls the About text", scrolled > -10);
		press(-1);
		Assert.assertTrue("UP scrolls it back", getInt(c, "scrollOffset") < scrolled);
		press(-7);
		waitFor(2, 3000);
	}

	public static void exit(boolean yes) throws InterruptedException {
		openMenuItem(5, 7);
		if (!yes) {
			press(-7);
			waitFor(2, 3000);
			return;
		}
		// no key comes up once the MIDlet is gone
		MBL_DEFAULT.canvas.keyPressed(-6);
		Thread.sleep(400);
		Assert.assertNull("YES destroys the MIDlet", MBL_DEFAULT.canvas);
	}
	// Modes -> Quick Match, two teams, 2 overs, squad, toss won, BAT or BOWL; returns the screen
	// in its match state
	static MenuScreen startQuickMatch(boolean bat) {
		MenuScreen menu = new MenuScreen();
		frames(menu, 12);
		frame(menu, FIRE); // Quick Match
		frame(menu, 0);
		frame(menu, FIRE); // team A
		frame(menu, FIRE); // team B
		frame(menu, 0);
		frame(menu, FIRE); // settings: 2 overs
		frame(menu, 0);
		frame(menu, SOFT1); // squad as it stands
		frame(menu, 0);
		frame(menu, bat ? 0 : DOWN);
		frame(menu, FIRE); // BAT or BOWL
		frame(menu, 0);
		return menu;
	}

	public static String quickMatchOld() throws InterruptedException {
		takeOver();
		MenuScreen menu = startQuickMatch(true);
		MapData m = match(menu);
		if (m == null) {
			throw new AssertionError("no match started");
		}
		Match match = null;
		int frames = 0;
		for (; frames < 50 && match == null; frames++) {
			frame(menu, 0);
			match = (Match) get(m, "match");
		}
		messagesSeen = new int[12];
		playMatch(menu, KEY1);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 2; i++) {
			Innings inn = match.innings[i];
			sb.append("innings " + i + ": " + inn.runs + "+" + inn.extras + "/" + inn.wickets + " in " + inn.balls + " balls\n");
		}
		sb.append("won " + MapData.matchWon + " tied " + MapData.matchTied + " finished " + MapData.matchFinished + "\n");
		for (int i = 0; i < 12; i++) {
			sb.append(i + ":" + messagesSeen[i] + " ");
		}
		return sb.toString();
	}
}
