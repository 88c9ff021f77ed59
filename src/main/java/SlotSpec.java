/**
 * Describes a slot at a row and column that holds at most one attached part. attach moves the part
 * to the slot's item position, which is the slot's position plus an offset chosen by kind.
 * findChild returns the part only when its kind matches. createActor turns kinds 14 to 17 into
 * grid slot actors.
 */
final class SlotSpec extends EntitySpec {
    EntitySpec attachedPart;  
    private byte row;
    private byte col;
    /**
     * Indexed by kind minus 14, so only kinds 14 to 17 have offsets; kind 16 at 40, 50 puts its
     * item at 42, 68.
     */
    private static final short[] offsetsX = {0, 0, 2, -3};  
    private static final short[] offsetsY = {8, 11, 18, 16};
    
    public final boolean matches(byte r, byte c) {
        if (row == r && col == c) return true;
        else return false;
    }

    public SlotSpec(byte type, double x, double y, byte r, byte c) {
        super(type, x, y);
        row = r;
        col = c;
    }

    public final EntitySpec findChild(byte type) {
        return (attachedPart != null && attachedPart.kind == type ?
                 attachedPart : null);
    }

    public final boolean attach(EntitySpec part) {
        // The item position is truncated to short, and a later attach replaces the earlier part.
        part.x = (short)getItemX();
        part.y = (short)getItemY();
        attachedPart   = part;
        return true;
    }

    public final double getItemX() {
        return x + offsetsX[kind - 14];
    }

    public final double getItemY() {
        return y + offsetsY[kind - 14];
    }

    /**
     * Kinds 14 to 17 map to GridSlot variants 0 to 3; any other kind yields null.
     */
    public final AnimatedSprite createActor(Room game) {
        switch (kind) {
            case 14:
                return new GridSlot(game, this, 0);

            case 15:
                return new GridSlot(game, this, 1);

            case 16:
                return new GridSlot(game, this, 2);

            case 17:
                return new GridSlot(game, this, 3);
            
            default:
                return null;
        }
    }
}
