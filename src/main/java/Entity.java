/**
 * Callback contract for scenes and fixtures: carousel selection and release, key and pointer
 * input, slot lookup, moves and drags, and holding or releasing item sprites.
 */
public interface Entity {
    boolean onSelect(ItemCarousel menu, int selectedIndex);

    boolean onRelease(ItemCarousel menu, int visualIndex);

    boolean onKey(int keyCode);

    boolean onPointer();

    boolean onSlot(ActorType source);

    ActorType slotAt(byte slotIndex);

    void addItem(BaseCanvas item, int debugIndex);

    void onMove(int input, int direction);

    void onDrag(int keyCode, int direction);

    void onDrop(int keyCode, int direction);

    boolean canHold(Actor target);

    Sprite hold(Actor target, boolean allowRelease);

    void hold(Actor holder, Sprite item);

    void releaseIfKind(byte spriteKind);
}
