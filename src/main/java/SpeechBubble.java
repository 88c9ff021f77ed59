/**
 * Shows text in a room: say wraps the chosen text to the shared width, in a font picked by index
 * offset from 7, and sets a 160 timer.
 */
final class SpeechBubble extends RoomObject {
    TextStyle speechStyle;
    int speechTimer;
    GameText[] lines;

    public SpeechBubble(Room owner, double x, double y, byte index) {
        super(owner, x, y);
        this.index = index;
        speechStyle = fonts[7 + this.index];
    }
    
    public final void say(int sizeId) {
        speechTimer = 160;
        lines = view.getText(sizeId).wrap(textWidth, speechStyle);
    }
}
