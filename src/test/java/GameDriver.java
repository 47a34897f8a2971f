/*
 * Plays the game from inside its class loader in two modes. In real time it works through the
 * canvas's keyPressed, keyReleased and pointerPressed calls. After takeOver stops the canvas loop,
 * it calls a screen's update and paint directly, with keys written into CricketCanvas's static key
 * fields. Private fields are read and written by reflection in get and set, and private
 * no-argument methods run through invoke. Each public method is one scenario that asserts on
 * screen states, match counters and the record store read through RmsStorage. Frame-driven
 * scenarios must call takeOver first, because frame paints into the graphics it creates.
 */
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

import org.junit.Assert;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs inside the MIDlet's class loader, so it sees the running game's statics and resources. It
 * plays the game as a player does: keys and taps, one frame at a time.
 */
public final class GameDriver {
	/**
	 * Bit flags for frame: a mask such as FIRE|DOWN holds both keys in the same frame.
	 */
	static final int LEFT = 1, RIGHT = 2, UP = 4, DOWN = 8, FIRE = 16, SOFT1 = 32, SOFT2 = 64, KEY1 = 256, KEY2 = 512,
			KEY5 = 4096;
	/**
	 * Null until takeOver creates it; every frame paints here.
	 */
	private static Graphics graphics;
	// messages seen while playing: index = MapData's message frame
	static int[] messagesSeen = new int[12];

	/**
	 * A Class target reads a static field of that class; any other target reads an instance field
	 * declared on its runtime class, so inherited fields are not found. Any failure, a wrong name
	 * included, is rethrown as RuntimeException.
	 */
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

	/**
	 * Widens any boxed numeric field through Number, so byte or short fields read as int too.
	 */
	static int getInt(Object target, String name) {
		return ((Number) get(target, name)).intValue();
	}

