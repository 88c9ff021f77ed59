/*
 * Runs the game on a full-screen GameCanvas. A thread started by startThread loads localized pause
 * and error messages and initializes the screen, sound, image and engine subsystems. It then loops
 * forever: it updates the engine, fires timed events that are due, and paces each frame to
 * frameDelay milliseconds. Key callbacks only set boolean flags, and once per frame
 * updateInputBits folds those flags into two-bit histories that other code reads through public
 * fields. hideNotify and showNotify pause and resume through runState and needsResume, and a pause
 * message stays up until fire is pressed and released.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Publishes itself as GameContext.canvas in the constructor, so a second instance would replace
 * that shared reference.
 */
final class GameCanvasView extends GameCanvas implements Runnable {

    
    /**
     * Maps a language code to its four fixed messages: index 0 is the pause prompt, 1 the
     * unsupported screen size text, 2 the orientation text and 3 the rotate-device hint. run fills
     * it with English and Spanish only.
     */
    private Hashtable textsByLanguage = new Hashtable();
    /**
     * Message array for the current language, chosen by loadTextsForLanguage; run reads texts[0]
     * while paused and texts[1] when displayMode is 0.
     */
    private TextString[] texts;
    
    
    /**
     * Target milliseconds per frame for the pacing wait in run; 33 gives about 30 frames per
     * second.
     */
    private static int frameDelay = 33;
    
    
    private midlet midlet;
    private GameEngine engine;
    /**
     * Counts only frames in which the engine actually updated; paused frames and displayMode 0
     * frames are not counted.
     */
    public int frameCount = 0;
    
    
    /**
     * Same instances as GameContext.screenManager and GameContext.timerQueue, set together in the
     * constructor.
     */
    private ScreenManager stateManager;
    private TimerQueue timers;
    
    /**
     * Time the last pacing wait ended; the next wait lasts until this value plus frameDelay.
     */
    private long nextFrameTime;
    /**
     * Set to 0 by stopGame, 1 by startThread and resumeGame, and 2 by pauseGame. The run loop gets
     * past its pacing wait only while this is 1.
     */
    private int runState = 0;
    private Thread gameThread = null;
    
    /**
     * Set by markPaused when the canvas is hidden. While it is true, the loop shows the pause
     * message instead of updating, until fire is pressed and released.
     */
    private boolean needsResume;
    
    
    /**
     * Language values compared through their code field; english is also the fallback whenever a
     * language has no registered messages.
     */
    public static final TextString english = new TextString("en");
    public static final TextString spanish = new TextString("es");

    static {
        new TextString("fr");
        new TextString("de");
    }

    /**
     * Current language, null until run reads the device locale; it is static so getLanguage works
     * without an instance.
     */
    protected static TextString language = null;
    
    /**
     * Loaded strings indexed by slot, with room for 182 entries. A text file that declares more
     * makes the loaders stop part way and return false. setLanguage replaces this array with
     * TextIndex.createTable.
     */
    private TextString[] textTable = new TextString[182];
    
    /**
     * Live key states, written by keyPressed and keyReleased on the event thread and sampled by
     * the game thread once per frame.
     */
    private boolean keyPrimary;
    private boolean keySecondary;
    private boolean keyFire;
    public boolean keyUp;
    public boolean keyDown;
    public boolean keyLeft;
    public boolean keyRight;
    private boolean keySoft1;
    private boolean keySoft2;
    
    
    /**
     * Two-bit key histories: bit 1 is the previous frame's state and bit 0 the current one. So 1
     * means just pressed, 3 held, 2 just released and 0 idle.
     */
    private int inputHistoryA;
    private int inputHistoryB;
    public int inputHistoryFire;
    public int inputHistoryUp;
    public int inputHistoryDown;
    public int inputHistoryLeft;
    public int inputHistoryRight;
    public int inputHistorySoft1;
    public int inputHistorySoft2;
    
    
    /**
     * Extra flags raised by the raw codes that set two directions, plus keyNum1, which has a code
     * of its own.
     */
    private boolean keyNum1;
    private boolean keyNum2;
    private boolean keyNum3;
    private boolean keyNum4;
    private boolean keyNum5;
    
    private int numHistory1;
    private int numHistory2;
    private int numHistory3;
    private int numHistory4;
    private int numHistory5;
    
    /**
     * Public two-bit histories that updateInputBits only shifts and masks; nothing in this class
     * sets their low bit.
     */
    public int dirHistoryX;
    public int dirHistoryY;
    public int dirHistoryZ;
    public int dirHistoryW;
    
    
    /**
     * bufferCounts holds one counter per entry here, and resetInputState zeroes them all.
     */
    private static final int[] bufferSizes = new int[]{4, 32, 2, 64, 256};
    private int[] bufferCounts = new int[bufferSizes.length];
    
    
    /**
     * One generator serves setRandomSeed, nextRandomInt and nextRandomDouble, so seeding it
     * repeats the same sequence across all three.
     */
    private Random random = new Random();

