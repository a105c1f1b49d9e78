package mm.sms.purchasesdk;

import android.os.Handler;

import cn.egame.terminal.miniapay.EgameFeeListener;

import com.velvovio.unicomminismspay.UnicomPayListener;

import java.util.HashMap;

import mm.sms.purchasesdk.sms.TimeoutTimer;
import mm.sms.purchasesdk.ui.DialogManager;
import mm.sms.purchasesdk.ui.ResourceLoader;
import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;

/**
 * Adapts carrier SDK callbacks to OnSMSPurchaseListener. Every outcome goes through showDialog,
 * and finishBilling delivers the stored code and data.
 */
public class InnerPurchaseListener
  implements EgameFeeListener, UnicomPayListener
{
  private OnSMSPurchaseListener listener;
  private Handler resultHandler;
  private Handler handler;
  private int resultCode = 0;
  private HashMap resultData = null;
  private static int sequence = 0;
  
  public void setResultCode(int paramInt)
  {
    this.resultCode = paramInt;
  }
  
  public void setResultData(HashMap paramHashMap)
  {
    this.resultData = paramHashMap;
  }
  
  public InnerPurchaseListener(OnSMSPurchaseListener paramOnSMSPurchaseListener, Handler paramHandler1, Handler paramHandler2)
  {
    this.listener = paramOnSMSPurchaseListener;
    // As SMSPurchase passes them, resultHandler is the task-thread handler and handler is the
    // response-thread handler.
    this.resultHandler = paramHandler1;
    this.handler = paramHandler2;
  }
  
  public void showDialog(int paramInt, HashMap paramHashMap)
  {
    Logger.info("onDialogShow", "code=" + paramInt);
    // Replaces any earlier result data, including with null.
    this.resultData = paramHashMap;
    DialogManager.getInstance().showResultDialog(paramInt, this, this.resultHandler, this.handler, this.resultData);
    AppContext.setResultCode(paramInt);
  }
  
  /**
   * The lock is released and the timer cancelled before the app callback runs, so the app can
   * start a new request from inside it.
   */
  public void finishBilling()
  {
    Logger.info("onBillingfinish", "code=" + this.resultCode + "." + PurchaseCode.getReason(this.resultCode));
    DialogManager.getInstance().dismissAll();
    AppContext.setBillingFinished(Boolean.valueOf(true));
    AppContext.unlock();
    ResourceLoader.release();
    AppContext.setResultCode(this.resultCode);
    TimeoutTimer.setCancelled(true);
    Logger.debug("InnerPurchaseListener", "exit");
    this.listener.onBillingFinish(this.resultCode, this.resultData);
  }
  
  public void onInitFinish(int paramInt)
  {
    Logger.info("onInitFinish", "code=" + paramInt + "." + PurchaseCode.getReason(paramInt));
    AppContext.unlock();
    TimeoutTimer.setCancelled(true);
    // Stores the resultCode field, not paramInt. The app receives paramInt.
    AppContext.setResultCode(this.resultCode);
    this.listener.onInitFinish(paramInt);
  }
  
  public void feeFail(int paramInt)
  {
    // Unknown telecom codes become -1.
    int i = toPurchaseCode(paramInt);
    HashMap localHashMap = new HashMap();
    localHashMap.put("Paycode", AppContext.getPaycode());
    localHashMap.put("NetType", "CHINATELECOM");
    Logger.debug("InnerPurchaseListener", "feeFail " + paramInt);
    showDialog(i, localHashMap);
  }
  
  /**
   * Maps a telecom billing error code to the matching purchase code, or -1 if unknown.
   */
  private int toPurchaseCode(int paramInt)
  {
    // -100..-104 map to 1300..1304 and -200..-207 map to 1305..1312. For example, -203 gives 1308.
    int i = -1;
    switch (paramInt)
    {
    case -207: 
      i = 1312;
      break;
    case -206: 
      i = 1311;
      break;
    case -205: 
      i = 1310;
      break;
    case -204: 
      i = 1309;
      break;
    case -203: 
      i = 1308;
      break;
    case -202: 
      i = 1307;
      break;
    case -201: 
      i = 1306;
      break;
    case -200: 
      i = 1305;
      break;
    case -104: 
      i = 1304;
      break;
    case -103: 
      i = 1303;
      break;
    case -102: 
      i = 1302;
      break;
    case -101: 
      i = 1301;
      break;
    case -100: 
      i = 1300;
      break;
    }
    return i;
  }
  
  public void feeOk(String paramString)
  {
    Logger.debug("InnerPurchaseListener", "feeOK " + paramString);
    HashMap localHashMap = new HashMap();
    localHashMap.put("Paycode", AppContext.getPaycode());
    localHashMap.put("NetType", "CHINATELECOM");
    // Telecom failures carry no TradeID; only success adds it.
    localHashMap.put("TradeID", AppContext.getTradeId());
    showDialog(1001, localHashMap);
  }
  
  public void onPaymentResponse(int paramInt, String paramString)
  {
    Logger.debug("InnerPurchaseListener", " enter Billing_CHINA_UNICOM onPaymentResponse ");
    Logger.debug("InnerPurchaseListener", "result:" + paramInt);
    Logger.debug("InnerPurchaseListener", "result msg:" + paramString);
    HashMap localHashMap = new HashMap();
    localHashMap.put("Paycode", AppContext.getPaycode());
    localHashMap.put("NetType", "CHINAUNICOM");
    localHashMap.put("TradeID", AppContext.getTradeId());
    // Unicom reports success as 0. Any other value is shown as the code itself, with its message
    // kept in AppContext.
    if (paramInt == 0)
    {
      showDialog(1001, localHashMap);
    }
    else
    {
      AppContext.setErrorMessage(new Integer(paramInt), paramString);
      showDialog(paramInt, localHashMap);
    }
  }
}