	/**
	 * Same lookup as get. Values go in boxed, which is why callers pass new Integer for int
	 * fields.
	 */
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
		// States used by this driver: 0 logo, 1 sound prompt and splash, 2 main menu, then 5
		// settings, 13 stats, 4 how to play, 6 about and 7 exit, as opened from the menu.
		return getInt(CricketCanvas.class, "state");
	}

	/**
	 * Polls every 20 ms until the state matches or the time runs out, then checks once more, so a
	 * state reached at the deadline still passes.
	 */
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
		// Runs on the test thread; the sleeps give the canvas loop time to see the press and then
		// the release. Key codes as the asserts use them: -1 UP, -2 DOWN, -3 LEFT, -4 RIGHT, -5
		// FIRE, -6 left soft, -7 right soft.
		CricketCanvas canvas = MBL_DEFAULT.canvas;
		canvas.keyPressed(keyCode);
		Thread.sleep(250);
		canvas.keyReleased(keyCode);
		Thread.sleep(170);
	}

	/**
	 * Sends only the press, then leaves the canvas loop time to handle it.
	 */
	static void tap(int x, int y) throws InterruptedException {
		MBL_DEFAULT.canvas.pointerPressed(x, y);
		Thread.sleep(170);
	}

	// from the sound prompt through the splash to the main menu
	static void toMainMenu() throws InterruptedException {
		// State 1 covers the sound prompt, which -6 answers Yes (start asserts that it turns the
		// sound on), and then the splash, which -5 leaves for state 2.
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
		// The sleep gives the canvas loop time to stop before the test calls screens itself;
		// 640×360 is the size every frame paints at.
		MBL_DEFAULT.canvas.stop();
		Thread.sleep(300);
		graphics = Image.createImage(640, 360).getGraphics();
	}

	// one frame: the keys go down (and stay down for this frame), the screen updates and paints
	static boolean frame(Object screen, int keys) {
		set(CricketCanvas.class, "keysPressed", new Integer(keys));
		set(CricketCanvas.class, "keysHeld", new Integer(keys));
		// keysPressed and keysHeld get the same mask, so a key given on consecutive frames is
		// newly pressed on each one, and a mask of 0 releases everything.
		boolean running;
		// Menu screens paint with paint and the other two with render; any other object is cast to
		// MapData.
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
		// The pointer is cleared after the frame, so a tap from tapFrame lasts exactly one update.
		CricketCanvas.pointerX = -1;
		CricketCanvas.pointerY = -1;
		return running;
	}

	/**
	 * Key-free frames that let a screen load or animate; their results are ignored.
	 */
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
		// A MenuScreen keeps its match in the field named match, a TournamentScreen in
		// matchScreen. It is null before the match is built and after it closes, which playMatch
		// and pauseMenu rely on.
		return (MapData) get(screen, screen instanceof MenuScreen ? "match" : "matchScreen");
	}

	/**
	 * Plays the running match as a player would until it closes: chooses players with OK, bowls at
	 * the stumps at full speed, bats with the given shot key timed as the ball arrives, calls a
	 * run after each hit. Returns the number of frames played.
	 */
	static int playMatch(Object screen, int shotKey) {
		// At most 200000 frames. The loop index i goes to autopilot as its frame counter, which it
		// uses to space out presses.
		for (int i = 0; i < 200000; i++) {
			MapData m = match(screen);
			int keys = 0;
			if (m != null) {
				keys = autopilot(m, shotKey, i);
			}
			// Stops on the first frame whose update returns false or that clears the match, and
			// returns the frames played up to that frame.
			if (!frame(screen, keys) || match(screen) == null) {
				return i;
			}
			m = match(screen);
			// A frame in state 8 with messageFrames 0 is counted under that message's index;
			// quickMatch reads indices 0 and 1 as boundaries.
			if (m != null && getInt(m, "state") == 8 && getInt(m, "messageFrames") == 0) {
				messagesSeen[getInt(m, "message")]++;
			}
		}
		// Reached only when the frame limit runs out; the message dumps the match and ball fields
		// that show where play stopped.
		MapData m = match(screen);
		throw new AssertionError("the match did not end: state " + getInt(m, "state") + " bowlStep " + getInt(m, "bowlStep")
				+ " holder " + getInt(m, "holder") + " catching " + get(m, "catching") + " running " + get(m, "running") + " thrown "
				+ ((Ball) get(m, "ball")).thrown + " ball " + ((Ball) get(m, "ball")).posX + "," + ((Ball) get(m, "ball")).posY
				+ " steps " + ((Ball) get(m, "ball")).stepsX + "," + ((Ball) get(m, "ball")).stepsY + " chaser " + getInt(m, "chaser"));
	}

	/**
	 * Picks the key for one frame from the match state. States 1 and 9 press only on even frames,
	 * so a key-free frame follows each press, and unlisted states get no key.
	 */
	static int autopilot(MapData m, int shotKey, int frame) {
		int state = getInt(m, "state");
		Innings inn = ((Match) get(m, "match")).innings[Match.currentInnings];
		switch (state) {
		case 1:
			return frame % 2 == 0 ? FIRE : 0;
		case 2:
			// OK, and down to the next bowler when OK is refused
			return frame % 4 == 0 ? FIRE : (frame % 4 == 2 ? DOWN : 0);
		// When the player bowls, FIRE goes at step 0, at step 1 once speedValue is within 8 of
		// speedTop, and at step 2 once spinValue is 0; in between it sends nothing and waits.
		case 3:
			if (!inn.isBatting()) {
				int step = getInt(m, "bowlStep");
				if (step == 0 || (step == 1 && getInt(m, "speedValue") >= getInt(m, "speedTop") - 8)
						|| (step == 2 && getInt(m, "spinValue") == 0)) {
					return FIRE;
				}
			}
			return 0;
		// The shot goes on the last flight frame of a released ball, e.g. frame 19 when
		// flightFrames is 20.
		case 6:
			if (inn.isBatting() && ((Boolean) get(m, "released")).booleanValue()
					&& getInt(m, "flightFrame") == getInt(m, "flightFrames") - 1) {
				return shotKey;
			}
			return 0;
		// FIRE calls a run only before any run is completed and while the batsmen are not already
		// running, so only the first run of a hit is called.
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

	/**
	 * Slots hold numbers as strings; a slot that is not numeric makes parseInt throw.
	 */
	static int record(int slot) {
		return Integer.parseInt(records()[slot]);
	}

	public static void start() throws InterruptedException {
		Assert.assertEquals("the logo first", 0, canvasState());
		waitFor(1, 5000);
		Thread.sleep(200);
		// Read while still on the splash, so the assert below sees exactly the one increment that
		// leaving it makes.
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
		// DOWN until the canvas's selected row is index; the loop has no limit, so index must be a
		// row the menu reaches.
		while (getInt(CricketCanvas.class, "selectedIndex") != index) {
			press(-2);
		}
		press(-5);
		waitFor(state, 3000);
		Thread.sleep(200);
	}

	public static void settings() throws InterruptedException {
		// Row 1 is settings, state 5. RIGHT toggles sound on the first row; after DOWN, LEFT
		// toggles vibrate, and the next assert shows the sound was left alone.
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
		// This tap leaves settings, and waitFor checks the return to the main menu.
		tap(600, 330);
		waitFor(2, 3000);
	}

	public static void statsScreen() throws InterruptedException {
		String[] stored = records();
		// Thirteen distinct values, e.g. slot statsStart+2 gets 2*7+3 = 17, so a shifted or
		// misread slot fails its own assert.
		for (int i = 0; i < 13; i++) {
			stored[Config.statsStart + i] = "" + (i * 7 + 3);
		}
		RmsStorage.writeRecords(RmsStorage.recordStoreName, stored);
		openMenuItem(2, 13);
		// statsValues is indexed like the record store, from statsStart.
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
		// Difficulty.limits[2] is the lowest panelY for page 2; five seconds of holding is
		// expected to reach it.
		Assert.assertEquals("the bowling page stops at its limit", Difficulty.limits[2], getInt(c, "panelY"));
		press(-1);
		Assert.assertTrue("UP scrolls back", getInt(c, "panelY") > Difficulty.limits[2]);
		press(-7);
		Assert.assertFalse(((Boolean) get(c, "showingHelp")).booleanValue());
		press(-2);
		Assert.assertEquals("DOWN moves to GAME MODES", 1, getInt(CricketCanvas.class, "selectedIndex"));
		press(-5);
		press(-2);
		// -10 is the starting offset, as about asserts, so any DOWN scroll raises it.
		Assert.assertTrue("the game modes text scrolls", getInt(c, "scrollOffset") > -10);
		// Two right soft presses bring the canvas back to the main menu, which waitFor checks.
		press(-7);
		press(-7);
		waitFor(2, 3000);
	}

	public static void about() throws InterruptedException {
		openMenuItem(4, 6);
		CricketCanvas c = MBL_DEFAULT.canvas;
		// Each opening starts the text at offset -10.
		Assert.assertEquals(-10, getInt(c, "scrollOffset"));
		press(-2);
		int scrolled = getInt(c, "scrollOffset");
		Assert.assertTrue("DOWN scrolls the About text", scrolled > -10);
		press(-1);
		Assert.assertTrue("UP scrolls it back", getInt(c, "scrollOffset") < scrolled);
		press(-7);
		waitFor(2, 3000);
	}

	/**
	 * With yes, the MIDlet ends and MBL_DEFAULT.canvas becomes null, so no real-time step can
	 * follow in the same run.
	 */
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
	// Modes -> Quick Match, two teams, 2 overs, squad, toss called until won, BAT or BOWL;
	// returns the screen in its match state, before the update that builds the match
	static MenuScreen startQuickMatch(boolean bat) {
		return startQuickMatch(bat, 0);
	}

	/**
	 * oversOption counts RIGHT presses on the overs row (0, 1 or 2 for 2, 5 or 10 overs), and
	 * level counts RIGHT presses on the row below it.
	 */
	static MenuScreen startQuickMatch(boolean bat, int oversOption) {
		return startQuickMatch(bat, oversOption, 0);
	}

	static MenuScreen startQuickMatch(boolean bat, int oversOption, int level) {
		MenuScreen menu = new MenuScreen();
		// Twelve empty frames let the new menu load before its first key.
		frames(menu, 12);
		frame(menu, FIRE); // Quick Match
		frame(menu, 0);
		frame(menu, FIRE); // team A
		frame(menu, FIRE); // team B
		frame(menu, 0);
		for (int i = 0; i < oversOption; i++) {
			frame(menu, RIGHT);
		}
		frame(menu, DOWN);
		for (int i = 0; i < level; i++) {
			frame(menu, RIGHT);
		}
		frame(menu, FIRE); // settings: 2, 5 or 10 overs, the level
		frame(menu, 0);
		frame(menu, SOFT1); // squad as it stands
		frame(menu, 0);
		Assert.assertTrue("the toss is called", ((Boolean) get(menu, "callingToss")).booleanValue());
		for (int i = 0; i < 100; i++) {
			frame(menu, FIRE); // Heads
			if (((Boolean) get(menu, "wonToss")).booleanValue()) {
				break;
			}
			// lost: back to the squad, and its OK tosses again
			frame(menu, SOFT2);
			frame(menu, 0);
			frame(menu, SOFT1);
			frame(menu, 0);
		}
		// BAT is the highlighted row, and DOWN moves to BOWL.
		frame(menu, bat ? 0 : DOWN);
		frame(menu, FIRE); // BAT or BOWL
		return menu;
	}

	static Match matchOf(MapData m) {
		return (Match) get(m, "match");
	}

	// frames until the match has made its Match
	static Match loadMatch(Object screen) {
		// Up to 50 frames. The screen's MapData appears first and its Match later, and both must
		// exist before the Match is returned.
		for (int i = 0; i < 50; i++) {
			frame(screen, 0);
			if (match(screen) != null && matchOf(match(screen)) != null) {
				return matchOf(match(screen));
			}
		}
		throw new AssertionError("the match did not load");
	}

	public static void quickMatch() throws InterruptedException {
		takeOver();
		MenuScreen menu = startQuickMatch(true);
		Match match = loadMatch(menu);
		// Reset so that the boundary check counts only this match.
		messagesSeen = new int[12];
		playMatch(menu, KEY1);
		Assert.assertNull("the match screen closed", match(menu));
		Assert.assertEquals("back to the menu", 2, getInt(menu, "state"));
		Assert.assertTrue("the player batted first", match.innings[0].isBatting() && !match.innings[1].isBatting());
		Assert.assertTrue("runs on the scorecard", match.getTotalScore(0) > 0);
		Assert.assertTrue("a boundary", messagesSeen[0] + messagesSeen[1] > 0);
		Assert.assertTrue("a wicket", match.innings[0].wickets + match.innings[1].wickets > 0);
		// 1 is read as a win and 0 as a tie; MapData's flags must agree with it.
		int result = match.compareScores();
		Assert.assertTrue(MapData.matchFinished);
		Assert.assertEquals(result == 1, MapData.matchWon);
		Assert.assertEquals(result == 0, MapData.matchTied);
	}

	// autopilot frames until the match reaches a state (and, when batting is given, the player
	// bats or bowls in it)
	static MapData playUntil(Object screen, int state, int batting) {
		// batting -1 ignores who bats, 1 wants the player batting and 0 bowling. The match must
		// already exist, and frames use KEY1 as the shot, as playMatch does.
		for (int i = 0; i < 20000; i++) {
			MapData m = match(screen);
			if (getInt(m, "state") == state && (batting == -1 || batting == (playerBats(m) ? 1 : 0))) {
				return m;
			}
			frame(screen, autopilot(m, KEY1, i));
		}
		throw new AssertionError("state " + state + " not reached");
	}

	static boolean playerBats(MapData m) {
		return matchOf(m).innings[Match.currentInnings].isBatting();
	}

	public static void pauseMenu() throws InterruptedException {
		takeOver();
		String[] before = records();
		MenuScreen menu = startQuickMatch(true);
		// hidden before the match is built, and while it loads: it goes on loading
		menu.pause();
		for (int i = 0; i < 20 && match(menu) == null; i++) {
			frame(menu, 0);
		}
		// Pausing again once the match screen exists leaves it in state 0, still loading.
		menu.pause();
		Assert.assertEquals(0, getInt(match(menu), "state"));
		loadMatch(menu);
		MapData m = playUntil(menu, 3, 1);
		// State 18 is the pause menu; FIRE on its first row continues the ball.
		frame(menu, SOFT2);
		Assert.assertEquals("the right soft key pauses", 18, getInt(m, "state"));
		frame(menu, FIRE);
		Assert.assertEquals("Continue returns to the ball", 3, getInt(m, "state"));
		// as CricketCanvas.hideNotify does
		menu.pause();
		Assert.assertEquals(18, getInt(m, "state"));
		// DOWN then FIRE picks the second row, the scorecard, state 19.
		frame(menu, DOWN);
		frame(menu, FIRE);
		Assert.assertEquals("Scorecard", 19, getInt(m, "state"));
		// 21 runs from 25 balls: CRR 5.04. The run rate line is the lowest that changes when no
		// ball has been bowled ("CRR : -"); its text reaches past where "5.4" would end.
		Innings inn = matchOf(m).innings[0];
		inn.runs = 21;
		inn.extras = 0;
		inn.balls = 25;
		int[] rate = scorecardPixels(inn);
		inn.balls = 0;
		int[] none = scorecardPixels(inn);
		int bottom = 0, right = 0;
		// First pass: the lowest row with a pixel that differs between the two renders, left of x
		// 390.
		for (int i = 0; i < rate.length; i++) {
			if (rate[i] != none[i] && i % 640 < 390) {
				bottom = i / 640;
			}
		}
		// Second pass, from one small-font line above that row down: the rightmost differing
		// pixel, which is where the run rate text ends.
		for (int i = (bottom - CricketCanvas.smallFont.getHeight()) * 640; i < rate.length; i++) {
			if (rate[i] != none[i] && i % 640 < 390) {
				right = Math.max(right, i % 640);
			}
		}
		// 21*6/25 = 126/25 = 5.04. The line is expected to start at x 180, and "5.04" is one digit
		// wider than "5.4", so its right edge must reach 180 plus the width of "CRR : 5.4".
		Assert.assertTrue("CRR : 5.04", right >= 180 + CricketCanvas.smallFont.stringWidth("CRR : 5.4"));
		frame(menu, KEY5);
		Assert.assertEquals("the scorecard closes back to the pause menu", 18, getInt(m, "state"));
		frame(menu, DOWN);
		// frame returns false once Quit has closed the match.
		Assert.assertFalse("Quit closes the match", frame(menu, FIRE));
		Assert.assertFalse(MapData.matchFinished);
		Assert.assertEquals("a quit match writes no stats", join(before), join(records()));
	}

	/**
	 * Draws the batting card into a fresh 640×360 image and returns its pixels row by row, at
	 * index y*640+x, as pauseMenu reads them.
	 */
	static int[] scorecardPixels(Innings inn) {
		Image card = Image.createImage(640, 360);
		inn.drawBatting(card.getGraphics());
		int[] pixels = new int[640 * 360];
		card.getRGB(pixels, 0, 640, 0, 0, 640, 360);
		return pixels;
	}

	/**
	 * A comma after each value, so whole record sets compare as one string.
	 */
	static String join(String[] values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]).append(',');
		}
		return sb.toString();
	}

	// the ball bowled to the player's batsman, made to arrive at finalX with the batsman standing
	// at batsmanX, and not played
	static MapData missedBall(Object screen, int finalX, int batsmanX) {
		// The landing fields are overwritten only after released turns true; key-free frames then
		// run until the match leaves state 6.
		MapData m = playUntil(screen, 6, 1);
		while (!((Boolean) get(m, "released")).booleanValue()) {
			frame(screen, 0);
		}
		set(m, "pitchY", new Integer(165));
		set(m, "finalX", new Integer(finalX));
		((Batsman) get(m, "batsman")).x = batsmanX;
		while (getInt(m, "state") == 6) {
			frame(screen, 0);
		}
		return m;
	}

	public static void missedBalls() throws InterruptedException {
		takeOver();
		MenuScreen menu = startQuickMatch(true);
		Match match = loadMatch(menu);
		Innings inn = match.innings[0];

		MapData m = playUntil(menu, 6, 1);
		Player striker = (Player) get(m, "striker");
		Player bowler = (Player) get(m, "bowler");
		int balls = inn.balls, extras = inn.extras, conceded = bowler.runsConceded;
		// finalX 380 with the batsman at 336 is judged wide: one extra against the bowler and
		// message 3.
		missedBall(menu, 380, 336);
		Assert.assertEquals("a wide is an extra", extras + 1, inn.extras);
		Assert.assertEquals("and no ball", balls, inn.balls);
		Assert.assertEquals("against the bowler", conceded + 1, bowler.runsConceded);
		Assert.assertEquals(3, getInt(m, "message"));

		balls = inn.balls;
		int faced = striker.ballsFaced, bowled = bowler.ballsBowled;
		// At 340 the ball is a dot ball, one ball each for striker and bowler, and the keeper
		// shows frame 4.
		missedBall(menu, 340, 336);
		Assert.assertEquals("a dot ball counts", balls + 1, inn.balls);
		Assert.assertEquals(faced + 1, striker.ballsFaced);
		Assert.assertEquals(bowled + 1, bowler.ballsBowled);
		Assert.assertEquals("the keeper takes it", 4, ((WicketKeeper) get(m, "keeper")).frame);
		Assert.assertEquals(0, inn.wickets);

		int wickets = bowler.wicketsTaken;
		striker = (Player) get(m, "striker");
		// At 320 with the batsman at 336 the striker is bowled, status 1, and the bowler gets the
		// wicket.
		missedBall(menu, 320, 336);
		Assert.assertEquals("on the stumps and missed: bowled", 1, striker.status);
		Assert.assertEquals(1, inn.wickets);
		Assert.assertEquals("the bowler's wicket", wickets + 1, bowler.wicketsTaken);

		// Plays on to the next ball first, so striker is read only after the new batsman is in.
		playUntil(menu, 6, 1);
		striker = (Player) get(m, "striker");
		missedBall(menu, 320, 320);
		Assert.assertEquals("in front of the stumps: LBW", 2, striker.status);
		Assert.assertEquals(2, inn.wickets);
	}

	// a hit along the ground off the player's bat, in the field view
	static MapData hit(Object screen) {
		// FIRE is the shot here, and the hit must reach state 7, the field view, within 100
		// frames.
		MapData m = playUntil(screen, 6, 1);
		for (int i = 0; getInt(m, "state") != 7 && i < 100; i++) {
			frame(screen, autopilot(m, FIRE, i));
		}
		Assert.assertEquals("a good drive goes into the field", 7, getInt(m, "state"));
		return m;
	}

	public static void fieldOutcomes() throws InterruptedException {
		takeOver();
		MenuScreen menu = startQuickMatch(true);
		Match match = loadMatch(menu);
		Innings inn = match.innings[0];

		// a lofted flight worked out twice lands in the same place
		Ball flight = new Ball();
		flight.stepsX = flight.stepsY = 4;
		flight.bounceCount = 9;
		flight.zVelocity = 12;
		flight.framePeriod = 3;
		flight.simulateFlight();
		// prevX is where the flight lands, and the same fields must give the same landing on the
		// second run.
		int landX = flight.prevX;
		flight.simulateFlight();
		Assert.assertEquals(landX, flight.prevX);
		// a new runner as far across as along sets off
		Runner runner = new Runner(700, 340, 0);
		runner.moveTowards(720, 360);
		Assert.assertTrue("the runner moves", runner.x > 700 && runner.y > 340);

		// the ball reaches the boundary without touching the ground: six
		MapData m = hit(menu);
		Ball ball = (Ball) get(m, "ball");
		int runs = inn.runs;
		set(m, "holder", new Integer(-1));
		// With no holder and the ball at (10,408), one frame scores the boundary. Here inAir false
		// with bounceCount 9 gives six; below, inAir true gives four.
		ball.posX = 10;
		ball.posY = 408;
		ball.inAir = false;
		ball.bounceCount = 9;
		frame(menu, 0);
		Assert.assertEquals("six", runs + 6, inn.runs);

		// along the ground: four
		m = hit(menu);
		ball = (Ball) get(m, "ball");
		runs = inn.runs;
		set(m, "holder", new Integer(-1));
		ball.posX = 10;
		ball.posY = 408;
		ball.inAir = true;
		frame(menu, 0);
		Assert.assertEquals("four", runs + 4, inn.runs);

		// a long throw to the keeper's end: the batsman makes his ground first, and the run counts
		int wickets = inn.wickets;
		m = hit(menu);
		// Runner 1 at x 735 and the throw from x 1200: the ball is still travelling for ten
		// frames, and the run is completed before it arrives.
		throwToKeeper(m, 735, 1200);
		runs = inn.runs;
		for (int i = 0; i < 10; i++) {
			frame(menu, 0);
			Assert.assertEquals("the ball is still travelling", 7, getInt(m, "state"));
		}
		for (int i = 0; i < 20 && getInt(m, "state") == 7; i++) {
			frame(menu, 0);
		}
		Assert.assertEquals("home before the throw: not out", wickets, inn.wickets);
		Assert.assertEquals("the completed run counts", runs + 1, inn.runs);

		// the throw beats the batsman running to the keeper's end: run out
		m = hit(menu);
		Player[] runnerPlayer = (Player[]) get(m, "runnerPlayer");
		// The runner at 790 and the throw from 740: within 5 frames the wicket falls, and
		// runnerPlayer[1] gets status 3.
		throwToKeeper(m, 790, 740);
		for (int i = 0; i < 5 && getInt(m, "state") == 7; i++) {
			frame(menu, 0);
		}
		Assert.assertEquals("run out", wickets + 1, inn.wickets);
		Assert.assertEquals(3, runnerPlayer[1].status);
	}

	// one batsman home, the other running to the keeper's end from runnerX; the fielder at
	// ballX throws
	static void throwToKeeper(MapData m, int runnerX, int ballX) {
		// Sets up a run in progress: runner 1 at runnerX, runner 0 arrived, no run completed,
		// runner ends 1 and 0, the ball at (ballX,356). throwBall is private, so it runs through
		// invoke.
		Ball ball = (Ball) get(m, "ball");
		((Runner[]) get(m, "runners"))[1].x = runnerX;
		set(m, "running", Boolean.TRUE);
		set(m, "completedRuns", new Integer(0));
		set(m, "arrived", new boolean[]{true, false});
		set(m, "runnerEnd", new int[]{1, 0});
		ball.posX = ballX;
		ball.posY = 356;
		invoke(m, "throwBall");
	}

	// Modes -> Practice -> BAT or BOWL, played through
	public static void practice() throws InterruptedException {
		takeOver();
		String[] before = records();
		// bat 0 picks BOWL with DOWN, bat 1 keeps BAT; UP from the first Modes row selects
		// Practice.
		for (int bat = 0; bat < 2; bat++) {
			MenuScreen menu = new MenuScreen();
			frames(menu, 12);
			frame(menu, UP);
			frame(menu, FIRE);
			frame(menu, 0);
			frame(menu, bat == 1 ? 0 : DOWN);
			frame(menu, FIRE);
			Match match = loadMatch(menu);
			playMatch(menu, KEY1);
			Assert.assertEquals("back to the menu", 2, getInt(menu, "state"));
			Assert.assertEquals("the player " + (bat == 1 ? "bats" : "bowls"), bat == 1, match.innings[0].isBatting());
			// Twelve balls is two overs; ten wickets also end the innings.
			Assert.assertTrue("one innings played through", match.innings[0].balls == 12 || match.innings[0].wickets == 10);
			Assert.assertEquals("and only one", 0, match.innings[1].balls);
			Assert.assertFalse("no result", MapData.matchFinished);
		}
		Assert.assertEquals("no stats", join(before), join(records()));
	}

	static int[] position(int strategy, int variant, int slot) {
		// Table entries count from 1, hence the -1 before indexing fieldX and fieldY.
		int p = StrategyTables.strategyTable[strategy][variant][slot] - 1;
		return new int[]{StrategyTables.fieldX[p], StrategyTables.fieldY[p]};
	}

	static void assertField(MapData m, int strategy, int variant, String who) {
		Fielder[] fielders = (Fielder[]) get(m, "fielders");
		// Nine fielders, each compared by exact position.
		for (int i = 0; i < 9; i++) {
			int[] p = position(strategy, variant, i);
			Assert.assertEquals(who + " fielder " + i + " x", p[0], fielders[i].posX);
			Assert.assertEquals(who + " fielder " + i + " y", p[1], fielders[i].posY);
		}
	}

	// the computer bats on until it hits the ball into the field
	static void toFieldView(Object screen, MapData m) {
		// Fails after 20000 frames without a hit into the field.
		for (int i = 0; getInt(m, "state") != 7; i++) {
			Assert.assertTrue("the computer hits the ball", i < 20000);
			frame(screen, autopilot(m, KEY1, i));
		}
	}

	public static void fieldSetting() throws InterruptedException {
		takeOver();
		// the player fields, 5 overs: Defensive, fourth variant
		MenuScreen menu = startQuickMatch(false, 1);
		loadMatch(menu);
		// Select Bowler: the first two players do not bowl, and OK takes a listed bowler
		MapData m = playUntil(menu, 2, 0);
		Innings inn = matchOf(m).innings[Match.currentInnings];
		Player[] bowlers = (Player[]) get(inn, "bowlers");
		// With the first two marked as non-bowlers, OK must pass them over and take a listed
		// bowler.
		bowlers[0].nonBowler = bowlers[1].nonBowler = true;
		set(inn, "strikerIndex", new Integer(-1));
		frame(menu, FIRE);
		Player chosen = (Player) get(m, "bowler");
		Assert.assertTrue("a listed bowler", !chosen.nonBowler && chosen.speed + chosen.accuracy > 0);
		m = playUntil(menu, 3, 0);
		frame(menu, SOFT1);
		Assert.assertEquals("Field opens the field setting", 11, getInt(m, "state"));
		// RIGHT twice and UP pick strategy 2, variant 3, as assertField checks after FIRE returns
		// to state 3.
		frame(menu, RIGHT);
		frame(menu, RIGHT);
		frame(menu, UP);
		frame(menu, FIRE);
		Assert.assertEquals(3, getInt(m, "state"));
		assertField(m, 2, 3, "chosen");
		toFieldView(menu, m);
		assertField(m, 2, 3, "chosen, in the field view:");
		// the right soft key leaves the field as it was
		m = playUntil(menu, 3, 0);
		frame(menu, SOFT1);
		// LEFT changes the choice, and the right soft key leaves without applying it.
		frame(menu, LEFT);
		frame(menu, SOFT2);
		toFieldView(menu, m);
		assertField(m, 2, 3, "unchanged");

		// the computer fields: Power Play in the first third of 5 overs, Balanced after
		menu = startQuickMatch(true, 1);
		Match match = loadMatch(menu);
		m = hit(menu);
		// On the first hit the over count is in its first third, so strategy 0 applies; hits then
		// go on until it is not, and strategy 1 applies.
		Assert.assertTrue(match.inFirstThird());
		assertField(m, 0, 0, "power play");
		while (!(getInt(m, "state") == 7 && !match.inFirstThird())) {
			m = hit(menu);
		}
		assertField(m, 1, 0, "balanced");
	}


	// --- stats ---

	public static void matchStats() throws InterruptedException {
		takeOver();
		String[] stored = records();
		for (int i = 0; i < 13; i++) {
			stored[Config.statsStart + i] = "0";
		}
		RmsStorage.writeRecords(RmsStorage.recordStoreName, stored);
		int[] first = playAndCheckStats();
		// a second match adds its counts but changes the best figures only where it beats them
		stored = records();
		// Slot 10 is the highest score, 11 and 12 the best bowling's wickets and runs: 999 and
		// 10/0 are values one match cannot beat.
		stored[Config.statsStart + 10] = "999";
		stored[Config.statsStart + 11] = "10";
		stored[Config.statsStart + 12] = "0";
		RmsStorage.writeRecords(RmsStorage.recordStoreName, stored);
		int[] second = playAndCheckStats();
		int start = Config.statsStart;
		Assert.assertEquals("wins add up", first[0] + second[0], record(start + 6));
		Assert.assertEquals("wickets add up", first[1] + second[1], record(start + 2));
		Assert.assertEquals("an unbeaten highest score stays", 999, record(start + 10));
		Assert.assertEquals("unbeaten best bowling stays", "10/0", record(start + 11) + "/" + record(start + 12));
	}

	// plays a quick match and checks the records against it; returns {won, home wickets}
	static int[] playAndCheckStats() {
		int start = Config.statsStart;
		String[] before = records();
		MenuScreen menu = startQuickMatch(true);
		loadMatch(menu);
		Player[] home = (Player[]) get(match(menu), "home");
		playMatch(menu, KEY1);
		// Recomputes the stats from the home squad. bestWickets starts at -1, so the first player
		// who bowled is taken, and ties on wickets go to fewer runs conceded.
		int wickets = 0, highest = 0, bestWickets = -1, bestRuns = 0, fifties = 0;
		for (int i = 0; i < home.length; i++) {
			wickets += home[i].wicketsTaken;
			highest = Math.max(highest, home[i].runsScored);
			// A hundred is not counted as a fifty.
			if (home[i].runsScored >= 50 && home[i].runsScored < 100) {
				fifties++;
			}
			if (home[i].ballsBowled > 0 && (home[i].wicketsTaken > bestWickets || (home[i].wicketsTaken == bestWickets && home[i].runsConceded < bestRuns))) {
				bestWickets = home[i].wicketsTaken;
				bestRuns = home[i].runsConceded;
			}
		}
		int won = MapData.matchWon ? 1 : 0;
		int lost = !MapData.matchWon && !MapData.matchTied ? 1 : 0;
		Assert.assertEquals("won", Integer.parseInt(before[start + 6]) + won, record(start + 6));
		Assert.assertEquals("lost", Integer.parseInt(before[start + 7]) + lost, record(start + 7));
		Assert.assertEquals("total wickets", Integer.parseInt(before[start + 2]) + wickets, record(start + 2));
		Assert.assertEquals("fifties", Integer.parseInt(before[start + 1]) + fifties, record(start + 1));
		// The best figures are checked only when this match beats the stored value.
		if (highest > Integer.parseInt(before[start + 10])) {
			Assert.assertEquals("highest score", highest, record(start + 10));
		}
		if (bestWickets > Integer.parseInt(before[start + 11])) {
			Assert.assertEquals("best bowling", bestWickets + "/" + bestRuns, record(start + 11) + "/" + record(start + 12));
		}
		return new int[]{won, wickets};
	}

	// --- World Cup and knock-out series ---

	// Modes -> World Cup (row 2) or Knock Out (row 1) -> a team -> settings; returns the
	// TournamentScreen CricketCanvas starts then, loaded
	static TournamentScreen startTournament(int modeRow, int team) {
		MenuScreen menu = new MenuScreen();
		frames(menu, 12);
		for (int i = 0; i < modeRow; i++) {
			frame(menu, DOWN);
		}
		frame(menu, FIRE);
		frame(menu, 0);
		for (int i = 0; i < team; i++) {
			frame(menu, RIGHT);
		}
		frame(menu, FIRE);
		frame(menu, 0);
		// The last FIRE closes the menu with result 1; the screen built below is the one
		// CricketCanvas starts from gameMode and teamA.
		Assert.assertFalse("settings hand on to the tournament", frame(menu, FIRE));
		Assert.assertEquals(1, menu.result);
		TournamentScreen ts = new TournamentScreen(MenuScreen.gameMode, MenuScreen.teamA, false);
		frames(ts, 12);
		return ts;
	}

	static void playTournamentMatch(TournamentScreen ts) {
		playTournamentMatch(ts, KEY1);
	}

	// from the versus screen: squad, toss, the match played through with a shot key (0: none)
	static void playTournamentMatch(TournamentScreen ts, int shotKey) {
		Assert.assertEquals("the VS screen", 7, getInt(ts, "state"));
		// One FIRE leaves the VS screen, SOFT1 takes the squad as it stands, and two FIREs answer
		// the toss screens before the match loads.
		frame(ts, 0);
		frame(ts, FIRE);
		frame(ts, 0);
		frame(ts, SOFT1);
		frame(ts, 0);
		frame(ts, FIRE);
		frame(ts, FIRE);
		loadMatch(ts);
		playMatch(ts, shotKey);
	}

	static int tsInt(String name) {
		return getInt(TournamentScreen.class, name);
	}

	public static void worldCup() throws InterruptedException {
		takeOver();
		TournamentScreen ts = startTournament(2, 1);
		playWorldCup(ts, false);
		// a second World Cup, lost in the quarter final: no shot played there
		ts = startTournament(2, 1);
		playWorldCup(ts, true);
	}

	static void playWorldCup(TournamentScreen ts, boolean loseKnockOut) {
		int user = tsInt("userTeamId");
		Assert.assertEquals(1, user);
		int played = 0;
		// State 0 is the tournament home. FIRE there must open a VS screen, state 7; anything else
		// ends the loop.
		while (getInt(ts, "state") == 0) {
			int before = tsInt("matchIndex");
			frame(ts, FIRE);
			if (getInt(ts, "state") != 7) {
				break;
			}
			int index = tsInt("matchIndex");
			int opponent = tsInt("opponentTeamId");
			int[][] fixturesBefore = copy(TournamentScreen.fixtures);
			// With loseKnockOut, the knock-out matches are played with no shot key.
			playTournamentMatch(ts, loseKnockOut && index >= Difficulty.groupMatches.length ? 0 : KEY1);
			Assert.assertTrue(MapData.matchFinished);
			if (index < Difficulty.groupMatches.length) {
				int side = TournamentScreen.userSide;
				played++;
				Assert.assertTrue("the other matches are simulated up to the user's", index >= before);
				// Group fixtures come in pairs: row index*2+side holds the user's group and the
				// other row the other group, e.g. index 3 and side 0 give rows 6 and 7.
				Assert.assertTrue("the other group's match is simulated", TournamentScreen.fixtures[(index << 1) + 1 - side][2] != -1);
				int winner = TournamentScreen.fixtures[(index << 1) + side][2];
				if (MapData.matchWon) {
					// A tie asserts nothing about the winner.
					Assert.assertEquals("the fixture goes to the user", user, winner);
				} else if (!MapData.matchTied) {
					Assert.assertEquals("the fixture goes to the opponent", opponent, winner);
				}
				int slot = 0;
				// Finds the user's slot in its group, to read the matches played at
				// teamStats[side][slot][1].
				while (Difficulty.groupTeams[side][slot] != user) {
					slot++;
				}
				Assert.assertEquals("the standings count the user's matches", played, TournamentScreen.teamStats[side][slot][1]);
				if (played == 1) {
					// the standings and fixtures screens open and close
					frame(ts, 0);
					frame(ts, DOWN);
					frame(ts, FIRE);
					Assert.assertEquals("Fixtures", 10, getInt(ts, "state"));
					frames(ts, 2);
					frame(ts, DOWN);
					frame(ts, SOFT2);
					frame(ts, 0);
					frame(ts, DOWN);
					frame(ts, DOWN);
					frame(ts, FIRE);
					Assert.assertEquals("Standings", 6, getInt(ts, "state"));
					frames(ts, 2);
					frame(ts, RIGHT);
					frame(ts, SOFT2);
				}
			} else {
				// Knock-out opponents are listed after the group matches, so the round is index
				// minus the group match count.
				Assert.assertEquals("the knock-out opponent is listed", opponent, TournamentScreen.knockoutOpponents[index - Difficulty.groupMatches.length]);
				int row = getInt(ts, "userFixtureIndex");
				Assert.assertEquals("the user's tie gets its winner", MapData.matchWon ? user : opponent, TournamentScreen.fixtures[row][2]);
				for (int r = 0; r < fixturesBefore.length; r++) {
					Assert.assertTrue("no other tie changes", r == row || fixturesBefore[r][2] == TournamentScreen.fixtures[r][2]);
				}
			}
			frame(ts, 0);
		}
		Assert.assertEquals("the tournament ends on its result screen", 8, getInt(ts, "state"));
		frame(ts, 0);
		boolean won = ((Boolean) get(ts, "userWon")).booleanValue();
		// worldCupsWon starts at 0 and is then set from the store, so each tournament expects one
		// more cup on a win and none otherwise.
		Assert.assertEquals("World Cups won", worldCupsWon + (won ? 1 : 0), record(Config.statsStart + 9));
		worldCupsWon = record(Config.statsStart + 9);
		Assert.assertEquals("try again shows when lost", !won, get(ts, "tryAgainImage") != null);
		// A won cup ends with matchIndex at the group matches plus 3.
		Assert.assertEquals(won, tsInt("matchIndex") == Difficulty.groupMatches.length + 3);
		System.out.println("World Cup won: " + won);
		Assert.assertFalse(frame(ts, SOFT2));
	}

	static int worldCupsWon;

	/**
	 * Row-by-row clone, so later writes to fixtures do not reach the copy.
	 */
	static int[][] copy(int[][] values) {
		int[][] c = new int[values.length][];
		for (int i = 0; i < values.length; i++) {
			c[i] = (int[]) values[i].clone();
		}
		return c;
	}

	public static void knockOut() throws InterruptedException {
		takeOver();
		TournamentScreen ts = startTournament(1, 2);
		Assert.assertEquals("the series home", 1, getInt(ts, "state"));
		// Up to four rounds while the series home, state 1, is shown. bracket[round][0] is the
		// opponent, and [round][1] becomes 2 on a win or 3 on a loss.
		for (int round = 0; round < 4 && getInt(ts, "state") == 1; round++) {
			frame(ts, FIRE);
			Assert.assertEquals("the bracket's opponent", TournamentScreen.bracket[round][0], tsInt("opponentTeamId"));
			playTournamentMatch(ts);
			Assert.assertEquals("the round's result", MapData.matchWon ? 2 : 3, TournamentScreen.bracket[round][1]);
			frame(ts, 0);
		}
		Assert.assertEquals(8, getInt(ts, "state"));
		boolean won = ((Boolean) get(ts, "userWon")).booleanValue();
		Assert.assertEquals(won, TournamentScreen.bracket[3][1] == 2);
		Assert.assertEquals("series won", won ? 1 : 0, record(Config.statsStart + 8));
		System.out.println("Series won: " + won);
		Assert.assertFalse(frame(ts, SOFT2));
		// a series lost in its first round: no shot played
		int series = record(Config.statsStart + 8);
		ts = startTournament(1, 2);
		frame(ts, FIRE);
		playTournamentMatch(ts, 0);
		frame(ts, 0);
		if (!MapData.matchWon) {
			Assert.assertEquals("a lost round ends the series", 8, getInt(ts, "state"));
			Assert.assertEquals(3, TournamentScreen.bracket[0][1]);
			Assert.assertNotNull("try again", get(ts, "tryAgainImage"));
			Assert.assertEquals(series, record(Config.statsStart + 8));
		}
	}

	// the Modes menu's resume prompt for a tournament row: Continue, or New Game confirmed
	static MenuScreen resumePrompt(int modeRow) {
		MenuScreen menu = new MenuScreen();
		frames(menu, 12);
		for (int i = 0; i < modeRow; i++) {
			frame(menu, DOWN);
		}
		frame(menu, FIRE);
		Assert.assertEquals("saved progress offers Continue", 10, getInt(menu, "state"));
		frame(menu, 0);
		return menu;
	}

	public static void resume() throws InterruptedException {
		takeOver();
		// a World Cup, one match played, left
		TournamentScreen ts = startTournament(2, 5);
		frame(ts, FIRE);
		playTournamentMatch(ts);
		frame(ts, 0);
		int index = tsInt("matchIndex");
		String standings = join3(TournamentScreen.teamStats);
		String fixtures = join2(TournamentScreen.fixtures);
		// left by two taps on Exit, the fourth row
		int exitY = 115 + 3 * (25 + CricketCanvas.font.getHeight());
		// The first tap returns true and the second false, which closes the screen.
		Assert.assertTrue(tapFrame(ts, 320, exitY));
		Assert.assertFalse(tapFrame(ts, 320, exitY));
		// the menus' team A is another team now
		MenuScreen.teamA = 0;
		MenuScreen menu = resumePrompt(2);
		Assert.assertFalse(frame(menu, FIRE));
		Assert.assertEquals("Continue", 2, menu.result);
		// true restores the saved progress instead of starting new.
		ts = new TournamentScreen(MenuScreen.gameMode, MenuScreen.teamA, true);
		frames(ts, 12);
		Assert.assertEquals("progress restored", index, tsInt("matchIndex"));
		Assert.assertEquals(5, tsInt("userTeamId"));
		Assert.assertEquals(standings, join3(TournamentScreen.teamStats));
		Assert.assertEquals(fixtures, join2(TournamentScreen.fixtures));
		frame(ts, FIRE);
		frame(ts, 0);
		frame(ts, FIRE);
		frame(ts, 0);
		Player[] squad = (Player[]) get(TournamentScreen.class, "playerSquad");
		// The squad must come from the saved team's file, not from the changed teamA.
		Assert.assertEquals("the squad of the saved team", GameUtil.loadLines("/" + GameUtil.getString(80) + ".bin")[0].name, squad[0].name);
		frame(ts, SOFT2);
		frame(ts, 0);
		Assert.assertFalse(frame(ts, SOFT2));
		// New Game, confirmed, wipes it
		menu = resumePrompt(2);
		frame(menu, DOWN);
		frame(menu, FIRE);
		frame(menu, FIRE);
		Assert.assertEquals("New Game goes on to pick a team", 9, getInt(menu, "state"));
		// Slot 0 back at -1, as in a fresh store, means the World Cup save is gone.
		Assert.assertEquals("-1", records()[0]);

		// a knock-out series, one round won or lost, left from its home
		ts = startTournament(1, 4);
		frame(ts, FIRE);
		playTournamentMatch(ts);
		String bracket = join2(TournamentScreen.bracket);
		frame(ts, 0);
		// The resume checks run only while the screen stays on the series home.
		if (getInt(ts, "state") == 1) {
			Assert.assertFalse(frame(ts, SOFT2));
			menu = resumePrompt(1);
			Assert.assertFalse(frame(menu, FIRE));
			ts = new TournamentScreen(MenuScreen.gameMode, MenuScreen.teamA, true);
			frames(ts, 13);
			Assert.assertEquals("the bracket restored", bracket, join2(TournamentScreen.bracket));
			Assert.assertEquals(1, tsInt("matchIndex"));
			Assert.assertEquals(4, tsInt("userTeamId"));
			Assert.assertFalse(frame(ts, SOFT2));
		}
		String[] kept = records();
		menu = resumePrompt(1);
		frame(menu, DOWN);
		// by touch: the first tap on OK asks, the second wipes
		tapFrame(menu, 20, 330);
		// The first tap only asks, so the store is unchanged.
		Assert.assertEquals("New Game asks first", 10, getInt(menu, "state"));
		Assert.assertEquals(join(kept), join(records()));
		tapFrame(menu, 20, 330);
		String[] after = records();
		Assert.assertEquals("-1", after[Config.RMS_KO_DATA_START]);
		// the stats, the launch counter and the World Cup slots stay
		System.arraycopy(after, Config.RMS_KO_DATA_START, kept, Config.RMS_KO_DATA_START, Config.statsStart - Config.RMS_KO_DATA_START);
		// Only the slots from RMS_KO_DATA_START up to statsStart may differ after the wipe.
		Assert.assertEquals(join(kept), join(after));
	}

	// a private method called through a method handle: Method.invoke, called often, makes an
	// accessor class the MIDlet's class loader cannot define
	static void invoke(Object target, String name) {
		// Finds the private no-argument void method on the target's own class and calls it on the
		// target; any failure is rethrown as RuntimeException.
		try {
			MethodHandles.privateLookupIn(target.getClass(), MethodHandles.lookup())
					.findVirtual(target.getClass(), name, MethodType.methodType(void.class)).invoke(target);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	// at each level, 2000 of the computer's balls to the player's batsman and 2000 of its
	// batsman's strokes to the same good ball
	public static void difficulty() throws InterruptedException {
		takeOver();
		int[] offLine = new int[3];
		int[] good = new int[3];
		// Only levels 0 and 2 run, so index 1 of both arrays stays 0.
		for (int level = 0; level <= 2; level += 2) {
			MenuScreen menu = startQuickMatch(true, 0, level);
			Assert.assertEquals(level, MenuScreen.selectedDifficulty);
			loadMatch(menu);
			MapData m = playUntil(menu, 3, 1);
			for (int i = 0; i < 2000; i++) {
				set(m, "waitFrames", new Integer(8));
				invoke(m, "computerBowls");
				// How far off line a ball is: the distance of pitchX from 320.
				offLine[level] += Math.abs(getInt(m, "pitchX") - 320);
			}
			m = playUntil(menu, 3, 0);
			for (int i = 0; i < 2000; i++) {
				set(m, "pitchX", new Integer(320));
				set(m, "pitchY", new Integer(165));
				set(m, "finalX", new Integer(320));
				set(m, "speedValue", new Integer(60));
				// The same good ball each time, pitched at (320,165), arriving at x 320, speed 60;
				// quality 2 counts as a good stroke.
				invoke(m, "computerBats");
				good[level] += getInt(m, "quality") == 2 ? 1 : 0;
			}
		}
		// Hard's total must be under two thirds of easy's: e.g. 3000 against 5000 passes, since
		// 9000 < 10000.
		Assert.assertTrue("Hard bowls straighter: " + offLine[0] + " against " + offLine[2], offLine[2] * 3 < offLine[0] * 2);
		// Out of 2000 strokes, Hard needs at least 201 more good ones.
		Assert.assertTrue("Hard bats surer: " + good[0] + " against " + good[2], good[2] > good[0] + 200);
	}

	// --- the parts the screens rest on ---

	public static void sheetAnimations() {
		// The data path has no leading slash; load adds one.
		SpriteSheet sheet = new SpriteSheet("/umpire.png", "umpire.bin");
		sheet.load();
		// animation 1 has 8 steps: once stops on the last, loop wraps
		for (int i = 0; i < 7; i++) {
			Assert.assertTrue("moves on step " + i, sheet.animateOnce(1));
		}
		Assert.assertFalse("false once the last step is reached", sheet.animateOnce(1));
		Assert.assertEquals(7, sheet.getFrameIndex(1));
		Assert.assertEquals("each animation keeps its own step", 0, sheet.getFrameIndex(2));
		sheet.animateLoop(1);
		Assert.assertEquals("a loop wraps", 0, sheet.getFrameIndex(1));
		// getFrameRect puts offsetX first, so rect[0] starts as the -20 that getFrameX returns.
		int[] rect = sheet.getFrameRect(0);
		rect[0] += 100;
		Assert.assertEquals("callers change the rect, not the frame", -20, sheet.getFrameX(0));
		Assert.assertEquals(-20, sheet.getFrameRect(0)[0]);
	}

	public static void fontWrapping() {
		BitmapFont font = CricketCanvas.smallFont;
		int h = font.getHeight();
		String s = "aaaa bbbb cccc";
		int word = font.stringWidth("aaaa");
		Assert.assertEquals("fits on one line", h, font.wrappedHeight(s, font.stringWidth(s)));
		// Room for the first two words and half a word: the third goes to a second line.
		Assert.assertEquals("breaks at spaces", 2 * h, font.wrappedHeight(s, font.stringWidth("aaaa bbbb") + word / 2));
		// Width 1: each word stands on its own line, three lines in all.
		Assert.assertEquals("a word wider than the line stands alone", 3 * h, font.wrappedHeight(s, 1));
	}

	public static void tournamentTables() {
		// Fourteen teams in two groups of seven, none of them in both.
		boolean[] seen = new boolean[14];
		for (int g = 0; g < 2; g++) {
			for (int i = 0; i < 7; i++) {
				int team = Difficulty.groupTeams[g][i];
				Assert.assertFalse("team " + team + " in one group only", seen[team]);
				seen[team] = true;
			}
		}
		boolean[][] pairs = new boolean[7][7];
		// Each match pairs two group slots from 0 to 6. 21 is 7*6/2, so with no repeats every pair
		// appears once.
		for (int m = 0; m < Difficulty.groupMatches.length; m++) {
			int a = Difficulty.groupMatches[m][0], b = Difficulty.groupMatches[m][1];
			Assert.assertTrue(a != b && !pairs[a][b]);
			pairs[a][b] = pairs[b][a] = true;
		}
		Assert.assertEquals("every pair of a group once", 21, Difficulty.groupMatches.length);
		int min = 100, max = 0;
		for (int t = 0; t < 14; t++) {
			min = Math.min(min, Difficulty.teamRatings[t]);
			max = Math.max(max, Difficulty.teamRatings[t]);
		}
		// Rating differences are bucketed by tens, so (max-min)/10 must index winChances.
		Assert.assertTrue("a row of winChances for the largest difference", (max - min) / 10 < Difficulty.winChances.length);
		// A store that does not exist reads back as fresh defaults.
		String[] fresh = RmsStorage.readRecords("no such store");
		Assert.assertEquals(Config.RMS_RECORD_COUNT, fresh.length);
		Assert.assertEquals("nothing saved", "-1", fresh[0]);
		Assert.assertEquals("-1", fresh[Config.RMS_KO_DATA_START]);
		Assert.assertEquals("stats start at 0", "0", fresh[Config.statsStart]);
		Assert.assertEquals("0", fresh[Config.launchIndex]);
	}

	/**
	 * ';' after each row, and '|' after each block in join3, so row boundaries show in the string.
	 */
	static String join2(int[][] values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(join(values[i])).append(';');
		}
		return sb.toString();
	}

	static String join3(int[][][] values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(join2(values[i])).append('|');
		}
		return sb.toString();
	}

	static String join(int[] values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]).append(',');
		}
		return sb.toString();
	}
}
