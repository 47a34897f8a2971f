/*
 * Moves, animates and draws one fielder, and all fielders share the static sprite sheet. frame
 * picks the animation: ids 8 to 31 play once and report when done, and other ids loop.
 * isActionFrame flags one key frame within those one-shot ids. moveToward walks toward a target in
 * steps from computeStep, entering only MapData cells holding -1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Fielder {

  static SpriteSheet sprite ;

  private int homeX;
  private int homeY;
  public int posX;
  public int posY;
  private int maxStep = 8;
  private int stepX = 0;
  private int stepY = 0;

  /**
   * An id of -1 makes updateAnimation skip the sheet and return true, though draw still passes the
   * id on.
   */
  public int frame;

  public Fielder(int startX,int startY, int index) {

    homeX = posX=startX;
    homeY = posY=startY;

    Image tmpImg ;
    int[] colors = Match.getOtherPalette();
    tmpImg=Batsman.loadImage("/fielder.png");
    tmpImg = Batsman.recolor(tmpImg, Match.paletteTop, colors);

    // The sheet is static, so every Fielder shares it and each new fielder replaces the one
    // loaded by the previous fielder.
    sprite = new SpriteSheet(tmpImg,"/fielder.bin");

    // The image is loaded and recoloured a second time after load and set on the sheet again.
    sprite.load();
    colors = Match.getOtherPalette();
    tmpImg=Batsman.loadImage("/fielder.png");
    tmpImg = Batsman.recolor(tmpImg, Match.paletteTop, colors);
    sprite.setImage(tmpImg);

    frame=0;
  }

  public final void setFrame(int newFrame) {
    if(newFrame != frame) {
      // Both the old and the new animation are reset, so each restarts from its first frame.
      // Asking for the current id keeps its progress.
      sprite.resetAnimation(frame) ;
      frame = newFrame;
      sprite.resetAnimation(frame) ;
    }
  }

  /**
   * Sets a new home position and moves the fielder onto it.
   */
  public final void setHome(int startX, int startY) {
    homeX=startX;
    homeY=startY;

    posX=this.homeX;
    posY=this.homeY;
  }


  public final boolean isActionFrame() {
    boolean ret;

    ret = false;

    // Returns true only when the sheet's frame equals a fixed number: 4 for ids 8-15 and 24-31; 5
    // for 16, 18, 19, 21 and 22; 7 for 17, 20 and 23. Any other id gives false.
    switch(frame) {
            case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
        if(sprite.getFrameIndex(frame) == 4) {
            ret = true;
        }
            break;

            case 16:
              if(sprite.getFrameIndex(frame) == 5) {
                ret = true;
            }
              break;

      case 17:
              if(sprite.getFrameIndex(frame) == 7) {
                ret = true;
              }
        break;

    case 18:
      case 19:
              if(sprite.getFrameIndex(frame) == 5) {
                ret = true;
              }
        break;

    case 20:
              if(sprite.getFrameIndex(frame) == 7) {
                ret = true;
              }
      break;

            case 21:
            case 22:
              if(sprite.getFrameIndex(frame) == 5) {
                ret = true;
              }
      break;

    case 23:
      if(sprite.getFrameIndex(frame) == 7) {
        ret = true;
      }
      break;

            case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
        if(sprite.getFrameIndex(frame) == 4) {
                ret = true;
              }
      break;
        }

        return(ret);
  }


   public final boolean updateAnimation() {
      boolean ret=true;

      switch(frame) {
        case -1:
          ret = true;
          break;

        default:
          if(frame >= 8 && frame <= 31 ){
            ret =sprite.animateOnce(frame) ;
          } else {
            sprite.animateLoop(frame);
          }
          break;
      }

      return(ret);
  }

  public final void draw(Graphics g) {
    sprite.drawAnimation(g,frame, posX, posY);
  }

  public final void moveToward(int targetPosX,int targetPosY) {
    // Moves use the step from the previous call, because computeStep runs last. The first call
    // after construction moves nothing, since both steps start at 0. An axis within 5 pixels of
    // its target stays put.
    if(posX+stepX < targetPosX-5)
    {
      // Cells are 34 pixels square, so pixel positions divide by 34 to give the row and column.
      if(MapData.map[posY/34][(posX+stepX)/34] == -1)
        posX+=stepX;
    }
    else
    {
      if(posX-stepX > targetPosX+5)
      {
        if(MapData.map[posY/34][(posX-stepX)/34] == -1)
          posX-=stepX;
      }
    }

    // The row check uses posX as already changed by the horizontal move.
    if(posY+stepY < targetPosY-5)
    {
      if(MapData.map[(posY+stepY)/34][posX/34] == -1)
        posY+=stepY;
    }
    else
    {
      if(posY-stepY > targetPosY+5)
      {
        if(MapData.map[(posY-stepY)/34][posX/34] == -1)
            posY-=stepY;
      }
    }

    computeStep(targetPosX, targetPosY) ;
  }

  public final void computeStep(int targetPosX,int targetPosY)
  {
    int distX = Math.abs(posX - targetPosX);
    int distY = Math.abs(posY - targetPosY);

    if( distX > distY )
    {
      stepX = maxStep;
      // The longer axis gets maxStep and the other gets its share plus 1. For example, distances
      // 40 and 10 give steps 8 and 8*10/40+1 = 3. distX is above distY here, so it is never 0, and
      // the same holds for distY below.
      stepY = maxStep * distY / distX;
      stepY+=1;
    }
    else
    {
      if( distX < distY )
      {
        stepX = distX * maxStep / distY;
        stepY = maxStep;
        stepX+=1;
      }
      else
      {
        //equal differences
        stepX = maxStep;
        // Also reached when both distances are 0, so the divisions above never see zero.
        stepY = maxStep;
      }
    }
  }
}
