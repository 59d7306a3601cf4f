package VROC;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The wire encoding of the VROC server protocol: a multi-line name=value text travels as one line.
 */
public class VROCCodecs {

  // Line breaks, white space and every other special character become %XX escapes or '+'.
  public static String vrocEncode(String text) {
    return URLEncoder.encode(text, StandardCharsets.UTF_8);
  }

  public static String vrocDecode(String line) {
    return URLDecoder.decode(line, StandardCharsets.UTF_8);
  }

}
