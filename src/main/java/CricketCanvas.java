/*
 * Runs the game's whole front end on one full-screen canvas. A thread created in start executes
 * run: each pass turns the key bit mask into one-frame presses, advances a state machine chosen by
 * the static state field, and repaints synchronously. paint then draws the screen that state
 * selects. Each screen loads its images, strings and touch boxes on the first frame where
 * stateStep is -1 and then sets stateStep to 0; every transition that needs the next screen loaded
 * puts stateStep back to -1, and paint draws nothing until the load has happened. The match flow
 * is handed to MenuScreen, TournamentScreen and the overlay object; when their update returns
 * false, control returns to the main menu, which reloads what resetMenu released.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Is its own Runnable: start hands this object to a new Thread, so run executes on that thread
 * while paint and the key and pointer callbacks arrive on the platform's event thread. The static
 * fields below are the state the two sides share.
 */
public final class CricketCanvas extends Canvas implements Runnable
{
  /**
   * Reference to the loop thread; stop only drops it, and the loop itself ends through the stopped
   * flag.
   */
  private Thread t;
  public static BitmapFont font;
  private MapData overlay;
  private static SpriteSheet softKeys;
  private static Image fieldImage;
  /**
   * Screen selector read by run, paint, hideNotify and showNotify. The values used are 0 (logo), 1
   * (sound prompt then splash), 2 (main menu), 4 (help), 5 (settings), 6 (scrolling text), 7 (exit
   * question), 8, 10 and 11 (delegated screens) and 13 (stats). It is -1 until start sets 0; no
   * case handles -1, so nothing is updated or drawn before start.
   */
  private static int state = -1;
  /**
   * -1 means the current screen has not loaded yet. The loading branch of that screen runs once
   * and increments this to 0, and paint skips drawing a screen while it is -1.
   */
  private static int stateStep = -1;
  /**
   * Polled by run at the top of every frame; setting it ends the loop after the current frame.
   */
  private static boolean stopped = false;
  /**
   * Time when the last frame's sleep ended; run subtracts it from the current time to learn how
   * long the frame's work took.
   */
  private static long lastFrameTime = System.currentTimeMillis();
  /**
   * Bit masks built from keyCodeToButton's bits. keysHeld is the live set, changed by the key
   * callbacks. prevKeys is keysHeld as it stood at the previous frame. keysPressed holds only the
   * bits that went from up to down between the two frames.
   */
  private static int prevKeys;
  private static int keysHeld;
  private static int keysPressed;
  /**
   * A value of -1 means no tap this frame. pointerPressed sets the pair, and both pointerReleased
   * and the end of each run frame clear it, so one tap is acted on in a single frame.
   */
  public static int pointerX = -1;
  public static int pointerY = -1;
  /**
   * Rebuilt and recoloured by updateMenu each time the main menu loads; the help, text and stats
   * screens draw with it afterwards.
   */
  public static BitmapFont smallFont;
  private Image logoImage;
  /**
   * Counts frames in the logo and splash states. It times the logo and gives the splash prompt its
   * blink phase; the count goes on from the logo's value.
   */
  private int frameCounter = 0;
  private String loadingText;
  /**
   * True while the splash state still waits for the sound on/off answer; paint shows the prompt
   * instead of the splash while it holds.
   */
  private boolean firstVisit = true;
  private Image splashImage;
  private Image soundImage;
  private Image titleImage;
  /**
   * Set by paint once it has drawn the splash. run will not leave the splash until then, so the
   * tap that answered the sound prompt cannot also skip the splash in the same frame.
   */
  private boolean promptVisible = false;
  private String loadingString;
  /**
   * The soft-key labels below come from the string table. drawSoftKeys draws an icon only for a
   * few known words, so any other label text draws nothing.
   */
  public static String menuHint;
  public static String rightSoftLabel;
  public static String footerText;
  private static String leftSoftLabel;
  private static String rightSoftText;
  /**
   * The record-store entry at Config.launchIndex plus one. It is read on entering the splash and
   * written back only when the splash is left.
   */
  private int launchCount;
  /**
   * Six labels in display order. The entries are the very String objects held in the label fields,
   * which is why updateMenu can pick the action by comparing with ==.
   */
  private static String[] menuItems;
  private String startLabel;
  private String settingsLabel;
  private String helpLabel;
  private String controlsLabel;
  private String statsLabel;
  private String exitLabel;
  private SpriteSheet menuSprites;
  private Image backgroundImage;
  private Image panelImage;
  private Image whitePanelImage;
  private Image arrowImage;
  /**
   * Rows of {x, y, width, height} touch boxes. Help and settings build four rows, and the text
   * screen builds two, so what a row index means depends on the screen that built it last.
   */
  private int[][] hitBoxes;
  private MenuScreen menuScreen;
  private TournamentScreen tournamentScreen;
  /**
   * Shared cursor: the main menu row, help's two-row chooser or the settings row. Help and
   * settings reset it to 0 on entry and leave it at 0 or 1. The main menu does not reset it, so
   * after returning, the cursor sits on that row.
   */
  private static int selectedIndex = 0;
  /**
   * In the help state, false shows the two-row chooser and true shows the chosen content.
   */
  private boolean showingHelp = false;
  private String modeHeading;
  private String controlsText;
  private String[] helpTexts;
  /**
   * Pixel scroll passed to drawWrappedText. It starts at -10, so the text begins 10 px below the
   * clip top (100 - (-10) = 110).
   */
  private int scrollOffset;
  /**
   * Which controls page is shown. run cycles it between 1 and 2, and it also indexes
   * Difficulty.limits for the lowest panelY of that page.
   */
  private byte helpPage;
  /**
   * Content height returned by drawWrappedText. paint writes it and run reads it for the scroll
   * bounds, so the bounds always use the height from the latest paint.
   */
  private int textHeight;
  private Image instructionImage;
  private SpriteSheet helpSprites;
  /**
   * Top y of the controls page content. It is 100 at rest, falls by 10 per frame to
   * Difficulty.limits[helpPage] while scrolling down, and rises by 20 per frame, capped at 100,
   * while scrolling up.
   */
  private int panelY = 100;
  /**
   * soundOn and vibrateOn gate playSound and vibrate; each helper returns at once when its flag is
   * off.
   */
  public static boolean soundOn = false;
  public static boolean vibrateOn = false;
  private String bodyText;
  /**
   * Running y cursor for drawWrappedText; each call overwrites the starting value.
   */
  private int textScrollY = 360;
  /**
   * Height of the last line block drawn by drawWrappedText, measured with smallFont at a width of
   * 270.
   */
  private static int lineHeight;
  /**
   * The whole record array, read once on entering the stats state and dropped on leaving it.
   */
  private String[] statsValues;
  private SpriteSheet sheetSprites;

  static
  {
    Font.getDefaultFont();
  }

  public CricketCanvas()
  {
    // Built first because the sound prompt shown right after the logo sizes its layout by this
    // font's height.
    font = new BitmapFont("/whitefont.png", "/whitefont.bin", (byte) 4, (byte) 2, (byte) 1);
    // The arrays are handed to recolor as given; only its result is printed.
    System.out.println(new StringBuffer().append("LoadFont:").append(font.recolor(new int[]{-2, -5460820}, new int[] {-2301883, -7631571})).toString());
    // Loaded once into a static and never released; drawSoftKeys uses it on every screen.
    CricketCanvas.softKeys = new SpriteSheet("/softkey.png", "softkey.bin");
    CricketCanvas.softKeys.load();
    CricketCanvas.fieldImage = Batsman.loadImage("/sft_field.png");
    // All layout in this class is written for a 640 by 360 area, drawn edge to edge.
    setFullScreenMode(true);
  }

  public final void start()
  {
    // stateStep is not touched here; it starts at -1, so on the first start the logo loads on the
    // first frame.
    this.t = new Thread(this);
    this.t.start();
    CricketCanvas.stopped = false;
    CricketCanvas.state = 0;
  }

  public final void stop()
  {
    // The thread is not interrupted; it finishes its current frame and sleep, then sees the flag.
    CricketCanvas.stopped = true;
    this.t = null;
  }

