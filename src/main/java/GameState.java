/**
 * Static app reference, frame count and redraw flag, plus the abstract enter, update, draw and
 * leave methods.
 */
abstract class GameState extends GameObject {
    static GameApp app;
    static int frames = 0;
    static int timer;
    public static boolean redraw = false;
    
    public abstract void enter();
    
    public abstract void update();
    
    public abstract void draw();
    
    public abstract void leave();
}
