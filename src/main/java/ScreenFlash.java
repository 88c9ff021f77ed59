final class ScreenFlash extends GameObject {

    public static final byte[] scriptEven = new byte[]{-1, 127, -1, 127, 127, 0, 127, 0, 0, 127, 0};
    public static final byte[] scriptOdd = new byte[]{-1, -1, 127, -1, 127, 127, 127, 0, 127, 127, 0, 127, 0, 0, 0, 127, 0};
    private byte[] script;
    public byte brightness;
    private int stepIndex;

    /**
     * The tick's parity picks which of the two scripts plays.
     */
    public final void start() {
        if ((view.frameCount & 1) == 0) {
            this.setScript(ScreenFlash.scriptEven);
        } else {
            this.setScript(ScreenFlash.scriptOdd);
        }
    }

    public final void setScript(final byte[] a_script) {

        this.script = a_script;
        this.stepIndex = 0;
        this.brightness = 0;

        if (this.script != null) {
            soundPool.play(25);
        }
    }

    /**
     * Returns each byte in turn, then clears the script after the last one. The next call returns
     * false and leaves brightness at the final value.
     */
    public final boolean advance() {

        if (script != null) {

            this.brightness = script[this.stepIndex++];

            if (this.stepIndex >= this.script.length) {
                this.script = null;
            }
            return true;
        }

        return false;

    }

}
