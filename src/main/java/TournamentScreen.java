/*
 * Runs the screens of a cricket tournament as a state machine that is driven each frame by update
 * and render. The screens are a staged loading screen, a Play/Fixtures/Standings/Exit menu, squad
 * picking, the coin toss, the match itself, standings, fixtures, a versus screen and the final
 * result. update reads key and pointer input from CricketCanvas and changes state, and on the
 * first frame of a state (initStep == -1) it loads what that state draws; render then draws each
 * state from those resources. In the group mode, matches without the user are simulated from team
 * ratings into teamStats and fixtures, and the top four of each group go on to a three-round
 * knockout. A separate bracket mode plays four rounds against randomly drawn opponents. Both modes
 * save and restore their progress through RmsStorage string records.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Progress fields are static, so they outlive an instance; the constructor resets only gameMode,
 * matchIndex, lastSimulatedMatch and userTeamId among them, and the rest are rebuilt by
 * loadResources or read back from the save.
 */
public final class TournamentScreen {
	/**
	 * Current screen: 0 menu, 1 bracket home, 2 squad selection, 3 toss, 4 loading, 5 match, 6
	 * standings, 7 versus, 8 final result, 10 fixtures. Both update and render switch on it.
	 */
	private int state = -1;
	/**
	 * -1 means the current state has not run its setup yet. Setup raises it to 0, and every state
	 * change sets it back to -1 so the next state sets itself up. State 4 never raises it, so its
	 * loading frames run while it stays -1.
	 */
	private int initStep = -1;
	/**
	 * Branches test 2 for the group tournament (teamStats, fixtures, knockout), 1 for the
	 * four-round bracket, and 3 for the path whose toss screen is titled Practice.
	 */
	private static int gameMode;
	private SpriteSheet menuSheet;
	private Image loadingImage;
	private Image patchImage;
	private Image whitePatchImage;
	/**
	 * Counter wrapped to 0..9 at the end of update; loadResources uses its value to spread loading
	 * over separate frames, and state changes reset it to 0.
	 */
	private byte frameTick;
	private boolean interactive;
	/**
	 * Touch rectangles as {x, y, width, height}: each is a sprite frame's rectangle shifted to
	 * where the frame is drawn, with 20 added to width and height. Their meaning differs by
	 * screen, so each screen's setup rebuilds them.
	 */
	private int[][] buttonBounds;
	/**
	 * Per group and team slot: [0] team id, [1] played, [2] won, [3] lost, [4] tied; points are
	 * won * 3 + tied. Slot order follows Difficulty.groupTeams, so groupMatches entries index it
	 * directly.
	 */
	public static int[][][] teamStats;
	/**
	 * In the group mode, values below groupMatches.length are group rounds and the next three are
	 * knockout rounds, so groupMatches.length + 3 means the tournament is over. In the bracket
	 * mode it is the bracket row in play, and 4 means every round was won.
	 */
	private static int matchIndex;
	/**
	 * Group index (0 or 1) holding the user's team, set while teamStats is built or read back from
	 * the save.
	 */
	public static int userSide;
	/**
	 * The matchIndex whose computer matches were already simulated. Play compares it with
	 * matchIndex, so returning from the versus screen and pressing Play again keeps the same
	 * opponent without simulating again.
	 */
	private static int lastSimulatedMatch;
	/**
	 * Teams still in the knockout. At first there are eight: group 0's top four in slots 0..3 and
	 * group 1's in 4..7. simulateKnockoutRound halves the list each round.
	 */
	private int[] knockoutTeams;
	/**
	 * The user's opponent in each of the three knockout rounds, -1 until that round is drawn; the
	 * knockout standings page lists it.
	 */
	public static int[] knockoutOpponents;
	/**
	 * One row per match, {team, team, winner or -1}. Group round i of group g is row i * 2 + g,
	 * and each knockout round appends its rows after these.
	 */
	public static int[][] fixtures;
	/**
	 * Picks between the champions picture and the losing picture in state 8.
	 */
	private boolean userWon;
	/**
	 * When true, the first menu or bracket-home setup reads the saved tournament, then clears this
	 * flag so later visits keep the data in memory.
	 */
	private boolean needsLoad;
	/**
	 * Bracket mode: one row per round, {opponent id, result}, where result is -1 for unplayed, 2
	 * for won and 3 for lost.
	 */
	public static int[][] bracket;
	private MapData matchScreen;
	private static Player[] homeSquad;
	private static Player[] awaySquad;
	/**
	 * The squad being edited, loaded for the user's team in state 2: the first 11 entries are the
	 * playing XI and the rest are reserves. reloadSquads then reuses the array for the opponent's
	 * list.
	 */
	private static Player[] playerSquad;
	private SpriteSheet selectionSheet;
	private SpriteSheet keySheet;
	/**
	 * Squad row marked for a swap, or -1 when no row is marked.
	 */
	private int swapIndex = -1;
	/**
	 * Squad row pitch in pixels: the height of frame 2 plus a 2-pixel gap.
	 */
	private int rowHeight;
	private byte blinkTick;
	/**
	 * Highlighted option on the toss screen: 0 is Heads or BAT, 1 is Tails or BOWL, depending on
	 * the phase.
	 */
	private static int tossChoice = 0;
	/**
	 * True while heads or tails is being picked; false once the bat/bowl step or the opponent's
	 * decision is shown.
	 */
	private boolean tossPhase;
	private boolean wonToss;
	private String opponentName;
	/**
	 * Seen from the user's side: true means the user bats first. After a lost toss, false is shown
	 * as the opponent electing to bat.
	 */
	private boolean batFirst = false;
	/**
	 * Highlighted squad row in state 2 and first visible fixture row in state 10.
	 */
	private int scrollOffset;
	private Image splashImage;
	private static int userTeamId;
	private static int opponentTeamId;
	private SpriteSheet flagSheet;
	private String[] teamNames;
	private int optionCount;
	/**
	 * fixtures row of the user's current knockout match. simulateKnockoutRound sets it, and it is
	 * saved with the tournament.
	 */
	private int userFixtureIndex = 0;
	/**
	 * Menu item in state 0, and the standings page in state 6 (0 group A, 1 group B, 2 knockout).
	 */
	private int selectedIndex = 0;
	/**
	 * Holds the same String objects as playLabel and the other label fields. The menu compares
	 * entries with ==, so these references must not be replaced separately.
	 */
	private static String[] menuLabels;
	private String playLabel;
	private String fixturesLabel;
	private String standingsLabel;
	private String exitLabel;
	private Image resultImage;
	private Image tryAgainImage;
	private SpriteSheet messageSheet;
	private int resultImageHeight;

	/**
	 * Records the arguments and loads the three images that the loading screen uses. It resets
	 * progress and starts in state 4, so loadResources builds everything else over the next
	 * frames.
	 */
	public TournamentScreen(int mode, int userTeam, boolean needsLoad) {
		userWon = false;
		interactive = true;
		gameMode = mode;
		loadingImage = Batsman.loadImage("/loading.png");
		patchImage = Batsman.loadImage("/patch.png");
		whitePatchImage = Batsman.loadImage("/whitepatch.png");
		frameTick = 0;
		matchIndex = 0;
		lastSimulatedMatch = -1;
		userTeamId = userTeam;
		knockoutTeams = new int[8];
		initStep = -1;
		this.needsLoad = needsLoad;
		state = 4;
	}