    /**
     * Restores the 33 ms frame period.
     */
    public static void resetFrameDelay() {
        frameDelay = 33;
    }

    /**
     * super(false) keeps game keys delivered to keyPressed and keyReleased instead of suppressing
     * them. GameContext receives the canvas, screen manager, settings and timer queue before
     * GameEngine is built, so they are already in place when its constructor runs.
     */
    public GameCanvasView(midlet midlet) {
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        GameContext.canvas = this;
        GameContext.screenManager = stateManager = new ScreenManager();
        GameContext.settings = new GameSettings();
        GameContext.timerQueue = timers = new TimerQueue();
        engine = new GameEngine();
    }
    
    /**
     * runState becomes 1 before the thread starts, so the first pacing loop in run exits instead
     * of waiting as if paused.
     */
    protected final void startThread() {
        runState = 1;
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Platform callback when the canvas leaves the screen.
     */
    protected final synchronized void hideNotify() {
        pauseGame();
    }

    /**
     * Platform callback when the canvas returns; resumeGame also wakes the pacing wait.
     */
    protected final synchronized void showNotify() {
        resumeGame();
    }

    /**
     * Guarded by runState, so a second call while already paused does nothing.
     */
    protected final synchronized void pauseGame() {
        if (runState != 2) {
            runState = 2;
            markPaused();
        }
    }
    
    /**
     * Input and screen are restored only on a real change to running, but notifyAll runs either
     * way so the loop's wait returns early. needsResume stays true, so play continues only after
     * fire dismisses the pause message.
     */
    protected final synchronized void resumeGame() {
        if (runState != 1) {
            restoreState();
            runState = 1;
        }
        notifyAll();
    }
    
    /**
     * Pauses the timer queue only if it is running, and raises needsResume so the loop takes the
     * pause branch on its next frame.
     */
    private synchronized void markPaused() {
        TimerQueue timerQueue;
        if (timers != null && (timerQueue = timers).running) {
            timerQueue.pause();
        }
        needsResume = true;
    }
    
    /**
     * Clears all key state so a key held while the canvas was hidden does not stay stuck, shows
     * the current screen again and asks for two redraw frames.
     */
    private synchronized void restoreState() {
        resetInputState();
        if (stateManager != null) {
            stateManager.show(stateManager.getCurrent());
            stateManager.redrawFrames = 2;
        }
    }

    /**
     * Returns the GameCanvas off-screen Graphics.
     */
    protected final Graphics getGraphics() {
        return super.getGraphics();
    }
    
    /**
     * Sets runState to 0 and drops the thread reference, which ends run's loop, and stops the
     * engine through its static stop.
     */
    protected final synchronized void stopGame() {
        runState = 0;
        gameThread = null;
        if (engine != null) {
            GameEngine.stop();
        }
    }
    
    /**
     * Initialization and the loop share one try block, so any exception ends the thread after
     * printing its stack trace.
     */
    public final void run() {
        // Main game loop, executed on its own thread.
        try {
            TextString[] lbws = {
                new TextString("Game Paused, press fire to continue."),
                new TextString("Screen size not supported."),
                new TextString("Screen mode not supported. Please change the screen orientation."),
                new TextString("Turn 90 degrees the device to play properly.")
            };
            TextString[] lbws1 = {
                new TextString("Jeu en pause, appuyez sur fire pour continuer."),
                new TextString("Taille de l\'écran n\'est pas pris en charge."),
                new TextString("Mode d\'écran n\'est pas pris en charge. S\'il vous plaît changer l\'orientation de l\'écran."),
                new TextString("Tournez le téléphone de 90 degrés à jouer correctement.")
            };
            TextString[] lbws2 = {
                new TextString("Juego en pausa, pulsa fuego para continuar."),
                new TextString("Tamaño de pantalla no soportado."),
                new TextString("Modo de pantalla no soportado. Cambia la orientacion."),
                new TextString("Gira el terminal para jugar correctamente.")
            };
            
            // Only English and Spanish are registered, so every other code falls back to English
            // in loadTextsForLanguage.
            textsByLanguage.put(english.code, lbws);
            textsByLanguage.put(spanish.code, lbws2);
            
            // TextIndex is initialized before setLanguage, which builds the text table through it.
            TextIndex.init();
            
            String property;
            // The first two letters of the locale, lower-cased, select the language; for example
            // es-ES gives es. With no locale property, language stays null and the English
            // messages are used.
            if ((property = System.getProperty("microedition.locale")) != null) {
                String s = property.substring(0, 2).toLowerCase();
                setLanguage(new TextString(s));
                (new TextString[1])[0] = language;
            }
            
            // Runs even after setLanguage has already done so, which makes sure texts is set in
            // the no-locale case.
            loadTextsForLanguage();
            
            // Pacing starts here. The init calls below run in this fixed order and can take longer
            // than a frame, so the first wait may only yield.
            nextFrameTime = System.currentTimeMillis();
            stateManager.init();
            SoundBank.init();
            ImageCache.init();
            engine.init();
        
            while (gameThread != null) {
                // Creates a screen whenever the manager has none; this check runs every frame.
                if (stateManager.screen == null) {
                    stateManager.createScreen();
                }
                
                // The pause branch takes priority over updates, and the pause message is shown
                // again every frame until dismissed.
                if (needsResume) {
                    stateManager.show(texts[0]);
                    
                    // Resuming needs a press followed by a release. Polling every 50 ms until fire
                    // goes up keeps that same press from reaching the game as new input.
                    if (keyFire) {
                        // Wait until fire is released before resuming
                        while (keyFire) {
                            try {
                                sleepBriefly();
                            } catch (Exception e) {
                            }
                            // Refreshes the histories while polling, because the main loop's own
                            // updateInputBits is not reached during this wait.
                            updateInputBits();
                        }
                        // Clears the histories built during polling so the first resumed frame
                        // starts from idle input.
                        resetInputState();
                        
                        TimerQueue timerQueue;
                        if (timers != null && (timerQueue = timers).running) {
                            timerQueue.resume();
                        }
                        
                        needsResume = false;
                        // Two forced redraws replace the pause message on screen.
                        stateManager.redrawFrames = 2;
                    }
                } else {
                    // displayMode 0 shows the unsupported-screen message and skips the engine
                    // update for that frame.
                    if (stateManager.displayMode == 0) {
                        stateManager.show(texts[1]);
                    } else {
                        // Redraws only while the counter is positive and counts it down once per
                        // frame, so setting it to 2 gives exactly two redraws.
                        if (stateManager.redrawFrames > 0) {
                            GameEngine.redraw();
                            stateManager.redrawFrames--;
                        }
                        engine.update();
                        
                        TimerQueue timerQueue = timers;
                        long currentTimeMillis = System.currentTimeMillis();
                        // Walks the pending list from the end so removeElementAt does not shift
                        // entries not yet visited. Each event whose time has passed fires once and
                        // is removed. With three events where only the middle one is due, index 2
                        // is kept, index 1 fires and is removed, and index 0 is still checked.
                        for (int i = timerQueue.pending.size() - 1; i >= 0; --i) {
                            TimedEvent timedEvent = (TimedEvent) timerQueue.pending.elementAt(i);
                            if (currentTimeMillis >= timedEvent.time) {
                                timerQueue.fire(timedEvent.payload);
                                timerQueue.pending.removeElementAt(i);
                            }
                        }
                        
                        frameCount++;
                    }
                }
                
                // l is what remains of the frame after the work done since nextFrameTime. For
                // example, 10 ms of work with frameDelay 33 waits 23 ms, while 40 ms of work gives
                // a negative l and only yields.
                do {
                    try {
                        long l;
                        if ((l = nextFrameTime - System.currentTimeMillis() + frameDelay) > 0L) {
                            synchronized (this) {
                                wait(l);
                            }
                        } else {
                            Thread.yield();
                        }
                    } catch (Exception e) {
                    }
                    
                    // Taken after waking, so the next frame's budget counts from here. The
                    // do-while repeats while paused, until stopGame drops the thread, with each
                    // wait bounded by frameDelay or cut short by notifyAll.
                    nextFrameTime = System.currentTimeMillis();
                } while (runState != 1 && gameThread != null);
                
                ScreenManager.tick();
                
                // Histories advance once per running frame, after the wait, so a press and release
                // that both fall within one frame leave no trace.
                updateInputBits();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
    }
    
    /**
     * Asks the MIDlet to destroy itself, passing false for the unconditional flag.
     */
    public final void destroy() {
        midlet.destroyApp(false);
    }
    
    /**
     * An empty body replaces the GameCanvas painting, so a system repaint draws nothing here.
     */
    public final synchronized void paint(Graphics graphics) {
    }
    
    public static TextString getLanguage() {
        return language;
    }
    
    /**
     * Rebuilds textTable for the new language, which discards strings loaded earlier, then picks
     * the matching message array; it always returns true.
     */
    public final boolean setLanguage(TextString language) {
        GameCanvasView.language = language;
        textTable = TextIndex.createTable(GameCanvasView.language);
        loadTextsForLanguage();
        return true;
    }
    
    /**
     * Picks messages for language, falling back to English when language is null or has no
     * registered array.
     */
    private void loadTextsForLanguage() {
        if (language == null) {
            texts = (TextString[]) textsByLanguage.get(english.code);
            return;
        }
        
        TextString[] lbws;
        if ((lbws = (TextString[]) textsByLanguage.get(language.code)) != null) {
            texts = lbws;
        } else {
            texts = (TextString[]) textsByLanguage.get(english.code);
        }
    }

    /**
     * Opens /<code>/_texts.bin for the current language. With language null, reading its code
     * throws NullPointerException, which the loaders catch and report as false.
     */
    private static DataInputStream openTextStream() {
        return new DataInputStream(ResourceLoader.open("/" + language.code + "/_texts.bin"));
    }
    
    /**
     * Reads the header count and marks the requested slots. It then reads every string in order,
     * because UTF records are sequential and cannot be skipped, and stores only the marked ones.
     * An index outside 0..count-1 throws before any string is read, so the method returns false. A
     * repeated index just marks the same slot twice.
     */
    public final boolean loadAllTextsStatus(int[] indices) {
        DataInputStream stream = null;
        try {
            int count;
            boolean[] selected = new boolean[count = (stream = openTextStream()).readInt()];
            int length = indices.length;
            
            for (int i = 0; i < length; ++i) {
                selected[indices[i]] = true;
            }
            
            for (int i = 0; i < count; ++i) {
                String s = stream.readUTF();
                if (selected[i]) {
                    textTable[i] = new TextString(s);
                }
            }
            
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads count and then count UTF strings into slots 0..count-1. If it fails part way, the
     * slots already filled stay in place and the method returns false.
     */
    public final boolean loadAllTexts() {
        DataInputStream stream = null;
        try {
            int count = (stream = openTextStream()).readInt();
            
            for (int i = 0; i < count; ++i) {
                String s = stream.readUTF();
                textTable[i] = new TextString(s);
            }
            
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * TextIndex.indexOf turns the caller's id into a slot; a slot that was never loaded yields
     * null.
     */
    public final TextString getText(int index) {
        return textTable[TextIndex.indexOf(index)];
    }
    
    /**
     * Zeroes every key flag, history and buffer counter. It runs on resume and again after the
     * pause prompt is dismissed.
     */
    public final void resetInputState() {
        int length = bufferCounts.length;
        for (int i = 0; i < length; ++i) {
            bufferCounts[i] = 0;
        }
        keyNum5 = keyNum4 = keyNum3 = keyNum2 = keyNum1 = false;
        keySoft2 = keySoft1 = false;
        keyLeft = keyDown = keyUp = keyRight = false;
        keyFire = keySecondary = keyPrimary = false;
        dirHistoryW = dirHistoryZ = dirHistoryY = dirHistoryX = 0;
        numHistory5 = numHistory4 = numHistory3 = numHistory2 = numHistory1 = 0;
        inputHistorySoft2 = inputHistorySoft1 = inputHistoryRight = inputHistoryLeft = inputHistoryDown = inputHistoryUp = inputHistoryFire = inputHistoryB = inputHistoryA = 0;
    }
    
    /**
     * Raw key codes are checked first. Codes that set two directions also raise a keyNum flag, and
     * 100 and 107 are swallowed. Any other code goes through getGameAction, where only FIRE sets
     * keyFire, and UP maps to keyLeft, RIGHT to keyDown, DOWN to keyRight and LEFT to keyUp.
     */
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
            case 112:
                keySoft2 = true;
                break;
            case -6:
            case 113:
                keySoft1 = true;
                break;
            case 98:
                keyRight = true;
                break;
            case 110:
                keyDown = true;
                keyRight = true;
                keyNum5 = true;
                break;
            case 121:
                keyDown = true;
                keyLeft = true;
                keyNum3 = true;
                break;
            case 114:
                keyUp = true;
                keyLeft = true;
                keyNum2 = true;
                break;
            case 118:
                keyUp = true;
                keyRight = true;
                keyNum4 = true;
                break;
            case 106:
                keyPrimary = true;
                break;
            case 116:
                keyLeft = true;
                break;
            case 102:
                keyUp = true;
                break;
            case 104:
                keyDown = true;
                break;
            case 117:
                keySecondary = true;
                break;
            case 109:
                keyNum1 = true;
                break;
            case 100:
                break;
            case 107:
                break;
            default:
                switch (getGameAction(keyCode)) {
                    case 8:
                        keyFire = true;
                        break;
                    case 1:
                        keyLeft = true;
                        break;
                    case 5:
                        keyDown = true;
                        break;
                    case 6:
                        keyRight = true;
                        break;
                    case 2:
                        keyUp = true;
                        break;
                }
        }
    }
    
    /**
     * Mirror of keyPressed: each flag a code sets there is cleared here, so the two switches must
     * change together.
     */
    protected final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -7:
            case 112:
                keySoft2 = false;
                break;
            case -6:
            case 113:
                keySoft1 = false;
                break;
            case 98:
                keyRight = false;
                break;
            case 110:
                keyDown = false;
                keyRight = false;
                keyNum5 = false;
                break;
            case 121:
                keyDown = false;
                keyLeft = false;
                keyNum3 = false;
                break;
            case 114:
                keyUp = false;
                keyLeft = false;
                keyNum2 = false;
                break;
            case 118:
                keyUp = false;
                keyRight = false;
                keyNum4 = false;
                break;
            case 106:
                keyPrimary = false;
                break;
            case 116:
                keyLeft = false;
                break;
            case 102:
                keyUp = false;
                break;
            case 104:
                keyDown = false;
                break;
            case 117:
                keySecondary = false;
                break;
            case 109:
                keyNum1 = false;
                break;
            case 100:
                break;
            case 107:
                break;
            default:
                switch (getGameAction(keyCode)) {
                    case 8:
                        keyFire = false;
                        break;
                    case 1:
                        keyLeft = false;
                        break;
                    case 5:
                        keyDown = false;
                        break;
                    case 6:
                        keyRight = false;
                        break;
                    case 2:
                        keyUp = false;
                        break;
                }
        }
    }

    // Each history keeps the key state of the last two frames in its low two bits.
    private void updateInputBits() {
        // Each history is shifted, gets the live flag in bit 0, then is masked to 3. A key held
        // last frame (1) and released now becomes 2 after the shift and stays 2 after the mask.
        inputHistoryA <<= 1;
        inputHistoryB <<= 1;
        inputHistoryFire <<= 1;
        inputHistoryUp <<= 1;
        inputHistoryDown <<= 1;
        inputHistoryLeft <<= 1;
        inputHistoryRight <<= 1;
        inputHistorySoft1 <<= 1;
        inputHistorySoft2 <<= 1;
        
        if (keyPrimary) inputHistoryA |= 1;
        if (keySecondary) inputHistoryB |= 1;
        if (keyFire) inputHistoryFire |= 1;
        if (keyUp) inputHistoryUp |= 1;
        if (keyDown) inputHistoryDown |= 1;
        if (keyLeft) inputHistoryLeft |= 1;
        if (keyRight) inputHistoryRight |= 1;
        if (keySoft1) inputHistorySoft1 |= 1;
        if (keySoft2) inputHistorySoft2 |= 1;
        
        inputHistoryA &= 3;
        inputHistoryB &= 3;
        inputHistoryFire &= 3;
        inputHistoryUp &= 3;
        inputHistoryDown &= 3;
        inputHistoryLeft &= 3;
        inputHistoryRight &= 3;
        inputHistorySoft1 &= 3;
        inputHistorySoft2 &= 3;
        
        // Number-key flags follow the same two-bit scheme.
        numHistory1 <<= 1;
        numHistory2 <<= 1;
        numHistory3 <<= 1;
        numHistory4 <<= 1;
        numHistory5 <<= 1;
        
        if (keyNum1) numHistory1 |= 1;
        if (keyNum2) numHistory2 |= 1;
        if (keyNum3) numHistory3 |= 1;
        if (keyNum4) numHistory4 |= 1;
        if (keyNum5) numHistory5 |= 1;
        
        numHistory1 &= 3;
        numHistory2 &= 3;
        numHistory3 &= 3;
        numHistory4 &= 3;
        numHistory5 &= 3;
        
        // No live flag feeds these, so a value set elsewhere moves up and is gone after the second
        // call: 1 becomes 2, then 0.
        dirHistoryX <<= 1;
        dirHistoryY <<= 1;
        dirHistoryZ <<= 1;
        dirHistoryW <<= 1;
        
        dirHistoryX &= 3;
        dirHistoryY &= 3;
        dirHistoryZ &= 3;
        dirHistoryW &= 3;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Skips the copy for a zero or negative length; System.arraycopy throws on a negative length
     * even for valid arrays.
     */
    public static void arrayCopy(Object source, int srcPos, Object dest, int destPos, int length) {
        if (length > 0) {
            System.arraycopy(source, srcPos, dest, destPos, length);
        }
    }
    
    /**
     * Sleeps 50 ms; an interrupt is swallowed and reported as false.
     */
    private static boolean sleepBriefly() {
        try {
            Thread.sleep(50L);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public final void setRandomSeed(long seed) {
        random.setSeed(seed);
    }
    
    /**
     * Returns 0 for a non-positive bound instead of passing it to Random.nextInt, which rejects
     * such bounds; otherwise the result lies in 0..bound-1.
     */
    public final int nextRandomInt(int bound) {
        if (bound > 0) {
            return random.nextInt(bound);
        }
        return 0;
    }
    
    /**
     * Uniform value from 0.0 up to, but not including, 1.0.
     */
    public final double nextRandomDouble() {
        return random.nextDouble();
    }
    
    public static int absInt(int value) {
        return Math.abs(value);
    }

    public static double absDouble(double value) {
        return Math.abs(value);
    }

    /**
     * Math.cos takes radians, so the argument is treated as radians.
     */
    public static double cosDeg(double angle) {
        return Math.cos(angle);
    }

    /**
     * Math.sin takes radians, so the argument is treated as radians.
     */
    public static double sinDeg(double angle) {
        return Math.sin(angle);
    }

    public static double sqrtValue(double value) {
        return Math.sqrt(value);
    }

    /**
     * Euclidean distance; for (0,0) and (3,4) it returns 5.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Reduces the point to one octant. A negative x adds 1 to quadrant, a negative y adds 4, and x
     * larger than y adds 2. Both values are made non-negative and swapped so the smaller is
     * divided by the larger, which keeps the ratio in 0..1 for angleTable. The switch then moves
     * that octant angle back onto the full circle.
     */
    public static double angleBetweenPoints(double x, double y) {
        int quadrant = 0;
        double angle;
        if (x < 0) {
            x = -x;
            quadrant++;
        }
        
        if (y < 0) {
            y = -y;
            quadrant += 4;
        }
        
        if (x > y) {
            double temp = x;
            x = y;
            y = temp;
            quadrant += 2;
        }
        
        // Only both inputs being zero reaches y == 0, because the swap always leaves the larger
        // magnitude in y; that case returns 0.
        if (y != 0) {
            // The cast truncates, so results step by the table spacing of about 0.11 degrees near
            // zero. A ratio of exactly 1 gives index angleTableScale, the last entry.
            angle = angleTable[(int) (x / y * angleTableScale)];
        }  else {
            return 0;
        }
        
        // Traced results: (0,1) gives 270, (1,1) gives 315, (-1,1) gives 225, (0,-1) gives 90 and
        // (1,0) gives 360.
        switch(quadrant) {
        case 0:
            angle += 270;
            break;
        case 1:
            angle = 270 - angle;
            break;
        case 2:
            angle = 360 - angle;
            break;
        case 3:
            angle += 180;
            break;
        case 4:
            angle = 90 - angle;
            break;
        case 5:
            angle += 90;
            break;
        case 7:
            angle = 180 - angle;
        default:
        }
        return angle;
    }

    // Arctangent in degrees for ratios from 0 to 1, evenly spaced.
    private static double[] angleTable = {
             0.0,                       0.11212467000483774,
             0.22424848122371066,       0.336370574910119,
             0.4484900923964887,        0.5606061751336225,
             0.6727179647301381,        0.7848246029918882,
             0.8969252319613567,        1.0090189939570295,
             1.1211050316127316,        1.233182487916931,
             1.345250506251999,         1.4573082304334246,
             1.5693548047489854,        1.6813893739978545,
             1.793411083529659,         1.9054190792834684,
             2.017412507826719,         2.1293905163940634,
             2.241352252926147,         2.3532968661083045,
             2.465223505409165,         2.5771313211191753,
             2.689019464389025,         2.8008870872679736,
             2.91273334274208,          3.0245573847723186,
             3.136358368332588,         3.248135449447605,
             3.35988778523068,          3.471614533921367,
             3.583314854922985,         3.6949879088400106,
             3.8066328575153348,        3.918248864067376,
             4.029835092927057,         4.141390709874622,
             4.252914882076309,         4.364406778120879,
             4.475865568055951,         4.587290423424213,
             4.698680517299441,         4.810035024322345,
             4.921353120736266,         5.032633984422658,
             5.1438767949364195,        5.255080733541014,
             5.366244983243421,         5.477368728828878,
             5.588451156895438,         5.699491455888316,
             5.810488816134037,         5.921442429874377,
             6.032351491300095,         6.143215196584443,
             6.2540327439164685,        6.364803333534088,
             6.475526167756945,         6.586200451019037,
             6.696825389901103,         6.807400193162802,
             6.917924071774626,         7.028396238949605,
             7.138815910174731,         7.249182303242181,
             7.359494638280258,         7.469752137784098,
             7.57995402664612,          7.690099532186217,
             7.800187884181699,         7.910218314896954,
             8.020190059112872,         8.130102354155978,
             8.239954439927315,         8.34974555893105,
             8.459474956302786,         8.569141879837645,
             8.678745580018026,         8.788285310041113,
             8.89776032584608,          9.007169886141032,
             9.116513252429643,         9.225789689037512,
             9.334998463138238,         9.44413884477918,
             9.55321010690695,          9.662211525392596,
             9.77114237905648,          9.880001949692879,
             9.98878952209426,          10.097504384075286,
             10.206145826496474,        10.314713143287598,
             10.423205631470731,        10.531622591183043,
             10.639963325699231,        10.748227141453665,
             10.856413348062244,        10.96452125834389,
             11.072550188341765,        11.180499457344174,
             11.288368387905132,        11.396156305864642,
             11.503862540368607,        11.611486423888493,
             11.719027292240618,        11.826484484605151,
             11.933857343544767,        12.041145215023015,
             12.148347448422333,        12.255463396561757,
             12.362492415714312,        12.469433865624062,
             12.57628710952287,         12.68305151414679,
             12.789726449752186,        12.896311290131495,
             13.002805412628662,        13.109208198154288,
             13.215519031200417,        13.32173729985501,
             13.427862395816113,        13.533893714405691,
             13.639830654583125,        13.745672618958402,
             13.85141901380499,         13.957069249072369,
             14.062622738398256,        14.168078899120509,
             14.273437152288704,        14.378696922675392,
             14.48385763878703,         14.588918732874635,
             14.693879640944036,        14.79873980276591,
             14.903498661885408,        15.00815566563153,
             15.112710265126145,        15.217161915292738,
             15.321510074864795,        15.425754206393902,
             15.529893776257541,        15.633928254666548,
             15.737857115672282,        15.841679837173496,
             15.945395900922858,        16.049004792533196,
             16.152506001483474,        16.255899021124367,
             16.359183348683647,        16.462358485271153,
             16.565423935883583,        16.66837920940889,
             16.77122381863042,         16.87395728023076,
             16.976579114795268,        17.07908884681535,
             17.181486004691415,        17.28377012073552,
             17.385940731173804,        17.487997376148545,
             17.589939599719994,        17.691766949867908,
             17.793478978492793,        17.895075241416894,
             17.99655529838487,         18.097918713064203,
             18.199165053045398,        18.300293889841804,
             18.401304798889225,        18.502197359545278,
             18.602971155088447,        18.703625772716897,
             18.804160803547006,        18.904575842611656,
             19.004870488858266,        19.105044345146545,
             19.20509701824601,         19.305028118833267,
             19.404837261489,           19.50452406469475,
             19.604088150829433,        19.703529146165614,
             19.802846680865542,        19.902040388976953,
             20.001109908428628,        20.100054881025688,
             20.198874952444736,        20.297569772228687,
             20.396138993781406,        20.49458227436211,
             20.592899275079567,        20.691089660886057,
             20.789153100571102,        20.887089266755016,
             20.984897835882194,        21.08257848821424,
             21.180130907822818,        21.277554782582413,
             21.374849804162718,        21.472015668020973,
             21.569052073394033,        21.66595872329023,
             21.76273532448107,         21.859381587492734,
             21.95589722659736,         22.052281959804166,
             22.148535508850365,        22.24465759919193,
             22.340647959994136,        22.436506324121964,
             22.532232428130282,        22.6278260122539,
             22.723286820397426,        22.81861460012496,
             22.91380910264961,         23.008870082822877,
             23.103797299123837,        23.19859051364819,
             23.29324949209714,         23.387774003766136,
             23.482163821533437,        23.576418721848537,
             23.670538484720456,        23.764522893705877,
             23.858371735897133,        23.952084801910065,
             24.04566188587172,         24.139102785407957,
             24.232407301630868,        24.32557523912611,
             24.418606405940086,        24.511500613567005,
             24.604257676935813,        24.696877414397022,
             24.789359647709407,        24.88170420202657,
             24.973910905883407,        25.065979591182476,
             25.157910093180227,        25.24970225047316,
             25.341355904983796,        25.432870901946693,
             25.524247089894185,        25.615484320642167,
             25.706582449275707,        25.797541334134554,
             25.888360836798665,        25.979040822073443,
             26.06958115797513,         26.159981715715862,
             26.250242369688884,        26.34036299745349,
             26.430343479719976,        26.52018370033453,
             26.609883546264,           26.699442907580586,
             26.78886167744653,         26.87813975209865,
             26.96727703083286,         27.056273415988635,
             27.145128812933354,        27.233843130046655,
             27.322416278704676,        27.410848173264267,
             27.499138731047147,        27.587287872324005,
             27.675295520298516,        27.763161601091383,
             27.850886043724284,        27.93846878010374,
             28.025909745005013,        28.11320887605596,
             28.20036611372073,         28.28738140128359,
             28.3742546848326,          28.460985913243306,
             28.54757503816237,         28.63402201399119,
             28.720326797869486,        28.80648934965886,
             28.89250963192635,         28.97838760992788,
             29.064123251591834,        29.149716527502452,
             29.235167410883303,        29.32047587758075,
             29.405641906047315,        29.490665477325127,
             29.575546575029282,        29.660285185331247,
             29.744881296942225,        29.829334901096512,
             29.91364599153488,         29.997814564487904,
             30.08184061865932,         30.16572415520941,
             30.24946517773828,         30.333063692269313,
             30.4165197072324,          30.499833233447433,
             30.583004284107563,        30.66603287476261,
             30.748919023302456,        30.831662749940428,
             30.914264077196655,        30.99672302988158,
             31.07903963507925,         31.161213922130898,
             31.243245922618264,        31.325135670347198,
             31.40688320133104,         31.48848855377421,
             31.56995176805569,         31.651272886712622,
             31.732451954423844,        31.813489017993522,
             31.894384126334757,        31.975137330453244,
             32.05574868343095,         32.13621824040986,
             32.21654605857564,         32.29673219714146,
             32.376776717331815,        32.45667968236627,
             32.536441157443456,        32.616061209724826,
             32.695539908318715,        32.77487732426425,
             32.85407353051536,         32.93312860192485,
             33.01204261522849,         33.090815649029096,
             33.169447783780775,        33.24793910177306,
             33.326289687115214,        33.4044996257205,
             33.482569005290514,        33.56049791529962,
             33.63828644697931,         33.71593469330275,
             33.793442748969234,        33.87081071038882,
             33.94803867566689,         34.02512674458891,
             34.10207501860503,         34.17888360081493,
             34.25555259595265,         34.33208211037143,
             34.40847225202862,         34.48472313047072,
             34.56083485681834,         34.63680754375136,
             34.71264130549398,         34.788336257800026,
             34.863892517938126,        34.93931020467702,
             35.01458943827099,         35.08973034044517,
             35.16473303438116,         35.239597644702464,
             35.314324297460146,        35.388913120118474,
             35.463364241540596,        35.53767779197438,
             35.61185390303824,         35.685892707707005,
             35.75979434029788,         35.83355893645653,
             35.90718663314308,         35.98067756861832,
             36.0540318824299,          36.12724971539861,
             36.20033120960471,         36.27327650837431,
             36.34608575626587,         36.418759099056736,
             36.491296683729686,        36.56369865845965,
             36.635965172600365,        36.70809637667122,
             36.78009242234414,         36.851953462430366,
             36.92367965086765,         36.99527114270715,
             37.06672809410059,         37.13805066228748,
             37.209239005582376,        37.28029328336215,
             37.3512136560534,          37.42200028511996,
             37.49265333305034,         37.5631729633454,
             37.63355934050594,         37.70381263002047,
             37.773932998353025,        37.84392061293098,
             37.913775642133004,        37.983498255277084,
             38.0530886226086,          38.122546915288375,
             38.191873305381,           38.26106796584309,
             38.330131070511555,        38.39906279409206,
             38.467863312147564,        38.536532801086764,
             38.60507143815279,         38.6734794014119,
             38.74175686974221,         38.8099040228225,
             38.87792104112117,         38.94580810588516,
             39.01356539912903,         39.08119310362399,
             39.14869140288717,         39.21606048117077,
             39.28330052345142,         39.35041171541959,
             39.41739424346892,         39.4842482946859,
             39.550974056839316,        39.61757171836996,
             39.684041468380364,        39.75038349662458,
             39.81659799349801,         39.882685150027356,
             39.94864515786066,         40.01447820925725,
             40.080184497077994,        40.14576421477542,
             40.21121755638399,         40.27654471651051,
             40.34174589032439,         40.40682127354824,
             40.47177106244834,         40.53659545382524,
             40.60129464500447,         40.66586883382722,
             40.73031821864119,         40.79464299829142,
             40.85884337211123,         40.922919539913266,
             40.98687170198047,         41.050700059057306,
             41.11440481234092,         41.17798616347237,
             41.24144431452801,         41.3047794680108,
             41.367991826841894,        41.431081594352,
             41.49404897427309,         41.55689417073,
             41.6196173882321,          41.68221883166517,
             41.744698706283145,        41.80705721770008,
             41.86929457188209,         41.93141097513935,
             41.99340663411827,         42.05528175579355,
             42.11703654746046,         42.178671216727096,
             42.240185971506705,        42.30158102001014,
             42.36285657073824,         42.424012832474396,
             42.48505001427719,         42.54596832547293,
             42.60676797564841,         42.667449174643686,
             42.72801213254488,         42.78845705967707,
             42.84878416659725,         42.908993664087234,
             42.969085763146886,        43.0290606749871,
             43.08891861102303,         43.14865978286731,
             43.20828440232338,         43.26779268137876,
             43.32718483219855,         43.38646106711882,
             43.445621598640194,        43.504666639421366,
             43.56359640227276,         43.622411100150224,
             43.681110946148785,        43.73969615349641,
             43.79816693554789,         43.85652350577872,
             43.91476607777913,         43.972894865247994,
             44.03091008198704,         44.088811941894846,
             44.14660065896108,         44.204276447260725,
             44.26183952094839,         44.31929009425257,
             44.376628381470134,        44.43385459696067,
             44.49096895514107,         44.54797167048,
             44.604862957492514,        44.661643030734744,
             44.718312104798535,        44.77487039430625,
             44.83131811390547,         44.887655478263994,
             44.943882702064585,        44.99999999999999
    };

    /**
     * Largest valid index, so a ratio of exactly 1 lands on the 45 degree entry rather than past
     * the end.
     */
    private static final double angleTableScale = angleTable.length - 1;

    /**
     * Smallest unsigned gap on the circle, from 0 to 180; for 350 and 10 the raw gap of 340 folds
     * to 20.
     */
    public static double angleDifference(double angle1, double angle2) {
        double abs;
        if ((abs = Math.abs(normalizeAngle(angle1) - normalizeAngle(angle2))) > 180) {
            abs = 360 - abs;
        }
        return abs;
    }

    /**
     * Shortest signed turn from angle1 to angle2. angle1 minus angle2 is wrapped into -180..180,
     * then negated. For angle1 10 and angle2 350, -340 wraps to 20 and -20 is returned; for angle1
     * 0 and angle2 90 it returns 90.
     */
    public static double signedAngleDifference(double angle1, double angle2) {
        double diff;
        if ((diff = normalizeAngle(angle1) - normalizeAngle(angle2)) > 180) {
            diff -= 360;
        } else if (diff < -180) {
            diff += 360;
        }
        return -diff;
    }

    /**
     * Java's % keeps the sign of the dividend, so negative results need the +360: -30 gives 330
     * and 720 gives 0.
     */
    public static double normalizeAngle(double angle) {
        double result;
        if ((result = angle % 360) < 0) {
            result += 360;
        }
        return result;
    }

}
