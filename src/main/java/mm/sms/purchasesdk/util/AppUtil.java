package mm.sms.purchasesdk.util;

/**
 * The package name of the app that hosts the SDK, kept by init.
 */
public class AppUtil
{
  private static String packageName;

  public static void setPackageName(String value)
  {
    packageName = value;
  }
}
