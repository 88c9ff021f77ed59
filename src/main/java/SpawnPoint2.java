/**
 * Holds a sprite, its path, a delay and a count.
 */
public final class SpawnPoint2 {
    Pawn sprite;
    BaseCanvas path;
    int delay;
    int count;
    
    public SpawnPoint2(Pawn sprite, BaseCanvas path, int delay, int count)
    {
        this.sprite = sprite;
        this.path = path;
        this.delay = delay;
        this.count = count;
    }
}
