import javax.microedition.lcdui.Graphics;

final class PrologueScreen extends BaseScene {    
    private int state;
    
    /**
     * Resets the state machine and frame counter. The scene ends after timer (240) frames or on
     * button state 2.
     */
    public final void enter() {
        screen.loadImageSlot(3, 2130706464);
        screen.loadImageSlot(4, 2130706480);
        screen.loadImageWithFilter(1, 2130706496, panelTop, false);
        screen.loadImageWithFilter(2, 2130706512, panelTop, false);
        flash.setScript(null);

        // State 0 waits until frame 20, state 1 waits for the timer started there, and state 2
        // plays the flashes.
        state     = 0;
        registerFullScreenButton();
        frames = 0;
        timer = 240; 
        soundPool.startLoop(0, -1);
        redraw = true;
    }

    public final void update() {
        switch (state) {
            case 0:
                if (frames == 20) {
                    startText(181);    
                    redraw = true;
                    state = 1;  
                }

                break;
            
            case 1:
                if (expired()) { 
                    redraw = true;
                    state        = 2;     
                }

                break;

            case 2:
                // A flash starts on frames 120 and 170.
                switch (frames) {
                    case 120:
                    case 170:
                        flash.start();
                        break;

                    default:
                        break;
                                                
                }
                break;
        }

        // Checked every frame in every state, so the exit condition applies even before the states
        // finish.
        if ((view.buttonHistory3 == 2) || (frames >= timer)) {
            openScreenWithFlash(3);
        }
    }

    /**
     * Drawing happens here and depends on the state. Each branch draws only while redraw is
     * set.
     */
    public final void draw() {
        switch (state) {
            case 0:
                if (redraw) {
                    clearScreen();                 
                }
                break;
                   
            case 1:
                if (redraw) {
                    drawTextBox();                
                }
                break;

            case 2:
                if (!redraw) return;
                
                // Outside a flash the screen is cleared instead of drawing the two panels.
                if (flash.brightness > 0) {
                    screen.drawImageAnchored(1, 0, 0, Graphics.TOP | Graphics.LEFT);
                    screen.drawImageAnchored(2, 0, screen.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    clearScreen();
                }
                break;
        }
    } 

    public final void leave() {
        screen.freeImageSlot(1);
        screen.freeImageSlot(2);    
    }
}
