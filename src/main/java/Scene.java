/**
 * Base for cutscenes. setState runs the old state's exit hook, then the new state's enter hook,
 * and subclasses override these and onTick. endScene puts gameplay back in state 0 and clears the
 * pending screen.
 */
abstract class Scene extends GameObject {
   int state;
   int timer;

   public Scene() {
      view.resetInputs();
   }

   public final void setState(int newState) {
      this.onStateExit();
      this.state = newState;
      this.onStateEnter();
   }

   public void onStateEnter() {
   }

   public void onTick() {
   }

   public void onStateExit() {
   }

   public static void endScene() {
      gameplay.setState(0);
      gameplay.pendingScreen = null;
      view.resetInputs();
      GameState.redraw = true;
      if (player != null) {
         player.resetAim();
      }
   }

   /**
    * Returns true only on the tick the timer reaches zero. After startTimer sets 15, the 15th call
    * returns true and later calls return false.
    */
   protected final boolean tickTimer() {
      if (this.timer <= 0) {
         return false;
      } else {
         --this.timer;
         return this.timer == 0;
      }
   }

   protected final void startTimer() {
      this.timer = 15;
      gameplay.setState(5);
   }
}
