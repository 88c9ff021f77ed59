/**
 * Holds a sprite, its path, an event number and a delay.
 */
public final class DelayedEvent {
    Pawn receiver;
    GameObject source;
    int event;
    int delay;
    
    public DelayedEvent(Pawn sprite, GameObject path, int detail, int delay)
    {
        this.receiver = sprite;
        this.source = path;
        this.event = detail;
        this.delay = delay;
    }
}
