/**
 * The inner margin of a text panel, 20 units scaled to the screen, set when stage 0 loads.
 */
final class TextPanel {
    static int padding;
}
