/*
 * Callback contract for the app: the init result, the billing result, and the key names used in
 * the billing result map.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public abstract interface OnSMSPurchaseListener
{
  public static final String PAYCODE = "Paycode";
  public static final String TRADEID = "TradeID";
  public static final String NETTYPE = "NetType";
  
  public abstract void onInitFinish(int code);
  
  public abstract void onBillingFinish(int code, HashMap resultData);
  
}
