/*
 * Static helpers for a 640x360 screen. They clear the screen and pick a time-based number. They
 * load a 24x46 byte tile map and test whether a point lies in a rectangle. They read
 * "<>"-separated text strings, draw a loading screen, read player lines from a text resource, and
 * tile an image into a region while keeping the caller's clip.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {

  public static void fillBackground(Graphics g) {
    g.setColor(255,255,255);
    g.fillRect(0, 0, 640, 360);
  }

  public static int randomInt(int range) {
    // Gives 0..range-1 from the clock; range must be nonzero.
    return(Math.abs((int)(System.currentTimeMillis()%range)));
  }


  public static int[][] loadMap(String fileName, int y, int x, boolean bSign) {
    int[][] map = new int[24][46];

int my;
int mx;

    // The map bytes are read in row-major order, 46 per row.
    InputStream eRead = new DataInputStream("".getClass().getResourceAsStream(fileName));
    byte[] drb = new byte[24*46];
    try {
      eRead.read(drb, 0, drb.length);
      eRead.close();
    }
    catch (Exception e) {
      System.out.println("Exception while reading Map Data." + e);
    }
    int count = 0;
    for (my = 0; my < 24; my++) {
      for (mx = 0; mx < 46; mx++) {
        // Bytes are read as unsigned and stored minus one, so 0 becomes -1 (an empty cell to
        // TiledBackground.drawTiles) and 255 becomes 254.
        map[my][mx] = (drb[count] & 0xFF) - 1;
        count++;
      }
    }

    return map;
  }


  /**
   * The rectangle is half-open: with x=0 and w=10, px 9 is inside and px 10 is outside.
   */
  public static boolean isInside(int px, int py, int x, int y, int w, int h) {
    if (px >= x) {
      if (px < (x + w)) {
        if (py >= y) {
          if (py < (y + h)) {
            return (true);
          }
        }
      }
    }

    return (false);


  }

  private static String text;
  private static String[] strings;

  /**
   * Each byte becomes one char, so no multibyte decoding happens; only text and a 43-slot array
   * are set up here.
   */
  public static void loadStrings(String a) {
    InputStream eRead = new DataInputStream("".getClass().getResourceAsStream(a));

    int c='\0';
    StringBuffer strBuf = new StringBuffer();

    try {
      while ( (c = eRead.read()) != -1) {
        strBuf.append( ( (char) c));
      }
      eRead.close();
    }
    catch (Exception e) {
      System.out.println("Exception while reading String." + e);
    }
    text = new String(strBuf);
    strings = new String[43];
  }

  public static String getString(int strId) {
    try {
    int count = 42;
    int i1, offst = 0;
    try {
      // Fills strings[42] down to strings[1] from successive "<>" sections, filling the array in
      // reverse order.
      do {
        if( count == 0)
          break;
        i1=text.indexOf("<>", offst);

        i1 += 2;

        int i2 = text.indexOf("<>", i1);
       if(i2== -1) i2= text.length();
        strings[count] = text.substring(i1, i2);
        offst = i2 ;
        count--;
      } while (true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Error in getStringsssssss");
    }

    // skip strId separators to reach the requested string
    int index = 0, cnts = strId;
    // Skips strId separators from the start and then returns the text up to the next "<>" or the
    // end. For example, with text "<>A<>B" and strId 2, index goes to 2 and then 5, giving "B".
    // strId 0 returns the text before the first separator.
    do {
      if (cnts == 0)
        break;
      index = text.indexOf("<>", index);

      index += 2;

      cnts--;
    } while (true);
    int index2 = text.indexOf("<>", index);
    if(index2==-1)index2= text.length();

    return text.substring(index, index2);
  }
  catch (Exception ex) {
    ex.printStackTrace();
    // Any failure returns this text instead of throwing.
    return "Error in getString";


    }

  }
public static void drawLoading(Graphics g,int percentage,Image imgToLoad,Image tile) {
  	int maxBarHeight = imgToLoad.getHeight() ;

  	// Integer division comes first, so the bar is full at percentage 10. Height 100 at percentage
  	// 5 gives 50, and height 95 moves in units of 9.
  	int actBarHeight= maxBarHeight / 10 * percentage;

  	g.setColor(0xffffff);
  	g.fillRect(0,0,640,360);




  	g.setColor(0xffffff);
   	g.fillRect((640-imgToLoad.getWidth())>>1,(360-maxBarHeight)>>1,imgToLoad.getWidth(),maxBarHeight);

  	g.setColor(0x405d7a);
   	// The bar grows upward from the bottom edge of the image area.
   	g.fillRect((640-imgToLoad.getWidth())>>1,((360+maxBarHeight)>>1)-actBarHeight,imgToLoad.getWidth(),actBarHeight);


  	// Anchor 3 is HCENTER|VCENTER.
  	g.drawImage(imgToLoad,640>>1,360>>1, 3);


  	// A strip 320 wide and two font lines tall, starting at x 160 just below the image, is tiled
  	// behind the "Loading" text.
  	GameUtil.tileRegion(g, new int[]{160,((360+maxBarHeight)>>1),320,CricketCanvas.font.getHeight()<<1}, tile);

  	CricketCanvas.font.drawString(g,"Loading",640>>1,( (maxBarHeight+360)>>1)+CricketCanvas.font.getHeight(),3);
  }

  /**
   * Reads the given text file line by line.
   *
   * Returns an array of size 16. Each element of this array holds one line (Player).
   *
   * @param fileName Name of the file to load
   *
   * @return Player[]
   */
  public static Player[] loadLines(String fileName) {
    Player[] players = new Player[16];
    InputStream input = new DataInputStream("".getClass().
                                            getResourceAsStream(fileName));
    int c = '\0';
    StringBuffer buffer = new StringBuffer();

    try {
      while ( (c = input.read()) != -1) {
        buffer.append( ( (char) c));
      }
      input.close();
    } catch (Exception e) {
      System.out.println("Exception while reading String." + e);
    }
    String str = new String(buffer);
    System.out.println("READ:"+str);
    int start = 0;
    int index = str.indexOf("\n", 1);
    int count = 0;
    String playerData = null;
    while (index != -1) {
      // Cuts one character before each newline, which removes the '\r' of a CRLF line end.
      playerData = str.substring(start, index - 1);
      players[count] = new Player(playerData);
      count ++;
      start = index+1;
      index = str.indexOf("\n", start+1);
      if (count > 15) break; // the array holds at most 16 lines
    }
    // Text after the last newline becomes one more entry if the array still has room.
    if (count < players.length && start < str.length())
      players[count] = new Player(str.substring(start));
    return players;
  }

  /**
   * region is {x, y, w, h}; setClip replaces the caller's clip instead of intersecting it, and the
   * caller's clip is put back at the end.
   */
  public static void tileRegion(Graphics g, int[] region, Image tile) {
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();

    g.setClip(region[0], region[1], region[2], region[3]);

    for (int gcx = region[0]; gcx < region[0] + region[2]; gcx += tile.getWidth()) {
      for (int gcy = region[1]; gcy < region[1] + region[3];
           gcy += tile.getHeight()) {
        g.drawImage(tile, gcx, gcy, 0);
      }
    }

    g.setClip(cx, cy, cw, ch);
  }
}
