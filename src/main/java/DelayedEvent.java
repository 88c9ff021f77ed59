/**
 * Holds a sprite, its path, an event number and a delay.
 */
public final class DelayedEvent {
    Pawn sprite;
    GameObject path;
    int detail;
    int delay;
    
    public DelayedEvent(Pawn sprite, GameObject path, int detail, int delay)
    {
        this.sprite = sprite;
        this.path = path;
        this.detail = detail;
        this.delay = delay;
    }
}
