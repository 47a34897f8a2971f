/*
 * Keeps one side's innings: the batting and bowling line-ups, the score counters, and the state
 * used while the next batter or bowler is chosen. The constructor decides from the batting flag
 * which passed array holds batters and which holds bowlers. It also loads the shared sprite sheet
 * once. selectBatsman and selectBowler return null until a choice is made, either automatically or
 * by keys and touches, so a caller has to call them again. drawBatterSelect and drawBowlerSelect
 * read the cursor, strikerIndex and lastBowler state that those calls leave behind. drawBatting
 * and drawBowling render the scorecards from the counters and Player statistics, while
 * pickOtherBowler and isOversComplete are stand-alone queries.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Innings {

      /**
       * batters and bowlers are private copies whose roles depend on batting: when batting is
       * false, the constructor puts bowlers_ into batters and batters_ into bowlers.
       */
      private Player batters[];
      private Player bowlers[];
      /**
       * The scorecard shows runs + extras as the total and uses the same sum for the run rate, so
       * extras are counted apart from runs.
       */
      public short runs = 0;
      public short attackBonus = 0;
      public short wickets = 0;
      public short extras = 0;
      /**
       * balls is the delivery count from which overs are shown as balls / 6 and balls % 6, and
       * from which isOversComplete decides.
       */
      public short balls = 0;
      /**
       * batting sets the array roles in the constructor. Together with userControlled, it decides
       * whether selectBatsman and selectBowler choose at once or wait for input.
       */
      private boolean batting;
      private boolean userControlled;
      /**
       * firstBall makes the first search in selectBatsman take the first slot with status 0; every
       * later search takes the second such slot.
       */
      private boolean firstBall;
      /**
       * strikerIndex is -1 while no selection is open. For batters it is the slot the next batter
       * fills and the lower bound of the cursor; selectBowler sets it to 0 so the cursor can reach
       * every slot.
       */
      private int strikerIndex;
      /**
       * lastIndex is the upper wrap bound for cursor, set to the last slot whenever a selection
       * opens.
       */
      private int lastIndex;
      /**
       * cursor is the highlighted slot, moved by the select methods and read by the draw methods
       * to pick the highlighted row.
       */
      private int cursor;
      /**
       * lastBowler is the slot of the most recently accepted bowler, -1 before any. It bars that
       * slot from the next pick in both selection paths and in the bowler list's row frames.
       */
      private int lastBowler = -1;
      /**
       * Recomputed by each draw method as the height of sprite frame 2 plus 2 pixels of spacing.
       */
      private int rowHeight;
      /**
       * Static, so every Innings shares one sheet; only the first constructor call that finds it
       * null loads it.
       */
      public static SpriteSheet sprites = null;

      /**
       * firstBall, strikerIndex and lastIndex are reset here so that the first selectBatsman call
       * runs its initial search.
       */
      public Innings(Player[] batters_, Player[] bowlers_, boolean batting_, boolean userControlled_) {
            batting = batting_;
            userControlled = userControlled_;
            firstBall = true;
            strikerIndex = -1;
            lastIndex = -1;
            if (batting) {
                  // The arrays are copied so that selectBatsman can swap entries without
                  // reordering the caller's arrays; the Player objects themselves are shared.
                  batters = new Player[batters_.length];
                  for (int i = 0; i < batters_.length; i++) {
                        batters[i] = batters_[i];
                  }
                  bowlers = new Player[bowlers_.length];
                  for (int i = 0; i < bowlers_.length; i++) {
                        bowlers[i] = bowlers_[i];
                  }
            } else {
                  // With batting false the two arrays trade roles, so batters ends up holding the
                  // players passed as bowlers_.
                  batters = new Player[bowlers_.length];
                  for (int i = 0; i < bowlers_.length; i++) {
                        batters[i] = bowlers_[i];
                  }
                  bowlers = new Player[batters_.length];
                  for (int i = 0; i < batters_.length; i++) {
                        bowlers[i] = batters_[i];
                  }
            }
            if (sprites == null) {
                  sprites = new SpriteSheet("/player_selection.png", "/player_selection.bin");
                  sprites.load();
            }
      }

      /**
       * The value is cast to short, so anything outside the short range wraps.
       */
      public final void setAttackBonus(int val) {
            attackBonus = (short) val;
      }

      /**
       * Draws the batting scorecard: one row per batter slot starting at y 45, then a line with
       * overs and extras, then one with run rate and total, each placed the small font height plus
       * 4 below the previous.
       */
      public final void drawBatting(Graphics g) {
            int ypos = 45;
            rowHeight = sprites.getFrameHeight(2);
            rowHeight = rowHeight + 2;

            // The background tile is laid over frame 8's rectangle first, and frame 8 is then
            // drawn on top at the origin.
            GameUtil.tileRegion(g, sprites.getFrameRect(8), MapData.backgroundTile);
            sprites.drawFrame(g, 8, 0, 0);
            for (int i = 0; i < batters.length; i++) {
                  CricketCanvas.smallFont.setStyle(0);

                  // A ballsFaced of -1 gives the plain frame 1 row and, below, leaves out the
                  // score and dismissal columns; other rows use frame 2 for status 0 and frame 3
                  // for any other status.
                  if (batters[i].status == 0 && batters[i].ballsFaced > -1) {
                        CricketCanvas.smallFont.setStyle(1);
                        sprites.drawFrame(g, 2, 97, ypos);
                  } else if (batters[i].ballsFaced > -1) {
                        CricketCanvas.smallFont.setStyle(1);
                        sprites.drawFrame(g, 3, 97, ypos);
                  } else {
                        sprites.drawFrame(g, 1, 97, ypos);
                  }
                  if (batters[i].atCrease) {
                        CricketCanvas.smallFont.drawString(g, batters[i].name.trim() + "*", 180, ypos - 4, Graphics.TOP | Graphics.LEFT);
                  } else {
                        CricketCanvas.smallFont.drawString(g, batters[i].name.trim(), 180, ypos - 4, Graphics.TOP | Graphics.LEFT);
                  }
                  if (batters[i].ballsFaced > -1) {
                        // The runs and balls figures are the player's runsScored and ballsFaced.
                        CricketCanvas.smallFont.drawString(g, "" + batters[i].runsScored + "  ( " + batters[i].ballsFaced + " ) ", 460, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                        // Status codes map to dismissal text: 4 and 5 both show Caught, 1 Bowled,
                        // 2 LBW, 3 Run Out and 0 not out. Any other status leaves the column
                        // empty.
                        String out = "";
                        if (batters[i].status == 5) {
                              out = "Caught";
                        } else if (batters[i].status == 4) {
                              out = "Caught";
                        } else if (batters[i].status == 1) {
                              out = "Bowled";
                        } else if (batters[i].status == 2) {
                              out = "LBW";
                        } else if (batters[i].status == 3) {
                              out = "Run Out";
                        } else if (batters[i].status == 0) {
                              out = out + "not out";
                        }
                        CricketCanvas.smallFont.drawString(g, "" + out, 305, ypos - 4, Graphics.TOP | Graphics.LEFT);
                  }
                  ypos += rowHeight;
            }
            CricketCanvas.smallFont.setStyle(0);
            ypos += CricketCanvas.smallFont.getHeight() + 4;

            // Overs are balls / 6 and balls % 6, so 27 balls show as 4.3.
            CricketCanvas.smallFont.drawString(
                    g,
                    "Overs : " + balls / 6 + "." + balls % 6,
                    180, ypos - 4, Graphics.BOTTOM | Graphics.LEFT);
            CricketCanvas.smallFont.drawString(g,
                    "Extra :",
                    390, ypos - 4, Graphics.BOTTOM | Graphics.LEFT);
            CricketCanvas.smallFont.drawString(g, "" + extras, 460, ypos - 4, Graphics.BOTTOM | Graphics.HCENTER);

            ypos += CricketCanvas.smallFont.getHeight() + 4;
            // With no balls yet the rate would divide by zero, so a dash is shown instead.
            if (balls == 0) {
                  CricketCanvas.smallFont.drawString(g, "CRR : -", 180, ypos - 4, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                  // The rate is (runs + extras) * 6 / balls to two truncated decimals in integer
                  // maths: the remainder is scaled to hundredths, 100 is added and the first digit
                  // is dropped to zero-pad. For 50 in 27 balls: 300 / 27 = 11, 300 % 27 = 3, 3 *
                  // 100 / 27 = 11, and 111 becomes 11, giving 11.11. For 30 in 36 balls the
                  // remainder is 0, so 100 becomes 00, giving 5.00.
                  CricketCanvas.smallFont.drawString(
                          g,
                          "CRR : " + (runs + extras) * 6 / balls + "." + ((((runs + extras) * 6) % balls) * 100 / balls + 100 + "").substring(1),
                          180, ypos - 4, Graphics.BOTTOM | Graphics.LEFT);
            }
            CricketCanvas.smallFont.drawString(g, "Total : ", 390, ypos - 4, Graphics.BOTTOM | Graphics.LEFT);
            CricketCanvas.smallFont.drawString(g, "" + (runs + extras) + " / " + wickets, 460, ypos - 4, Graphics.BOTTOM | Graphics.HCENTER);
      }

      /**
       * Draws the bowling scorecard: a header row, one row per bowler who has bowled a ball or
       * conceded a run, a blank row, then the extras line.
       */
      public final void drawBowling(Graphics g) {
            rowHeight = sprites.getFrameHeight(2);
            rowHeight = rowHeight + 2;
            int ypos = 45;

            GameUtil.tileRegion(g, sprites.getFrameRect(8), MapData.backgroundTile);
            sprites.drawFrame(g, 8, 0, 0);

            ypos += CricketCanvas.smallFont.getHeight();
            sprites.drawFrame(g, 1, 97, ypos);
            CricketCanvas.smallFont.drawString(g, "Overs", 330, ypos - 4, Graphics.TOP | Graphics.HCENTER);
            CricketCanvas.smallFont.drawString(g, "Runs", 400, ypos - 4, Graphics.TOP | Graphics.HCENTER);
            CricketCanvas.smallFont.drawString(g, "Wicket", 470, ypos - 4, Graphics.TOP | Graphics.HCENTER);
            ypos += rowHeight;
            for (int i = 0; i < batters.length; i++) {
                  // Bowlers with no balls and no runs conceded are left out, so listed rows close
                  // up and ypos only advances for them.
                  if (bowlers[i].ballsBowled > 0 || bowlers[i].runsConceded > 0) {
                        sprites.drawFrame(g, 1, 97, ypos);
                        CricketCanvas.smallFont.setStyle(0);
                        CricketCanvas.smallFont.drawString(g, bowlers[i].name.trim(), 180, ypos - 4, Graphics.TOP | Graphics.LEFT);
                        // Same overs form as the batting card, so 14 balls show as 2.2.
                        CricketCanvas.smallFont.drawString(g, "" + bowlers[i].ballsBowled / 6 + "." + bowlers[i].ballsBowled % 6, 330, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                        CricketCanvas.smallFont.drawString(g, "" + bowlers[i].runsConceded, 400, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                        // The wickets column shows the wicketsTaken field.
                        CricketCanvas.smallFont.drawString(g, "" + bowlers[i].wicketsTaken, 470, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                        ypos += rowHeight;
                  }
            }
            ypos += rowHeight;
            CricketCanvas.smallFont.setStyle(0);
            sprites.drawFrame(g, 3, 97, ypos);
            CricketCanvas.smallFont.drawString(g, "Extras : " + extras, 180, ypos - 4, Graphics.TOP | Graphics.LEFT);
      }

      /**
       * Returns the next batter, or null while the user has not confirmed a choice. The automatic
       * path returns on the same call. The interactive path keeps strikerIndex and cursor from
       * call to call until OK is chosen.
       */
      public final Player selectBatsman() {
            // The search takes the first status-0 slot on the very first call and the second
            // status-0 slot in array order after that. For statuses 1, 0, 0, 0 a later search
            // stops at slot 2.
            if (strikerIndex == -1) {
                  int n = 0;
                  for (int i = 0; i < batters.length; i++) {
                        if (firstBall && batters[i].status == 0) {
                              strikerIndex = i;
                              firstBall = false;
                              break;
                        }
                        if (batters[i].status == 0) {
                              n++;
                        }
                        if (n == 2) {
                              strikerIndex = i;
                              break;
                        }
                  }
                  // The cursor then ranges from strikerIndex to the last slot, so earlier slots
                  // cannot be chosen; drawBatterSelect shows those slots with their scores
                  // instead.
                  lastIndex = batters.length - 1;
                  cursor = strikerIndex;
            }
            // Automatic path: the found slot is returned as it is, and strikerIndex is cleared so
            // the next call searches again.
            if (!batting || userControlled) {

                  cursor = strikerIndex;
                  strikerIndex = -1;
                  System.out.println("***************** AI Ball Increased");
                  batters[cursor].addBallFaced();
                  return batters[cursor];
            } else {
                  // no selection on a frame when any of these keys is pressed
                  if (CricketCanvas.wasPressed(1) || CricketCanvas.wasPressed(2048)
                          || CricketCanvas.wasPressed(2) || CricketCanvas.wasPressed(8192)) {
                        return null;
                  } else if (CricketCanvas.isHeld(4)
                          || CricketCanvas.isHeld(512)
                          || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, MapData.touchRects[MapData.prevRectIndex][0], MapData.touchRects[MapData.prevRectIndex][1], MapData.touchRects[MapData.prevRectIndex][2], MapData.touchRects[MapData.prevRectIndex][3])) {
                        // Moves back one slot, wrapping from strikerIndex to lastIndex. Unlike
                        // selectBowler, movement here tests isHeld rather than wasPressed, and the
                        // touch test uses the rectangle at MapData.prevRectIndex.
                        cursor--;
                        if (cursor < strikerIndex) {
                              cursor = lastIndex;
                        }
                  } else if (CricketCanvas.isHeld(8)
                          || CricketCanvas.isHeld(32768)
                          || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, MapData.touchRects[0][0], MapData.touchRects[0][1], MapData.touchRects[0][2], MapData.touchRects[0][3])) {
                        // The forward step wraps from lastIndex back to strikerIndex. With
                        // strikerIndex 2 and 11 slots, the cursor runs 2 to 10 and then returns to
                        // 2.
                        cursor++;
                        if (cursor > lastIndex) {
                              cursor = strikerIndex;
                        }
                  } else if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)
                          || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY, MapData.touchRects[MapData.okRectIndex][0], MapData.touchRects[MapData.okRectIndex][1], MapData.touchRects[MapData.okRectIndex][2], MapData.touchRects[MapData.okRectIndex][3])) {
                        // The chosen batter is swapped into slot strikerIndex, so slots fill in
                        // the order players are picked. With strikerIndex 2 and cursor 5, slots 2
                        // and 5 trade places and all other slots stay put.
                        if (cursor != strikerIndex) {
                              Player temp = batters[cursor];
                              batters[cursor] = batters[strikerIndex];
                              batters[strikerIndex] = temp;
                              cursor = strikerIndex;
                        }
                        strikerIndex = -1;
                        System.out.println("***************** User Ball Increased");
                        batters[cursor].addBallFaced();
                        return batters[cursor];
                  }//if select
            }//if key
            // Reached when no key or touch matched: null keeps the selection open with its cursor
            // unchanged.
            return null;
      }

      /**
       * Draws the batter selection screen from the cursor and strikerIndex values left by
       * selectBatsman between its calls.
       */
      public final void drawBatterSelect(Graphics g) {
            rowHeight = sprites.getFrameHeight(2);
            rowHeight = rowHeight + 2;
            int ypos = 45;
            GameUtil.tileRegion(g, sprites.getFrameRect(0), MapData.backgroundTile);
            sprites.drawFrame(g, 0, 0, 0);

            CricketCanvas.font.setStyle(0);
            CricketCanvas.font.drawString(g, "Select Batsman", 130, 28, Graphics.VCENTER | Graphics.LEFT);
            CricketCanvas.font.drawString(g, "Name", 180, 41, Graphics.TOP | Graphics.LEFT);
            CricketCanvas.font.drawString(g, "Status", 320, 41, Graphics.TOP | Graphics.HCENTER);
            CricketCanvas.font.drawString(g, "Runs", 450, 41, Graphics.TOP | Graphics.RIGHT);
            CricketCanvas.smallFont.setStyle(1);
            // Button frames 0, 2 and 1 sit at x 320, 160 and 480 on the row at y 290; only the
            // middle one gets the OK label.
            MapData.buttonSprites.drawFrame(g, 0, 320, 290);
            CricketCanvas.font.drawString(g, "OK", 320, 290, Graphics.HCENTER | Graphics.VCENTER);
            MapData.buttonSprites.drawFrame(g, 2, 160, 290);

            MapData.buttonSprites.drawFrame(g, 1, 480, 290);
            // One row is skipped under the column labels before the list starts.
            ypos += rowHeight;
            for (int i = 0; i < batters.length; i++) {
                  // Row frame: 2 for the cursor row, 4 for a batter with ballsFaced above -1 and
                  // status 0, 3 for one with another status, and 1 for one still at -1.
                  if (i == cursor) {
                        CricketCanvas.smallFont.setStyle(1);
                        sprites.drawFrame(g, 2, 97, ypos);
                  } else if (batters[i].ballsFaced > -1) {
                        if (batters[i].status == 0) {
                              CricketCanvas.smallFont.setStyle(1);
                              sprites.drawFrame(g, 4, 97, ypos);
                        } else {
                              CricketCanvas.smallFont.setStyle(1);
                              sprites.drawFrame(g, 3, 97, ypos);
                        }
                  } else {
                        CricketCanvas.smallFont.setStyle(0);
                        sprites.drawFrame(g, 1, 97, ypos);
                  }
                  // Slots below strikerIndex show score and dismissal as on the scorecard. The
                  // others show only the name, and the cursor row adds handedness and an Attrib
                  // figure, the sum of battingSkill and bowlingSkill. While strikerIndex is -1 no
                  // slot takes the first branch.
                  if (i < strikerIndex) {
                        CricketCanvas.smallFont.drawString(g, batters[i].name.trim(), 180, ypos - 4, Graphics.TOP | Graphics.LEFT);
                        CricketCanvas.smallFont.drawString(g, "" + batters[i].runsScored + "(" + batters[i].ballsFaced + ")", 460, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                        String out = "";
                        if (batters[i].status == 5) {
                              out = "Caught";
                        } else if (batters[i].status == 4) {
                              out = "Caught";
                        } else if (batters[i].status == 1) {
                              out = "Bowled";
                        } else if (batters[i].status == 2) {
                              out = "LBW";
                        } else if (batters[i].status == 3) {
                              out = "Run Out";
                        } else if (batters[i].status == 0) {
                              out = out + "not out";
                        }
                        CricketCanvas.smallFont.drawString(g, "" + out, 320, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                  } else {
                        CricketCanvas.smallFont.drawString(g, batters[i].name.trim(), 180, ypos - 4, Graphics.TOP | Graphics.LEFT);
                        if (i == cursor) {
                              String attrib = "Right Handed";
                              // The handedness label comes from the rightHanded field.
                              if (batters[cursor].rightHanded) {
                                    attrib = "Right Handed";
                              } else {
                                    attrib = "Left Handed";
                              }
                              CricketCanvas.smallFont.drawString(g, "" + attrib, 320, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                              attrib = "Attrib : " + (batters[cursor].battingSkill + batters[cursor].bowlingSkill);
                              CricketCanvas.smallFont.drawString(g, "" + attrib, 480, ypos - 4, Graphics.TOP | Graphics.RIGHT);
                        }
                  }
                  ypos += rowHeight;
            }
            CricketCanvas.smallFont.setStyle(0);
            CricketCanvas.smallFont.drawString(g, "Tap OK To Select", 320, 329, Graphics.HCENTER | Graphics.VCENTER);
      }

      /**
       * Returns the bowler for the next over, or null while no choice is confirmed. In the
       * interactive path iMaxOvrPerBowler caps a bowler at iMaxOvrPerBowler * 6 balls in total.
       */
      public final Player selectBowler(int iMaxOvrPerBowler) {
            // The cursor opens on slot 0, but while that bowler is unusable (nonBowler set, or
            // speed + accuracy is 0) it moves forward.
            if (strikerIndex == -1) {
                  strikerIndex = 0;
                  lastIndex = bowlers.length - 1;
                  cursor = strikerIndex;
                  while (bowlers[cursor].nonBowler || (bowlers[cursor].speed + bowlers[cursor].accuracy) == 0) {
                        cursor++;
                        if (cursor > lastIndex) {
                              cursor = strikerIndex;
                        }
                  }
            }
            if (batting || userControlled) {
                  // computer picks a bowler from the last six who did not bowl the previous over
                  cursor = lastBowler;
                  // Trace with 11 bowlers and none flagged nonBowler: after lastBowler 10, slot 9
                  // is taken, and later overs take 8, 7, 6 and 5. After 5, slots 4 down to 0 fall
                  // below the last-six bound, so the search wraps and takes 10.
                  do {
                        // Accepted only if not the previous over's bowler, among the last six
                        // slots, and not a non-bowler. When lastBowler is -1, as at the start, the
                        // first check on bowlers[-1] throws. If no slot qualifies, the loop never
                        // ends.
                        if ((cursor != lastBowler) && cursor >= (bowlers.length - 6) && !bowlers[cursor].nonBowler) {
                              break;
                        } else {
                              cursor--;
                              if (cursor < 0) {
                                    cursor = bowlers.length - 1;
                              }
                        }
                  } while (true);
                  // Recording the pick bars it from the next one, and clearing strikerIndex makes
                  // the next call set the cursor up again.
                  lastBowler = cursor;
                  strikerIndex = -1;
                  return bowlers[cursor];
            } else {
                  // no selection on a frame when any of these keys is pressed
                  if (CricketCanvas.wasPressed(1) || CricketCanvas.wasPressed(2048)
                          || CricketCanvas.wasPressed(2) || CricketCanvas.wasPressed(8192)) {
                        return null;
                  } else if (CricketCanvas.wasPressed(4)
                          || CricketCanvas.wasPressed(512)
                          || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY,
                          MapData.touchRects[MapData.prevRectIndex][0], MapData.touchRects[MapData.prevRectIndex][1],
                          MapData.touchRects[MapData.prevRectIndex][2], MapData.touchRects[MapData.prevRectIndex][3])) {
                        // Each wasPressed moves one slot back, wrapping from slot 0 to the last
                        // slot.
                        cursor--;
                        if (cursor < strikerIndex) {
                              cursor = lastIndex;
                        }
                        // Unusable players are skipped, so the cursor rests only on a listed bowler.
                        while (bowlers[cursor].nonBowler || (bowlers[cursor].speed + bowlers[cursor].accuracy) == 0) {
                              cursor--;
                              if (cursor < strikerIndex) {
                                    cursor = lastIndex;
                              }
                        }
                  } else if (CricketCanvas.wasPressed(8)
                          || CricketCanvas.wasPressed(32768)
                          || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY,
                          MapData.touchRects[0][0], MapData.touchRects[0][1],
                          MapData.touchRects[0][2], MapData.touchRects[0][3])) {
                        // Next wraps from the last slot to slot 0 and skips unusable players the
                        // same way.
                        cursor++;
                        if (cursor > lastIndex) {
                              cursor = strikerIndex;
                        }
                        while (bowlers[cursor].nonBowler || (bowlers[cursor].speed + bowlers[cursor].accuracy) == 0) {
                              cursor++;
                              if (cursor > lastIndex) {
                                    cursor = strikerIndex;
                              }
                        }
                  } else if (CricketCanvas.wasPressed(16) || CricketCanvas.wasPressed(4096)
                          || GameUtil.isInside(CricketCanvas.pointerX, CricketCanvas.pointerY,
                          MapData.touchRects[MapData.okRectIndex][0], MapData.touchRects[MapData.okRectIndex][1],
                          MapData.touchRects[MapData.okRectIndex][2], MapData.touchRects[MapData.okRectIndex][3])) {
                        // OK is accepted only for a slot other than lastBowler with fewer than
                        // iMaxOvrPerBowler * 6 balls; with a cap of 4 overs, a bowler at 24 balls
                        // is refused. A refusal only logs and returns null, leaving the cursor in
                        // place. drawBowlerSelect applies the same test, so the two must change
                        // together.
                        if ((cursor != lastBowler) && bowlers[cursor].ballsBowled < iMaxOvrPerBowler * 6) {
                              lastBowler = cursor;
                              strikerIndex = -1;
                              return bowlers[cursor];
                        } else {
                              System.out.println("iCurrentSelection:" + cursor);
                              System.out.println("iLastBowler:" + lastBowler);
                              System.out.println("Ball Bowled:" + bowlers[cursor].ballsBowled);
                              System.out.println("iMaxOvrPerBowler:" + iMaxOvrPerBowler);
                        }
                  }
            }
            return null;
      }

      /**
       * Draws the bowler list and footer from the cursor and lastBowler left by selectBowler,
       * using the same selectable test as its OK branch.
       */
      public final void drawBowlerSelect(Graphics g, int iMaxOvrPerBowler) {
            rowHeight = sprites.getFrameHeight(2);
            rowHeight = rowHeight + 2;
            int ypos = 45;
            GameUtil.tileRegion(g, sprites.getFrameRect(0), MapData.backgroundTile);
            sprites.drawFrame(g, 0, 0, 0);

            CricketCanvas.font.setStyle(0);
            CricketCanvas.font.drawString(g, "Select Bowler", 110, 30, Graphics.VCENTER | Graphics.LEFT);
            CricketCanvas.smallFont.setStyle(0);

            // Attrib, O, R and W head the speed + accuracy sum, overs, runs conceded and wickets
            // shown on rows other than the cursor row.
            CricketCanvas.smallFont.drawString(g, "Attrib", 305, 41, Graphics.TOP | Graphics.HCENTER);
            CricketCanvas.smallFont.drawString(g, "O", 370, 41, Graphics.TOP | Graphics.HCENTER);
            CricketCanvas.smallFont.drawString(g, "R", 430, 41, Graphics.TOP | Graphics.HCENTER);
            CricketCanvas.smallFont.drawString(g, "W", 482, 41, Graphics.TOP | Graphics.HCENTER);
            CricketCanvas.smallFont.setStyle(1);
            ypos += rowHeight;
            MapData.buttonSprites.drawFrame(g, 0, 320, 290);
            CricketCanvas.font.drawString(g, "OK", 320, 290, Graphics.HCENTER | Graphics.VCENTER);
            MapData.buttonSprites.drawFrame(g, 2, 160, 290);
            MapData.buttonSprites.drawFrame(g, 1, 480, 290);
            for (int i = 0; i < bowlers.length; i++) {
                  // Bowlers with nonBowler set or a speed + accuracy of zero are not listed, so
                  // rows close up and the cursor row can fall below its slot position.
                  if (!bowlers[i].nonBowler && (bowlers[i].speed + bowlers[i].accuracy) > 0) {
                        CricketCanvas.smallFont.setStyle(0);
                        // The cursor row uses frame 2 if it is selectable and frame 3 if not.
                        // Other selectable rows use frame 1 in style 0, and the rest use frame 3
                        // in style 1.
                        if (i == cursor) {
                              CricketCanvas.smallFont.setStyle(1);
                              if (cursor != lastBowler && bowlers[cursor].ballsBowled < iMaxOvrPerBowler * 6) {
                                    sprites.drawFrame(g, 2, 97, ypos);
                              } else {
                                    sprites.drawFrame(g, 3, 97, ypos);
                              }
                        } else if (i != lastBowler && bowlers[i].ballsBowled < iMaxOvrPerBowler * 6) {
                              sprites.drawFrame(g, 1, 97, ypos);
                              CricketCanvas.smallFont.setStyle(0);
                        } else {
                              CricketCanvas.smallFont.setStyle(1);
                              sprites.drawFrame(g, 3, 97, ypos);
                        }
                        // The cursor row replaces the statistic columns with a single centred
                        // description of arm and bowling type.
                        if (i == cursor) {
                              CricketCanvas.smallFont.drawString(g, bowlers[i].name.trim(), 180, ypos - 4, Graphics.TOP | Graphics.LEFT);
                              String bowlingHand = "Left Arm";
                              // The arm label comes from rightArm; the type label is the first
                              // of the flags that is set, checked in this order.
                              if (bowlers[i].rightArm) {
                                    bowlingHand = "Right Arm";
                              }
                              if (bowlers[i].pacerFlag) {
                                    bowlingHand = bowlingHand + "  Off Break";
                              } else if (bowlers[i].spinnerFlag) {
                                    bowlingHand = bowlingHand + "  Leg Break";
                              } else if (bowlers[i].bowlerFlag) {
                                    bowlingHand = bowlingHand + "  Med";
                              } else if (bowlers[i].allRounderFlag) {
                                    bowlingHand = bowlingHand + "  Fast Med";
                              } else {
                                    bowlingHand = bowlingHand + "  Fast";
                              }
                              bowlingHand = bowlingHand + "  Bowler";
                              CricketCanvas.smallFont.drawString(g, "" + bowlingHand, 370, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                              ypos += rowHeight;
                        } else {
                              CricketCanvas.smallFont.drawString(g, bowlers[i].name.trim(), 180, ypos - 4, Graphics.TOP | Graphics.LEFT);
                              CricketCanvas.smallFont.drawString(g, "" + (bowlers[i].speed + bowlers[i].accuracy), 305, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                              CricketCanvas.smallFont.drawString(g, "" + bowlers[i].ballsBowled / 6 + "." + bowlers[i].ballsBowled % 6, 370, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                              CricketCanvas.smallFont.drawString(g, "" + bowlers[i].runsConceded, 430, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                              CricketCanvas.smallFont.drawString(g, "" + bowlers[i].wicketsTaken, 482, ypos - 4, Graphics.TOP | Graphics.HCENTER);
                              ypos += rowHeight;
                        }
                  }
            }
            CricketCanvas.smallFont.setStyle(0);
            // The footer repeats the selectable test for the cursor slot, so it shows whether OK
            // will be accepted.
            if (cursor != lastBowler && bowlers[cursor].ballsBowled < iMaxOvrPerBowler * 6) {
                  CricketCanvas.smallFont.drawString(g, "Tap OK To Select", 320, 329, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                  CricketCanvas.smallFont.drawString(g, "You cant select this bowler", 320, 329, Graphics.HCENTER | Graphics.VCENTER);
            }
      }

      /**
       * Integer division makes this true for balls from overs * 6 to overs * 6 + 5. For overs 20,
       * 119 balls gives false and 120 gives true.
       */
      public final boolean isOversComplete(int overs) {
            if (balls / 6 == overs) {
                  return true;
            }
            return false;
      }

      /**
       * Picks a random bowler other than curBowler, using a new Random on each call.
       */
      public final Player pickOtherBowler(Player curBowler) {
            Random random = new Random();
            // The remainder lies between -(length - 1) and length - 1, so Math.abs always yields a
            // valid slot. For a draw of -13 with 11 bowlers, -13 % 11 = -2, giving slot 2.
            int index = Math.abs(random.nextInt() % bowlers.length);
            // Draws again until the result is a different player, matched by shortName, who is not
            // nonBowler. If no bowler qualifies, this never ends.
            while (bowlers[index].shortName().equals(curBowler.shortName()) || bowlers[index].nonBowler) {
                  index = Math.abs(random.nextInt() % bowlers.length);
            }
            return bowlers[index];
      }

      public final boolean isBatting() {
            return batting;
      }
}
