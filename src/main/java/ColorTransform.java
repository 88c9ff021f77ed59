import javax.microedition.lcdui.Image;

public final class ColorTransform {

    // Brightness is kept offset by -128 (in 10-bit fixed point) so that
    // the gain scales each channel around the midpoint.
    private int brightness = -0x10000 * 2;
    private int gain = 0x400; // Unity gain in 10-bit fixed point.
    // Coloring matrix in 10-bit fixed point: mXY scales input channel X into output channel Y.
    private int mRR = 0x400, mGR = 0,     mBR = 0;     // Red.
    private int mRG = 0,     mGG = 0x400, mBG = 0;     // Green.
    private int mRB = 0,     mGB = 0,     mBB = 0x400; // Blue.

    /**
     * @param brightness Added to every channel, in 10-bit fixed point.
     * @param gain Multiplier of every channel around the midpoint; 0x400 leaves a value unchanged.
     */
    public ColorTransform(int brightness, int gain) {
        this.brightness = brightness - 0x10000 * 2; // See above.
        this.gain = gain;
    }


    public ColorTransform(
            int mRR, int mGR, int mBR,
            int mRG, int mGG, int mBG,
            int mRB, int mGB, int mBB) {
        this.mRR = mRR;
        this.mGR = mGR;
        this.mBR = mBR;
        this.mRG = mRG;
        this.mGG = mGG;
        this.mBG = mBG;
        this.mRB = mRB;
        this.mGB = mGB;
        this.mBB = mBB;
    }


    /**
     * Reads every pixel, remaps it and builds a new image; the source image is left unchanged.
     * Memory use is w*h ints. The new image keeps the source's alpha; like every RGB image it is
     * immutable, whatever isMutable asks.
     */
    public final Image applyTo(Image src, boolean isMutable) {
        int w = src.getWidth ();
        int h = src.getHeight();

        int[] rgb = new int[w * h];
        src.getRGB(rgb, 0, w, 0, 0, w, h);

        int R, G, B;

        for (int i = 0; i < rgb.length; i++) {
            int rgb_i = rgb[i];
            // Each channel is lifted to 10-bit fixed point, so 255 becomes 261120 before the
            // matrix is applied.
            int r = (rgb_i >>> 16 & 0xff) << 10;
            int g = (rgb_i >>>  8 & 0xff) << 10;
            int b = (rgb_i        & 0xff) << 10;
            // Apply the coloring matrix.
            R = r * mRR + g * mGR + b * mBR + 0x200 >> 10;
            G = r * mRG + g * mGG + b * mBG + 0x200 >> 10;
            B = r * mRB + g * mGB + b * mBB + 0x200 >> 10;
            // Apply brightness and gain; 134742016 restores the midpoint 128 plus 0.5 for rounding (20-bit fixed point).
            R = 134742016 + (R + brightness) * gain >> 20;
            G = 134742016 + (G + brightness) * gain >> 20;
            B = 134742016 + (B + brightness) * gain >> 20;
            // Results can leave 0..255 through the matrix, brightness or gain, so they are clamped
            // before being packed.
            R = R > 0xff ? 0xff : R;
            G = G > 0xff ? 0xff : G;
            B = B > 0xff ? 0xff : B;
            R = R < 0 ? 0 : R;
            G = G < 0 ? 0 : G;
            B = B < 0 ? 0 : B;
            // Keeps the alpha channel.
            rgb[i] = rgb_i & 0xff000000 | (R << 16) + (G << 8) + B;
        }

        return Image.createRGBImage(rgb, w, h, true);
    }


}
