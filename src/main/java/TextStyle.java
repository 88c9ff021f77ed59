import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text renderer with optional styled output via TextPainter.
 * Keeps a 3×4 table of system fonts (small, medium and large sizes;
 * plain, italic, bold and bold-italic styles). chooseFont() picks the size
 * whose height best fits a target height.
 */
final class TextStyle extends GameObject {
    private static Font[][] fonts =
            new Font[][] {
                {
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL)
                },
                {
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM)
                },
                {
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE),
                    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE)
                }
            };

    TextPainter styler;
    Font font;
    int lineHeight;

    /**
     * Creates a TextStyle for a 16px target height without styling.
     */
    public TextStyle() {
        this.chooseFont(16);
    }

    /**
     * Creates a TextStyle with the target heightPx, optional styling.
     */
    public TextStyle(int heightPx, TextPainter textLabel) {
        this.styler = textLabel;
        this.chooseFont(heightPx);
    }

    /**
     * Selects the font size closest to the target height. The style column
     * comes from the styler's mode, or 0 without a styler.
     */
    private void chooseFont(int target) {
        int faceIdx = 0;
        if (this.styler != null) {
            // The styler mode is used directly as the style column and must be 0..3.
            faceIdx = this.styler.fontStyle;
        }

        int diff0 = target - fonts[0][faceIdx].getHeight();
        int diff1 = target - fonts[1][faceIdx].getHeight();
        int diff2 = target - fonts[2][faceIdx].getHeight();
        int abs0 = Math.abs(diff0);
        int abs1 = Math.abs(diff1);
        int abs2 = Math.abs(diff2);
        int idx = 0;
        // Size 0 is kept unless size 1 is strictly closer; size 2 then wins only if it is strictly
        // closer than size 1. Ties go to the smaller size.
        if (abs0 > abs1) {
            if (abs1 > abs2) {
                idx = 2;
            } else {
                idx = 1;
            }
        }

        this.font = fonts[idx][faceIdx];
        // lineHeight is the font height plus the styler's height, when there is a styler.
        this.lineHeight = this.font.getHeight();

        if (this.styler != null) {
            this.lineHeight += this.styler.getHeight();
        }
    }

    /**
     * Measures text width including the styler's extra width.
     */
    public final int measureWidth(GameText text) {
        int width = this.font.stringWidth(text.text);

        if (this.styler != null) {
            width += this.styler.getWidth();
        }

        return width;
    }

    /**
     * Draws text at a screen position. With a styler, delegates to
     * TextPainter.drawText and sets the dirty flag; otherwise uses
     * Graphics.drawString with a TOP|LEFT anchor.
     */
    public final void drawText(String text, int l, int xTop, Graphics g) {
        if (this.styler != null) {
            this.styler.drawText(text, l, xTop, g);
            // Only styled drawing sets screen.colorDirty; the plain drawString path leaves it as it
            // was.
            screen.colorDirty = true;
            return;
        }

        g.drawString(text, l, xTop, Graphics.TOP | Graphics.LEFT);
    }
}
