/*
 * Animates and draws the batsman, whose sprite has the Match.paletteTop colours swapped for the
 * batting side's palette, so a Match must exist first. side (0 or 1) picks the x position, the
 * idle action (24 or 51) and the sideways action (62 or 63). update steps the current action each
 * tick and drifts x while pendingMove is nonzero.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Batsman
{
    int x, y;
    byte side;
    int action;

    SpriteSheet sprite;
    public int offsetX[];

    public int offsetY[];

    public int speed;
    boolean forward;
    int pendingMove;

    public void setSide(byte nside)
    {
	side = nside;
	if (side == 0) {
	    x = 336;
	} else {
	    x = 304;
	}

	if (side == 0) {
	    setAction(58);
	} else {
	    setAction(59);
	}
    }

    public Batsman(int _x, int _y, byte _side)
    {
	offsetX = new int[] {
	    14, 0, -10
	};
	offsetY = new int[] {
	    -3, 0, 6
	};
	speed = 15;
	forward = true;
	pendingMove = 0;
	x = 130;
	y = 93;
	side = 0;
	int[] otherpal = Match.getPalette();
	Image temp = Batsman.loadImage("/batsman.png");
	Image recolored = Batsman.recolor(temp, Match.paletteTop, otherpal);

	sprite = new SpriteSheet(recolored, "/batsman.bin");
	sprite.load();
	x = 130;
	y = 93;

	// side was just set to 0, so idle action 24 and x 336 are always chosen here, and y ends at
	// 113.
	if (side == 0) {
	    setAction(24);
	} else {
	    setAction(51);
	}

	if (side == 0) {
	    x = 336;
	} else {
	    x = 304;
	}
	y = 113;
    }

    public void setAction(int naction)
    {
	action = naction;
	sprite.resetAnimation(naction);
    }

    public boolean update()
    {
	// forward picks a rightward (1) or leftward (0) drift, and each settle call shrinks
	// pendingMove.
	if (pendingMove != 0) {
	    if (forward) {
		settle(1);
	    } else {
		settle(0);
	    }
	}

	if (action == 24 || action == 51) {
	    sprite.animateLoop(action);
	} else if (action == 62 || action == 63) {
	    sprite.animateOnce(action);

	    // Once no drift is pending, a sideways action falls back to the side's idle action after
	    // one animation step.
	    if (pendingMove == 0) {
		if (side == 0) {
		    setAction(24);
		} else {
		    setAction(51);
		}
	    }
	} else {
	    sprite.animateOnce(action);
	}
	return true;
    }

    public void paint(Graphics g)
    {
	switch (side)
	{
	case 0:
	    sprite.drawAnimation(g, action, x, y);
	    break;

	case 1:
	    sprite.drawAnimation(g, action, x, y);
	    break;
	}
    }

    public void moveSideways(int dir)
    {
	if (side == 0) {
	    setAction(62);
	} else {
	    setAction(63);
	}

	sprite.animateOnce(action);
	sprite.animateOnce(action);
	sprite.animateOnce(action);

	// Each call moves 4 pixels until the limit is passed. From 336 on side 0, repeated left moves
	// give 332 down to 292, then 288, and stop there because 288 is not above 290.
	if (side == 0) {
	    if (dir == 0) {
		if (x > 290) {
		    x -= 4;
		}
	    } else if (dir == 1) {
		if (x < 350) {
		    x += 4;
		}
	    }
	} else if (side == 1) {
	    if (dir == 0) {
		if (x > 280) {
		    x -= 4;
		}
	    } else if (dir == 1) {
		if (x < 340) {
		    x += 4;
		}
	    }
	}
    }

    public void settle(int dir)
    {
	if (side == 0) {
	    if (dir == 0) {
		if (x > 300) {
		    x -= 4;
		    pendingMove -= 4;
		}
	    } else if (dir == 1) {
		if (x < 340) {
		    x += 4;
		}
	    }
	} else if (side == 1) {
	    if (dir == 0) {
		if (x > 290) {
		    x -= 4;
		}
	    } else if (dir == 1) {
		if (x < 330) {
		    x += 4;
		}
	    }
	}

	// Every call takes 4 off pendingMove, or 8 when side 0 moves left. For example, 12 going right
	// gives 8, then 4, then 0, and any value within 3 of zero snaps to 0.
	pendingMove -= 4;

	if (Math.abs(pendingMove) < 4) {
	    pendingMove = 0;
	}
    }

    /**
     * Leaves sprite null, so setAction and update throw until a sheet is assigned.
     */
    public Batsman()
    {
    }

    public static Image loadImage(String imgPath)
    {
	Image img = null;

	try {
	    img = Image.createImage(imgPath);
	}
	catch (Exception e) {
	    // Retries with a leading slash. If that also fails, null is returned, and recolor would
	    // throw on it.
	    try {
		img = Image.createImage("/" + imgPath);
	    }
	    catch (Exception e2) {
		System.out.println("Exception while loading Sprite Image:" + e2.toString());
	    }
	}

	return img;
    }

    public static Image recolor(Image sprite, int[] oldCol, int[] newCol)
    {
	int x = 0;
	int y = 0;
	int w2 = sprite.getWidth();
	int h = sprite.getHeight();
	int[] rowData = new int[w2 * h];

	sprite.getRGB(rowData, 0, w2, x, y, w2, h);

	// convert the palette colours to the pixel format the device returns
	for (int i = 0; i < oldCol.length; i++) {
	    // The converted value is written back into the caller's array, so the passed palette
	    // itself changes.
	    int colo = oldCol[i];
	    Image temp = Image.createRGBImage(new int[] {
		colo
	    }, 1, 1, false);

	    int[] pixel = new int[1];
	    temp.getRGB(pixel, 0, 1, 0, 0, 1, 1);
	    oldCol[i] = pixel[0];
	}

	for (int i = 0; i < rowData.length; i++) {
	    for (int j = 0; j < oldCol.length; j++) {
		// Shifting left by 2 drops the top two alpha bits, so 0xFF112233 matches 0x3F112233. j
		// keeps running after a swap, so a later entry can swap the pixel again, and newCol needs
		// at least as many entries as oldCol.
		if (rowData[i] == oldCol[j] || rowData[i] << 2 == oldCol[j] << 2) {
		    rowData[i] = newCol[j];
		}
	    }
	}

	return Image.createRGBImage(rowData, w2, h, true);
    }
}
