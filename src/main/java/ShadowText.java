/*
 * Text painter that draws a string twice: first in shadowColor, shifted right and down by offset
 * pixels, then in the inherited color on top. It reports offset as its extra width and height.
 */
import javax.microedition.lcdui.Graphics;

final class ShadowText extends TextPainter {
    private int shadowColor;
    private int offset;
    
    public ShadowText(int fontSize, int shadowColor, int offset) {
        super(fontSize);
        this.shadowColor = shadowColor;
        // Offsets below 1 become 1, so the shadow always shows: 0 or -3 yields 1.
        this.offset = offset > 0 ? offset : 1;
    }

    public ShadowText(int offset) {
        this.shadowColor = 0xffa68857;
        this.offset = offset > 0 ? offset : 1;
    }

    protected final int getWidth() {
        return offset;
    }

    protected final int getHeight() {
        return offset;
    }

    public final void expandBounds(Rect area) {
        area.right += offset;
        area.bottom += offset;
    }

    public final void drawText(String text, int x, int y, Graphics g) {
        g.setColor(shadowColor);
        g.drawString(text, x + offset, y + offset, Graphics.LEFT | Graphics.TOP);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
