/*
 * Static holder shared by every part of the SDK, for one request at a time. tryLock and unlock
 * guard that request. setContext must come before prepare, which reads the screen into density,
 * screenWidth and ResourceLoader's flags and margins. The paycode, trade id and SMS values are
 * filled in by AuthChecker.checkAuth and OrderDispatcher.order.
 */
package mm.sms.purchasesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.UUID;

import mm.sms.purchasesdk.ui.ResourceLoader;

/**
 * Process-wide state of the SDK: the app's info, the current request and its lock, the values the
 * billing SMS is built from, and the screen the dialogs are laid out for.
 */
public class AppContext
{
  /** 0 while an init runs and 2 while an order bills; SMSReceiver and TimeoutTimer pick their codes by it. */
  public static int billingMode = 0;
  /** The type given to the tryLock that holds the lock: 0 for init, 2 for an order. */
  public static int requestType = -1;
  /**
   * Screen density from prepare; it stays 1 until then, so loadScaledBitmap leaves the art
   * unscaled.
   */
  public static float density = 1.0F;
  public static int screenWidth = 0;

  /**
   * Changed only through tryLock and unlock, both under the class lock.
   */
  private static boolean locked = false;
  /**
   * OrderDispatcher and ResultDialog cast this to Activity, so it is expected to be one.
   */
  private static Context context;
  private static String appId;
  private static String appKey;
  private static String channel;
  private static String programId;
  private static String paycode;
  private static String userData;
  private static String sessionId;
  private static String tradeId;
  private static String environment;
  private static int orderCount;
  private static int resultCode;
  private static boolean defaultMode = true;
  private static boolean networkAvailable = false;
  private static boolean billingFinished = true;
  /**
   * No method here removes entries, so a message kept for a code lasts for the life of the
   * process.
   */
  private static HashMap<Integer, String> customMessages = new HashMap<Integer, String>();

  private static String smsAddress;
  private static String smsContent;
  /**
   * Seconds; OrderDispatcher.order sets 30.
   */
  private static int smsTimeout;
  /**
   * The digest OrderDispatcher.order computes from appId, appKey and sessionId, which also goes
   * into the SMS content.
   */
  private static String security;
  /**
   * The device's ANDROID_ID setting.
   */
  private static String terminalId;
  private static boolean saveSms;

  /**
   * Atomic test-and-set: the first caller wins and records its type, while later callers get false
   * and leave requestType as the holder's.
   */
  public static synchronized boolean tryLock(int type)
  {
    if (locked) {
      return false;
    }
    locked = true;
    requestType = type;
    return true;
  }

  /**
   * Releases whoever holds the lock and keeps requestType, so it still names the last request.
   */
  public static synchronized void unlock()
  {
    locked = false;
  }

  /**
   * Reads the screen of the current activity: density, width, and the orientation that picks the
   * dialogs' layout.
   */
  public static void prepare()
  {
    // Needs setContext first, or this dereferences null.
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    density = metrics.density;
    screenWidth = metrics.widthPixels;
    ResourceLoader.isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    // Landscape alone decides the alternate layout.
    ResourceLoader.useAlternateLayout = ResourceLoader.isLandscape;
    // The margins are density-scaled and truncated: density 1.5 gives 15, 6, 6 and 15.
    ResourceLoader.buttonTopMargin = (int)(10 * density);
    ResourceLoader.titlePaddingTop = (int)(4 * density);
    ResourceLoader.titlePaddingBottom = (int)(4 * density);
    ResourceLoader.infoMarginTop = (int)(10 * density);
  }

  public static String createSessionId()
  {
    // The 32 hex digits of a random UUID, with its four hyphens removed.
    return UUID.randomUUID().toString().replace("-", "");
  }

  public static void setAppInfo(String id, String key)
  {
    appId = id;
    appKey = key;
  }

  public static String getAppId() { return appId; }
  public static String getAppKey() { return appKey; }

  public static void setContext(Context value) { context = value; }
  public static Context getContext() { return context; }

  public static void setChannel(String value) { channel = value; }
  public static String getChannelId() { return channel; }

  public static void setProgramId(String value) { programId = value; }
  public static String getProgramId() { return programId; }

  public static void setPaycode(String value) { paycode = value; }
  public static String getPaycode() { return paycode; }

  public static void setUserData(String value) { userData = value; }
  public static String getUserData() { return userData; }

  public static void setSessionId(String value) { sessionId = value; }
  public static String getSessionId() { return sessionId; }

  public static void setTradeId(String value) { tradeId = value; }
  public static String getTradeId() { return tradeId; }

  public static void setOrderCount(int value) { orderCount = value; }
  public static int getOrderCount() { return orderCount; }

  public static void setResultCode(int value) { resultCode = value; }

  public static void setEnvironment(String value) { environment = value; }
  /**
   * Calling equals on the constant makes a null environment count as not self-test.
   */
  public static boolean isSelfTest() { return Util.SELF_TEST.equals(environment); }

  public static void setDefaultMode(boolean value) { defaultMode = value; }
  public static boolean isDefaultMode() { return defaultMode; }

  public static void setNetworkAvailable(boolean value) { networkAvailable = value; }
  public static boolean isNetworkAvailable() { return networkAvailable; }

  public static void setBillingFinished(boolean value) { billingFinished = value; }

  /** A message kept for a code (a carrier's own error text) wins over PurchaseCode's table. */
  public static void setErrorMessage(Integer code, String message) { customMessages.put(code, message); }
  /**
   * Null when no message is kept for the code.
   */
  public static String getCustomMessage(Integer code) { return customMessages.get(code); }

  public static void setSmsAddress(String value) { smsAddress = value; }
  public static String getSmsAddress() { return smsAddress; }

  public static void setSmsContent(String value) { smsContent = value; }
  public static String getSmsContent() { return smsContent; }

  public static void setSmsTimeout(int value) { smsTimeout = value; }
  public static int getSmsTimeout() { return smsTimeout; }

  public static void setSecurity(String value) { security = value; }
  public static String getSecurity() { return security; }

  public static void setTerminalId(String value) { terminalId = value; }
  public static String getTerminalId() { return terminalId; }

  public static void setSaveSms(boolean value) { saveSms = value; }
  /**
   * Set to true by OrderDispatcher.order for each billing SMS.
   */
  public static boolean shouldSaveSms() { return saveSms; }
}
