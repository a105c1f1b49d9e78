package mm.sms.purchasesdk.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;

/**
 * The app's SDK configuration, mmiap.xml in its assets.
 */
public class DeviceConfig
{
  public static final String IAP_XML = "mmiap.xml";

  /**
   * The text of mmiap.xml, or null when the app ships none.
   */
  public static String readIapXml()
  {
    try
    {
      InputStream in = AppContext.getContext().getAssets().open(IAP_XML);
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
          out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      Logger.info("DeviceConfig", "no " + IAP_XML + ": " + e.getMessage());
      return null;
    }
  }
}
