/*
 * Draws a string in its own color with a top-left anchor; TextStyle reads fontStyle as its font
 * style column and adds this painter's zero width and height to its measurements.
 */
import javax.microedition.lcdui.Graphics;

class TextPainter extends GameObject {
    int fontStyle;
    int color;
    
    public TextPainter(int colorValue) {
        this.color = colorValue;
        this.fontStyle = 0;
    }
    public TextPainter() {
        this.color = 0xFF301010;
        this.fontStyle = 1;
    }

    protected int getWidth() {
        return 0;
    }

    protected int getHeight() {
        return 0;
    }

    public void expandBounds(Rect rect) {

    }
	
	public void drawText(String text, int x, int y, Graphics g) {
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

}
