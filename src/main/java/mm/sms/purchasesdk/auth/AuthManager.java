package mm.sms.purchasesdk.auth;

import java.util.ArrayList;
import java.util.HashMap;

import mm.sms.purchasesdk.ui.ProductInfo;

/**
 * What authentication found for the ordered paycode: the rows the purchase dialog lists, the
 * product's name and its notice. AuthChecker.checkAuth fills it.
 */
public class AuthManager
{
  private ProductData productData = new ProductData();
  private String productName;
  private String noticeText;
  private String noticeUrl;
  private int orderCount = 1;
  private boolean multiSubs = false;

  public void setProduct(String name, String noticeText, String noticeUrl, int orderCount, boolean multiSubs)
  {
    this.productData = new ProductData();
    this.productName = name;
    this.noticeText = noticeText;
    this.noticeUrl = noticeUrl;
    this.orderCount = orderCount;
    this.multiSubs = multiSubs;
  }

  public ProductData getProductData() { return productData; }
  public String getProductName() { return productName; }
  public String getNoticeText() { return noticeText; }
  public String getNoticeUrl() { return noticeUrl; }
  public int getOrderCount() { return orderCount; }
  public boolean isMultiSubs() { return multiSubs; }

  /**
   * The dialog's rows by key, and the keys in the order they are shown.
   */
  public static class ProductData
  {
    private HashMap<String, ProductInfo> productMap = new HashMap<String, ProductInfo>();
    private ArrayList<String> productKeys = new ArrayList<String>();

    public void addRow(String key, ProductInfo info)
    {
      productMap.put(key, info);
      productKeys.add(key);
    }

    public HashMap<String, ProductInfo> getProductMap() { return productMap; }
    public ArrayList<String> getProductKeys() { return productKeys; }
  }
}
