package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;

/**
 * DownloadThread. Downloads and uploads web resources and manages a queue of download requests.
 */
public final class DownloadThread extends Thread {
  
  /**
   * Set by shutdown; the run loop exits after it finishes the current item.
   */
  public boolean stopped;

  /**
   * Current item that is being downloaded.
   */
  public Object current;
  
  /**
   * This object listens for successful and failed download events.
   */
  public static MapCanvas listener;
  
  /**
   * Cookies as "host key=value", one per element.
   */
  private static Vector cookies = new Vector();
  
  /**
   * Running totals across all downloads, updated in fetch.
   */
  public static int bytesRead, bytesSent, requestCount;
  
  /**
   * Whether the thread is busy downloading something.
   */
  public boolean busy;
  
  /**
   * Parent of this thread (for repainting only).
   */
  public static Canvas canvas;

  /**
   * Items can be strings ("http://some.where/somefile.gif") or FormRequest objects.
   */
  public ObjectQueue queue = new ObjectQueue();
  
  public DownloadThread() {
    // No additional initialization of the newly created instance is needed.
  }
  
  /**
   * Starts the item downloading thread.
   */
  public final void run() {
    // Worker loop: waits while the queue is empty, then takes one item at a time.
    try {
      for (;!stopped;) {
        Object item = null;
        // Wait for item posted into the stack
        synchronized(this) {
            // shutdown clears the queue before notifying, so poll can return null after the wait;
            // the loop then re-checks stopped.
            if (queue.isEmpty() && !stopped) {
              try {
                wait();
              } catch (InterruptedException ie) {
              }
            }
            // Get what is in the stack
            item = queue.poll();
            // May have been cleared on shutdown
            if (item != null) {
              // enqueue compares new URLs against current to skip the one in progress.
              current = item;
            } else {
              current = null;
            }
        }
        if (item != null) {
          // Separate try-catch so that a failed download does not stop the thread
          try {
            downloadItem(item);
          } catch (Exception e) {
            AppLog.fatal(e, false, "Exception while downloading");
          }
          current = null; // Mark it free to download items from the queue
        }
      }
    } catch (Exception e) {
      AppLog.fatal(e, true, "Exception while downloading");
      current = null;
    }
  }
  
  /**
   * Download item from the download queue.
   * @param item either http requests or url strings from queue
   */
  private void downloadItem(Object item) {
    // A URL may hold several addresses joined by '|'. Each is fetched in turn, and the results go
    // out together as one array, with slot i for part i.
    String url = null;
    byte[][] parts = null;
    boolean interrupt = false;
    int i = 0;
    try {
      if (item instanceof FormRequest) {
        url = ((FormRequest)item).getUrl();
      } else if (item instanceof String) {
        url = (String)item;
      }
      if (url == null) {
          AppLog.debug("URL is null, not downloading anything.");
          return;
      }
      String[] splitUrl = ImageUtil.split(url, '|');
      parts = new byte[splitUrl.length][];
      // From here on a failure counts as mid-batch; the flag is cleared once every part has been
      // fetched.
      interrupt = true;
      for (i = 0; i < splitUrl.length; i++) {
        if (splitUrl[i].length() == 0) {
          throw new Exception("Empty URL");
        }
        if (!busy) {
          busy = true;
          if (canvas != null) {
            canvas.repaint();
          }
        }
        // Fetch (download) it
        if (item instanceof FormRequest) {
          parts[i] = fetch(item);
        } else {
          parts[i] = fetch(splitUrl[i]);
        }
      }
      interrupt = false;
      busy = false;
      if (canvas != null) {
        canvas.repaint();
      }
      // Notify listener
      if (item instanceof FormRequest) {
        ((FormRequest)item).deliver(parts);
      } else if (listener != null) {
        listener.notifyDownloaded(url, parts);
      }
    } catch (Exception e) {
      // Network error
      busy = false;
      if (canvas != null) {
        canvas.repaint();
      }
      AppLog.fatal(e, false, "Error downloading");
      // If at least one part arrived, the partial array is delivered with the later slots left
      // null, instead of reporting an error.
      if (interrupt && i != 0 && parts != null) {
        // Deliver what was downloaded so far
        if (item instanceof FormRequest) {
          ((FormRequest)item).deliver(parts);
        } else if (listener != null) {
          listener.notifyDownloaded(url, parts);
        }
      } else {
        // Notify listener
        if (item instanceof FormRequest) {
          ((FormRequest)item).onError();
        } else if (listener != null) {
          listener.notifyNetworkError(url);
        }
      }
    }
    if (canvas != null) {
      canvas.repaint();
    }
  }
  
