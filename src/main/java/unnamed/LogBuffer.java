/*
 * Collects log lines in one buffer, each ending in a newline; add and getText share one lock, and
 * the debug and info forms only add a level prefix.
 */
package unnamed;

/**
 * Text of the Log facade, newest line last.
 */
public final class LogBuffer {
  private final StringBuffer text = new StringBuffer();

  public synchronized void add(Object message) {
    text.append(message).append('\n');
  }

  public void addDebug(String message) {
    add("DEBUG: " + message);
  }

  public void addInfo(String message) {
    add("INFO: " + message);
  }

  public synchronized String getText() {
    return text.toString();
  }
}
