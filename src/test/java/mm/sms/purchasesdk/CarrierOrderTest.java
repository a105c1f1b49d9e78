/*
 * Robolectric tests that drive orders through the SDK, with the SIM operator chosen per carrier.
 * Unicom orders go out as an SMS whose sent intent the test fires, Telecom orders end on the
 * EgamePay result, and other SIMs stop before any SMS. Results are read from the code finish
 * returns and from the listener's billingData.
 */
package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.widget.Button;

import cn.egame.terminal.miniapay.EgamePay;

import com.velvovio.unicomminismspay.UnicomPayListener;
import com.velvovio.unicomminismspay.UnicomPayment;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import mm.sms.purchasesdk.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

/** Orders on Unicom and Telecom SIMs, and UnicomPayment called directly. */
public class CarrierOrderTest extends SdkTestSupport {

	@Before
	public void runningTask() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, AppActivity.class);
		task.baseActivity = task.topActivity;
		// One task topped by AppActivity, then a Unicom SIM, 46001, which NetworkUtil maps to
		// 100002.
		shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		sim("46001");
	}

	/** Presses pay and waits for the order to end on the result dialog. */
	private int payAndFinish(String paycode) throws Exception {
		// Reset so that each order starts with no code on the listener.
		listener.billingCode = null;
		click(clickable(order(paycode), Button.class, 0));
		return finish();
	}

	@Test
	public void unicomOrderPaysBySmsToTheUnicomPort() throws Exception {
		TextSmsParams sent = pay(order(GOLD));
		// Only the full address and the two ends of the text are checked.
		assertEquals("10655560" + "12345601" + "0001", sent.getDestinationAddress());
		assertTrue(sent.getText(), sent.getText().startsWith("DC2" + "90"));
		assertTrue(sent.getText().endsWith("#112233445566778899"));
		// Fires the sent intent with RESULT_OK as the radio would; SMSSendReceiver then answers
		// success, and the order ends as 1001.
		sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
		assertEquals(1001, finish());
		assertEquals("CHINAUNICOM", listener.billingData.get("NetType"));
		assertEquals(GOLD, listener.billingData.get("Paycode"));
		assertEquals(16, ((String) listener.billingData.get("TradeID")).length());
	}

	@Test
	public void unicomErrorsComeBackAsTheirCodesWithTheirMessages() throws Exception {
		// This paycode draws Unicom error 115, whose description is the carrier's own text kept
		// for that code.
		assertEquals(115, payAndFinish("30000827600103"));
		assertEquals("CHINAUNICOM", listener.billingData.get("NetType"));
		assertEquals("配置文件内容错误或者参数输入错误115", SMSPurchase.getDescription(115));

		Calendar now = Calendar.getInstance();
		// Seeds this month's total under the same year-plus-zero-based-month key that
		// SMSSendReceiver writes, so the GOLD order counts on top of 299 and Unicom refuses it
		// with 103.
		activity.getSharedPreferences("data", 0).edit()
				.putString("linkpay_month", "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH))
				.putInt("linkpay_money", 299).commit();
		assertEquals(103, payAndFinish(GOLD));
		assertEquals("充值额度已经超过上限103", SMSPurchase.getDescription(103));
	}

	@Test
	public void unicomPaymentCalledDirectlyAnswersItsListener() throws Exception {
		final Object[] answer = new Object[2];
		UnicomPayListener unicom = new UnicomPayListener() {
			public void onPaymentResponse(int code, String message) {
				answer[1] = message;
				// The message is stored before the code, so once the await sees the code the
				// message is already there.
				answer[0] = code;
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goodinputid", "30000827600102");
		params.put("inputchannel", "2200139901");
		UnicomPayment.getPurchaseOrder(activity, params, unicom);
		await(() -> sms().getLastSentTextMessageParams() != null);
		assertTrue(sms().getLastSentTextMessageParams().getText().startsWith("DC6"));
		sms().getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
		await(() -> answer[0] != null);
		assertEquals(0, answer[0]);
		// With no month saved, the total becomes this order's money alone.
		assertEquals(6, activity.getSharedPreferences("data", 0).getInt("linkpay_money", 0));

		// 46000 is a China Mobile SIM, so Unicom billing answers 107 with its own message.
		sim("46000");
		answer[0] = null;
		UnicomPayment.getPurchaseOrder(activity, params, unicom);
		await(() -> answer[0] != null);
		assertEquals(107, answer[0]);
		assertEquals("非联通sim卡,无法进行支付", answer[1]);
	}

	@Test
	public void telecomOrderEndsUnpaidUnlessTheTestPays() throws Exception {
		sim("46003");
		// An unpaid Telecom order ends as 1304.
		assertEquals(1304, payAndFinish(GOLD));
		assertEquals("CHINATELECOM", listener.billingData.get("NetType"));

		String unpaidOrder = AppContext.getTradeId();
		EgamePay.setPaid(true);
		assertEquals(1001, payAndFinish(GOLD));
		assertEquals("CHINATELECOM", listener.billingData.get("NetType"));
		assertEquals(16, ((String) listener.billingData.get("TradeID")).length());
		// Each order gets its own trade id, so the paid order's id differs from the unpaid one's.
		assertNotEquals(unpaidOrder, listener.billingData.get("TradeID"));
	}

	@Test
	public void orderOnAnotherCarriersSimEndsWith1213() throws Exception {
		sim("310260");
		// 310260 is in none of NetworkUtil's lists, so the order stops at 1213 before any SMS is
		// sent.
		assertEquals(1213, payAndFinish(GOLD));
		assertEquals(null, sms().getLastSentTextMessageParams());
	}
}