  public final void run()
  {
    // Each pass is one frame: key edge detection, one state update, a synchronous repaint, then a
    // sleep that fills the frame to about 83 ms.
    while (!CricketCanvas.stopped)
    {
      // Edge detection: for example prevKeys 0b0100 and keysHeld 0b0110 give keysPressed 0b0010,
      // the newly pressed bit only.
      CricketCanvas.keysPressed = ~CricketCanvas.prevKeys & CricketCanvas.keysHeld;
      // Must follow the keysPressed line; updated first, prevKeys would equal keysHeld and no
      // press would ever be seen.
      CricketCanvas.prevKeys = CricketCanvas.keysHeld;
      switch (CricketCanvas.state)
      {
        case 0:
        {
          if (CricketCanvas.stateStep == -1)
          {
            // Loads once. The stateStep bump is what lets paint start drawing the logo.
            this.logoImage = Batsman.loadImage("/synLogo.png");
            ++CricketCanvas.stateStep;
          }
          // Checked before the increment, so with frameCounter starting at 0 the switch happens on
          // the 22nd frame (count 21), roughly 1.8 s at 83 ms per frame.
          if (this.frameCounter > 20)
          {
            // The logo is dropped as soon as it is no longer shown.
            this.logoImage = null;
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 1;
          }
          ++this.frameCounter;
          break;
        }

        case 1:
        {
          if (CricketCanvas.stateStep == -1)
          {
            // The string table is loaded before any getString call below.
            GameUtil.loadStrings("/STR_ID.bin");
            this.splashImage = Batsman.loadImage("/splash.png");
            this.titleImage = Batsman.loadImage("/title.png");
            this.soundImage = Batsman.loadImage("/sound.png");
            this.loadingString = GameUtil.getString(12);
            this.firstVisit = true;
            this.loadingText = GameUtil.getString(6);
            // The count is raised in memory here; the record store is updated only when the splash
            // is left.
            this.launchCount = Integer.parseInt(RmsStorage.readRecords(RmsStorage.recordStoreName)[Config.launchIndex]);
            ++this.launchCount;
            this.panelImage = Batsman.loadImage("/patch.png");
            CricketCanvas.menuHint = GameUtil.getString(20);
            CricketCanvas.rightSoftLabel = GameUtil.getString(21);
            CricketCanvas.footerText = GameUtil.getString(27);
            CricketCanvas.leftSoftLabel = GameUtil.getString(1);
            CricketCanvas.rightSoftText = GameUtil.getString(2);
            ++CricketCanvas.stateStep;
          }
          // Bit 32 (left soft key) or a tap in the 45 px bottom-left box means sound on. Bit 64 or
          // the bottom-right box means off. The firstVisit test makes the answer count only once.
          if (wasPressed(32) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45))
          {
            if (this.firstVisit)
            {
              CricketCanvas.soundOn = true;
              this.firstVisit = false;
            }
          }
          else if ((wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45)) && this.firstVisit)
          {
            CricketCanvas.soundOn = false;
            this.firstVisit = false;
          }
          if (!this.firstVisit)
          {
            // Bit 16, bit 4096 or a tap anywhere on the 640 by 360 area leaves the splash, but
            // only after promptVisible is set by paint.
            if ((wasPressed(16) || wasPressed(4096) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 0, 640, 360)) && this.promptVisible)
            {
              this.splashImage = null;
              this.titleImage = null;
              this.soundImage = null;
              this.loadingString = null;
              this.loadingText = null;
              // The records are read again and only the launch entry is replaced, so every other
              // entry is written back as read.
              String[] strArray = RmsStorage.readRecords(RmsStorage.recordStoreName);
              strArray[Config.launchIndex] = new StringBuffer().append("").append(this.launchCount).toString();
              RmsStorage.writeRecords(RmsStorage.recordStoreName, strArray);
              CricketCanvas.stateStep = -1;
              CricketCanvas.state = 2;
            }
            // Advances only after the sound answer; paint's blink uses it.
            ++this.frameCounter;
            break;
          }
          break;
        }

        case 2:
        {
          updateMenu();
          break;
        }

