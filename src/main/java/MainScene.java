import javax.microedition.lcdui.Graphics;

final class MainScene extends BaseScene {    
    private int state;
    
    /**
     * Resets the state machine and frame counter. The scene ends after timer (240) frames or on
     * button state 2.
     */
    public final void enter() {
        canvas.loadSprite(3, 2130706464);
        canvas.loadSprite(4, 2130706480);
        canvas.setBackgroundFromFile(1, 2130706496, menuPanelId, false);
        canvas.setBackgroundFromFile(2, 2130706512, menuPanelId, false);
        carousel.setListener(null);

        // State 0 waits until frame 20, state 1 waits for the timer started there, and state 2
        // polls the carousel.
        state     = 0;
        loadLayers();
        frames = 0;
        timer = 240; 
        soundPlayer.play(0, -1);
        needsRepaint = true;
    }

    public final void update() {
        switch (state) {
            case 0:
                if (frames == 20) {
                    startTimer(181);    
                    needsRepaint = true;
                    state = 1;  
                }

                break;
            
            case 1:
                if (expired()) { 
                    needsRepaint = true;
                    state        = 2;     
                }

                break;

            case 2:
                // Touch events are polled only on frames 120 and 170.
                switch (frames) {
                    case 120:
                    case 170:
                        carousel.processTouchEvents();
                        break;

                    default:
                        break;
                                                
                }
                break;
        }

        // Checked every frame in every state, so the exit condition applies even before the states
        // finish.
        if ((input.buttonState == 2) || (frames >= timer)) {
            show(3);
        }
    }

    public final void draw() {
        canvas.clearSprite(1);
        canvas.clearSprite(2);    
    }

    /**
     * Drawing happens here and depends on the state. Each branch draws only while needsRepaint is
     * set.
     */
    public final void exit() {
        switch (state) {
            case 0:
                if (needsRepaint) {
                    clearScreen();                 
                }
                break;
                   
            case 1:
                if (needsRepaint) {
                    showPending();                
                }
                break;

            case 2:
                if (!needsRepaint) return;
                
                // With no carousel items the screen is cleared instead of drawing the two panels.
                if (carousel.itemCount > 0) {
                    canvas.drawRotatedSprite(1, 0, 0, Graphics.TOP | Graphics.LEFT);
                    canvas.drawRotatedSprite(2, 0, canvas.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    clearScreen();
                }
                break;
        }
    } 
}
