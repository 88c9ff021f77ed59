/**
 * Pairs a sound player with an absolute expiry: current time plus offset.
 */
final class TimedCallback {
    long expiry;
    SoundPlayer callback;

    TimedCallback(long expiryOffset, SoundPlayer sfxCallback) {
        this.expiry = GameView.currentTimeMillis() + expiryOffset;
        this.callback = sfxCallback;
    }
}
