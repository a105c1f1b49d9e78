package mm.sms.purchasesdk.ui;

/**
 * One row item of the purchase dialog: a label and its value, each with its colour.
 */
public class ProductInfo {
	public String mName;
	public int mNameColor;
	public String mValue;
	public int mValueColor;

	public ProductInfo(String name, int nameColor, String value, int valueColor) {
		mName = name;
		mNameColor = nameColor;
		mValue = value;
		mValueColor = valueColor;
	}
}
