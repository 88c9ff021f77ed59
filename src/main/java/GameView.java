/*
 * Runs a MIDP game on a full-screen GameCanvas. The constructor places shared services in static
 * GameObject fields. startGame starts a thread whose run method loads localized notices and
 * resources, then draws one frame per pass until stopGame clears the thread. Each frame either
 * shows a notice (paused, unsupported size, wrong orientation) or updates GameApp and fires due
 * sound callbacks, then paces itself with waitNextFrame. Pointer callbacks on the event thread set
 * per-button flags by hit-testing registered rectangles, and the loop shifts those flags into
 * two-bit histories after each frame. Static helpers cover localized text loading, random numbers
 * and table-based angle math in degrees.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameView extends GameCanvas implements Runnable {
    private Hashtable messageTable = new Hashtable();
    private GameText[] messages;
    /**
     * Milliseconds per frame for waitNextFrame. 33 gives about 30 frames a second, and
     * useSlowFrames raises it to 40, about 25.
     */
    private static int frameDelay = 33;
    private midlet parent;
    private GameApp game;
    /**
     * Counts only frames in which the game updated. Paused frames and notice frames don't add to
     * it.
     */
    public int frameCount = 0;
    private ScaledCanvas canvas;
    private SoundPlayerPool soundPool;
    private long lastFrameTime;
    /**
     * The value is 0 after stopGame, 1 while running (set by startGame and resumeGame) and 2 after
     * pauseGame. waitNextFrame keeps waiting while this is not 1.
     */
    private int state = 0;
    private Thread thread = null;
    /**
     * Set by pauseEngine and cleared only by restoreScreen. After showNotify the pause notice
     * therefore stays up until the player touches the screen.
     */
    boolean paused;
    public static final GameText ENGLISH = new GameText("en");
    public static final GameText SPANISH = new GameText("es");
    protected static GameText locale;
    /**
     * Holds localized strings by index. setLocale replaces the array with the one TableRegistry
     * returns, and the load methods fill it from the locale's text file.
     */
    private GameText[] texts = new GameText[182];
    private boolean button1;
    private boolean button2;
    private boolean button3;
    private boolean button4;
    private boolean button5;
    private boolean button6;
    private boolean button7;
    public boolean button8;
    public boolean button9;
    /**
     * One flag per button id from 19 up, indexed by id minus 19. It stays null until
     * allocateExtraButtons sizes it, and the touch handler ignores extra ids while it is null.
     */
    private boolean[] extraButtons = null;
    /**
     * Two-bit history per button, shifted once per frame in run: 1 means pressed this frame only,
     * 3 held, 2 released this frame, 0 idle.
     */
    private int buttonHistory1;
    private int buttonHistory2;
    public int buttonHistory3;
    public int buttonHistory4;
    public int buttonHistory5;
    private int buttonHistory6;
    private int buttonHistory7;
    public int buttonHistory8;
    public int buttonHistory9;
    /**
     * Histories for the extra buttons, with the same two-bit encoding. They are allocated together
     * with extraButtons, so both arrays have the same length.
     */
    public int[] extraButtonStates = null;
    private boolean button10;
    private boolean button11;
    private boolean button13;
    private boolean button16;
    private boolean button18;
    private int buttonHistory10;
    private int buttonHistory11;
    private int buttonHistory13;
    private int buttonHistory16;
    private int buttonHistory18;
    private boolean button12;
    private boolean button14;
    private boolean button15;
    private boolean button17;
    private int buttonHistory12;
    private int buttonHistory14;
    private int buttonHistory15;
    private int buttonHistory17;
    /**
     * Only slot 0 is written by the pointer callbacks: 2 on press, 3 on drag, 1 on release.
     * clearPointer resets all four slots to 0. A value of 2 or more means the pointer is down.
     */
    public int[] pointerStates = new int[4];
    private int[] pointerX = new int[4];
    private int[] pointerY = new int[4];
    /**
     * buttonIds and buttonRects are parallel vectors: entry i of each describes the same touch
     * button, and buttonCount is their common length.
     */
    private int buttonCount = 0;
    private Vector buttonIds = new Vector();
    private Vector buttonRects = new Vector();
    private TouchListener inputListener;
    /**
     * Counts registered ids of 19 or more. allocateExtraButtons uses it to size the extra arrays.
     */
    private int extraButtonCount;
    private Random random = new Random();
    // Arctangent lookup in degrees for ratios from 0 to 1
    private static double[] atanTable;
    /**
     * Equals the table's last index, so a ratio of 1 indexes the final entry, the arctangent of 1.
     */
    private static final double atanScale;

    /**
     * Changes the shared static delay, so every later frame waits 40 ms instead of 33.
     */
    public static void useSlowFrames() {
        frameDelay = 40;
    }

    /**
     * The screen, storage and sound pool are published through static GameObject fields, so a
     * second GameView would replace the first one's shared instances. GameApp is built only after
     * those fields are assigned.
     */
    public GameView(midlet midlet) {
        super(false);
        this.setFullScreenMode(true);
        this.parent = midlet;
        GameObject.view = this;
        GameObject.screen = this.canvas = new ScaledCanvas();
        GameObject.store = new RecordStorage();
        GameObject.soundPool = this.soundPool = new SoundPlayerPool();
        this.game = new GameApp();
    }

    /**
     * The state is set to 1 before the thread starts, so the loop's first waitNextFrame does not
     * hold the thread waiting for a resume.
     */
    protected final void startGame() {
        this.state = 1;
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * GameCanvas calls this when the canvas leaves the screen. Pausing here stops sounds and
     * raises the paused flag.
     */
    protected final synchronized void hideNotify() {
        this.pauseGame();
    }

    /**
     * Called when the canvas becomes visible again. It resumes the engine, but the game loop keeps
     * showing the pause notice until a touch.
     */
    protected final synchronized void showNotify() {
        this.resumeGame();
    }

    /**
     * Returns early on a repeated pause, so the sound pool is paused only once per pause.
     */
    protected final synchronized void pauseGame() {
        if (this.state == 2) return;
        this.state = 2;
        this.pauseEngine();
    }

    /**
     * notifyAll runs even when the game is already running. It wakes any waitNextFrame blocked in
     * wait, so that wait rechecks the state instead of sleeping out its delay.
     */
    protected final synchronized void resumeGame() {
        if (this.state != 1) {
            this.resumeEngine();
            this.state = 1;
        }
        this.notifyAll();
    }

    /**
     * Only pauses. The sound pool is resumed later by restoreScreen, not by resumeEngine.
     */
    private synchronized void pauseEngine() {
        if (this.soundPool != null) {
            this.soundPool.pause();
        }
        this.paused = true;
    }

    /**
     * Inputs are cleared so touches from before the pause don't register as presses, and two
     * forced redraws are queued. The paused flag is left set, so the game loop still shows the
     * pause notice.
     */
    private synchronized void resumeEngine() {
        this.resetInputs();
        if (this.canvas != null) {
            this.canvas.setGraphics(this.canvas.getBackGraphics());
            this.canvas.redrawFrames = 2;
        }
    }

    /**
     * Run by the game loop once after startup and again after the touch that dismisses the pause
     * notice. The size is re-read in case the display changed while hidden. Sound resumes only in
     * portrait, the same condition under which run updates the game.
     */
    private void restoreScreen() {
        this.resetInputs();
        this.sizeChanged(this.getWidth(), this.getHeight());
        if (this.soundPool != null && this.canvas.portrait) {
            this.soundPool.resume();
        }
        this.paused = false;
        this.canvas.redrawFrames = 2;
    }

    protected final Graphics getGraphics() {
        return super.getGraphics();
    }

    /**
     * Clearing thread ends both the run loop and any waitNextFrame loop at their next check. The
     * thread finishes its current frame instead of being interrupted.
     */
    protected final synchronized void stopGame() {
        this.state = 0;
        this.thread = null;
        if (this.game != null) {
            GameApp.release();
        }
    }

    /**
     * Blocks the caller for two frame periods, using the same pacing and pause handling as the
     * main loop.
     */
    public final void waitFrames() {
        int n = 0;
        while (n < 2) {
            this.waitNextFrame();
            ++n;
        }
    }

    /**
     * Sleeps out what remains of frameDelay since the previous frame. With 33 ms, a frame that
     * took 10 ms of work waits 23 ms, and an overrun only yields. The stamp is taken after waking,
     * and waiting repeats frame by frame while the state is not 1, until stopGame drops the thread.
     */
    private void waitNextFrame() {
        do {
            try {
                long l;
                if ((l = this.lastFrameTime - System.currentTimeMillis() + (long)frameDelay) > 0L) {
                    synchronized (this) {
                        this.wait(l);
                    }
                } else {
                    Thread.yield();
                }
            }
            catch (Exception exception) {}
            this.lastFrameTime = System.currentTimeMillis();
        } while (this.state != 1 && this.thread != null);
    }

    public final void run() {
        try {
            // Four notices per language, indexed 0 pause, 1 unsupported size, 2 wrong orientation
            // and 3 turn device. The loop uses indices 0 to 2.
            GameText[] englishMessages = new GameText[]{new GameText("Game Paused, touch the screen to continue."), new GameText("Screen size not supported."), new GameText("Screen mode not supported. Please change the screen orientation."), new GameText("Turn 90 degrees the device to play properly.")};
            GameText[] frenchMessages = new GameText[]{new GameText("Jeu en pause, appuyer sur l'\u00e9cran pour continuer."), new GameText("Taille de l'\u00e9cran n'est pas pris en charge."), new GameText("Mode d'\u00e9cran n'est pas pris en charge. S'il vous pla\u00eet changer l'orientation de l'\u00e9cran."), new GameText("Tournez le t\u00e9l\u00e9phone de 90 degr\u00e9s \u00e0 jouer correctement.")};
            GameText[] spanishMessages = new GameText[]{new GameText("Juego en pausa, pulsa en la pantalla para continuar."), new GameText("Tama\u00f1o de pantalla no soportado."), new GameText("Modo de pantalla no soportado. Cambia la orientacion."), new GameText("Gira el terminal para jugar correctamente.")};
            // Keys are the language codes, so updateMessages can look up the notices by the
            // locale's text.
            this.messageTable.put(ENGLISH.text, englishMessages);
            this.messageTable.put(SPANISH.text, spanishMessages);
            TableRegistry.init();
            String string;
            // Only the first two letters of the platform locale are used, so "es-ES" selects "es".
            // A missing or shorter locale leaves locale null, and SetupScreen then asks for the
            // language.
            if ((string = System.getProperty("microedition.locale")) != null && string.length() >= 2) {
                String string2 = string.substring(0, 2).toLowerCase();
                this.setLocale(new GameText(string2));
            }
            // Runs even when no locale was set, in which case the English notices are chosen.
            this.updateMessages();
            // Seeds the frame clock, so the first wait is measured from startup rather than from
            // zero.
            this.lastFrameTime = System.currentTimeMillis();
            this.canvas.initLayout();
            ImageCatalog.init();
            SoundCatalog.populate();
            this.game.init();
            // The MIDlet reports itself paused and asks to be resumed half a second later, and the
            // loop starts half a second after that. Interruptions of both sleeps are ignored.
            this.parent.notifyPaused();
            try {
                Thread.sleep(500L);
            }
            catch (Exception exception) {}
            this.parent.resumeRequest();
            try {
                Thread.sleep(500L);
            }
            catch (Exception exception) {}
            // Clears inputs and the paused flag before the first frame, and resumes sound in
            // portrait.
            this.restoreScreen();
            // Each pass draws one frame. The branches choose a notice or a game update in this
            // priority: paused first, then scale mode, then orientation.
            while (this.thread != null) {
                if (this.canvas.graphics == null) {
                    this.canvas.beginDrawing();
                }
                // While paused nothing is updated. A touch first waits for the finger to lift, so
                // the same touch doesn't reach the game as a button press, and then restores the
                // screen.
                if (this.paused) {
                    this.canvas.setGraphics(this.messages[0]);
                    if (this.pointerStates[0] >= 2) {
                        this.waitPointerRelease();
                        this.restoreScreen();
                    }
                } else if (this.canvas.scaleMode == 0) {
                    this.canvas.setGraphics(this.messages[1]);
                } else if (this.canvas.portrait) {
                    // redrawFrames counts down the frames that still force a full redraw. Setting
                    // it to 2 on resume gives two redrawn frames.
                    if (this.canvas.redrawFrames > 0) {
                        GameApp.requestRedraw();
                        --this.canvas.redrawFrames;
                    }
                    // Called only in portrait with a nonzero scale mode and no pause, so
                    // frameCount and the sound callbacks below advance only when the game does.
                    this.game.update();
                    SoundPlayerPool soundPlayerPool = this.soundPool;
                    long now = System.currentTimeMillis();
                    // Walks the play history from the end so removeElementAt does not shift
                    // entries not yet visited. Each entry whose expiry has passed has its callback
                    // scheduled once and is dropped: with expiries 100 and 200 and now at 150,
                    // only the first fires.
                    int n = soundPlayerPool.playHistory.size() - 1;
                    while (n >= 0) {
                        TimedCallback timedCallback = (TimedCallback)soundPlayerPool.playHistory.elementAt(n);
                        if (now >= timedCallback.expiry) {
                            soundPlayerPool.schedule(timedCallback.callback);
                            soundPlayerPool.playHistory.removeElementAt(n);
                        }
                        --n;
                    }
                    ++this.frameCount;
                } else {
                    this.canvas.setGraphics(this.messages[2]);
                }
                // The wait comes after drawing and the input histories are shifted after the wait,
                // so game.update always sees the histories as they stood at the end of the
                // previous frame.
                this.waitNextFrame();
                ScaledCanvas.flushIfNeeded();
                // Each history keeps two frames: bit 0 is this frame, bit 1 the previous one
                GameView gameView = this;
                // Each history is shifted first, then the current flag is ORed in, then the value
                // is masked with 3 to drop older frames. For example, held last frame (1) and
                // still held gives 1<<1|1 = 3. Released gives 2, then 0 a frame later.
                gameView.buttonHistory1 <<= 1;
                gameView.buttonHistory2 <<= 1;
                gameView.buttonHistory3 <<= 1;
                gameView.buttonHistory4 <<= 1;
                gameView.buttonHistory5 <<= 1;
                gameView.buttonHistory6 <<= 1;
                gameView.buttonHistory7 <<= 1;
                gameView.buttonHistory8 <<= 1;
                gameView.buttonHistory9 <<= 1;
                if (gameView.button1) {
                    gameView.buttonHistory1 |= 1;
                }
                if (gameView.button2) {
                    gameView.buttonHistory2 |= 1;
                }
                if (gameView.button3) {
                    gameView.buttonHistory3 |= 1;
                }
                if (gameView.button4) {
                    gameView.buttonHistory4 |= 1;
                }
                if (gameView.button5) {
                    gameView.buttonHistory5 |= 1;
                }
                if (gameView.button6) {
                    gameView.buttonHistory6 |= 1;
                }
                if (gameView.button7) {
                    gameView.buttonHistory7 |= 1;
                }
                if (gameView.button8) {
                    gameView.buttonHistory8 |= 1;
                }
                if (gameView.button9) {
                    gameView.buttonHistory9 |= 1;
                }
                gameView.buttonHistory1 &= 3;
                gameView.buttonHistory2 &= 3;
                gameView.buttonHistory3 &= 3;
                gameView.buttonHistory4 &= 3;
                gameView.buttonHistory5 &= 3;
                gameView.buttonHistory6 &= 3;
                gameView.buttonHistory7 &= 3;
                gameView.buttonHistory8 &= 3;
                gameView.buttonHistory9 &= 3;
                // Skipped until allocateExtraButtons has run.
                if (gameView.extraButtonStates != null) {
                    int n = 0;
                    while (n < gameView.extraButtonStates.length) {
                        gameView.extraButtonStates[n] <<= 1;
                        if (gameView.extraButtons[n]) {
                            gameView.extraButtonStates[n] |= 1;
                        }
                        gameView.extraButtonStates[n] &= 3;
                        ++n;
                    }
                }
                // Ids 10, 11, 13, 16 and 18 go through the same shift, set and mask steps, and ids
                // 12, 14, 15 and 17 follow below.
                gameView.buttonHistory10 <<= 1;
                gameView.buttonHistory11 <<= 1;
                gameView.buttonHistory13 <<= 1;
                gameView.buttonHistory16 <<= 1;
                gameView.buttonHistory18 <<= 1;
                if (gameView.button10) {
                    gameView.buttonHistory10 |= 1;
                }
                if (gameView.button11) {
                    gameView.buttonHistory11 |= 1;
                }
                if (gameView.button13) {
                    gameView.buttonHistory13 |= 1;
                }
                if (gameView.button16) {
                    gameView.buttonHistory16 |= 1;
                }
                if (gameView.button18) {
                    gameView.buttonHistory18 |= 1;
                }
                gameView.buttonHistory10 &= 3;
                gameView.buttonHistory11 &= 3;
                gameView.buttonHistory13 &= 3;
                gameView.buttonHistory16 &= 3;
                gameView.buttonHistory18 &= 3;
                (gameView = this).buttonHistory12 <<= 1;
                gameView.buttonHistory14 <<= 1;
                gameView.buttonHistory15 <<= 1;
                gameView.buttonHistory17 <<= 1;
                if (gameView.button12) {
                    gameView.buttonHistory12 |= 1;
                }
                if (gameView.button14) {
                    gameView.buttonHistory14 |= 1;
                }
                if (gameView.button15) {
                    gameView.buttonHistory15 |= 1;
                }
                if (gameView.button17) {
                    gameView.buttonHistory17 |= 1;
                }
                gameView.buttonHistory12 &= 3;
                gameView.buttonHistory14 &= 3;
                gameView.buttonHistory15 &= 3;
                gameView.buttonHistory17 &= 3;
            }
        }
        catch (Exception exception) {
            // Any exception prints its trace and ends the thread. stopGame is not called, so state
            // and thread keep their values.
            exception.printStackTrace();
            return;
        }
    }

    /**
     * In MIDP, passing false lets the MIDlet decline destruction by throwing
     * MIDletStateChangeException.
     */
    public final void destroyGame() {
        this.parent.destroyApp(false);
    }

    /**
     * Drawing is done by the game loop through the scaled canvas, so a repaint only shows the
     * off-screen buffer as the game loop left it. MicroEmulator flushes through repaint, so this
     * is what puts each frame on its screen.
     */
    public final synchronized void paint(Graphics graphics) {
        super.paint(graphics);
    }

    /**
     * Null until the platform locale is read in run or setLocale is called.
     */
    public static GameText getLocale() {
        return locale;
    }

    /**
     * Always returns true. The text table is swapped for the new locale's table before any of its
     * strings are loaded, and the load methods fill it afterwards.
     */
    public final boolean setLocale(GameText gameMode) {
        locale = gameMode;
        this.texts = TableRegistry.getTable(locale);
        this.updateMessages();
        return true;
    }

    /**
     * Falls back to English when no locale is set or the locale has no notice set, as with any
     * code other than en and es.
     */
    private void updateMessages() {
        if (locale == null) {
            this.messages = (GameText[])this.messageTable.get(ENGLISH.text);
            return;
        }
        this.messages = (GameText[])this.messageTable.get(locale.text);
        if (this.messages == null) {
            this.messages = (GameText[])this.messageTable.get(ENGLISH.text);
        }
    }

    /**
     * Builds "/<code>/_texts.bin", for example "/es/_texts.bin" for Spanish. locale must be set:
     * with null, reading locale.text throws NullPointerException.
     */
    private static DataInputStream openTextStream() {
        return new DataInputStream(SoundPlayer.loadResource(new StringBuffer().append("/").append(locale.text).append("/_texts.bin").toString()));
    }

    /**
     * The file starts with an int count followed by count UTF strings. Every string is read to
     * advance the stream, but only the listed indices are stored. Any failure returns false,
     * including a missing file or an id outside 0 to count-1, and entries stored before the
     * failure stay.
     */
    public final boolean loadTextsById(int[] ids) {
        DataInputStream dataInputStream = null;
        try {
            int count;
            boolean[] wanted = new boolean[count = (dataInputStream = GameView.openTextStream()).readInt()];
            int length = ids.length;
            int n = 0;
            while (n < length) {
                wanted[ids[n]] = true;
                ++n;
            }
            n = 0;
            while (n < count) {
                String string = dataInputStream.readUTF();
                if (wanted[n]) {
                    this.texts[n] = new GameText(string);
                }
                ++n;
            }
            return true;
        }
        catch (Exception exception) {
            return false;
        }
        finally {
            // If the stream never opened, close throws NullPointerException, which this catch
            // swallows.
            try {
                dataInputStream.close();
            }
            catch (Exception exception) {}
        }
    }

    /**
     * Stores every string in order from index 0. A count larger than texts throws partway and
     * returns false, with the earlier entries already replaced.
     */
    public final boolean loadAllTexts() {
        DataInputStream dataInputStream = null;
        try {
            int count = (dataInputStream = GameView.openTextStream()).readInt();
            int n = 0;
            while (n < count) {
                String string = dataInputStream.readUTF();
                this.texts[n] = new GameText(string);
                ++n;
            }
            return true;
        }
        catch (Exception exception) {
            return false;
        }
        finally {
            try {
                dataInputStream.close();
            }
            catch (Exception exception) {}
        }
    }

    /**
     * The id passes through TableRegistry.lookup, so the index used in texts can differ from n.
     */
    public final GameText getText(int n) {
        return this.texts[TableRegistry.lookup(n)];
    }

    /**
     * Clears the current flags and all histories, so the next frame reports neither presses nor
     * releases. The extra arrays are zeroed but keep their size.
     */
    public final void resetInputs() {
        this.clearInputFlags();
        this.buttonHistory17 = 0;
        this.buttonHistory15 = 0;
        this.buttonHistory14 = 0;
        this.buttonHistory12 = 0;
        this.buttonHistory18 = 0;
        this.buttonHistory16 = 0;
        this.buttonHistory13 = 0;
        this.buttonHistory11 = 0;
        this.buttonHistory10 = 0;
        this.buttonHistory9 = 0;
        this.buttonHistory8 = 0;
        this.buttonHistory7 = 0;
        this.buttonHistory6 = 0;
        this.buttonHistory5 = 0;
        this.buttonHistory4 = 0;
        this.buttonHistory3 = 0;
        this.buttonHistory2 = 0;
        this.buttonHistory1 = 0;
        if (this.extraButtonStates != null) {
            int n = 0;
            while (n < this.extraButtonStates.length) {
                this.extraButtonStates[n] = 0;
                ++n;
            }
        }
    }

    /**
     * Clears only the current flags. The histories keep their bits, so a cleared button reads 2,
     * released, on the next shift.
     */
    private void clearInputFlags() {
        if (this.extraButtons != null) {
            int n = 0;
            while (n < this.extraButtons.length) {
                this.extraButtons[n] = false;
                ++n;
            }
        }
        this.button17 = false;
        this.button15 = false;
        this.button14 = false;
        this.button12 = false;
        this.button18 = false;
        this.button16 = false;
        this.button13 = false;
        this.button11 = false;
        this.button10 = false;
        this.button9 = false;
        this.button8 = false;
        this.button7 = false;
        this.button6 = false;
        this.button5 = false;
        this.button4 = false;
        this.button3 = false;
        this.button2 = false;
        this.button1 = false;
    }

    /**
     * The empty overrides mean key presses have no effect. All input comes through the pointer
     * methods.
     */
    protected final void keyPressed(int n) {
    }

    protected final void keyReleased(int n) {
    }

    /**
     * After the wait, slot 0 holds 1 from the release. Zeroing it leaves no trace of the touch for
     * the game to read.
     */
    public final void clearPointer() {
        this.waitPointerRelease();
        int n = 0;
        while (n < 4) {
            this.pointerStates[n] = 0;
            ++n;
        }
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null stops forwarding.
     */
    public final void setInputListener(TouchListener entity) {
        this.inputListener = entity;
    }

    /**
     * Waits for the pointer to lift before emptying the registry. Afterwards touches set no button
     * flags until new buttons are registered, and the extra arrays must be allocated again.
     */
    public final void clearButtons() {
        this.waitPointerRelease();
        this.buttonIds.removeAllElements();
        this.buttonRects.removeAllElements();
        this.buttonCount = 0;
        this.extraButtonCount = 0;
        GameView gameView = this;
        this.extraButtons = null;
        gameView.extraButtonStates = null;
    }

    /**
     * Appends a group of buttons and returns the index where the group starts. A first call with
     * three ids returns 0, and a following call returns 3. Ids and rectangles are paired by
     * position, so rectArray needs at least ids.length entries.
     */
    public final int registerButtons(int[] ids, Rect[] rectArray) {
        int n = this.buttonCount;
        int n2 = ids.length;
        int n3 = 0;
        while (n3 < n2) {
            if (ids[n3] >= 19) {
                ++this.extraButtonCount;
            }
            this.buttonIds.addElement(new Integer(ids[n3]));
            this.buttonRects.addElement(rectArray[n3]);
            ++n3;
        }
        this.buttonCount += n2;
        return n;
    }

    /**
     * Sizes both extra arrays from the count of ids of 19 or more registered since the last
     * clearButtons, replacing any earlier arrays and their states. Call it after all
     * registerButtons calls for the screen.
     */
    public final void allocateExtraButtons() {
        int n = this.extraButtonCount;
        Object object = this;
        this.extraButtons = new boolean[n];
        ((GameView)object).extraButtonStates = new int[n];
    }

    /**
     * Runs on the event thread. It records the press in slot 0, tells the listener, then hit-tests
     * the buttons. The game loop reads these values on its own thread.
     */
    protected final void pointerPressed(int n, int n2) {
        this.pointerStates[0] = 2;
        this.pointerX[0] = n;
        this.pointerY[0] = n2;
        if (this.inputListener != null) {
            this.inputListener.touchBegan(n, n2);
        }
        if (this.buttonCount > 0) {
            this.handleButtonTouch(n, n2);
        }
    }

    /**
     * Releasing drops all current button flags at once, so each held button reads 2 on the next
     * history shift.
     */
    protected final void pointerReleased(int n, int n2) {
        this.pointerStates[0] = 1;
        this.pointerX[0] = n;
        this.pointerY[0] = n2;
        if (this.inputListener != null) {
            this.inputListener.touchEnded(n, n2);
        }
        if (this.buttonCount > 0) {
            this.clearInputFlags();
        }
    }

    /**
     * A drag rechecks the buttons at the new point. Sliding off a button releases it, and sliding
     * onto another presses that one.
     */
    protected final void pointerDragged(int n, int n2) {
        this.pointerStates[0] = 3;
        this.pointerX[0] = n;
        this.pointerY[0] = n2;
        if (this.inputListener != null) {
            this.inputListener.touchMoved(n, n2);
        }
        if (this.buttonCount > 0) {
            this.handleButtonTouch(n, n2);
        }
    }

    /**
     * Clears the flags first, then sets the flag of every registered rectangle that contains the
     * point. Edges are inclusive, so overlapping rectangles press more than one button at once.
     * Ids 1 to 18 map to fixed flags.
     */
    private void handleButtonTouch(int n, int n2) {
        this.clearInputFlags();
        int n3 = 0;
        while (n3 < this.buttonCount) {
            Rect rect = (Rect)this.buttonRects.elementAt(n3);
            boolean bl = n >= rect.left && n <= rect.right && n2 >= rect.top && n2 <= rect.bottom;
            if (bl) {
                int buttonId = ((Integer)this.buttonIds.elementAt(n3)).intValue();
                switch (buttonId) {
                    case 1: {
                        this.button1 = true;
                        break;
                    }
                    case 2: {
                        this.button2 = true;
                        break;
                    }
                    case 3: {
                        this.button3 = true;
                        break;
                    }
                    case 4: {
                        this.button4 = true;
                        break;
                    }
                    case 5: {
                        this.button5 = true;
                        break;
                    }
                    case 6: {
                        this.button6 = true;
                        break;
                    }
                    case 7: {
                        this.button7 = true;
                        break;
                    }
                    case 8: {
                        this.button8 = true;
                        break;
                    }
                    case 9: {
                        this.button9 = true;
                        break;
                    }
                    case 10: {
                        this.button10 = true;
                        break;
                    }
                    case 11: {
                        this.button11 = true;
                        break;
                    }
                    case 12: {
                        this.button12 = true;
                        break;
                    }
                    case 13: {
                        this.button13 = true;
                        break;
                    }
                    case 14: {
                        this.button14 = true;
                        break;
                    }
                    case 15: {
                        this.button15 = true;
                        break;
                    }
                    case 16: {
                        this.button16 = true;
                        break;
                    }
                    case 17: {
                        this.button17 = true;
                        break;
                    }
                    case 18: {
                        this.button18 = true;
                        break;
                    }
                    default: {
                        // ids from 19 upward address the extra buttons
                        int extraIndex;
                        // Ids outside 1 to 18 and below 19 also land here and are ignored (id 0
                        // gives index -19). So are ids beyond the allocated array, for example id
                        // 25 when only two extras were counted.
                        if (this.extraButtons == null || (extraIndex = buttonId - 19) < 0 || extraIndex >= this.extraButtons.length) break;
                        this.extraButtons[extraIndex] = true;
                    }
                }
            }
            ++n3;
        }
    }

    /**
     * Polls every 20 ms until the release callback sets slot 0 below 2. Called from the game
     * thread, it blocks the loop for as long as the finger stays down.
     */
    public final void waitPointerRelease() {
        while (this.pointerStates[0] >= 2) {
            try {
                GameView.sleepBriefly();
            }
            catch (Exception exception) {}
        }
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Skips the call for a zero or negative length, since System.arraycopy throws
     * IndexOutOfBoundsException on a negative one.
     */
    public static void copyArray(Object object, int n, Object object2, int n2, int n3) {
        if (n3 > 0) {
            System.arraycopy(object, n, object2, n2, n3);
        }
    }

    /**
     * Returns false when interrupted. waitPointerRelease ignores the result and keeps polling.
     */
    private static boolean sleepBriefly() {
        try {
            Thread.sleep(20L);
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }

    /**
     * Reseeding makes later nextRandomInt and nextRandomDouble sequences repeat for the same seed.
     */
    public final void setRandomSeed(long l) {
        this.random.setSeed(l);
    }

    /**
     * Random.nextInt throws for a bound of 0 or less, so this returns 0 instead. For n of 6 the
     * results run from 0 to 5.
     */
    public final int nextRandomInt(int n) {
        if (n > 0) {
            return this.random.nextInt(n);
        }
        return 0;
    }

    public final double nextRandomDouble() {
        return this.random.nextDouble();
    }

    /**
     * Ignored while the canvas is hidden or before the scaled canvas exists. restoreScreen replays
     * it with the current size.
     */
    protected final void sizeChanged(int n, int n2) {
        if (this.isShown() && this.canvas != null) {
            this.canvas.onSizeChanged(n, n2);
        }
    }

    /**
     * As with the library call, Math.abs(Integer.MIN_VALUE) stays negative.
     */
    public static int absInt(int n) {
        return Math.abs(n);
    }

    public static double absDouble(double d) {
        return Math.abs(d);
    }

    public static double cosine(double d) {
        return Math.cos(d);
    }

    public static double sine(double d) {
        return Math.sin(d);
    }

    public static double squareRoot(double d) {
        return Math.sqrt(d);
    }

    /**
     * Euclidean distance between (d, d2) and (d3, d4): (0,0) to (3,4) gives 5.
     */
    public static double distance(double d, double d2, double d3, double d4) {
        d -= d3;
        d2 -= d4;
        return Math.sqrt(d * d + d2 * d2);
    }

    /**
     * Returns degrees counter-clockwise from +x with y growing downward: (0,-1) gives 90, (-1,0)
     * 180, (0,1) 270, and (1,0) gives 360 rather than 0. Flag 1 records negative x, flag 4
     * negative y, and flag 2 a swap when |x| > |y|, so the table only needs ratios up to 1. (0,0)
     * returns 0.
     */
    public static double angleOf(double d, double d2) {
        int n = 0;
        if (d < 0.0) {
            d = -d;
            n |= 1;
        }
        if (d2 < 0.0) {
            d2 = -d2;
            n |= 4;
        }
        if (d > d2) {
            double d3 = d;
            d = d2;
            d2 = d3;
            n |= 2;
        }
        if (d2 != 0.0) {
            // The ratio is at most 1 after the swap. The cast truncates, so the entry at or below
            // the exact ratio is used rather than the nearest one.
            d = atanTable[(int)(d / d2 * atanScale)];
            // Case 6 (x >= 0, y < 0, |x| > |y|) has no branch and falls through to return d. For
            // example, (2,-1) gives about 26.6, the table value for a ratio of 0.5.
            switch (n) {
                case 0: {
                    return d + 270.0;
                }
                case 1: {
                    return 270.0 - d;
                }
                case 2: {
                    return 360.0 - d;
                }
                case 3: {
                    return d + 180.0;
                }
                case 4: {
                    return 90.0 - d;
                }
                case 5: {
                    return d + 90.0;
                }
                case 7: {
                    return 180.0 - d;
                }
            }
            return d;
        }
        return 0.0;
    }

    /**
     * Unsigned shortest gap, from 0 to 180: 350 and 10 give 20, not 340.
     */
    public static double angleDifference(double d, double d2) {
        double d3;
        if ((d3 = Math.abs(GameView.normalizeAngle(d) - GameView.normalizeAngle(d2))) > 180.0) {
            return 360.0 - d3;
        }
        return d3;
    }

    /**
     * Signed shortest turn from d to d2: 350 to 10 gives +20, 10 to 350 gives -20, and 30 to 10
     * gives -20. A half turn depends on order: 180 to 0 gives -180, while 0 to 180 gives +180.
     */
    public static double signedAngleDifference(double d, double d2) {
        double d3;
        if ((d3 = GameView.normalizeAngle(d) - GameView.normalizeAngle(d2)) > 180.0) {
            return 360.0 - d3;
        }
        if (d3 < -180.0) {
            return -360.0 - d3;
        }
        return -d3;
    }

    /**
     * Java's % keeps the dividend's sign, so -30 % 360 is -30, and the correction gives 330. An
     * input of 720 gives 0.
     */
    public static double normalizeAngle(double d) {
        double d2;
        if ((d2 = d % 360.0) < 0.0) {
            d2 += 360.0;
        }
        return d2;
    }

    static {
        new GameText("fr");
        new GameText("de");
        GameView.locale = null;
        // Entries are evenly spaced ratios from 0 to 1, so entry i is the arctangent of i divided
        // by atanScale.
        atanScale = (atanTable = new double[]{0.0, 0.11212467000483774, 0.22424848122371066, 0.336370574910119,
                0.4484900923964887, 0.5606061751336225, 0.6727179647301381, 0.7848246029918882, 0.8969252319613567,
                1.0090189939570295, 1.1211050316127316, 1.233182487916931, 1.345250506251999, 1.4573082304334246,
                1.5693548047489854, 1.6813893739978545, 1.793411083529659, 1.9054190792834684, 2.017412507826719,
                2.1293905163940634, 2.241352252926147, 2.3532968661083045, 2.465223505409165, 2.5771313211191753,
                2.689019464389025, 2.8008870872679736, 2.91273334274208, 3.0245573847723186, 3.136358368332588,
                3.248135449447605, 3.35988778523068, 3.471614533921367, 3.583314854922985, 3.6949879088400106,
                3.8066328575153348, 3.918248864067376, 4.029835092927057, 4.141390709874622, 4.252914882076309,
                4.364406778120879, 4.475865568055951, 4.587290423424213, 4.698680517299441, 4.810035024322345,
                4.921353120736266, 5.032633984422658, 5.1438767949364195, 5.255080733541014, 5.366244983243421,
                5.477368728828878, 5.588451156895438, 5.699491455888316, 5.810488816134037, 5.921442429874377,
                6.032351491300095, 6.143215196584443, 6.2540327439164685, 6.364803333534088, 6.475526167756945,
                6.586200451019037, 6.696825389901103, 6.807400193162802, 6.917924071774626, 7.028396238949605,
                7.138815910174731, 7.249182303242181, 7.359494638280258, 7.469752137784098, 7.57995402664612,
                7.690099532186217, 7.800187884181699, 7.910218314896954, 8.020190059112872, 8.130102354155978,
                8.239954439927315, 8.34974555893105, 8.459474956302786, 8.569141879837645, 8.678745580018026,
                8.788285310041113, 8.89776032584608, 9.007169886141032, 9.116513252429643, 9.225789689037512,
                9.334998463138238, 9.44413884477918, 9.55321010690695, 9.662211525392596, 9.77114237905648,
                9.880001949692879, 9.98878952209426, 10.097504384075286, 10.206145826496474, 10.314713143287598,
                10.423205631470731, 10.531622591183043, 10.639963325699231, 10.748227141453665, 10.856413348062244,
                10.96452125834389, 11.072550188341765, 11.180499457344174, 11.288368387905132, 11.396156305864642,
                11.503862540368607, 11.611486423888493, 11.719027292240618, 11.826484484605151, 11.933857343544767,
                12.041145215023015, 12.148347448422333, 12.255463396561757, 12.362492415714312, 12.469433865624062,
                12.57628710952287, 12.68305151414679, 12.789726449752186, 12.896311290131495, 13.002805412628662,
                13.109208198154288, 13.215519031200417, 13.32173729985501, 13.427862395816113, 13.533893714405691,
                13.639830654583125, 13.745672618958402, 13.85141901380499, 13.957069249072369, 14.062622738398256,
                14.168078899120509, 14.273437152288704, 14.378696922675392, 14.48385763878703, 14.588918732874635,
                14.693879640944036, 14.79873980276591, 14.903498661885408, 15.00815566563153, 15.112710265126145,
                15.217161915292738, 15.321510074864795, 15.425754206393902, 15.529893776257541, 15.633928254666548,
                15.737857115672282, 15.841679837173496, 15.945395900922858, 16.049004792533196, 16.152506001483474,
                16.255899021124367, 16.359183348683647, 16.462358485271153, 16.565423935883583, 16.66837920940889,
                16.77122381863042, 16.87395728023076, 16.976579114795268, 17.07908884681535, 17.181486004691415,
                17.28377012073552, 17.385940731173804, 17.487997376148545, 17.589939599719994, 17.691766949867908,
                17.793478978492793, 17.895075241416894, 17.99655529838487, 18.097918713064203, 18.199165053045398,
                18.300293889841804, 18.401304798889225, 18.502197359545278, 18.602971155088447, 18.703625772716897,
                18.804160803547006, 18.904575842611656, 19.004870488858266, 19.105044345146545, 19.20509701824601,
                19.305028118833267, 19.404837261489, 19.50452406469475, 19.604088150829433, 19.703529146165614,
                19.802846680865542, 19.902040388976953, 20.001109908428628, 20.100054881025688, 20.198874952444736,
                20.297569772228687, 20.396138993781406, 20.49458227436211, 20.592899275079567, 20.691089660886057,
                20.789153100571102, 20.887089266755016, 20.984897835882194, 21.08257848821424, 21.180130907822818,
                21.277554782582413, 21.374849804162718, 21.472015668020973, 21.569052073394033, 21.66595872329023,
                21.76273532448107, 21.859381587492734, 21.95589722659736, 22.052281959804166, 22.148535508850365,
                22.24465759919193, 22.340647959994136, 22.436506324121964, 22.532232428130282, 22.6278260122539,
                22.723286820397426, 22.81861460012496, 22.91380910264961, 23.008870082822877, 23.103797299123837,
                23.19859051364819, 23.29324949209714, 23.387774003766136, 23.482163821533437, 23.576418721848537,
                23.670538484720456, 23.764522893705877, 23.858371735897133, 23.952084801910065, 24.04566188587172,
                24.139102785407957, 24.232407301630868, 24.32557523912611, 24.418606405940086, 24.511500613567005,
                24.604257676935813, 24.696877414397022, 24.789359647709407, 24.88170420202657, 24.973910905883407,
                25.065979591182476, 25.157910093180227, 25.24970225047316, 25.341355904983796, 25.432870901946693,
                25.524247089894185, 25.615484320642167, 25.706582449275707, 25.797541334134554, 25.888360836798665,
                25.979040822073443, 26.06958115797513, 26.159981715715862, 26.250242369688884, 26.34036299745349,
                26.430343479719976, 26.52018370033453, 26.609883546264, 26.699442907580586, 26.78886167744653,
                26.87813975209865, 26.96727703083286, 27.056273415988635, 27.145128812933354, 27.233843130046655,
                27.322416278704676, 27.410848173264267, 27.499138731047147, 27.587287872324005, 27.675295520298516,
                27.763161601091383, 27.850886043724284, 27.93846878010374, 28.025909745005013, 28.11320887605596,
                28.20036611372073, 28.28738140128359, 28.3742546848326, 28.460985913243306, 28.54757503816237,
                28.63402201399119, 28.720326797869486, 28.80648934965886, 28.89250963192635, 28.97838760992788,
                29.064123251591834, 29.149716527502452, 29.235167410883303, 29.32047587758075, 29.405641906047315,
                29.490665477325127, 29.575546575029282, 29.660285185331247, 29.744881296942225, 29.829334901096512,
                29.91364599153488, 29.997814564487904, 30.08184061865932, 30.16572415520941, 30.24946517773828,
                30.333063692269313, 30.4165197072324, 30.499833233447433, 30.583004284107563, 30.66603287476261,
                30.748919023302456, 30.831662749940428, 30.914264077196655, 30.99672302988158, 31.07903963507925,
                31.161213922130898, 31.243245922618264, 31.325135670347198, 31.40688320133104, 31.48848855377421,
                31.56995176805569, 31.651272886712622, 31.732451954423844, 31.813489017993522, 31.894384126334757,
                31.975137330453244, 32.05574868343095, 32.13621824040986, 32.21654605857564, 32.29673219714146,
                32.376776717331815, 32.45667968236627, 32.536441157443456, 32.616061209724826, 32.695539908318715,
                32.77487732426425, 32.85407353051536, 32.93312860192485, 33.01204261522849, 33.090815649029096,
                33.169447783780775, 33.24793910177306, 33.326289687115214, 33.4044996257205, 33.482569005290514,
                33.56049791529962, 33.63828644697931, 33.71593469330275, 33.793442748969234, 33.87081071038882,
                33.94803867566689, 34.02512674458891, 34.10207501860503, 34.17888360081493, 34.25555259595265,
                34.33208211037143, 34.40847225202862, 34.48472313047072, 34.56083485681834, 34.63680754375136,
                34.71264130549398, 34.788336257800026, 34.863892517938126, 34.93931020467702, 35.01458943827099,
                35.08973034044517, 35.16473303438116, 35.239597644702464, 35.314324297460146, 35.388913120118474,
                35.463364241540596, 35.53767779197438, 35.61185390303824, 35.685892707707005, 35.75979434029788,
                35.83355893645653, 35.90718663314308, 35.98067756861832, 36.0540318824299, 36.12724971539861,
                36.20033120960471, 36.27327650837431, 36.34608575626587, 36.418759099056736, 36.491296683729686,
                36.56369865845965, 36.635965172600365, 36.70809637667122, 36.78009242234414, 36.851953462430366,
                36.92367965086765, 36.99527114270715, 37.06672809410059, 37.13805066228748, 37.209239005582376,
                37.28029328336215, 37.3512136560534, 37.42200028511996, 37.49265333305034, 37.5631729633454,
                37.63355934050594, 37.70381263002047, 37.773932998353025, 37.84392061293098, 37.913775642133004,
                37.983498255277084, 38.0530886226086, 38.122546915288375, 38.191873305381, 38.26106796584309,
                38.330131070511555, 38.39906279409206, 38.467863312147564, 38.536532801086764, 38.60507143815279,
                38.6734794014119, 38.74175686974221, 38.8099040228225, 38.87792104112117, 38.94580810588516,
                39.01356539912903, 39.08119310362399, 39.14869140288717, 39.21606048117077, 39.28330052345142,
                39.35041171541959, 39.41739424346892, 39.4842482946859, 39.550974056839316, 39.61757171836996,
                39.684041468380364, 39.75038349662458, 39.81659799349801, 39.882685150027356, 39.94864515786066,
                40.01447820925725, 40.080184497077994, 40.14576421477542, 40.21121755638399, 40.27654471651051,
                40.34174589032439, 40.40682127354824, 40.47177106244834, 40.53659545382524, 40.60129464500447,
                40.66586883382722, 40.73031821864119, 40.79464299829142, 40.85884337211123, 40.922919539913266,
                40.98687170198047, 41.050700059057306, 41.11440481234092, 41.17798616347237, 41.24144431452801,
                41.3047794680108, 41.367991826841894, 41.431081594352, 41.49404897427309, 41.55689417073,
                41.6196173882321, 41.68221883166517, 41.744698706283145, 41.80705721770008, 41.86929457188209,
                41.93141097513935, 41.99340663411827, 42.05528175579355, 42.11703654746046, 42.178671216727096,
                42.240185971506705, 42.30158102001014, 42.36285657073824, 42.424012832474396, 42.48505001427719,
                42.54596832547293, 42.60676797564841, 42.667449174643686, 42.72801213254488, 42.78845705967707,
                42.84878416659725, 42.908993664087234, 42.969085763146886, 43.0290606749871, 43.08891861102303,
                43.14865978286731, 43.20828440232338, 43.26779268137876, 43.32718483219855, 43.38646106711882,
                43.445621598640194, 43.504666639421366, 43.56359640227276, 43.622411100150224, 43.681110946148785,
                43.73969615349641, 43.79816693554789, 43.85652350577872, 43.91476607777913, 43.972894865247994,
                44.03091008198704, 44.088811941894846, 44.14660065896108, 44.204276447260725, 44.26183952094839,
                44.31929009425257, 44.376628381470134, 44.43385459696067, 44.49096895514107, 44.54797167048,
                44.604862957492514, 44.661643030734744, 44.718312104798535, 44.77487039430625, 44.83131811390547,
                44.887655478263994, 44.943882702064585, 44.99999999999999}).length - 1;
    }
}
