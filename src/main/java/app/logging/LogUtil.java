package app.logging;

import android.os.Build;
import android.util.Log;

/** Wrapper around {@code Log} that ensures tags do not exceed Android's limit. */
public final class LogUtil {
  /** Logs a debug message. */
  public static void debug(String tag, String message, Object value) {
    // Before O, "TRuntime." plus the tag is cut to 23 characters, so a 20-character tag keeps only
    // its first 14; from O on it is kept whole.
    tag = makeTag(tag);
    if (Log.isLoggable(tag, Log.DEBUG)) {
      // The message is formatted only when debug logging is enabled for the tag, so disabled calls
      // skip the format work.
      message = String.format(message, value);
      Log.d(tag, message);
    }
  }

  /** Logs an error message with an exception. */
  public static void error(String tag, String message, Exception e) {
    tag = makeTag(tag);
    if (Log.isLoggable(tag, Log.ERROR)) {
      Log.e(tag, message, e);
    }
  }

  public static String makeTag(String tag) {
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
      tag = "TRuntime.".concat(tag);
      if (tag.length() > 23) {
        tag = tag.substring(0, 23);
      }
    } else {
      tag = "TRuntime.".concat(tag);
    }
    return tag;
  }
}
