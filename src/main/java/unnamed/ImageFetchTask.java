/*
 * Decodes received bytes into an Image and passes it to the coordinator's applyImage under this
 * task's name; any decode failure is dropped silently. Priority is fixed at 3 and reset does
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageFetchTask implements ByteReceiver, Task {
   private final SourceCoordinator owner;
   private final String name;

    public ImageFetchTask(SourceCoordinator coordinator, String name) {
      this.owner = coordinator;
      this.name = name;
   }

   public final int getPriority() {
      return 3;
   }

   public final String getName() {
      return this.name;
   }

   public final void reset() {
   }

   public final void receive(byte[] data) {
     try {
         Image image = Image.createImage(data, 0, data.length);
         owner.applyImage(this.name, image);
      } catch (Exception e) {
          //ignore
      }

   }
}
