package mm.sms.purchasesdk.fingerprint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library smsiap, which can't be had: a Robolectric shadow of
 * IdentifyApp's natives that computes each value from its arguments. decryptPapaya hands the
 * value back as given.
 */
@Implements(IdentifyApp.class)
public class ShadowIdentifyApp
{
  private static int lastError = 0;

  @Implementation
  protected static boolean init(Object context, String abi, int mode)
  {
    lastError = (context == null) ? 1 : 0;
    return lastError == 0;
  }

  @Implementation
  protected static int getLastError()
  {
    return lastError;
  }

  @Implementation
  protected static String md5(byte[] data)
  {
    try
    {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
        hex.append(String.format("%02x", b & 0xFF));
      }
      return hex.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }

  @Implementation
  protected static String generateTransactionID(String appId, String optCode, String channel, String appPayCode,
      String validateCode, String price, String paycode)
  {
    String joined = appId + optCode + channel + appPayCode + validateCode + price + paycode;
    return md5(joined.getBytes()).substring(0, 16).toUpperCase();
  }

  @Implementation
  protected static String decryptPapaya(String papaya)
  {
    return papaya;
  }

  @Implementation
  protected static String saveSMS(String appID, String appKey, String security, String sms, String terminalId)
  {
    return md5((appID + security + sms + terminalId).getBytes());
  }

  @Implementation
  protected static String SMSOrderContent(String spid, String appid, String appkey, String appkeyValidate,
      String appname, String gname, String extendInfo, String context, String sec, String validateCode)
  {
    String sign = md5((appkey + appkeyValidate + sec + validateCode).getBytes()).substring(0, 8);
    return "MM#" + spid + "#" + appid + "#" + context + "#" + sign + "#" + extendInfo;
  }
}
