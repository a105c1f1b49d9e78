package mm.sms.purchasesdk.util;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log at logLevel or above.
 */
public class Logger
{
  private static final String PREFIX = "SMSPurchase.";
  /** An android.util.Log priority; the native library is handed the same level. */
  public static int logLevel = Log.INFO;

  /** Turns on debug output when the SMSPurchase tag is loggable at DEBUG. */
  public static void init()
  {
    logLevel = Log.isLoggable("SMSPurchase", Log.DEBUG) ? Log.DEBUG : Log.INFO;
  }

  public static void debug(String tag, String msg)
  {
    if (logLevel <= Log.DEBUG) {
      Log.d(PREFIX + tag, msg);
    }
  }

  public static void info(String tag, String msg)
  {
    if (logLevel <= Log.INFO) {
      Log.i(PREFIX + tag, msg);
    }
  }

  public static void error(String tag, String msg)
  {
    Log.e(PREFIX + tag, msg);
  }

  public static void error(String tag, String msg, Throwable e)
  {
    Log.e(PREFIX + tag, msg, e);
  }
}
