/**
 * Holds a sprite, its path, an event number and a delay.
 */
public final class SpawnPoint2 {
    Pawn sprite;
    BaseCanvas path;
    int detail;
    int delay;
    
    public SpawnPoint2(Pawn sprite, BaseCanvas path, int detail, int delay)
    {
        this.sprite = sprite;
        this.path = path;
        this.detail = detail;
        this.delay = delay;
    }
}
