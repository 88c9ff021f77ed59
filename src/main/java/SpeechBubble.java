final class SpeechBubble extends RoomObject {
    TextStyle animation;
    int frameTimer;
    GameText[] frames;

    public SpeechBubble(Room owner, double x, double y, byte index) {
        super(owner, x, y);
        this.index = index;
        // The font is chosen by index, offset from 7, so index must keep 7 + index inside the
        // fonts array.
        animation = fonts[7 + this.index];
    }
    
    public final void spawnAt(int sizeId) {
        // Each spawn resets the timer to 160 and rewraps the text to the current width.
        frameTimer = 160;
        frames = view.getText(sizeId).wrap(textWidth, animation);
    }
}
