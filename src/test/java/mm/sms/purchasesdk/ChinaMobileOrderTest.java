/*
 * Each test starts an order through the shared helpers and acts on the purchase dialog. It then
 * answers, fails or withholds the billing SMS's sent intent and reads the code the listener gets.
 * Success, send failure, timeout, back button and an unlisted paycode each end in their own code.
 */
package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.telephony.SmsManager;
import android.widget.ImageView;

import mm.sms.purchasesdk.ui.PurchaseDialog;
import mm.sms.purchasesdk.ui.ResultDialog;
import mm.sms.purchasesdk.util.AppContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

/** Orders on a China Mobile SIM: the purchase dialog, the billing SMS and its result. */
public class ChinaMobileOrderTest extends SdkTestSupport {

	@Test
	public void paidOrderSendsTheBillingSmsAndReportsItsSentStatus() throws Exception {
		PurchaseDialog dialog = order(GOLD);
		assertTrue(texts(dialog).containsAll(java.util.Arrays.asList("商品名称:", "100金币", "2.00元", "确 认 支 付", "版权所有 中国移动")));
		TextSmsParams sent = pay(dialog);
		assertEquals("1065842230", sent.getDestinationAddress());
		// The SMS must open with the id fields and the trade id joined by #. The message argument
		// prints the whole text if this fails.
		assertTrue(sent.getText(), sent.getText().startsWith("MM#" + APP_ID + "#" + APP_ID + "#" + AppContext.getTradeId() + "#"));
		assertTrue(sent.getText().endsWith("#" + USER_DATA));

		// Firing the sent PendingIntent with RESULT_OK stands for the radio confirming the SMS,
		// and the result dialog is only awaited after it.
		sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
		ResultDialog result = awaitDialog(ResultDialog.class);
		assertTrue(texts(result).contains(PurchaseCode.getDescription(1001)));
		assertEquals(1001, finish());
		assertEquals(GOLD, listener.billingData.get("Paycode"));
		assertEquals(AppContext.getTradeId(), listener.billingData.get("TradeID"));
		// The 16 characters match ShadowIdentifyApp.generateTransactionID, which keeps the first
		// 16 hex digits of an MD5.
		assertEquals(16, AppContext.getTradeId().length());
		assertEquals("CHINAMOBILE", listener.billingData.get("NetType"));
		// This must not throw, which shows the one-request lock was released once billing
		// finished.
		sdk.smsInit(activity, new Recorder());
	}

	@Test
	public void sendFailureGives1213() throws Exception {
		pay(order(GOLD)).getSentIntent().send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		assertEquals(1213, finish());
		assertNotNull(listener.billingData);
		assertNull(listener.billingData.get("TradeID"));
	}

	@Test
	public void noSentStatusInTimeGives1214() throws Exception {
		// No sent status is delivered, so finish() waits, within await's 40 s, for the SDK's own
		// timeout to report 1214.
		pay(order(GOLD));
		assertEquals(1214, finish());
		assertEquals("CHINAMOBILE", listener.billingData.get("NetType"));
	}

	@Test
	public void backButtonCancelsWith1201() throws Exception {
		// The first clickable ImageView is taken as the back button. Cancelling gives no data and
		// sends no SMS.
		click(clickable(order(GOLD), ImageView.class, 0));
		awaitBilling();
		assertEquals(1201, (int) listener.billingCode);
		assertNull(listener.billingData);
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void paycodeTheAppDoesNotListEndsInItsFailure() throws Exception {
		sdk.setAppInfo(APP_ID, APP_KEY);
		sdk.smsOrder(activity, "30000827600199", listener);
		ResultDialog result = awaitDialog(ResultDialog.class);
		assertTrue(texts(result).contains(PurchaseCode.getDescription(1209)));
		assertEquals(1209, finish());

		iapXml(null);
		// Cleared so that finish() waits for the new report instead of returning the earlier 1209
		// at once.
		listener.billingCode = null;
		sdk.smsOrder(activity, GOLD, listener);
		assertEquals(1200, finish());
	}
}
