/*
 * Keeps two in-memory logs, newest entry first, and echoes every entry to standard output. init
 * must run once before any logging call, since it creates both buffers and wires up the
 * fatal-error form; later calls to init return at once. debug writes only to the debug log, while
 * error and fatal write the same line to both logs, so the debug log holds the full interleaved
 * history. When fatal is called with error set, it also replaces the screen with a form showing
 * the entry and both logs, and that form's Exit command is routed to the map canvas's exit
 * handling.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import ro.pa.PaginiAurii;

public final class AppLog {
	private static StringBuffer debugLog, errorLog;
	private static boolean initialized = false;
	private static final Form errorForm = new Form("Fatal Error");
	private static final StringItem errorItem = new StringItem("", "");
	private static final Command exitCommand = new Command(
			"Exit", Command.EXIT, 101);

	private AppLog() {
	}

	public static void init() {
		if (initialized)
			return;
		// Both buffers start larger than the 4096-character threshold that trimLogs checks.
		debugLog = new StringBuffer(4608);
		errorLog = new StringBuffer(4608);
		errorForm.append(errorItem);
		errorForm.addCommand(exitCommand);
		errorForm.setCommandListener(new CommandListener() {
			public final void commandAction(Command c, Displayable d) {
				MapCanvas.instance.commandAction(Commands.instance.exitCommand, d);
			}
		});
		initialized = true;
	}

	public synchronized static void debug(String debugMsg) {
		AppLog.trimLogs();
		StringBuffer buffer = new StringBuffer(512);
		buffer.append(ImageUtil.formatTimestamp(System.currentTimeMillis()));
		buffer.append(": DEBUG: ");
		buffer.append(debugMsg);
		buffer.append('\n');
		// Inserting at index 0 keeps the newest entry first, so trimming the tail always drops the
		// oldest text.
		debugLog.insert(0, buffer);
		System.out.println(buffer);
	}

	/**
	 * Once a log reaches 4096 characters it is cut back to its first 2048, which are the newest; a
	 * 4100-character log keeps characters 0 to 2047. The cut runs before the new entry is
	 * inserted, so a log can pass 4096 until the next call.
	 */
	private static void trimLogs() {
		if (debugLog.length() >= 4096)
			debugLog.delete(2048, debugLog.length());
		if (errorLog.length() >= 4096)
			errorLog.delete(2048, errorLog.length());
	}

	public synchronized static void error(String errorMsg) {
		AppLog.trimLogs();
		StringBuffer buffer = new StringBuffer(512);
		buffer.append(ImageUtil.formatTimestamp(System.currentTimeMillis()));
		buffer.append(": ERROR: ");
		buffer.append(errorMsg);
		buffer.append('\n');
		errorLog.insert(0, buffer);
		debugLog.insert(0, buffer);
		System.out.println(buffer);
	}

	public synchronized static String getErrorLog() {
		return errorLog.toString();
	}

	public synchronized static String getDebugLog() {
		return debugLog.toString();
	}

	public synchronized static void fatal(Exception e, boolean error,
										  String notes) {
		e.printStackTrace();
		StringBuffer buffer = new StringBuffer(512);
		buffer.append(ImageUtil.formatTimestamp(System.currentTimeMillis()));
		if (error)
			buffer.append(": FATAL ERROR: ");
		else
			buffer.append(": ERROR: ");
		buffer.append("EX: ");
		buffer.append(e.getClass().getName());
		buffer.append(", DESC: ");
		buffer.append(notes);
		buffer.append(", MSG: ");
		buffer.append(e.getMessage());
		buffer.append('\n');
		// As in debug and error, trimming comes after the entry is built and before it is
		// inserted.
		AppLog.trimLogs();
		errorLog.insert(0, buffer);
		debugLog.insert(0, buffer);
		System.out.println(buffer);
		if (error) {
			// The form shows the new entry first, then the error log and the debug log, and both
			// of those logs already begin with that same entry.
			errorItem.setText(buffer.toString() + Strings.getString("log.prev.error") + errorLog.toString()
					+ Strings.getString("log.prev.debug") + debugLog.toString());
			Display.getDisplay(PaginiAurii.midlet).setCurrent(errorForm);
		}
	}
}