  /**
   * Downloads contents of a Web resource.
   *
   * @param o either a string (the URL of page) or request (FormRequest) object to be uploaded with the given parameters, i.e. files and fields.
   * @return downloaded contents as array of bytes.
   * @throws Exception in case of network error issues.
   */
  private static byte[] fetch(Object o) throws Exception {
    // One HTTP round trip. Streams and the connection are always closed in finally, whatever the
    // outcome.
    HttpConnection con = null;
    InputStream in = null;
    OutputStream out = null;
    byte[] buf = null;
    String url;
    if (o instanceof String) {
        url = (String)o;
        AppLog.debug("Downloading " + url + Settings.connectionParams);
    } else {
        url = ((FormRequest)o).url;
        AppLog.debug("Uploading " + url + Settings.connectionParams);
    }
    try {
      // '|' separates addresses in queue items, so a literal '|' is written as '$' and only
      // restored here.
      con = (HttpConnection) Connector.open(ImageUtil.replace(url, "$", "|") + Settings.connectionParams);
      //
      // Headers
      //
      con.setRequestMethod(o instanceof FormRequest ? ((FormRequest)o).method : HttpConnection.GET);

      // The same fixed client headers are sent on every request.
      con.setRequestProperty("User-Agent", "Nokia6600/1.0 (4.09.1) SymbianOS/7.0s Series60/2.0 Profile/MIDP-2.0 Configuration/CLDC-1.0");
      con.setRequestProperty("Profile", "nds.nokia.com/uaprof/N6600r100.xml");
      con.setRequestProperty("X-WAP-Profile", "nds.nokia.com/uaprof/N6600r100.xml");

      // These two hosts get a fixed Referer header.
      if (url.startsWith("http://tubejp.co.uk")) {
          con.setRequestProperty("Referer", "http://tubejp.co.uk");
      } else if (url.startsWith("http://flof.com.ar")) {
          con.setRequestProperty("Referer", "http://flof.com.ar/bin/map/");
      }
      con.setRequestProperty("Cache-Control", "No-Transform");

      byte[] data = null;

      if (o instanceof FormRequest) {
        FormRequest request = (FormRequest)o;
        con.setRequestProperty("Content-Type", request.getContentType());

        buf = request.getBody();
        // getContentType and getBody share the request's lazily created boundary, so the header
        // and body agree.
        con.setRequestProperty("Content-Length", Integer.toString(buf.length));
        
        if (request.useCookies) {
          applyCookies(con, url);
        }
      }
      //
      // End of headers
      //

      requestCount++;

      if (o instanceof FormRequest) {
        out = con.openOutputStream();
        out.write(buf);
        out.flush();
        AppLog.debug("Uploaded " + buf.length + " bytes");
        bytesSent += buf.length;
      } else {
        // Request is not issued until stream is opened. Let's open it right now.
        out = con.openOutputStream();
        out.flush();
      }
      
      // Any status of 400 or more fails the whole fetch.
      if (con.getResponseCode() >= 400) {
        throw new Exception("Not Found (error code " + con.getResponseCode() + ")");
      }
  
      // Cookies are stored only after a status below 400.
      if (o instanceof FormRequest && ((FormRequest)o).useCookies) {
        storeCookies(con);
      }

      in = con.openInputStream();
      
      // getLength gives -1 when the server sends no length, and that case reads to end of stream.
      int totalRead = (int)con.getLength();
      if (totalRead <= 0) {
        // Length unknown: read byte by byte
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        int b;
        totalRead = 0;
        while ((b = in.read()) != -1) {
          received.write(b);
          totalRead++;
        }
        bytesRead += totalRead;
        data = received.toByteArray();
        received.close();
      } else {
        // Length known in advance
        int totalReadCumulative = 0; // Bytes read so far; totalRead holds the length
        int n = 0;
        data = new byte[totalRead];
        // Stops at the full length or at end of stream. On an early end, the rest of data stays
        // zero and is still returned.
        while (totalReadCumulative != totalRead && n != -1) {
          n = in.read(data, totalReadCumulative, totalRead - totalReadCumulative);
          if (n > 0) {
            totalReadCumulative += n;
          }
        }
        bytesRead += totalReadCumulative;
      }

      AppLog.debug("Downloaded " + totalRead + " bytes");
      return data;
    }
    finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ioe) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioe) {
        }
      }
      if (con != null) {
        try {
          con.close();
        } catch (IOException ioe) {
        }
      }
    }
  }

  /**
   * Add HTTP headers with the cookies for the domain.
   */
  private static void applyCookies(Object con, String url) throws Exception {
    // Sends every stored cookie whose host is the request host or a parent domain of it, joined as
    // "a=1; b=2; " with the trailing separator kept.
    String host = ImageUtil.getDomain(url);
    StringBuffer buf = new StringBuffer();
    boolean found = false;
    int size = cookies.size();
    for (int i = 0; i < size; i++) {
      String domCookies = (String)cookies.elementAt(i); // host, a space, then the cookie
      int sep = domCookies.indexOf(' ');
      String cookieHost = domCookies.substring(0, sep);
      if (host.equals(cookieHost) || host.endsWith('.' + cookieHost)) {
        found = true;
        buf.append(domCookies.substring(sep + 1));
        buf.append("; ");
      }
    }
    if (!found) {
      // No such record found, nothing to apply
      return;
    }
    String hdrFieldValue = buf.toString();
    if (con instanceof HttpConnection) {
      ((HttpConnection)con).setRequestProperty("Cookie", hdrFieldValue);
    }
  }
  
  /**
   * Walks header fields by index until the key is null. Each Set-Cookie is kept as "host
   * name=value" with its attributes dropped, and replaces a stored cookie of the same host and
   * name.
   */
  private static void storeCookies(HttpConnection con) throws Exception {
    String host = con.getHost();
    if (host == null) {
      return;
    }
    int i = 0;
    for (; ;) {
      String key = con.getHeaderFieldKey(i);
      if (key == null) {
        break;
      }
      String value = con.getHeaderField(i);
      if (key.toLowerCase().equals("set-cookie")) {
        // Keep only the name=value part
        int semi = value.indexOf(';');
        if (semi >= 0) {
          value = value.substring(0, semi);
        }
        String cookie = host.toLowerCase() + ' ' + value;
        String name = cookie.substring(0, cookie.indexOf('=') + 1);
        for (int j = cookies.size() - 1; j >= 0; j--) {
          if (name.length() > 0 && ((String)cookies.elementAt(j)).startsWith(name)) {
            cookies.removeElementAt(j);
          }
        }
        cookies.addElement(cookie);
      }
      i++;
    }
  }
  
  /**
   * Clears the queue and stops the thread.
   */
  public final synchronized void shutdown() {
    // Clearing before notify makes the woken thread poll null and then leave on stopped.
    clearQueue();
    stopped = true;
    notify();
  }
  
  /**
   * Clear/reset ObjectQueue. 
   */
  private synchronized void clearQueue() {
    queue.clear();
  }
  
  /**
   * Enqueue given string, which is going to be downloaded. Notifies the downloading thread on enqueueing.
   * 
   * @param item url which is going to be fetched
   */
  public final synchronized void enqueue(String item) {
    // Don't add the same URL for the second time while it's being downloaded
    if (!item.equals(current)) {
      // Only the in-progress URL is checked; copies already waiting in the queue are still added.
      AppLog.debug ("Enqueuing " + (item == null ? "(null)" : item));
      queue.add(item);
      notify();
    }
  }
  
} // class DownloadThread
