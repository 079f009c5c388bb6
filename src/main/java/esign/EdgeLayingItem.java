/*
 * Fills a region row by row with parquet bars in a bond chosen by ratioIndex (cases 0 to 4),
 * stepping by xSteps and ySteps, where index 0 is a bar and index 2 a gap. The setters only store
 * settings. layout reads them, aligns the start, works in a frame turned by -rotation, and for
 * each row places bars first leftwards and then rightwards from a row start, via addSegment or
 * placeGap. Rows can repeat in cycles that end in a gap row, or fall into groups with a gap every
 * barsPerRow steps. They shift by a per-row factor, or run back after returnRowCount rows.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Log;
import com.belretra.x3d.Placement;
import com.belretra.x3d.StyleNode;
import com.belretra.x3d.X3DBrowser;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

public final class EdgeLayingItem extends LayingItem {
  private int barStep = 0;                              //Index in die Schrittweiten (0 = Stab, 2 = Abstand)
  private int cycleCounter = 1;                         //Zähler für den Reihenzyklus
  private int cycleLength = -1;                         //Länge des Reihenzyklus, -1 = keiner
  private int barsPerGroup = -1;                        //Gruppengröße, -1 = ohne Gruppierung
  private int groupIndex;                            //Position innerhalb der Gruppe
  private int barsPerRow = 0;                           //Anzahl der Stäbe bis zum nächsten Abstand
  private int ratioIndex = 0;                           //Stabverbandsart
  private int barIndexInGroup;                       //Zähler der Stäbe bis zum nächsten Abstand
  private int firstBarState;                         //-2 = Startstab noch offen, -1 = ab dem ersten Stab
  private int maxRepeats = -1;                          //max. Anzahl an Abständen, -1 = unbegrenzt
  private int repeatCount = 0;                          //Anzahl der bisherigen Abstände
  private int maxGroups = -1;                           //max. Anzahl an Gruppenwiederholungen
  private int groupCount = 0;                           //Anzahl der bisherigen Gruppenwiederholungen
  private Vector2d anchorPoint = null;                       //Ankerpunkt für Gruppierung
  private String barText;
  private Color barColor;
  /**
   * The styles and labels stored by configure; layout hands them to initBars again when groups are
   * used.
   */
  private StyleNode[] barStyles = null;
  private String[] barLabels = null;
  /**
   * Stays true until a bar in the current row lands within overlapTolerance of a bar in the row
   * below; after that, layout stops recording row positions.
   */
  public boolean overlapFree = true;
  private double overlapTolerance;
  /**
   * When set, layout starts counting rows at 1, which flips the parity used for centered bar kinds
   * and for the 1:2 single-group shift.
   */
  private boolean finished = false;

  /**
   * Passed to alignStart when no offsetStart branch applies; null lets alignStart choose the
   * start.
   */
  private Vector2d startPoint = null;

  private int returnRowCount;                           //Anzahl der Reihen bis zum Rücklauf
  private boolean reversed;                          //umgekehrte Laufrichtung
  private int layoutMode = 4; //4 = normale, 6 = umgekehrte Laufrichtung

  /**
   * returnCount 0 means no return run; a positive value makes the row offset climb and fall back
   * every returnCount rows.
   */
  public EdgeLayingItem(int ratioIndex, int returnCount, X3DBrowser browser, InstallableItem installableItem) {
    super(browser, installableItem);
    this.ratioIndex = ratioIndex;
    this.returnRowCount = returnCount;
  }

  /**
   * true => normale Laufrichtung, false => umgekehrte Laufrichtung
   */
  public final void setLayoutMode(boolean normalDirection) {
    layoutMode = (normalDirection) ? 4 : 6;
  }

  public final Region getCanvas() {
    return outline;
  }

  public final void setBarLayout(double sizeX, double sizeY, StyleNode[] styles, String[] labels, int cycleLength, String text, Color color) {
    // layout turns any cycle length below 2, other than -1, into -1, so a cycle needs at least one
    // bar row plus one gap row.
    this.cycleLength = cycleLength;
    initBars(sizeX, sizeY, styles, labels, text, color);
  }

  /**
   * @param anchor         where the groups start, in the turned frame of layout(); null to let
   *                       layout() take the start of the rows
   * @param barsPerRow     number of bars up to the next gap
   * @param maxRepeats     maximum number of gaps
   * @param barsPerGroup   size of a group
   * @param maxGroups      number of group repetitions
   */
  public final void configure(StyleNode[] styles, String[] labels, Vector2d anchor, int barsPerRow, int maxRepeats, int barsPerGroup, int maxGroups, String text, Color color) {
    // Groups stay off while barsPerGroup is -1; the two limits use -1 for unbounded.
    barStyles = styles;
    barLabels = labels;
    this.barsPerGroup = barsPerGroup;
    this.barsPerRow = barsPerRow;
    this.maxRepeats = maxRepeats;
    this.maxGroups = maxGroups;
    barText = text;
    barColor = color;

    anchorPoint = anchor;
    // With no anchor, gaps count from the first bar of a row (-1). With an anchor, layout first
    // has to find the bar that passes the anchor (-2).
    if (anchor == null)
      firstBarState = -1;
    else
      firstBarState = -2;
  }

  public final void setCentered(boolean centered) {
    this.centered = centered;
  }

  public final void markFinished() {
    finished = true;
  }

  public final void setStartPoint(Vector2d point) {
    startPoint = point;
  }

  @Override
  protected final double offsetForCycle(Double cycle, double position, double threshold) {
    double length = cycle.doubleValue();
    double remainder;
    // Example with length 10, threshold 1 and position 8: the remainder 4 % 10 = 4 exceeds 1 and
    // is below 5, so the normal direction returns 5 and the reversed direction returns 0. At
    // position 14 the remainder is 7, giving the opposite result. The returned half keeps the sign
    // of length.
    if ((remainder = position / 2. % Math.abs(length)) > threshold)
      if (!reversed && remainder < Math.abs(length)/2. || reversed && remainder > Math.abs(length)/2.)
        return (length / 2.);
    return 0.;
  }

  @Override
  protected final double halfOffset(double position, double threshold) {
    double remainder;
    double width = xSteps[0];
    // Same rule as offsetForCycle, with the bar step xSteps[0] as the cycle length.
    if ((remainder = position/2. % width) > threshold)
      if (!reversed && remainder < width /2. || reversed && remainder > width /2.)
        return width /2.;
    return 0.;
  }

  /**
   * Belegt die Fläche Reihe für Reihe mit Stäben im gewählten Stabverband.
   */
  @Override
  public final Placement layout(ProgressListener progressListener) {

    //Layoutrichtung feststellen
    reversed = (layoutMode == 6) ? true : false;

    //Toleranzwert berechnen
    overlapTolerance = xSteps[0] / 4.;

    // inGroup turns true at the first row that reaches the group anchor's y and stays true for the
    // rest of the layout.
    boolean inGroup = false;
    Vector2d groupAnchor = null;

    // Cycle lengths 0 and 1 would leave no bar rows between gaps, so they disable cycles.
    if (cycleLength != -1 && cycleLength < 2)
      cycleLength = -1;

    int rowIndex = finished ? 1 : 0;
    int barCount = 0;

    // For groups, the bars are re-created with both sizes set to ySteps[0].
    if (barsPerGroup != -1)
      initBars(ySteps[0], ySteps[0], barStyles, barLabels, barText, barColor);
    // Start alignment: with groups, shift by half a gap in x and y; with cycles, by half a y gap;
    // otherwise use the start point, and for the 1:1 bond pass the bar length as the cycle.
    if (offsetStart && barsPerGroup != -1)
      alignStart(new Vector2d(-xSteps[2] / 2., -xSteps[2] / 2.), false, null);
    else if (offsetStart && cycleLength != -1)
      alignStart(new Vector2d(0., ySteps[2] / 2.), false, null);
    else {
      //Wurde eine absolute Startposition für den ersten Stab angegeben?
      boolean noStartPoint = startPoint == null;
      Double cycle = null;
      if (ratioIndex == 0)
        cycle = new Double(xSteps[0]);
      alignStart(startPoint, noStartPoint, cycle);
    }

    // All following coordinates are in the turned frame; createPlacement receives rotation at the
    // end.
    rotate(-rotation);

    Vector2d rowStart = new Vector2d(origin.x, origin.y);
    // rowShift is the number of rows after which the bond pattern repeats. It is only used below,
    // to size the reserve of rows added before the origin.
    int rowShift = 1;

    //Reihenversatz je nach Verbandsart einstellen
    if (returnRowCount == 0)
      switch (ratioIndex) {
        case 0: rowShift = 1;
        break;
        case 1: rowShift = 2;
        break;
        case 2: rowShift = 3;
        break;
        case 3: rowShift = 4;
        break;
        case 4: rowShift = 2;
        break;
      }
    else
      rowShift = 1;

    //Stabreserve berücksichtigen
    if (origin.y > bounds.minY) {
      // If the origin lies beyond minY, the row start moves back by whole row spans so that the
      // first rows also cover the area edge. Example: overshoot 25 and rowSpan 10 give skippedRows
      // 2, so rowStart.y falls by 30 and ends 5 beyond minY.
      double overshoot = origin.y - bounds.minY;
      double rowSpan;
      if (cycleLength != -1) {
        rowSpan = ySteps[0] * (cycleLength - 1) + ySteps[2];
      } else if (barsPerGroup == -1) {
        rowSpan = ySteps[0] * rowShift;
      } else {
        rowSpan = ySteps[0] * rowShift * (barsPerRow - 1);
      }
      //Doppelebene
      if (doubleLayer) rowSpan *= 2.;
      int skippedRows = (int) (overshoot / rowSpan);
      rowStart.y -= (skippedRows + 1) * rowSpan;

      //nicht beim 1:2 Verband
      if (barsPerGroup != -1 && returnRowCount == 0 && ratioIndex != 1)
        rowStart.x += (skippedRows + 1) * xSteps[2];
    }
    //Für das Positionieren von Stabgruppen wird ein Ankerpunkt benötigt
    if (barsPerGroup != -1)
      if (anchorPoint != null) {
        // An explicit anchor is used as given. Otherwise, with neither gaps nor groups limited,
        // the moved row start becomes the anchor; else the origin does. The choice is stored in
        // anchorPoint as well.
        groupAnchor = new Vector2d(anchorPoint.x, anchorPoint.y);
      } else if (maxRepeats == -1 && maxGroups == -1) {
        anchorPoint = new Vector2d(rowStart.x, rowStart.y);
        groupAnchor = new Vector2d(rowStart.x, rowStart.y);
      } else {
        anchorPoint = new Vector2d(origin.x, origin.y);
        groupAnchor = new Vector2d(origin.x, origin.y);
      }

    // Row count for progress only, assuming every row is a bar row; gap rows make the real count
    // differ.
    int numRow = (int) ((bounds.maxY - rowStart.y) / ySteps[0]) + 1;

    if (progressListener != null)
      progressListener.updateStatus("", numRow);

    //Versatzfaktor je Reihe
    double factor = 0;
    int shiftCount = 0;
    //Versatzrichtung beim Rücklauf: 1 = vorwärts, 0 = rückwärts
    int shiftForward = 1;
    // factor is the per-row x shift as a fraction of the bar length. For 1:4 with a 40-unit bar,
    // the row with shiftCount 3 starts 40 * 0.25 * 3 = 30 further along.
    switch (ratioIndex) {
      case 0:
        patternName = "Stabverband 1:1";
        if (returnRowCount == 0) {
          factor = 1.;
        } else {
          factor = 1.;
        }

        break;
      case 1:
        patternName = "Stabverband 1:2";
        if (returnRowCount == 0) {
          factor = 1. / 2.;
        } else {
          factor = 1. / 2.;
        }

        break;
      case 2:
        patternName = "Stabverband 1:3";
        if (returnRowCount == 0) {
          factor = 1.f / 3.f;
        } else {
          factor = 1.f / 3.f;
        }

        break;
      case 3:
        patternName = "Stabverband 1:4";
        if (returnRowCount == 0) {
          factor = 1. / 4.;
        } else {
          factor = 1. / 4.;
        }

        break;
      case 4:
        patternName = "Stabverband 1:24";
        factor = 1.f / 24.f;

        break;
    }

    if (returnRowCount != 0)
      patternName += " mit R\u00fccklauf nach " + returnRowCount + " Reihen";

    //Stabpositionen der aktuellen Reihe
    Vector currentRowBars = new Vector();
    //Stabpositionen der unteren Reihe
    Vector lowerRowBars = new Vector();

    groupIndex = barsPerGroup - 1;
    double rowX = rowStart.x;
    double rowY = rowStart.y;

    // The first row is always a bar row.
    barStep = 0;

    while (rowY <= bounds.maxY) {
      if (Log.isEnabled(8L)) {
        Log.log(8L, "----------------------------");
        Log.log(8L, "------ Reihe " + rowIndex + " --------");
        Log.log(8L, "----------------------------");
      }
      //Gruppenüberprüfung
      if (barsPerGroup != -1) {
        // The 0.001 margin lets a row that sits exactly on the anchor, up to rounding, count as
        // inside the group region.
        if (groupAnchor == null || rowY >= groupAnchor.y - 0.001)
          inGroup = true;
        //innerhalb der Gruppierung hochzählen
        if (inGroup) {
          //Begrenzte Gruppenanzahl
          if (maxGroups != -1 && groupCount >= maxGroups) {
            // Once maxGroups is reached, groupIndex stays -1, so no later row starts a group or
            // places group gaps.
            groupIndex = -1;
          }
          else {
            // groupIndex cycles through the rows of a group: with barsPerGroup 3 it runs 0, 1, 2,
            // 0; each 0 opens a new group and counts it.
            groupIndex = ++groupIndex % barsPerGroup;
            if (groupIndex == 0) {
              ++groupCount;
              //Startposition für 1:2
              if (returnRowCount == 0) {
                if (ratioIndex == 1) rowX = rowStart.x;
              }
              //Startposition für 1:1
              if (returnRowCount == 0) {
                if (ratioIndex == 0)
                  rowX = rowStart.x;
              }
              // For the 1:2 bond with single-row groups, odd rows start half a bar plus gap
              // further along.
              if (barsPerGroup == 1 && ratioIndex == 1 && rowIndex % 2 == 1)
                rowX += (xSteps[0] + xSteps[2]) / 2.;
              //Basis auf den Ankerpunkt zurücksetzen
              if (groupAnchor != null) {
                // rowX moves back towards the anchor by whole group widths. Example: a 10-unit
                // bar, barsPerRow 4 and a 2-unit gap give a width of 32; a distance of 70 removes
                // 2 widths, leaving rowX 6 past the anchor.
                if (returnRowCount == 0 && ratioIndex != 1) {
                  double anchorX = groupAnchor.x;
                  double distance;
                  if ((distance = rowX - anchorX) > 0.) {
                    double groupWidth = xSteps[0] * (barsPerRow - 1) + xSteps[2];
                    int groups = (int) (distance / groupWidth);
                    rowX -= groups * groupWidth;
                  }
                }
              }
            } else if (ratioIndex == 1) {
              // In 1:2 the later rows of a group each move by half a gap, plus a quarter bar when
              // the group size is odd.
              rowX += xSteps[2] / 2.;
              if (barsPerGroup % 2 != 0)
                rowX += xSteps[0] / 4.;
            }
          }
        }
      }
      if (barsPerGroup != -1) {
        // The per-row counters for gaps restart on every row, and with an anchor the start bar is
        // searched for again in each row.
        barIndexInGroup = 0;
        repeatCount = 0;
        barCount = 0;

        if (groupAnchor != null) {
          firstBarState = -2;
        }
      }

      //1. Stäbe links der Startposition belegen
      if (barStep == 0) {
        // The left pass runs only on bar rows. It steps before placing, so rowX itself is left for
        // the right pass, and it stops once a bar reaches one step beyond minX.
        double nextX = rowX;
        do {
          if (barsPerGroup != -1)
            if (groupIndex == 0 && inGroup) {
              barStep = 0;
              barIndexInGroup = ++barIndexInGroup % barsPerRow;
              if (barIndexInGroup == 0) {
                // In the left pass, gaps are only inserted when neither gaps nor groups are
                // limited, so limited patterns are counted from the anchor rightwards only.
                if (maxRepeats == -1 || repeatCount < maxRepeats) {
                  if (maxRepeats == -1 && maxGroups == -1) {
                    barStep = 2;
                    repeatCount++;
                  }
                }
              }
            }

          nextX -= xSteps[barStep];
          int barKind;

          // Centered layouts alternate bar kinds 0 and 1 by row parity; kind 2 marks a gap
          // segment.
          if (barStep == 0) {
            if (centered) barKind = (rowIndex % 2 == 0) ? 0 : 1;
            else barKind = 0;
          } else {
            barKind = 2;
          }

          BarRemainder remainder = addSegment(nextX, rowY, false, barKind, layoutMode);

          if (remainder.barsAdded != 1) {
            if (Log.isEnabled(8L))
              Log.debug("bar added in row: " + rowIndex);
            if (barsPerGroup != -1) {
              //Überdeckung mit der unteren Reihe prüfen
              if (overlapFree) {
                // Overlap check: with a 10-unit bar the tolerance is 2.5, so a lower-row bar at 12
                // and a new bar at 14 (difference 2) clear overlapFree.
                currentRowBars.addElement(new Double(nextX));

                for (Enumeration e = lowerRowBars.elements(); e.hasMoreElements(); ) {
                  double lowerX = ((Double) e.nextElement()).doubleValue();
                  if (Math.abs(lowerX - nextX) < overlapTolerance)
                    overlapFree = false;
                }
              }
            }
          }
        }
        while (nextX >= bounds.minX - xSteps[barStep]);
      }

      //2. Stäbe ab der Startposition nach rechts belegen
      double nextX = rowX;

      barIndexInGroup = barsPerRow - 1;
      do {
        if (barsPerGroup != -1)
          if (groupIndex == 0 && inGroup) {
            barStep = 0;
            //Startstab der Gruppe einmalig festlegen
            if (firstBarState == -2 && nextX + xSteps[0] / 2. > groupAnchor.x) {
              // The start bar is fixed once per row: the first bar whose midpoint lies beyond the
              // anchor's x, recorded by its count in the row.
              firstBarState = barCount;
            }

            // Bars before the start bar are placed without counting towards gaps.
            if (firstBarState != -2 && (firstBarState == -1 || barCount >= firstBarState)) {
              barIndexInGroup = ++barIndexInGroup % barsPerRow;
              if (barIndexInGroup == 0) {
                if (maxRepeats == -1 || repeatCount < maxRepeats) {
                  barStep = 2;
                  repeatCount++;
                }
              }
            }
            barCount++;
          }

        // In cycle layouts a gap is placed through placeGap, which returns how far to advance.
        // Otherwise the gap is a kind-2 segment advanced by xSteps[2].
        if (barStep == 2 && cycleLength != -1) {
          nextX += placeGap(nextX, rowY, false, barStep);
        } else {
          int barKind;

          if (barStep == 0) {
            if (centered) barKind = (rowIndex % 2 == 0) ? 0 : 1;
            else barKind = 0;
          } else {
            barKind = 2;
          }

          BarRemainder remainder = addSegment(nextX, rowY, false, barKind, layoutMode);

          if (remainder.barsAdded != 1) {
            if (Log.isEnabled(8L))
              Log.debug("bar added in row: " + rowIndex);
            if (barsPerGroup != -1) {
              //Überdeckung mit der unteren Reihe prüfen
              if (overlapFree) {
                currentRowBars.addElement(new Double(nextX));

                for (Enumeration e = lowerRowBars.elements(); e.hasMoreElements(); ) {
                  double lowerX = ((Double) e.nextElement()).doubleValue();
                  if (Math.abs(lowerX - nextX) < overlapTolerance)
                    overlapFree = false;
                }
              }
            }
          }

          // barStep also picks the advance, so a group gap moves by the gap width instead of the
          // bar length.
          nextX += xSteps[barStep];
        }
      }
      while (nextX <= bounds.maxX);

      // Group gaps belong to positions within a row, so the row itself still counts as a bar row
      // for shifting and y stepping.
      if (barsPerGroup != -1)
        barStep = 0;

      //Reihenversatz nur nach Stabreihen fortschreiben
      if (barStep == 0) {
        // With return rows, shiftCount climbs to returnRowCount and falls back to 0. For
        // returnRowCount 2 the bar rows get 1, 2, 1, 0, 1, 2; without return it only grows.
        if (returnRowCount != 0) {
          if (shiftForward == 1) {
            if (shiftCount < returnRowCount) shiftCount++;
            if (shiftCount == returnRowCount) shiftForward = 0;
          } else {
            if (shiftCount > 0) shiftCount--;
            if (shiftCount == 0) shiftForward = 1;
          }
        } else
          shiftCount++;
      }

      //Y-Positionierung
      rowY += ySteps[barStep];

      //Reihenzyklus: nach jedem Zyklus folgt ein Abstand
      if (cycleLength != -1) {
        // cycleCounter starts at 1. For a cycle length of 3 it goes 2, 0, 1, 2, 0, giving two bar
        // rows and then one gap row, each gap row advancing y by ySteps[2].
        cycleCounter = ++cycleCounter % cycleLength;
        barStep = (cycleCounter == 0) ? 2 : 0;
      }

      if (barStep == 0) {
        if (progressListener != null) {
          progressListener.advance(1);
        }

        // Each bar row restarts from rowStart.x plus the bond shift, so shifts do not accumulate
        // through rowX.
        rowX = rowStart.x;
        int randomShift = 0;
        // For the 1:24 bond, a random even offset from -24 to 22 is added to the row's shift
        // count.
        if (ratioIndex == 4) {
          randomShift = (int) (Math.random() * 24);
          randomShift = (randomShift - 12) << 1;
        }
        rowX += xSteps[0] * factor * (shiftCount + randomShift);

        //Ankerpunkt mit dem Reihenversatz verschieben
        if (anchorPoint != null && returnRowCount != 0) {
          // With return rows, the anchor moves along with the current row offset so that groups
          // follow the shifted bars.
          groupAnchor = new Vector2d(anchorPoint.x, anchorPoint.y);
          if ((rowY + ySteps[0]) > groupAnchor.y)
            groupAnchor.x += xSteps[0] * factor * shiftCount;
        }

        rowIndex++;
      } else {
        // A gap row is placed from the left edge of the bounds.
        rowX = bounds.minX;
      }

      //aktuelle Reihe wird zur unteren Reihe
      if (barsPerGroup != -1)
        if (overlapFree) {
          // After an overlap is found, the lower row is no longer replaced, since overlapFree
          // already stays false.
          lowerRowBars = currentRowBars;
          currentRowBars = new Vector();
        }
    }

    if (progressListener != null) {
      progressListener.done();
    }

    // The placement is built with the original rotation, turning the work frame back.
    return createPlacement(rotation);
  }
}
