/*
 * Animates the bowler with a sprite recoloured to the fielding side's palette. bowlingArm, phase
 * and facing together select one of eight frameTable rows through updateFrame. setPhase and
 * setBowlingArm only take effect on the next updateFrame or toggleFacing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bowler {

      private int bowlingArm = 0;
      private int facing = 0;
      private int phase;
      private int frameIndex;
      private int posX;
      private int posY;
      /**
       * Rows are indexed by frameIndex. Column 0 is the animation that updateFrame resets, column
       * 1 is the frame number isFrameDone waits for, and column 2 is what getFrameLength returns.
       */
      private int[][] frameTable = {{0, 14, 275}, {1, 14, 352}, {2, 14, 350}, {3, 14, 275}, {4, 16, 290}, {5, 16, 377}, {6, 18, 350}, {7, 18, 275}};
      private SpriteSheet sprite;
      private boolean animating = false;
      private int animFrame;

      public Bowler(int x, int y, byte fp) {
            posX = 320;
            posY = 262;
            phase = 0;
            int[] pd = Match.getOtherPalette();
            Image image = Batsman.loadImage("/bowler.png");
            Image i = Batsman.recolor(image, Match.paletteTop, pd);
            sprite = new SpriteSheet(i, "/bowler.bin");
            sprite.load();

      }

      public final void reloadImage() {
            int[] pd = Match.getOtherPalette();
            Image image = Batsman.loadImage("/bowler.png");
            Image i = Batsman.recolor(image, Match.paletteTop, pd);
            sprite.setImage(i);
      }

      public final void setPhase(int p) {
            phase = p;
      }

      public final void setBowlingArm(int arm) {
            bowlingArm = arm;
      }

      public final void toggleFacing() {
            facing = 1 - facing;
            updateFrame();
      }

      public final void resetFacing(int f) {
            // Ignores f and does not call updateFrame.
            facing = 0;
      }

      public final int getFrameLength() {
            return frameTable[frameIndex][2];
      }

      public final boolean isFrameDone() {
            if (sprite.getFrameIndex(frameIndex) == frameTable[frameIndex][1]) {
                  return true;
            }
            return false;
      }

      public final void updateFrame() {
            // Each input is 0 or 1, so the result runs from 0 to 7. For example, arm 1, phase 0
            // and facing 1 give 4+0+1 = 5, the row {5, 16, 377}.
            frameIndex = (bowlingArm << 2) + (phase << 1) + facing;
            sprite.resetAnimation(frameTable[frameIndex][0]);
            animating = false;
      }

      public final void startAnimation() {
            // animFrame runs from 9 to 16. draw uses it until updateFrame clears animating, while
            // advance still steps the frameIndex animation.
            animFrame = frameIndex + 9;
            animating = true;
      }

      public final boolean advance() {
            return sprite.animateOnce(frameIndex);
      }

      public final void draw(Graphics g) {
            if (animating) {
                  sprite.drawAnimation(g, animFrame, posX, posY);
            } else {
                  sprite.drawAnimation(g, frameIndex, posX, posY);
            }
      }

      public final void drawAnimation(Graphics g) {
            sprite.drawAnimation(g, animFrame, posX, posY);
      }
}
