/*
 * Static helpers that run SDK initialization and turn task-thread results into listener calls.
 * init succeeds once and is then skipped: it checks the app credentials, then reads the IAP XML.
 * If that file is missing, or its verification text is blank, it switches AppContext to default
 * mode; otherwise the XML must contain both a ProgramId tag and a channel tag. handleInitResult
 * and handleOrderResult run on the response thread. Each closes the ConfigManager phase, then
 * reports to the listener, shows a dialog, or queues the next task message.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import mm.sms.purchasesdk.auth.OrderDispatcher;
import mm.sms.purchasesdk.check.AuthChecker;
import mm.sms.purchasesdk.config.ConfigManager;
import mm.sms.purchasesdk.device.DeviceConfig;
import mm.sms.purchasesdk.fingerprint.AbiDetector;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.ui.DialogManager;
import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.AppUtil;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.util.NetworkUtil;
import mm.sms.purchasesdk.util.Util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurchaseInternal
{
  private static final String TAG = PurchaseInternal.class.getSimpleName();
  private static boolean initialized = false;
  
  /**
   * A failed run leaves initialized false, so the next call repeats every step. A parse failure
   * returns BILL_XML_PARSE_ERR after default mode has already been set to false.
   */
  public static int init(Context context)
  {
    int code = PurchaseCode.INIT_OK;
    if (initialized) {
      return code;
    }
    AppUtil.setPackageName(context.getPackageName());
    
    AppContext.setEnvironment(Util.getEnvironment());
    
    AbiDetector.init();
    
    if ((code = checkConfig(context)) != PurchaseCode.INIT_OK) {
      return code;
    }
    String iapXml = DeviceConfig.readIapXml();
    if (iapXml != null)
    {
      String verified = AuthChecker.verify(iapXml);
      if ((verified == null) || (verified.trim().length() <= 0))
      {
        AppContext.setDefaultMode(true);
        initialized = true;
        return code;
      }
      AppContext.setDefaultMode(false);
      
      // ProgramId adds 1 and channel adds 2, so both present gives 3
      int count = 0;
      
      try
      {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // The raw iapXml text is parsed here; the verify result only decides which mode is used.
        parser.setInput(new ByteArrayInputStream(iapXml.getBytes()), "utf-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
          String tag;
          switch (eventType)
          {
          case XmlPullParser.START_TAG: 
            tag = parser.getName();
            if ("ProgramId".equals(tag))
            {
              // nextText reads the element's text and moves the parser to its end tag, so the
              // following next() continues after this element.
              String programId = parser.nextText();
              Logger.debug(TAG, "aProgramId = " + programId);
              AppContext.setProgramId(IdentifyApp.decryptPapaya(programId));
              Logger.debug(TAG, "aProgramId = " + IdentifyApp.decryptPapaya(programId));
              count += 1;
            }
            else if ("channel".equals(tag))
            {
              String channel = parser.nextText();
              Logger.debug(TAG, "achannel = " + channel);
              AppContext.setChannel(channel);
              count += 2;
            }
            break;
          }
          eventType = parser.next();
        }
        // A file with only ProgramId counts 1 and one with only channel counts 2; both fail here.
        if (count != 3) {
          return PurchaseCode.BILL_XML_PARSE_ERR;
        }
      }
      catch (XmlPullParserException e)
      {
        Logger.error(TAG, "failed to read mmiap.xml excepiton. ", e);
        return PurchaseCode.BILL_XML_PARSE_ERR;
      }
      catch (IOException e)
      {
        Logger.error(TAG, "failed to read mmiap.xml. io excetion ", e);
        return PurchaseCode.BILL_XML_PARSE_ERR;
      }
    }
    else
    {
      AppContext.setDefaultMode(true);
    }
    initialized = true;
    return code;
  }
  
  /**
   * Rejects a null or blank app id or key with PARAMETER_ERR before any network check. On success
   * it stores the pair and caches network availability, which handleInitResult reads later.
   */
  public static int checkConfig(Context context)
  {
    String appId = AppContext.getAppId();
    String appKey = AppContext.getAppKey();
    if ((appId == null) || (appId.trim().length() == 0))
    {
      Logger.info("PurchaseInternal", "appid is null");
      return PurchaseCode.PARAMETER_ERR;
    }
    if ((appKey == null) || (appKey.trim().length() == 0))
    {
      Logger.info("PurchaseInternal", "appkey is null");
      return PurchaseCode.PARAMETER_ERR;
    }
    AppContext.setAppInfo(appId, appKey);
    AppContext.setNetworkAvailable(NetworkUtil.isNetworkAvailable(context));
    return PurchaseCode.INIT_OK;
  }
  
  /**
   * The branch is chosen by AppContext.requestType. Type 0 finishes an init request. Type 2
   * continues an order by queuing task message what 2 with arg1 0, the authentication step, and
   * that message is the same whatever code is. Any other type does nothing.
   */
  public static void handleInitResult(Handler taskHandler, Handler responseHandler, InnerPurchaseListener listener, int code)
  {
    // Closes the config phase that TaskThread opened before the result is acted on.
    ConfigManager.end();
    ConfigManager.reset();
    Message message = null;
    switch (AppContext.requestType)
    {
    case 0: 
      // Outside default mode and with a network, init reports 1000 whatever code was.
      if ((!AppContext.isDefaultMode()) && (AppContext.isNetworkAvailable()))
      {
        code = PurchaseCode.INIT_OK;
        listener.onInitFinish(code);
      }
      else
      {
        listener.onInitFinish(code);
      }
      break;
    case 2: 
      if (code == PurchaseCode.INIT_OK)
      {
        message = taskHandler.obtainMessage();
        message.what = 2;
        message.obj = listener;
        message.arg1 = 0;
        message.sendToTarget();
      }
      else
      {
        message = taskHandler.obtainMessage();
        message.what = 2;
        message.obj = listener;
        message.arg1 = 0;
        message.sendToTarget();
      }
      break;
    }
  }
  
  /**
   * ORDER_OK and ORDER_OK_TIMEOUT show a result dialog with a full map. Code 1202, set by
   * TaskThread.authenticate after a passed check, opens the purchase dialog with the shared
   * AuthManager. Any other code shows a failure dialog whose data is an empty map if the last task
   * started billing, and null otherwise.
   */
  public static void handleOrderResult(Handler taskHandler, Handler responseHandler, InnerPurchaseListener listener, int code)
  {
    ConfigManager.end();
    ConfigManager.reset();
    if ((PurchaseCode.ORDER_OK == code) || (PurchaseCode.ORDER_OK_TIMEOUT == code))
    {
      HashMap data = new HashMap();
      data.put("Paycode", AppContext.getPaycode());
      data.put("TradeID", AppContext.getTradeId());
      data.put("NetType", "CHINAMOBILE");
      listener.showDialog(code, data);
    }
    else if (code == 1202)
    {
      DialogManager.getInstance().showPurchaseDialog(taskHandler, responseHandler, listener, 
        TaskThread.getAuthManager());
    }
    else
    {
      HashMap data = null;
      if (TaskThread.getOrderFlag()) {
        data = new HashMap();
      }
      Logger.info("PurchaseInternal", " order fail =" + code);
      listener.showDialog(code, data);
    }
  }
  
  public static void dispatchOrder(InnerPurchaseListener listener, Handler responseHandler)
  {
    OrderDispatcher.dispatchOrder(listener);
  }
  
  public static void dispatchQuery(InnerPurchaseListener listener, Handler responseHandler)
  {
    OrderDispatcher.dispatchQuery(listener);
  }
}
