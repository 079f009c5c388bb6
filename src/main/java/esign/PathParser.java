/*
 * Turns an SVG path string into a GeneralPath by reading it one character at a time. parse creates
 * a fresh parser, and parseCommands dispatches on each command character to a handler that reads
 * numbers with readNumber, skips gaps with skipWhitespace and skipSeparators, and appends segments
 * to the path. All handlers share the one-character lookahead in currentChar, the current point
 * and the last control point, and each leaves currentChar on the first character it did not use.
 * Checked ParseExceptions leave parse undeclared through sneakyThrow.
 */
package esign;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;

/**
 * A simple parser for the path strings that are used in SVG files. Only basic parsing is provided; elliptical
 * arcs are not supported.
 */
public final class PathParser {
  /**
   * One-character lookahead holding the last value of reader.read(), or -1 at end of stream; every
   * method expects it to hold the next unconsumed character on entry and leaves it that way on
   * exit.
   */
  private int currentChar;
  /**
   * Current point in absolute coordinates; relative commands add their offsets to it, and it
   * matches the end of the last segment appended to path.
   */
  private float currentX;
  private float currentY;
  /**
   * Last control point, which the smooth commands reflect through the current point. Moves and
   * lines set it to the current point, so a smooth curve after them gets its first control point
   * on the current point (2·current − current = current).
   */
  private float lastCtrlX;
  private float lastCtrlY;
  private GeneralPath path;
  private Reader reader;
  /**
   * Winding rule for the GeneralPath constructor; parse sets it before parseCommands builds the
   * path.
   */
  private int windingRule;

  /**
   * Parses the given SVG path string and returns the corresponding `GeneralPath`.
   *
   * @param s A string in the SVG path format.
   * @return The path specified by `s`.
   * @throws ParseException if the path string could not be parsed.
   */
  public static GeneralPath parse(String s) {
    // A new instance per call keeps the parse state of separate calls apart.
    PathParser result = new PathParser();
    result.windingRule = GeneralPath.WIND_NON_ZERO;
    try {
      result.reader = new StringReader(s);
      result.parseCommands();
    }
    catch (IOException e) {
      // An IOException is rewrapped as a ParseException with position -1, keeping the original as
      // its cause.
      ParseException wrapped;
      (wrapped = new ParseException(e.getMessage(), -1)).initCause(e);
      // sneakyThrow always throws, so this throw exists only to satisfy the compiler; the caller
      // receives the checked ParseException although parse does not declare it.
      throw PathParser.<RuntimeException>sneakyThrow(wrapped);
    }
    catch (ParseException e) {
      throw PathParser.<RuntimeException>sneakyThrow(e);
    }
    // An empty string reads -1 at once and yields a GeneralPath with no segments.
    return result.path;
  }

  /**
   * Stops on the first character that is not tab, line feed, carriage return or space, or on -1.
   */
  private void skipWhitespace() throws IOException {
    while (true) {
      // tab, line feed, carriage return and space
      switch (this.currentChar) {
        case 9:
        case 10:
        case 13:
        case 32:
          this.currentChar = this.reader.read();
          continue;
        default:
          return;
      }
    }
  }

  /**
   * Skips whitespace, then at most one comma and the whitespace after it. Example: for " , ,3" it
   * stops on the second comma, so the next readNumber gets an empty buffer and fails with a
   * ParseException.
   */
  private void skipSeparators() throws IOException {
    while (true) {
      switch (this.currentChar) {
        case 9:
        case 10:
        case 13:
        case 32:
          this.currentChar = this.reader.read();
          continue;
        default:
          // Once a comma has been found, the method returns after the whitespace that follows it,
          // so a separator holds at most one comma.
          if (this.currentChar == 44) {
            do {
              this.currentChar = this.reader.read();
            }
            while ((this.currentChar == 9 || this.currentChar == 10 ||
                                          this.currentChar == 13) ||
                                         this.currentChar == 32);
            return;
          }
          return;
      }
    }
  }

