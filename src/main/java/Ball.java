/*
 * Models a ball as a ground position plus a height, and draws it with a small dot under the sprite
 * marking its ground point. updateMotion moves it one frame at a time. While thrown, it steps
 * toward the target set by throwTo, and its vertical speed falls each frame and reverses when it
 * hits the ground. Otherwise it moves by per-axis step sizes that shrink over time, with bounces
 * that lose speed. simulateFlight runs those same non-thrown rules on local copies to find where
 * the ball will stop, without changing the live fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ball {

  public int posX,posY;

 public int height=5;
 public boolean inAir, bounced;

 private Image ballImage;
 public boolean thrown;
 private int stepX,stepY;
 private int throwZSpeed;
 private int targetX,targetY;

 /**
  * How many steps to take in X axis
  */
 int stepsX;

 /**
  * How many steps to take in Y axis
  */
  int stepsY;

  /**
   * How many bounces are to be simulated
   */
  int bounceCount;

  int zVelocity;

  int frameTick;
  int framePeriod;

  int xStepScale;
  int yStepScale;
  private int zGravityScale;

  int prevX, prevY,curX,curY;

  private int zOffset;

  public Ball() {
    posY = posX = 5;

    zVelocity = bounceCount = stepsY=stepsX = 0;
    xStepScale = yStepScale = zGravityScale = 1;
    framePeriod = 2;
		posX=900;posY=500;
    thrown = false;

		ballImage = Batsman.loadImage("/fv_ball.png");
  }

  /**
   * Results land in curX/curY (the stopping point) and prevX/prevY (a point one step behind the
   * position before the first bounce); zOffset ends as the final height.
   */
  public final void simulateFlight()
  {
    prevX = curX = posX;
    prevY = curY = posY;


    zOffset = height;

    // Works on copies so the live motion fields are untouched; only prev/cur/zOffset are written.
    int iFrameTick = frameTick, iStepsX = stepsX, iStepsY = stepsY, iBallZ = zVelocity, iBounceCount = bounceCount;
    boolean iBounced = false;

    while (iStepsX > 0) {
      // When the ball is not bouncing, steps shrink only when this tick wraps to 0, so with
      // framePeriod 2 each step size is used for two frames.
      iFrameTick = (iFrameTick + 1) % framePeriod;

      if (iBounceCount > 0) {
        // Before the first bounce, prev is set one step's distance behind the current point before
        // the ball moves.
        if(!iBounced) {
          prevX = curX - (iStepsX * xStepScale);
          prevY = curY - (iStepsY * yStepScale);
        }
        curX += (iStepsX * xStepScale);
        curY += (iStepsY * yStepScale);

        zOffset += (iBallZ * zGravityScale);
        // Vertical speed drops by 2 each frame and skips 0, so 2 goes straight to -2.
        iBallZ -= 2;
        if (iBallZ == 0) {
          iBallZ -= 2;
        }
        if (zOffset < 0) {
          iBounced=true;
          zOffset = 0;
          iStepsX--;
          iStepsY--;
          // On landing, bounce energy is cut to a third and upward speed to a third of the
          // reversed speed. For example, bounceCount 9 goes to 3, then 1, and then bouncing stops;
          // a speed of -7 becomes 7 and then 2.
          iBounceCount = iBounceCount / 3;
          iBallZ = -iBallZ;
          iBallZ = iBallZ / 3;

          if (iBounceCount < 2) {
            iBounceCount = 0;
            zOffset = 0;
          }
        }
      } else {
        curX += (iStepsX * xStepScale);
        curY += (iStepsY * yStepScale);

        zOffset = 0;

        if (iFrameTick == 0) {
          iStepsX--;
          iStepsY--;
        }
      }

      // Motion ends on both axes as soon as either step count runs out.
      if (iStepsX <= 0 || iStepsY <= 0 ) {
        iStepsX = 0;
        iStepsY = 0;
      }
    }
  }

  public final boolean updateMotion() {
    if( thrown )
    {
      // Each axis moves one fixed step toward the target and snaps onto it once it is within a
      // step.
      if( posX+stepX < targetX )posX+=stepX;
      else
      {
				if(posX-stepX > targetX) posX-=stepX;
				else posX = targetX;
      }

			if( posY+stepY < targetY ) posY+=stepY;
			else
			{
				if(posY-stepY > targetY) posY-=stepY;
				else posY = targetY;
			}

			System.out.println("iBallZ:"+height+" iThrowZSpeed:"+throwZSpeed);
			// Arrival returns before the height update; every path through the method returns
			// true.
			if(posX == targetX && posY == targetY)
				return true;
			height += throwZSpeed;

			throwZSpeed -= 2;
			if (throwZSpeed == 0) {
				throwZSpeed -= 2;
			}

			// A ground hit mirrors the height back up, then reverses the speed and quarters it, so
			// -9 becomes 9 and then 2.
			if (height < 0) {
				height = -height;
				throwZSpeed = -throwZSpeed;

				throwZSpeed = throwZSpeed >> 2;
			}
    }
    else
    {
      frameTick = (frameTick+1)%framePeriod;

      if( bounceCount > 0)
      {
        posX += (stepsX * xStepScale);
        posY += (stepsY * yStepScale);

        height += (zVelocity * zGravityScale);

        zVelocity -= 2;
        if (zVelocity == 0) {
          zVelocity -= 2;
        }
        if (height < 0) {
          inAir=true;
            height = 0;
          stepsX--;
          stepsY--;
          bounceCount = bounceCount / 3;
          zVelocity = -zVelocity;

          zVelocity = zVelocity/3;

          if (bounceCount < 2) {
            bounceCount = 0;
            height = 0;
          }
        }
      }
      else
      {
        inAir=true;
        posX += (stepsX * xStepScale);
        posY += (stepsY * yStepScale);

          height = 0;

        if (frameTick == 0) {
            stepsX--;
            stepsY--;
          }
      }

      if (stepsX <= 0 || stepsY <= 0) {
        stepsX = 0;
        stepsY = 0;
      }
    }

    return(true);
  }

  public final void draw(Graphics g) {
	   g.setColor(0x000000);
	   // The 2x2 black dot marks the ground point that posX/posY track.
	   g.fillRect(posX-1, posY-1,2,2);
	   if(thrown)
	   g.drawImage(ballImage, posX, posY-height+(height>>2), Graphics.HCENTER | Graphics.VCENTER);
	  else
	   g.drawImage(ballImage, posX, posY-height, Graphics.HCENTER | Graphics.VCENTER);
  }


