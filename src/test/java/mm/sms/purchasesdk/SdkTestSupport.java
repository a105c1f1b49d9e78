/*
 * Each test gets an SDK with its static state reset and a Robolectric Activity on a set SIM
 * operator. It can also get a replacement mmiap.xml. The SDK reports from its own threads and
 * shows dialogs whose handlers may run elsewhere, so every step polls through await, which idles
 * the main looper between checks. order, pay and finish chain these waits into an order's usual
 * path: overlay, then purchase dialog, then billing SMS, then result dialog, then the listener's
 * code.
 */
package mm.sms.purchasesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.egame.terminal.miniapay.EgamePay;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.sms.TimeoutTimer;
import mm.sms.purchasesdk.ui.DialogManager;
import mm.sms.purchasesdk.ui.OverlayDialog;
import mm.sms.purchasesdk.ui.PurchaseDialog;
import mm.sms.purchasesdk.ui.ResourceLoader;
import mm.sms.purchasesdk.ui.ResultDialog;
import mm.sms.purchasesdk.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A fresh SDK per test, an app Activity on a China Mobile SIM, and the waits that the SDK's own
 * threads need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
	protected static final String APP_ID = "300008276001";
	protected static final String APP_KEY = "7CC6F868CD8038F8";
	/**
	 * GOLD must be a paycode the app lists; ChinaMobileOrderTest expects it to show 100金币 at
	 * 2.00元.
	 */
	protected static final String GOLD = "30000827600101";
	/**
	 * Passed as the order's user data; the billing SMS must end with it.
	 */
	protected static final String USER_DATA = "level-3";

	/** The app's Activity; assets, when set, stand for the app's own. */
	public static class AppActivity extends Activity {
		/**
		 * Set by iapXml; while null the Activity's own assets are used.
		 */
		AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets != null ? assets : super.getAssets();
		}
	}

	/** What the app's listener was told. */
	protected static class Recorder implements OnSMSPurchaseListener {
		/**
		 * volatile because the SDK's threads write these fields while the test thread polls them.
		 */
		volatile Integer initCode;
		volatile Integer billingCode;
		volatile HashMap billingData;

		public void onInitFinish(int code) {
			initCode = code;
		}

		public void onBillingFinish(int code, HashMap data) {
			// Data is written before the code, so once await sees billingCode the map is visible
			// too.
			billingData = data;
			billingCode = code;
		}
	}

	protected AppActivity activity;
	protected Recorder listener = new Recorder();
	protected SMSPurchase sdk;

	@Before
	public void freshSdk() {
		// The SDK keeps its state in statics. Each piece is reset here, or a singleton, the
		// request lock, the init flag or custom messages would leak from the previous test.
		ReflectionHelpers.setStaticField(SMSPurchase.class, "instance", null);
		ReflectionHelpers.setStaticField(PurchaseInternal.class, "initialized", false);
		ReflectionHelpers.setStaticField(DialogManager.class, "instance", null);
		ReflectionHelpers.setStaticField(AppContext.class, "customMessages", new HashMap<Integer, String>());
		AppContext.unlock();
		AppContext.setAppInfo(null, null);
		ResourceLoader.release();
		EgamePay.setPaid(false);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Done after the Activity is built, because the shadow TelephonyManager is reached through
		// it.
		sim("46000");
		sms().clearLastSentTextMessageParams();
		sdk = SMSPurchase.getInstance();
	}

	/** Stops the billing SMS timer of this test so that it can't report into a later one. */
	@After
	public void stopTimers() throws InterruptedException {
		// Main-looper work is drained first so pending callbacks land in this test. Then the
		// cancel flag is set and each TimeoutTimer thread gets up to 3 s to end.
		shadowOf(Looper.getMainLooper()).idle();
		TimeoutTimer.setCancelled(true);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof TimeoutTimer) {
				thread.join(3000);
			}
		}
		SMSReceiver.finished = false;
	}

	protected void sim(String operator) {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(operator);
	}

	/** Gives the app an mmiap.xml with this text in place of the example one, or none for null. */
	protected void iapXml(String xml) throws Exception {
		// Builds a one-entry apk in a temp file. For null the entry is assets/readme.txt, so no
		// mmiap.xml exists, and String.valueOf writes the text null into it.
		File apk = File.createTempFile("app", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry(xml == null ? "assets/readme.txt" : "assets/mmiap.xml"));
		zip.write(String.valueOf(xml).getBytes("UTF-8"));
		zip.close();
		// ApkAssets and AssetManager.Builder are hidden framework classes, reached by reflection.
		// They build an AssetManager over just this apk, which AppActivity.getAssets then returns.
		Class<?> apkAssets = Class.forName("android.content.res.ApkAssets");
		Object loaded = ReflectionHelpers.callStaticMethod(apkAssets, "loadFromPath",
				ClassParameter.from(String.class, apk.getPath()));
		Object builder = ReflectionHelpers.callConstructor(Class.forName("android.content.res.AssetManager$Builder"));
		ReflectionHelpers.callInstanceMethod(builder, "addApkAssets", ClassParameter.from(apkAssets, loaded));
		activity.assets = ReflectionHelpers.callInstanceMethod(builder, "build");
	}

	protected void await(Callable<Boolean> condition) throws Exception {
		// Polls for up to 40 s, idling the main looper each pass so posted UI work runs. The
		// condition is checked before the deadline, so one that turns true late still passes.
		long end = System.currentTimeMillis() + 40000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected <T extends Dialog> T awaitDialog(final Class<T> type) throws Exception {
		// A dialog counts as shown only when it is the latest, is showing and has its decor view
		// attached. The attached parent is what click() posts to.
		await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().getWindow().getDecorView().getParent() != null);
		return type.cast(ShadowDialog.getLatestDialog());
	}

	protected void awaitBilling() throws Exception {
		await(() -> listener.billingCode != null);
	}

	/** Starts an order of paycode and returns the purchase dialog that follows the overlay. */
	protected PurchaseDialog order(String paycode) throws Exception {
		sdk.setAppInfo(APP_ID, APP_KEY);
		sdk.smsOrder(activity, paycode, listener, USER_DATA);
		// The overlay must already be up when smsOrder returns; the purchase dialog replaces it
		// later.
		assertTrue(ShadowDialog.getLatestDialog() instanceof OverlayDialog);
		return awaitDialog(PurchaseDialog.class);
	}

	/** Presses pay and returns the billing SMS it sent. */
	protected TextSmsParams pay(PurchaseDialog dialog) throws Exception {
		// The first clickable Button is taken as the pay button.
		click(clickable(dialog, Button.class, 0));
		await(() -> sms().getLastSentTextMessageParams() != null);
		return sms().getLastSentTextMessageParams();
	}

	protected int finish() throws Exception {
		ResultDialog result = awaitDialog(ResultDialog.class);
		// The second clickable ImageView of the result dialog is taken as its close control.
		click(clickable(result, ImageView.class, 1));
		awaitBilling();
		return listener.billingCode;
	}

	/** Clicks a view on the thread that shows it, as a touch would. */
	protected void click(final View view) throws Exception {
		final boolean[] done = { false };
		// The root view's parent owns mHandler, so the click runs on the thread that shows this
		// dialog. The one-element array lets the lambda report back, and await waits for it.
		Handler shown = ReflectionHelpers.getField(view.getRootView().getParent(), "mHandler");
		shown.post(() -> {
			view.performClick();
			done[0] = true;
		});
		await(() -> done[0]);
	}

	/** The views under root, depth first. */
	protected static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				all.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return all;
	}

	protected static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<String>();
		for (View view : views(dialog.getWindow().getDecorView())) {
			// Buttons count as well, since they are TextViews.
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	protected static View clickable(Dialog dialog, Class<?> type, int index) {
		List<View> found = new ArrayList<View>();
		for (View view : views(dialog.getWindow().getDecorView())) {
			if (type.isInstance(view) && view.hasOnClickListeners()) {
				found.add(view);
			}
		}
		// An index past the matches throws IndexOutOfBoundsException.
		return found.get(index);
	}

	protected static ShadowSmsManager sms() {
		// The shadow records only the last text sent, which pay() polls for and freshSdk clears.
		return shadowOf(SmsManager.getDefault());
	}
}
