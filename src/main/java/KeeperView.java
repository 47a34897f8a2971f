/*
 * Loads a recolored keeper sprite sheet and tracks the current animation, resetting both the old
 * and the new animation whenever the frame changes.
 */
import javax.microedition.lcdui.Image;

public final class KeeperView {

	/**
	 * Static, so all instances share it, and each constructor replaces it.
	 */
	static SpriteSheet sprite ;

	public int frame;

	int x = 703;
	int y = 356;

	public KeeperView(int startX,int startY, int index) {



    Image tmpImg ;

		int[] colors = Match.getOtherPalette();
			tmpImg=Batsman.loadImage("/fv_keeper.png");
			tmpImg = Batsman.recolor(tmpImg, Match.paletteTop, colors);


    sprite = new SpriteSheet(tmpImg,"/fv_wk.bin");
    sprite.load() ;
		// Loaded Spriteset //


		frame=0;  
	}

	public final void setFrame(int newFrame) {
		if(newFrame != frame) {
      sprite.resetAnimation(frame) ;
			frame = newFrame;
      sprite.resetAnimation(frame) ;
		}
	}

}
