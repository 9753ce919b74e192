/*
 * Declares lifecycle callbacks, resize, a finished query and a Controller listener setter.
 */
package unnamed;

public interface ModeHandler {
   void start();

   void stop();

   void resize(int width, int height, boolean flag);

   boolean isFinished();

    void pause();

    void resume();

    void setListener(Controller listener);
}
