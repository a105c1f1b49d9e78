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

/**
 * Static helpers for one-time init and for routing init and order results.
 */
public class PurchaseInternal
{
  private static final String TAG = PurchaseInternal.class.getSimpleName();
  private static boolean initialized = false;
  
  public static int init(Context paramContext)
  {
    int i = 1000;
    // Cached only after success. A failed call leaves the flag clear, so the next call runs
    // everything again.
    if (initialized) {
      return i;
    }
    AppUtil.setPackageName(paramContext.getPackageName());
    
    AppContext.setEnvironment(Util.getEnvironment());
    
    AbiDetector.init();
    
    // A missing app id or key stops init here with 1101.
    if ((i = checkConfig(paramContext)) != 1000) {
      return i;
    }
    String str = DeviceConfig.readIapXml();
    if (str != null)
    {
      String strs = AuthChecker.verify(str);
      // An empty verification result switches to default mode and skips parsing the XML.
      if ((strs == null) || (strs.trim().length() <= 0))
      {
        AppContext.setDefaultMode(Boolean.valueOf(true));
        initialized = true;
        return i;
      }
      AppContext.setDefaultMode(Boolean.valueOf(false));
      
      // ProgramId adds 1 and channel adds 2, so both present gives 3
      int count = 0;
      
      try
      {
        XmlPullParser localXmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
        // getBytes uses the platform charset while the parser is told utf-8. On Android the
        // default charset is UTF-8.
        byte[] arrayOfByte = str.getBytes();
        localXmlPullParser.setInput(new ByteArrayInputStream(arrayOfByte), "utf-8");
        int j;
        j = localXmlPullParser.getEventType();
        // In XmlPullParser, event 1 is END_DOCUMENT and 2 is START_TAG.
        while (j != 1)
        {
          String str1;
          switch (j)
          {
          case 2: 
            str1 = localXmlPullParser.getName();
            if ("ProgramId".equals(str1))
            {
              String str2 = localXmlPullParser.nextText();
              Logger.debug(TAG, "aProgramId = " + str2);
              AppContext.setProgramId(IdentifyApp.decryptPapaya(str2));
              Logger.debug(TAG, "aProgramId = " + IdentifyApp.decryptPapaya(str2));
              count += 1;
            }
            else if ("channel".equals(str1))
            {
              String channel = localXmlPullParser.nextText();
              Logger.debug(TAG, "achannel = " + channel);
              AppContext.setChannel(channel);
              count += 2;
            }
            break;
          }
          j = localXmlPullParser.next();
        }
        // Each tag adds its own weight, so only one of each gives 3. Two ProgramIds give 2, and
        // ProgramId plus two channels gives 5; both fail.
        if (count != 3) {
          return 1200;
        }
      }
      catch (XmlPullParserException localXmlPullParserException)
      {
        Logger.error(TAG, "failed to read mmiap.xml excepiton. ", localXmlPullParserException);
        return 1200;
      }
      catch (IOException localIOException)
      {
        Logger.error(TAG, "failed to read mmiap.xml. io excetion ", localIOException);
        return 1200;
      }
    }
    else
    {
      // A missing XML means default mode, not an error.
      AppContext.setDefaultMode(Boolean.valueOf(true));
    }
    initialized = true;
    return i;
  }
  
  /**
   * Re-stores the same id and key, and records network availability for handleInitResult.
   */
  public static int checkConfig(Context paramContext)
  {
    int i = 1000;
    String str1 = AppContext.getAppId();
    String str2 = AppContext.getAppKey();
    if ((str1 == null) || (str1.trim().length() == 0))
    {
      Logger.info("PurchaseInternal", "appid is null");
      return 1101;
    }
    if ((str2 == null) || (str2.trim().length() == 0))
    {
      Logger.info("PurchaseInternal", "appkey is null");
      return 1101;
    }
    AppContext.setAppInfo(str1, str2);
    AppContext.setNetworkAvailable(Boolean.valueOf(NetworkUtil.isNetworkAvailable(paramContext)));
    return i;
  }
  
  public static void handleInitResult(Handler paramHandler1, Handler paramHandler2, InnerPurchaseListener paramInnerPurchaseListener, int paramInt)
  {
    ConfigManager.end();
    ConfigManager.reset();
    Object localObject = null;
    // The cases match the tryLock arguments used by smsInit (0) and doOrder (2).
    switch (AppContext.requestType)
    {
    case 0: 
      // Outside default mode and with a network, init reports 1000 whatever paramInt was.
      if ((!AppContext.isDefaultMode()) && (AppContext.isNetworkAvailable()))
      {
        paramInt = 1000;
        paramInnerPurchaseListener.onInitFinish(paramInt);
      }
      else
      {
        paramInnerPurchaseListener.onInitFinish(paramInt);
      }
      break;
    case 2: 
      // Both branches post the same authentication step (what 2, arg1 0), so an init code other
      // than 1000 does not stop the order.
      if (paramInt == 1000)
      {
        localObject = paramHandler1.obtainMessage();
        ((Message)localObject).what = 2;
        ((Message)localObject).obj = paramInnerPurchaseListener;
        ((Message)localObject).arg1 = 0;
        ((Message)localObject).sendToTarget();
      }
      else
      {
        localObject = paramHandler1.obtainMessage();
        ((Message)localObject).what = 2;
        ((Message)localObject).obj = paramInnerPurchaseListener;
        ((Message)localObject).arg1 = 0;
        ((Message)localObject).sendToTarget();
      }
      break;
    }
  }
  
  public static void handleOrderResult(Handler paramHandler1, Handler paramHandler2, InnerPurchaseListener paramInnerPurchaseListener, int paramInt)
  {
    ConfigManager.end();
    ConfigManager.reset();
    // 1001 and 1214 carry a TradeID and the CHINAMOBILE net type into the result dialog.
    if ((1001 == paramInt) || (1214 == paramInt))
    {
      HashMap localHashMap2 = new HashMap();
      localHashMap2.put("Paycode", AppContext.getPaycode());
      localHashMap2.put("TradeID", AppContext.getTradeId());
      localHashMap2.put("NetType", "CHINAMOBILE");
      paramInnerPurchaseListener.showDialog(paramInt, localHashMap2);
    }
    else if (paramInt == 1202)
    {
      // 1202 is the status authenticate sets when checkAuth passes. It opens the purchase dialog
      // instead of a result.
      DialogManager.getInstance().showPurchaseDialog(paramHandler1, paramHandler2, paramInnerPurchaseListener, 
        TaskThread.getAuthManager());
    }
    else
    {
      HashMap localHashMap1 = null;
      // The data map is non-null only when the latest task reached the billing case in
      // TaskThread.order.
      if (TaskThread.getOrderFlag()) {
        localHashMap1 = new HashMap();
      }
      Logger.info("PurchaseInternal", " order fail =" + paramInt);
      paramInnerPurchaseListener.showDialog(paramInt, localHashMap1);
    }
  }
  
  public static void dispatchOrder(InnerPurchaseListener paramInnerPurchaseListener, Handler paramHandler)
  {
    OrderDispatcher.dispatchOrder(paramInnerPurchaseListener);
  }
  
  public static void dispatchQuery(InnerPurchaseListener paramInnerPurchaseListener, Handler paramHandler)
  {
    OrderDispatcher.dispatchQuery(paramInnerPurchaseListener);
  }
}
