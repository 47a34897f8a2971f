/*
 * Moves a figure toward a target point over a tile map of 34-pixel cells, stepping each axis on
 * its own and only into cells that MapData.map marks -1. It also loops one animation of a sprite
 * sheet held in a static field, which each new Runner rebuilds from a recolored image.
 */
import javax.microedition.lcdui.Image;

public final class Runner
{
    public int x, y;
    public int originX, originY;
    private int speed;
    private int dx;
    private int dy;
    static SpriteSheet sprite;
    public int frame;

    public Runner(int _x, int _y, int index)
    {
	speed = 8;
	dx = 0;
	dy = 0;
	x = _x;
	originX = x;
	y = _y;
	originY = y;
	int[] otherpal = Match.getPalette();
	Image temp = Batsman.loadImage("/fv_batsman.png");
	Image recolored = Batsman.recolor(temp, Match.paletteTop, otherpal);

	sprite = new SpriteSheet(recolored, "/fv_batsman.bin");
	sprite.load();
	frame = 0;
    }

    public final void setFrame(int value)
    {
	if (value != frame) {
	    sprite.resetAnimation(frame);
	    frame = value;
	    sprite.resetAnimation(frame);
	}
    }

    public final boolean update()
    {
	if (frame != -1) {
	    sprite.animateLoop(frame);
	}
	return true;
    }

    public final boolean moveTowards(int tx, int ty)
    {
	int incx = Math.abs(x - tx);
	int incy = Math.abs(y - ty);

	// step along the longer axis at full speed, the shorter one proportionally
	if (incx > incy) {
	    dx = speed;
	    // Integer division: with incx 30 and incy 10, dy is 8*10/30 = 2, then 3 after the
	    // increment. incx is at least 1 on this branch.
	    dy = speed * incy / incx;
	    dy++;
	}
	else if (incx < incy) {
	    dx = speed * incx / incy;
	    dy = speed;
	    dx++;
	}
	else {
	    // Also taken when both distances are 0; the checks below then set x and y to the target.
	    dx = dy = speed;
	}

	if (x + dx < tx) {
	    // A step into a cell that is not -1 is skipped, not shortened, so a blocked axis keeps the
	    // call returning false.
	    if (MapData.map[y / 34][(x + dx) / 34] == -1) {
		x += dx;
	    }

	}
	else if (x - dx > tx) {
	    if (MapData.map[y / 34][(x - dx) / 34] == -1) {
		x -= dx;
	    }

	}
	else
	{
	    // Within one step of the target, the position jumps to it with no map check.
	    x = tx;
	}

	if (y + dy < ty) {
	    if (MapData.map[(y + dy) / 34][x / 34] == -1) {
		y += dy;
	    }

	}
	else if (y - dy > ty) {
	    if (MapData.map[(y - dy) / 34][x / 34] == -1) {
		y -= dy;
	    }

	}
	else
	{
	    y = ty;
	}
	if ((x == tx) && (y == ty)) {
	    return true;
	}
	return false;
    }
}
