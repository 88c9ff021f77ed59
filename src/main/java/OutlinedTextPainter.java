/*
 * Draws a string with an outline: four copies in the outline color, offset by the thickness above,
 * below, left and right of a centre point, then the string in the inherited color at that centre.
 * The drawing is shifted by the thickness so the outline starts at x and y. The size and bounds
 * methods add that thickness on each side.
 */
import javax.microedition.lcdui.Graphics;

final class OutlinedTextPainter extends TextPainter {
    private int color2;
    private int thickness;

    public OutlinedTextPainter(int flags, int outlineColor, int thickness) {
        super(flags);
        this.color2 = outlineColor;
        if (thickness <= 0) {
            thickness = 1;
        }
        this.thickness = thickness;
    }

    protected final int getWidth() {
        return this.thickness + this.thickness;
    }

    protected final int getHeight() {
        return this.thickness + this.thickness;
    }

    public final void expandBounds(Rect rect) {
        int t = this.thickness;
        rect.left -= t;
        rect.top -= t;
        rect.right += t;
        rect.bottom += t;
    }

    public final void drawText(String text, int x, int y, Graphics g) {
        g.setColor(this.color2);
        // With thickness 2 at (10, 10), the centre is (12, 12) and the outline copies land at (12,
        // 10), (12, 14), (10, 12) and (14, 12).
        int offx = x + this.thickness;
        g.drawString(text, offx, y, Graphics.TOP | Graphics.LEFT);
        int offy = y + this.thickness;
        g.drawString(text, offx, offy + this.thickness, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, offx - this.thickness, offy, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, offx + this.thickness, offy, Graphics.TOP | Graphics.LEFT);
        g.setColor(this.color);
        g.drawString(text, offx, offy, Graphics.TOP | Graphics.LEFT);
    }
}
