/*
 * Bridges carrier billing callbacks and internal results to the app's OnSMSPurchaseListener. The
 * feeOk and feeFail callbacks and onPaymentResponse each build a result map with Paycode and
 * NetType keys, adding TradeID on the success paths, and pass it to showDialog. showDialog stores
 * the map and shows a result dialog through DialogManager, handing it this listener and both
 * handlers. finishBilling then clears shared AppContext state, dismisses dialogs, cancels the
 * timeout timer and delivers resultCode and resultData to the app. resultCode stays 0 unless
 * setResultCode runs first.
 */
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

public class InnerPurchaseListener
  implements EgameFeeListener, UnicomPayListener
{
  private OnSMSPurchaseListener listener;
  /**
   * SMSPurchase passes its task handler first, so this field holds the task-thread handler and
   * handler holds the response-thread handler; both go on to the result dialog.
   */
  private Handler resultHandler;
  private Handler handler;
  private int resultCode = 0;
  private HashMap resultData = null;
  private static int sequence = 0;
  
  public void setResultCode(int code)
  {
    this.resultCode = code;
  }
  
  public void setResultData(HashMap data)
  {
    this.resultData = data;
  }
  
  public InnerPurchaseListener(OnSMSPurchaseListener listener, Handler resultHandler, Handler handler)
  {
    this.listener = listener;
    this.resultHandler = resultHandler;
    this.handler = handler;
  }
  
  /**
   * Replaces resultData even when data is null, so a failure shown with null data is later
   * reported to the app as null. The AppContext result code is recorded only after the dialog call
   * returns.
   */
  public void showDialog(int code, HashMap data)
  {
    Logger.info("onDialogShow", "code=" + code);
    this.resultData = data;
    DialogManager.getInstance().showResultDialog(code, this, this.resultHandler, this.handler, this.resultData);
    AppContext.setResultCode(code);
  }
  
  /**
   * Runs on the response thread for a message with what 5. It releases the AppContext lock taken
   * by smsInit or doOrder, so a new request can start after this point, and it calls the app last,
   * once all state is cleared.
   */
  public void finishBilling()
  {
    Logger.info("onBillingfinish", "code=" + this.resultCode + "." + PurchaseCode.getReason(this.resultCode));
    DialogManager.getInstance().dismissAll();
    AppContext.setBillingFinished(true);
    AppContext.unlock();
    ResourceLoader.release();
    AppContext.setResultCode(this.resultCode);
    TimeoutTimer.setCancelled(true);
    Logger.debug("InnerPurchaseListener", "exit");
    this.listener.onBillingFinish(this.resultCode, this.resultData);
  }
  
  /**
   * Also releases the AppContext lock and cancels the timeout, so an init failure reported here
   * ends the request just as finishBilling does.
   */
  public void onInitFinish(int code)
  {
    Logger.info("onInitFinish", "code=" + code + "." + PurchaseCode.getReason(code));
    AppContext.unlock();
    TimeoutTimer.setCancelled(true);
    // Stores the resultCode field, not code. The app receives code.
    AppContext.setResultCode(this.resultCode);
    this.listener.onInitFinish(code);
  }
  
  public void feeFail(int errorCode)
  {
    // The carrier error is converted first; a code outside the known ranges, for example -150,
    // keeps UNKNOWN_ERR and is shown as such.
    int code = toPurchaseCode(errorCode);
    HashMap data = new HashMap();
    data.put("Paycode", AppContext.getPaycode());
    data.put("NetType", "CHINATELECOM");
    Logger.debug("InnerPurchaseListener", "feeFail " + errorCode);
    showDialog(code, data);
  }
  
  /**
   * Maps a telecom billing error code to the matching purchase code, or -1 if unknown.
   */
  private int toPurchaseCode(int errorCode)
  {
    // Only -207 to -200 and -104 to -100 are mapped; any other input falls through the switch and
    // keeps this starting value.
    int code = PurchaseCode.UNKNOWN_ERR;
    switch (errorCode)
    {
    case -207: 
      code = PurchaseCode.TELE_SMS_ERR;
      break;
    case -206: 
      code = PurchaseCode.TELE_ORDER_FORZON;
      break;
    case -205: 
      code = PurchaseCode.TELE_USERDATA_ERR;
      break;
    case -204: 
      code = PurchaseCode.TELE_SERVICE_ERR;
      break;
    case -203: 
      code = PurchaseCode.TELE_CHANNEL_ERR;
      break;
    case -202: 
      code = PurchaseCode.TELE_ALIAS_ERR;
      break;
    case -201: 
      code = PurchaseCode.TELE_OBJECT_ERR;
      break;
    case -200: 
      code = PurchaseCode.TELE_INIT_ERR;
      break;
    case -104: 
      code = PurchaseCode.TELE_USER_ERR;
      break;
    case -103: 
      code = PurchaseCode.TELE_CHECK_ERR;
      break;
    case -102: 
      code = PurchaseCode.TELE_PKG_ERR;
      break;
    case -101: 
      code = PurchaseCode.TELE_PAYCODE_ERR;
      break;
    case -100: 
      code = PurchaseCode.TELE_CONTEXT_NULL;
      break;
    }
    return code;
  }
  
  public void feeOk(String message)
  {
    // The message is only logged; the result is always ORDER_OK.
    Logger.debug("InnerPurchaseListener", "feeOK " + message);
    HashMap data = new HashMap();
    data.put("Paycode", AppContext.getPaycode());
    data.put("NetType", "CHINATELECOM");
    data.put("TradeID", AppContext.getTradeId());
    showDialog(PurchaseCode.ORDER_OK, data);
  }
  
  public void onPaymentResponse(int resultCode, String resultMsg)
  {
    Logger.debug("InnerPurchaseListener", " enter Billing_CHINA_UNICOM onPaymentResponse ");
    Logger.debug("InnerPurchaseListener", "result:" + resultCode);
    Logger.debug("InnerPurchaseListener", "result msg:" + resultMsg);
    HashMap data = new HashMap();
    data.put("Paycode", AppContext.getPaycode());
    data.put("NetType", "CHINAUNICOM");
    data.put("TradeID", AppContext.getTradeId());
    // Zero means success. Any other carrier code is passed straight to showDialog as the purchase
    // code, with its message kept in AppContext for display.
    if (resultCode == 0)
    {
      showDialog(PurchaseCode.ORDER_OK, data);
    }
    else
    {
      AppContext.setErrorMessage(resultCode, resultMsg);
      showDialog(resultCode, data);
    }
  }
}
