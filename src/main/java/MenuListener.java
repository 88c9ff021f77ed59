/**
 * Callback contract for menus: carousel selection and release, page changes and pointer input.
 */
public interface MenuListener {
    boolean onSelect(ItemCarousel menu, int selectedIndex);

    boolean onRelease(ItemCarousel menu, int visualIndex);

    boolean onScroll(int keyCode);

    boolean onArrowPressed();
}
