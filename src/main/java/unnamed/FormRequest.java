package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Form request queued on DownloadThread. It builds its own headers and body and reports the result
 * to the shared listener.
 */
public final class FormRequest {
  /**
   * Content types for the upload forms.
   */
  private static final String[] contentTypes = new String[] {"application/x-www-form-urlencoded", "multipart/form-data", "text/plain"};

  /**
   * GET or POST.
   */
  public String method;

  /**
   * Posting to which resource it is.
   */
  public String url;

  /**
   * Type of HTTP content, an index into the contentTypes array; getContentType sets multipart when
   * a field holds a file.
   */
  private int encodingIndex;

  /**
   * Content boundary. Generated upon need.
   */
  private String boundary;

  /**
   * Fields to post.
   */
  public Vector fields;
  
  /**
   * Whether or not to send cookies in the request.
   */
  public boolean useCookies;

  /**
   * Builds content type string based on multipart type and the boundary.
   *
   * @return content type property in the form of multipart/form-data; boundary=$something$
   */
  public final String getContentType() {
    // encodingIndex 1 is multipart, the only type that needs a boundary parameter.
    for (int i = 0; i < fields.size(); i++) {
      if (((FormField)fields.elementAt(i)).value instanceof byte[]) {
        encodingIndex = 1;
      }
    }
    String ct = contentTypes[encodingIndex];
    if (encodingIndex == 1) {
      if (boundary == null) {
        boundary = ImageUtil.createBoundary();
      }
      ct += "; boundary=" + boundary;
    }
    return ct;
  }

  /**
   * Builds the request body: multipart form data or URL-encoded fields.
   *
   * @return body of HTTP request as array bytes
   */
  public final byte[] getBody() throws IOException {
    int count = fields.size();
    // An empty field list gives an empty body in every encoding.
    if (count == 0) {
      return new byte[0];
    }
    // The boundary is created on first use and then reused, so it matches the Content-Type header.
    if (boundary == null) {
      boundary = ImageUtil.createBoundary();
    }

    if (encodingIndex == 1) {
      StringBuffer buf;
      ByteArrayOutputStream buf2 = new ByteArrayOutputStream();

      // Upload files and fields
      for (int i=0; i<count; i++) {
        FormField f = (FormField)fields.elementAt(i);
        // Field
        boolean isField = (f.value instanceof String);

        // Each part is "--boundary", a Content-Disposition line, a Content-Type line for files
        // only, a blank line, the raw value, then CRLF.
        buf = new StringBuffer("--");
        buf.append(boundary);
        buf.append("\r\n");
        buf.append("Content-Disposition: form-data; name=\"");
        buf.append(f.name);
        buf.append('"');
        if (!isField) {
          buf.append("; filename=\"");
          buf.append(f.fileName);
          buf.append('"');
        }
        buf.append("\r\n");
        if (!isField) {
          buf.append("Content-Type: ");
          buf.append(f.contentType);
          buf.append("\r\n");
        }
        buf.append("\r\n");
        // getBytes uses the platform default encoding for headers and text values.
        buf2.write(buf.toString().getBytes());

        if (isField) {
          buf2.write(((String)f.value).getBytes());
        } else {
          buf2.write((byte[])f.value);
        }
        buf2.write("\r\n".getBytes());

      }

      // Closing
      buf2.write("--".getBytes());
      // The closing delimiter is "--boundary--" with no trailing CRLF.
      buf2.write(boundary.getBytes());
      buf2.write("--".getBytes());

      return buf2.toByteArray();

    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < count; i++) {
      FormField f = (FormField)fields.elementAt(i);
      if (i > 0) {
        sb.append('&');
      }
      sb.append(f.name);
      sb.append('=');
      // In URL-encoded form a byte-array value gives just "name=", and names are not encoded.
      if (f.value instanceof String) {
        sb.append(ImageUtil.urlEncode((String)f.value));
      }
    }
    return sb.toString().getBytes();
  }

  /**
   * Two requests are equal when both have the same non-null url; method, fields and encoding are
   * ignored.
   */
  public final boolean equals(Object obj) {
    if (!(obj instanceof FormRequest))
      return false;
    FormRequest req = (FormRequest)obj;
    if (req.url != null && ((FormRequest)obj).url.equals(url)) {
      return true;
    }
    return false;
  }

  /**
   * Returns url of the resource.
   *
   * @return request url as a String object
   */
  public final String getUrl() {
    return url;
  }

  /**
   * Requires DownloadThread.listener to be set.
   */
  public final void deliver(byte[][] data) {
    DownloadThread.listener.notifyDownloaded(url, data);
  }

  public final void onError() {
    DownloadThread.listener.notifyNetworkError(url);
  }

} // class FormRequest
