public final class Player2
{
    String name;
    int battingSkill;
    int bowlingSkill;
    int speed;
    int accuracy;
    boolean leftHanded;
    boolean openerFlag;
    boolean pacerFlag;
    boolean spinnerFlag;
    boolean bowlerFlag;
    boolean allRounderFlag;
    boolean bowlEnabled;
    boolean batEnabled;
    boolean flag;
    short sixes;
    short index;
    byte status;
    public byte batted;
    public byte bowled;
    short ballsBowled;
    short runs;
    short fours;

    /**
     * The last four characters of data are packed flag bytes; the name is everything before them,
     * so data shorter than four characters throws.
     */
    public Player2(String data)
    {
	name = "";
	battingSkill = 0;
	bowlingSkill = 0;
	speed = 0;
	accuracy = 0;
	leftHanded = false;
	openerFlag = false;
	pacerFlag = false;
	spinnerFlag = false;
	bowlerFlag = false;
	allRounderFlag = false;
	bowlEnabled = true;
	batEnabled = true;
	flag = false;
	sixes = 0;
	index = -1;
	status = 0;
	batted = -1;
	bowled = -1;
	ballsBowled = 0;
	runs = 0;
	fours = 0;

	name = data.substring(0, data.length() - 4);

	char col = (char)data.charAt(data.length() - 1);

	int fried = col;
	col = (char)data.charAt(data.length() - 1);
	int medium = col;
	col = (char)data.charAt(data.length() - 3);
	int slow = col;
	col = (char)data.charAt(data.length() - 4);
	col = (char)data.charAt(data.length() - 1);
	// The last character holds bowling skill in its low nibble and batting skill in its high
	// nibble, each 0 to 15.
	bowlingSkill = col;
	bowlingSkill &= 15;
	battingSkill = col;
	battingSkill = (int)(battingSkill >> 4);
	battingSkill &= 15;
	col = (char)data.charAt(data.length() - 2);
	fried = col;
	// The second-to-last character holds accuracy in its low nibble and speed in its high nibble.
	accuracy = col;
	accuracy &= 15;
	speed = col;
	speed = (int)(speed >> 4);
	speed &= 15;
	col = (char)data.charAt(data.length() - 3);
	fried = col;
	slow = col;
	// The high nibble of the third-to-last character selects a single role: 1 opener, 2
	// all-rounder, 3 bowler, 4 pacer, 5 spinner; other values set none.
	slow = (int)(slow >> 4);
	slow &= 15;

	if (slow == 1) {
	    openerFlag = true;
	}

	if (slow == 2) {
	    allRounderFlag = true;
	}

	if (slow == 3) {
	    bowlerFlag = true;
	}

	if (slow == 4) {
	    pacerFlag = true;
	}

	if (slow == 5) {
	    spinnerFlag = true;
	}
	// The fourth-to-last character is a bit set: bit 1 left-handed, bit 2 cannot bat, bit 4 cannot
	// bowl.
	col = (char)data.charAt(data.length() - 4);
	slow = col;
	medium = 1;
	medium &= slow;

	if (medium == 1) {
	    leftHanded = true;
	}
	medium = 2;
	medium &= slow;

	if (medium == 2) {
	    batEnabled = false;
	} else {
	    batEnabled = true;
	}
	medium = 4;
	medium &= slow;

	if (medium == 4) {
	    bowlEnabled = false;
	} else {
	    bowlEnabled = true;
	}
    }

    public final boolean isPacer()
    {
	return pacerFlag;
    }

    public final boolean isSpinner()
    {
	return spinnerFlag;
    }

    public final boolean canBowl()
    {
	return bowlEnabled;
    }

    public final boolean canBat()
    {
	return batEnabled;
    }

    public final boolean isBowler()
    {
	// Only pace or spin counts here; the bowler role flag is not consulted.
	if (pacerFlag || spinnerFlag) {
	    return true;
	}
	return false;
    }

    public final String shortName()
    {
	if (name.trim().length() < 7) {
	    return name;
	}
	// Names of seven or more trimmed characters are cut to six.
	return name.trim().substring(0, 6);
    }

    public final void setBatsman()
    {
	openerFlag = true;
	pacerFlag = false;
	spinnerFlag = false;
    }

    public final void setPacer()
    {
	pacerFlag = true;
	openerFlag = false;
	spinnerFlag = false;
    }

    public final void setSpinner()
    {
	spinnerFlag = true;
	openerFlag = false;
	pacerFlag = false;
    }

    public final void setFlag(boolean val)
    {
	flag = val;
    }

    public final void toggleFlag()
    {
	if (flag) {
	    flag = false;
	    return;
	}
	flag = true;
    }

    /**
     * Succeeds only once, when batted is exactly 0; the initial -1 is refused until someone sets
     * it to 0.
     */
    public final boolean claimBatting()
    {
	if (batted == 0) {
	    batted = 1;
	    return true;
	}
	return false;
    }

    public final boolean claimBowling()
    {
	if (bowled == 0) {
	    bowled = 1;
	    return true;
	}
	return false;
    }

    public final void addRuns(int runs)
    {
	// The short total wraps past 32767.
	this.runs = (short)(this.runs + runs);
    }

    public final void nextIndex()
    {
	index++;
    }
}
