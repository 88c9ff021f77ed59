/**
 * Depth sorter that orders entities by their Y position so that objects
 * higher on screen (smaller Y) come first and lower ones come later.
 */
final class DepthSorter extends EntityList {
    public DepthSorter()
    {
        // The base list is given a capacity of 100 entries.
        super(100);
    }

    /**
     * Sorts entities by Y-coordinate then runs the base-class update.
     * Does nothing when the list is empty.
     */
    public final void updateAll()
    {
        // This guard matters because quickSort(0, -1) would read slots[-1] as its pivot.
        if (this.count > 0) {
            this.quickSort(0, this.count - 1);
            super.updateAll();
        }
    }

    /**
     * In-place quicksort by Y-coordinate, ascending.
     */
    private void quickSort(int left, int right)
    {
        while (true) {
            int i = left, j = right;
            // The pivot is the middle element, and >> 1 halves the sum, e.g. (2+9)>>1 = 5.
            double pivot = this.slots[(left + right) >> 1].y;

            do {
                while (this.slots[i].y < pivot) {
                    ++i;
                }

                while (this.slots[j].y > pivot) {
                    --j;
                }

                if (i <= j) {
                    AnimatedSprite tmp = this.slots[i];
                    this.slots[i] = this.slots[j];
                    this.slots[j] = tmp;
                    ++i;
                    --j;
                }
            } while (i <= j);

            // The left part is sorted by recursion and the right part by looping, which limits how
            // deep the recursion goes.
            if (left < j) {
                this.quickSort(left, j);
            }

            if (i >= right) {
                return;
            }

            left = i;
        }
    }
}
