package unnamed;

/**
 * A search that gave no usable result; the message is shown to the user.
 */
public final class SearchException extends Exception {
   public SearchException(String message) {
      super(message);
   }
}
