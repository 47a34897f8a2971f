import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The match itself. States: 0 loading, 1 choose batsman, 2 choose bowler, 3 before the ball
 * (pitch position, speed, spin when the player bowls), 6 the delivery, 7 field view, 8 the ball's
 * result, 9 scorecard at an innings end, 10 result, 11 field setting, 18 pause menu, 19 pause
 * scorecard. loadStep is -1 until a state's one-time setup has run.
 */
public final class MapData {
	// set before construction: the overs option of match settings
	public static int optionIndex;
	public static boolean matchFinished;
	public static boolean matchWon;
	public static boolean matchTied;
	public static int homeTeamIndex;
	public static int awayTeamIndex;
	// the field map, -1 grass, >= 0 boundary tiles
	public static int[][] map;
	public static Image backgroundTile;
	public static SpriteSheet buttonSprites;
	// the down, up and OK buttons of Innings' selection screens
	public static int[][] touchRects;
	/**
	 * Both index touchRects: 1 is frame 1 at x 480, and 2 is frame 0 at x 320.
	 */
	public static int prevRectIndex = 1;
	public static int okRectIndex = 2;
	public int resumeState;

	// overs of the three overs options
	private static final int[] OVERS = {2, 5, 10};

	// shots: 0 drive, 1 lofted straight, 2 lofted off side, 3 lofted leg side, 4 cut, 5 pull, 6 defend
	// the keys and the shot each plays: FIRE and 5 drive, UP and 2 lofted straight, 1, 3, 7, 9,
	// DOWN and 8 defend
	private static final int[] SHOT_KEYS = {16, 4096, 4, 512, 256, 1024, 16384, 65536, 8, 32768};
	/**
	 * KEY_SHOTS[k] is the shot for SHOT_KEYS[k], so both arrays must keep the same order and
	 * length.
	 */
	private static final int[] KEY_SHOTS = {0, 0, 1, 1, 2, 3, 4, 5, 6, 6};
	/**
	 * Indexed by shot. A lofted shot only lifts the ball when timed well (quality 2).
	 */
	private static final boolean[] SHOT_LOFTED = {false, true, true, true, false, false, false};
	// two directions each shot may take, as indexes of DIR_X / DIR_Y
	private static final int[][] SHOT_DIRS = {{15, 1}, {15, 1}, {2, 3}, {13, 14}, {4, 5}, {11, 12}, {0, 0}};
	// sixteen directions, times 100: 0 straight past the bowler, 4 the off side of a right-handed
	// batsman, 8 behind the stumps, 12 the leg side
	private static final int[] DIR_X = {100, 92, 71, 38, 0, -38, -71, -92, -100, -92, -71, -38, 0, 38, 71, 92};
	/**
	 * Steps of 22.5 degrees: index 2 is 71, 71. Mirroring d to (16 - d) % 16 keeps DIR_X and
	 * negates DIR_Y; 0 and 8 map to themselves.
	 */
	private static final int[] DIR_Y = {0, 38, 71, 92, 100, 92, 71, 38, 0, -38, -71, -92, -100, -92, -71, -38};

	// in-match banners of ingamemasseges
	private static final int MSG_FOUR = 0, MSG_SIX = 1, MSG_OUT = 2, MSG_WIDE = 3, MSG_BOWLED = 4, MSG_LBW = 5,
			MSG_CAUGHT = 6, MSG_RUN_OUT = 7, MSG_DOT = 8, MSG_WON = 9, MSG_LOST = 10, MSG_TIED = 11;
	/**
	 * Indexed by the MSG_ constants, which are also messageSheet frames. MSG_DOT's empty text
	 * means drawPitch shows only resultText.
	 */
	private static final String[] MESSAGES = {"FOUR", "SIX", "OUT", "WIDE", "BOWLED", "LBW", "CAUGHT", "RUN OUT", "",
			"You Won", "You Lost", "Match Tied"};

	// the two creases and the two ends in the field view
	private static final int KEEPER_END_X = 725, KEEPER_END_Y = 362;
	/**
	 * Creases in field coordinates, where the runners start and finish each run.
	 */
	private static final int BOWLER_END_X = 855, BOWLER_END_Y = 350;

	private int state;
	private int loadStep;
	private Random random = new Random();
	private Player[] home;
	private Player[] away;
	private boolean homeBatsFirst;
	private boolean practice;
	private Match match;
	private int overs;
	private int maxOvers;
	private Image loadingImage;
	private Image patchImage;
	private Image pitchImage;
	private SpriteSheet messageSheet;
	private SpriteSheet menuSheet;

	// pitch view
	private Batsman batsman;
	private Bowler pitchBowler;
	private WicketKeeper keeper;
	private Umpire umpire;
	private Ball pitchBall;

	// field view
	private TiledBackground ground;
	private Runner[] runners;
	private BowlerView fieldBowler;
	private KeeperView keeperView;
	private Fielder[] fielders;
	private Ball ball;

	// the two batsmen at the crease and the bowler of this over
	private Player striker;
	private Player nonStriker;
	private Player bowler;
	/**
	 * Set when a legal ball completes a six-ball over; it is handled once the batsmen are ready.
	 */
	private boolean overPending;

	// the ball being bowled: pitch position, speed, spin
	private int bowlStep;
	private int pitchX;
	private int pitchY;
	private int speedValue;
	private int speedTop;
	private int speedDir;
	private int spinValue;
	private int spinDir;
	private int finalX;
	private int releaseX;
	private boolean released;
	private int flightFrame;
	/**
	 * Computed as 28 - speedValue / 5, so a speed of 60 gives 16 frames from release to the
	 * batsman.
	 */
	private int flightFrames;
	private int waitFrames;

	// the stroke: shot, the frame it was played at, and how well it was timed (0 missed, 1 edged,
	// 2 good)
	private int shot;
	/**
	 * For the player this is the flight frame of the key press. resolveBall compares it with
	 * flightFrames.
	 */
	private int shotFrame;
	private int quality;

	// field view: the chasing fielder, the fielder holding the ball, the throw's end and runs
	private int chaser;
	private int holder;
	private boolean catching;
	private boolean catchTried;
	/**
	 * -1 until a throw is made; 0 is the keeper's end, 1 the bowler's.
	 */
	private int throwEnd, throwX, throwY;
	private boolean running;
	private boolean[] arrived;
	// the end (0 keeper's, 1 bowler's) each runner stands at or runs to
	private int[] runnerEnd;
	/**
	 * Fixed at the hit, so a run-out names the batsman who started at that runner's end.
	 */
	private Player[] runnerPlayer;
	private int completedRuns;
	private int cameraX;
	private int cameraY;

	// the result of the ball on show
	private int message;
	private int messageFrames;
	private String resultText;
	private boolean wicketFell;

	// field setting
	private int fieldStrategy;
	private int fieldVariant;
	private int newStrategy;
	private int newVariant;

	// pause menu
	private int pauseIndex;
	private static final String[] PAUSE_ITEMS = {"Continue", "Scorecard", "Quit"};

	// this match's fastest fifty and hundred of the home side, in balls
	private int fastestFifty;
	private int fastestHundred;