        case 4:
        {
          if (this.showingHelp)
          {
            // Going back from content to the chooser resets the scroll and panel position but
            // keeps helpPage and selectedIndex.
            if (wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45))
            {
              this.showingHelp = false;
              this.scrollOffset = -10;
              this.panelY = 100;
              break;
            }
            // Uses isHeld, so it repeats every frame while held. panelY rises by 20 and is capped
            // at 100 (for example 90 gives 100). scrollOffset falls by 25 only while it is 0 or
            // more, so 15 gives -10 and then it stops. Both fields move whatever is shown.
            if (isHeld(4) || isHeld(512) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[2][0], this.hitBoxes[2][1], this.hitBoxes[2][2], this.hitBoxes[2][3]))
            {
              if (this.panelY <= 100)
                this.panelY = Math.min(100, this.panelY + 20);
              if (this.scrollOffset < 0)
                break;
              this.scrollOffset -= 25;
              break;
            }
            // panelY falls by 10 while above the page's limit. scrollOffset rises by 25 while
            // textHeight - scrollOffset > 145; with textHeight 300, an offset of 130 gives 170 and
            // moves to 155, then 145 stops it.
            if (isHeld(8) || isHeld(32768) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[3][0], this.hitBoxes[3][1], this.hitBoxes[3][2], this.hitBoxes[3][3]))
            {
              if (this.panelY > Difficulty.limits[this.helpPage])
                this.panelY -= 10;
              if (this.textHeight - this.scrollOffset <= 145)
                break;
              this.scrollOffset += 25;
              break;
            }
            // Page back is bit 1, bit 2048 or the left arrow box, and only on the controls content
            // (selectedIndex 0). It wraps from 1 to 2 and resets the scroll.
            if ((CricketCanvas.selectedIndex == 0 && (wasPressed(1) || wasPressed(2048))) || (CricketCanvas.selectedIndex == 0 && GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[0][0], this.hitBoxes[0][1], this.hitBoxes[0][2], this.hitBoxes[0][3])))
            {
              this.scrollOffset = -10;
              this.panelY = 100;
              if (this.helpPage > 1)
                --this.helpPage;
              else
                this.helpPage = 2;
            }
            else if ((CricketCanvas.selectedIndex == 0 && (wasPressed(2) || wasPressed(8192))) || (CricketCanvas.selectedIndex == 0 && GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[1][0], this.hitBoxes[1][1], this.hitBoxes[1][2], this.hitBoxes[1][3])))
            {
              // Page forward wraps from 2 to 1 and also resets the scroll.
              this.scrollOffset = -10;
              this.panelY = 100;
              ++this.helpPage;
              if (this.helpPage <= 2)
                break;
              this.helpPage = 1;
              break;
            }
            break;
          }
          // Runs initHelp on entry; it sets stateStep to 0 and showingHelp to false.
          if (CricketCanvas.stateStep == -1)
            this.initHelp();
          // Chooser taps: the rows are centred at y 190 and 240 and sized by sprite frame 14. The
          // first tap on a row selects it; a tap on the selected row or on the bottom-left box
          // opens it.
          if (CricketCanvas.pointerX != -1)
          {
            int raw = -1;
            int itemW = this.menuSprites.getFrameWidth(14);
            int itemH = this.menuSprites.getFrameHeight(14);
            if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (itemW >> 1), 190 - (itemH >> 1), itemW, itemH))
              raw = 0;
            else if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (itemW >> 1), 240 - (itemH >> 1), itemW, itemH))
              raw = 1;
            if (raw != -1 && raw != CricketCanvas.selectedIndex)
              CricketCanvas.selectedIndex = raw;
            else if (raw != -1 || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45))
              this.showingHelp = true;
          }
          // Any of the four scroll bits flips between the two rows; 1 - i works because there are
          // exactly two.
          if (wasPressed(4) || wasPressed(512) || wasPressed(8) || wasPressed(32768))
          {
            CricketCanvas.selectedIndex = 1 - CricketCanvas.selectedIndex;
            break;
          }
          // Back to the main menu. The help text and sprite sheet are dropped and helpPage is
          // reset; stateStep -1 makes the menu reload.
          if (wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45))
          {
            CricketCanvas.stateStep = -1;
            this.modeHeading = null;
            this.controlsText = null;
            this.helpSprites = null;
            CricketCanvas.state = 2;
            this.showingHelp = false;
            this.panelY = 100;
            this.helpPage = 1;
            break;
          }
          // Bits 32, 16 or 4096 open the highlighted row.
          if (wasPressed(32) || wasPressed(16) || wasPressed(4096))
          {
            this.showingHelp = true;
            break;
          }
          break;
        }

        case 5:
        {
          // Settings load. Rows 0 and 1 are the left and right arrow boxes of the Sound row and
          // rows 2 and 3 those of the Vibrate row. Each box is the sprite frame's own x and y plus
          // the screen offset, enlarged by 20 px.
          if (CricketCanvas.stateStep == -1)
          {
            CricketCanvas.selectedIndex = 0;
            this.hitBoxes = new int[4][4];
            this.hitBoxes[0][0] = this.menuSprites.getFrameX(16);
            this.hitBoxes[0][1] = this.menuSprites.getFrameY(16);
            this.hitBoxes[0][2] = this.menuSprites.getFrameWidth(16);
            this.hitBoxes[0][3] = this.menuSprites.getFrameHeight(16);
            this.hitBoxes[0][0] += 250;
            this.hitBoxes[0][1] += 160;
            this.hitBoxes[0][2] += 20;
            this.hitBoxes[0][3] += 20;
            this.hitBoxes[1][0] = this.menuSprites.getFrameX(15);
            this.hitBoxes[1][1] = this.menuSprites.getFrameY(15);
            this.hitBoxes[1][2] = this.menuSprites.getFrameWidth(15);
            this.hitBoxes[1][3] = this.menuSprites.getFrameHeight(15);
            this.hitBoxes[1][0] += 390;
            this.hitBoxes[1][1] += 160;
            this.hitBoxes[1][2] += 20;
            this.hitBoxes[1][3] += 20;
            this.hitBoxes[2][0] = this.menuSprites.getFrameX(16);
            this.hitBoxes[2][1] = this.menuSprites.getFrameY(16);
            this.hitBoxes[2][2] = this.menuSprites.getFrameWidth(16);
            this.hitBoxes[2][3] = this.menuSprites.getFrameHeight(16);
            this.hitBoxes[2][0] += 250;
            this.hitBoxes[2][1] += 235;
            this.hitBoxes[2][2] += 20;
            this.hitBoxes[2][3] += 20;
            this.hitBoxes[3][0] = this.menuSprites.getFrameX(15);
            this.hitBoxes[3][1] = this.menuSprites.getFrameY(15);
            this.hitBoxes[3][2] = this.menuSprites.getFrameWidth(15);
            this.hitBoxes[3][3] = this.menuSprites.getFrameHeight(15);
            this.hitBoxes[3][0] += 390;
            this.hitBoxes[3][1] += 235;
            this.hitBoxes[3][2] += 20;
            this.hitBoxes[3][3] += 20;
            ++CricketCanvas.stateStep;
          }
          // Bits 4 and 8 move between the two rows; (i + 1) % 2 wraps 1 back to 0.
          if (wasPressed(4) || wasPressed(8))
          {
            CricketCanvas.selectedIndex = (CricketCanvas.selectedIndex + 1) % 2;
          }
          else if (wasPressed(1) || wasPressed(2048) || wasPressed(2) || wasPressed(8192) || (CricketCanvas.selectedIndex == 0 && GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[0][0] - 15, this.hitBoxes[0][1], this.hitBoxes[0][2] + 30, this.hitBoxes[0][3])) || (CricketCanvas.selectedIndex == 1 && GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[2][0] - 15, this.hitBoxes[2][1], this.hitBoxes[2][2] + 30, this.hitBoxes[2][3])) || (CricketCanvas.selectedIndex == 0 && GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[1][0] - 15, this.hitBoxes[1][1], this.hitBoxes[1][2] + 30, this.hitBoxes[1][3])) || (CricketCanvas.selectedIndex == 1 && GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[3][0] - 15, this.hitBoxes[3][1], this.hitBoxes[3][2] + 30, this.hitBoxes[3][3])))
          {
            // Reached by bits 1, 2048, 2 or 8192, or by a tap on either arrow of the selected row
            // (each box widened 15 px on both sides). Both arrows toggle, as each setting has only
            // two values.
            if (CricketCanvas.selectedIndex == 0)
            {
              // The flag is set before the call because playSound returns at once while soundOn is
              // false; turning sound on therefore plays soundFiles[2].
              CricketCanvas.soundOn = !CricketCanvas.soundOn;
              if (CricketCanvas.soundOn)
                playSound(2);
              else
                stopSound();
            }
            else
            {
              // Same order for vibrate, which checks vibrateOn first; the 100 ms pulse confirms
              // the new setting.
              CricketCanvas.vibrateOn = !CricketCanvas.vibrateOn;
              if (CricketCanvas.vibrateOn)
                vibrate(100);
            }
          }
          // Back to the main menu; the touch boxes are dropped and stateStep -1 makes the menu
          // reload.
          if (wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45))
          {
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 2;
            this.hitBoxes = null;
            break;
          }
          // A tap in the gap between the Sound row's two arrows only selects that row; the gap's
          // width is the right arrow's x minus the left arrow's right edge.
          if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[0][0] + this.hitBoxes[0][2], this.hitBoxes[0][1], this.hitBoxes[1][0] - this.hitBoxes[0][0] - this.hitBoxes[0][2], this.hitBoxes[0][3]))
          {
            CricketCanvas.selectedIndex = 0;
            break;
          }
          // The same gap test for the Vibrate row, using rows 2 and 3.
          if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[2][0] + this.hitBoxes[2][2], this.hitBoxes[2][1], this.hitBoxes[3][0] - this.hitBoxes[2][0] - this.hitBoxes[2][2], this.hitBoxes[1][3]))
          {
            CricketCanvas.selectedIndex = 1;
            break;
          }
          break;
        }

        case 6:
        {
          // initStats loads this screen's strings and its two scroll-arrow boxes.
          if (CricketCanvas.stateStep == -1)
            this.initStats();
          if (wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45))
          {
            CricketCanvas.stateStep = -1;
            this.bodyText = null;
            CricketCanvas.state = 2;
            break;
          }
          // Scrolls up 20 px per held frame while the offset is 0 or more, so 10 gives -10 and
          // then it stops.
          if (isHeld(4) || isHeld(512) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[0][0], this.hitBoxes[0][1], this.hitBoxes[0][2], this.hitBoxes[0][3]))
          {
            if (this.scrollOffset >= 0)
              this.scrollOffset -= 20;
            break;
          }
          // Scrolls down while more than 180 px of content lies below the offset; paint uses the
          // same 180 test to show the down arrow.
          if (isHeld(8) || isHeld(32768) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, this.hitBoxes[1][0], this.hitBoxes[1][1], this.hitBoxes[1][2], this.hitBoxes[1][3]))
          {
            if (this.textHeight - this.scrollOffset <= 180)
              break;
            this.scrollOffset += 20;
            break;
          }
          break;
        }

        case 7:
        {
          // Bit 32 or the bottom-left box calls destroyApp(true) on the MIDlet instance. Bit 64 or
          // the bottom-right box returns to the menu.
          if (wasPressed(32) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45))
          {
            MBL_DEFAULT.instance.destroyApp(true);
            break;
          }
          if (wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45))
          {
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 2;
            break;
          }
          break;
        }

        case 8:
        {
          // update returns false once that screen is finished, and its result field then chooses
          // where to go.
          if (!this.menuScreen.update())
          {
            if (this.menuScreen.result == 1)
            {
              CricketCanvas.state = 11;
              System.out.println("WorldCup.GM_WC:2");
              // Results 1 and 2 both open a TournamentScreen and differ only in the boolean passed
              // as the third argument.
              this.tournamentScreen = new TournamentScreen(MenuScreen.gameMode, MenuScreen.teamA, false);
              System.out.println("$$$$$$$$$$$$$$ Start Tournament");
            }
            else if (this.menuScreen.result == 2)
            {
              CricketCanvas.state = 11;
              System.out.println("WorldCup.GM_WC:2");
              this.tournamentScreen = new TournamentScreen(MenuScreen.gameMode, MenuScreen.teamA, true);
              System.out.println("$$$$$$$$$$$$$$ Start Tournament");
            }
            else
            {
              // Any other result returns to the main menu, which reloads.
              CricketCanvas.stateStep = -1;
              CricketCanvas.state = 2;
            }
            // Dropped in every branch so the finished screen can be collected.
            this.menuScreen = null;
          }
          break;
        }

        case 10:
          // When the overlay reports it is done, it is released and the menu reloads.
          if (!this.overlay.update())
          {
            this.overlay = null;
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 2;
          }
          break;

        case 11:
          // Same hand-back for the tournament. stateStep -1 makes updateMenu reload what resetMenu
          // released on the way in.
          if (!this.tournamentScreen.update())
          {
            this.tournamentScreen = null;
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 2;
          }
          break;

        case 13:
          if (CricketCanvas.stateStep == -1)
          {
            // Records are read once on entry, and paint formats them each frame.
            this.statsValues = RmsStorage.readRecords(RmsStorage.recordStoreName);
            ++CricketCanvas.stateStep;
          }
          if (wasPressed(64) || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 595, 315, 45, 45))
          {
            CricketCanvas.stateStep = -1;
            this.statsValues = null;
            CricketCanvas.state = 2;
          }
          break;

      }

      // Clears the tap after every frame so that one touch triggers one action.
      CricketCanvas.pointerX = CricketCanvas.pointerY = -1;
      this.repaint();
      // serviceRepaints blocks until paint has run, so paint always sees this frame's finished
      // update and state is not changed under it.
      serviceRepaints();
      try
      {
        long present = System.currentTimeMillis();
        // Fills the frame to 83 ms, about 12 frames per second: 30 ms of work gives a 53 ms sleep,
        // and 80 ms gives 3, raised to 10 below.
        long sleepDuration = 83L - (present - CricketCanvas.lastFrameTime);
        // The 10 ms floor means the loop always sleeps and yields, even on a slow frame.
        if (sleepDuration < 10L)
          sleepDuration = 10L;
        Thread.sleep(sleepDuration);
        // lastFrameTime is taken after the sleep, so the next frame's elapsed time is that
        // frame's work alone.
        CricketCanvas.lastFrameTime = System.currentTimeMillis();
      }
      catch (Exception e)
      {
      }
    }
  }

  public final void keyPressed(int keyCode)
  {
    // Keys are accumulated as bit flags, so several held keys can combine.
    CricketCanvas.keysHeld |= CricketCanvas.keyCodeToButton(keyCode);
  }

  /**
   * Sets a bit that is already set, so a repeat creates no new keysPressed edge; only isHeld sees
   * held keys.
   */
  public final void keyRepeated(int keyCode)
  {
    CricketCanvas.keysHeld |= CricketCanvas.keyCodeToButton(keyCode);
  }

  public final void keyReleased(int keyCode)
  {
    // Clearing the bit lets the next press of that key create a fresh edge.
    CricketCanvas.keysHeld &= ~CricketCanvas.keyCodeToButton(keyCode);
  }

  /**
   * Returns one button bit, or 0 for an unmapped key, which then leaves the masks unchanged when
   * ORed or cleared.
   */
  private static int keyCodeToButton(int keyCode)
  {
    int button = 0;
    // Soft keys are found by key name rather than code: a name containing "SOFT" and a "1" or "L"
    // maps to bit 32, and one with a "2" or "R" maps to bit 64.
    if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("SOFT") >= 0)
    {
      if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("1") >= 0)
        button = 32;
      else if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("L") >= 0)
        button = 32;
      // An independent if, so a name matching both tests ends as 64.
      if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("2") >= 0)
        button = 64;
      else if (MBL_DEFAULT.canvas.getKeyName(keyCode).toUpperCase().indexOf("R") >= 0)
        button = 64;
    }
    else
    {
      // Digits get one bit each, and some letters share a digit's bit, in either case: T and 2
      // give 512, F and 4 give 2048, G and 5 give 4096, H and 6 give 8192, B and 8 give 32768.
      switch (keyCode)
      {
        case 48: // 48 == '0'
          button = 128;
          break;
        case 49: // 49 == '1'
          button = 256;
          break;
        case 50: // 50 == '2'
          button = 512;
          break;
        case 51: // 51 == '3'
          button = 1024;
          break;
        case 52: // 52 == '4'
          button = 2048;
          break;
        case 53: // 53 == '5'
          button = 4096;
          break;
        case 54: // 54 == '6'
          button = 8192;
          break;
        case 55: // 55 == '7'
          button = 16384;
          break;
        case 56: // 56 == '8'
          button = 32768;
          break;
        case 57: // 57 == '9'
          button = 65536;
          break;
        case 35: // 35 == '#'
          button = 262144;
          break;
        case 42: // 42 == '*'
          button = 131072;
          break;
        // Negative codes -1 to -7 map to bits 4, 8, 1, 2, 16, 32 and 64, the bits run tests for
        // scrolling, paging, confirming and the soft keys.
        case -1:
          button = 4;
          break;
        case -2:
          button = 8;
          break;
        case -3:
          button = 1;
          break;
        case -4:
          button = 2;
          break;
        case -5:
          button = 16;
          break;
        case -6:
          button = 32;
          break;
        case -7:
          button = 64;
          break;
        case 71: // 71 == 'G'
          button = 4096;
          break;
        case 72: // 72 == 'H'
          button = 8192;
          break;
        case 78: // 78 == 'N'
          button = 65536;
          break;
        case 89: // 89 == 'Y'
          button = 1024;
          break;
        case 82: // 82 == 'R'
          button = 256;
          break;
        case 84: // 84 == 'T'
          button = 512;
          break;
        case 77: // 77 == 'M'
          button = 128;
          break;
        case 86: // 86 == 'V'
          button = 16384;
          break;
        case 66: // 66 == 'B'
          button = 32768;
          break;
        case 70: // 70 == 'F'
          button = 2048;
          break;
        case 98: // 98 == 'b'
          button = 32768;
          break;
        case 102: // 102 == 'f'
          button = 2048;
          break;
        case 103: // 103 == 'g'
          button = 4096;
          break;
        case 104: // 104 == 'h'
          button = 8192;
          break;
        case 110: // 110 == 'n'
          button = 65536;
          break;
        case 114: // 114 == 'r'
          button = 256;
          break;
        case 116: // 116 == 't'
          button = 512;
          break;
        case 109: // 109 == 'm'
          button = 128;
          break;
        case 118: // 118 == 'v'
          button = 16384;
          break;
        case 121: // 121 == 'y'
          button = 1024;
          break;
        default:
          button = 0;
          break;
      }
    }
    return button;
  }

  // True if all given keys went down since the previous frame
  public static boolean wasPressed(int key)
  {
    // This tests keysPressed, the one-frame edge; passing several bits requires all of them to
    // have gone down in the same frame.
    return (CricketCanvas.keysPressed & key) == key;
  }

  // True if all given keys are currently down
  public static boolean isHeld(int key)
  {
    // This tests keysHeld, the level state; it stays true every frame while the key is down, which
    // is why the scroll code uses it for continuous scrolling.
    return (CricketCanvas.keysHeld & key) == key;
  }

  /**
   * Only the press position is kept; run reads it in its next frame.
   */
  public final void pointerPressed(int x, int y)
  {
    CricketCanvas.pointerX = x;
    CricketCanvas.pointerY = y;
  }

  public final void pointerReleased(int x, int y)
  {
    // run also clears the tap after every frame, so a press acts for at most one frame whether or
    // not it is still held.
    CricketCanvas.pointerX = -1;
    CricketCanvas.pointerY = -1;
  }

  public final void paint(Graphics g)
  {
    // Draws only the current state. It runs during serviceRepaints in run, so it sees each frame's
    // finished update.
    switch (CricketCanvas.state)
    {
      case 0:
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 640, 360);
        // as in the other states, nothing is drawn before the state has loaded its image
        if (CricketCanvas.stateStep != -1)
          g.drawImage(this.logoImage, 320, 180, 3);
        break;

      case 1:
        if (CricketCanvas.stateStep != -1)
        {
          if (this.firstVisit)
          {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 640, 360);
            // A strip of the patch image behind the prompt text, font height plus 10 px tall and
            // centred on y 180.
            GameUtil.tileRegion(g, new int[]{0, 180 - CricketCanvas.font.getHeight() / 2 - 5, 640, CricketCanvas.font.getHeight() + 10}, this.panelImage);
            // Anchor 33 is HCENTER|BOTTOM, so the image sits directly on top of the strip.
            g.drawImage(this.soundImage, 320, 180 - CricketCanvas.font.getHeight() - 10, 33);
            CricketCanvas.font.setStyle(0);
            CricketCanvas.font.drawString(g, this.loadingText, 320, 180, 3);
            drawSoftKeys(g, CricketCanvas.leftSoftLabel, CricketCanvas.rightSoftText);
          }
          else
          {
            g.drawImage(this.splashImage, 320, 180, 3);
            // Anchor 36 is LEFT|BOTTOM, which places the image's bottom-left corner at the
            // screen's bottom-left.
            g.drawImage(this.titleImage, 0, 360, 36);
            // Opens run's gate for leaving the splash.
            this.promptVisible = true;
            if (this.promptVisible)
            {
              CricketCanvas.font.setStyle(0);
              // Blinks the prompt 6 frames on and 6 off: frameCounter 30 gives 6 (hidden) and 36
              // gives 0 (shown).
              if (this.frameCounter % 12 < 6)
              {
                // The patch behind the prompt is the string's width plus 10 px, centred on x 320.
                GameUtil.tileRegion(g, new int[] {320 - CricketCanvas.font.stringWidth(this.loadingString) / 2 - 5, 360 - CricketCanvas.font.getHeight(), CricketCanvas.font.stringWidth(this.loadingString) + 10, CricketCanvas.font.getHeight()}, this.panelImage);
                CricketCanvas.font.drawString(g, this.loadingString, 320, 358, 33);
              }
            }
          }
        }
        break;
      case 2:
        if (CricketCanvas.stateStep != -1)
        {
          drawBackground(g);
          this.menuSprites.drawFrame(g, 0, 0, 0);
          CricketCanvas.font.setStyle(0);
          // Drawn with the menu header frame already in place at 0, 0.
          CricketCanvas.font.drawString(g, "MAIN MENU", 25, 50, 6);
          drawMenuList(g, CricketCanvas.menuItems, CricketCanvas.selectedIndex, this.menuSprites);
          drawSoftKeys(g, CricketCanvas.menuHint, "");
        }
        break;

      case 4:
        if (CricketCanvas.stateStep != -1)
        {
          drawBackground(g);
          CricketCanvas.font.setStyle(0);
          // The left label is shown only on the chooser, where a select action exists.
          if (!this.showingHelp)
            drawSoftKeys(g, CricketCanvas.menuHint, CricketCanvas.rightSoftLabel);
          else
            drawSoftKeys(g, "", CricketCanvas.rightSoftLabel);
          if (this.showingHelp)
          {
            GameUtil.tileRegion(g, this.menuSprites.getFrameRect(12), this.panelImage);
            this.menuSprites.drawFrame(g, 12, 0, 0);
            // Up arrow: drawn when the controls panel can still move back up (panelY below 100) or
            // when the text offset is 0 or more, the same limits run uses.
            if (CricketCanvas.selectedIndex != 1 && this.panelY < 100)
            {
              g.drawImage(this.arrowImage, 367, 320, 3);
              this.sheetSprites.drawFrame(g, 14, 355, 320);
            }
            else if (this.scrollOffset >= 0)
            {
              g.drawImage(this.arrowImage, 367, 320, 3);
              this.sheetSprites.drawFrame(g, 14, 355, 320);
            }
            // Down arrow: drawn when panelY is above the page limit or when more than 145 px of
            // text remains, matching run's scroll-down tests.
            if (CricketCanvas.selectedIndex != 1 && this.panelY > Difficulty.limits[this.helpPage])
            {
              g.drawImage(this.arrowImage, 273, 320, 3);
              this.sheetSprites.drawFrame(g, 11, 285, 320);
            }
            else if (this.textHeight - this.scrollOffset > 145)
            {
              g.drawImage(this.arrowImage, 273, 320, 3);
              this.sheetSprites.drawFrame(g, 11, 285, 320);
            }
            if (CricketCanvas.selectedIndex != 1)
            {
              this.menuSprites.drawFrame(g, 16, 80, 35);
              this.menuSprites.drawFrame(g, 15, 560, 35);
              this.menuSprites.drawFrame(g, 16, 80, 35);
              this.menuSprites.drawFrame(g, 15, 560, 35);
              if (this.helpPage == 0)
              {
                CricketCanvas.font.drawString(g, "Menu Controls", 320, 35, 3);
                // textHeight is written here, and run's scroll bounds read it.
                this.textHeight = this.drawWrappedText(g, this.controlsText, 0, 100, 640, 180, 0);
              }
              else if (this.helpPage == 1)
              {
                CricketCanvas.font.drawString(g, "Batting Controls", 320, 35, 3);
                // Clips to the band from y 100 to 280, so page content moved by panelY is cut at
                // the panel edges.
                g.setClip(0, 100, 640, 180);
                CricketCanvas.smallFont.setStyle(0);
                int[] clip = this.helpSprites.getFrameRect(0);
                // Every item is positioned relative to panelY, so the whole page scrolls as one
                // block.
                CricketCanvas.font.drawString(g, "Move Batsman", 320, this.panelY, 17);
                this.helpSprites.drawFrame(g, 0, 320, this.panelY + 60);
                int i = this.helpSprites.getFrameHeight(0);
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[0], clip[0] + 150, this.panelY + 70 + i / 2, 0, clip[2]);
                g.drawImage(this.instructionImage, 320, this.panelY + 180, 17);
                i = this.helpSprites.getFrameHeight(1);
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[1], clip[0] + 150, this.panelY + 270 + (i >> 1), 0, clip[2]);
                this.helpSprites.drawFrame(g, 3, 200, this.panelY + 350 + (i >> 1));
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[3], clip[0] + 150 + 40, this.panelY + 330 + (i >> 1), 0, clip[2] - 45);
                this.helpSprites.drawFrame(g, 2, 200, this.panelY + 450 + (i >> 1));
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[4], clip[0] + 150 + 40, this.panelY + 420 + (i >> 1), 0, clip[2] - 45);
                this.helpSprites.drawFrame(g, 6, 200, this.panelY + 520 + (i >> 1));
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[2], clip[0] + 150 + 40, this.panelY + 500 + (i >> 1), 0, clip[2] - 45);
              }
              else if (this.helpPage == 2)
              {
                CricketCanvas.font.drawString(g, "Bowling Controls", 320, 35, 3);
                g.setClip(0, 100, 640, 180);
                CricketCanvas.smallFont.setStyle(0);
                int[] clip = this.helpSprites.getFrameRect(0);
                this.helpSprites.drawFrame(g, 4, 320, this.panelY + 60);
                int i = this.helpSprites.getFrameHeight(4);
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[6], clip[0] + 150, this.panelY + 70 + i / 2, 0, clip[2]);
                CricketCanvas.font.drawString(g, "Pitch Position ", clip[0] + 150, this.panelY + 145 + i / 2, 20);
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[5], clip[0] + 150, this.panelY + 165 + i / 2, 0, clip[2]);
                this.helpSprites.drawFrame(g, 5, 320, this.panelY + 300 + i / 2);
                i = this.helpSprites.getFrameHeight(5);
                CricketCanvas.font.drawString(g, "Set Speed  ", clip[0] + 150, this.panelY + 360 + i / 2, 20);
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[7], clip[0] + 150, this.panelY + 380 + (i >> 1), 0, clip[2]);
                CricketCanvas.font.drawString(g, "Set Spin  ", clip[0] + 150, this.panelY + 430 + i / 2, 20);
                CricketCanvas.smallFont.drawWrapped(g, this.helpTexts[8], clip[0] + 150, this.panelY + 450 + (i >> 1), 0, clip[2]);
              }
            }
            else
            {
              CricketCanvas.font.drawString(g, "Game Modes", 320, 35, 3);
              // Also stores textHeight for run's scroll bounds.
              this.textHeight = this.drawWrappedText(g, this.modeHeading, 0, 100, 640, 180, this.scrollOffset);
            }
          }
          else
          {
            // Chooser: the selected row uses frame 14 and the other frame 13, at the same y 190
            // and 240 that run's tap test uses.
            this.menuSprites.drawFrame(g, 0, 0, 0);
            GameUtil.tileRegion(g, this.menuSprites.getFrameRect(11), this.panelImage);
            this.menuSprites.drawFrame(g, 11, 0, 0);
            CricketCanvas.font.drawString(g, "How To Play", 25, 50, 6);
            if (CricketCanvas.selectedIndex == 0)
              this.menuSprites.drawFrame(g, 14, 320, 190);
            else
              this.menuSprites.drawFrame(g, 13, 320, 190);
            if (CricketCanvas.selectedIndex == 1)
              this.menuSprites.drawFrame(g, 14, 320, 240);
            else
              this.menuSprites.drawFrame(g, 13, 320, 240);
            CricketCanvas.font.setStyle(0);
            CricketCanvas.font.drawString(g, "CONTROLS", 320, 190, 3);
            CricketCanvas.font.setStyle(0);
            CricketCanvas.font.drawString(g, "GAME MODES", 320, 240, 3);
            CricketCanvas.font.setStyle(0);
          }
        }
        break;
      case 5:
        if (CricketCanvas.stateStep != -1)
        {
          drawBackground(g);
          this.menuSprites.drawFrame(g, 0, 0, 0);
          GameUtil.tileRegion(g, this.menuSprites.getFrameRect(3), this.panelImage);
          this.menuSprites.drawFrame(g, 3, 0, 0);
          CricketCanvas.font.drawString(g, "Settings", 25, 50, 6);
          CricketCanvas.font.setStyle(0);
          CricketCanvas.font.drawString(g, "Sound", 320, 135, 3);
          CricketCanvas.font.setStyle(0);
          CricketCanvas.font.drawString(g, "Vibrate", 320, 210, 3);
          // The highlight frame and both arrows are drawn on the selected row only, at y 170 for
          // Sound or 250 for Vibrate.
          if (CricketCanvas.selectedIndex == 0)
          {
            this.menuSprites.drawFrame(g, 4, 322, 170);
            this.menuSprites.drawFrame(g, 16, 250, 170);
            this.menuSprites.drawFrame(g, 15, 390, 170);
          }
          else
          {
            this.menuSprites.drawFrame(g, 4, 322, 250);
            this.menuSprites.drawFrame(g, 16, 250, 250);
            this.menuSprites.drawFrame(g, 15, 390, 250);
          }
          CricketCanvas.smallFont.setStyle(0);
          // The On/Off text reflects the flags that run toggles.
          if (CricketCanvas.soundOn)
            CricketCanvas.smallFont.drawString(g, "On", 320, 170, 3);
          else
            CricketCanvas.smallFont.drawString(g, "Off", 320, 170, 3);
          if (CricketCanvas.vibrateOn)
            CricketCanvas.smallFont.drawString(g, "On", 320, 250, 3);
          else
            CricketCanvas.smallFont.drawString(g, "Off", 320, 250, 3);
          CricketCanvas.font.setStyle(0);
          drawSoftKeys(g, "", CricketCanvas.rightSoftLabel);
        }
        break;

      case 6:
        if (CricketCanvas.stateStep != -1)
        {
          drawBackground(g);
          GameUtil.tileRegion(g, this.menuSprites.getFrameRect(12), this.panelImage);
          this.menuSprites.drawFrame(g, 12, 0, 0);
          CricketCanvas.font.setStyle(1);
          CricketCanvas.font.drawString(g, this.controlsLabel, 320, 35, 3);
          drawSoftKeys(g, "", CricketCanvas.rightSoftLabel);
          // textHeight comes from this call, and both run and the arrow tests below use it.
          this.textHeight = this.drawWrappedText(g, this.bodyText, 0, 100, 640, 180, this.scrollOffset);
          // The arrows follow the same bounds as run: up while the offset is 0 or more, down while
          // more than 180 px remains.
          if (this.scrollOffset >= 0)
          {
            g.drawImage(this.arrowImage, 367, 320, 3);
            this.sheetSprites.drawFrame(g, 14, 355, 320);
          }
          if (this.textHeight - this.scrollOffset > 180)
          {
            g.drawImage(this.arrowImage, 273, 320, 3);
            this.sheetSprites.drawFrame(g, 11, 285, 320);
          }
        }
        break;

      case 7:
        // No stateStep guard here: the menu switches to 7 without resetting it, so the menu's
        // background and patch images are still loaded.
        drawBackground(g);
        GameUtil.tileRegion(g, new int[]{0, 135, 640, 90}, this.panelImage);
        CricketCanvas.font.setStyle(1);
        CricketCanvas.font.drawWrapped(g, "Are you sure you want to Exit ?", 320, 180, 3, 560);
        drawSoftKeys(g, "YES", "NO");
        break;

      case 8:
        // States 8, 10 and 11 paint through the delegated object alone.
        this.menuScreen.paint(g);
        break;

      case 10:
        this.overlay.render(g);
        break;

      case 11:
        this.tournamentScreen.render(g);
        break;

      case 13:
        if (CricketCanvas.stateStep != -1)
        {
          drawBackground(g);
          GameUtil.tileRegion(g, this.sheetSprites.getFrameRect(18), this.panelImage);
          this.menuSprites.drawFrame(g, 12, 0, 0);
          CricketCanvas.font.setStyle(0);
          CricketCanvas.font.drawString(g, this.statsLabel, 320, 40, 3);
          int index = 0;
          String str = "";
          CricketCanvas.smallFont.setStyle(0);
          // One row per record from statsStart up to statsEnd - 2.
          for (int i = Config.statsStart; i < Config.statsEnd - 1; ++i)
          {
            // The label depends on the offset from statsStart. Offset 11 joins two records, for
            // example "5" and "20" giving "Best Bowling : 5/20".
            if (i == Config.statsStart)
              str = new StringBuffer().append("100 Scored : ").append(this.statsValues[i]).append(" Times").toString();
            else if (i == Config.statsStart + 1)
              str = new StringBuffer().append("50 Scored : ").append(this.statsValues[i]).append(" Times").toString();
            else if (i == Config.statsStart + 2)
              str = new StringBuffer().append("Total Wickets Taken : ").append(this.statsValues[i]).toString();
            else if (i == Config.statsStart + 3)
              str = new StringBuffer().append("Fastest 50 in : ").append(this.statsValues[i]).append(" Balls").toString();
            else if (i == Config.statsStart + 4)
              str = new StringBuffer().append("Fastest 100 in : ").append(this.statsValues[i]).append(" Balls").toString();
            else if (i == Config.statsStart + 5)
              str = new StringBuffer().append("5 Wkts Taken : ").append(this.statsValues[i]).append(" Times").toString();
            else if (i == Config.statsStart + 6)
              str = new StringBuffer().append("Matches Won : ").append(this.statsValues[i]).toString();
            else if (i == Config.statsStart + 7)
              str = new StringBuffer().append("Matches Lost : ").append(this.statsValues[i]).toString();
            else if (i == Config.statsStart + 8)
              str = new StringBuffer().append("KO Tournaments Won : ").append(this.statsValues[i]).toString();
            else if (i == Config.statsStart + 9)
              str = new StringBuffer().append("World Cups Won : ").append(this.statsValues[i]).toString();
            else if (i == Config.statsStart + 10)
              str = new StringBuffer().append("Highest Runs : ").append(this.statsValues[i]).toString();
            else if (i == Config.statsStart + 11)
              str = new StringBuffer().append("Best Bowling : ").append(this.statsValues[i]).append("/").append(this.statsValues[i + 1]).toString();
            // Rows are 20 px apart, starting at y 80.
            CricketCanvas.smallFont.drawString(g, str, 215, index + 80, 20);
            index += 20;
          }
          drawSoftKeys(g, "", CricketCanvas.rightSoftLabel);
        }
        break;

    }
  }

  /**
   * Releases the menu resources before the game flow takes over, and stops the menu sound.
   * stateStep -1 makes the next visit to state 2 load them again.
   */
  private void resetMenu()
  {
    this.startLabel = null;
    this.settingsLabel = null;
    this.helpLabel = null;
    this.controlsLabel = null;
    this.exitLabel = null;
    CricketCanvas.menuItems = null;
    // Each sheet is unloaded before its reference is dropped.
    this.menuSprites.unload();
    this.menuSprites = null;
    this.sheetSprites.unload();
    this.sheetSprites = null;
    this.backgroundImage = null;
    stopSound();
    CricketCanvas.stateStep = -1;
  }

  private void updateMenu() {
    if (CricketCanvas.stateStep == -1) {
        // Recreated on every menu load, together with the string table and sprite sheets below.
        CricketCanvas.smallFont = new BitmapFont("/smallFont.png", "/smallFont.bin", (byte) 3, (byte) 2, (byte) 1);
        CricketCanvas.smallFont.recolor(new int []{-2}, new int []{-16777216});

        GameUtil.loadStrings("/STR_ID.bin");

        this.startLabel = GameUtil.getString(13);
        this.settingsLabel = GameUtil.getString(17);
        this.helpLabel = GameUtil.getString(14);
        this.controlsLabel = GameUtil.getString(18);
        this.exitLabel = GameUtil.getString(19);
        this.statsLabel = GameUtil.getString(15);

        this.sheetSprites = new SpriteSheet("/player_selection.png", "/player_selection.bin");
        this.sheetSprites.load();

        // Display order; the entries are the label strings above, and the selection tests compare
        // against those same references.
        CricketCanvas.menuItems = new String []{this.startLabel, this.settingsLabel, this.statsLabel, this.helpLabel, this.controlsLabel, this.exitLabel};

        this.menuSprites = new SpriteSheet("/menu.png", "/menu.bin");
        this.menuSprites.load();

        this.backgroundImage = Batsman.loadImage("/splash.png");
        this.arrowImage = Batsman.loadImage("/arrow_patch.png");

        // Plays soundFiles[0] only when sound is on; playSound checks the flag itself.
        playSound(0);

        // The patch images are loaded only if missing; resetMenu does not release them, so they
        // persist across visits.
        if (this.panelImage == null) {
            this.panelImage = Batsman.loadImage("/patch.png");
        }

        if (this.whitePanelImage == null) {
            this.whitePanelImage = Batsman.loadImage("/whitepatch.png");
        }

        CricketCanvas.stateStep++;
    }

    if (CricketCanvas.pointerX != -1) {
        // The row pitch matches drawMenuList: with a font 20 px high, the rows sit at y 115, 160,
        // 205 and so on.
        int spacing = 25 + CricketCanvas.font.getHeight();
        int y = 115;
        int hit = -1;
        int width = this.menuSprites.getFrameWidth(2);
        int height = this.menuSprites.getFrameHeight(2);

        for (int i = 0; i < CricketCanvas.menuItems.length; i++) {
            if (GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 320 - (width >> 1), y - (height >> 1), width, height)) {
                hit = i;
                break;
            }
            y += spacing;
        }

        // The first tap on a row moves the cursor; a tap on the selected row, or on the
        // bottom-left box, activates it.
        if (hit != -1 && hit != CricketCanvas.selectedIndex) {
            CricketCanvas.selectedIndex = hit;
        } else if (hit != -1 || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, 0, 315, 45, 45)) {
            // Identity comparison works because menuItems holds these very label objects.
            if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.startLabel) {
                // MenuScreen is built before resetMenu releases the menu assets. state is already
                // 8 when resetMenu sets stateStep to -1.
                CricketCanvas.state = 8;
                this.menuScreen = new MenuScreen();
                resetMenu();
            } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.helpLabel) {
                CricketCanvas.stateStep = -1;
                CricketCanvas.state = 4;
            } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.settingsLabel) {
                CricketCanvas.stateStep = -1;
                CricketCanvas.state = 5;
            } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.statsLabel) {
                CricketCanvas.stateStep = -1;
                CricketCanvas.state = 13;
            } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.controlsLabel) {
                CricketCanvas.stateStep = -1;
                CricketCanvas.state = 6;
            } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.exitLabel) {
                // stateStep is left at 0, so the menu stays loaded for the exit screen's drawing
                // and for a return with bit 64.
                CricketCanvas.state = 7;
            }
        }
    }

    if (wasPressed(4) || wasPressed(512)) {
        // Moves up with wrap-around: with 6 items, index 0 gives (0 + 6 - 1) % 6 = 5.
        CricketCanvas.selectedIndex = (CricketCanvas.selectedIndex + CricketCanvas.menuItems.length - 1) % CricketCanvas.menuItems.length;
    } else if (wasPressed(8) || wasPressed(32768)) {
        CricketCanvas.selectedIndex = (CricketCanvas.selectedIndex + 1) % CricketCanvas.menuItems.length;
    } else if (wasPressed(32) || wasPressed(16) || wasPressed(4096)) {
        // Bits 32, 16 and 4096 activate the selected item, with the same dispatch as a tap.
        if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.startLabel) {
            CricketCanvas.state = 8;
            this.menuScreen = new MenuScreen();
            resetMenu();
        } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.helpLabel) {
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 4;
        } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.settingsLabel) {
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 5;
        } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.statsLabel) {
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 13;
        } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.controlsLabel) {
            CricketCanvas.stateStep = -1;
            CricketCanvas.state = 6;
        } else if (CricketCanvas.menuItems[CricketCanvas.selectedIndex] == this.exitLabel) {
            CricketCanvas.state = 7;
        }
    }
}


  /**
   * Draws each item centred at x 320, using the same 115 px start and 25 px plus font height pitch
   * that updateMenu's tap test uses.
   */
  public static void drawMenuList(Graphics g, String[] items, int selected,
                              SpriteSheet sheet)
  {
    int spacing = 25 + CricketCanvas.font.getHeight();
    int topSpace = 115;
    for (int i = 0; i < items.length; ++i)
    {
      if (i == selected)
      {
        CricketCanvas.font.setStyle(1);
        // The selected row gets frame 2 and font style 1, the others frame 1 and style 0.
        sheet.drawFrame(g, 2, 320, topSpace);
      }
      else
      {
        CricketCanvas.font.setStyle(0);
        sheet.drawFrame(g, 1, 320, topSpace);
      }
      // The text is drawn 4 px above the row centre.
      CricketCanvas.font.drawString(g, items[i], 320, topSpace - 4, 3);
      topSpace += spacing;
    }
  }

  /**
   * Maps label words, compared case-insensitively, to soft-key icons: the left key at x 5 and the
   * right at x 635, both at y 355.
   */
  public static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel)
  {
    // A null label skips its side, and an empty string matches no word, so nothing is drawn for it
    // either.
    if (leftLabel != null)
    {
      if ((leftLabel.equalsIgnoreCase("Yes")) || (leftLabel.equalsIgnoreCase("Select")))
        CricketCanvas.softKeys.drawFrame(g, 3, 5, 355);
      else if (leftLabel.equalsIgnoreCase("Next"))
        CricketCanvas.softKeys.drawFrame(g, 1, 5, 355);
      else if (leftLabel.equalsIgnoreCase("IGM"))
        CricketCanvas.softKeys.drawFrame(g, 2, 5, 355);
      else if (leftLabel.equalsIgnoreCase("Field"))
        g.drawImage(CricketCanvas.fieldImage, 5, 355, 36);
    }
    if (rightLabel != null)
    {
      if (rightLabel.equalsIgnoreCase("No"))
        CricketCanvas.softKeys.drawFrame(g, 4, 635, 355);
      else if (rightLabel.equalsIgnoreCase("Back"))
        CricketCanvas.softKeys.drawFrame(g, 0, 635, 355);
      else if (rightLabel.equalsIgnoreCase("IGM"))
        CricketCanvas.softKeys.drawFrame(g, 2, 635, 355);
    }
  }

  private void drawBackground(Graphics g)
  {
    g.drawImage(this.backgroundImage, 0, 0, 0);
    // A white patch is tiled across the whole 640 by 360 area on top of the splash image.
    GameUtil.tileRegion(g, new int[]{
                0, 0, 640, 360
            }, this.whitePanelImage);
  }

  private void initHelp()
  {
    this.helpTexts = new String[9];
    GameUtil.loadStrings("/STR_ID.bin");
    this.modeHeading = GameUtil.getString(31);
    this.controlsText = GameUtil.getString(32);
    GameUtil.getString(33);
    GameUtil.getString(34);
    // The nine page texts come from string ids 90 to 98.
    for (int i = 0; i < this.helpTexts.length; ++i)
      this.helpTexts[i] = GameUtil.getString(i + 90);
    this.helpSprites = new SpriteSheet("/helpscreen.png", "/helpscreen.bin");
    this.helpSprites.load();
    this.scrollOffset = -10;
    CricketCanvas.selectedIndex = 0;
    // Content opens on controls page 1 with the chooser's first row selected.
    this.helpPage = 1;
    this.instructionImage = Batsman.loadImage("/instruction.png");
    // Row 0 is the page-back arrow (frame 16, offset 80, 35) and row 1 the page-forward arrow
    // (frame 15, x offset 550). Row 2 is scroll up (frame 14 at 355, 320) and row 3 scroll down
    // (frame 11 at 285, 320), enlarged more than the page arrows.
    this.hitBoxes = new int[4][4];
    this.hitBoxes[0][0] = this.menuSprites.getFrameX(16);
    this.hitBoxes[0][1] = this.menuSprites.getFrameY(16);
    this.hitBoxes[0][2] = this.menuSprites.getFrameWidth(16);
    this.hitBoxes[0][3] = this.menuSprites.getFrameHeight(16);
    this.hitBoxes[0][0] += 80;
    this.hitBoxes[0][1] += 35;
    this.hitBoxes[0][2] += 20;
    this.hitBoxes[0][3] += 20;
    this.hitBoxes[1][0] = this.menuSprites.getFrameX(15);
    this.hitBoxes[1][1] = this.menuSprites.getFrameY(15);
    this.hitBoxes[1][2] = this.menuSprites.getFrameWidth(15);
    this.hitBoxes[1][3] = this.menuSprites.getFrameHeight(15);
    this.hitBoxes[1][0] += 550;
    this.hitBoxes[1][1] += 35;
    this.hitBoxes[1][2] += 20;
    this.hitBoxes[1][3] += 20;
    this.hitBoxes[2][0] = this.sheetSprites.getFrameX(14);
    this.hitBoxes[2][1] = this.sheetSprites.getFrameY(14);
    this.hitBoxes[2][2] = this.sheetSprites.getFrameWidth(14);
    this.hitBoxes[2][3] = this.sheetSprites.getFrameHeight(14);
    this.hitBoxes[2][0] += 355;
    this.hitBoxes[2][1] += 320;
    this.hitBoxes[2][2] += 50;
    this.hitBoxes[2][3] += 30;
    this.hitBoxes[3][0] = this.sheetSprites.getFrameX(11);
    this.hitBoxes[3][1] = this.sheetSprites.getFrameY(11);
    this.hitBoxes[3][2] = this.sheetSprites.getFrameWidth(11);
    this.hitBoxes[3][3] = this.sheetSprites.getFrameHeight(11);
    this.hitBoxes[3][0] += 285;
    this.hitBoxes[3][1] += 320;
    this.hitBoxes[3][2] += 50;
    this.hitBoxes[3][3] += 50;
    // The bump ends the loading frame, so run does not repeat this setup.
    ++CricketCanvas.stateStep;
    this.showingHelp = false;
  }

  /**
   * Text-screen load: string 18 as the title and 29 as the body, the scroll offset reset, and two
   * touch boxes.
   */
  private void initStats()
  {
    GameUtil.loadStrings("/STR_ID.bin");
    this.controlsLabel = GameUtil.getString(18);
    GameUtil.getString(0);
    this.bodyText = GameUtil.getString(29);
    try
    {
      MBL_DEFAULT.instance.getAppProperty("MIDlet-Version");
    }
    catch (Exception e)
    {
    }
    this.scrollOffset = -10;
    // Row 0 scrolls up (frame 14 at 355, 320) and row 1 scrolls down (frame 11 at 285, 320),
    // matching the arrows paint draws.
    this.hitBoxes = new int[2][4];
    this.hitBoxes[0][0] = this.sheetSprites.getFrameX(14);
    this.hitBoxes[0][1] = this.sheetSprites.getFrameY(14);
    this.hitBoxes[0][2] = this.sheetSprites.getFrameWidth(14);
    this.hitBoxes[0][3] = this.sheetSprites.getFrameHeight(14);
    this.hitBoxes[0][0] += 355;
    this.hitBoxes[0][1] += 320;
    this.hitBoxes[0][2] += 40;
    this.hitBoxes[0][3] += 20;
    this.hitBoxes[1][0] = this.sheetSprites.getFrameX(11);
    this.hitBoxes[1][1] = this.sheetSprites.getFrameY(11);
    this.hitBoxes[1][2] = this.sheetSprites.getFrameWidth(11);
    this.hitBoxes[1][3] = this.sheetSprites.getFrameHeight(11);
    this.hitBoxes[1][0] += 285;
    this.hitBoxes[1][1] += 320;
    this.hitBoxes[1][2] += 40;
    this.hitBoxes[1][3] += 40;
    ++CricketCanvas.stateStep;
  }

  // Text markup: "\n" adds vertical space, "\h" draws the following line in the large font
  private int drawWrappedText(Graphics g, String parString, int x, int y,
                            int w, int h, int scrollYOffset)
  {
    // The text is always clipped to the band from y 100 to 280 and centred on x 320 with a wrap
    // width of 270.
    CricketCanvas.font.setStyle(1);
    CricketCanvas.smallFont.setStyle(0);
    g.setClip(0, 100, 640, 180);
    // The cursor starts at the band top minus the scroll, so a larger offset moves the text up.
    this.textScrollY = 100 - scrollYOffset;
    int newlineMarks = 0;
    int headingMarks = 0;
    for (int pos = 0; pos < parString.length(); ++pos)
    {
      boolean isHeading = false;
      String line = "";
      // A backslash primes both counters; the next character decides whether it is a spacing or
      // heading mark.
      if (parString.charAt(pos) == '\\')
      {
        ++newlineMarks;
        ++headingMarks;
      }
      else
      {
        if (parString.charAt(pos) == 'n')
          ++newlineMarks;
        if (parString.charAt(pos) == 'h')
          ++headingMarks;
        // A backslash followed by 'n' adds a gap of font height minus 8 and draws nothing.
        if (newlineMarks == 2)
        {
          newlineMarks = 0;
          headingMarks = 0;
          this.textScrollY += CricketCanvas.font.getHeight() - 8;
        }
        else
        {
          // A backslash followed by 'h' skips the 'h' and draws the next segment in the large
          // font.
          if (headingMarks == 2)
          {
            newlineMarks = 0;
            headingMarks = 0;
            isHeading = true;
            ++pos;
          }
          newlineMarks = 0;
          headingMarks = 0;
          // A segment runs up to the next backslash, so 'n' or 'h' inside it is plain text. A
          // backslash followed by any other character just starts a new segment that includes that
          // character.
          while ((pos < parString.length()) && (parString.charAt(pos) != '\\'))
          {
            line = new StringBuffer().append(line).append(parString.charAt(pos)).toString();
            ++pos;
          }
          // The advance is measured with smallFont even for heading segments.
          CricketCanvas.lineHeight = CricketCanvas.smallFont.wrappedHeight(line, 270);
          if (isHeading)
            CricketCanvas.font.drawWrapped(g, line, 320, this.textScrollY, 17, 270);
          else
            CricketCanvas.smallFont.drawWrapped(g, line, 320, this.textScrollY, 17, 270);
          this.textScrollY += CricketCanvas.lineHeight;
          // Steps back so the loop's increment lands on the backslash that ended the segment.
          --pos;
        }
      }
    }
    g.setClip(0, 0, 640, 360);
    // Returns the content height whatever the scroll: offset 15 starts at 85, and 300 px of
    // content ends at 385, so the result is 385 - 100 + 15 = 300.
    return this.textScrollY - 100 + scrollYOffset;
  }

  public static void playSound(int index) {
    if (CricketCanvas.soundOn == false) {
        return;
    }

    if (index < 0) {
        return;
    }

    // Stops the previous player first, so at most one sound plays. This also leaves player null if
    // the resource is missing, so nothing starts then.
    stopSound();

    try {
        // The name is resolved from the jar root, for example index 1 gives "/crowd.amr".
        InputStream inputStream = "".getClass().getResourceAsStream(
                new StringBuffer().append("/").append(CricketCanvas.soundFiles[index]).toString());

        if (inputStream != null) {
            String fileName = CricketCanvas.soundFiles[index];
            String type = null;

            // The content type is chosen from the file extension; crowd.amr gives "audio/amr".
            if (fileName.endsWith("wav")) {
                type = "audio/x-wav";
            } else if (fileName.endsWith("jts")) {
                type = "audio/x-tone-seq";
            } else if (fileName.endsWith("mid")) {
                type = "audio/midi";
            } else if (fileName.endsWith("amr")) {
                type = "audio/amr";
            } else if (fileName.endsWith("qcp")) {
                type = "audio/vnd.qcelp";
            } else {
                System.out.println(new StringBuffer().append("Cannot guess content type from URL: ").append(fileName).toString());
            }

            CricketCanvas.player = Manager.createPlayer(inputStream, type);
        }

        if (CricketCanvas.player != null) {
            CricketCanvas.player.start();
            // currentSound is recorded only after start has been called.
            CricketCanvas.currentSound = index;
        }
    } catch (Exception e) {
        // Any failure, including an index past the end of soundFiles, ends in stopSound.
        stopSound();
    }
}

  public static void stopSound() {
    // A closed player is neither stopped nor deallocated; in every case the reference is cleared
    // afterwards.
    if (CricketCanvas.player != null && CricketCanvas.player.getState() != Player.CLOSED) {
        try {
            // The three calls walk the player down through its states to CLOSED, which releases
            // its resources.
            CricketCanvas.player.stop();
            CricketCanvas.player.deallocate();
            CricketCanvas.player.close();
            CricketCanvas.player = null;
        } catch (Exception e) {
            CricketCanvas.player = null;
        }
    }
    CricketCanvas.player = null;
  }

  public static void vibrate(int duration) {
    if (!vibrateOn) {
       return;
    }
    // The duration is in milliseconds.
    MBL_DEFAULT.display.vibrate(duration);
  }

  private boolean hidden;

  /**
   * hidden guards against repeated hideNotify calls so the active screen's pause hook runs only
   * once per hide.
   */
  public final void hideNotify() {
        if (hidden)
            return;

        hidden = true;
        if (CricketCanvas.state == 8) {
            menuScreen.pause();
        } else if (CricketCanvas.state == 10) {
            overlay.pause();
        } else if (CricketCanvas.state == 11) {
            tournamentScreen.pause();
        }
        // Sound stops on hide and is not restarted here. It plays again only when the menu
        // reloads, which showNotify arranges while in state 2.
        stopSound();
    }

  public final void showNotify() {
        // Forcing a menu reload on return reloads its assets and replays soundFiles[0] when sound
        // is on.
        if (CricketCanvas.state == 2) {
            CricketCanvas.stateStep = -1;
        } else if (CricketCanvas.state == 10) {
            overlay.resumeState = 18;
        }
        // Re-arms hideNotify for the next hide.
        hidden = false;
    }

  /**
   * The single shared player; playSound and stopSound are the only places it is replaced or
   * cleared.
   */
  private static Player player = null;

  /**
   * Indexed by playSound: 0 on each menu load and 2 when sound is switched on in settings.
   */
  private static String[] soundFiles = {"intro.mid", "crowd.amr", "shot.amr"};

  /**
   * -1 until a sound starts; afterwards it holds the index of the sound last started.
   */
  private static int currentSound = -1;

}
