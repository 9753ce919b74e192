/*
 * Stand-in for the application server that the program's own hosts (www.appserver.example,
 * www.directory.example) name, which can't be had. It takes proxy-style requests on the port given
 * as its argument (the program reaches it through http.proxyHost/http.proxyPort) and answers the
 * search from directory.txt beside it, map tiles as plain generated PNGs showing z/x/y, and
 * anything else with 200 and a short body.
 */
package appserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AppServer {
   private final HttpServer server;
   private final List<String[]> records = new ArrayList<String[]>();

   /** Starts serving on port (0 picks a free one). */
   public AppServer(int port) throws IOException {
      BufferedReader in = new BufferedReader(new InputStreamReader(
         AppServer.class.getResourceAsStream("/appserver/directory.txt"), "UTF-8"));
      for (String line; (line = in.readLine()) != null;) {
         if (line.length() > 0 && !line.startsWith("#")) {
            records.add(line.split("\\|", -1));
         }
      }
      in.close();
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/", exchange -> {
         try {
            handle(exchange);
         } finally {
            exchange.close();
         }
      });
      server.start();
   }

   public int getPort() {
      return server.getAddress().getPort();
   }

   public void stop() {
      server.stop(0);
   }

   private void handle(HttpExchange exchange) throws IOException {
      // The program appends its connection parameters after a ';', which are not part of the path.
      String path = exchange.getRequestURI().getRawPath();
      path = path.indexOf(';') < 0 ? path : path.substring(0, path.indexOf(';'));
      String query = exchange.getRequestURI().getRawQuery();
      query = query == null || query.indexOf(';') < 0 ? query : query.substring(0, query.indexOf(';'));
      byte[] body;
      String type = "text/plain; charset=UTF-8";
      if (path.equals("/pa/search.php")) {
         body = search(parse(query)).getBytes("UTF-8");
      } else if (path.startsWith("/tiles/") && path.endsWith(".png")) {
         body = tile(path.substring(7, path.length() - 4));
         type = "image/png";
      } else {
         body = "OK".getBytes("UTF-8");
      }
      exchange.getResponseHeaders().set("Content-Type", type);
      exchange.sendResponseHeaders(200, body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
   }

   private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
      Map<String, String> params = new HashMap<String, String>();
      if (query != null) {
         for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
               params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
         }
      }
      return params;
   }

   private static boolean matches(String wanted, String... fields) {
      String w = wanted == null ? "" : wanted.trim().toLowerCase(Locale.ROOT);
      for (String f : fields) {
         if (f.toLowerCase(Locale.ROOT).contains(w)) {
            return true;
         }
      }
      return false;
   }

   /**
    * The count, then each match's lines at the offsets where MapCanvas.parseResults hands them to
    * the Place fields of the same name: 10 lines a business (key, name, latitude, longitude,
    * street, city, phone, email, website, category), 6 a person (name, email, website, city,
    * phone, county).
    */
   private String search(Map<String, String> p) {
      boolean persons = "p".equals(p.get("t"));
      StringBuilder lines = new StringBuilder();
      int count = 0;
      for (String[] r : records) {
         if (persons && r[0].equals("P") && matches(p.get("what"), r[1])
               && matches(p.get("where"), r[2], r[3])) {
            // P|name|city|county|phone|email|website
            lines.append(r[1]).append('\n').append(r[5]).append('\n').append(r[6]).append('\n')
               .append(r[2]).append('\n').append(r[4]).append('\n').append(r[3]).append('\n');
            count++;
         } else if (!persons && r[0].equals("B") && matches(p.get("what"), r[1], r[2])
               && matches(p.get("where"), r[4], r[5])) {
            // B|name|category|street|city|county|latitude|longitude|phone|email|website
            lines.append("b").append(count + 1).append('\n').append(r[1]).append('\n')
               .append(r[6]).append('\n').append(r[7]).append('\n').append(r[3]).append('\n')
               .append(r[4]).append('\n').append(r[8]).append('\n').append(r[9]).append('\n')
               .append(r[10]).append('\n').append(r[2]).append('\n');
            count++;
         }
      }
      return count + "\n" + lines;
   }

   /** A plain 256-pixel tile with its zoom/x/y written on it. */
   private static byte[] tile(String zxy) throws IOException {
      BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(new Color(0xeef0e6));
      g.fillRect(0, 0, 256, 256);
      g.setColor(Color.GRAY);
      g.drawRect(0, 0, 255, 255);
      g.drawString(zxy, 8, 20);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
   }

   public static void main(String[] args) throws IOException {
      AppServer server = new AppServer(Integer.parseInt(args[0]));
      System.out.println("Application server stand-in on port " + server.getPort());
   }
}