	public MapData(Player[] home, Player[] away, int homeTeam, int awayTeam, boolean homeBatsFirst, boolean knockout) {
		this.home = home;
		this.away = away;
		homeTeamIndex = homeTeam;
		awayTeamIndex = awayTeam;
		this.homeBatsFirst = homeBatsFirst;
		practice = false;
		state = 0;
		loadStep = -1;
	}

	// practice: the first eleven of team 0 against the first eleven of team 1, one innings
	public MapData(boolean batFirst) {
		home = new Player[11];
		away = new Player[11];
		// Each squad file must hold at least eleven players.
		Player[] squad = GameUtil.loadLines("/" + GameUtil.getString(75) + ".bin");
		for (int i = 0; i < home.length; i++) {
			home[i] = squad[i];
		}
		squad = GameUtil.loadLines("/" + GameUtil.getString(76) + ".bin");
		for (int i = 0; i < away.length; i++) {
			away[i] = squad[i];
		}
		homeTeamIndex = 0;
		awayTeamIndex = 1;
		homeBatsFirst = batFirst;
		practice = true;
		state = 0;
		loadStep = -1;
	}

	public final void pause() {
		// while the match loads there is nothing to pause
		if (state != 0 && state != 18 && state != 19) {
			// States 18 and 19 are left out, so resumeState never holds the pause screens
			// themselves.
			resumeState = state;
			pauseIndex = 0;
			state = 18;
		}
	}

	private Innings innings() {
		return match.innings[Match.currentInnings];
	}

	private int difficulty() {
		return MenuScreen.selectedDifficulty;
	}

	// the player bats in this innings
	private boolean playerBats() {
		return innings().isBatting();
	}

	private int rnd(int range) {
		// Applying abs after % keeps the value in 0..range-1, even for Integer.MIN_VALUE. range
		// must be positive.
		return Math.abs(random.nextInt() % range);
	}

