// Stand-in for the licensed driver-licence parser (net.idscan DLParser), which is not served. It stands in
// for its licence server too, and that server grants no licence: setup always refuses the key, so no
// parser here ever holds a licence and parse refuses as well.
package net.idscan.android.dlparser;

import android.content.Context;

public class DLParser {

  /** Asks the licence server to grant the key to the app's package; this server refuses every key. */
  public void setup(Context context, String licenseKey) throws DLParserException {
    throw new DLParserException("The ID scanning licence was refused for " + context.getPackageName()
        + ": the key is not valid for this application.");
  }

  /** Parses raw driver-licence data; only a licensed parser parses, and none is licensed here. */
  public DLResult parse(byte[] rawData) throws DLParserException {
    throw new DLParserException("The parser has no licence: setup must succeed before parse.");
  }

  /** The fields parsed from a driver's licence. */
  public static class DLResult {
  }

  public static class DLParserException extends Exception {
    public DLParserException(String message) {
      super(message);
    }
  }
}
