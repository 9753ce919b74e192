package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Runs the map's tile tasks on a thread of its own, from start() until stop(): each task's URL is
 * looked up in the tile caches and, on a miss, fetched with the request template's parameters
 * and headers and kept in the caches; the bytes go to the task.
 */
public final class WorkerThread implements Runnable {
   private volatile boolean stopped;
   private final ObjectQueue queue = new ObjectQueue();
   /**
    * Set by the map view before it hands over tasks.
    */
   public PlaceSource source;
   public HttpRequest request;

   public final void start() {
      new Thread(this).start();
   }

   public final synchronized void add(TileTask task) {
      queue.add(task);
      notify();
   }

   public final void run() {
      while (!stopped) {
         TileTask task;
         synchronized (this) {
            if (queue.isEmpty()) {
               try {
                  wait();
               } catch (InterruptedException e) {
               }
            }
            task = (TileTask) queue.poll();
         }
         if (task != null) {
            try {
               String url = task.buildUrl();
               byte[] data = source.get(url);
               if (data == null) {
                  data = download(url);
                  source.put(url, data);
               }
               task.receive(data);
            } catch (Exception e) {
               AppLog.fatal(e, false, "Error loading tile");
            }
         }
      }
   }

   private byte[] download(String url) throws IOException {
      HttpConnection con = (HttpConnection) Connector.open(url + request.params);
      try {
         for (Enumeration e = request.headers.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            con.setRequestProperty(name, (String) request.headers.get(name));
         }
         if (con.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new IOException("HTTP " + con.getResponseCode() + " for " + url);
         }
         InputStream in = con.openInputStream();
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[1024];
         for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
         }
         in.close();
         return out.toByteArray();
      } finally {
         con.close();
      }
   }

   /**
    * Drops the waiting tasks and ends the thread after the task in hand.
    */
   public final synchronized void stop() {
      stopped = true;
      queue.clear();
      notify();
   }
}