	// one frame of play; false once the match screen has closed
	public final boolean update() {
		switch (state) {
		case 0:
			load();
			break;
		case 1:
			if (pauseKey()) {
				break;
			}
			// The first arrival fills striker, the next fills nonStriker. A wicket leaves one of
			// them null to be refilled here.
			Player next = match.getCurrentPlayer();
			if (next != null) {
				next.setAtCrease(true);
				if (striker == null) {
					striker = next;
				} else {
					nonStriker = next;
				}
				// With both batsmen in: no bowler yet means choose one; an over ended with the
				// wicket means change ends; otherwise the next ball.
				if (striker != null && nonStriker != null) {
					if (bowler == null) {
						state = 2;
					} else if (overPending) {
						overPending = false;
						changeEnds();
					} else {
						startBall();
					}
				}
			}
			break;
		case 2:
			if (pauseKey()) {
				break;
			}
			// Returns null until a bowler is chosen, so the state stays 2.
			Player chosen = innings().selectBowler(maxOvers);
			if (chosen != null) {
				bowler = chosen;
				// rightArm false marks a left-arm bowler
				pitchBowler.setBowlingArm(bowler.rightArm ? 0 : 1);
				pitchBowler.setPhase(0);
				pitchBowler.resetFacing(0);
				startBall();
			}
			break;
		case 3:
			if (pauseKey()) {
				break;
			}
			updateBeforeBall();
			break;
		case 6:
			if (pauseKey()) {
				break;
			}
			updateDelivery();
			break;
		case 7:
			if (pauseKey()) {
				break;
			}
			updateField();
			break;
		case 8:
			if (pauseKey()) {
				break;
			}
			umpire.advance();
			// Frame 4 is the take set by keeperTakes; only that pose is animated here.
			if (keeper.frame == 4) {
				keeper.updateAnimation();
			}
			batsman.update();
			messageFrames++;
			// The banner closes after 19 frames at most. A key press only skips it from the fourth
			// frame on.
			if (messageFrames > 18 || (messageFrames > 3 && (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)))) {
				afterBall();
			}
			break;
		case 9:
			// The scorecard stays until handleInput returns false. Practice ends after the first
			// innings.
			if (!match.handleInput()) {
				if (practice) {
					matchFinished = false;
					return false;
				}
				if (Match.currentInnings == 0) {
					Match.currentInnings = 1;
					// the sprites take the new batting side's colours
					createSprites();
					striker = null;
					nonStriker = null;
					bowler = null;
					overPending = false;
					state = 1;
				} else {
					finishMatch();
					state = 10;
				}
			}
			break;
		case 10:
			// Any of these keys, or any touch, closes the result screen.
			if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096) || CricketCanvas.wasPressed(32) || CricketCanvas.wasPressed(64)
					|| CricketCanvas.pointerX != -1) {
				return false;
			}
			break;
		case 11:
			updateFieldSetting();
			break;
		case 18:
			return updatePause();
		case 19:
			if (!match.handleInput()) {
				state = 18;
			}
			break;
		}
		return true;
	}

	// the right soft key (or the lower right corner) opens the pause menu
	private boolean pauseKey() {
		// A 45-pixel square in the lower right corner of the 640 by 360 screen.
		if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
			pause();
			return true;
		}
		return false;
	}

	private void load() {
		// One step per frame, so the loading bar is drawn between steps. Steps 5 to 9 only advance
		// the bar, and render caps it at 10.
		loadStep++;
		switch (loadStep) {
		case 0:
			loadingImage = Batsman.loadImage("/loading.png");
			patchImage = Batsman.loadImage("/patch.png");
			break;
		case 1:
			// optionIndex must be 0..2. For example, 10 overs give maxOvers 10 / 5 + 1 = 3, and
			// six bowlers then cover 18 overs.
			overs = OVERS[optionIndex];
			// enough overs a bowler that the six bowlers of an XI can bowl every over
			maxOvers = overs / 5 + 1;
			matchFinished = false;
			matchWon = false;
			matchTied = false;
			map = GameUtil.loadMap("/fieldmap.bin", 24, 46, false);
			backgroundTile = patchImage;
			buttonSprites = new SpriteSheet("/ts_keys.png", "/ts_keys.bin");
			buttonSprites.load();
			touchRects = new int[3][];
			// ts_keys frames 2, 1 and 0 drawn at x 160, 480, 320, y 290
			touchRects[0] = buttonSprites.getFrameRect(2);
			touchRects[0][0] += 160;
			touchRects[0][1] += 290;
			touchRects[1] = buttonSprites.getFrameRect(1);
			touchRects[1][0] += 480;
			touchRects[1][1] += 290;
			touchRects[2] = buttonSprites.getFrameRect(0);
			touchRects[2][0] += 320;
			touchRects[2][1] += 290;
			break;
		case 2:
			match = new Match(home, away, homeBatsFirst, overs, practice);
			// createSprites in step 4 runs after this, so the sprites are built for innings 0.
			Match.currentInnings = 0;
			break;
		case 3:
			pitchImage = Batsman.loadImage("/pitch.png");
			messageSheet = new SpriteSheet("/ingamemasseges.png", "/ingamemasseges.bin");
			messageSheet.load();
			menuSheet = new SpriteSheet("/menu.png", "/menu.bin");
			menuSheet.load();
			break;
		case 4:
			createSprites();
			break;
		case 10:
			loadingImage = null;
			striker = null;
			nonStriker = null;
			bowler = null;
			state = 1;
			break;
		}
	}

	// every sprite, in the colours of this innings' sides
	private void createSprites() {
		batsman = new Batsman(320, 113, (byte) 0);
		pitchBowler = new Bowler(320, 262, (byte) 0);
		keeper = new WicketKeeper(320, 98);
		keeper.setY(98);
		umpire = new Umpire(0, 0);
		pitchBall = new Ball();
		ground = new TiledBackground("/field_tiles.png", "/ground.png", 0, 0);
		runners = new Runner[]{new Runner(KEEPER_END_X, KEEPER_END_Y, 0), new Runner(BOWLER_END_X, BOWLER_END_Y, 1)};
		fieldBowler = new BowlerView(BOWLER_END_X + 15, BOWLER_END_Y - 10, 0);
		keeperView = new KeeperView(703, 356, 0);
		fielders = new Fielder[9];
		for (int i = 0; i < fielders.length; i++) {
			fielders[i] = new Fielder(0, 0, i);
		}
		placeFielders();
	}

	// the nine fielders to the positions of the field's strategy and variant
	private void placeFielders() {
		for (int i = 0; i < fielders.length; i++) {
			// strategyTable positions start at 1; subtracting 1 gives the fieldX and fieldY index.
			int p = StrategyTables.strategyTable[fieldStrategy][fieldVariant][i] - 1;
			fielders[i].setHome(StrategyTables.fieldX[p], StrategyTables.fieldY[p]);
		}
	}

	// a new ball: the computer sets its field, the batsman takes guard
	private void startBall() {
		// Only the computer sets its field here. When the player bowls, the field chosen in state
		// 11 stays.
		if (playerBats()) {
			// Power Play in the first third of the innings, Balanced after
			fieldStrategy = match.inFirstThird() ? 0 : 1;
			fieldVariant = 0;
		}
		// a left-handed batsman (rightHanded false) stands on side 1
		batsman.setSide((byte) (striker.rightHanded ? 0 : 1));
		pitchBowler.updateFrame();
		bowlStep = 0;
		pitchX = 320;
		pitchY = 165;
		speedValue = 0;
		// The speed bar moves 8 a frame and the spin needle 2 a frame.
		speedDir = 8;
		spinValue = 0;
		spinDir = 2;
		// For example, bowler speed 5 gives a top of 60.
		speedTop = 40 + bowler.speed * 4;
		shot = -1;
		shotFrame = 0;
		released = false;
		flightFrame = 0;
		waitFrames = 0;
		pitchBall.height = 0;
		keeper.setFrame(0);
		umpire.setFrame(0);
		state = 3;
	}

	private void updateBeforeBall() {
		batsman.update();
		if (playerBats()) {
			moveBatsman();
			computerBowls();
			return;
		}
		if (bowlStep == 0) {
			// the left soft key opens the field setting before the pitch position is fixed
			if (CricketCanvas.wasPressed(32) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
				newStrategy = fieldStrategy;
				newVariant = fieldVariant;
				state = 11;
				return;
			}
			// The pitch marker moves 3 pixels a frame within x 280..360 and y 125..235.
			if (CricketCanvas.isHeld(1) || CricketCanvas.isHeld(2048)) {
				pitchX = Math.max(280, pitchX - 3);
			}
			if (CricketCanvas.isHeld(2) || CricketCanvas.isHeld(8192)) {
				pitchX = Math.min(360, pitchX + 3);
			}
			if (CricketCanvas.isHeld(4) || CricketCanvas.isHeld(512)) {
				pitchY = Math.max(125, pitchY - 3);
			}
			if (CricketCanvas.isHeld(8) || CricketCanvas.isHeld(32768)) {
				pitchY = Math.min(235, pitchY + 3);
			}
			if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)) {
				bowlStep = 1;
			}
		} else if (bowlStep == 1) {
			// the speed bar rises and falls up to the bowler's top
			speedValue += speedDir;
			// The bar moves in steps of 8 from 0, so it can pass speedTop by up to 7 before
			// turning. Top 60 peaks at 64, and it always comes back to exactly 0.
			if (speedValue >= speedTop || speedValue <= 0) {
				speedDir = -speedDir;
			}
			if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)) {
				bowlStep = 2;
			}
		} else {
			// the spin needle swings between -10 and 10
			spinValue += spinDir;
			// Steps of 2 from 0 reach exactly 10 and -10, so spinValue stays within -10..10.
			if (spinValue >= 10 || spinValue <= -10) {
				spinDir = -spinDir;
			}
			if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)) {
				startDelivery();
			}
		}
	}

	// the computer's ball: from the bowler's accuracy, speed and role, with an error that shrinks
	// with the difficulty
	private void computerBowls() {
		// The computer bowls on the eighth frame of state 3.
		waitFrames++;
		if (waitFrames < 8) {
			return;
		}
		// Accuracy 10 on difficulty 1 gives (16 - 10) * 3 = 18, so pitchX falls within 311..329.
		// rnd needs error + 1 > 0, so accuracy must be 16 at most.
		int error = (16 - bowler.accuracy) * (4 - difficulty());
		pitchX = 320 + rnd(error + 1) - (error >> 1);
		pitchY = 165 + rnd(error + 1) - (error >> 1);
		// Speeds run from speedTop - 11 up to speedTop.
		speedValue = speedTop - rnd(12);
		if (bowler.isSpinner()) {
			// A spinner gets -10..10, any other bowler -4..4.
			spinValue = rnd(21) - 10;
		} else {
			spinValue = rnd(9) - 4;
		}
		startDelivery();
	}

	// LEFT / 4 and RIGHT / 6 step the batsman before the ball arrives
	private void moveBatsman() {
		if (CricketCanvas.wasPressed(1) || CricketCanvas.wasPressed(2048)) {
			batsman.moveSideways(0);
		} else if (CricketCanvas.wasPressed(2) || CricketCanvas.wasPressed(8192)) {
			batsman.moveSideways(1);
		}
	}

	private void startDelivery() {
		// a spinner turns the ball, a pacer swings it less
		int turn = bowler.isSpinner() ? spinValue * 2 : spinValue;
		finalX = pitchX + turn;
		// A speed of 80 gives 12 frames. placePitchBall needs at least 2 frames.
		flightFrames = 28 - speedValue / 5;
		// Side 1's actions are side 0's plus 27, as in playShotAnimation.
		batsman.setAction(batsman.side == 0 ? 24 : 51);
		// The computer picks its shot now, and updateDelivery plays it at shotFrame.
		if (!playerBats()) {
			computerBats();
		}
		state = 6;
	}

	// the computer picks a shot and a timing from the batsman's skill, the difficulty and how good
	// the ball is
	private void computerBats() {
		// Uses the same 40-pixel wide limit as resolveBall, so a ball left alone here is called a
		// wide.
		int offStumps = Math.abs(finalX - 320);
		if (offStumps > 40) {
			// a wide is left alone
			quality = 0;
			shot = -1;
			return;
		}
		// Speed 60, turn 10, on the stumps and pitched at 150..185 gives 12 + 10 + 25 + 25 = 72.
		int goodness = speedValue / 5 + Math.abs(finalX - pitchX);
		if (offStumps <= 8) {
			goodness += 25;
		}
		if (pitchY >= 150 && pitchY <= 185) {
			goodness += 25;
		}
		// Quality 2 needs a roll of 50 or more, quality 1 a roll of 25..49.
		int roll = rnd(100) + striker.battingSkill * 4 + difficulty() * 10 - goodness / 2;
		if (roll >= 50) {
			quality = 2;
		} else if (roll >= 25) {
			quality = 1;
		} else {
			quality = 0;
		}
		// the ball's line from the batsman's view: positive is his off side
		int line = (finalX - 320) * (striker.rightHanded ? -1 : 1);
		// A ball at the stumps is defended unless the roll reaches 60, even when well timed.
		if (offStumps <= 8 && roll < 60) {
			shot = 6;
		} else if (line > 12) {
			shot = rnd(3) == 0 ? 2 : 4;
		} else if (line < -12) {
			shot = rnd(3) == 0 ? 3 : 5;
		} else {
			shot = rnd(3) == 0 ? 1 : 0;
		}
		// The shot starts one frame before the ball arrives. resolveBall only rates timing when
		// the player bats.
		shotFrame = flightFrames - 1;
	}

	private void updateDelivery() {
		batsman.update();
		if (!released) {
			if (playerBats()) {
				moveBatsman();
			}
			pitchBowler.advance();
			// The ball's flight starts once the bowler's run-up frame has finished, from releaseX.
			if (pitchBowler.isFrameDone()) {
				released = true;
				releaseX = pitchBowler.getFrameLength();
				pitchBowler.startAnimation();
				flightFrame = 0;
			}
			return;
		}
		flightFrame++;
		placePitchBall();
		if (playerBats()) {
			// The player may still step aside until the ball arrives.
			if (flightFrame < flightFrames) {
				moveBatsman();
			}
			// Only the first shot key of a delivery counts.
			if (shot == -1) {
				for (int k = 0; k < SHOT_KEYS.length; k++) {
					if (CricketCanvas.wasPressed(SHOT_KEYS[k])) {
						shot = KEY_SHOTS[k];
						shotFrame = flightFrame;
						playShotAnimation();
						break;
					}
				}
			}
		} else if (flightFrame == shotFrame && shot != -1) {
			playShotAnimation();
		}
		// The ball is resolved exactly on the last flight frame.
		if (flightFrame == flightFrames) {
			resolveBall();
		}
	}

	private void playShotAnimation() {
		// side 0 plays animations 0-6, side 1 animations 27-33
		batsman.setAction(batsman.side == 0 ? shot : 27 + shot);
	}

	// the ball from the release to the pitch point, then on to the batsman
	private void placePitchBall() {
		// The ball pitches two thirds of the way through. With 16 frames it pitches on frame 10,
		// its height falling from 40 to 0.
		int pitchFrame = flightFrames * 2 / 3;
		if (flightFrame <= pitchFrame) {
			pitchBall.posX = releaseX + (pitchX - releaseX) * flightFrame / pitchFrame;
			pitchBall.posY = 215 + (pitchY - 215) * flightFrame / pitchFrame;
			pitchBall.height = 40 * (pitchFrame - flightFrame) / pitchFrame;
		} else {
			int n = flightFrames - pitchFrame;
			int u = flightFrame - pitchFrame;
			pitchBall.posX = pitchX + (finalX - pitchX) * u / n;
			pitchBall.posY = pitchY + (113 - pitchY) * u / n;
			// Division comes first: pitchY 165 gives (165 - 113) / 3 = 17, the height at the
			// batsman.
			pitchBall.height = (pitchY - 113) / 3 * u / n;
		}
	}

	// the ball reaches the batsman
	private void resolveBall() {
		if (playerBats()) {
			// 99 guarantees that no shot counts as a miss.
			int timing = shot == -1 ? 99 : Math.abs(shotFrame - flightFrames);
			// A ball more than 30 pixels from the batsman, or more than 3 frames off, is missed.
			// Within 1 frame is good; 2 or 3 frames is edged.
			if (Math.abs(finalX - batsman.x) > 30 || timing > 3) {
				quality = 0;
			} else if (timing <= 1) {
				quality = 2;
			} else {
				quality = 1;
			}
		}
		// The pitch marker can go down to 235, so a ball pitched below 215 never counts as hitting
		// the stumps.
		boolean onStumps = Math.abs(finalX - 320) <= 8 && pitchY <= 215;
		if (quality == 0) {
			if (Math.abs(finalX - 320) > 40) {
				finishBall(0, true, null, (byte) 0, MSG_WIDE, 4);
			} else if (onStumps) {
				// missed: LBW when the batsman stands in front of the stumps, else bowled
				if (Math.abs(batsman.x - 320) <= 10) {
					finishBall(0, false, striker, (byte) 2, MSG_LBW, 1);
				} else {
					finishBall(0, false, striker, (byte) 1, MSG_BOWLED, 1);
				}
			} else {
				keeperTakes();
				finishBall(0, false, null, (byte) 0, MSG_DOT, 0);
			}
		} else if (shot == 6) {
			// a defended ball is dead at the batsman's feet
			finishBall(0, false, null, (byte) 0, MSG_DOT, 0);
		} else if (quality == 1 && rnd(100) < catchChance(40)) {
			// Edged: on Hard with the player batting, the keeper holds 40 + 40 = 80 percent.
			keeperTakes();
			finishBall(0, false, striker, (byte) 5, MSG_CAUGHT, 1);
		} else {
			CricketCanvas.playSound(2);
			startFieldView();
		}
	}

	// the keeper takes the ball, reaching toward it
	private void keeperTakes() {
		keeper.setFrame(4);
		keeper.offsetX = finalX - 320;
		keeper.offsetY = 0;
	}

	// the chance in percent that a catch is held: the computer's fielders are safer the harder the
	// game
	private int catchChance(int base) {
		// With base 50, the computer's fielders hold 50 percent on Easy and 90 on Hard. The
		// player's fielders always hold 70.
		if (playerBats()) {
			return base + 20 * difficulty();
		}
		return base + 20;
	}

	// the hit: the ball's direction and speed from the shot, then the field view
	private void startFieldView() {
		ball = new Ball();
		ball.posX = KEEPER_END_X + 5;
		ball.posY = KEEPER_END_Y - 6;
		int d;
		if (quality == 1) {
			// an edge runs fine behind the wicket
			d = rnd(2) == 0 ? 7 : 9;
		} else {
			d = SHOT_DIRS[shot][rnd(2)];
		}
		// a left-handed batsman's off side is the other way
		if (!striker.rightHanded) {
			// For example, d 2 becomes 14; straight (0) and behind (8) stay unchanged.
			d = (16 - d) % 16;
		}
		boolean lofted = quality == 2 && SHOT_LOFTED[shot];
		int speed = lofted ? 20 : 22;
		// A good shot travels 200 + skill * 25 plus 0..299; an edge travels 60..179 at speed 10.
		int distance = 200 + striker.battingSkill * 25 + rnd(300);
		if (quality == 1) {
			speed = 10;
			distance = 60 + rnd(120);
		}
		// Steps per frame on each axis, at least 1. Speed 22 in direction 2 gives 15 and 15.
		int major = Math.max(1, Math.abs(speed * DIR_X[d] / 100));
		int minor = Math.max(1, Math.abs(speed * DIR_Y[d] / 100));
		ball.xStepScale = DIR_X[d] < 0 ? -1 : 1;
		ball.yStepScale = DIR_Y[d] < 0 ? -1 : 1;
		ball.stepsX = major;
		ball.stepsY = minor;
		// major must be the larger for the framePeriod divisor. Major 22, minor 1 and distance 300
		// give 300 / 22 = 13.
		if (major < minor) {
			int t = major;
			major = minor;
			minor = t;
		}
		if (lofted) {
			ball.bounceCount = 9;
			// Skill 4 and a roll of 100 give (50 + 100 + 100) / 20 = 12.
			ball.zVelocity = (50 + striker.battingSkill * 25 + rnd(250)) / speed;
			ball.framePeriod = 3;
		} else {
			ball.bounceCount = 0;
			ball.zVelocity = 0;
			// the ball rolls framePeriod frames between slowing steps, which sets how far it runs
			ball.framePeriod = Math.max(2, distance / (minor * major - minor * (minor - 1) / 2));
		}
		ball.simulateFlight();
		// the fielder nearest to where the ball will be chases it
		int tx = lofted ? ball.prevX : ball.curX;
		int ty = lofted ? ball.prevY : ball.curY;
		chaser = 0;
		// Fielders go back to their home positions first, so the chaser is chosen from there.
		placeFielders();
		for (int i = 0; i < fielders.length; i++) {
			fielders[i].setFrame(0);
			// Strict < keeps the lowest index on a tie.
			if (distance2(fielders[i].posX, fielders[i].posY, tx, ty) < distance2(fielders[chaser].posX, fielders[chaser].posY, tx, ty)) {
				chaser = i;
			}
		}
		holder = -1;
		catching = false;
		catchTried = false;
		throwEnd = -1;
		running = false;
		completedRuns = 0;
		// Both runners start at their own crease, not running.
		arrived = new boolean[]{true, true};
		runnerEnd = new int[]{0, 1};
		runnerPlayer = new Player[]{striker, nonStriker};
		runners[0].x = KEEPER_END_X;
		runners[0].y = KEEPER_END_Y;
		runners[1].x = BOWLER_END_X;
		runners[1].y = BOWLER_END_Y;
		runners[0].setFrame(0);
		runners[1].setFrame(0);
		fieldBowler.x = fieldBowler.originX;
		fieldBowler.y = fieldBowler.originY;
		keeperView.setFrame(0);
		placeCamera();
		state = 7;
	}

	private static int distance2(int x1, int y1, int x2, int y2) {
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
	}

	// the run animation 0-7 for a direction: 0 east, then clockwise
	private static int direction(int dx, int dy) {
		int ax = Math.abs(dx);
		int ay = Math.abs(dy);
		// An axis more than twice the other gives a straight direction. (10, 3) gives 0 and (10,
		// 6) gives 1; y grows downward.
		if (ax > ay * 2) {
			return dx > 0 ? 0 : 4;
		}
		if (ay > ax * 2) {
			return dy > 0 ? 2 : 6;
		}
		if (dx > 0) {
			return dy > 0 ? 1 : 7;
		}
		return dy > 0 ? 3 : 5;
	}

	private void updateField() {
		if (holder == -1 && !catching) {
			// The ball moves only while no one holds it and no catch is under way. A ball not
			// thrown that reaches a map cell >= 0 (34-pixel tiles, clamped to the 24 by 46 map)
			// ends at the boundary.
			if (ball.thrown) {
				// updateMotion is true on every frame: the throw ends at its target
				if (ball.updateMotion() && ball.posX == throwX && ball.posY == throwY) {
					ballAtEnd();
					return;
				}
			} else if (ball.updateMotion() && map[Math.max(0, Math.min(23, ball.posY / 34))][Math.max(0, Math.min(45, ball.posX / 34))] >= 0) {
				// a boundary: six if the ball has not touched the ground
				if (!ball.inAir) {
					finishBall(6, false, null, (byte) 0, MSG_SIX, 3);
				} else {
					finishBall(4, false, null, (byte) 0, MSG_FOUR, 2);
				}
				return;
			}
		}
		if (!ball.thrown) {
			updateFielders();
			// A catch can end the ball inside updateFielders; the field view then stops.
			if (state != 7) {
				return;
			}
		}
		updateRunners();
		if (state != 7) {
			return;
		}
		fieldBowler.update();
		placeCamera();
	}

	private void updateFielders() {
		if (catching) {
			// During a catch the ball follows the fielder. He is out on the action frame (status
			// 4).
			Fielder f = fielders[holder];
			f.updateAnimation();
			ball.posX = f.posX;
			ball.posY = f.posY;
			if (f.isActionFrame()) {
				finishBall(0, false, striker, (byte) 4, MSG_CAUGHT, 1);
			}
			return;
		}
		if (holder != -1) {
			// the pick-up and throw
			Fielder f = fielders[holder];
			f.updateAnimation();
			ball.posX = f.posX;
			ball.posY = f.posY;
			// The ball is held at height 10 until the throw.
			ball.height = 10;
			if (f.isActionFrame()) {
				throwBall();
			}
			return;
		}
		Fielder f = fielders[chaser];
		int tx = ball.posX;
		int ty = ball.posY;
		if (!ball.inAir && ball.bounceCount > 0) {
			// under a lofted ball the chaser runs to where it lands
			tx = ball.prevX;
			ty = ball.prevY;
		}
		int run = direction(tx - f.posX, ty - f.posY);
		// The frame is set only when the direction changes.
		if (f.frame != run) {
			f.setFrame(run);
		}
		f.moveToward(tx, ty);
		f.updateAnimation();
		// moveToward stops within 13 pixels of its target on each axis, so a fielder within 20
		// pixels reaches the ball
		for (int i = 0; i < fielders.length; i++) {
			f = fielders[i];
			if (distance2(f.posX, f.posY, ball.posX, ball.posY) < 20 * 20) {
				int d = direction(ball.posX - f.posX, ball.posY - f.posY);
				// Only one catch is tried per ball, and only while the ball is below 50.
				if (!ball.inAir && ball.bounceCount > 0 && ball.height < 50 && !catchTried) {
					catchTried = true;
					if (rnd(100) < catchChance(50)) {
						catching = true;
						holder = i;
						f.setFrame(8 + d);
						return;
					}
					// dropped: the ball falls dead beside him
					ball.bounceCount = 0;
					// With bounceCount 0, the next frame's pass takes the pick-up branch instead
					// of trying another catch.
					ball.inAir = true;
					ball.stepsX = 1;
					ball.stepsY = 1;
				} else if (ball.inAir || ball.bounceCount == 0) {
					holder = i;
					// Zero steps stop the ball while the fielder picks it up.
					ball.stepsX = 0;
					ball.stepsY = 0;
					// The pick-up frames are 24 + d and the catch frames 8 + d, with the same
					// direction order.
					f.setFrame(24 + d);
					return;
				}
			}
		}
	}

	// the throw goes to the end a running batsman is farthest from, else to the keeper
	private void throwBall() {
		throwEnd = 0;
		if (running) {
			// Starting at -1, any runner still running wins. If both have arrived, throwEnd stays
			// at the keeper's end.
			int worst = -1;
			for (int r = 0; r < 2; r++) {
				int ex = runnerEnd[r] == 0 ? KEEPER_END_X : BOWLER_END_X;
				int gap = Math.abs(runners[r].x - ex);
				// On equal gaps the first runner's end is kept.
				if (!arrived[r] && gap > worst) {
					worst = gap;
					throwEnd = runnerEnd[r];
				}
			}
		}
		int tx = throwEnd == 0 ? keeperView.x : fieldBowler.x;
		int ty = throwEnd == 0 ? keeperView.y : fieldBowler.y;
		// Ball.throwTo keeps the last steps, none on a new ball, when both distances are equal
		if (Math.abs(ball.posX - tx) == Math.abs(ball.posY - ty)) {
			tx++;
		}
		throwX = tx;
		throwY = ty;
		ball.throwTo(tx, ty, 10);
		if (throwEnd == 0) {
			keeperView.setFrame(1);
		}
		// With holder -1 and ball.thrown, updateField moves the throw.
		holder = -1;
	}

	// the throw has come in: a batsman short of that end's crease is run out
	private void ballAtEnd() {
		for (int r = 0; r < 2; r++) {
			// Only a runner still heading to the end the throw reached is out. The runs completed
			// before this still count.
			if (running && !arrived[r] && runnerEnd[r] == throwEnd) {
				finishBall(completedRuns, false, runnerPlayer[r], (byte) 3, MSG_RUN_OUT, 1);
				return;
			}
		}
		// With runs, MSG_DOT shows "N Runs" instead of "No Run".
		finishBall(completedRuns, false, null, (byte) 0, MSG_DOT, 0);
	}

	private void updateRunners() {
		if (!running) {
			boolean call;
			if (playerBats()) {
				// Each run needs a fresh FIRE or 5, given only once both runners have arrived.
				call = CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096);
			} else {
				// the computer runs while the ball is far from its fielder
				call = holder == -1 && !catching && !ball.thrown
						&& distance2(fielders[chaser].posX, fielders[chaser].posY, ball.posX, ball.posY) > 160 * 160;
			}
			if (call) {
				running = true;
				for (int r = 0; r < 2; r++) {
					// Each run sends both runners to the other end.
					runnerEnd[r] = 1 - runnerEnd[r];
					arrived[r] = false;
					runners[r].setFrame(1);
				}
			}
			return;
		}
		for (int r = 0; r < 2; r++) {
			if (!arrived[r]) {
				runners[r].update();
				if (runnerEnd[r] == 0) {
					arrived[r] = runners[r].moveTowards(KEEPER_END_X, KEEPER_END_Y);
				} else {
					arrived[r] = runners[r].moveTowards(BOWLER_END_X, BOWLER_END_Y);
				}
				if (arrived[r]) {
					runners[r].setFrame(0);
				}
			}
		}
		if (arrived[0] && arrived[1]) {
			running = false;
			// A run counts only once both runners have arrived.
			completedRuns++;
		}
	}

	private void placeCamera() {
		// The field is 46 * 34 = 1564 by 24 * 34 = 816. The 640 by 360 view is centred on the ball
		// and kept inside it.
		cameraX = Math.max(0, Math.min(1564 - 640, ball.posX - 320));
		cameraY = Math.max(0, Math.min(816 - 360, ball.posY - 180));
		ground.setOffset(-cameraX, -cameraY);
	}

	// the ball is over: the score, the batsman's and the bowler's figures, the wicket
	private void finishBall(int runs, boolean wide, Player out, byte status, int msg, int signal) {
		Innings inn = innings();
		if (wide) {
			// A wide adds no ball, so it never ends an over, and the striker faces again.
			inn.extras++;
			bowler.addRuns(1);
		} else {
			inn.balls++;
			striker.addBallFaced();
			bowler.ballsBowled++;
			// The runs before this ball show whether 50 or 100 was passed on it.
			int before = striker.runsScored;
			inn.runs += runs;
			striker.runsScored += runs;
			bowler.addRuns(runs);
			// the fewest balls a home batsman needed for fifty and for a hundred
			if (isHome(striker)) {
				// 0 means no fifty yet in this match.
				if (before < 50 && striker.runsScored >= 50 && (fastestFifty == 0 || striker.ballsFaced < fastestFifty)) {
					fastestFifty = striker.ballsFaced;
				}
				if (before < 100 && striker.runsScored >= 100 && (fastestHundred == 0 || striker.ballsFaced < fastestHundred)) {
					fastestHundred = striker.ballsFaced;
				}
			}
		}
		wicketFell = out != null;
		if (out != null) {
			match.takeWicket(out, bowler, status);
			// A run-out may remove either batsman.
			if (out == striker) {
				striker = null;
			} else {
				nonStriker = null;
			}
			CricketCanvas.playSound(1);
			CricketCanvas.vibrate(300);
		} else if (msg == MSG_FOUR || msg == MSG_SIX) {
			CricketCanvas.playSound(1);
		}
		// odd runs swap the strike
		if ((runs & 1) == 1) {
			// After a wicket the empty place swaps too. A single off the sixth ball, with the swap
			// in changeEnds, leaves the same batsman on strike.
			Player t = striker;
			striker = nonStriker;
			nonStriker = t;
		}
		// Balls 6, 12 and so on end an over.
		overPending = !wide && inn.balls % 6 == 0;
		message = msg;
		messageFrames = 0;
		if (msg == MSG_DOT) {
			resultText = runs == 0 ? "No Run" : runs + (runs == 1 ? " Run" : " Runs");
		} else if (out != null) {
			resultText = "OUT " + MESSAGES[msg];
		} else {
			resultText = MESSAGES[msg];
		}
		umpire.setFrame(signal);
		batsman.setAction(batsman.side == 0 ? 24 : 51);
		state = 8;
	}

	private boolean isHome(Player p) {
		for (int i = 0; i < home.length; i++) {
			if (home[i] == p) {
				return true;
			}
		}
		return false;
	}

	// after each ball: innings over, a wicket, the end of an over, else the next ball
	private void afterBall() {
		// The innings end is checked first, so a wicket or an over on the last ball goes straight
		// to the scorecard.
		if (match.isInningsOver()) {
			match.resetFocus();
			state = 9;
		} else if (wicketFell) {
			// State 1 brings in a batsman and then handles overPending.
			state = 1;
		} else if (overPending) {
			overPending = false;
			changeEnds();
		} else {
			startBall();
		}
	}

	// the batsmen change ends and the next bowler is chosen
	private void changeEnds() {
		Player t = striker;
		striker = nonStriker;
		nonStriker = t;
		state = 2;
	}

	private void finishMatch() {
		// 1 is a win, 0 a tie, and anything else a loss.
		int result = match.compareScores();
		matchWon = result == 1;
		matchTied = result == 0;
		matchFinished = true;
		message = matchWon ? MSG_WON : (matchTied ? MSG_TIED : MSG_LOST);
		writeStats();
	}

	// the home side's figures into the Stats records
	private void writeStats() {
		// Offsets from statsStart: 0 hundreds, 1 fifties, 2 wickets, 3 fastest fifty, 4 fastest
		// hundred, 5 five-wicket hauls, 6 wins, 7 losses, 10 highest score, 11 best wickets, 12
		// runs of that best. 8 and 9 are not written here.
		String[] records = RmsStorage.readRecords(RmsStorage.recordStoreName);
		int start = Config.statsStart;
		int hundreds = 0;
		int fifties = 0;
		int wickets = 0;
		int fiveWickets = 0;
		int highest = Integer.parseInt(records[start + 10]);
		int bestWickets = Integer.parseInt(records[start + 11]);
		int bestRuns = Integer.parseInt(records[start + 12]);
		for (int i = 0; i < home.length; i++) {
			Player p = home[i];
			// A hundred is not counted as a fifty too.
			if (p.runsScored >= 100) {
				hundreds++;
			} else if (p.runsScored >= 50) {
				fifties++;
			}
			if (p.runsScored > highest) {
				highest = p.runsScored;
			}
			wickets += p.wicketsTaken;
			if (p.wicketsTaken >= 5) {
				fiveWickets++;
			}
			// most wickets, then fewest runs
			if (p.ballsBowled > 0 && (p.wicketsTaken > bestWickets || (p.wicketsTaken == bestWickets && p.wicketsTaken > 0 && p.runsConceded < bestRuns))) {
				// Equal wickets replace the record only with fewer runs and at least one wicket.
				bestWickets = p.wicketsTaken;
				bestRuns = p.runsConceded;
			}
		}
		records[start] = "" + (Integer.parseInt(records[start]) + hundreds);
		records[start + 1] = "" + (Integer.parseInt(records[start + 1]) + fifties);
		records[start + 2] = "" + (Integer.parseInt(records[start + 2]) + wickets);
		int record = Integer.parseInt(records[start + 3]);
		// A stored 0 means no record yet.
		if (fastestFifty > 0 && (record == 0 || fastestFifty < record)) {
			records[start + 3] = "" + fastestFifty;
		}
		record = Integer.parseInt(records[start + 4]);
		if (fastestHundred > 0 && (record == 0 || fastestHundred < record)) {
			records[start + 4] = "" + fastestHundred;
		}
		records[start + 5] = "" + (Integer.parseInt(records[start + 5]) + fiveWickets);
		// A tie counts as neither a win nor a loss.
		if (matchWon) {
			records[start + 6] = "" + (Integer.parseInt(records[start + 6]) + 1);
		} else if (!matchTied) {
			records[start + 7] = "" + (Integer.parseInt(records[start + 7]) + 1);
		}
		records[start + 10] = "" + highest;
		records[start + 11] = "" + bestWickets;
		records[start + 12] = "" + bestRuns;
		RmsStorage.writeRecords(RmsStorage.recordStoreName, records);
	}

	private void updateFieldSetting() {
		if (CricketCanvas.wasPressed(1) || CricketCanvas.wasPressed(2048)) {
			// Adding length - 1 keeps the value from going negative, since Java's % keeps the
			// sign.
			newStrategy = (newStrategy + StrategyTables.strategyNames.length - 1) % StrategyTables.strategyNames.length;
		} else if (CricketCanvas.wasPressed(2) || CricketCanvas.wasPressed(8192)) {
			newStrategy = (newStrategy + 1) % StrategyTables.strategyNames.length;
		} else if (CricketCanvas.wasPressed(4) || CricketCanvas.wasPressed(512)) {
			// Adding 3 steps back through the four variants without going negative.
			newVariant = (newVariant + 3) % 4;
		} else if (CricketCanvas.wasPressed(8) || CricketCanvas.wasPressed(32768)) {
			newVariant = (newVariant + 1) % 4;
		} else if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096) || CricketCanvas.wasPressed(32)
				|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
			// The new field applies only on confirm. The right soft key leaves the old one in
			// place.
			fieldStrategy = newStrategy;
			fieldVariant = newVariant;
			placeFielders();
			state = 3;
		} else if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
			state = 3;
		}
	}

	private boolean updatePause() {
		int choose = -1;
		if (CricketCanvas.pointerX != -1) {
			// the first tap selects a row, a tap on the selected row confirms it
			int rowY = 115;
			// Rows start at y 115, each one 25 plus a font height below the last.
			int width = menuSheet.getFrameWidth(2);
			int height = menuSheet.getFrameHeight(2);
			for (int row = 0; row < PAUSE_ITEMS.length; row++) {
				if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), rowY - (height >> 1), width, height)) {
					if (row == pauseIndex) {
						choose = row;
					}
					pauseIndex = row;
				}
				rowY += 25 + CricketCanvas.font.getHeight();
			}
		}
		if (CricketCanvas.wasPressed(4) || CricketCanvas.wasPressed(512)) {
			// Wraps from the first item to the last.
			pauseIndex = (pauseIndex + PAUSE_ITEMS.length - 1) % PAUSE_ITEMS.length;
		} else if (CricketCanvas.wasPressed(8) || CricketCanvas.wasPressed(32768)) {
			pauseIndex = (pauseIndex + 1) % PAUSE_ITEMS.length;
		} else if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096) || CricketCanvas.wasPressed(32)
				|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
			choose = pauseIndex;
		}
		if (choose == 0) {
			state = resumeState;
		} else if (choose == 1) {
			match.resetFocus();
			state = 19;
		} else if (choose == 2) {
			matchFinished = false;
			return false;
		}
		return true;
	}

	// draws the current state
	public final void render(Graphics g) {
		switch (state) {
		case 0:
			if (loadingImage != null && patchImage != null) {
				GameUtil.drawLoading(g, Math.min(10, loadStep), loadingImage, patchImage);
			}
			break;
		case 1:
			if (playerBats() && !practice) {
				GameUtil.fillBackground(g);
				innings().drawBatterSelect(g);
			} else {
				drawPitch(g);
			}
			break;
		case 2:
			if (!playerBats() && !practice) {
				GameUtil.fillBackground(g);
				innings().drawBowlerSelect(g, maxOvers);
			} else {
				drawPitch(g);
			}
			break;
		case 3:
		case 6:
		case 8:
			drawPitch(g);
			break;
		case 7:
			drawField(g);
			break;
		case 9:
		case 19:
			GameUtil.fillBackground(g);
			match.paint(g);
			break;
		case 10:
			drawResult(g);
			break;
		case 11:
			drawFieldSetting(g);
			break;
		case 18:
			GameUtil.fillBackground(g);
			GameUtil.tileRegion(g, new int[]{0, 0, 640, 360}, patchImage);
			menuSheet.drawFrame(g, 0, 0, 0);
			CricketCanvas.font.setStyle(0);
			CricketCanvas.font.drawString(g, "Paused", 25, 50, 6);
			CricketCanvas.drawMenuList(g, PAUSE_ITEMS, pauseIndex, menuSheet);
			CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, "");
			break;
		}
	}

	private void drawScore(Graphics g) {
		CricketCanvas.smallFont.setStyle(0);
		// True when the home side bats this innings.
		String side = homeBatsFirst == (Match.currentInnings == 0) ? match.homeName : match.awayName;
		Innings inn = innings();
		// For example, 14 balls show as overs 2.2.
		String score = side + " " + match.getTotalScore(-1) + "/" + inn.wickets + "  Overs " + inn.balls / 6 + "." + inn.balls % 6;
		if (Match.currentInnings == 1) {
			// The chase needs one more than the first innings total.
			score = score + "  Target " + (match.getTotalScore(0) + 1);
		}
		CricketCanvas.smallFont.drawString(g, score, 10, 5, Graphics.TOP | Graphics.LEFT);
		if (striker != null) {
			CricketCanvas.smallFont.drawString(g, striker.shortName() + " " + striker.runsScored + "(" + striker.ballsFaced + ")*", 10, 25, Graphics.TOP | Graphics.LEFT);
		}
		if (bowler != null) {
			CricketCanvas.smallFont.drawString(g, bowler.shortName() + " " + bowler.wicketsTaken + "-" + bowler.runsConceded, 630, 25, Graphics.TOP | Graphics.RIGHT);
		}
	}

	private void drawPitch(Graphics g) {
		g.drawImage(pitchImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (keeper.frame == 4) {
			keeper.drawCatch(g);
		} else if (state == 6) {
			keeper.drawReady(g);
		} else {
			keeper.drawIdle(g);
		}
		batsman.paint(g);
		if (state == 6 && released) {
			pitchBall.draw(g);
		}
		if (state == 3 && !playerBats()) {
			drawBowlingControls(g);
		}
		pitchBowler.draw(g);
		umpire.draw(g);
		drawScore(g);
		if (state == 8 && message != MSG_DOT) {
			messageSheet.drawFrame(g, message, 320, 180);
		}
		if (state == 8) {
			CricketCanvas.font.setStyle(0);
			CricketCanvas.font.drawString(g, resultText, 320, 180, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (state == 3 && !playerBats() && bowlStep == 0) {
			CricketCanvas.drawSoftKeys(g, "Field", "IGM");
		} else {
			CricketCanvas.drawSoftKeys(g, "", "IGM");
		}
	}

	// the pitch marker, the speed bar and the spin needle
	private void drawBowlingControls(Graphics g) {
		g.setColor(0xff0000);
		g.drawRect(pitchX - 6, pitchY - 3, 12, 6);
		if (bowlStep >= 1) {
			g.setColor(0x000000);
			g.drawRect(590, 120, 20, 150);
			g.setColor(0xffff00);
			// A speed of 100 fills the 150-pixel bar; 60 fills 90.
			int h = 150 * speedValue / 100;
			g.fillRect(591, 270 - h, 19, h);
		}
		if (bowlStep == 2) {
			g.setColor(0x000000);
			// The needle tip swings 30 pixels either side.
			g.drawLine(560, 320, 560 + spinValue * 3, 290);
		}
		CricketCanvas.smallFont.setStyle(0);
		String step = bowlStep == 0 ? "Pitch Position" : (bowlStep == 1 ? "Set Speed" : "Set Spin");
		CricketCanvas.smallFont.drawString(g, step, 320, 330, Graphics.HCENTER | Graphics.VCENTER);
	}

	private void drawField(Graphics g) {
		ground.drawTiles(g, map, 0, 0);
		// Field objects are drawn in field coordinates. The translation is undone before the score
		// is drawn.
		g.translate(-cameraX, -cameraY);
		g.setColor(0xd8c890);
		// The pitch strip runs from crease to crease with 10 pixels beyond each.
		g.fillRect(KEEPER_END_X - 10, KEEPER_END_Y - 14, BOWLER_END_X - KEEPER_END_X + 20, 20);
		KeeperView.sprite.drawAnimation(g, keeperView.frame, keeperView.x, keeperView.y);
		BowlerView.sprite.drawAnimation(g, fieldBowler.frame, fieldBowler.x, fieldBowler.y);
		for (int r = 0; r < 2; r++) {
			Runner.sprite.drawAnimation(g, runners[r].frame, runners[r].x, runners[r].y);
		}
		for (int i = 0; i < fielders.length; i++) {
			fielders[i].draw(g);
		}
		ball.draw(g);
		g.translate(cameraX, cameraY);
		drawScore(g);
		CricketCanvas.smallFont.drawString(g, "Runs " + completedRuns, 320, 330, Graphics.HCENTER | Graphics.VCENTER);
		CricketCanvas.drawSoftKeys(g, "", "IGM");
	}

	private void drawFieldSetting(Graphics g) {
		GameUtil.fillBackground(g);
		GameUtil.tileRegion(g, new int[]{0, 0, 640, 360}, patchImage);
		CricketCanvas.font.setStyle(0);
		CricketCanvas.font.drawString(g, "Field Setting", 320, 30, Graphics.HCENTER | Graphics.VCENTER);
		CricketCanvas.font.drawString(g, StrategyTables.strategyNames[newStrategy], 320, 60, Graphics.HCENTER | Graphics.VCENTER);
		CricketCanvas.smallFont.setStyle(0);
		CricketCanvas.smallFont.drawString(g, "Variant " + (newVariant + 1), 320, 300, Graphics.HCENTER | Graphics.VCENTER);
		// the small field plan: the nine positions of the chosen variant
		g.setColor(0x2f8f2f);
		g.fillArc(220, 90, 200, 200, 0, 360);
		g.setColor(0xd8c890);
		g.fillRect(314, 170, 12, 40);
		g.setColor(0xffffff);
		for (int i = 0; i < 9; i++) {
			int p = StrategyTables.strategyTable[newStrategy][newVariant][i] - 1;
			g.fillRect(220 + StrategyTables.planX[p] - 3, 90 + StrategyTables.planY[p] - 3, 6, 6);
		}
		CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
	}

	private void drawResult(Graphics g) {
		GameUtil.fillBackground(g);
		GameUtil.tileRegion(g, new int[]{0, 0, 640, 360}, patchImage);
		messageSheet.drawFrame(g, message, 320, 120);
		CricketCanvas.font.setStyle(0);
		CricketCanvas.font.drawString(g, MESSAGES[message], 320, 120, Graphics.HCENTER | Graphics.VCENTER);
		// The home side's innings is 0 when it batted first.
		int homeInnings = homeBatsFirst ? 0 : 1;
		CricketCanvas.smallFont.setStyle(0);
		CricketCanvas.smallFont.drawString(g, match.homeName + " " + match.getTotalScore(homeInnings) + "/" + match.getWickets(homeInnings),
				320, 190, Graphics.HCENTER | Graphics.VCENTER);
		CricketCanvas.smallFont.drawString(g, match.awayName + " " + match.getTotalScore(1 - homeInnings) + "/" + match.getWickets(1 - homeInnings),
				320, 220, Graphics.HCENTER | Graphics.VCENTER);
		CricketCanvas.smallFont.drawString(g, "Press Any Key", 320, 300, Graphics.HCENTER | Graphics.VCENTER);
	}
}
