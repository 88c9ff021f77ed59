/*
 * Wraps the platform Graphics in a drawing layer that maps a 480 by 800 design space onto the
 * device surface and keeps a fixed table of image slots. initLayout must run before any drawing:
 * it waits until the view is shown, takes a portrait-ordered layout size, picks an aspect ratio
 * and mode code, sets the fitX/fitY factors, and then calls beginDrawing to target the back
 * buffer. setTargetImage can redirect drawing to a mutable slot image. A cached clip rectangle is
 * restored after each temporary narrowing, and color and font are reapplied lazily through dirty
 * flags. Drawing to the screen sets a static flag, so flushIfNeeded pushes the back buffer only
 * after something changed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScaledCanvas extends GameObject {
  private TextStyle defaultTextStyle = new TextStyle();
  /**
   * Layout size is kept portrait-ordered: onSizeChanged swaps the surface dimensions when the
   * surface is wider than it is tall.
   */
  private int layoutWidth;
  private int layoutHeight;
  private int surfaceWidth;
  private int surfaceHeight;
  public boolean portrait;
  /**
   * Set to 2 by onSizeChanged on a portrait resize.
   */
  public int redrawFrames;
  private boolean ready;
  private int designWidth;
  private int designHeight;
  public int canvasWidth;
  public int canvasHeight;
  public int halfWidth;
  public int halfHeight;
  public double exactWidth;
  public double exactHeight;
  /**
   * Mode code chosen by initLayout from the layout size, 10 when the size is not in its table.
   */
  public int scaleMode;
  /**
   * Reduced aspect ratio of the layout (width over height), compared by isWideRatio.
   */
  private int ratioNum = 1;
  private int ratioDen = 1;
  public double scaleFactor = 1.0;
  public double xScale;
  public double yScale;
  /**
   * scaleX/unscaleX use this pair; it starts at 1/1, which leaves values unchanged.
   */
  public int scaleNum = 1;
  public int scaleDen = 1;
  /**
   * Integer factors for fitX/fitY; all are zero until initLayout runs, so calling a fit method
   * before that divides by zero and throws ArithmeticException.
   */
  private int scaleSrcX;
  private int scaleDstX;
  private int scaleSrcY;
  private int scaleDstY;
  private int imageSlots = 1000;
  private int spriteSlots = 100;
  private Graphics backGraphics = null;
  Graphics graphics = null;
  /**
   * True while drawing targets the back buffer rather than a slot image; it gates clipToCanvas and
   * the flush flag.
   */
  private boolean onScreen;
  int borderMode = 0;
  int borderWidth = 1;
  private int shadowOffset = 1;
  private int currentColor;
  int borderColor;
  protected boolean colorDirty;
  int fillImageIndex = -1;
  /**
   * Static, so it is shared by every instance; any on-screen draw sets it and flushIfNeeded clears
   * it.
   */
  private static boolean flushPending;
  public TextStyle textStyle = null;
  private boolean fontDirty;
  private Rect clipBounds;
  /**
   * Cached clip in both corner and size form; draw methods narrow the Graphics clip temporarily
   * and restore it from these values.
   */
  private int clipX;
  private int clipY;
  private int clipRight;
  private int clipBottom;
  private int clipWidth;
  private int clipHeight;
  Image[] images;
  private int[] imageWidths;
  private int[] imageHeights;
  /**
   * Per slot: -1 for a plain image, otherwise the index of the sprite sheet that holds the slot's
   * cell.
   */
  private int[] imageSprite;
  /**
   * Offset of the slot's cell inside its sheet, used to shift the sheet so that only that cell
   * lands under the clip.
   */
  private int[] spriteOffsetX;
  private int[] spriteOffsetY;
  private int spriteCount = 0;
  private Image[] spriteSheets;
  private int[] spriteCellWidths;
  private int[] spriteCellHeights;

  /**
   * Stores both the double ratio used by drawImageScaled and the integer pair used by fitX/unfitX.
   * For example, a 240-pixel canvas gives xScale 0.5.
   */
  final void setHorizontalScale(int src, int dst) {
    this.xScale = (double)src / dst;
    this.scaleSrcX = src;
    this.scaleDstX = dst;
  }

  final void setVerticalScale(int src, int dst) {
    this.yScale = (double)src / dst;
    this.scaleSrcY = src;
    this.scaleDstY = dst;
  }

  public final boolean isWideRatio() {
    if (ratioNum > ratioDen) {
      return true;
    } else {
      return false;
    }
  }

  public ScaledCanvas() {
    this.clipBounds = new Rect();
    this.images = new Image[this.imageSlots];
    this.imageWidths = new int[this.imageSlots];
    this.imageHeights = new int[this.imageSlots];
    this.imageSprite = new int[this.imageSlots];
    this.spriteOffsetX = new int[this.imageSlots];
    this.spriteOffsetY = new int[this.imageSlots];
    this.spriteSheets = new Image[this.spriteSlots];
    this.spriteCellWidths = new int[this.spriteSlots];
    this.spriteCellHeights = new int[this.spriteSlots];

    // Marks every slot as a plain image until a sprite loader maps it to a sheet.
    for (int i = 0; i < this.imageSprite.length; i++) {
      this.imageSprite[i] = -1;
    }
  }

  protected final void initLayout() {
    this.designWidth = 480;
    this.designHeight = 800;

    // Polls every 20 ms until the view is shown, so the size read next is the real surface size;
    // this blocks the calling thread until then.
    while (!view.isShown()) {
      try {
        Thread.sleep(20L);
      } catch (Exception e) {
      }
    }

    this.onSizeChanged(view.getWidth(), view.getHeight());
    int lw = this.layoutWidth;
    int lh = this.layoutHeight;
    int key = lw;
    ScaledCanvas canvas = this;
    int code;
    // Known resolutions get a reduced aspect ratio and layout code; others keep their raw size
    l1: {
    l2:
      switch(key) {
        case 240:
          switch (lh) {
            case 320:
              canvas.ratioNum = 3;
              canvas.ratioDen = 4;
              code = 2;
              break l1;
            case 400:
              canvas.ratioNum = 3;
              canvas.ratioDen = 5;
              code = 4;
              break l1;
            case 432:
              canvas.ratioNum = 15;
              canvas.ratioDen = 27;
              code = 5;
              break l1;
            default:
              break l2;
          }
        case 320:
          switch (lh) {
            case 240:
              canvas.ratioNum = 4;
              canvas.ratioDen = 3;
              code = 8;
              break l1;
            case 480:
              canvas.ratioNum = 2;
              canvas.ratioDen = 3;
              code = 3;
              break l1;
            default:
              break l2;
          }
        case 360:
          switch (lh) {
            case 400:
              canvas.ratioNum = 9;
              canvas.ratioDen = 10;
              code = 7;
              break l1;
            case 480:
              canvas.ratioNum = 3;
              canvas.ratioDen = 4;
              code = 2;
              break l1;
            case 640:
              canvas.ratioNum = 9;
              canvas.ratioDen = 16;
              code = 6;
              break l1;
            default:
              break l2;
          }
        case 480:
          switch (lh) {
            case 320:
              canvas.ratioNum = 3;
              canvas.ratioDen = 2;
              code = 9;
              break l1;
            case 360:
              canvas.ratioNum = 4;
              canvas.ratioDen = 3;
              code = 8;
              break l1;
            case 640:
              canvas.ratioNum = 3;
              canvas.ratioDen = 4;
              code = 2;
              break l1;
            case 800:
              canvas.ratioNum = 3;
              canvas.ratioDen = 5;
              code = 4;
              break l1;
            case 854:
              canvas.ratioNum = 9;
              canvas.ratioDen = 16;
              code = 6;
              break l1;
            default:
              break l2;
          }
        case 640:
          switch (lh) {
            case 480:
              canvas.ratioNum = 4;
              canvas.ratioDen = 3;
              code = 8;
              break l1;
            default:
              break l2;
          }
        case 768:
          switch (lh) {
            case 1024:
              canvas.ratioNum = 3;
              canvas.ratioDen = 4;
              code = 2;
              break l1;
            default:
              break l2;
          }
        default:
          break;
      }
      canvas.ratioNum = key;
      canvas.ratioDen = lh;
      code = 10;
    }

    this.scaleMode = code;
    ScaledCanvas canvas1 = this;
    int mw = this.layoutWidth;
    int nh = canvas1.layoutHeight;

    canvas1.canvasWidth = mw;
    canvas1.canvasHeight = nh;
    canvas1.halfWidth = canvas1.canvasWidth >> 1;
    canvas1.halfHeight = canvas1.canvasHeight >> 1;
    canvas1.exactWidth = (double)canvas1.canvasWidth;
    canvas1.exactHeight = (double)canvas1.canvasHeight;
    // With the 480 by 800 design size, a 240 by 320 canvas maps design x 480 to 240 and design y
    // 800 to 320.
    canvas1.setHorizontalScale(canvas1.canvasWidth, canvas1.designWidth);
    canvas1.setVerticalScale(canvas1.canvasHeight, canvas1.designHeight);
    // ready must be true before beginDrawing, because getBackGraphics only fetches the view's
    // Graphics once it is set.
    this.ready = true;
    this.beginDrawing();
  }

  protected final Graphics getBackGraphics() {
    // Before initLayout this returns the cached value, which starts as null. Resetting the
    // translation keeps device coordinates anchored at the surface origin.
    if (this.ready) {
      this.backGraphics = view.getGraphics();
      this.backGraphics.translate(-this.backGraphics.getTranslateX(), -this.backGraphics.getTranslateY());
    }

    return this.backGraphics;
  }

  // Paints the message as outlined, centred lines over a flat background
  protected final void setGraphics(GameText message) {
    Graphics g;
    if ((g = this.graphics) != null) {
      int width = view.getWidth();
      int height = view.getHeight();
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, width, height);
      g.setColor(3162208);
      g.fillRect(0, 0, width, height);
      Graphics target = g;
      int areaHeight = height;
      int areaWidth = width;
      GameText source = message;
      ScaledCanvas canvas = this;
      // Wraps the message to three quarters of the screen width. The start y centres the block;
      // for example, height 320 with 3 lines and gap 18 gives (320 - 54) >> 1 = 133.
      GameText[] lines = source.wrap(areaWidth * 6 >> 3, canvas.defaultTextStyle);
      target.setFont(canvas.defaultTextStyle.font);
      int lineGap = canvas.defaultTextStyle.lineHeight + 2;
      int x = areaWidth >> 1;
      int y = areaHeight - lines.length * lineGap >> 1;
      int li = 0;

      while (li < lines.length) {
        String text = lines[li].text;
        // Four copies offset by 2 pixels in color 0 form the outline, and the fifth copy is drawn
        // on top.
        target.setColor(0);
        target.drawString(text, x + 2, y, Graphics.TOP | Graphics.HCENTER);
        target.drawString(text, x - 2, y, Graphics.TOP | Graphics.HCENTER);
        target.drawString(text, x, y + 2, Graphics.TOP | Graphics.HCENTER);
        target.drawString(text, x, y - 2, Graphics.TOP | Graphics.HCENTER);
        target.setColor(16777215);
        target.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
        ++li;
        y += lineGap;
      }

      // The clip is put back to the cached one, and the dirty flags force the next
      // setColor/setTextStyle call to reapply the state changed here.
      flushPending = true;
      g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      this.fontDirty = true;
      this.colorDirty = true;
    }
  }

  /**
   * A null Graphics is ignored and the previous target stays. The dirty flags make the next color
   * or font call apply to the new Graphics.
   */
  protected final void setGraphics(Graphics g) {
    if (g != null) {
      this.graphics = g;
      this.clipX = this.graphics.getClipX();
      this.clipY = this.graphics.getClipY();
      this.clipWidth = this.graphics.getClipWidth();
      this.clipHeight = this.graphics.getClipHeight();
      this.clipRight = this.clipX + this.clipWidth;
      this.clipBottom = this.clipY + this.clipHeight;
      this.fontDirty = true;
      this.colorDirty = true;
    }
  }

  public final int scaleX(int value) {
    // Multiplies before dividing to keep precision, so the result truncates toward zero and large
    // inputs can overflow int.
    return value * this.scaleNum / this.scaleDen;
  }

  public final int unscaleX(int value) {
    return value * this.scaleDen / this.scaleNum;
  }

  public final int fitX(int value) {
    // Maps a design x to a device x. For example, with a 240 canvas, fitX(100) = 100 * 240 / 480 =
    // 50, and fitX(3) = 720 / 480 = 1 after truncation.
    return value * this.scaleSrcX / this.scaleDstX;
  }

  public final int unfitX(int value) {
    // Inverse of fitX up to truncation: unfitX(50) with a 240 canvas gives 50 * 480 / 240 = 100.
    return value * this.scaleDstX / this.scaleSrcX;
  }

  public final int fitY(int value) {
    return value * this.scaleSrcY / this.scaleDstY;
  }

  public final int unfitY(int value) {
    return value * this.scaleDstY / this.scaleSrcY;
  }

  public final void drawImage(int index, int x, int y) {
    try {
      if (this.graphics != null) {
        this.clipToCanvas();
        // A sprite cell is drawn by clipping to the cell at (x, y) and shifting the sheet left and
        // up by the cell's offset. For example, with 32-pixel cells, cell 2 sits at offset 64, so
        // the sheet is drawn at x - 64.
        if (this.images[index] != null) {
          this.graphics.drawImage(this.images[index], x, y, Graphics.TOP | Graphics.LEFT);
        } else {
          int sheet = this.imageSprite[index];
          this.graphics.clipRect(x, y, this.spriteCellWidths[sheet], this.spriteCellHeights[sheet]);
          this.graphics.drawImage(this.spriteSheets[sheet], x - this.spriteOffsetX[index], y - this.spriteOffsetY[index], Graphics.TOP | Graphics.LEFT);
          // Restoring the cached clip also undoes the narrowing done by clipToCanvas.
          this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        }

        // Only drawing on screen marks the back buffer for flushing; drawing into slot images does
        // not.
        flushPending |= this.onScreen;
      }

    } catch (Exception e) {
    }
  }

  private void clipToCanvas() {
    if (this.onScreen && this.graphics != null) {
      this.graphics.clipRect(0, 0, this.canvasWidth, this.canvasHeight);
    }
  }

  public final void drawImageAnchored(int index, int x, int y, int anchor) {
    if (this.graphics != null) {
      this.clipToCanvas();
      if (this.images[index] != null) {
        this.graphics.drawImage(this.images[index], x, y, anchor);
      } else {
        int sheet = this.imageSprite[index];
        int cellWidth = this.spriteCellWidths[sheet];
        int cellHeight = this.spriteCellHeights[sheet];
        // The anchor values match the MIDP Graphics constants. HCENTER|VCENTER (3) shifts by half
        // the cell in both axes by falling into the LEFT|VCENTER case (6). TOP|HCENTER (17) shifts
        // x by half, TOP|RIGHT (24) by the full width, and BOTTOM|RIGHT (40) falls into
        // BOTTOM|LEFT (36) to shift y by the full height. Any other anchor draws at (x, y) as
        // given.
        switch(anchor) {
          case 3:
            x -= cellWidth >> 1;
          case 6:
            y -= cellHeight >> 1;
            break;
          case 17:
            x -= cellWidth >> 1;
            break;
          case 24:
            x -= cellWidth;
            break;
          case 40:
            x -= cellWidth;
          case 36:
            y -= cellHeight;
        }

        this.graphics.clipRect(x, y, cellWidth, cellHeight);
        this.graphics.drawImage(this.spriteSheets[sheet], x - this.spriteOffsetX[index], y - this.spriteOffsetY[index], Graphics.TOP | Graphics.LEFT);
        this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      }

      flushPending |= this.onScreen;
    }
  }

  public final void drawImageRegion(int index, int x, int y, int anchor, int transform) {
    if (transform == 0) {
      this.drawImageAnchored(index, x, y, anchor);
    } else {
      if (this.graphics != null) {
        this.clipToCanvas();
        if (this.images[index] != null) {
          this.graphics.drawRegion(this.images[index], 0, 0, this.imageWidths[index], this.imageHeights[index], transform, x, y, anchor);
        } else {
          int sheet = this.imageSprite[index];
          // drawRegion takes the cell directly as the source rectangle and applies the anchor
          // itself, so no clip juggling is needed here.
          this.graphics.drawRegion(this.spriteSheets[sheet], this.spriteOffsetX[index], this.spriteOffsetY[index], this.spriteCellWidths[sheet], this.spriteCellHeights[sheet], transform, x, y, anchor);
        }

        flushPending |= this.onScreen;
      }

    }
  }

  public final void drawImageScaled(int index, double x, double y, int anchor, int transform) {
    // Takes design coordinates and truncates after scaling. For example, with xScale 0.5, x =
    // 101.0 becomes 50.
    this.drawImageRegion(index, (int)(x * this.xScale), (int)(y * this.yScale), anchor, transform);
  }

  public final int getImageWidth(int index) {
    // For a sprite slot this returns the cell size rather than the size of the whole sheet.
    return this.imageSprite[index] >= 0 ? this.spriteCellWidths[this.imageSprite[index]] : this.imageWidths[index];
  }

  public final int getImageHeight(int index) {
    return this.imageSprite[index] >= 0 ? this.spriteCellHeights[this.imageSprite[index]] : this.imageHeights[index];
  }

  public final void beginDrawing() {
    if (this.backGraphics == null) {
      this.getBackGraphics();
    }

    // If the back buffer is still unavailable (before initLayout), the current target is left as
    // it was.
    if (this.backGraphics != null) {
      this.onScreen = true;
      this.setGraphics(this.backGraphics);
      this.resetClip();
    }
  }

  public final boolean setTargetImage(int index) {
    try {
      if (this.images[index] == null) {
        return false;
      } else {
        this.onScreen = false;
        // Image.getGraphics throws for immutable images; that exception is caught below and the
        // method returns false.
        this.setGraphics(this.images[index].getGraphics());
        return true;
      }
    } catch (Exception e) {
      return false;
    }
  }

  private void reapplyColor() {
    if (this.colorDirty) {
      this.setColor(this.currentColor);
    }

  }

  public final void setColor(int color) {
    if (this.graphics != null) {
      // Graphics.setColor takes RGB only, so the top byte is masked off. The full value is kept so
      // reapplyColor restores the same color.
      this.graphics.setColor(color & 16777215);
      this.currentColor = color;
      this.colorDirty = false;
    }
  }

  public final void fillRect(int x1, int y1, int x2, int y2) {
    if (this.graphics != null) {
      this.clipToCanvas();
      // Mode 1 first fills a border rectangle grown by borderWidth on every side. For example,
      // (10,10)-(30,20) with width 1 fills (9,9) sized 22 by 12. Mode 2 fills a shadow in color 0
      // offset by shadowOffset. Either mode changes the Graphics color, so colorDirty makes
      // reapplyColor restore the caller's color.
      switch(this.borderMode) {
        case 1:
          this.graphics.setColor(this.borderColor);
          this.graphics.fillRect(x1 - this.borderWidth, y1 - this.borderWidth, x2 - x1 + this.borderWidth + this.borderWidth, y2 - y1 + this.borderWidth + this.borderWidth);
          this.colorDirty = true;
          break;
        case 2:
          this.graphics.setColor(0);
          this.graphics.fillRect(x1 + this.shadowOffset, y1 + this.shadowOffset, x2 - x1, y2 - y1);
          this.colorDirty = true;
      }

      this.reapplyColor();
      // Corners are passed as x1,y1,x2,y2, and the fill covers x2 - x1 by y2 - y1 pixels.
      this.graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
      flushPending |= this.onScreen;
    }
  }

  public final void fillScaledRect(int x1, int y1, int x2, int y2) {
    this.fillRect(this.fitX(x1), this.fitY(y1), this.fitX(x2), this.fitY(y2));
  }

  public final void fillBounds(Rect bounds) {
    this.fillRect(this.fitX(bounds.left), this.fitY(bounds.top), this.fitX(bounds.right), this.fitY(bounds.bottom));
  }

  public final void drawLineScaled(int x1, int y1, int x2, int y2) {
    int scaledX1 = this.fitX(x1);
    int scaledY1 = this.fitY(y1);
    int scaledX2 = this.fitX(x2);
    int scaledY2 = this.fitY(y2);
    int toX = scaledX2;
    int fromY = scaledY1;
    int fromX = scaledX1;
    ScaledCanvas canvas = this;
    if (this.graphics != null) {
      canvas.clipToCanvas();
      // Mode 1 draws four copies shifted by borderWidth left, up, right and down. Mode 2 draws one
      // copy shifted down-right by borderWidth in color 0.
      switch(canvas.borderMode) {
        case 1:
          canvas.graphics.setColor(canvas.borderColor);
          canvas.graphics.drawLine(fromX - canvas.borderWidth, fromY, toX - canvas.borderWidth, scaledY2);
          canvas.graphics.drawLine(fromX, fromY - canvas.borderWidth, toX, scaledY2 - canvas.borderWidth);
          canvas.graphics.drawLine(fromX + canvas.borderWidth, fromY, toX + canvas.borderWidth, scaledY2);
          canvas.graphics.drawLine(fromX, fromY + canvas.borderWidth, toX, scaledY2 + canvas.borderWidth);
          canvas.colorDirty = true;
          break;
        case 2:
          canvas.graphics.setColor(0);
          canvas.graphics.drawLine(fromX + canvas.borderWidth, fromY + canvas.borderWidth, toX + canvas.borderWidth, scaledY2 + canvas.borderWidth);
          canvas.colorDirty = true;
      }

      canvas.reapplyColor();
      canvas.graphics.drawLine(fromX, fromY, toX, scaledY2);
      flushPending |= canvas.onScreen;
    }
  }

  public final void drawLineScaledBounds(Rect bounds) {
    this.fillClippedRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  public final void fillClippedRect(int x1, int y1, int x2, int y2) {
    if (this.graphics != null) {
      // Narrows the clip to the rectangle. If a fill image is set, it is drawn once at the origin,
      // so only the part of that image under the rectangle shows; otherwise the rectangle is
      // filled with the current color.
      this.graphics.clipRect(x1, y1, x2 - x1, y2 - y1);
      if (this.fillImageIndex >= 0) {
        this.drawImage(this.fillImageIndex, 0, 0);
      } else {
        this.fillRect(x1, y1, x2, y2);
      }

      this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      flushPending |= this.onScreen;
    }
  }

  public final void clearCanvas() {
    this.fillClippedRect(0, 0, this.canvasWidth, this.canvasHeight);
  }

  public static void flushIfNeeded() {
    // Flushes only when an on-screen draw happened since the last flush and the view is visible;
    // otherwise the flag stays set for a later call.
    if (flushPending && view.isShown()) {
      view.flushGraphics();
      flushPending = false;
    }

  }

  public final void setTextStyle(TextStyle textStyle) {
    // Without a current Graphics the call is ignored and the style is not stored either.
    if (this.graphics != null) {
      if (this.textStyle != textStyle) {
        this.textStyle = textStyle;
        this.fontDirty = true;
      }

      if (this.fontDirty) {
        this.graphics.setFont(this.textStyle.font);
        this.fontDirty = false;
      }

    }
  }

  /**
   * Returns the same Rect object on every call, so the next call overwrites what an earlier caller
   * holds.
   */
  public final Rect getClipBounds() {
    this.clipBounds.left = this.clipX;
    this.clipBounds.top = this.clipY;
    this.clipBounds.right = this.clipRight;
    this.clipBounds.bottom = this.clipBottom;
    return this.clipBounds;
  }

  /**
   * Replaces the clip rather than intersecting it; the values stored here are what the draw
   * methods restore after narrowing the clip.
   */
  public final void setClipRect(int x1, int y1, int x2, int y2) {
    if (this.graphics != null) {
      this.clipX = x1;
      this.clipY = y1;
      this.clipRight = x2;
      this.clipBottom = y2;
      this.clipWidth = x2 - x1;
      this.clipHeight = y2 - y1;
      this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
    }
  }

  public final void setClipBounds(Rect bounds) {
    this.setClipRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  public final void setScaledClipRect(int x1, int y1, int x2, int y2) {
    this.setClipRect(this.fitX(x1), this.fitY(y1), this.fitX(x2), this.fitY(y2));
  }

  public final void setScaledClipBounds(Rect bounds) {
    this.setClipRect(this.fitX(bounds.left), this.fitY(bounds.top), this.fitX(bounds.right), this.fitY(bounds.bottom));
  }

  public final void resetClip() {
    this.setClipRect(0, 0, this.canvasWidth, this.canvasHeight);
  }

  public final void drawText(GameText text, int x, int y) {
    if (this.graphics != null && text != null && this.textStyle != null) {
      this.clipToCanvas();
      if (this.fontDirty) {
        this.graphics.setFont(this.textStyle.font);
      }

      this.textStyle.drawText(text.text, x, y, this.graphics);
      flushPending |= this.onScreen;
    }
  }

  public final void drawTextAligned(GameText text, int x, int y, int align) {
    // Anchor values follow the MIDP constants, and the fall-throughs combine shifts. For example,
    // HCENTER|VCENTER (3) moves y up half a line and then x left half the text width.
    // RIGHT|VCENTER (10) moves x left the full width and then y up half a line.
    switch(align) {
      case 3:
        y -= this.textStyle.lineHeight >> 1;
      case 17:
        x -= this.textStyle.measureWidth(text) >> 1;
        break;
      case 10:
        x -= this.textStyle.measureWidth(text);
      case 6:
        y -= this.textStyle.lineHeight >> 1;
        break;
      case 40:
        y -= this.textStyle.lineHeight;
      case 24:
        x -= this.textStyle.measureWidth(text);
        break;
      case 33:
        x -= this.textStyle.measureWidth(text) >> 1;
      case 36:
        y -= this.textStyle.lineHeight;
    }

    this.drawText(text, x, y);
  }

  public final void drawTextLines(GameText[] lines, int x, int y) {
    this.drawTextLinesRange(lines, x, y, 17, 0, lines.length);
  }

  public final void drawTextLinesRange(GameText[] lines, int x, int y, int align, int from, int to) {
    // to is clamped to the array length; from is not checked.
    int end = to > lines.length ? lines.length : to;
    // Vertically centred alignments move the start up by half the line count times the line
    // height, for example 3 lines of height 10 give 10. Bottom alignments move it up by the full
    // block height. Each line then also gets its own offset in drawTextAligned.
    switch(align) {
      case 3:
      case 6:
      case 10:
        y -= this.textStyle.lineHeight * (end - from >> 1);
        break;
      case 36:
      case 40:
      case 33:
        y -= this.textStyle.lineHeight * (end - from);
    }

    while(from < end) {
      this.drawTextAligned(lines[from], x, y, align);
      ++from;
      y += this.textStyle.lineHeight;
    }

  }

  private static Image loadImage(int id) throws Exception {
    String path = ImageCatalog.getResourcePath(id);
    Image image = null;

    // Tries up to three times and runs the garbage collector after each IOException. Other
    // exceptions propagate at once, and three failures end in a plain Exception.
    for(int attempt = 0; attempt < 3 && image == null; ++attempt) {
      try {
        image = Image.createImage(path);
      } catch (IOException e) {
        System.gc();
      }
    }

    if (image == null) {
      throw new Exception();
    } else {
      return image;
    }
  }

  public final boolean loadImageSlot(int index, int id) {
    try {
      // An occupied slot is kept as it is and still reports success, even when a different id is
      // requested.
      if (this.images[index] == null) {
        this.images[index] = loadImage(id);
        this.imageWidths[index] = this.images[index].getWidth();
        this.imageHeights[index] = this.images[index].getHeight();
      }

      return true;
    } catch (Exception e) {
      return false;
    }
  }

  // Copies slot 316 into the given slot with opaque black made transparent
  public final boolean copyImageWithoutBlack(int index) {
    if (this.images[316] != null) {
      try {
        int width = this.imageWidths[316];
        int height = this.imageHeights[316];
        int[] pixels = new int[width * height];
        this.images[316].getRGB(pixels, 0, width, 0, 0, width, height);

        // Only pixels that exactly equal opaque black are changed, to fully transparent 0.
        // createRGBImage with alpha enabled then keeps that transparency.
        for(int p = 0; p < pixels.length; ++p) {
          if (pixels[p] == -16777216) {
            pixels[p] = 0;
          }
        }

        this.images[index] = Image.createRGBImage(pixels, width, height, true);
        this.imageWidths[index] = width;
        this.imageHeights[index] = height;
        return true;
      } catch (Exception e) {
        return false;
      }
    } else {
      return false;
    }
  }

  public final boolean loadImageFiltered(int index, int id, ColorTransform filter) {
    return this.loadImageWithFilter(index, id, filter, true);
  }

  public final boolean loadImageWithFilter(int index, int id, ColorTransform filter, boolean flag) {
    if (filter == null) {
      return this.loadImageSlot(index, id);
    } else {
      try {
        // An empty slot loads the image and filters it; an occupied slot has the filter applied
        // again to its current image, and its stored width and height are left as they were.
        if (this.images[index] == null) {
          this.images[index] = filter.applyTo(loadImage(id), flag);
          this.imageWidths[index] = this.images[index].getWidth();
          this.imageHeights[index] = this.images[index].getHeight();
        } else {
          ColorTransform transform = filter;
          int slot = index;
          ScaledCanvas canvas = this;
          if (canvas.images[slot] != null) {
            canvas.images[slot] = transform.applyTo(canvas.images[slot], flag);
          }
        }

        return true;
      } catch (Exception e) {
        return false;
      }
    }
  }

  /**
   * Splits a horizontal strip into cells of equal width mapped to slots index through index +
   * cells - 1. For example, a 128-wide sheet with 4 cells gives width 32 and offsets 0, 32, 64,
   * 96; integer division drops leftover columns. A slot already mapped reuses its sheet number and
   * returns early if that sheet is still loaded.
   */
  public final boolean loadSpriteStrip(int index, int cells, int id) {
    try {
      int sheet;
      if ((sheet = this.imageSprite[index]) < 0) {
        sheet = this.spriteCount;
        ++this.spriteCount;
      } else if (this.spriteSheets[sheet] != null) {
        return true;
      }

      this.spriteSheets[sheet] = loadImage(id);
      this.spriteCellWidths[sheet] = this.spriteSheets[sheet].getWidth() / cells;
      this.spriteCellHeights[sheet] = this.spriteSheets[sheet].getHeight();

      for(int cell = 0; cell < cells; ++cell) {
        int slot = index + cell;
        this.imageSprite[slot] = sheet;
        this.spriteOffsetX[slot] = this.spriteCellWidths[sheet] * cell;
        this.spriteOffsetY[slot] = 0;
      }

      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public final boolean loadShadowSprite() {
    try {
      int sheet;
      if ((sheet = this.imageSprite[255]) < 0) {
        sheet = this.spriteCount;
        ++this.spriteCount;
      } else if (this.spriteSheets[sheet] != null) {
        return true;
      }

      // Same scheme as loadSpriteStrip, but the two cells are stacked vertically into slots 255
      // and 256. For example, a 64-high sheet gives cells 32 high at y offsets 0 and 32.
      this.spriteSheets[sheet] = loadImage(1375732528);
      this.spriteCellWidths[sheet] = this.spriteSheets[sheet].getWidth();
      this.spriteCellHeights[sheet] = this.spriteSheets[sheet].getHeight() / 2;

      for(int cell = 0; cell < 2; ++cell) {
        int slot = cell + 255;
        this.imageSprite[slot] = sheet;
        this.spriteOffsetX[slot] = 0;
        this.spriteOffsetY[slot] = this.spriteCellHeights[sheet] * cell;
      }

      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public final boolean createImageSlot(int index, int width, int height) {
    try {
      // The new blank image is mutable, so setTargetImage can draw into it. Clearing the sprite
      // mapping makes the slot draw as a plain image.
      this.images[index] = Image.createImage(width, height);
      this.imageWidths[index] = width;
      this.imageHeights[index] = height;
      this.imageSprite[index] = -1;
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public final void freeImageSlot(int index) {
    this.images[index] = null;
    int sheet;
    if ((sheet = this.imageSprite[index]) >= 0) {
      // Drops the whole sheet, so every slot mapped to it loses its cell. The mapping stays, so
      // loadSpriteStrip refills the same sheet number.
      this.spriteSheets[sheet] = null;
    }

    System.gc();
  }

  protected final void onSizeChanged(int width, int height) {
    this.surfaceWidth = width;
    this.surfaceHeight = height;
    // A square surface counts as portrait. In landscape the dimensions are swapped, so an 800 by
    // 480 surface gives a 480 by 800 layout.
    this.portrait = (this.surfaceWidth > this.surfaceHeight ? 1 : 0) == 0;
    if (this.portrait) {
      this.layoutWidth = this.surfaceWidth;
      this.layoutHeight = this.surfaceHeight;
      // Once ready, the Graphics is fetched again because the surface changed.
      if (this.ready) {
        this.setGraphics(this.getBackGraphics());
      }

      if (!view.paused && screen != null) {
        screen.flushIfNeeded();
      }

      this.redrawFrames = 2;
    } else {
      this.layoutWidth = this.surfaceHeight;
      this.layoutHeight = this.surfaceWidth;
      if (this.ready) {
        this.setGraphics(this.getBackGraphics());
      }

      if (!view.paused && screen != null) {
        screen.clearCanvas();
      }

    }
  }
}
