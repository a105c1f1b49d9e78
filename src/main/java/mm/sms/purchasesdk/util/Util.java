package mm.sms.purchasesdk.util;

import android.content.pm.ApplicationInfo;

/**
 * Environment of the hosting app: a debuggable build runs the SDK in self-test mode.
 */
public class Util
{
  public static final String SELF_TEST = "selftest";
  public static final String RELEASE = "release";

  public static String getEnvironment()
  {
    ApplicationInfo info = AppContext.getContext().getApplicationInfo();
    return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? SELF_TEST : RELEASE;
  }
}
