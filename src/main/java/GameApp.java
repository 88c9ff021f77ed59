/**
 * Runs the game. init sets the screen scale, fonts and room and vampire sizes, restores the saved
 * volume and scores, sets up the sound pool, then enters the first screen. Each update counts a
 * frame, advances the flash, updates the current screen and draws it. release writes the volume
 * and scores back in the order init reads them. Screens are switched by index into a fixed array,
 * and init must run before update, since currentScreen stays null until setScreen is called.
 */
final class GameApp extends GameObject {

    private static GameText configStore = new GameText("VAMPY_CFG");
    /**
     * setScreen ids index this array in this order, so id 0 is SetupScreen.
     */
    private BaseScene[] screens = new BaseScene[] {
        new SetupScreen(), new SplashScreen(), new PrologueScreen(),
        new IntroScreen(), new MainMenu(), new OptionsScreen(),
        new HighScoreScreen(), new Controls(), new NameEntryScreen()
    };
    private int screenIndex = -1;
    private BaseScene currentScreen;

    public GameApp() {
        GameState.app = this;
    }

    public final void init() {
        // The same 27/40 scale is given as a double, as a fraction and to both axes, so these must
        // change together.
        screen.scaleFactor = 0.675;
        screen.scaleNum = 27;
        screen.scaleDen = 40;
        screen.setHorizontalScale( 27, 40 );
        screen.setVerticalScale( 27, 40 );
        GameView.useSlowFrames();

        view.setRandomSeed(GameView.currentTimeMillis());
        
        fonts = new TextStyle[] {
            new TextStyle(screen.scaleX(35),new ShadowText(0xFFF6D8C7,0xFF201010,screen.scaleX(2))),
            new TextStyle(screen.scaleX(35),new ShadowText(0xFFC01010,0xFFA68857,screen.scaleX(2))),
            new TextStyle(screen.scaleX(35),new ShadowText(0xFF301010,0xFFA68857,screen.scaleX(2))),
            new TextStyle(screen.scaleX(15),new ShadowText(screen.scaleX(2))),
            new TextStyle(screen.scaleX(15),new ShadowText(0xFF301010,0xFFA68857,screen.scaleX(2))),
            new TextStyle(screen.scaleX(25),new OutlinedTextPainter(0xFFFEB0E3,0xFF100800,screen.scaleX(2))),
            new TextStyle(screen.scaleX(25),new OutlinedTextPainter(0xFFC0F1FF,0xFF001010,screen.scaleX(2))),
            new TextStyle(screen.scaleX(25),new OutlinedTextPainter(0xFF62B1EE,0xFF000810,screen.scaleX(2))),
            new TextStyle(screen.scaleX(25),new OutlinedTextPainter(0xFFF46EAD,0xFF100008,screen.scaleX(2))),       
            new TextStyle(screen.scaleX(25),new OutlinedTextPainter(0xFFECE168,0xFF101000,screen.scaleX(2))),
            new TextStyle(screen.scaleX(25),new OutlinedTextPainter(0xFFCF84FA,0xFF080010,screen.scaleX(2))),
            new TextStyle(screen.scaleX(25),new OutlinedTextPainter(0xFF7AE16F,0xFF001000,screen.scaleX(2))),
            new TextStyle(screen.scaleX(25),new OutlinedTextPainter(0xFFFF0000,0xFF100000,screen.scaleX(2))),
        };
        // With an exactWidth of 240, this gives (120 - 30) / 0.675, about 133.3.
        Vampire.nearX = (screen.exactWidth*0.5 - 30)/screen.scaleFactor;
        Vampire.nearY = (screen.exactHeight*0.5 - 30)/screen.scaleFactor;
        // With a canvasWidth of 240, 240 / 0.675 is about 355.6, and adding 1 truncates to 356
        // cells.
        Room.cellsX = (int)(screen.canvasWidth/screen.scaleFactor + 1 - Double.MIN_VALUE);
        Room.cellsY = (int)(screen.canvasHeight/screen.scaleFactor + 1 - Double.MIN_VALUE);
        Room.halfCellsX = Room.cellsX/2.0;
        Room.halfCellsY = Room.cellsY/2.0;
        BaseScene.spriteSet = new Rect[]{ new Rect(0,0,screen.canvasWidth,screen.canvasHeight)};
        // The volume int is read before the scores, the same order release writes them; if the
        // store does not open, the volume defaults to 60.
        if(store.open(configStore , 0)) {
            int volume = store.readInt();
            HighScoreScreen.loadScores();
            store.close();
            soundPool.setVolume(volume);
        } else {
            soundPool.setVolume(60);
        }
        SoundPlayerPool poolRef = GameState.soundPool;
        int [] trackIds = new int[] { 2130706432, 2130706496, 2130706544, 2130706560, 2130706576, 2130706688, 2130706704, 2130706720, 2130706944, 2130706960, 2130706976, 2130706992, 2130707008, 2130707024, 2130707040, 2130707056, 2130707072, 2130707088, 2130707200, 2130707216, 2130707232, 2130707248, 2130707250, 2130707253, 2130707264, 2130707280, 2130707282, 2130707284, 2130707286, 2130707584, 2130707600};
       // prioritizeByRank becomes true only when the property is "true", in any letter case; if
       // the property is absent, the field keeps its value.
       String prop = System.getProperty("supports.mixing");
       if(prop != null) {
           poolRef.prioritizeByRank = prop.toLowerCase().equals("true");
       }

       poolRef.trackIds = trackIds;
       poolRef.trackCount = SoundCatalog.sounds.size();
       // The play history and player list are cleared only when the catalog size equals the 31
       // track ids.
       if(poolRef.trackCount == poolRef.trackIds.length) {
           poolRef.playHistory.removeAllElements();
           poolRef.players.removeAllElements();
       }
       if(!poolRef.prioritizeByRank) {
           // Priorities and durations hold 31 entries each, one per track id in the same order.
           SoundPlayerPool.priorities = new int[] { 10, 10, 10, 10, 10, 10, 10, 4, 20, 10, 20, 10, 50, 10, 50, 50, 5, 30, 30, 20 ,10, 10, 10, 50, 10, 20, 20,20,20,15,15};
           SoundPlayerPool.trackDurations = new long[] { 33619L, 6739L, 3996L, 10083L, 20480L, 21394L, 46602L, 6426L, 366L, 1236L, 543L, 626L, 493L, 476L, 147L, 591L, 383L, 434L, 491L, 1277L, 1831L, 1177L, 347L, 450L, 1906L, 2923L, 2449L, 440L, 3569L, 962L, 1275L };
       }
       House.init();
       this.setScreen(0);
    }

