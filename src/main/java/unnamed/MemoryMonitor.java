/*
 * Draws a byte count taken from its Model as a small label in the top-right corner, and tracks a
 * pending redraw and a hide time for a Controller. setSource registers the monitor with its model;
 * requestRefresh invalidates the listener at most once until clearPending resets the flag;
 * scheduleHide records the current time and queues a HideTimerTask for three seconds later. The
 * static accessors expose lastTime, the listener and the pending flag to other classes.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MemoryMonitor {
    private Model source;
    /**
     * Count that was last turned into text; the label is rebuilt only when the model's count
     * differs from it.
     */
    private int lastBytes;
    private String text = "0kB";
    private boolean scheduled;
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Controller listener;
    private final Timer timer = new Timer();
    private long lastTime;

    public final void setSource(Model source) {
        this.source = source;
        this.source.setMonitor(this);
    }

    public final void setListener(Controller listener) {
        this.listener = listener;
    }

    public final boolean isScheduled() {
        return this.scheduled;
    }

    public final void paint(Graphics graphics, int width, int height) {
        if (this.lastBytes != this.source.getByteCount()) {
            int bytes = this.source.getByteCount();
            String label;
            // For example 512 gives "512 B", 5000 gives "4 kB" by integer division, and 2500000
            // gives "2.38 MB".
            if (bytes < 1024) {
                label = bytes + " B";
            } else if (bytes < 1048576) {
                label = bytes / 1024 + " kB";
            } else {
                String raw = Float.toString((float) bytes / (float) (1024 * 1024));
                int dot = raw.indexOf(".");
                // Keeps at most two decimals by cutting, not rounding; "1.5" has fewer digits
                // after the dot and is used whole.
                String formatted = dot >= 0 && raw.length() >= dot + 1 + 2
                        ? raw.substring(0, dot + 1 + 2) : raw;
                label = formatted + " MB";
            }

            this.text = label;
            this.lastBytes = this.source.getByteCount();
        }

        graphics.setClip(0, 0, width, height);
        int stringWidth = font.stringWidth(this.text);
        // -1 paints an opaque white box behind the text and -16777216 paints the text in black;
        // the box is two pixels wider than the text.
        graphics.setColor(-1);
        graphics.fillRect(width - stringWidth - 2, 0, stringWidth + 2, font.getHeight());
        graphics.setFont(font);
        graphics.setColor(-16777216);
        graphics.drawString(this.text, width, 0, Graphics.TOP | Graphics.RIGHT);
    }

    public final void requestRefresh() {
        // The flag blocks repeated invalidations until clearPending clears it.
        if (!this.scheduled) {
            this.scheduled = true;
            if (this.listener != null) {
                this.listener.invalidate();
            }
        }
    }

    public final void cancel() {
        // Resets the hide time to zero and asks the listener for a redraw.
        this.lastTime = 0L;
        if (this.listener != null) {
            this.listener.invalidate();
        }
    }

    public final void scheduleHide() {
        if (this.listener == null) {
            return;
        }
        this.lastTime = System.currentTimeMillis();
        // Each call queues a new task on the one shared Timer; tasks queued earlier are not
        // cancelled.
        this.timer.schedule(
                new HideTimerTask(this),
                3000L
        );
    }

    public static long getLastTime(MemoryMonitor monitor) {
        return monitor.lastTime;
    }

    public static boolean clearPending(MemoryMonitor monitor) {
        // Always returns false after clearing the flag.
        monitor.scheduled = false;
        return false;
    }

    public static Controller getListener(MemoryMonitor monitor) {
        return monitor.listener;
    }
}
