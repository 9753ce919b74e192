package unnamed;

/**
 * Static facade over one shared LogBuffer. Each level is written only when its flag is set, and
 * all flags start false.
 */
public final class Log {
  private static LogBuffer buffer = new LogBuffer();
  // Logging levels, all disabled by default
  private static boolean traceEnabled;
  private static boolean debugEnabled;
  private static boolean infoEnabled;
  private static boolean errorEnabled;
  
  private Log() {} // This class has only static methods

  public static void trace(String message) {
    if(traceEnabled)
      buffer.add(message);
  }

  public static void debug(String message) {
    if(debugEnabled)
      buffer.addDebug(message);
  }

  public static void info(String message) {
    if(infoEnabled)
      buffer.addInfo(message);
  }

  /**
   * @return log messages as text, to display it
   */
  public static String getLog() {
    // Returns the buffered text whichever levels are enabled.
    return buffer.getText();
  }

  /**
   * Log exceptions.
   */
  public static void logException(Exception e) {
    if(errorEnabled)
      buffer.add(e);
  }

} // class Log
