package mm.sms.purchasesdk.check;

import android.content.Context;

import java.io.StringReader;

import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.auth.AuthManager;
import mm.sms.purchasesdk.device.DeviceConfig;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.ui.ProductInfo;
import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Checks the app's mmiap.xml: verify finds its program id, checkAuth finds the ordered paycode's
 * product among its product elements.
 */
public class AuthChecker
{
  private static final String TAG = "AuthChecker";
  private static final int LABEL_COLOR = 0xFF555555;
  private static final int VALUE_COLOR = 0xFF000000;
  private static final int PRICE_COLOR = 0xFFE60012;

  /**
   * The text of the first ProgramId element, or an empty string when there is none. The XML is
   * only searched here, not parsed: init parses it afterwards.
   */
  public static String verify(String xml)
  {
    int start = xml.indexOf("<ProgramId>");
    int end = xml.indexOf("</ProgramId>");
    if ((start < 0) || (end < start)) {
      return "";
    }
    return xml.substring(start + "<ProgramId>".length(), end).trim();
  }

  /**
   * Fills authManager with the rows of AppContext's paycode and makes the order's trade id.
   * Without mmiap.xml, or with one that does not parse, the status is 1200; a paycode it does not
   * list gives 1209.
   */
  public static boolean checkAuth(AuthManager authManager)
  {
    String xml = DeviceConfig.readIapXml();
    if (xml == null)
    {
      PurchaseCode.setStatusCode(PurchaseCode.BILL_XML_PARSE_ERR);
      return false;
    }
    String paycode = AppContext.getPaycode();
    try
    {
      XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
      parser.setInput(new StringReader(xml));
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
      {
        if ((event == XmlPullParser.START_TAG) && "product".equals(parser.getName())
            && paycode.equals(parser.getAttributeValue(null, "paycode")))
        {
          String name = parser.getAttributeValue(null, "name");
          String price = parser.getAttributeValue(null, "price");
          authManager.setProduct(name, parser.getAttributeValue(null, "notice"),
              parser.getAttributeValue(null, "noticeUrl"), AppContext.getOrderCount(),
              "true".equals(parser.getAttributeValue(null, "multiSubs")));
          // The order's trade id, made once here for whichever carrier bills it.
          AppContext.setTradeId(IdentifyApp.generateTransactionID(AppContext.getAppId(), AppContext.getProgramId(),
              AppContext.getChannelId(), paycode, AppContext.getSessionId(), price, paycode));
          Context context = AppContext.getContext();
          String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
          AuthManager.ProductData data = authManager.getProductData();
          data.addRow("appName", new ProductInfo("应用名称:", LABEL_COLOR, appName, VALUE_COLOR));
          data.addRow("productName", new ProductInfo("商品名称:", LABEL_COLOR, name, VALUE_COLOR));
          data.addRow("price", new ProductInfo("资费:", LABEL_COLOR, price + "元", PRICE_COLOR));
          data.addRow("count", new ProductInfo("数量:", LABEL_COLOR, String.valueOf(AppContext.getOrderCount()), VALUE_COLOR));
          data.addRow("paycode", new ProductInfo("计费代码:", LABEL_COLOR, paycode, VALUE_COLOR));
          return true;
        }
      }
    }
    catch (Exception e)
    {
      Logger.error(TAG, "failed to read mmiap.xml", e);
      PurchaseCode.setStatusCode(PurchaseCode.BILL_XML_PARSE_ERR);
      return false;
    }
    Logger.info(TAG, "paycode not in mmiap.xml: " + paycode);
    PurchaseCode.setStatusCode(PurchaseCode.BILL_PAYCODE_ERR);
    return false;
  }
}
