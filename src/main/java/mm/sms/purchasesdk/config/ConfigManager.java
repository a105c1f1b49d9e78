package mm.sms.purchasesdk.config;

import mm.sms.purchasesdk.util.Logger;

/**
 * The phase a request is in (1 init, 2 authentication) and how it pays (3 by SMS), with the time
 * each phase took.
 */
public class ConfigManager
{
  public static int phase = 0;
  public static int payMode = 0;
  private static long beginTime = 0;

  public static void begin()
  {
    beginTime = System.currentTimeMillis();
  }

  public static void end()
  {
    if (beginTime > 0) {
      Logger.debug("ConfigManager", "phase " + phase + " took " + (System.currentTimeMillis() - beginTime) + " ms");
    }
    beginTime = 0;
  }

  public static void reset()
  {
    phase = 0;
    payMode = 0;
  }
}