	/**
	 * Runs one frame of the current state. Returns false when the user leaves the tournament
	 * screens (Exit, back from the menu or bracket home, or back from the result), and true
	 * otherwise.
	 */
	public final boolean update() {
		switch (state) {
		case 0:
			if (initStep == -1) {
				selectedIndex = 0;
				GameUtil.loadStrings("/STR_ID.bin");
				playLabel = GameUtil.getString(43);
				fixturesLabel = GameUtil.getString(58);
				standingsLabel = GameUtil.getString(59);
				exitLabel = GameUtil.getString(19);
				menuLabels = new String[] { playLabel, fixturesLabel, standingsLabel, exitLabel };
				if (needsLoad) {
					String[] strData;
					int iData;
					int j;
					// A save is applied only when the record store returns data whose first entry
					// is not "-1"; otherwise the fresh tables that loadResources just built are
					// kept.
					if ((strData = RmsStorage.readRecords(RmsStorage.recordStoreName)) != null) {
						if (!strData[0].equals("-1")) {
							// Entries 0..5 are single progress values, and entries from 6 up to
							// Config.RMS_FIXTURES - 1 hold one team each, in the layout that
							// saveState writes.
							for (int i = 0; i < Config.RMS_FIXTURES; i++) {
								System.out.println("````````````` strData[i]:" + strData[i]);
								if (i == 0)
									matchIndex = Integer.parseInt(strData[i]);
								else if (i == 1)
									lastSimulatedMatch = Integer.parseInt(strData[i]);
								else if (i == 2)
									userTeamId = Integer.parseInt(strData[i]);
								else if (i == 3)
									userSide = Integer.parseInt(strData[i]);
								else if (i == 4)
									MenuScreen.selectedOption = Integer.parseInt(strData[i]);
								else if (i == 5)
									MenuScreen.selectedDifficulty = Integer.parseInt(strData[i]);
								else if (i >= 6) {
									// Team entries run group by group. With four teams per group,
									// entry 11 gives k = 5, which is group 5 / 4 = 1 and slot 5 %
									// 4 = 1.
									int k = i - 6;
									System.out.println("k: " + k + " (" + i + ") " + strData[i]);
									int start = 0;
									int end = strData[i].indexOf('^', 0);
									// Field 0 is not saved; the team ids stay as loadResources set
									// them from Difficulty.groupTeams. Every value ends with '^',
									// so end always points at the current value's terminator.
									for (j = 1; j < teamStats[0][0].length; j++) {
										iData = Integer.parseInt(strData[i].substring(start, end));
										teamStats[k / Difficulty.groupTeams[0].length][k
												% Difficulty.groupTeams[0].length][j] = iData;
										start = end + 1;
										end = strData[i].indexOf('^', start);
									}
								}
							}
							// The fixtures entry starts with its row count and then holds three
							// values per row. The array is sized from that count because knockout
							// rounds may have added rows.
							int start = 0;
							int end = strData[Config.RMS_FIXTURES].indexOf('^', 0);
							int numRows = Integer.parseInt(strData[Config.RMS_FIXTURES].substring(0, end));
							start = end + 1;
							end = strData[Config.RMS_FIXTURES].indexOf('^', start);
							fixtures = new int[numRows][3];
							for (int i = 0; i < fixtures.length; i++) {
								for (j = 0; j < fixtures[0].length; j++) {
									iData = Integer.parseInt(strData[Config.RMS_FIXTURES].substring(start, end));
									System.out.println("iData:" + iData);
									fixtures[i][j] = iData;
									start = end + 1;
									end = strData[Config.RMS_FIXTURES].indexOf('^', start);
								}
							}
							start = 0;
							// Same count-then-values format for the knockout teams still in, whose
							// count halves each round.
							end = strData[Config.RMS_KNOCKOUT_TEAMS].indexOf('^', 0);
							int size = Integer.parseInt(strData[Config.RMS_KNOCKOUT_TEAMS].substring(0, end));
							start = end + 1;
							end = strData[Config.RMS_KNOCKOUT_TEAMS].indexOf('^', start);
							knockoutTeams = new int[size];
							for (j = 0; j < knockoutTeams.length; j++) {
								iData = Integer.parseInt(strData[Config.RMS_KNOCKOUT_TEAMS].substring(start, end));
								System.out.println("iData:" + iData);
								knockoutTeams[j] = iData;
								start = end + 1;
								end = strData[Config.RMS_KNOCKOUT_TEAMS].indexOf('^', start);
							}
							start = 0;
							end = strData[Config.RMS_KNOCKOUT_TEAMS + 1].indexOf('^', 0);
							size = Integer.parseInt(strData[Config.RMS_KNOCKOUT_TEAMS + 1].substring(0, end));
							start = end + 1;
							end = strData[Config.RMS_KNOCKOUT_TEAMS + 1].indexOf('^', start);
							knockoutOpponents = new int[size];
							for (j = 0; j < knockoutOpponents.length; j++) {
								iData = Integer.parseInt(strData[Config.RMS_KNOCKOUT_TEAMS + 1].substring(start, end));
								System.out.println("iData:" + iData);
								knockoutOpponents[j] = iData;
								start = end + 1;
								end = strData[Config.RMS_KNOCKOUT_TEAMS + 1].indexOf('^', start);
							}
							// Stored as a plain number without a separator.
							userFixtureIndex = Integer.parseInt(strData[Config.RMS_KNOCKOUT_TEAMS + 2]);
						}
					}
					needsLoad = false;
				}
				// This restore must follow loadResources, because it writes into the teamStats
				// array allocated there; state 4 always runs first.
				initStep++;
			}
			// Touch: the first tap on an item highlights it, and a tap on the item already
			// highlighted acts on it, just like OK.
			if (CricketCanvas.pointerX != -1) {
				// Items are hit-tested as boxes the size of frame 2, centered at x 320, starting
				// at y 115 and spaced 25 pixels plus one font line apart.
				int spacing = 25 + CricketCanvas.font.getHeight();
				int startY = 115;
				int selectedMenuItem = -1;
				int width = menuSheet.getFrameWidth(2);
				int height = menuSheet.getFrameHeight(2);
				for (int i = 0; i < menuLabels.length; i++) {
					if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1),
							startY - (height >> 1), width, height)) {
						selectedMenuItem = i;
						break;
					}
					startY += spacing;
				}
				if (selectedMenuItem != -1 && selectedMenuItem != selectedIndex)
					selectedIndex = selectedMenuItem;
				else if (selectedMenuItem != -1) {
					if (menuLabels[selectedIndex] == playLabel) {
						// Still in the group stage.
						if (matchIndex < Difficulty.groupMatches.length) {
							System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%");
							// First Play for this matchIndex: every computer-only round before the
							// user's next match is run first.
							if (lastSimulatedMatch != matchIndex) {
								System.out.println("iCurMatch:" + matchIndex);
								// Loops while neither group's pairing for this round contains the
								// user's team; each such round simulates both groups and moves on
								// to the next.
								while (Difficulty.groupTeams[0][Difficulty.groupMatches[matchIndex][0]] != userTeamId
										&& Difficulty.groupTeams[0][Difficulty.groupMatches[matchIndex][1]] != userTeamId
										&& Difficulty.groupTeams[1][Difficulty.groupMatches[matchIndex][0]] != userTeamId
										&& Difficulty.groupTeams[1][Difficulty.groupMatches[matchIndex][1]] != userTeamId) {
									System.out.println("Simulating iCurMatch:" + matchIndex);
									simulateMatch(0);
									simulateMatch(1);
									matchIndex++;
									// The group stage ended during simulation. If the user's team
									// did not reach the top four, play goes straight to the losing
									// result.
									if (matchIndex == Difficulty.groupMatches.length) {
										if (!buildKnockout()) {
											initStep = -1;
											initStep = -1;
											frameTick = 0;
											userWon = false;
											initStep = -1;
											state = 8;
											lastSimulatedMatch = matchIndex;
											return true;
										}
										// Qualified: leaving the loop lets the knockout draw below
										// run.
										break;
									}
								}
								// Marks this round as simulated before the user's own match is set
								// up.
								lastSimulatedMatch = matchIndex;
								// Simulation finished the group stage, so this Play opens the
								// first knockout round; simulateKnockoutRound records the user's
								// opponent.
								if (matchIndex == Difficulty.groupMatches.length) {
									simulateKnockoutRound();
									opponentTeamId = knockoutOpponents[matchIndex - Difficulty.groupMatches.length];
								} else {
									// The user's round: the other group's match is simulated now,
									// and the opponent is the other team in the user's pairing.
									simulateMatch((userSide + 1) % 2);
									if (Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]] == userTeamId)
										opponentTeamId = Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][1]];
									else
										opponentTeamId = Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]];
								}
							} else if (Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]] == userTeamId)
								opponentTeamId = Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][1]];
							else
								opponentTeamId = Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]];
						} else {
							// Knockout stage: the round is drawn and simulated once per
							// matchIndex, and a repeat Play only reads the opponent already
							// stored.
							if (lastSimulatedMatch != matchIndex) {
								lastSimulatedMatch = matchIndex;
								simulateKnockoutRound();
								opponentTeamId = knockoutOpponents[matchIndex - Difficulty.groupMatches.length];
							} else {
								opponentTeamId = knockoutOpponents[matchIndex - Difficulty.groupMatches.length];
							}
						}
						// Both Play paths end on the versus screen with MenuScreen.teamB set to
						// the opponent; reloadSquads uses that value to load the opponent's squad.
						initStep = -1;
						MenuScreen.teamB = opponentTeamId;
						System.out.println("iAITeamID:" + opponentTeamId);
						state = 7;
						initStep = -1;
						frameTick = 0;
					} else if (menuLabels[selectedIndex] == fixturesLabel) {
						initStep = -1;
						state = 10;
						initStep = -1;
						frameTick = 0;
					} else if (menuLabels[selectedIndex] == standingsLabel) {
						initStep = -1;
						state = 6;
						initStep = -1;
						frameTick = 0;
					} else if (menuLabels[selectedIndex] == exitLabel) {
						initStep = -1;
						// Progress is saved before leaving, so a later visit can restore it.
						saveState();
						initStep = -1;
						frameTick = 0;
						return false;
					}
				}
			}
			// BACK key Pressed
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315,
					45, 45)) {
				initStep = -1;
				saveState();
				initStep = -1;
				frameTick = 0;
				return false;
			}
			// UP key is pressed
			else if (CricketCanvas.wasPressed(4)) {
				// Adding length - 1 instead of subtracting 1 keeps the value non-negative: from
				// item 0 with four items, (0 + 3) % 4 = 3 wraps to the last item.
				selectedIndex = (selectedIndex + menuLabels.length - 1) % menuLabels.length;
			}
			// DOWN key is pressed
			else if (CricketCanvas.wasPressed(8)) {
				selectedIndex = (selectedIndex + 1) % menuLabels.length;
			}
			// OK key is pressed
			else if (CricketCanvas.wasPressed(32) || CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
				// Same actions as the tap path above; the bottom-left 45-pixel square serves as
				// the OK soft key.
				if (menuLabels[selectedIndex] == playLabel) {
					if (matchIndex < Difficulty.groupMatches.length) {
						System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%");
						if (lastSimulatedMatch != matchIndex) {
							System.out.println("iCurMatch:" + matchIndex);
							while (Difficulty.groupTeams[0][Difficulty.groupMatches[matchIndex][0]] != userTeamId
									&& Difficulty.groupTeams[0][Difficulty.groupMatches[matchIndex][1]] != userTeamId
									&& Difficulty.groupTeams[1][Difficulty.groupMatches[matchIndex][0]] != userTeamId
									&& Difficulty.groupTeams[1][Difficulty.groupMatches[matchIndex][1]] != userTeamId) {
								System.out.println("Simulating iCurMatch:" + matchIndex);
								simulateMatch(0);
								simulateMatch(1);
								matchIndex++;
								if (matchIndex == Difficulty.groupMatches.length) {
									if (!buildKnockout()) {
										initStep = -1;
										initStep = -1;
										frameTick = 0;
										userWon = false;
										initStep = -1;
										state = 8;
										lastSimulatedMatch = matchIndex;
										return true;
									}
									break;
								}
							}
							lastSimulatedMatch = matchIndex;
							if (matchIndex == Difficulty.groupMatches.length) {
								System.out.println("~~~~~~~~~~~~~~~ Simulate 1");
								System.out.println("1 iCurMatch:" + matchIndex);
								System.out.println("1 iLastSimulatedMatch:" + lastSimulatedMatch);
								simulateKnockoutRound();
								opponentTeamId = knockoutOpponents[matchIndex - Difficulty.groupMatches.length];
							} else {
								simulateMatch((userSide + 1) % 2);
								System.out.println("Playing iCurMatch:" + matchIndex);
								if (Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]] == userTeamId)
									opponentTeamId = Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][1]];
								else
									opponentTeamId = Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]];
							}
						} else if (Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]] == userTeamId)
							opponentTeamId = Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][1]];
						else
							opponentTeamId = Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]];
					} else {
						System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
						if (lastSimulatedMatch != matchIndex) {
							System.out.println("~~~~~~~~~~~~~~~ Simulate 2");
							System.out.println("2 iCurMatch:" + matchIndex);
							System.out.println("2 iLastSimulatedMatch:" + lastSimulatedMatch);
							lastSimulatedMatch = matchIndex;
							simulateKnockoutRound();
							opponentTeamId = knockoutOpponents[matchIndex - Difficulty.groupMatches.length];
						} else {
							opponentTeamId = knockoutOpponents[matchIndex - Difficulty.groupMatches.length];
						}
					}
					initStep = -1;
					MenuScreen.teamB = opponentTeamId;
					System.out.println("iAITeamID:" + opponentTeamId);
					state = 7;
					initStep = -1;
					frameTick = 0;
				} else if (menuLabels[selectedIndex] == fixturesLabel) {
					initStep = -1;
					state = 10;
					initStep = -1;
					frameTick = 0;
				} else if (menuLabels[selectedIndex] == standingsLabel) {
					initStep = -1;
					state = 6;
					initStep = -1;
					frameTick = 0;
				} else if (menuLabels[selectedIndex] == exitLabel) {
					initStep = -1;
					saveState();
					initStep = -1;
					frameTick = 0;
					return false;
				}
			}
			// States 0, 1 and 8 return here, so frameTick only advances in the other states.
			return true;

		case 1:
			// Bracket home setup: restoreState loads team names and, when a load is pending, the
			// saved bracket.
			if (initStep == -1) {
				restoreState();
			}
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315,
					45, 45)) {
				initStep = -1;
				// Back saves the bracket progress and leaves the tournament screens.
				saveResults();
				frameTick = 0;
				return false;
			} else if (CricketCanvas.wasPressed(32) || CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
				// This round's opponent was drawn when the bracket was built.
				MenuScreen.teamB = bracket[matchIndex][0];
				opponentTeamId = bracket[matchIndex][0];
				System.out.println("iCurMatch:" + matchIndex);
				initStep = -1;
				state = 7;
				initStep = -1;
				frameTick = 0;
			}
			return true;

		case 2:
			if (initStep == -1) {
				// The squad file is named by string 75 + team id.
				playerSquad = GameUtil.loadLines("/" + GameUtil.getString(75 + userTeamId) + ".bin");

				homeSquad = new Player[11];
				awaySquad = new Player[11];
				swapIndex = -1;
				rowHeight = selectionSheet.getFrameHeight(2);
				rowHeight += 2;
				blinkTick = 0;
				keySheet = new SpriteSheet("/ts_keys.png", "/ts_keys.bin");
				keySheet.load();
				// Touch boxes: 0 is the down arrow drawn at x 160, 1 is the up arrow at 480, and 2
				// is the OK button at 320, all at y 290.
				buttonBounds = new int[3][4];
				buttonBounds[0] = keySheet.getFrameRect(2);
				buttonBounds[0][0] += 160;
				buttonBounds[0][1] += 290;
				buttonBounds[0][2] += 20;
				buttonBounds[0][3] += 20;
				buttonBounds[1] = keySheet.getFrameRect(1);
				buttonBounds[1][0] += 480;
				buttonBounds[1][1] += 290;
				buttonBounds[1][2] += 20;
				buttonBounds[1][3] += 20;
				buttonBounds[2] = keySheet.getFrameRect(0);
				buttonBounds[2][0] += 320;
				buttonBounds[2][1] += 290;
				buttonBounds[2][2] += 20;
				buttonBounds[2][3] += 20;
				scrollOffset = 0;
				initStep++;
			}
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315,
					45, 45)) {
				// Back returns to the screen the match was started from: the bracket home in mode
				// 1, the menu otherwise.
				if (interactive) {
					if (gameMode == 1)
						state = 1;
					else
						state = 0;
				} else {
					state = 1;
				}
				initStep = -1;
				frameTick = 0;
			} else if (CricketCanvas.wasPressed(32) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
				// Confirm copies the chosen XI and loads the opponent's XI before the toss.
				reloadSquads();
				state = 3;
				initStep = -1;
				frameTick = 0;
			} else if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, buttonBounds[2][0],
							buttonBounds[2][1], buttonBounds[2][2], buttonBounds[2][3])) {
				// first press marks a player, second press swaps him with the highlighted one
				if (swapIndex == -1)
					swapIndex = scrollOffset;
				else {
					// Marking a row and confirming on that same row swaps it with itself, so the
					// squad is unchanged.
					Player temp = playerSquad[scrollOffset];
					playerSquad[scrollOffset] = playerSquad[swapIndex];
					playerSquad[swapIndex] = temp;
					swapIndex = -1;
				}
			} else if (CricketCanvas.isHeld(4)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, buttonBounds[1][0],
							buttonBounds[1][1], buttonBounds[1][2], buttonBounds[1][3]))
			// UP key is pressed
			{
				// isHeld lets a held key scroll on every frame, and the value is clamped to 0 ..
				// squad length - 1.
				scrollOffset--;
				if (scrollOffset < 0)
					scrollOffset = 0;
			} else if (CricketCanvas.isHeld(8)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, buttonBounds[0][0],
							buttonBounds[0][1], buttonBounds[0][2], buttonBounds[0][3]))
			// DOWN key is pressed
			{
				scrollOffset++;
				if (scrollOffset >= playerSquad.length)
					scrollOffset = playerSquad.length - 1;
			}

			// blinkTick cycles through 0..9 and drives the blinking hint in render.
			blinkTick++;
			blinkTick %= 10;
			break;

		case 3:
			if (initStep == -1) {
				// interactive is set true in the constructor and nothing in this class changes it.
				if (interactive)
					tossPhase = true;
				else {
					tossPhase = false;
					wonToss = true;
				}
				tossChoice = 0;
				initStep++;
			}
			// Touch: tapping an option highlights it, and tapping the highlighted option (or the
			// bottom-left square) confirms it. Option boxes are the size of frame 14, centered at
			// x 320.
			if (CricketCanvas.pointerX != -1) {
				int touched = -1;
				int width = menuSheet.getFrameWidth(14);
				int height = menuSheet.getFrameHeight(14);
				if (tossPhase) {
					if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1),
							170 - (height >> 1), width, height))
						touched = 0;
					else if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1),
							230 - (height >> 1), width, height))
						touched = 1;
				} else if (gameMode == 3) {
					if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1),
							210 - (height >> 1), width, height))
						touched = 0;
					else if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1),
							255 - (height >> 1), width, height))
						touched = 1;
				} else {
					// After a lost toss no option box can be tapped; only the bottom-left square
					// continues.
					if (wonToss) {
						if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1),
								210 - (height >> 1), width, height))
							touched = 0;
						else if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1),
								255 - (height >> 1), width, height))
							touched = 1;
					}
				}
				if (touched != -1 && touched != tossChoice)
					tossChoice = touched;
				else if (touched != -1 || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0,
						315, 45, 45)) {
					if (tossPhase) {
						tossPhase = false;
						// The user wins the toss when the pick equals GameUtil.randomInt(2). The
						// choice resets to 0, so BAT starts highlighted.
						int random = GameUtil.randomInt(2);
						if (tossChoice == random) {
							wonToss = true;
							tossChoice = 0;
						} else {
							wonToss = false;
							// On a lost toss the opponent's name is fetched for the message, and
							// the opponent picks the batting order at random.
							opponentName = GameUtil.getString(60 + opponentTeamId);
							int select;
							select = GameUtil.randomInt(2);
							if (select == 0)
								batFirst = true;
							else
								batFirst = false;
						}
					} else if (gameMode == 3) {
						// In mode 3 the user makes the bat/bowl choice whether or not the toss was
						// won.
						if (tossChoice == 0)
							batFirst = true;
						else
							batFirst = false;
						state = 5;
						initStep = -1;
						frameTick = 0;
					} else {
						if (wonToss)// Player won  the toss so he must decide
						{
							if (tossChoice == 0)
								batFirst = true;
							else
								batFirst = false;
						}

						// After a lost toss, batFirst keeps the opponent's random pick, and this
						// confirm only starts the match.
						state = 5;
						initStep = -1;
						frameTick = 0;
					}
				}
			}
			// BACK key Pressed
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315,
					45, 45)) {
				// Back takes mode 3 to the menu, skipping squad selection, and the other modes
				// back to squad selection.
				if (gameMode == 3)
					state = 0;
				else
					state = 2;
				initStep = -1;
			}
			// UP key is pressed
			if (CricketCanvas.wasPressed(4)) {
				// There are only two options, so UP and DOWN both flip between them.
				tossChoice = 1 - tossChoice;
			}
			// DOWN key is pressed
			else if (CricketCanvas.wasPressed(8)) {
				tossChoice = 1 - tossChoice;
			}
			// OK key is pressed
			else if (CricketCanvas.wasPressed(32) || CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)) {
				// Keyboard confirm, the same steps as the touch confirm above.
				if (tossPhase) {
					tossPhase = false;
					int random = GameUtil.randomInt(2);
					if (tossChoice == random) {
						wonToss = true;
						tossChoice = 0;
					} else {
						wonToss = false;
						opponentName = GameUtil.getString(60 + opponentTeamId);
						int select;
						select = GameUtil.randomInt(2);
						if (select == 0)
							batFirst = true;
						else
							batFirst = false;
					}
				} else if (gameMode == 3) {
					if (tossChoice == 0)
						batFirst = true;
					else
						batFirst = false;
					state = 5;
					initStep = -1;
					frameTick = 0;
				} else {
					if (wonToss)// Player won  the toss so he must decide
					{
						if (tossChoice == 0)
							batFirst = true;
						else
							batFirst = false;
					}
					state = 5;
					initStep = -1;
					frameTick = 0;
				}
			}
			break;

		case 4:
			// Loading runs while initStep stays -1; loadResources itself moves on to the next
			// state on frame 9.
			if (initStep == -1) {
				loadResources();
			}
			break;

		case 5:
			if (initStep == -1) {
				// The menu's selected option reaches the match through a static field on MapData,
				// which is set before construction.
				MapData.optionIndex = MenuScreen.selectedOption;
				// Mode 3 uses the one-argument constructor. Group-stage matches outside mode 1
				// pass false as the last argument, and knockout or bracket matches pass true.
				if (gameMode == 3)
					matchScreen = new MapData(batFirst);
				else if (matchIndex < Difficulty.groupMatches.length && gameMode != 1)
					matchScreen = new MapData(homeSquad, awaySquad, userTeamId, opponentTeamId, batFirst, false);
				else
					matchScreen = new MapData(homeSquad, awaySquad, userTeamId, opponentTeamId, batFirst, true);
				// Menu art is released for the match and reloaded when the match ends.
				splashImage = null;
				selectionSheet.unload();
				selectionSheet = null;
				initStep++;
			}
			// MapData.update returning false ends the match; matchFinished tells a completed match
			// apart from one that was left.
			if (!matchScreen.update()) {
				if (MapData.matchFinished) {
					if (gameMode == 2) {
						if (MapData.matchWon) {
							System.out.println("Index:" + ((matchIndex << 1) + userSide));
							System.out.println("Total:" + fixtures.length);
							if (matchIndex < Difficulty.groupMatches.length) {
								// The user's group match in round matchIndex is row matchIndex * 2
								// + userSide.
								fixtures[(matchIndex << 1) + userSide][2] = userTeamId;
								// The winner gets played and won, the other team played and lost;
								// which pairing slot is the user's depends on the pairing order.
								if (Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]] == userTeamId) {
									teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][1]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][2]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][1]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][3]++;
								} else {
									teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][1]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][2]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][1]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][3]++;
								}
								matchIndex++;
								// The user's win closed the group stage. The knockout is drawn
								// next, or the run ends as a loss if the user's team is not among
								// the eight.
								if (matchIndex == Difficulty.groupMatches.length) {
									if (buildKnockout())
										state = 0;
									else {
										userWon = false;
										initStep = -1;
										state = 8;
									}
								} else
									state = 0;
							} else {
								// Knockout win: the row that simulateKnockoutRound appended for
								// the user gets the winner, and the third knockout win (matchIndex
								// reaching groupMatches.length + 3) wins the tournament.
								fixtures[userFixtureIndex][2] = userTeamId;
								matchIndex++;
								if (matchIndex == Difficulty.groupMatches.length + 3) {
									userWon = true;
									initStep = -1;
									state = 8;
								} else
									state = 0;
							}
						} else if (MapData.matchTied) {
							// A group tie gives both teams one played and one tied, worth 1 point
							// each.
							userWon = false;
							if (matchIndex < Difficulty.groupMatches.length) {
								teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][1]++;
								teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][4]++;

								teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][1]++;
								teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][4]++;
								matchIndex++;
								if (matchIndex == Difficulty.groupMatches.length) {
									if (buildKnockout())
										state = 0;
									else {
										userWon = false;
										initStep = -1;
										state = 8;
									}

								} else
									state = 0;
							} else {
								// A tied knockout match moves the user on like a win, without
								// filling in the row's winner; a tie in the last round ends as
								// champion.
								if (matchIndex + 1 == Difficulty.groupMatches.length + 3) {
									matchIndex++;
									userWon = true;
									initStep = -1;
									state = 8;
								} else {
									matchIndex++;
									state = 0;
								}
							}
						} else {
							// a lost knockout match is the user's row appended by simulateKnockoutRound
							fixtures[matchIndex < Difficulty.groupMatches.length ? (matchIndex << 1) + userSide : userFixtureIndex][2] = opponentTeamId;
							userWon = false;
							if (matchIndex < Difficulty.groupMatches.length) {
								if (Difficulty.groupTeams[userSide][Difficulty.groupMatches[matchIndex][0]] == userTeamId) {
									teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][1]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][2]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][1]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][3]++;
								} else {
									teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][1]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][0]][2]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][1]++;
									teamStats[userSide][Difficulty.groupMatches[matchIndex][1]][3]++;
								}
								state = 0;
							} else {
								userWon = false;
								state = 8;
								initStep = -1;
							}
							matchIndex++;
						}
					} else {
						if (MapData.matchWon) {
							System.out.println("iCurMatch:" + matchIndex);
							// Bracket mode stores 2 for a win and 3 for a loss. Winning row 3
							// takes matchIndex to 4 and ends the run as champion.
							bracket[matchIndex][1] = 2;
							matchIndex++;
							if (matchIndex == 4) {
								state = 8;
								initStep = -1;
								userWon = true;
							} else
								state = 1;
						} else {
							bracket[matchIndex][1] = 3;
							matchIndex++;
							userWon = false;
							state = 8;
							initStep = -1;
						}
					}
				} else {
					// A match left before it finished goes back to the menu or bracket home
					// without changing any results.
					if (gameMode == 2)
						state = 0;
					else
						state = 1;
				}
				// The finished match object is dropped before the next screen loads.
				matchScreen = null;
				// A tournament win increments a saved counter: statsStart + 9 for group
				// tournaments and + 8 for knockout-only ones.
				if (state == 8 && userWon) {
					String[] strData = RmsStorage.readRecords(RmsStorage.recordStoreName);
					if (gameMode == 2) {
						strData[Config.statsStart + 9] = "" + (Integer.parseInt(strData[Config.statsStart + 9]) + 1);
					} else {
						strData[Config.statsStart + 8] = "" + (Integer.parseInt(strData[Config.statsStart + 8]) + 1);
					}
					RmsStorage.writeRecords(RmsStorage.recordStoreName, strData);
				}

				// Reloads what state 5 released so the next screen can draw; initStep -1 makes
				// that screen set itself up.
				splashImage = Batsman.loadImage("/splash.png");
				selectionSheet = new SpriteSheet("/player_selection.png", "/player_selection.bin");
				selectionSheet.load();
				initStep = -1;
			}
			break;

		case 6:
			if (initStep == -1) {
				// Standings setup: team names, the page count and the two arrow touch boxes.
				initSquadSelect();
			}
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315,
					45, 45)) {
				initStep = -1;
				state = 0;
				initStep = -1;
				frameTick = 0;
			} else if (CricketCanvas.wasPressed(32) || CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)) {
				// OK key is pressed
			} else if (CricketCanvas.wasPressed(2)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, buttonBounds[1][0],
							buttonBounds[1][1], buttonBounds[1][2], buttonBounds[1][3])) {
				// RIGHT key is pressed
				selectedIndex = (selectedIndex + 1) % optionCount;
			} else if (CricketCanvas.wasPressed(1)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, buttonBounds[0][0],
							buttonBounds[0][1], buttonBounds[0][2], buttonBounds[0][3])) {
				// LEFT key is pressed
				selectedIndex = (selectedIndex - 1 + optionCount) % optionCount;
			}
			break;

		case 7:
			if (initStep == -1) {
				// Versus screen setup: team names and the flag sheet.
				loadFlags();
			}
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315,
					45, 45)) {
				// Back discards the flag sheet and names loaded for this screen.
				if (gameMode == 2)
					state = 0;
				else
					state = 1;
				flagSheet.unload();
				flagSheet = null;
				teamNames = null;
				initStep = -1;
				frameTick = 0;
			} else if (CricketCanvas.wasPressed(32) || CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
				// OK goes on to squad selection and keeps the flag sheet loaded.
				state = 2;
				initStep = -1;
				frameTick = 0;
			}
			break;

		case 8:
			if (initStep == -1) {
				// Result setup: flags, the message sheet and the result picture.
				flagSheet = new SpriteSheet("/flags.png", "/flags.bin");
				flagSheet.load();
				// Two one-pixel rows are read from /palate.png, row 0 and row userTeamId + 1, and
				// both go to Batsman.recolor together with the result picture.
				Image tempImage = Batsman.loadImage("/palate.png");
				int[] colors1 = new int[tempImage.getWidth()];
				int[] colors2 = new int[tempImage.getWidth()];
				tempImage.getRGB(colors1, 0, tempImage.getWidth(), 0, 0, tempImage.getWidth(), 1);
				tempImage.getRGB(colors2, 0, tempImage.getWidth(), 0, userTeamId + 1, tempImage.getWidth(), 1);
				messageSheet = new SpriteSheet("/ingamemasseges.png", "/ingamemasseges.bin");
				messageSheet.load();
				if (userWon) {
					resultImage = Batsman.loadImage("/champions.png");
					resultImage = Batsman.recolor(resultImage, colors1, colors2);
				} else {
					resultImage = Batsman.loadImage("/bowler_lose.png");
					resultImage = Batsman.recolor(resultImage, colors1, colors2);
					// The try-again picture is loaded only for a loss, the only case in which
					// render draws it.
					tryAgainImage = Batsman.loadImage("/tryagain.png");
				}
				resultImageHeight = resultImage.getHeight();
				initStep++;
			}
			// Back is the only way out of the result screen, and it ends the tournament screens.
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315,
					45, 45)) {
				initStep = -1;
				initStep = -1;
				frameTick = 0;
				return false;
			}
			return true;

		case 10:
			if (initStep == -1) {
				// Fixtures setup: scroll reset, names, the arrow sheet and touch boxes.
				loadFixtures();
			}
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315,
					45, 45)) {
				state = 0;
				teamNames = null;
				keySheet.unload();
				keySheet = null;
				initStep = -1;
				frameTick = 0;
			} else if (CricketCanvas.isHeld(4)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, buttonBounds[1][0],
							buttonBounds[1][1], buttonBounds[1][2], buttonBounds[1][3]))
			// UP key is pressed
			{
				// Up and down scroll one row per frame while held, within 0 .. fixtures.length -
				// 6, so all six visible rows hold fixtures.
				scrollOffset--;
				if (scrollOffset < 0)
					scrollOffset = 0;
			} else if (CricketCanvas.isHeld(8)
					|| GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, buttonBounds[0][0],
							buttonBounds[0][1], buttonBounds[0][2], buttonBounds[0][3]))
			// DOWN key is pressed
			{
				scrollOffset++;
				// Example: 12 group rows allow a first row of at most 6, showing rows 6 to 11;
				// each knockout round adds rows and raises the limit.
				if (scrollOffset > fixtures.length - 6)
					scrollOffset = fixtures.length - 6;
			}
			break;
		}
		// Counter shared by the states that break out of the switch.
		frameTick++;
		frameTick %= 10;
		return true;
	}

	/**
	 * Draws the current state. Each screen uses resources that update loads on that state's first
	 * frame, so states other than 4 draw nothing while initStep is -1.
	 */
	public final void render(Graphics graphics) {
		switch (state) {
		case 0:
			if (initStep != -1) {
				GameUtil.fillBackground(graphics);
				drawBackground(graphics);
				menuSheet.drawFrame(graphics, 0, 0, 0);
				CricketCanvas.font.setStyle(0);
				CricketCanvas.font.drawString(graphics, "World Cup", 25, 50, 6);
				CricketCanvas.drawMenuList(graphics, menuLabels, selectedIndex, menuSheet);
				CricketCanvas.drawSoftKeys(graphics, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			}
			break;

		case 1:
			renderTournamentHome(graphics);
			break;

		case 2:
			if (initStep != -1) {
				GameUtil.fillBackground(graphics);
				drawBackground(graphics);
				GameUtil.tileRegion(graphics, selectionSheet.getFrameRect(0), patchImage);
				selectionSheet.drawFrame(graphics, 0, 0, 0);
				CricketCanvas.font.setStyle(0);
				CricketCanvas.font.drawString(graphics, "Pick your XI", 110, 28, 6);
				CricketCanvas.font.setStyle(1);
				CricketCanvas.smallFont.setStyle(0);
				CricketCanvas.font.drawString(graphics, "Name", 235, 50, 3);
				CricketCanvas.font.drawString(graphics, "Attribute", 435, 50, 3);
				CricketCanvas.smallFont.drawString(graphics, "Batting", 400, 70, 3);
				CricketCanvas.smallFont.drawString(graphics, "Bowling", 470, 70, 3);

				// Y of the first squad row: one and a half rows plus 5 pixels below the header
				// line at 50.
				int labelY = 50 + rowHeight + (rowHeight >> 1) + 5;

				// first visible row of the scrolling squad list
				int index;
				// Nine rows are shown. With 15 players and scrollOffset 12 the window starts at 4
				// (rows 4..12); at scrollOffset 14, 14 - 8 = 6 exceeds 15 - 10 = 5, so it starts
				// at 15 - 9 = 6.
				if ((index = scrollOffset - 8) < 0)
					index = 0;
				else if (index > (playerSquad.length - 10))
					index = playerSquad.length - 9;

				// Painting the scroll buttons
				keySheet.drawFrame(graphics, 0, 320, 290);
				CricketCanvas.font.drawString(graphics, "OK", 320, 290, 3);

				// Frames 2 and 1 are the active arrows; frames 4 and 3 are drawn when the list
				// cannot move further in that direction.
				if (scrollOffset < (playerSquad.length - 1))
					keySheet.drawFrame(graphics, 2, 160, 290);
				else
					keySheet.drawFrame(graphics, 4, 160, 290);

				if (scrollOffset > 0)
					keySheet.drawFrame(graphics, 1, 480, 290);
				else
					keySheet.drawFrame(graphics, 3, 480, 290);

				// Painting squad members.
				for (int i = index; i < (index + 9); i++) {
					// Frame 4 marks the row picked for a swap, 2 the highlighted row, 1 a member
					// of the playing XI and 3 a reserve.
					if (swapIndex == i)
						selectionSheet.drawFrame(graphics, 4, 97, labelY);
					else if (i == scrollOffset)
						selectionSheet.drawFrame(graphics, 2, 97, labelY);
					else if (i < 11)
						selectionSheet.drawFrame(graphics, 1, 97, labelY);
					else
						selectionSheet.drawFrame(graphics, 3, 97, labelY);

					if (swapIndex == i)
						CricketCanvas.smallFont.setStyle(1);
					else
						CricketCanvas.smallFont.setStyle(0);

					CricketCanvas.smallFont.drawString(graphics, playerSquad[i].name.trim(), 180, labelY - 4, 20);
					// The first number is battingSkill plus bowlingSkill; the second is speed plus
					// accuracy.
					CricketCanvas.smallFont.drawString(graphics,
							"" + (playerSquad[i].battingSkill + playerSquad[i].bowlingSkill), 400, labelY - 4, 17);
					CricketCanvas.smallFont.drawString(graphics, "" + (playerSquad[i].speed + playerSquad[i].accuracy),
							470, labelY - 4, 17);
					// Row 10 is the last of the XI, so an extra row is left after it for the
					// Reserves label.
					if (i == 10) {
						labelY += rowHeight;
						CricketCanvas.smallFont.drawString(graphics, "Reserves", 320, labelY - 4, 17);
					}
					labelY += rowHeight;
				}
				CricketCanvas.smallFont.setStyle(0);
				// The hint shows when blinkTick is 0..2 or 5..7, which is 3 frames out of every 5.
				if (blinkTick % 5 < 3) {
					if (swapIndex == -1)
						CricketCanvas.smallFont.drawString(graphics, "Tap OK To Select", 320, 329, 3);
					else
						CricketCanvas.smallFont.drawString(graphics, "Tap OK To Swap", 320, 329, 3);
				}
				CricketCanvas.drawSoftKeys(graphics, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			}
			break;

		case 3:
			if (initStep != -1) {
				GameUtil.fillBackground(graphics);
				drawBackground(graphics);
				menuSheet.drawFrame(graphics, 0, 0, 0);
				// The toss screen has four layouts: heads/tails, mode 3's bat/bowl choice, the
				// winner's bat/bowl choice, or the opponent's decision after a lost toss.
				if (tossPhase) {
					GameUtil.tileRegion(graphics, menuSheet.getFrameRect(7), patchImage);
					menuSheet.drawFrame(graphics, 7, 0, 0);
					CricketCanvas.font.setStyle(0);
					CricketCanvas.font.drawString(graphics, "Toss", 25, 50, 6);
					CricketCanvas.font.setStyle(0);
					if (tossChoice == 0)
						menuSheet.drawFrame(graphics, 14, 320, 170);
					else
						menuSheet.drawFrame(graphics, 13, 320, 170);
					CricketCanvas.font.drawString(graphics, "Heads", 320, 170, 3);

					if (tossChoice == 1)
						menuSheet.drawFrame(graphics, 14, 320, 230);
					else
						menuSheet.drawFrame(graphics, 13, 320, 230);
					CricketCanvas.font.drawString(graphics, "Tails", 320, 230, 3);
				} else {
					if (gameMode == 3) {
						GameUtil.tileRegion(graphics, menuSheet.getFrameRect(7), patchImage);
						menuSheet.drawFrame(graphics, 7, 0, 0);
						CricketCanvas.font.setStyle(0);
						CricketCanvas.font.drawString(graphics, "Practice", 25, 50, 6);
						CricketCanvas.font.setStyle(1);
						CricketCanvas.font.drawString(graphics, "Please Choose", 320, 170, 3);
						CricketCanvas.font.setStyle(0);
						if (tossChoice == 0)
							menuSheet.drawFrame(graphics, 14, 320, 210);
						else
							menuSheet.drawFrame(graphics, 13, 320, 210);
						CricketCanvas.font.drawString(graphics, "BAT", 320, 210, 3);
						if (tossChoice == 1)
							menuSheet.drawFrame(graphics, 14, 320, 255);
						else
							menuSheet.drawFrame(graphics, 13, 320, 255);
						CricketCanvas.font.drawString(graphics, "BOWL", 320, 255, 3);
					} else {
						if (wonToss) {
							GameUtil.tileRegion(graphics, menuSheet.getFrameRect(7), patchImage);
							menuSheet.drawFrame(graphics, 7, 0, 0);
							CricketCanvas.font.setStyle(0);
							CricketCanvas.font.drawString(graphics, "Toss", 25, 50, 6);
							CricketCanvas.font.setStyle(1);
							CricketCanvas.font.drawString(graphics, "You Won", 320, 150, 3);
							CricketCanvas.font.drawString(graphics, "Please Choose", 320, 170, 3);
							CricketCanvas.font.setStyle(0);
							if (tossChoice == 0)
								menuSheet.drawFrame(graphics, 14, 320, 210);
							else
								menuSheet.drawFrame(graphics, 13, 320, 210);
							CricketCanvas.font.drawString(graphics, "BAT", 320, 210, 3);
							if (tossChoice == 1)
								menuSheet.drawFrame(graphics, 14, 320, 255);
							else
								menuSheet.drawFrame(graphics, 13, 320, 255);
							CricketCanvas.font.drawString(graphics, "BOWL", 320, 255, 3);
						} else {
							GameUtil.tileRegion(graphics, menuSheet.getFrameRect(7), patchImage);
							menuSheet.drawFrame(graphics, 7, 0, 0);
							CricketCanvas.font.setStyle(0);
							CricketCanvas.font.drawString(graphics, "Toss", 25, 50, 6);
							CricketCanvas.font.setStyle(1);
							CricketCanvas.font.drawString(graphics, "You Lost", 320, 150, 3);
							// batFirst is from the user's side, so false means the opponent bats
							// first.
							if (!batFirst)
								CricketCanvas.font.drawWrapped(graphics, opponentName + " Has Elected To Bat First",
										320, 200, 3, 160);
							else
								CricketCanvas.font.drawWrapped(graphics, opponentName + " Has Elected To Bowl First",
										320, 200, 3, 160);
						}
					}
				}
				CricketCanvas.drawSoftKeys(graphics, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			}
			break;

		case 4:
			// Loading draws only while initStep is -1, animated by frameTick.
			if (initStep == -1) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, 640, 360);
				graphics.setColor(255, 255, 255);
				GameUtil.drawLoading(graphics, frameTick, loadingImage, patchImage);
			}
			break;

		case 5:
			if (initStep != -1) {
				matchScreen.render(graphics);
			}
			break;

		case 6:
			renderStandings(graphics);
			break;

		case 7:
			if (initStep != -1) {
				GameUtil.fillBackground(graphics);
				drawBackground(graphics);
				menuSheet.drawFrame(graphics, 0, 0, 0);
				CricketCanvas.font.setStyle(0);
				CricketCanvas.font.drawString(graphics, "VS Screen", 25, 50, 6);
				GameUtil.tileRegion(graphics, menuSheet.getFrameRect(8), patchImage);
				menuSheet.drawFrame(graphics, 8, 0, 0);
				// Flag frames are indexed by team id; the user's flag is drawn upper left and the
				// opponent's lower right.
				flagSheet.drawFrame(graphics, userTeamId, 200, 160);
				flagSheet.drawFrame(graphics, opponentTeamId, 440, 230);
				CricketCanvas.smallFont.setStyle(0);
				CricketCanvas.smallFont.drawString(graphics, teamNames[userTeamId] + "", 200, 135, 3);
				CricketCanvas.smallFont.drawString(graphics, teamNames[opponentTeamId] + "", 440, 255, 3);
				CricketCanvas.drawSoftKeys(graphics, CricketCanvas.footerText, CricketCanvas.rightSoftLabel);
			}
			break;

		case 8:
			if (initStep != -1) {
				GameUtil.fillBackground(graphics);
				drawBackground(graphics);
				GameUtil.tileRegion(graphics, messageSheet.getFrameRect(12), patchImage);

				// Champions in mode 2 get message frame 12; other modes get frame 13.
				if (userWon) {
					if (gameMode == 2)
						messageSheet.drawFrame(graphics, 12, 0, 0);
					else
						messageSheet.drawFrame(graphics, 13, 0, 0);
					graphics.drawImage(resultImage, 320, 145, 3);
				} else {
					graphics.drawImage(resultImage, 320, 145, 3);
					// Graphics anchor 3 centers the image, so the try-again picture's center sits
					// the result picture's height plus 25 pixels below the result's center.
					graphics.drawImage(tryAgainImage, 320, 145 + (resultImageHeight + 25), 3);
				}
				flagSheet.drawFrame(graphics, userTeamId, 320, 65);
				CricketCanvas.drawSoftKeys(graphics, "", CricketCanvas.rightSoftLabel);
			}
			break;

		case 10:
			renderFixtures(graphics);
			break;
		}
	}

	/**
	 * Fills both match squads: the user's first 11 players, then the first 11 from the opponent's
	 * squad file named by MenuScreen.teamB. The user's XI must be copied before playerSquad is
	 * replaced. Both squad files need at least 11 entries.
	 */
	private void reloadSquads() {
		keySheet.unload();
		keySheet = null;
		buttonBounds = null;
		for (int i = 0; i < homeSquad.length; i++)
			homeSquad[i] = playerSquad[i];
		playerSquad = GameUtil.loadLines("/" + GameUtil.getString(75 + MenuScreen.teamB) + ".bin");
		for (int i = 0; i < awaySquad.length; i++)
			awaySquad[i] = playerSquad[i];
		initStep = -1;
	}

	/**
	 * Does one loading step per call, picked by frameTick. update advances frameTick on every
	 * loading frame, so each load runs on its own frame and the loading screen redraws in between.
	 * Frame 8 does nothing, and frame 9 leaves the loading state.
	 */
	private void loadResources() {
		if (frameTick == 0)
			splashImage = Batsman.loadImage("/splash.png");
		else if (frameTick == 1)
			menuSheet = new SpriteSheet("/menu.png", "/menu.bin");
		else if (frameTick == 2)
			menuSheet.load();
		else if (frameTick == 3 || frameTick == 4) {
			// nothing is loaded on these frames
		} else if (frameTick == 5)
			selectionSheet = new SpriteSheet("/player_selection.png", "/player_selection.bin");
		else if (frameTick == 6)
			selectionSheet.load();
		else if (frameTick == 7) {
			if (interactive) {
				System.out.println("************");
				if (gameMode == 2) {
					System.out.println("/////////////");
					// Fresh group tables: every team gets its id in slot 0 and zero counts, and
					// the group holding the user's team becomes userSide.
					teamStats = new int[Difficulty.groupTeams.length][Difficulty.groupTeams[0].length][5];
					for (int i = 0; i < Difficulty.groupTeams.length; i++) {
						for (int j = 0; j < Difficulty.groupTeams[0].length; j++) {
							System.out.println("Coming in Infinite .....");
							teamStats[i][j][0] = Difficulty.groupTeams[i][j]; // ID
							System.out.println(teamStats[i][j][0] + " " + teamStats[i][j][1] + " " + teamStats[i][j][2]
									+ " " + teamStats[i][j][3] + " " + teamStats[i][j][4]);
							if (teamStats[i][j][0] == userTeamId)
								userSide = i;
						}
					}
					// Two rows per group round, interleaved by group, all still without a winner.
					fixtures = new int[Difficulty.groupMatches.length << 1][3];
					for (int i = 0; i < Difficulty.groupMatches.length; i++) {
						fixtures[(i << 1)][0] = Difficulty.groupTeams[0][Difficulty.groupMatches[i][0]];
						fixtures[(i << 1)][1] = Difficulty.groupTeams[0][Difficulty.groupMatches[i][1]];
						fixtures[(i << 1)][2] = -1;
						fixtures[(i << 1) + 1][0] = Difficulty.groupTeams[1][Difficulty.groupMatches[i][0]];
						fixtures[(i << 1) + 1][1] = Difficulty.groupTeams[1][Difficulty.groupMatches[i][1]];
						fixtures[(i << 1) + 1][2] = -1;
					}
					// Three knockout rounds, with no opponent drawn yet.
					knockoutOpponents = new int[3];
					knockoutOpponents[0] = -1;
					knockoutOpponents[1] = -1;
					knockoutOpponents[2] = -1;
				} else {
					// Bracket mode: four rounds, each against a team id drawn with
					// GameUtil.randomInt(14) that is not the user's. A draw that repeats the user
					// or an earlier row is discarded and drawn again.
					bracket = new int[4][2];
					for (int i = 0; i < bracket.length; i++) {
						bracket[i][1] = -1;
						bracket[i][0] = -1;
						int random;
						for (random = GameUtil.randomInt(14); true; random = GameUtil.randomInt(14)) {
							boolean repeat = false;
							if (random == userTeamId)
								repeat = true;
							for (int x = 0; x < i; x++) {
								if (random == bracket[x][0]) {
									repeat = true;
									break;
								}
							}
							if (!repeat)
								break;
						}
						System.out.println("iRandom:" + random);
						bracket[i][0] = random;
					}
				}
			}
		} else if (frameTick == 9) {
			// Mode 1 continues at the bracket home; every other mode goes to the menu.
			if (interactive) {
				if (gameMode == 1)
					state = 1;
				else
					state = 0;
			} else
				state = 0;
			// The loading picture is only needed by the loading state.
			loadingImage = null;
		}
	}

	/**
	 * Ranks each group by points (won * 3 + tied), fills knockoutTeams with each group's top four,
	 * and returns whether the user's team is among them.
	 */
	private boolean buildKnockout() {
		String[] names = new String[Difficulty.teamRatings.length];
		for (int i = 0; i < names.length; i++)
			names[i] = GameUtil.getString(i + 60);
		// Per group, four ranked slots of {team id, points}, highest first.
		int groupStandings[][][] = new int[2][4][2];
		for (int side = 0; side < teamStats.length; side++) {
			for (int team = 0; team < teamStats[side].length; team++) {
				int temp = (teamStats[side][team][2] * 3) + teamStats[side][team][4];
				int teamTemp = teamStats[side][team][0];
				System.out.println(temp + " " + names[teamTemp]);
				for (int k = 0; k < groupStandings[side].length; k++) {
					// Inserts by carrying: a team that beats a slot takes it, and the displaced
					// entry carries on down. Example: with slots at 6, 3 and 0 points, a team with
					// 4 points takes slot 1 and the 3 moves to slot 2. Equal points do not
					// displace, so the team placed earlier stays ahead.
					if (temp > groupStandings[side][k][1]) {
						int teamTemp2 = groupStandings[side][k][0];
						int temp2 = groupStandings[side][k][1];
						groupStandings[side][k][0] = teamTemp;
						groupStandings[side][k][1] = temp;
						teamTemp = teamTemp2;
						temp = temp2;
					} else {
						if (side == 1)
							System.out.println("Points" + groupStandings[side][k][1] + " Team:"
									+ names[groupStandings[side][k][0]]);
					}
				}
			}
		}
		boolean userAdded = false;
		System.out.println("getKnockOutTeams");
		// Group 0's ranks fill the first half and group 1's the second. simulateKnockoutRound
		// pairs slot i with slot length - 1 - i, so each group's first meets the other group's
		// fourth, and second meets third.
		for (int i = 0; i < knockoutTeams.length >> 1; i++) {
			knockoutTeams[i] = groupStandings[0][i][0];
			knockoutTeams[(knockoutTeams.length >> 1) + i] = groupStandings[1][i][0];
			System.out.println(knockoutTeams[i] + " " + names[knockoutTeams[i]]);
			System.out.println(knockoutTeams[(knockoutTeams.length >> 1) + i] + " "
					+ names[knockoutTeams[(knockoutTeams.length >> 1) + i]]);
			if (knockoutTeams[i] == userTeamId || knockoutTeams[(knockoutTeams.length >> 1) + i] == userTeamId) {
				userAdded = true;
			}
		}
		System.out.println("getKnockOutTeams");
		for (int i = 0; i < knockoutTeams.length; i++) {
			System.out.println("Team " + i + ":" + knockoutTeams[i]);
		}
		return userAdded;
	}

	/**
	 * Standings setup: names, page count, first page, and touch boxes.
	 */
	private void initSquadSelect() {
		teamNames = new String[Difficulty.teamRatings.length];
		for (int i = 0; i < teamNames.length; i++)
			teamNames[i] = GameUtil.getString(i + 60);

		// Only the two group pages exist during the group stage; the knockout page is added once
		// the knockout starts.
		if (matchIndex < Difficulty.groupMatches.length)
			optionCount = 2;
		else
			optionCount = 3;
		selectedIndex = 0;
		// Touch box 0 surrounds the left arrow (menu frame 16 at x 160), and box 1 surrounds the
		// right arrow (frame 15 at x 470); both are at y 280.
		buttonBounds = new int[3][4];
		buttonBounds[0][0] = menuSheet.getFrameX(16);
		buttonBounds[0][1] = menuSheet.getFrameY(16);
		buttonBounds[0][2] = menuSheet.getFrameWidth(16);
		buttonBounds[0][3] = menuSheet.getFrameHeight(16);
		buttonBounds[0][0] += 160;
		buttonBounds[0][1] += 280;
		buttonBounds[0][2] += 20;
		buttonBounds[0][3] += 20;
		buttonBounds[1][0] = menuSheet.getFrameX(15);
		buttonBounds[1][1] = menuSheet.getFrameY(15);
		buttonBounds[1][2] = menuSheet.getFrameWidth(15);
		buttonBounds[1][3] = menuSheet.getFrameHeight(15);
		buttonBounds[1][0] += 470;
		buttonBounds[1][1] += 280;
		buttonBounds[1][2] += 20;
		buttonBounds[1][3] += 20;
		initStep++;
	}

	// selectedIndex pages through group A, group B and the knockout stage
	private void renderStandings(Graphics graphics) {
		// Group pages list each team's counts and points; page 2 lists the user's knockout rounds.
		if (initStep == -1)
			return;
		GameUtil.fillBackground(graphics);
		drawBackground(graphics);
		menuSheet.drawFrame(graphics, 0, 0, 0);
		CricketCanvas.font.setStyle(0);
		CricketCanvas.font.drawString(graphics, "Standings", 25, 50, 6);
		if (selectedIndex < 2) {
			GameUtil.tileRegion(graphics, selectionSheet.getFrameRect(10), patchImage);
			selectionSheet.drawFrame(graphics, 10, 0, 0);
			CricketCanvas.smallFont.setStyle(0);
			CricketCanvas.smallFont.drawString(graphics, "Name", 160, 120, 3);
			CricketCanvas.smallFont.drawString(graphics, "M", 268, 120, 3);
			CricketCanvas.smallFont.drawString(graphics, "W", 330, 120, 3);
			CricketCanvas.smallFont.drawString(graphics, "L", 386, 120, 3);
			CricketCanvas.smallFont.drawString(graphics, "T", 443, 120, 3);
			CricketCanvas.smallFont.drawString(graphics, "Pts", 510, 120, 3);
			int tempY = 137;
			int spacing = selectionSheet.getFrameHeight(2);
			spacing += 2;
			CricketCanvas.smallFont.setStyle(0);
			for (int team = 0; team < Difficulty.groupTeams[0].length; team++) {
				CricketCanvas.smallFont.drawString(graphics, teamNames[teamStats[selectedIndex][team][0]] + "", 160,
						tempY, 3);
				CricketCanvas.smallFont.drawString(graphics, teamStats[selectedIndex][team][1] + "", 268, tempY, 3);
				CricketCanvas.smallFont.drawString(graphics, teamStats[selectedIndex][team][2] + "", 330, tempY, 3);
				CricketCanvas.smallFont.drawString(graphics, teamStats[selectedIndex][team][3] + "", 386, tempY, 3);
				CricketCanvas.smallFont.drawString(graphics, teamStats[selectedIndex][team][4] + "", 443, tempY, 3);
				CricketCanvas.smallFont.drawString(graphics,
						(teamStats[selectedIndex][team][2] * 3) + teamStats[selectedIndex][team][4] + "", 510, tempY, 3);
				tempY += spacing;
			}
			CricketCanvas.font.setStyle(1);
			if (selectedIndex == 0)
				CricketCanvas.font.drawString(graphics, "Group A", 320, 280, 3);
			else
				CricketCanvas.font.drawString(graphics, "Group B", 320, 280, 3);
		} else {
			CricketCanvas.font.setStyle(0);
			GameUtil.tileRegion(graphics, selectionSheet.getFrameRect(10), patchImage);
			int tempY = 145;
			int spacing = selectionSheet.getFrameHeight(2);
			spacing += 2;
			// Each knockout row shows the user's opponent for that round, as stored in
			// knockoutOpponents.
			for (int round = 0; round < knockoutOpponents.length; round++) {
				selectionSheet.drawFrame(graphics, 1, 96, tempY);
				if (round == 0)
					CricketCanvas.smallFont.drawString(graphics, "QTR", 165, tempY - 4, 17);
				else if (round == 1)
					CricketCanvas.smallFont.drawString(graphics, "SEMI", 165, tempY - 4, 17);
				else if (round == 2)
					CricketCanvas.smallFont.drawString(graphics, "FINAL", 165, tempY - 4, 17);
				if (knockoutOpponents[round] != -1) {
					CricketCanvas.smallFont.drawString(graphics, teamNames[knockoutOpponents[round]] + "", 320,
							tempY - 4, 17);
					// A round shows Won once matchIndex has passed it: at matchIndex =
					// groupMatches.length + 2, rounds 0 and 1 show Won.
					if (round < matchIndex - Difficulty.groupMatches.length)
						CricketCanvas.smallFont.drawString(graphics, "Won", 472, tempY - 4, 17);
				}
				tempY += spacing + 20;
			}
			CricketCanvas.font.setStyle(1);
			CricketCanvas.font.drawString(graphics, "Stage", 165, 121, 17);
			CricketCanvas.font.drawString(graphics, "Versus", 320, 121, 17);
			CricketCanvas.font.drawString(graphics, "Result", 472, 121, 17);
		}
		menuSheet.drawFrame(graphics, 16, 160, 280);
		menuSheet.drawFrame(graphics, 15, 480, 280);
		CricketCanvas.drawSoftKeys(graphics, "", CricketCanvas.rightSoftLabel);
	}

	/**
	 * Simulates group round matchIndex for group side, updating teamStats and the fixtures row.
	 * The rating gap, in steps of 10, picks a row of Difficulty.winChances. A random number below
	 * that row's value [1] makes the lower-rated team win, and otherwise the higher-rated team
	 * wins; with equal ratings the home slot counts as higher.
	 */
	private static void simulateMatch(int side) {
		int home = Difficulty.teamRatings[Difficulty.groupTeams[side][Difficulty.groupMatches[matchIndex][0]]];
		int away = Difficulty.teamRatings[Difficulty.groupTeams[side][Difficulty.groupMatches[matchIndex][1]]];
		// Example: ratings 72 and 55 give a gap of 17, so row 1 of winChances is used.
		int diff = Math.abs(home - away);
		int index = diff / 10;
		int random = GameUtil.randomInt(100);
		if (random < Difficulty.winChances[index][1]) {
			if (home >= away) {
				teamStats[side][Difficulty.groupMatches[matchIndex][1]][1]++;
				teamStats[side][Difficulty.groupMatches[matchIndex][1]][2]++;
				teamStats[side][Difficulty.groupMatches[matchIndex][0]][1]++;
				teamStats[side][Difficulty.groupMatches[matchIndex][0]][3]++;
				fixtures[(matchIndex << 1) + side][2] = Difficulty.groupTeams[side][Difficulty.groupMatches[matchIndex][1]];
				return;
			}
		} else if (home < away) {
			teamStats[side][Difficulty.groupMatches[matchIndex][1]][1]++;
			teamStats[side][Difficulty.groupMatches[matchIndex][1]][2]++;
			teamStats[side][Difficulty.groupMatches[matchIndex][0]][1]++;
			teamStats[side][Difficulty.groupMatches[matchIndex][0]][3]++;
			fixtures[(matchIndex << 1) + side][2] = Difficulty.groupTeams[side][Difficulty.groupMatches[matchIndex][1]];
			return;
		}
		// Home, pairing slot 0, won.
		teamStats[side][Difficulty.groupMatches[matchIndex][0]][1]++;
		teamStats[side][Difficulty.groupMatches[matchIndex][0]][2]++;
		teamStats[side][Difficulty.groupMatches[matchIndex][1]][1]++;
		teamStats[side][Difficulty.groupMatches[matchIndex][1]][3]++;
		fixtures[(matchIndex << 1) + side][2] = Difficulty.groupTeams[side][Difficulty.groupMatches[matchIndex][0]];
	}

	/**
	 * Plays one knockout round. It pairs slot i with slot length - 1 - i, copies fixtures into a
	 * larger array, appends one row per pair, and keeps the winners as the next knockoutTeams. The
	 * user's pair is not simulated: the user's team goes through provisionally, and the opponent
	 * is stored in opponentTeamId, userFixtureIndex and knockoutOpponents.
	 */
	private void simulateKnockoutRound() {
		System.out.println("simulateKnockOutMatch");
		System.out.println("iCurMatch:" + matchIndex);
		System.out.println("iLastSimulatedMatch:" + lastSimulatedMatch);
		for (int i = 0; i < knockoutTeams.length; i++)
			System.out.println("Team " + i + ":" + knockoutTeams[i]);
		System.out.println("simulateKnockOutMatch");
		int winner[] = new int[knockoutTeams.length >> 1];
		int k = 0;
		// Successive rounds add 4, 2 and 1 rows as the field shrinks from 8 to 4 to 2.
		int temp[][] = new int[fixtures.length + (knockoutTeams.length >> 1)][3];
		for (int team = 0; team < fixtures.length; team++) {
			temp[team][0] = fixtures[team][0];
			temp[team][1] = fixtures[team][1];
			temp[team][2] = fixtures[team][2];
		}
		for (int team = 0; team < knockoutTeams.length >> 1; team++) {
			temp[fixtures.length + team][0] = knockoutTeams[team];
			temp[fixtures.length + team][1] = knockoutTeams[knockoutTeams.length - team - 1];
			temp[fixtures.length + team][2] = -1;
			if (knockoutTeams[team] == userTeamId) {
				System.out.println("Came in 000000  iCurMatch:" + matchIndex);
				opponentTeamId = knockoutTeams[knockoutTeams.length - team - 1];
				userFixtureIndex = fixtures.length + team;
				// matchIndex - groupMatches.length is the knockout round number, 0 to 2.
				knockoutOpponents[matchIndex - Difficulty.groupMatches.length] = opponentTeamId;
				winner[k++] = userTeamId;
				System.out.println("Came in 000000  Added:" + winner[k - 1]);
			} else if (knockoutTeams[knockoutTeams.length - team - 1] == userTeamId) {
				userFixtureIndex = fixtures.length + team;
				System.out.println("Came in 222222  iCurMatch:" + matchIndex);
				opponentTeamId = knockoutTeams[team];
				knockoutOpponents[matchIndex - Difficulty.groupMatches.length] = opponentTeamId;
				winner[k++] = userTeamId;
				System.out.println("Came in 222222  Added:" + winner[k - 1]);
			} else {
				System.out.println("Came in 11111111  iCurMatch:" + matchIndex);
				int home = Difficulty.teamRatings[knockoutTeams[team]];
				int away = Difficulty.teamRatings[knockoutTeams[knockoutTeams.length - team - 1]];
				int diff = Math.abs(home - away);
				int level = diff / 10;
				int random = GameUtil.randomInt(100);
				// Same rule as simulateMatch: below the chance the lower-rated team wins, and
				// equal ratings count the home slot as higher.
				if (random < Difficulty.winChances[level][1]) {
					if (home < away) {
						temp[fixtures.length + team][2] = knockoutTeams[team];
						winner[k++] = knockoutTeams[team];// Home
					} else {
						temp[fixtures.length + team][2] = knockoutTeams[knockoutTeams.length - team - 1];
						winner[k++] = knockoutTeams[knockoutTeams.length - team - 1];// Away
					}
				} else if (home < away) {
					temp[fixtures.length + team][2] = knockoutTeams[knockoutTeams.length - team - 1];
					winner[k++] = knockoutTeams[knockoutTeams.length - team - 1];// Away
				} else {
					temp[fixtures.length + team][2] = knockoutTeams[team];
					winner[k++] = knockoutTeams[team];// Home
				}
				System.out.println("Came in 111111  Added:" + winner[k - 1]);
			}
		}
		// Swapping in both arrays is what makes the next call play the following round.
		fixtures = temp;
		knockoutTeams = winner;
	}

	/**
	 * Writes group-mode progress into the record array, leaving other entries as they were read,
	 * and stores it back. Every number is followed by '^', and each list starts with its length,
	 * matching what update's restore parses.
	 */
	private void saveState() {
		String[] strData = RmsStorage.readRecords(RmsStorage.recordStoreName);
		strData[0] = "" + matchIndex; //0th index contains matchIndex
		strData[1] = "" + lastSimulatedMatch; //1st index contains lastSimulatedMatch
		strData[2] = "" + userTeamId; // 2nd index contains userTeamId
		strData[3] = "" + userSide; // 3rd index contains userSide
		strData[4] = "" + MenuScreen.selectedOption; // 4th index contains optionIndex
		strData[5] = "" + MenuScreen.selectedDifficulty; // 5th index contains sideIndex
		// team stats start at index 6, one "^"-separated record per team
		for (int x = 0; x < Difficulty.groupTeams.length; x++) {
			for (int y = 0; y < Difficulty.groupTeams[x].length; y++) {
				String strData2 = "";
				for (int j = 1; j < teamStats[x][y].length; j++) {
					strData2 += teamStats[x][y][j] + "";
					strData2 += "^";
				}
				// Example with four teams per group: group 1, slot 2 goes to entry 2 + 6 + 1 * 4 =
				// 12.
				strData[y + 6 + x * Difficulty.groupTeams[x].length] = strData2;
			}
		}
		String data = "";
		data += fixtures.length + "";
		data += "^";
		for (int i = 0; i < fixtures.length; i++) {
			for (int j = 0; j < fixtures[0].length; j++) {
				data += fixtures[i][j] + "";
				data += "^";
			}
		}
		strData[Config.RMS_FIXTURES] = data;
		data = "";
		data += knockoutTeams.length + "";
		data += "^";
		for (int i = 0; i < knockoutTeams.length; i++) {
			data += knockoutTeams[i] + "";
			data += "^";
		}
		strData[Config.RMS_KNOCKOUT_TEAMS] = data;
		data = "";
		data += knockoutOpponents.length + "";
		data += "^";
		for (int i = 0; i < knockoutOpponents.length; i++) {
			data += knockoutOpponents[i] + "";
			data += "^";
		}
		strData[Config.RMS_KNOCKOUT_TEAMS + 1] = data;
		// Saved as a plain number, with no separator.
		strData[Config.RMS_KNOCKOUT_TEAMS + 2] = "" + userFixtureIndex;
		RmsStorage.writeRecords(RmsStorage.recordStoreName, strData);
	}

	/**
	 * Versus screen setup: names and flag sheet, then initStep moves past setup.
	 */
	private void loadFlags() {
		teamNames = new String[Difficulty.teamRatings.length];
		for (int i = 0; i < teamNames.length; i++)
			teamNames[i] = GameUtil.getString(i + 60);
		flagSheet = new SpriteSheet("/flags.png", "/flags.bin");
		flagSheet.load();
		initStep++;
	}

	/**
	 * Bracket home setup: team names and, when a load is pending, the saved bracket progress,
	 * unless its first entry is "-1".
	 */
	private void restoreState() {
		teamNames = new String[Difficulty.teamRatings.length];
		for (int i = 0; i < teamNames.length; i++)
			teamNames[i] = GameUtil.getString(i + 60);
		if (this.needsLoad) {
			String[] strData;
			if ((strData = RmsStorage.readRecords(RmsStorage.recordStoreName)) != null) {
				if (!strData[Config.RMS_KO_DATA_START].equals("-1")) {
					// Entries from Config.RMS_KO_DATA_START are matchIndex, userTeamId, the
					// selected option and the difficulty, in the order that saveResults writes
					// them.
					for (int i = Config.RMS_KO_DATA_START; i < Config.RMS_KO_BRACKET; i++) {
						if (i == Config.RMS_KO_DATA_START)
							matchIndex = Integer.parseInt(strData[i]);
						else if (i == Config.RMS_KO_DATA_START + 1)
							userTeamId = Integer.parseInt(strData[i]);
						else if (i == Config.RMS_KO_DATA_START + 2)
							MenuScreen.selectedOption = Integer.parseInt(strData[i]);
						else if (i == Config.RMS_KO_DATA_START + 3)
							MenuScreen.selectedDifficulty = Integer.parseInt(strData[i]);
					}
					int start = 0;
					int end = strData[Config.RMS_KO_BRACKET].indexOf('^', 0);
					int numRows = Integer.parseInt(strData[Config.RMS_KO_BRACKET].substring(0, end));
					start = end + 1;
					end = strData[Config.RMS_KO_BRACKET].indexOf('^', start);
					// The bracket entry gives a row count followed by two values per row.
					bracket = new int[numRows][2];
					for (int i = 0; i < bracket.length; i++) {
						for (int j = 0; j < bracket[0].length; j++) {
							int iData = Integer.parseInt(strData[Config.RMS_KO_BRACKET].substring(start, end));
							System.out.println("iData:" + iData);
							bracket[i][j] = iData;
							start = end + 1;
							end = strData[Config.RMS_KO_BRACKET].indexOf('^', start);
						}
					}
				}
			}
			needsLoad = false;
		}
		initStep++;
	}

	/**
	 * Draws every bracket round; rounds up to matchIndex show the opponent, plus the result once
	 * one is stored.
	 */
	private void renderTournamentHome(Graphics graphics) {
		if (initStep == -1)
			return;
		GameUtil.fillBackground(graphics);
		drawBackground(graphics);
		menuSheet.drawFrame(graphics, 0, 0, 0);
		CricketCanvas.font.setStyle(0);
		CricketCanvas.font.drawString(graphics, "Tournament Home", 25, 50, 6);
		GameUtil.tileRegion(graphics, selectionSheet.getFrameRect(16), patchImage);
		int tempY = 105;
		CricketCanvas.font.setStyle(1);
		CricketCanvas.font.drawString(graphics, "Stage", 165, 101, 17);
		CricketCanvas.font.drawString(graphics, "Versus", 320, 101, 17);
		CricketCanvas.font.drawString(graphics, "Result", 472, 101, 17);
		CricketCanvas.smallFont.setStyle(0);
		int spacing = selectionSheet.getFrameHeight(2);
		spacing += 2;
		for (int round = 0; round < bracket.length; round++) {
			tempY += spacing + 10;
			selectionSheet.drawFrame(graphics, 1, 94, tempY);
			if (round == 0)
				CricketCanvas.smallFont.drawString(graphics, "RND 1", 165, tempY - 4, 17);
			else if (round == 1)
				CricketCanvas.smallFont.drawString(graphics, "QTR", 165, tempY - 4, 17);
			else if (round == 2)
				CricketCanvas.smallFont.drawString(graphics, "SEMI", 165, tempY - 4, 17);
			else if (round == 3)
				CricketCanvas.smallFont.drawString(graphics, "FINAL", 165, tempY - 4, 17);
			// only rounds already reached show their opponent and result
			if (round <= matchIndex) {
				CricketCanvas.smallFont.drawString(graphics, teamNames[bracket[round][0]] + "", 320, tempY - 4, 17);
				if (bracket[round][1] != -1) {
					if (bracket[round][1] == 2)
						CricketCanvas.smallFont.drawString(graphics, "Won", 472, tempY - 4, 17);
					else if (bracket[round][1] == 3)
						CricketCanvas.smallFont.drawString(graphics, "Lose", 472, tempY - 4, 17);
				}
			}
		}
		selectionSheet.drawFrame(graphics, 16, 0, 0);
		CricketCanvas.drawSoftKeys(graphics, CricketCanvas.footerText, CricketCanvas.rightSoftLabel);
	}

	/**
	 * Stores bracket progress: four values from Config.RMS_KO_DATA_START, and the bracket at
	 * RMS_KO_BRACKET as a row count followed by two values per row, each ending with '^'. The loop
	 * above only prints the current entries.
	 */
	private static void saveResults() {
		String[] strData;
		if ((strData = RmsStorage.readRecords(RmsStorage.recordStoreName)) != null) {
			System.out.println("rms_KO_DATA_START:" + Config.RMS_KO_DATA_START);
			for (int k = Config.RMS_KO_DATA_START; k < strData.length; k++)
				System.out.println(k + ") " + strData[k]);
		}
		strData[Config.RMS_KO_DATA_START] = "" + matchIndex;
		strData[Config.RMS_KO_DATA_START + 1] = "" + userTeamId;
		strData[Config.RMS_KO_DATA_START + 2] = "" + MenuScreen.selectedOption;
		strData[Config.RMS_KO_DATA_START + 3] = "" + MenuScreen.selectedDifficulty;
		String data = "";
		data += bracket.length + "";
		data += "^";
		for (int i = 0; i < bracket.length; i++) {
			for (int j = 0; j < bracket[0].length; j++) {
				data += bracket[i][j] + "";
				data += "^";
			}
		}
		strData[Config.RMS_KO_BRACKET] = data;
		RmsStorage.writeRecords(RmsStorage.recordStoreName, strData);
	}

	/**
	 * Fixtures setup. Touch boxes are 0 for down at x 480, 1 for up at x 160 and 2 at x 310, all
	 * at y 265; their places differ from the squad screen's.
	 */
	private void loadFixtures() {
		scrollOffset = 0;
		teamNames = new String[Difficulty.teamRatings.length];
		for (int i = 0; i < teamNames.length; i++)
			teamNames[i] = GameUtil.getString(i + 60);
		keySheet = new SpriteSheet("/ts_keys.png", "/ts_keys.bin");
		keySheet.load();
		buttonBounds = new int[3][4];
		buttonBounds[0] = keySheet.getFrameRect(2);
		buttonBounds[0][0] += 480;
		buttonBounds[0][1] += 265;
		buttonBounds[0][2] += 20;
		buttonBounds[0][3] += 20;
		buttonBounds[1] = keySheet.getFrameRect(1);
		buttonBounds[1][0] += 160;
		buttonBounds[1][1] += 265;
		buttonBounds[1][2] += 20;
		buttonBounds[1][3] += 20;
		buttonBounds[2] = keySheet.getFrameRect(0);
		buttonBounds[2][0] += 310;
		buttonBounds[2][1] += 265;
		buttonBounds[2][2] += 20;
		buttonBounds[2][3] += 20;
		initStep++;
	}

	private void renderFixtures(Graphics graphics) {
		if (initStep == -1)
			return;
		GameUtil.fillBackground(graphics);
		drawBackground(graphics);
		menuSheet.drawFrame(graphics, 0, 0, 0);
		CricketCanvas.font.setStyle(0);
		CricketCanvas.font.drawString(graphics, "Fixtures", 25, 50, 6);
		GameUtil.tileRegion(graphics, selectionSheet.getFrameRect(5), patchImage);

		CricketCanvas.font.setStyle(1);
		CricketCanvas.font.drawString(graphics, "Schedule", 225, 120, 3);
		CricketCanvas.font.drawString(graphics, "Won By", 445, 120, 3);
		int tempY = 137;
		int spacing = selectionSheet.getFrameHeight(2);
		spacing += 2;
		// The down arrow is active while rows remain below the six shown.
		if (scrollOffset < fixtures.length - 6)
			keySheet.drawFrame(graphics, 2, 480, 275);
		else
			keySheet.drawFrame(graphics, 4, 480, 275);
		if (scrollOffset > 0)
			keySheet.drawFrame(graphics, 1, 160, 275);
		else
			keySheet.drawFrame(graphics, 3, 160, 275);
		// Six rows from scrollOffset. The user's matches use style 0 and all others style 1, and
		// an undecided row shows "-".
		for (int i = scrollOffset; i < (scrollOffset + 6); i++) {
			selectionSheet.drawFrame(graphics, 1, 95, tempY);
			// the user's own fixtures use style 0, all others style 1
			if (fixtures[i][0] != userTeamId && fixtures[i][1] != userTeamId)
				CricketCanvas.smallFont.setStyle(1);
			else
				CricketCanvas.smallFont.setStyle(0);
			CricketCanvas.smallFont.drawString(graphics, teamNames[fixtures[i][0]] + " vs " + teamNames[fixtures[i][1]],
					145, tempY - 4, 20);
			if (fixtures[i][2] != -1)
				CricketCanvas.smallFont.drawString(graphics, teamNames[fixtures[i][2]], 445, tempY - 4, 17);
			else
				CricketCanvas.smallFont.drawString(graphics, "-", 445, tempY - 4, 17);
			tempY += spacing;
		}
		selectionSheet.drawFrame(graphics, 5, 0, 0);
		CricketCanvas.drawSoftKeys(graphics, "", CricketCanvas.rightSoftLabel);
	}

	/**
	 * Common backdrop: the splash picture with whitePatchImage tiled over the whole 640x360 area.
	 */
	private void drawBackground(Graphics graphics) {
		graphics.drawImage(splashImage, 0, 0, 0);
		int[] region = { 0, 0, 640, 360 };
		GameUtil.tileRegion(graphics, region, whitePatchImage);
	}

	public final void pause() {
		// Only a running match has anything to pause.
		if (state == 5 && matchScreen != null) {
			matchScreen.pause();
		}
	}
}
