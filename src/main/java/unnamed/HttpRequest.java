/*
 * Pairs a fixed connection parameter string with a header table; setHeader replaces any earlier
 * value under the same name.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A request template: connection parameters and headers.
 */
public final class HttpRequest {
   public final String params;
   public final Hashtable headers = new Hashtable();

   public HttpRequest(String params) {
      this.params = params;
   }

   public final void setHeader(String name, String value) {
      headers.put(name, value);
   }
}
