/*
 * Application entry point that ties the platform lifecycle of start, pause and destroy to a
 * GameView.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class midlet extends MIDlet {
    private Display display;
    private GameView view;

    @Override
    public void startApp() {
        // The first start finds no current screen, so it creates, shows and starts the view. Later
        // calls after a pause resume the view if it is still current.
        this.display = Display.getDisplay(this);
        Displayable current;
        if ((current = this.display.getCurrent()) == null) {
            this.view = new GameView(this);
            this.display.setCurrent(this.view);
            this.view.startGame();
            return;
        }
        if (current == this.view) {
            this.view.resumeGame();
        }
    }

    @Override
    public void pauseApp() {
        // view is still null if the app is paused before its first start.
        if (this.view != null) {
            this.view.pauseGame();
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        if (this.view != null) {
            this.view.stopGame();
        }
        // notifyDestroyed runs even without a view, telling the platform the app has finished.
        notifyDestroyed();
    }
}
