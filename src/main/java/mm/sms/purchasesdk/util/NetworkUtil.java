package mm.sms.purchasesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The carrier of the SIM and the state of the data network.
 */
public class NetworkUtil
{
  public static final int CHINA_MOBILE = 100001;
  public static final int CHINA_UNICOM = 100002;
  public static final int CHINA_TELECOM = 100003;

  /**
   * The carrier from the SIM operator (MCC+MNC): China Mobile 100001, Unicom 100002, Telecom
   * 100003, and -1 for any other SIM or none.
   */
  public static int getNetworkType()
  {
    TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    String operator = manager.getSimOperator();
    if (operator == null) {
      return -1;
    }
    if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007") || operator.equals("46008")) {
      return CHINA_MOBILE;
    }
    if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
      return CHINA_UNICOM;
    }
    if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
      return CHINA_TELECOM;
    }
    return -1;
  }

  public static boolean isNetworkAvailable(Context context)
  {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    return (info != null) && info.isConnected();
  }
}
