/*
 * Holds a bowler's position and start point in the field view, and moves its animation on each
 * update. Every instance loads the bowler image recoloured from Match's top palette to the other
 * palette, then replaces the shared static sheet.
 */
import javax.microedition.lcdui.Image;

public final class BowlerView
{
    public int x, y;
    public int originX, originY;
    int delay;
    int elapsed;
    int idleTime;
    /**
     * The sprite is static, so every new BowlerView replaces the sheet used by all instances.
     */
    static SpriteSheet sprite;
    public int frame;

    public BowlerView(int _x, int _y, int index)
    {
	delay = 12;
	elapsed = 0;
	idleTime = 0;
	x = _x;
	originX = x;
	y = _y;
	originY = y;

	int[] otherpal = Match.getOtherPalette();
	Image temp = Batsman.loadImage("/fv_bowler.png");
	Image recolored = Batsman.recolor(temp, Match.paletteTop, otherpal);

	sprite = new SpriteSheet(recolored, "/fv_bowler.bin");
	sprite.load();
	frame = 0;
    }

    public final void setFrame(int value)
    {
	if (value != frame) {
	    // Both the animation being left and the one being entered are reset.
	    sprite.resetAnimation(frame);
	    frame = value;
	    sprite.resetAnimation(frame);
	}
    }

    public final boolean update()
    {
	// A frame of -1 means there is no animation to advance.
	if (frame != -1) {
	    sprite.animateLoop(frame);
	}
	return true;
    }
}
