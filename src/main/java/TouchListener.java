/**
 * Pointer listener for the game view: a touch goes down, moves while held, and is lifted, each
 * with its canvas position.
 */
public interface TouchListener {
    void touchBegan(int x, int y);

    void touchMoved(int x, int y);

    void touchEnded(int x, int y);
}