    public final void update() {
        ++GameState.frames;
        // The flag is ORed in, so a pending redraw request is not lost when the flash reports no
        // change.
        GameState.redraw |= flash.advance();
        this.currentScreen.update();
        this.draw();
    }

    private void draw() {
        screen.beginDrawing();

        // A brightness of -1 replaces the scene with a full-canvas fill; the clip is reset first
        // so the fill covers the whole canvas.
        if (flash.brightness == -1) {
            screen.setColor(-1);
            screen.resetClip();
            screen.fillRect(0, 0, screen.canvasWidth, screen.canvasHeight);
        } else {
            this.currentScreen.draw();
        }
     
        // Cleared after every frame, so requestRedraw or the flash must set it again.
        GameState.redraw = false;
    }

    public static void release() {
        if (store.open(configStore, 1)) {
            store.writeInt(soundPool.volume);
            HighScoreScreen.saveScores();
            store.close();
        }
        if (soundPool != null) {
            soundPool.clear();
        }
        
    }

    public final void setScreen(int sceneId) {
        this.screenIndex = sceneId;
        this.currentScreen = this.screens[this.screenIndex];
        this.currentScreen.enter();
        // Inputs are reset after the new screen's enter has run.
        view.resetInputs();
    }

    public final void hide() {
        BaseScene.widgets.removeAllElements();
        this.currentScreen.leave();
    }

    public static void requestRedraw() {
        GameState.redraw = true;
    }
}