  private void parseCommands() throws IOException, ParseException {
    // The current point starts at the origin, so a leading relative move-to is measured from
    // (0,0).
    this.currentX = 0.0F;
    this.currentY = 0.0F;
    this.lastCtrlX = 0.0F;
    this.lastCtrlY = 0.0F;
    this.path = new GeneralPath(this.windingRule);
    // Primes the lookahead with the first character before any dispatch.
    this.currentChar = this.reader.read();
    try {
      // Each handler returns with currentChar on the first character it did not use, so the loop
      // dispatches directly on it; only whitespace is consumed here.
      commands:
      while (true) {
        switch (this.currentChar) {
          case -1:
            break commands;
          case 9:
          case 10:
          case 13:
          case 32:
            this.currentChar = this.reader.read();
            break;
          // Each handler consumes its own command character before it reads numbers.
          case 65:
            absoluteArc();
            break;
          case 67:
            absoluteCubic();
            break;
          case 72:
            absoluteHorizontal();
            break;
          case 76:
            absoluteLineTo();
            break;
          case 77:
            // coordinate pairs following a move-to are treated as line-to commands
            moveTo(false);
            absoluteLineTo();
            break;
          case 109:
            // The relative move and any pairs after it are offsets, handled by relativeLineTo,
            // which finds the command character already consumed by moveTo.
            moveTo(true);
            relativeLineTo();
            break;
          case 81:
            absoluteQuad();
            break;
          case 83:
            absoluteSmoothCubic();
            break;
          case 84:
            absoluteSmoothQuad();
            break;
          case 86:
            absoluteVertical();
            break;
          case 90:
          case 122:
            // Both close-path codes consume the command first, then close the subpath.
            this.currentChar = this.reader.read();
            this.path.closePath();
            // For a closed subpath, GeneralPath reports the point of that subpath's move-to as its
            // current point, so later relative commands are measured from there; the last control
            // point is left as it was.
            Point2D currentPoint = this.path.getCurrentPoint();
            this.currentX = (float) currentPoint.getX();
            this.currentY = (float) currentPoint.getY();
            break;
          case 97:
            relativeArc();
            break;
          case 99:
            relativeCubic();
            break;
          case 104:
            relativeHorizontal();
            break;
          case 108:
            relativeLineTo();
            break;
          case 113:
            relativeQuad();
            break;
          case 115:
            relativeSmoothCubic();
            break;
          case 116:
            relativeSmoothQuad();
            break;
          case 118:
            relativeVertical();
            break;
          default:
            // Anything else at command position, such as a number that follows a close-path
            // command, ends parsing with a ParseException.
            throw new ParseException(
              "Unexpected character: " + this.currentChar, -1);
        }
      }
    }
    catch (ParseException e) {
      // Parse errors from every handler are rewrapped once here, keeping the original as the cause
      // and -1 as the position.
      ParseException wrapped;
      (wrapped = new ParseException(e.getMessage(), -1)).initCause(e);
      throw wrapped;
    }
    skipWhitespace();
    if (this.currentChar != -1) {
      throw new ParseException(
        "End of stream expected: " + this.currentChar, -1);
    }
  }

  /**
   * Reads one coordinate pair and starts a new subpath there; when relative, the pair is added to
   * the current point. Example: at (10,10), the relative pair 5 -2 moves to (15,8). The control
   * point is reset to the new point for later smooth commands.
   */
  private void moveTo(boolean relative) throws IOException, ParseException {
    // Consumes the command character before reading the numbers.
    this.currentChar = this.reader.read();
    skipWhitespace();
    float v1 = this.readNumber();
    skipSeparators();
    float v2 = this.readNumber();
    if (!relative) {
      this.currentX = v1;
      this.currentY = v2;
      this.lastCtrlX = this.currentX;
      this.lastCtrlY = this.currentY;
    }
    else {
      this.currentX += v1;
      this.currentY += v2;
      this.lastCtrlX = this.currentX;
      this.lastCtrlY = this.currentY;
    }
    this.path.moveTo(this.currentX, this.currentY);
    // Leaves currentChar on the next pair or command, ready for the line-to loop that follows.
    skipSeparators();
  }

