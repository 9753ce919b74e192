/*
 * A singleton that hands requests to the UI event thread through callSerially. While a request is
 * pending, any later request is dropped, command and argument alike, until run clears the flag.
 */
package unnamed;

import javax.microedition.lcdui.Display;

import ro.pa.PaginiAurii;

public final class RequestDispatcher implements Runnable {
	private static final RequestDispatcher instance = new RequestDispatcher();

	private int command;
	private String argument;
	private volatile boolean pending;

	private RequestDispatcher() {
	}

	public static RequestDispatcher getInstance() {
		return instance;
	}

	public final void request(int command, String argument) {
		// The pending check also happens here so that a waiting request's argument is not
		// overwritten before run reads it.
		if (!pending)
			this.argument = argument;
		post(command);
	}

	private void post(int command) {
		if (pending)
			return;
		this.command = command;
		pending = true;
		Display.getDisplay(PaginiAurii.midlet).callSerially(this);
	}

	public final void run() {
		// Only command 1 is handled: the argument goes to the downloader. Any other value just
		// clears pending.
		switch (command) {
			case 1: {
				MapCanvas.instance.downloader.enqueue(argument);
				break;
			}
		}
		pending = false;
	}
}
