/*
 * Runs the front end of a cricket game as a state machine driven by update and paint: loading (7),
 * the mode menu (0), a resume-or-restart menu (10), single-team pick (9), two-side pick (2), match
 * settings (1), squad editing (3), the toss (4) and the running match (8). A state builds its
 * labels and resources the first time update sees loadStep at -1, then raises loadStep, and paint
 * holds back most drawing until then; each transition resets loadStep to -1 so the next state
 * loads. The player's choices live in static fields (gameMode, teams, elevens, option, difficulty)
 * that MapData and other code read. update returns false to hand control back: on back from the
 * mode menu, when a save is continued or series or tournament settings are confirmed (with result
 * set), and when a match ends.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	/**
	 * Current screen, switched on by update and paint: 7 loading, 0 mode menu, 10 resume menu, 9
	 * single-team pick, 2 choose sides, 1 match settings, 3 squad, 4 toss, 8 match. The
	 * constructor replaces the -1 with 7.
	 */
	private int state = -1;
	// -1 until the current state has loaded its resources
	public static int loadStep = -1;
	/**
	 * Set before update returns false: 2 when a saved game is continued, 1 when settings are
	 * confirmed in series or tournament mode; the quick-match path sets 0 on its way to squad
	 * selection.
	 */
	public int result = -1;
	/**
	 * Chosen mode: 0 quick match, 1 series, 2 tournament, 3 practice, -1 before any choice.
	 */
	public static int gameMode;
	private SpriteSheet menuSheet;
	private Image loadingImage;
	private Image patchImage;
	private Image whitePatchImage;
	/**
	 * Frame counter kept in 0..9 by the end of update; it paces the loading steps of state 7 and
	 * the loading animation.
	 */
	private byte tick;
	private MapData match;
	/**
	 * Shared by the mode menu and the resume menu. Entries are the label objects themselves, so a
	 * choice is matched by reference (==) against the label fields.
	 */
	private static String[] menuItems;
	private String quickMatchLabel;
	private String tournamentLabel;
	private String seriesLabel;
	private String practiceLabel;
	/**
	 * Records read when the mode menu loads; the menu treats "-1" at the checked slot as no saved
	 * progress for that mode.
	 */
	private String[] savedRecords;
	private static int selectedIndex = 0;
	private String teamAName;
	private String teamBName;
	private String settingsTitle;
	private String settingsSubtitle;
	private String[] optionLabels;
	private String[] extraLabels;
	private String difficultyHeading;
	/**
	 * Indexes into optionLabels and Difficulty.levels; both reset to 0 when match settings load,
	 * and selectedOption is copied to MapData.optionIndex when a match starts.
	 */
	public static int selectedOption = 0;
	public static int selectedDifficulty = 0;
	/**
	 * The two playing elevens, eleven entries each, filled by finishTeamSelection and passed to
	 * MapData.
	 */
	public static Player[] teamAPlayers;
	public static Player[] teamBPlayers;
	/**
	 * Player list being edited in squad selection; its first eleven entries are drawn as the side
	 * and the rest as reserves.
	 */
	private static Player[] squad;
	private SpriteSheet playerSheet;
	private SpriteSheet keysSheet;
	/**
	 * Row marked for a swap in squad selection, or -1 when none is marked.
	 */
	private int swapIndex = -1;
	private int rowHeight;
	private byte blinkCounter;
	/**
	 * Highlighted option on the toss screen: 0 Heads and 1 Tails while calling, then 0 BAT and 1
	 * BOWL.
	 */
	private static int tossChoice = 0;
	private boolean callingToss;
	private boolean wonToss;
	private String opponentName;
	private boolean userBatsFirst = false;
	/**
	 * Number of selectable teams, set to 14 in states 2 and 9; team indexes wrap modulo this.
	 */
	private int teamCount;
	/**
	 * Focus index reused by several states: the focused row (0 or 1) in settings and in choose
	 * sides, the highlighted player row in squad selection.
	 */
	private int cursor;
	private Image splashImage;
	/**
	 * Team indexes: 60 + index gives the team name string, 75 + index the base name of the squad
	 * file, and the index itself is the flag frame drawn.
	 */
	public static int teamA;
	public static int teamB;
	private SpriteSheet flagSheet;
	// touch areas, one {x, y, width, height} per entry
	private int[][] hitRects;
	private String continueLabel;
	private String newGameLabel;
	private boolean confirmingReset;

	/**
	 * Loads only the images the loading screen draws and starts in state 7, which fetches the rest
	 * one item per tick.
	 */
	public MenuScreen() {
		this.loadingImage = Batsman.loadImage("/loading.png");
		this.patchImage = Batsman.loadImage("/patch.png");
		this.whitePatchImage = Batsman.loadImage("/whitepatch.png");
		this.tick = 0;
		gameMode = -1;
		this.state = 7;
		loadStep = -1;
	}

	/**
	 * Drops the mode-menu labels and save data and resets loadStep so whichever state comes next
	 * builds its own resources.
	 */
	private void clearModeLabels() {
		this.quickMatchLabel = null;
		this.tournamentLabel = null;
		this.seriesLabel = null;
		this.practiceLabel = null;
		this.savedRecords = null;
		loadStep = -1;
	}

	/**
	 * Mode-menu tick: builds labels on first entry, then handles a tap before keys in the same
	 * call. Returns false to leave the menus when back is chosen; a confirmed choice sets gameMode
	 * and the next state. Touch rows follow the list layout: centered at x 320, first at y 115,
	 * spaced 25 px plus the font height.
	 */
	private boolean updateModeMenu() {
		if (loadStep == -1) {
			try {
				GameUtil.loadStrings("/STR_ID.bin");
				this.quickMatchLabel = GameUtil.getString(44);
				this.tournamentLabel = GameUtil.getString(45);
				this.seriesLabel = GameUtil.getString(46);
				this.practiceLabel = GameUtil.getString(48);
			} catch (Exception e) {
				// labels stay null if the string table cannot be read
			}
			// Display order differs from string order: quick match, series, tournament, practice.
			menuItems = new String[]{this.quickMatchLabel, this.seriesLabel, this.tournamentLabel, this.practiceLabel};
			selectedIndex = 0;
			// Read here so the tournament and series choices can route to the resume menu when
			// progress exists.
			this.savedRecords = RmsStorage.readRecords(RmsStorage.recordStoreName);
			loadStep++;
		}

		if (CricketCanvas.pointerX != -1) {
			int rowStep = 25 + CricketCanvas.font.getHeight();
			int rowY = 115;
			int touched = -1;
			int width = this.menuSheet.getFrameWidth(2);
			int height = this.menuSheet.getFrameHeight(2);
			for (int row = 0; row < menuItems.length; row++) {
				// The hit box is menu frame 2's size centered on the row; e.g. a 200x40 frame
				// gives the first row x 220..420 and y 95..135.
				if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), rowY - (height >> 1), width, height)) {
					touched = row;
					break;
				}
				rowY += rowStep;
			}

			// A tap on another row only moves the highlight; a second tap on the highlighted row,
			// or a tap in the 45x45 box at the bottom-left corner, confirms it.
			if (touched != -1 && touched != selectedIndex) {
				selectedIndex = touched;
			} else if (touched != -1 || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
				if (menuItems[selectedIndex] == this.quickMatchLabel) {
					gameMode = 0;
					this.state = 2;
				}

				if (menuItems[selectedIndex] == this.tournamentLabel) {
					gameMode = 2;
					// Saved progress routes to the resume menu (10); otherwise straight to team
					// pick (9).
					if (this.savedRecords != null && !this.savedRecords[0].equals("-1")) {
						this.state = 10;
					} else {
						this.state = 9;
					}
				}

				if (menuItems[selectedIndex] == this.seriesLabel) {
					gameMode = 1;
					// The series save is checked at Config.RMS_KO_DATA_START rather than at record 0.
					if (this.savedRecords != null && !this.savedRecords[Config.RMS_KO_DATA_START].equals("-1")) {
						this.state = 10;
					} else {
						this.state = 9;
					}
				}

				// Practice skips team and settings screens and goes straight to the bat-or-bowl
				// choice of state 4.
				if (menuItems[selectedIndex] == this.practiceLabel) {
					loadStep = -1;
					this.tick = 0;
					gameMode = 3;
					this.state = 4;
				}

				// state stays 0 only when no label matched, so the labels are kept while this menu
				// remains open.
				if (this.state != 0) {
					this.clearModeLabels();
				}
			}
		}

		if (CricketCanvas.wasPressed(4)) {
			// Wraps around: with four items, moving back from 0 gives (0 + 3) % 4 = 3.
			selectedIndex = (selectedIndex + menuItems.length - 1) % menuItems.length;
		} else if (CricketCanvas.wasPressed(8)) {
			selectedIndex = (selectedIndex + 1) % menuItems.length;
		} else if (!CricketCanvas.wasPressed(32) && !CricketCanvas.wasPressed(16) && !CricketCanvas.wasPressed(4096)) {
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
				this.clearModeLabels();
				return false;
			}
		} else {
			// Same dispatch as the touch confirm above.
			if (menuItems[selectedIndex] == this.quickMatchLabel) {
				gameMode = 0;
				this.state = 2;
			}

			if (menuItems[selectedIndex] == this.tournamentLabel) {
				gameMode = 2;
				if (this.savedRecords != null && !this.savedRecords[0].equals("-1")) {
					this.state = 10;
				} else {
					this.state = 9;
				}
			}

			if (menuItems[selectedIndex] == this.seriesLabel) {
				gameMode = 1;
				if (this.savedRecords != null && !this.savedRecords[Config.RMS_KO_DATA_START].equals("-1")) {
					this.state = 10;
				} else {
					this.state = 9;
				}
			}

			if (menuItems[selectedIndex] == this.practiceLabel) {
				loadStep = -1;
				this.tick = 0;
				gameMode = 3;
				this.state = 4;
			}

			if (this.state != 0) {
				this.clearModeLabels();
			}
		}

		return true;
	}

	/**
	 * Frees the flag sheet and hit boxes used by states 2 and 9 and resets loadStep for the next
	 * state.
	 */
	private void releaseFlags() {
		this.flagSheet.unload();
		this.flagSheet = null;
		this.hitRects = null;
		loadStep = -1;
	}

	/**
	 * Builds state 1: loads its labels, resets the option and difficulty choices and the focus,
	 * and builds the arrow hit boxes. It is called from update and from paint, whichever sees
	 * loadStep at -1 first.
	 */
	private void loadMatchSettings() {
		loadStep++;

		try {
			GameUtil.loadStrings("/STR_ID.bin");
			this.settingsTitle = GameUtil.getString(49);
			this.settingsSubtitle = GameUtil.getString(50);
			this.optionLabels = new String[3];
			this.extraLabels = new String[2];
			selectedOption = 0;
			selectedDifficulty = 0;
			this.optionLabels[0] = GameUtil.getString(51);
			this.optionLabels[1] = GameUtil.getString(52);
			this.optionLabels[2] = GameUtil.getString(53);
			this.difficultyHeading = GameUtil.getString(54);
			GameUtil.getString(55);
			this.extraLabels[0] = GameUtil.getString(56);
			this.extraLabels[1] = GameUtil.getString(57);
			this.cursor = 0;
		} catch (Exception e) {
			System.out.println("Error in loadStateMatchSetting:" + e);
		}

		// left and right arrows of both setting rows
		this.hitRects = new int[4][4];
		this.hitRects[0][0] = this.menuSheet.getFrameX(16);
		this.hitRects[0][1] = this.menuSheet.getFrameY(16);
		this.hitRects[0][2] = this.menuSheet.getFrameWidth(16);
		this.hitRects[0][3] = this.menuSheet.getFrameHeight(16);
		// The box starts 10 px left of and above the point where paint draws this arrow (250,
		// 170), offset by the frame's own x and y, and is 20 px wider and taller.
		this.hitRects[0][0] += 240;
		this.hitRects[0][1] += 160;
		this.hitRects[0][2] += 20;
		this.hitRects[0][3] += 20;
		this.hitRects[1][0] = this.menuSheet.getFrameX(15);
		this.hitRects[1][1] = this.menuSheet.getFrameY(15);
		this.hitRects[1][2] = this.menuSheet.getFrameWidth(15);
		this.hitRects[1][3] = this.menuSheet.getFrameHeight(15);
		this.hitRects[1][0] += 380;
		this.hitRects[1][1] += 160;
		this.hitRects[1][2] += 20;
		this.hitRects[1][3] += 20;
		this.hitRects[2][0] = this.menuSheet.getFrameX(16);
		this.hitRects[2][1] = this.menuSheet.getFrameY(16);
		this.hitRects[2][2] = this.menuSheet.getFrameWidth(16);
		this.hitRects[2][3] = this.menuSheet.getFrameHeight(16);
		this.hitRects[2][0] += 240;
		this.hitRects[2][1] += 240;
		this.hitRects[2][2] += 20;
		this.hitRects[2][3] += 20;
		this.hitRects[3][0] = this.menuSheet.getFrameX(15);
		this.hitRects[3][1] = this.menuSheet.getFrameY(15);
		this.hitRects[3][2] = this.menuSheet.getFrameWidth(15);
		this.hitRects[3][3] = this.menuSheet.getFrameHeight(15);
		this.hitRects[3][0] += 380;
		this.hitRects[3][1] += 240;
		this.hitRects[3][2] += 20;
		this.hitRects[3][3] += 20;
	}

	/**
	 * Drops the settings hit boxes and resets loadStep; labels and boxes are rebuilt on the next
	 * entry.
	 */
	private void clearHitRects() {
		this.hitRects = null;
		loadStep = -1;
	}

	/**
	 * Ends squad selection: the first eleven of the edited list become team A's side, then team
	 * B's list is loaded and its first eleven taken in file order. Both lists need at least eleven
	 * entries. squad is overwritten, so re-entering state 3 reloads team A from its file.
	 */
	private void finishTeamSelection() {
		this.keysSheet.unload();
		this.keysSheet = null;
		this.hitRects = null;

		for (int index = 0; index < teamAPlayers.length; index++) {
			teamAPlayers[index] = squad[index];
		}

		squad = GameUtil.loadLines("/" + GameUtil.getString(75 + teamB) + ".bin");

		for (int index = 0; index < teamBPlayers.length; index++) {
			teamBPlayers[index] = squad[index];
		}

		loadStep = -1;
	}

	/**
	 * Draws squad selection as a nine-row window over squad, with OK and scroll keys; nothing is
	 * drawn until update has loaded the state.
	 */
	private void paintSquad(Graphics g) {
		if (loadStep == -1) {
			return;
		}

		GameUtil.fillBackground(g);
		this.drawBackground(g);
		GameUtil.tileRegion(g, this.playerSheet.getFrameRect(0), this.patchImage);
		this.playerSheet.drawFrame(g, 0, 0, 0);
		CricketCanvas.font.setStyle(0);
		CricketCanvas.font.drawString(g, "Pick your XI", 110, 28, 6);
		CricketCanvas.font.setStyle(1);
		CricketCanvas.smallFont.setStyle(0);
		CricketCanvas.font.drawString(g, "Name", 235, 50, 3);
		CricketCanvas.font.drawString(g, "Attribute", 435, 50, 3);
		CricketCanvas.smallFont.drawString(g, "Batting", 400, 70, 3);
		CricketCanvas.smallFont.drawString(g, "Bowling", 470, 70, 3);
		// Row centers start below the headers; e.g. rowHeight 20 gives 50 + 20 + 10 + 5 = 85.
		int rowY = 50 + this.rowHeight + (this.rowHeight >> 1) + 5;
		// The window starts eight rows above the cursor so the cursor sits on the last visible row
		// while scrolling; e.g. cursor 12 shows rows 4 to 12, cursor 3 starts at row 0.
		int first = this.cursor - 8;
		if (first < 0) {
			first = 0;
		} else if (first > squad.length - 10) {
			first = squad.length - 9;
		}

		this.keysSheet.drawFrame(g, 0, 320, 290);
		CricketCanvas.font.drawString(g, "OK", 320, 290, 3);
		// Each scroll key switches to an alternate frame when the cursor reaches that end of the
		// list: the key at 160 at the last row, the key at 480 at the first.
		if (this.cursor < squad.length - 1) {
			this.keysSheet.drawFrame(g, 2, 160, 290);
		} else {
			this.keysSheet.drawFrame(g, 4, 160, 290);
		}

		if (this.cursor > 0) {
			this.keysSheet.drawFrame(g, 1, 480, 290);
		} else {
			this.keysSheet.drawFrame(g, 3, 480, 290);
		}

		for (int index = first; index < first + 9; index++) {
			// Row backing: frame 4 for the marked swap row, frame 2 for the cursor, frame 1 for
			// the eleven in the side, frame 3 for reserves.
			if (this.swapIndex == index) {
				this.playerSheet.drawFrame(g, 4, 97, rowY);
			} else if (index == this.cursor) {
				this.playerSheet.drawFrame(g, 2, 97, rowY);
			} else if (index < 11) {
				this.playerSheet.drawFrame(g, 1, 97, rowY);
			} else {
				this.playerSheet.drawFrame(g, 3, 97, rowY);
			}

			if (this.swapIndex == index) {
				CricketCanvas.smallFont.setStyle(1);
			} else {
				CricketCanvas.smallFont.setStyle(0);
			}

			CricketCanvas.smallFont.drawString(g, squad[index].name.trim(), 180, rowY - 4, 20);
			// The Batting column shows battingSkill + bowlingSkill and the Bowling column speed +
			// accuracy.
			CricketCanvas.smallFont.drawString(g, "" + (squad[index].battingSkill + squad[index].bowlingSkill), 400, rowY - 4, 17);
			CricketCanvas.smallFont.drawString(g, "" + (squad[index].speed + squad[index].accuracy), 470, rowY - 4, 17);
			// After the eleventh player an extra row height is spent on the Reserves heading.
			if (index == 10) {
				rowY += this.rowHeight;
				CricketCanvas.smallFont.drawString(g, "Reserves", 320, rowY - 4, 17);
			}

			rowY += this.rowHeight;
		}

		CricketCanvas.smallFont.setStyle(0);
		// blinkCounter runs 0..9, so the hint shows on counts 0 to 2 and 5 to 7, which makes it
		// blink.
		if (this.blinkCounter % 5 < 3) {
			if (this.swapIndex == -1) {
				CricketCanvas.smallFont.drawString(g, "Tap OK To Select", 320, 329, 3);
			} else {
				CricketCanvas.smallFont.drawString(g, "Tap OK To Swap", 320, 329, 3);
			}
		}

		CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
	}

	/**
	 * Resume menu for tournament and series when saved data exists: Continue returns false with
	 * result 2; New Game asks for confirmation, and confirming wipes the mode's saved records and
	 * goes to team pick (9). Back returns to the mode menu, or cancels the confirmation while it
	 * is showing.
	 */
	private boolean updateResumeMenu() {
		if (loadStep == -1) {
			try {
				GameUtil.loadStrings("/STR_ID.bin");
				this.continueLabel = GameUtil.getString(37);
				this.newGameLabel = GameUtil.getString(38);
			} catch (Exception e) {
				// labels stay null if the string table cannot be read
			}

			menuItems = new String[]{this.continueLabel, this.newGameLabel};
			selectedIndex = 0;
			this.confirmingReset = false;
			loadStep++;
		}

		if (CricketCanvas.pointerX != -1) {
			int rowStep = 25 + CricketCanvas.font.getHeight();
			int rowY = 115;
			int touched = -1;
			int width = this.menuSheet.getFrameWidth(2);
			int height = this.menuSheet.getFrameHeight(2);

			for (int row = 0; row < menuItems.length; row++) {
				if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), rowY - (height >> 1), width, height)) {
					touched = row;
					break;
				}

				rowY += rowStep;
			}

			if (touched != -1 && touched != selectedIndex) {
				selectedIndex = touched;
			} else if ((touched != -1 || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) && !this.confirmingReset) {
				if (menuItems[selectedIndex] == this.continueLabel) {
					this.result = 2;
					return false;
				}

				if (menuItems[selectedIndex] == this.newGameLabel) {
					// Returning here keeps this tap from reaching the key block below, where a
					// bottom-left tap with confirmingReset now true would wipe the save at once.
					this.confirmingReset = true;
					return true;
				}
			}
		}

		// Back is key 64 or the bottom-right box; confirm is key 32, 16 or 4096 or the bottom-left
		// box.
		if (!CricketCanvas.wasPressed(64) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
			if (!CricketCanvas.wasPressed(32) && !CricketCanvas.wasPressed(16) && !CricketCanvas.wasPressed(4096) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
				if (CricketCanvas.wasPressed(4)) {
					selectedIndex = (selectedIndex + menuItems.length - 1) % menuItems.length;
				} else if (CricketCanvas.wasPressed(8)) {
					selectedIndex = (selectedIndex + 1) % menuItems.length;
				}
			} else if (!this.confirmingReset) {
				if (menuItems[selectedIndex] == this.continueLabel) {
					this.result = 2;
					return false;
				}

				if (menuItems[selectedIndex] == this.newGameLabel) {
					this.confirmingReset = true;
				}
			} else {
				// wipe the saved progress of the chosen mode
				if (gameMode == 2) {
					String[] records = RmsStorage.readRecords(RmsStorage.recordStoreName);

					// The loop writes every slot both in the stored records and up to
					// Config.RMS_RECORD_COUNT. The first Config.RMS_UNSET_COUNT slots are set to "-1"
					// and the rest to "0".
					for (int slot = 0; slot < records.length || slot < Config.RMS_RECORD_COUNT; slot++) {
						if (slot < Config.RMS_UNSET_COUNT) {
							records[slot] = "-1";
						} else {
							records[slot] = "0";
						}
					}

					RmsStorage.writeRecords(RmsStorage.recordStoreName, records);
				} else if (gameMode == 1) {
					String[] records = RmsStorage.readRecords(RmsStorage.recordStoreName);

					// Only the series slots are cleared, from Config.RMS_KO_DATA_START on.
					for (int slot = Config.RMS_KO_DATA_START; slot < records.length && slot < Config.RMS_UNSET_COUNT; slot++) {
						if (slot < Config.RMS_UNSET_COUNT) {
							records[slot] = "-1";
						} else {
							records[slot] = "0";
						}
					}

					RmsStorage.writeRecords(RmsStorage.recordStoreName, records);
				}

				// A gameMode other than 1 or 2 writes nothing but still moves on to team pick.
				loadStep = -1;
				this.state = 9;
			}
		} else if (!this.confirmingReset) {
			this.state = 0;
			loadStep = -1;
			this.tick = 0;
		} else {
			this.confirmingReset = false;
		}

		return true;
	}

	/**
	 * Advances the current state by one frame; returns false when control leaves the menus (see
	 * result) and true to keep them running. States 0, 1, 8 and 10 return directly and leave tick
	 * unchanged; the others fall out of the switch and step it.
	 */
	public final boolean update() {
		switch (this.state) {
		case 0:
			return this.updateModeMenu();
		case 1:
			if (loadStep == -1) {
				this.loadMatchSettings();
			}

			// Back goes to choose sides (2) in quick match, or to team pick (9) in series and
			// tournament. Confirm ends the menus with result 1 in series and tournament, and in
			// quick match moves on to squad selection (3).
			if (!CricketCanvas.wasPressed(64) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
				if (!CricketCanvas.wasPressed(32) && !CricketCanvas.wasPressed(16) && !CricketCanvas.wasPressed(4096) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
					// Keys 4 and 8 toggle focus between the two rows; key 1 or the focused row's
					// left arrow steps its value down, key 2 or its right arrow steps it up. Taps
					// on the other row's arrows are ignored.
					if (!CricketCanvas.wasPressed(4) && !CricketCanvas.wasPressed(8)) {
						if (!CricketCanvas.wasPressed(1) && (this.cursor != 0 || !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3])) && (this.cursor != 1 || !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[2][0], this.hitRects[2][1], this.hitRects[2][2], this.hitRects[2][3]))) {
							if (!CricketCanvas.wasPressed(2) && (this.cursor != 0 || !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[1][0], this.hitRects[1][1], this.hitRects[1][2], this.hitRects[1][3])) && (this.cursor != 1 || !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[3][0], this.hitRects[3][1], this.hitRects[3][2], this.hitRects[3][3]))) {
								// a tap between the arrows selects that row
								if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[0][0] + this.hitRects[0][2], this.hitRects[0][1], this.hitRects[1][0] - this.hitRects[0][0] - this.hitRects[0][2], this.hitRects[0][3])) {
									this.cursor = 0;
								} else if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[2][0] + this.hitRects[2][2], this.hitRects[2][1], this.hitRects[3][0] - this.hitRects[2][0] - this.hitRects[2][2], this.hitRects[1][3])) {
									this.cursor = 1;
								}
							} else if (this.cursor == 0) {
								selectedOption = (selectedOption + 1) % this.optionLabels.length;
							} else {
								selectedDifficulty = (selectedDifficulty + 1) % Difficulty.levels.length;
							}
						} else if (this.cursor == 0) {
							// Wraps: with three options, stepping down from 0 gives (0 - 1 + 3) %
							// 3 = 2.
							selectedOption = (selectedOption - 1 + this.optionLabels.length) % this.optionLabels.length;
						} else {
							selectedDifficulty = (selectedDifficulty - 1 + Difficulty.levels.length) % Difficulty.levels.length;
						}
					} else {
						this.cursor = (this.cursor + 1) % 2;
					}
				} else {
					// Series and tournament hand off here without a squad screen.
					if (gameMode == 2 || gameMode == 1) {
						this.result = 1;
						return false;
					}

					this.result = 0;
					this.clearHitRects();
					this.state = 3;
					loadStep = -1;
					this.tick = 0;
				}
			} else {
				if (gameMode != 2 && gameMode != 1) {
					this.state = 2;
				} else {
					this.state = 9;
				}

				this.clearHitRects();
				loadStep = -1;
				this.tick = 0;
			}

			return true;
		case 2:
			// Choose sides starts with teams 0 and 1 and focus on team A; the arrow boxes are
			// built around the arrows paint draws at y 145 and 300, with the same 10 px margin as
			// the settings screen.
			if (loadStep == -1) {
				this.teamCount = 14;
				teamA = 0;
				teamB = 1;
				this.teamAName = GameUtil.getString(60 + teamA);
				this.teamBName = GameUtil.getString(60 + teamB);
				this.cursor = 0;
				this.flagSheet = new SpriteSheet("/flags.png", "/flags.bin");
				this.flagSheet.load();
				this.hitRects = new int[4][4];
				this.hitRects[0][0] = this.menuSheet.getFrameX(16);
				this.hitRects[0][1] = this.menuSheet.getFrameY(16);
				this.hitRects[0][2] = this.menuSheet.getFrameWidth(16);
				this.hitRects[0][3] = this.menuSheet.getFrameHeight(16);
				this.hitRects[0][0] += 240;
				this.hitRects[0][1] += 135;
				this.hitRects[0][2] += 20;
				this.hitRects[0][3] += 20;
				this.hitRects[1][0] = this.menuSheet.getFrameX(15);
				this.hitRects[1][1] = this.menuSheet.getFrameY(15);
				this.hitRects[1][2] = this.menuSheet.getFrameWidth(15);
				this.hitRects[1][3] = this.menuSheet.getFrameHeight(15);
				this.hitRects[1][0] += 380;
				this.hitRects[1][1] += 135;
				this.hitRects[1][2] += 20;
				this.hitRects[1][3] += 20;
				this.hitRects[2][0] = this.menuSheet.getFrameX(16);
				this.hitRects[2][1] = this.menuSheet.getFrameY(16);
				this.hitRects[2][2] = this.menuSheet.getFrameWidth(16);
				this.hitRects[2][3] = this.menuSheet.getFrameHeight(16);
				this.hitRects[2][0] += 240;
				this.hitRects[2][1] += 290;
				this.hitRects[2][2] += 20;
				this.hitRects[2][3] += 20;
				this.hitRects[3][0] = this.menuSheet.getFrameX(15);
				this.hitRects[3][1] = this.menuSheet.getFrameY(15);
				this.hitRects[3][2] = this.menuSheet.getFrameWidth(15);
				this.hitRects[3][3] = this.menuSheet.getFrameHeight(15);
				this.hitRects[3][0] += 380;
				this.hitRects[3][1] += 290;
				this.hitRects[3][2] += 20;
				this.hitRects[3][3] += 20;
				loadStep++;
			}

			if (!CricketCanvas.wasPressed(64) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
				if (!CricketCanvas.wasPressed(32) && !CricketCanvas.wasPressed(16) && !CricketCanvas.wasPressed(4096) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
					// Key 1 or a left arrow of the focused side steps it back, key 2 or a right
					// arrow steps it forward; any other input leaves both teams unchanged.
					if (!CricketCanvas.wasPressed(1) && (this.cursor != 0 || !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3])) && (this.cursor != 1 || !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[2][0], this.hitRects[2][1], this.hitRects[2][2], this.hitRects[2][3]))) {
						if (!CricketCanvas.wasPressed(2) && (this.cursor != 0 || !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[1][0], this.hitRects[1][1], this.hitRects[1][2], this.hitRects[1][3])) && (this.cursor != 1 || !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[3][0], this.hitRects[3][1], this.hitRects[3][2], this.hitRects[3][3]))) {
							break;
						}

						// the two sides may never be the same team
						if (this.cursor == 0) {
							// On a clash team B moves one place back: with A 0 and B 1, stepping A
							// forward gives A 1 and B (1 + 13) % 14 = 0.
							teamA = (teamA + 1) % this.teamCount;
							if (teamB == teamA) {
								teamB = (teamB + this.teamCount - 1) % this.teamCount;
								this.teamBName = GameUtil.getString(60 + teamB);
							}

							this.teamAName = GameUtil.getString(60 + teamA);
							break;
						}

						// Team B skips over team A: with A 5 and B 4, stepping B forward gives 5,
						// then 6.
						teamB = (teamB + 1) % this.teamCount;
						if (teamB == teamA) {
							teamB = (teamB + 1) % this.teamCount;
						}

						this.teamBName = GameUtil.getString(60 + teamB);
						break;
					}

					if (this.cursor == 0) {
						// With A 0 and B 13, stepping A back gives 13, which pushes B forward to
						// (13 + 1) % 14 = 0.
						teamA = (teamA + this.teamCount - 1) % this.teamCount;
						if (teamB == teamA) {
							teamB = (teamB + 1) % this.teamCount;
							this.teamBName = GameUtil.getString(60 + teamB);
						}

						this.teamAName = GameUtil.getString(60 + teamA);
						break;
					}

					teamB = (teamB + this.teamCount - 1) % this.teamCount;
					if (teamB == teamA) {
						teamB = (teamB + this.teamCount - 1) % this.teamCount;
					}

					this.teamBName = GameUtil.getString(60 + teamB);
					break;
				}

				// Confirm on team A moves focus to team B; confirm on team B goes on to match
				// settings.
				if (this.cursor == 0) {
					this.cursor = (this.cursor + 1) % 2;
					break;
				}

				this.releaseFlags();
				this.state = 1;
				loadStep = -1;
				this.tick = 0;
				break;
			}

			this.releaseFlags();
			this.state = 0;
			loadStep = -1;
			this.tick = 0;
			break;
		case 3:
			// Squad selection starts from team A's file. Box 0 is the scroll key drawn at x 160
			// (moves the cursor down the list), box 1 the key at 480 (moves it up), box 2 the OK
			// key at 320; each starts where its key is drawn, offset by the frame rect, and is 20
			// px wider and taller.
			if (loadStep == -1) {
				squad = GameUtil.loadLines("/" + GameUtil.getString(75 + teamA) + ".bin");
				teamAPlayers = new Player[11];
				teamBPlayers = new Player[11];
				this.swapIndex = -1;
				this.rowHeight = this.playerSheet.getFrameHeight(2);
				this.rowHeight += 2;
				this.blinkCounter = 0;
				this.keysSheet = new SpriteSheet("/ts_keys.png", "/ts_keys.bin");
				this.keysSheet.load();
				this.hitRects = new int[3][4];
				this.hitRects[0] = this.keysSheet.getFrameRect(2);
				this.hitRects[0][0] += 160;
				this.hitRects[0][1] += 290;
				this.hitRects[0][2] += 20;
				this.hitRects[0][3] += 20;
				this.hitRects[1] = this.keysSheet.getFrameRect(1);
				this.hitRects[1][0] += 480;
				this.hitRects[1][1] += 290;
				this.hitRects[1][2] += 20;
				this.hitRects[1][3] += 20;
				this.hitRects[2] = this.keysSheet.getFrameRect(0);
				this.hitRects[2][0] += 320;
				this.hitRects[2][1] += 290;
				this.hitRects[2][2] += 20;
				this.hitRects[2][3] += 20;
				this.cursor = 0;
				loadStep++;
			}

			// Back returns to match settings; key 32 or the bottom-left box accepts the squad and
			// goes to the toss. Keys 16 and 4096 or a tap on OK mark a row, and a second press
			// swaps the cursor row with the marked one.
			if (!CricketCanvas.wasPressed(64) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
				if (!CricketCanvas.wasPressed(32) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
					if (!CricketCanvas.wasPressed(16) && !CricketCanvas.wasPressed(4096) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[2][0], this.hitRects[2][1], this.hitRects[2][2], this.hitRects[2][3])) {
						// Arrows here use isHeld rather than wasPressed, so the cursor moves once
						// every frame while the key is down.
						if (!CricketCanvas.isHeld(4) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[1][0], this.hitRects[1][1], this.hitRects[1][2], this.hitRects[1][3])) {
							if (CricketCanvas.isHeld(8) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[0][0], this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3])) {
								this.cursor++;
								// Clamped rather than wrapped at both ends of the list.
								if (this.cursor >= squad.length) {
									this.cursor = squad.length - 1;
								}
							}
						} else {
							this.cursor--;
							if (this.cursor < 0) {
								this.cursor = 0;
							}
						}
					} else if (this.swapIndex == -1) {
						this.swapIndex = this.cursor;
					} else {
						// Pressing OK twice on the same row swaps it with itself and only clears
						// the mark.
						Player swapped = squad[this.cursor];
						squad[this.cursor] = squad[this.swapIndex];
						squad[this.swapIndex] = swapped;
						this.swapIndex = -1;
					}
				} else {
					this.finishTeamSelection();
					this.state = 4;
					loadStep = -1;
					this.tick = 0;
				}
			} else {
				this.keysSheet.unload();
				this.keysSheet = null;
				this.state = 1;
				loadStep = -1;
				this.tick = 0;
			}

			this.blinkCounter++;
			this.blinkCounter %= 10;
			break;
		case 4:
			if (loadStep == -1) {
				// Practice has no toss, so it opens on the bat-or-bowl choice; wonToss starts true
				// for that layout.
				this.callingToss = gameMode != 3;
				this.wonToss = true;
				tossChoice = 0;
				loadStep++;
			}

			if (CricketCanvas.pointerX != -1) {
				int touched = -1;
				int width = this.menuSheet.getFrameWidth(14);
				int height = this.menuSheet.getFrameHeight(14);
				// Option boxes are menu frame 14's size centered at x 320: heads and tails rows at
				// y 170 and 230, bat and bowl rows at 210 and 255. After a lost toss there are no
				// option boxes and only the bottom-left box continues.
				if (this.callingToss) {
					if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), 170 - (height >> 1), width, height)) {
						touched = 0;
					} else if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), 230 - (height >> 1), width, height)) {
						touched = 1;
					}
				} else if (gameMode == 3) {
					if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), 210 - (height >> 1), width, height)) {
						touched = 0;
					} else if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), 255 - (height >> 1), width, height)) {
						touched = 1;
					}
				} else if (this.wonToss) {
					if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), 210 - (height >> 1), width, height)) {
						touched = 0;
					} else if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), 255 - (height >> 1), width, height)) {
						touched = 1;
					}
				}

				if (touched != -1 && touched != tossChoice) {
					tossChoice = touched;
				} else if (touched != -1 || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
					if (this.callingToss) {
						this.callingToss = false;
						// The toss is won when the called side matches randomInt(2). On a loss, the
						// opponent's bat-or-bowl choice is random too.
						int coin = GameUtil.randomInt(2);
						if (tossChoice == coin) {
							this.wonToss = true;
							// Reset so BAT is highlighted when the bat-or-bowl choice appears.
							tossChoice = 0;
						} else {
							this.wonToss = false;
							this.opponentName = GameUtil.getString(60 + teamB);
							if (GameUtil.randomInt(2) == 0) {
								this.userBatsFirst = true;
							} else {
								this.userBatsFirst = false;
							}
						}
					} else if (gameMode == 3) {
						if (tossChoice == 0) {
							this.userBatsFirst = true;
						} else {
							this.userBatsFirst = false;
						}

						this.state = 8;
						loadStep = -1;
						this.tick = 0;
					} else {
						// After a lost toss userBatsFirst keeps the random value drawn when the
						// toss was called.
						if (this.wonToss) {
							if (tossChoice == 0) {
								this.userBatsFirst = true;
							} else {
								this.userBatsFirst = false;
							}
						}

						this.state = 8;
						loadStep = -1;
						this.tick = 0;
					}
				}
			}

			// Back goes to the mode menu in practice and to squad selection otherwise, where team
			// A's list is reloaded from its file.
			if (CricketCanvas.wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
				if (gameMode == 3) {
					this.state = 0;
				} else {
					this.state = 3;
				}

				loadStep = -1;
			}

			// With two options either key flips the highlight: 1 - 0 = 1 and 1 - 1 = 0.
			if (CricketCanvas.wasPressed(4)) {
				tossChoice = 1 - tossChoice;
				break;
			}

			if (CricketCanvas.wasPressed(8)) {
				tossChoice = 1 - tossChoice;
				break;
			}

			if (!CricketCanvas.wasPressed(32) && !CricketCanvas.wasPressed(16) && !CricketCanvas.wasPressed(4096)) {
				break;
			}

			if (this.callingToss) {
				this.callingToss = false;
				int coin = GameUtil.randomInt(2);
				if (tossChoice == coin) {
					this.wonToss = true;
					tossChoice = 0;
					break;
				}

				this.wonToss = false;
				this.opponentName = GameUtil.getString(60 + teamB);
				if (GameUtil.randomInt(2) == 0) {
					this.userBatsFirst = true;
					break;
				}

				this.userBatsFirst = false;
				break;
			}

			if (gameMode == 3) {
				if (tossChoice == 0) {
					this.userBatsFirst = true;
				} else {
					this.userBatsFirst = false;
				}

				this.state = 8;
				loadStep = -1;
				this.tick = 0;
				break;
			}

			if (this.wonToss) {
				if (tossChoice == 0) {
					this.userBatsFirst = true;
				} else {
					this.userBatsFirst = false;
				}
			}

			this.state = 8;
			loadStep = -1;
			this.tick = 0;
			break;
		case 7:
			// resources are loaded one step per tick; the other ticks only advance the loading bar
			if (loadStep == -1) {
				if (this.tick == 0) {
					this.splashImage = Batsman.loadImage("/splash.png");
					break;
				}

				if (this.tick == 1) {
					this.menuSheet = new SpriteSheet("/menu.png", "/menu.bin");
					break;
				}

				if (this.tick == 2) {
					this.menuSheet.load();
					break;
				}

				// Ticks 3, 4, 7 and 8 load nothing. At tick 9 the screen switches to the mode menu
				// with loadStep still -1, so that menu builds its labels on the next frame.
				if (this.tick != 3 && this.tick != 4) {
					if (this.tick == 5) {
						this.playerSheet = new SpriteSheet("/player_selection.png", "/player_selection.bin");
						break;
					}

					if (this.tick == 6) {
						this.playerSheet.load();
						break;
					}

					if (this.tick == 9) {
						this.state = 0;
						this.loadingImage = null;
					}
				}
			}
			break;
		case 8:
			// Builds the match once, then frees the menu images and sheets while it runs.
			if (loadStep == -1) {
				MapData.optionIndex = selectedOption;
				if (gameMode == 3) {
					this.match = new MapData(this.userBatsFirst);
				} else {
					this.match = new MapData(teamAPlayers, teamBPlayers, teamA, teamB, this.userBatsFirst, false);
				}

				this.splashImage = null;
				this.menuSheet.unload();
				this.menuSheet = null;
				this.playerSheet.unload();
				this.playerSheet = null;
				loadStep++;
			}

			// When the match's update returns false, the menu resources are reloaded, the screen
			// is left at choose sides (2) and false is passed back to the caller.
			if (!this.match.update()) {
				this.match = null;
				loadStep = -1;
				this.splashImage = Batsman.loadImage("/splash.png");
				this.menuSheet = new SpriteSheet("/menu.png", "/menu.bin");
				this.menuSheet.load();
				this.playerSheet = new SpriteSheet("/player_selection.png", "/player_selection.bin");
				this.playerSheet.load();
				loadStep = -1;
				this.state = 2;
				return false;
			}

			return true;
		case 9:
			// Single-team pick for series and tournament: team A only, so no clash check is made.
			// Confirm goes to match settings, back to the mode menu.
			if (loadStep == -1) {
				this.teamCount = 14;
				teamA = 0;
				this.teamAName = GameUtil.getString(60 + teamA);
				this.cursor = 0;
				this.flagSheet = new SpriteSheet("/flags.png", "/flags.bin");
				this.flagSheet.load();
				this.hitRects = new int[2][4];
				this.hitRects[0][0] = this.menuSheet.getFrameX(16);
				this.hitRects[0][1] = this.menuSheet.getFrameY(16);
				this.hitRects[0][2] = this.menuSheet.getFrameWidth(16);
				this.hitRects[0][3] = this.menuSheet.getFrameHeight(16);
				this.hitRects[0][0] += 150;
				this.hitRects[0][1] += 215;
				this.hitRects[0][2] += 20;
				this.hitRects[0][3] += 20;
				this.hitRects[1][0] = this.menuSheet.getFrameX(15);
				this.hitRects[1][1] = this.menuSheet.getFrameY(15);
				this.hitRects[1][2] = this.menuSheet.getFrameWidth(15);
				this.hitRects[1][3] = this.menuSheet.getFrameHeight(15);
				this.hitRects[1][0] += 470;
				this.hitRects[1][1] += 215;
				this.hitRects[1][2] += 20;
				this.hitRects[1][3] += 20;
				loadStep++;
			}

			if (!CricketCanvas.wasPressed(64) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) {
				if (!CricketCanvas.wasPressed(32) && !CricketCanvas.wasPressed(16) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
					// Key 1 or the left box steps the team back, key 2 or the right box forward;
					// both wrap, e.g. 0 back gives 13. The stored boxes are tested 80 px further
					// in toward the flag.
					if (!CricketCanvas.wasPressed(1) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[0][0] + 80, this.hitRects[0][1], this.hitRects[0][2], this.hitRects[0][3])) {
						if (!CricketCanvas.wasPressed(2) && !GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitRects[1][0] - 80, this.hitRects[1][1], this.hitRects[1][2], this.hitRects[1][3])) {
							break;
						}

						teamA = (teamA + 1) % this.teamCount;
						this.teamAName = GameUtil.getString(60 + teamA);
						break;
					}

					teamA = (teamA + this.teamCount - 1) % this.teamCount;
					this.teamAName = GameUtil.getString(60 + teamA);
					break;
				}

				this.releaseFlags();
				this.state = 1;
				loadStep = -1;
				this.tick = 0;
				break;
			}

			this.releaseFlags();
			this.state = 0;
			loadStep = -1;
			this.tick = 0;
			break;
		case 10:
			return this.updateResumeMenu();
		default:
			break;
		}

		// Wrapping at 10 bounds both the loading sequence and the loading animation frame.
		this.tick++;
		this.tick %= 10;
		return true;
	}

	/**
	 * Draws the current state. Most states draw nothing until update has loaded them (loadStep not
	 * -1), while loading (7) draws only while loadStep is -1; state 1 builds its own labels here
	 * if paint runs before update.
	 */
	public final void paint(Graphics g) {
		switch (this.state) {
		case 0:
			if (loadStep != -1) {
				this.drawBackground(g);
				this.menuSheet.drawFrame(g, 0, 0, 0);
				CricketCanvas.font.setStyle(0);
				CricketCanvas.font.drawString(g, "Modes", 25, 50, 6);
				CricketCanvas.drawMenuList(g, menuItems, selectedIndex, this.menuSheet);
				CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			}
			return;
		case 1:
			if (loadStep == -1) {
				this.loadMatchSettings();
				break;
			}

			GameUtil.fillBackground(g);
			this.drawBackground(g);
			this.menuSheet.drawFrame(g, 0, 0, 0);
			GameUtil.tileRegion(g, this.menuSheet.getFrameRect(3), this.patchImage);
			this.menuSheet.drawFrame(g, 3, 0, 0);
			CricketCanvas.font.setStyle(0);
			CricketCanvas.smallFont.setStyle(0);
			CricketCanvas.font.drawString(g, this.settingsTitle, 10, 50, 6);
			CricketCanvas.font.setStyle(1);
			CricketCanvas.font.drawString(g, this.settingsSubtitle, 320, 135, 3);
			// Arrows and the highlight bar appear only on the focused row, at the positions the
			// hit boxes were built from.
			if (this.cursor == 0) {
				this.menuSheet.drawFrame(g, 4, 320, 170);
				this.menuSheet.drawFrame(g, 16, 250, 170);
				this.menuSheet.drawFrame(g, 15, 390, 170);
			}

			CricketCanvas.smallFont.drawString(g, this.optionLabels[selectedOption], 320, 170, 3);
			CricketCanvas.font.drawString(g, this.difficultyHeading, 320, 215, 3);
			if (this.cursor == 1) {
				this.menuSheet.drawFrame(g, 4, 320, 250);
				this.menuSheet.drawFrame(g, 16, 250, 250);
				this.menuSheet.drawFrame(g, 15, 390, 250);
			}

			CricketCanvas.smallFont.drawString(g, "" + Difficulty.levels[selectedDifficulty], 320, 250, 3);
			CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			return;
		case 2:
			if (loadStep != -1) {
				GameUtil.fillBackground(g);
				this.drawBackground(g);
				this.menuSheet.drawFrame(g, 0, 0, 0);
				CricketCanvas.font.setStyle(0);
				CricketCanvas.font.drawString(g, "Choose Sides", 25, 50, 6);
				GameUtil.tileRegion(g, this.menuSheet.getFrameRect(5), this.patchImage);
				this.menuSheet.drawFrame(g, 5, 0, 0);
				if (this.cursor == 0) {
					this.menuSheet.drawFrame(g, 16, 250, 145);
					this.menuSheet.drawFrame(g, 15, 390, 145);
					CricketCanvas.font.setStyle(1);
				} else {
					CricketCanvas.font.setStyle(0);
				}

				CricketCanvas.font.drawString(g, "" + this.teamAName, 320, 98, 3);
				this.flagSheet.drawFrame(g, teamA, 320, 145);
				// Team B's panel appears only once focus has moved to it.
				if (this.cursor == 1) {
					GameUtil.tileRegion(g, this.menuSheet.getFrameRect(6), this.patchImage);
					this.menuSheet.drawFrame(g, 6, 0, 0);
					this.menuSheet.drawFrame(g, 16, 250, 300);
					this.menuSheet.drawFrame(g, 15, 390, 300);
					CricketCanvas.font.setStyle(1);
					CricketCanvas.font.drawString(g, "" + this.teamBName, 330, 250, 3);
					this.flagSheet.drawFrame(g, teamB, 320, 300);
				}

				CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			}
			return;
		case 3:
			this.paintSquad(g);
			return;
		case 4:
			if (loadStep != -1) {
				GameUtil.fillBackground(g);
				this.drawBackground(g);
				this.menuSheet.drawFrame(g, 0, 0, 0);
				// Four layouts: calling heads or tails, practice bat-or-bowl, won-toss
				// bat-or-bowl, and the lost-toss message giving team B's choice.
				if (this.callingToss) {
					GameUtil.tileRegion(g, this.menuSheet.getFrameRect(7), this.patchImage);
					this.menuSheet.drawFrame(g, 7, 0, 0);
					CricketCanvas.font.setStyle(0);
					CricketCanvas.font.drawString(g, "Toss", 25, 50, 6);
					CricketCanvas.font.setStyle(0);
					// Frame 14 marks the highlighted option and frame 13 the other.
					if (tossChoice == 0) {
						this.menuSheet.drawFrame(g, 14, 320, 170);
					} else {
						this.menuSheet.drawFrame(g, 13, 320, 170);
					}

					CricketCanvas.font.drawString(g, "Heads", 320, 170, 3);
					if (tossChoice == 1) {
						this.menuSheet.drawFrame(g, 14, 320, 230);
					} else {
						this.menuSheet.drawFrame(g, 13, 320, 230);
					}

					CricketCanvas.font.drawString(g, "Tails", 320, 230, 3);
				} else if (gameMode == 3) {
					GameUtil.tileRegion(g, this.menuSheet.getFrameRect(7), this.patchImage);
					this.menuSheet.drawFrame(g, 7, 0, 0);
					CricketCanvas.font.setStyle(0);
					CricketCanvas.font.drawString(g, "Practice", 25, 50, 6);
					CricketCanvas.font.setStyle(1);
					CricketCanvas.font.drawString(g, "Please Choose", 320, 170, 3);
					CricketCanvas.font.setStyle(0);
					if (tossChoice == 0) {
						this.menuSheet.drawFrame(g, 14, 320, 210);
					} else {
						this.menuSheet.drawFrame(g, 13, 320, 210);
					}

					CricketCanvas.font.drawString(g, "BAT", 320, 210, 3);
					if (tossChoice == 1) {
						this.menuSheet.drawFrame(g, 14, 320, 255);
					} else {
						this.menuSheet.drawFrame(g, 13, 320, 255);
					}

					CricketCanvas.font.drawString(g, "BOWL", 320, 255, 3);
				} else if (this.wonToss) {
					GameUtil.tileRegion(g, this.menuSheet.getFrameRect(7), this.patchImage);
					this.menuSheet.drawFrame(g, 7, 0, 0);
					CricketCanvas.font.setStyle(0);
					CricketCanvas.font.drawString(g, "Toss", 25, 50, 6);
					CricketCanvas.font.setStyle(1);
					CricketCanvas.font.drawString(g, "You Won", 320, 150, 3);
					CricketCanvas.font.drawString(g, "Please Choose", 320, 170, 3);
					CricketCanvas.font.setStyle(0);
					if (tossChoice == 0) {
						this.menuSheet.drawFrame(g, 14, 320, 210);
					} else {
						this.menuSheet.drawFrame(g, 13, 320, 210);
					}

					CricketCanvas.font.drawString(g, "BAT", 320, 210, 3);
					if (tossChoice == 1) {
						this.menuSheet.drawFrame(g, 14, 320, 255);
					} else {
						this.menuSheet.drawFrame(g, 13, 320, 255);
					}

					CricketCanvas.font.drawString(g, "BOWL", 320, 255, 3);
				} else {
					GameUtil.tileRegion(g, this.menuSheet.getFrameRect(7), this.patchImage);
					this.menuSheet.drawFrame(g, 7, 0, 0);
					CricketCanvas.font.setStyle(0);
					CricketCanvas.font.drawString(g, "Toss", 25, 50, 6);
					CricketCanvas.font.setStyle(1);
					CricketCanvas.font.drawString(g, "You Lost", 320, 150, 3);
					// userBatsFirst false means the opponent bats first.
					if (!this.userBatsFirst) {
						CricketCanvas.font.drawWrapped(g, this.opponentName + " Has Elected To Bat First", 320, 200, 3, 160);
					} else {
						CricketCanvas.font.drawWrapped(g, this.opponentName + " Has Elected To Bowl First", 320, 200, 3, 160);
					}
				}

				CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			}
			return;
		case 7:
			if (loadStep == -1) {
				g.setColor(0);
				// Clears the 640x360 screen before drawing the loading animation.
				g.fillRect(0, 0, 640, 360);
				g.setColor(255, 255, 255);
				GameUtil.drawLoading(g, this.tick, this.loadingImage, this.patchImage);
			}
			return;
		case 8:
			if (loadStep != -1) {
				this.match.render(g);
			}
			return;
		case 9:
			if (loadStep != -1) {
				GameUtil.fillBackground(g);
				this.drawBackground(g);
				this.menuSheet.drawFrame(g, 0, 0, 0);
				CricketCanvas.font.setStyle(0);
				CricketCanvas.font.drawString(g, "Pick A Team", 25, 50, 6);
				GameUtil.tileRegion(g, this.menuSheet.getFrameRect(9), this.patchImage);
				this.menuSheet.drawFrame(g, 9, 0, 0);
				this.menuSheet.drawFrame(g, 16, 250, 225);
				this.menuSheet.drawFrame(g, 15, 390, 225);
				CricketCanvas.font.setStyle(0);
				CricketCanvas.font.drawString(g, "" + this.teamAName, 320, 180, 3);
				this.flagSheet.drawFrame(g, teamA, 320, 225);
				CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			}
			return;
		case 10:
			if (loadStep != -1) {
				this.drawBackground(g);
				this.menuSheet.drawFrame(g, 0, 0, 0);
				CricketCanvas.font.setStyle(0);
				CricketCanvas.font.drawString(g, "Resume", 25, 50, 6);
				if (!this.confirmingReset) {
					CricketCanvas.drawMenuList(g, menuItems, selectedIndex, this.menuSheet);
				} else {
					// The question is centered in menu frame 3's rect and wrapped 10 px narrower;
					// e.g. rect {100, 80, 440, 200} centers it at (320, 180) with width 430.
					int[] rect = this.menuSheet.getFrameRect(3);
					GameUtil.tileRegion(g, rect, this.patchImage);
					this.menuSheet.drawFrame(g, 3, 0, 0);
					CricketCanvas.font.setStyle(0);
					CricketCanvas.font.drawWrapped(g, "Your Progress Will Be Lost, Are You Sure ?", rect[0] + (rect[2] >> 1), rect[1] + (rect[3] >> 1), 3, rect[2] - 10);
				}

				CricketCanvas.drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the splash image, then tiles the white patch over the whole 640x360 screen.
	 */
	private void drawBackground(Graphics g) {
		g.drawImage(this.splashImage, 0, 0, 0);
		GameUtil.tileRegion(g, new int[]{0, 0, 640, 360}, this.whitePatchImage);
	}

	public final void pause() {
		// Only state 8 has a live match, once its first update has built it; in every other state
		// match is null.
		if (this.state == 8 && this.match != null) {
			this.match.pause();
		}
	}
}
