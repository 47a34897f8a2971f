/**
 * Parses a player from a string whose last four characters are packed attributes, with the rest
 * being the name, and keeps that player's batting and bowling figures for a match. The role flags
 * and the handedness and arm flags come from the packed bits. claimBatting and claimBowling mark a
 * player as used, but only while the matching marker is 0.
 */
public final class Player
{
    String name;
    int battingSkill;
    int bowlingSkill;
    int speed;
    int accuracy;
    boolean nonBowler;
    boolean openerFlag;
    boolean pacerFlag;
    boolean spinnerFlag;
    boolean bowlerFlag;
    boolean allRounderFlag;
    boolean rightHanded;
    boolean rightArm;
    boolean atCrease;
    short runsScored;
    short ballsFaced;
    byte status;
    public byte batted;
    public byte bowled;
    short ballsBowled;
    short runsConceded;
    short wicketsTaken;

    public Player(String data)
    {
	name = "";
	battingSkill = 0;
	bowlingSkill = 0;
	speed = 0;
	accuracy = 0;
	nonBowler = false;
	openerFlag = false;
	pacerFlag = false;
	spinnerFlag = false;
	bowlerFlag = false;
	allRounderFlag = false;
	rightHanded = true;
	rightArm = true;
	atCrease = false;
	runsScored = 0;
	ballsFaced = -1;
	status = 0;
	// batted and bowled start at -1, so claimBatting and claimBowling return false until these
	// markers are set to 0.
	batted = -1;
	bowled = -1;
	ballsBowled = 0;
	runsConceded = 0;
	wicketsTaken = 0;

	// A string shorter than four characters makes substring throw.
	name = data.substring(0, data.length() - 4);

	char col = data.charAt(data.length() - 1);
	// Each character packs two 4-bit values; for example, a last character with code 0x5A gives
	// batting 5 and bowling 10.
	bowlingSkill = col & 15;
	battingSkill = (col >> 4) & 15;
	col = data.charAt(data.length() - 2);
	accuracy = col & 15;
	speed = (col >> 4) & 15;
	col = data.charAt(data.length() - 3);
	// The low 4 bits of this character are unused, and a role outside 1 to 5 sets no flag.
	int role = (col >> 4) & 15;

	if (role == 1) {
	    openerFlag = true;
	}

	if (role == 2) {
	    allRounderFlag = true;
	}

	if (role == 3) {
	    bowlerFlag = true;
	}

	if (role == 4) {
	    pacerFlag = true;
	}

	if (role == 5) {
	    spinnerFlag = true;
	}
	// The fourth-to-last character is a bit set: bit 1 does not bowl, bit 2 left arm, bit 4
	// left-handed batsman.
	col = data.charAt(data.length() - 4);

	if ((col & 1) == 1) {
	    nonBowler = true;
	}

	if ((col & 2) == 2) {
	    rightArm = false;
	} else {
	    rightArm = true;
	}

	if ((col & 4) == 4) {
	    rightHanded = false;
	} else {
	    rightHanded = true;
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

    public final boolean isRightHanded()
    {
	return rightHanded;
    }

    public final boolean isRightArm()
    {
	return rightArm;
    }

    public final boolean isBowler()
    {
	// bowlerFlag and allRounderFlag do not count here.
	if (pacerFlag || spinnerFlag) {
	    return true;
	}
	return false;
    }

    public final String shortName()
    {
	// A short name comes back untrimmed; a longer one gives its first six characters after
	// trimming.
	if (name.trim().length() < 7) {
	    return name;
	}
	return name.trim().substring(0, 6);
    }

    public final void setBatsman()
    {
	// Each role setter clears the other two role flags but leaves bowlerFlag and allRounderFlag
	// unchanged.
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

    public final void setAtCrease(boolean val)
    {
	atCrease = val;
    }

    public final void toggleAtCrease()
    {
	if (atCrease) {
	    atCrease = false;
	    return;
	}
	atCrease = true;
    }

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
	// The short cast wraps past 32767.
	runsConceded = (short)(runsConceded + runs);
    }

    public final void addBallFaced()
    {
	// Because it starts at -1, the first call brings it to 0.
	ballsFaced++;
    }
}