  /**
   * Draws one line per coordinate pair for as long as the next character can start a number.
   * Example: from (0,0), the pairs 1 2 3 4 draw lines to (1,2) and then to (4,6).
   */
  private void relativeLineTo() throws IOException, ParseException {
    // Consumes the command character only when it is the relative line code; after a relative
    // move-to, moveTo has already consumed it, and skipping unconditionally would drop the first
    // digit.
    if (this.currentChar == 108) {
      this.currentChar = this.reader.read();
    }
    skipWhitespace();
    while (true) {
      // a number starts with a sign, a dot or a digit
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          this.currentX += v1;
          this.currentY += v2;
          this.lastCtrlX = this.currentX;
          this.lastCtrlY = this.currentY;
          this.path.lineTo(this.currentX, this.currentY);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Works like relativeLineTo, but each pair replaces the current point rather than offsetting it;
   * the test for the command code lets the absolute move-to call it with the command already
   * consumed.
   */
  private void absoluteLineTo() throws IOException, ParseException {
    if (this.currentChar == 76) {
      this.currentChar = this.reader.read();
    }
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          this.currentX = v1;
          this.currentY = v2;
          this.lastCtrlX = this.currentX;
          this.lastCtrlY = this.currentY;
          this.path.lineTo(this.currentX, this.currentY);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Each number only offsets x, and y stays as it is; the control point follows the current point
   * so that a later smooth curve has no reflection offset.
   */
  private void relativeHorizontal() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          this.currentX += v1;
          this.lastCtrlX = this.currentX;
          this.lastCtrlY = this.currentY;
          this.path.lineTo(this.currentX, this.currentY);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Each number becomes the new x, so several numbers draw several horizontal lines in a row.
   */
  private void absoluteHorizontal() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          this.currentX = v1;
          this.lastCtrlX = this.currentX;
          this.lastCtrlY = this.currentY;
          this.path.lineTo(this.currentX, this.currentY);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Each number is added to y, and x stays as it is.
   */
  private void relativeVertical() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          this.lastCtrlX = this.currentX;
          this.currentY += v1;
          this.lastCtrlY = this.currentY;
          this.path.lineTo(this.currentX, this.currentY);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Each number becomes the new y, and x stays as it is.
   */
  private void absoluteVertical() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          this.lastCtrlX = this.currentX;
          this.currentY = v1;
          this.lastCtrlY = this.currentY;
          this.path.lineTo(this.currentX, this.currentY);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Reads six numbers per segment: two control points and an end point, all offsets from the point
   * where the segment starts.
   */
  private void relativeCubic() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          skipSeparators();
          float v3 = this.readNumber();
          skipSeparators();
          float v4 = this.readNumber();
          skipSeparators();
          float v5 = this.readNumber();
          skipSeparators();
          float v6 = this.readNumber();
          // Java evaluates these arguments left to right, so the four control coordinates use the
          // old current point before the last two compound assignments move it to the end point.
          // Example: at (10,10) with 1 2 3 4 5 6, the controls are (11,12) and (13,14) and the end
          // is (15,16); (13,14) is kept as the last control point.
          this.path.curveTo(
            this.currentX + v1,
            this.currentY + v2, this.lastCtrlX = this.currentX + v3,
                                this.lastCtrlY = this.currentY + v4,
                                this.currentX += v5,
                                this.currentY += v6);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Reads six absolute numbers per segment; the second control point is stored for a following
   * smooth cubic.
   */
  private void absoluteCubic() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          skipSeparators();
          float v3 = this.readNumber();
          skipSeparators();
          float v4 = this.readNumber();
          skipSeparators();
          float v5 = this.readNumber();
          skipSeparators();
          float v6 = this.readNumber();
          this.path.curveTo(v1, v2, this.lastCtrlX = v3,
                                    this.lastCtrlY = v4,
                                    this.currentX = v5,
                                    this.currentY = v6);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Reads four numbers per segment: one control point and the end point, both offsets from the
   * segment's start.
   */
  private void relativeQuad() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          skipSeparators();
          float v3 = this.readNumber();
          skipSeparators();
          float v4 = this.readNumber();
          // The control point is computed and stored before currentX and currentY are advanced, so
          // both offsets are measured from the start point.
          this.path.quadTo(
            this.lastCtrlX = this.currentX + v1,
            this.lastCtrlY = this.currentY + v2, this.currentX += v3,
                                                 this.currentY += v4);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Reads four absolute numbers per segment; the control point is stored so that a smooth quad can
   * reflect it.
   */
  private void absoluteQuad() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          skipSeparators();
          float v3 = this.readNumber();
          skipSeparators();
          float v4 = this.readNumber();
          this.path.quadTo(
            this.lastCtrlX = v1, this.lastCtrlY = v2,
                                 this.currentX = v3, this.currentY = v4);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Reads four numbers per segment: the second control point and the end point. The first control
   * point is the reflection of the stored control point through the current point.
   */
  private void relativeSmoothCubic() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          skipSeparators();
          float v3 = this.readNumber();
          skipSeparators();
          float v4 = this.readNumber();
          // Example: at (10,10) with last control (5,8), the first control is (15,12); with 1 1 4
          // 0, the second control (11,11) is stored and the end is (14,10). The order of the
          // arguments keeps every computation on the old current point.
          this.path.curveTo(
            this.currentX * 2.0F - this.lastCtrlX,
            this.currentY * 2.0F - this.lastCtrlY,
            this.lastCtrlX = this.currentX + v1,
            this.lastCtrlY = this.currentY + v2, this.currentX += v3,
                                                 this.currentY += v4);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * The first control point is reflected as in relativeSmoothCubic, while the second control point
   * and the end point are taken as absolute values.
   */
  private void absoluteSmoothCubic() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          skipSeparators();
          float v3 = this.readNumber();
          skipSeparators();
          float v4 = this.readNumber();
          this.path.curveTo(
            this.currentX * 2.0F - this.lastCtrlX,
            this.currentY * 2.0F - this.lastCtrlY, this.lastCtrlX = v1,
                                                   this.lastCtrlY = v2,
                                                   this.currentX = v3,
                                                   this.currentY = v4);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * Two numbers per segment give only the end point; the control point is the reflection of the
   * previous one, and it is stored so that chained smooth quads keep reflecting.
   */
  private void relativeSmoothQuad() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          // Example: at (10,10) with last control (8,10), the control becomes (12,10); with 4 0
          // the end is (14,10), and a following smooth quad would reflect (12,10) to (16,10).
          this.path.quadTo(
            this.lastCtrlX = this.currentX * 2.0F - this.lastCtrlX,
            this.lastCtrlY = this.currentY * 2.0F - this.lastCtrlY,
            this.currentX += v1, this.currentY += v2);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  /**
   * The control point is reflected as in relativeSmoothQuad, but the end point is taken as
   * absolute.
   */
  private void absoluteSmoothQuad() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    while (true) {
      switch (this.currentChar) {
        case 43:
        case 45:
        case 46:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57: {
          float v1 = this.readNumber();
          skipSeparators();
          float v2 = this.readNumber();
          this.path.quadTo(
            (this.lastCtrlX = this.currentX * 2.0F - this.lastCtrlX),
            (this.lastCtrlY = this.currentY * 2.0F - this.lastCtrlY),
            this.currentX = v1, this.currentY = v2);
          skipSeparators();
          continue;
        }
        default:
          return;
      }
    }
  }

  private void relativeArc() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    switch (this.currentChar) {
      case 43:
      case 45:
      case 46:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
        this.readNumber();
        skipSeparators();
        this.readNumber();
        skipSeparators();
        this.readNumber();
        skipSeparators();
        // the two flags must be either 0 or 1
        switch (this.currentChar) {
          case 48:
          case 49:
            // Each flag is a single character read directly rather than through readNumber, so it
            // needs no space or comma after it.
            this.currentChar = this.reader.read();
            skipSeparators();
            switch (this.currentChar) {
              case 48:
              case 49:
                this.currentChar = this.reader.read();
                skipSeparators();
                this.readNumber();
                skipSeparators();
                this.readNumber();
                throw new RuntimeException("arcRel not implemented");
            }
            throw new ParseException(
              "Unexpected character: " + this.currentChar, -1);
        }
        throw new ParseException(
          "Unexpected character: " + this.currentChar, -1);
      // If no number follows the command, no segment is added and parseCommands dispatches on the
      // current character.
      default:
        return;
    }
  }

  private void absoluteArc() throws IOException, ParseException {
    this.currentChar = this.reader.read();
    skipWhitespace();
    switch (this.currentChar) {
      case 43:
      case 45:
      case 46:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 57:
        this.readNumber();
        skipSeparators();
        this.readNumber();
        skipSeparators();
        this.readNumber();
        skipSeparators();
        switch (this.currentChar) {
          case 48:
          case 49:
            this.currentChar = this.reader.read();
            skipSeparators();
            switch (this.currentChar) {
              case 48:
              case 49:
                this.currentChar = this.reader.read();
                skipSeparators();
                this.readNumber();
                skipSeparators();
                this.readNumber();
                throw new RuntimeException("arcAbs not implemented");
            }
            throw new ParseException(
              "Unexpected character: " + this.currentChar, -1);
        }
        throw new ParseException(
          "Unexpected character: " + this.currentChar, -1);
      // If no number follows the command, no segment is added and parseCommands dispatches on the
      // current character.
      default:
        return;
    }
  }

  /**
   * Collects characters up to a space, a comma or the end of the stream, then converts them with
   * Float.parseFloat, which also accepts exponents such as 1e3. Any other character becomes part
   * of the number, so a number must be followed by one of those three; for example, a tab or a
   * command letter right after a digit forms one token that fails to parse. Leaves currentChar on
   * the terminator.
   */
  private float readNumber() throws IOException, ParseException {
    StringBuffer buffer = new StringBuffer(10);
    boolean reading = true;
    // a number ends at a space, a comma or the end of the stream
    while (reading) {
      switch (this.currentChar) {
        case -1:
        case 32:
        case 44:
          reading = false;
          break;
        default:
          buffer.append((char) this.currentChar);
          this.currentChar = this.reader.read();
          break;
      }
    }
    try {
      return Float.parseFloat(buffer.toString());
    }
    catch (NumberFormatException e) {
      // Malformed or empty text becomes a ParseException at position -1; this includes an empty
      // buffer when a comma or space is already current.
      throw new ParseException(e.getMessage(), -1);
    }
  }

  /**
   * Rethrows the given exception without requiring it to be declared.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the object is thrown unchanged; callers pick
    // RuntimeException for T, so the compiler asks for no throws clause.
    throw (T) thrown;
  }
}
