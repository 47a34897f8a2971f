/*
 * Keeps the two innings, the team names, the team palettes and the scorecard screen. The static
 * currentInnings and homeBatsFirst decide which palette getPalette (batting side) and
 * getOtherPalette (fielding side) return. The constructor fills paletteTop, so classes that
 * recolour sprites must be built after it. Input flips showBatting, and paint draws the batting or
 * bowling card for savedInnings with a matching team label.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Match
{
    private Player[] homeTeam;
    private Player[] awayTeam;
    public Innings[] innings;
    public String homeName;
    public String awayName;
    /**
     * The constructor sets this to -1, and methods that index innings[currentInnings] throw until
     * it holds 0 or 1.
     */
    public static int currentInnings;
    public static boolean homeBatsFirst;
    private boolean humanControl;
    public int overs;
    public int runs;
    public int ballCount;
    public int wickets;
    public int scoreTarget;
    public int overCount;
    public int extraRuns;
    private SpriteSheet menuSprites;
    private int[][] menuBounds;
    public static int[] paletteTop;
    private static int[] paletteMid;
    private static int[] paletteBottom;
    private int savedInnings;
    private boolean showBatting;

    public static int[] getPalette()
    {
	// Innings 1 is batted by the side that did not bat first. For example, home batting first with
	// currentInnings 0 gives paletteMid, the home row. A value of -1 is treated like innings 0
	// here.
	if (homeBatsFirst) {
	    if (currentInnings != 1) {
		return paletteMid;
	    }
	    return paletteBottom;
	}
	if (currentInnings == 1) {
	    return paletteMid;
	}
	return paletteBottom;
    }

    public static int[] getOtherPalette()
    {
	if (homeBatsFirst) {
	    if (currentInnings == 1) {
		return paletteMid;
	    }
	    return paletteBottom;
	}
	if (currentInnings != 1) {
	    return paletteMid;
	}
	return paletteBottom;
    }

    public final void takeWicket(Player batsman, Player bowler, byte ballScore)
    {
	innings[currentInnings].pickOtherBowler(bowler);
	batsman.status = ballScore;
	batsman.atCrease = false;
	// A ballScore of 3 still removes the batsman and counts the wicket, but it neither credits the
	// bowler nor adds to ballCount.
	if (ballScore != 3) {
	    bowler.wicketsTaken = (short)(bowler.wicketsTaken + 1);
	    ballCount++;
	}

	innings[currentInnings].wickets++;
    }

    public final boolean inFirstThird()
    {
	// Rounds down to whole thirds of the overs. For example, 20 overs gives 20/3*6 = 36 balls,
	// while fewer than 3 overs gives 0, so the result is then never true.
	if (innings[currentInnings].balls < overs / 3 * 6) {
	    return true;
	}
	return false;
    }

    /**
     * -1 means the current innings.
     */
    public final int getBalls(int index)
    {
	if (index == -1) {
	    return innings[currentInnings].balls;
	}
	return innings[index].balls;
    }

    public final int getRuns()
    {
	return runs;
    }

    public static int getCurrentInnings()
    {
	return currentInnings;
    }

    public Match(Player[] t1, Player[] t2, boolean batFirst, int oversCount, boolean humanControl)
    {
	savedInnings = 0;
	showBatting = true;
	homeTeam = t1;
	this.humanControl = humanControl;
	awayTeam = t2;
	innings = new Innings[2];
	homeBatsFirst = batFirst;
	innings[0] = new Innings(homeTeam, awayTeam, homeBatsFirst, this.humanControl);
	innings[1] = new Innings(homeTeam, awayTeam, !homeBatsFirst, this.humanControl);
	homeName = GameUtil.getString(75 + MapData.homeTeamIndex);
	awayName = GameUtil.getString(75 + MapData.awayTeamIndex);
	Image temp = Batsman.loadImage("/palate.png");
	paletteTop = new int[temp.getWidth()];
	paletteMid = new int[temp.getWidth()];
	paletteBottom = new int[temp.getWidth()];
	// Row 0 of the image holds the colours that recolor looks for, and row teamIndex+1 holds each
	// team's replacements. The image width gives the colour count.
	temp.getRGB(paletteTop, 0, temp.getWidth(), 0, 0, temp.getWidth(), 1);
	temp.getRGB(paletteMid, 0, temp.getWidth(), 0, MapData.homeTeamIndex + 1, temp.getWidth(), 1);
	temp.getRGB(paletteBottom, 0, temp.getWidth(), 0, MapData.awayTeamIndex + 1, temp.getWidth(), 1);
	currentInnings = -1;
	runs = 0;
	wickets = 0;
	scoreTarget = 0;
	overCount = 0;
	ballCount = 0;
	menuSprites = new SpriteSheet("/menu.png", "/menu.bin");
	menuSprites.load();
	menuBounds = new int[2][4];
	menuBounds[0][0] = menuSprites.getFrameX(16);
	menuBounds[0][1] = menuSprites.getFrameY(16);
	menuBounds[0][2] = menuSprites.getFrameWidth(16);
	menuBounds[0][3] = menuSprites.getFrameHeight(16);
	// Each touch area starts at the frame's own bounds, moves by the 160,30 or 480,30 point where
	// paintMenu draws it, and grows 40 wider and 20 taller.
	menuBounds[0][0] += 160;
	menuBounds[0][1] += 30;
	menuBounds[0][2] += 40;
	menuBounds[0][3] += 20;
	menuBounds[1][0] = menuSprites.getFrameX(15);
	menuBounds[1][1] = menuSprites.getFrameY(15);
	menuBounds[1][2] = menuSprites.getFrameWidth(15);
	menuBounds[1][3] = menuSprites.getFrameHeight(15);
	menuBounds[1][0] += 480;
	menuBounds[1][1] += 30;
	menuBounds[1][2] += 40;
	menuBounds[1][3] += 20;
	overs = oversCount;
    }

    public final boolean isInningsOver()
    {
	// Play stops once the second innings' total passes the first's; a tie does not stop it.
	if (innings[0].runs + innings[0].extras + innings[0].attackBonus < innings[1].runs + innings[1].extras + innings[1].attackBonus)
	{
	    return true;
	}

	if (innings[currentInnings].wickets == 10) {
	    return true;
	}

	return innings[currentInnings].isOversComplete(overs);
    }

    public final int getTotalScore(int inn)
    {
	if (inn == -1) {
	    return innings[currentInnings].runs + innings[currentInnings].extras + innings[currentInnings].attackBonus;
	}

	return innings[inn].runs + innings[inn].extras + innings[inn].attackBonus;
    }

    public final int getWickets(int inn)
    {
	if (inn == -1) {
	    return innings[currentInnings].wickets;
	}
	return innings[inn].wickets;
    }

    public final int compareScores()
    {
	if (homeBatsFirst) {
	    // Returns 1 when the home side's total is higher, -1 when it is lower and 0 on a tie. When
	    // the away side bats first, innings 1 is the home side's.
	    if (innings[0].runs + innings[0].extras + innings[0].attackBonus > innings[1].runs + innings[1].extras + innings[1].attackBonus)
	    {
		return 1;
	    }

	    if (innings[0].runs + innings[0].extras + innings[0].attackBonus < innings[1].runs + innings[1].extras + innings[1].attackBonus)
	    {
		return -1;
	    }

	}
	else if (innings[0].runs + innings[0].extras + innings[0].attackBonus < innings[1].runs + innings[1].extras + innings[1].attackBonus)
	{
	    return 1;
	}

	if (innings[0].runs + innings[0].extras + innings[0].attackBonus > innings[1].runs + innings[1].extras + innings[1].attackBonus)
	{
	    return -1;
	}
	return 0;
    }

    public final void resetFocus()
    {
	savedInnings = currentInnings;
	showBatting = true;
    }

    public final boolean handleInput()
    {
	// Keys 64 or 4096, or a touch in the 45-pixel square at 595,315, reset the card to the current
	// innings' batting view and return false. Every other path returns true.
	if ((CricketCanvas.wasPressed(64)) || (CricketCanvas.wasPressed(4096)) || (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45))) {

	    savedInnings = currentInnings;
	    showBatting = true;

	    return false;
	}
	// Both menu areas, and their keys, simply toggle between the batting card and the bowling
	// card.
	if ((CricketCanvas.wasPressed(2)) || (CricketCanvas.wasPressed(8192)) || (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, menuBounds[1][0], menuBounds[1][1], menuBounds[1][2], menuBounds[1][3]))) {

	    if (showBatting) {
		showBatting = false;
	    } else if (!showBatting) {
		showBatting = true;
	    }
	}
	else if ((CricketCanvas.wasPressed(1)) || (CricketCanvas.wasPressed(2048)) || (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, menuBounds[0][0], menuBounds[0][1], menuBounds[0][2], menuBounds[0][3]))) {

	    if (!showBatting) {
		showBatting = true;
	    } else if (showBatting) {
		showBatting = false;
	    }
	}

	return true;
    }

    public final void paint(Graphics g) {
	if (showBatting) {
	    innings[savedInnings].drawBatting(g);
	    CricketCanvas.font.setStyle(0);

	    // Innings 0 belongs to whichever side batted first, so the label depends on both
	    // homeBatsFirst and savedInnings.
	    if (homeBatsFirst) {
		if (savedInnings == 0)
		    CricketCanvas.font.drawString(g, homeName + " Batting", 320, 30, 3);
		else {
		    CricketCanvas.font.drawString(g, awayName + " Batting", 320, 30, 3);
		}

	    }
	    else if (savedInnings == 0)
		CricketCanvas.font.drawString(g, awayName + " Batting", 320, 30, 3);
	    else {
		CricketCanvas.font.drawString(g, homeName + " Batting", 320, 30, 3);
	    }

	    paintMenu(g);
	} else {
	    innings[savedInnings].drawBowling(g);
	    CricketCanvas.font.setStyle(0);

	    if (homeBatsFirst) {
		if (savedInnings == 0)
		    CricketCanvas.font.drawString(g, awayName + " Bowling", 320, 30, 3);
		else {
		    CricketCanvas.font.drawString(g, homeName + " Bowling", 320, 30, 3);
		}

	    }
	    else if (savedInnings == 0)
		CricketCanvas.font.drawString(g, homeName + " Bowling", 320, 30, 3);
	    else {
		CricketCanvas.font.drawString(g, awayName + " Bowling", 320, 30, 3);
	    }

	    paintMenu(g);
	}
    }

    private void paintMenu(Graphics g)
    {
	menuSprites.drawFrame(g, 16, 160, 30);
	menuSprites.drawFrame(g, 15, 480, 30);
    }

    public final Player getCurrentPlayer()
    {
	return innings[currentInnings].selectBatsman();
    }
}
