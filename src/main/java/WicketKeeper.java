/*
 * Holds a recolored keeper sprite at a fixed x and adjustable y. setFrame selects an animation and
 * clears active, and updateAnimation stores the result of sprite.animateOnce in active, which
 * isActive reports. drawCatch plays the current animation, and drawIdle and drawReady draw the
 * fixed frames 7 and 8.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WicketKeeper {
	public boolean finished = false;
	private boolean active = false;

	SpriteSheet sprite ;

	int frame;

	private int x = 320;
	int y = 250;
	int offsetX, offsetY;

	public WicketKeeper(int startX, int startY)
	{


	    Image tmpImg;
	int[] colors = Match.getOtherPalette();
	tmpImg=Batsman.loadImage("/wicketkeeper.png");
	tmpImg = Batsman.recolor(tmpImg, Match.paletteTop, colors);
	sprite = new SpriteSheet(tmpImg,"/wicketkeeper.bin");
	sprite.load() ;

		x =320;
		y =250;
		setFrame(0);
	}

	public final void setY(int y)
	{
		this.y = y;
	}

	public final boolean isActive()
	{
		return active;
	}

	/**
	 * Restarts the chosen animation through the sprite and clears active until the next
	 * updateAnimation.
	 */
	public final void setFrame(int f)
	{
		frame = f;
		active = false;
    sprite.resetAnimation(f) ;
	}

	public final boolean updateAnimation()
	{
	    // active holds the result of the latest animateOnce.
	    active = sprite.animateOnce(frame);
		return active;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final void drawCatch(Graphics g)
	{
		// Only animation 4 is drawn shifted by offsetX/offsetY.
		if(frame != 4)
      sprite.drawAnimation(g,frame, x, y);
    else
      sprite.drawAnimation(g, frame, x + offsetX, y + offsetY);


	}

	public final void drawIdle(Graphics g)
	{
    sprite.drawFrame(g,7, x, y);

	}

	public final void drawReady(Graphics g)
	{
    sprite.drawFrame(g,8, x, y);
	}


}