public final void throwTo(int tagX,int tagY,int z)
{
  int i,j;

  throwZSpeed = 0;

  // i and j are the distances on each axis; the longer axis moves 30 per frame and the shorter one
  // is scaled to match, plus 1.
  i = Math.abs(posX - tagX);
  j = Math.abs(posY - tagY);

  if( i > j )
  {
    stepX = 30;
    stepY = 30 * j / i;
    stepY+=1;

    // throwZSpeed starts as the frame count for the longer axis plus 1. For example, i=120, j=60
    // gives stepX 30, stepY 16 and speed 5. When i equals j, neither branch runs, so the steps
    // keep their earlier values and the speed stays 0.
    throwZSpeed = i / stepX;
    throwZSpeed += 1;
  }
  else
  {
    if( i < j )
    {
      stepX = i * 30 / j;
      stepY = 30;
      stepX+=1;

			throwZSpeed = j / stepY;
			throwZSpeed += 1;
    }
  }

  targetX = tagX ;
                targetY = tagY ;
   height = z;

  // Takes an eighth off, so 16 becomes 14 while 5 stays 5.
  throwZSpeed = throwZSpeed - (throwZSpeed>>3); //set throwZspeed to suitable value

            if( throwZSpeed < 1 ) throwZSpeed = -2;

            if( ((j+i) < 25) && throwZSpeed > 2 ) throwZSpeed = -2;
            if( ((j+i) < 50) && throwZSpeed > 2 ) throwZSpeed = 2;

            thrown = true;
  }

}
