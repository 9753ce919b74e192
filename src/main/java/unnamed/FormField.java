package unnamed;

/**
 * Field or file of the HTTP form request.
 */
public final class FormField {
  /**
   * Name of the form field. Required.
   */
  public String name;

  /**
   * Value of the field. Can be a String representing plain text or an array of bytes representing file. Required.
   */
  public Object value;

  /**
   * Content type of the file.
   */
  public String contentType;

  /**
   * File name sent with the file.
   */
  public String fileName;
}
