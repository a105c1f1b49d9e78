/*
 * Covers the SDK's entry points outside the billing flow. These are trimming and refusing app
 * info, init with the example, a missing or a malformed mmiap.xml, the text tables for codes, and
 * the lock that lets only one request run. Each test builds on the fresh SDK from SdkTestSupport.
 */
package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import mm.sms.purchasesdk.ui.PurchaseDialog;
import mm.sms.purchasesdk.util.AppContext;

import org.junit.Test;

/** App info, init, the texts of the codes, and the one-request lock. */
public class SMSPurchaseTest extends SdkTestSupport {

	@Test
	public void setAppInfoKeepsTrimmedValuesAndRefusesBlank() {
		sdk.setAppInfo("  " + APP_ID + " ", "\t" + APP_KEY + " ");
		assertEquals(APP_ID, AppContext.getAppId());
		assertEquals(APP_KEY, AppContext.getAppKey());
		// Each pair has one bad value, null or whitespace only. Each must throw this message and
		// leave the trimmed id from the first call in place.
		for (String[] bad : new String[][] { { null, APP_KEY }, { APP_ID, "  " } }) {
			try {
				sdk.setAppInfo(bad[0], bad[1]);
				fail("accepted " + bad[0] + "/" + bad[1]);
			} catch (Exception e) {
				assertEquals("invalid app parameter, pls check it", e.getMessage());
			}
		}
		assertEquals(APP_ID, AppContext.getAppId());
	}

	@Test
	public void initReadsTheExampleMmiapXml() throws Exception {
		sdk.setAppInfo(APP_ID, APP_KEY);
		sdk.smsInit(activity, listener);
		// A successful init reports on another thread, hence the polling wait. The 1101 and 1200
		// cases below are read at once, so they must report before smsInit returns.
		await(() -> listener.initCode != null);
		assertEquals(1000, (int) listener.initCode);
		assertEquals("2200139901", AppContext.getChannelId());
		assertEquals(APP_ID, AppContext.getProgramId());
		assertEquals(false, AppContext.isDefaultMode());
	}

	@Test
	public void initWithoutMmiapXmlRunsInDefaultMode() throws Exception {
		iapXml(null);
		sdk.setAppInfo(APP_ID, APP_KEY);
		sdk.smsInit(activity, listener);
		await(() -> listener.initCode != null);
		assertEquals(1000, (int) listener.initCode);
		assertTrue(AppContext.isDefaultMode());
	}

	@Test
	public void initFailsWithoutAppInfoOrWithTwoProgramIds() throws Exception {
		sdk.smsInit(activity, listener);
		assertEquals(1101, (int) listener.initCode);

		// Two ProgramId elements must make init give 1200.
		iapXml("<data><ProgramId>300008276001</ProgramId><ProgramId>300008276002</ProgramId><channel>1</channel></data>");
		listener.initCode = null;
		sdk.setAppInfo(APP_ID, APP_KEY);
		sdk.smsInit(activity, listener);
		assertEquals(1200, (int) listener.initCode);

		// Two channel elements with one of them left unclosed must also give 1200. initCode is
		// reset before each call so an earlier value can't pass.
		iapXml("<data><ProgramId>300008276001</ProgramId><channel>1</channel><channel>2</data>");
		listener.initCode = null;
		sdk.smsInit(activity, listener);
		assertEquals(1200, (int) listener.initCode);
	}

	@Test
	public void codesGiveTheTableTexts() {
		assertEquals("尊敬的用户，话费支付成功后将以短信的方式通知您", SMSPurchase.getDescription(1001));
		assertEquals("尊敬的用户，您的订单已经取消。返回码：1201", SMSPurchase.getDescription(1201));
		assertEquals("尊敬的用户，初始化失败，暂时无法购买。返回码：1104", SMSPurchase.getReason(1104));
		// For the unknown code -1, getDescription gives the fallback text and getReason gives its
		// prefix with no code after it. getReason(1202) gives the same fallback.
		assertEquals("未定义错误", SMSPurchase.getDescription(-1));
		assertEquals("尊敬的用户，订单生成失败，暂时无法购买。返回码：", SMSPurchase.getReason(-1));
		assertEquals("未定义错误", SMSPurchase.getReason(1202));
	}

	@Test
	public void aSecondRequestThrowsUntilTheFirstEnds() throws Exception {
		sdk.setAppInfo(APP_ID, APP_KEY);
		sdk.smsOrder(activity, GOLD, listener);
		PurchaseDialog dialog = awaitDialog(PurchaseDialog.class);
		try {
			// While the purchase dialog is open, any further request, init included, must throw.
			sdk.smsInit(activity, new Recorder());
			fail("a second request ran");
		} catch (Exception e) {
			assertEquals("Another request is processing", e.getMessage());
		}
		// Cancelling with the back button ends the first request, after which init must succeed.
		click(clickable(dialog, android.widget.ImageView.class, 0));
		awaitBilling();
		sdk.smsInit(activity, listener);
		await(() -> listener.initCode != null);
		assertEquals(1000, (int) listener.initCode);
	}
}
