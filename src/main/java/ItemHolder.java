/**
 * Fixture that holds item sprites: a closet, a grid slot or a station. A hero asks canHold, takes
 * an item out with hold(target, release), gives one with hold(holder, item), and a used item kind
 * is withdrawn with releaseIfKind.
 */
interface ItemHolder {
    boolean canHold(Actor target);

    Pickup hold(Actor target, boolean allowRelease);

    void hold(Actor holder, Pickup item);

    void releaseIfKind(byte spriteKind);
}
