/*
 * Plays the umpire's animations from one sprite sheet at the fixed point 320, 290. setFrame
 * chooses and restarts an animation, advance steps it, and draw renders its current state.
 */
import javax.microedition.lcdui.Graphics;

public final class Umpire {

      int frame;
      private int posX = 320;
      private int posY = 290;
      private SpriteSheet sprite;

      public Umpire(int bhr, int fld) {
            sprite = new SpriteSheet("/umpire.png", "/umpire.bin");
            sprite.load();
            posX = 320;
            posY = 290;
            setFrame(0);

      }

      public final void setFrame(int f) {
            frame = f;
            sprite.resetAnimation(frame);
      }

      public final boolean advance() {
            boolean b;
            b = sprite.animateOnce(frame);
            // On a false result from animateOnce, any non-zero animation is switched back to
            // animation 0 and restarted; false is still returned.
            if (!b) {
                  if (frame != 0) {
                        setFrame(0);
                  }
            }
            return b;
      }

      public final void draw(Graphics g) {
            sprite.drawAnimation(g, frame, posX, posY);
      }
}
