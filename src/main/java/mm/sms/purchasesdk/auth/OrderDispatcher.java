package mm.sms.purchasesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.provider.Settings;

import cn.egame.terminal.miniapay.EgamePay;

import com.velvovio.unicomminismspay.UnicomPayment;

import java.util.HashMap;

import mm.sms.purchasesdk.InnerPurchaseListener;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.sms.SmsSender;
import mm.sms.purchasesdk.util.AppContext;

/**
 * Hands a confirmed order to its carrier: China Mobile by the SDK's own billing SMS, Unicom to
 * UnicomPayment, Telecom to the Telecom billing SDK.
 */
public class OrderDispatcher
{
  /** China Mobile's billing port that the order SMS goes to. */
  public static final String SMS_ADDRESS = "1065842230";
  /** Seconds to wait for the sent status before the order ends as 1214. */
  public static final int SMS_TIMEOUT = 30;

  /**
   * Builds and sends the billing SMS. Its sent status, failure or timeout is reported through
   * message, whose arg1 is then the result code.
   */
  public static void order(AuthManager authManager, Message message)
  {
    AppContext.billingMode = 2;
    Context context = AppContext.getContext();
    String appId = AppContext.getAppId();
    String appKey = AppContext.getAppKey();
    String sessionId = AppContext.getSessionId();
    String tradeId = AppContext.getTradeId();
    String security = IdentifyApp.md5((appId + appKey + sessionId).getBytes());
    String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    String content = IdentifyApp.SMSOrderContent(AppContext.getProgramId(), appId, appKey,
        IdentifyApp.md5(appKey.getBytes()), appName, authManager.getProductName(), AppContext.getUserData(),
        tradeId, security, sessionId);
    AppContext.setSecurity(security);
    AppContext.setTerminalId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    AppContext.setSmsAddress(SMS_ADDRESS);
    AppContext.setSmsTimeout(SMS_TIMEOUT);
    AppContext.setSmsContent(content);
    AppContext.setSaveSms(true);
    SMSReceiver.setHandler(message);
    new SmsSender().sendMessage(content, message);
  }

  /** Unicom: the paycode is the good and the app's channel the input channel of china_unicom.xml. */
  public static void dispatchOrder(InnerPurchaseListener listener)
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("goodinputid", AppContext.getPaycode());
    params.put("inputchannel", AppContext.getChannelId());
    UnicomPayment.getPurchaseOrder((Activity) AppContext.getContext(), params, listener);
  }

  /** Telecom: its SDK bills the paycode and answers the listener with feeOk or feeFail. */
  public static void dispatchQuery(InnerPurchaseListener listener)
  {
    EgamePay.pay((Activity) AppContext.getContext(), AppContext.getPaycode(), listener);
  }
}
