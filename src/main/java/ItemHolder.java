/**
 * Fixture that holds item sprites: a closet, a grid slot or a station. A hero asks hasItemFor,
 * takes an item out with takeItem, gives one with putItem, and a used item kind is withdrawn
 * with releaseIfKind.
 */
interface ItemHolder {
    boolean hasItemFor(Actor target);

    Pickup takeItem(Actor target, boolean allowRelease);

    void putItem(Actor holder, Pickup item);

    void releaseIfKind(byte spriteKind);
}
