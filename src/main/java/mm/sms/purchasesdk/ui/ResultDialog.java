/*
 * Full-screen dialog that reports a result code and hands it back. show builds a scrollable white
 * page holding the logo, the title bar, the code's description, a finish image and the footer.
 * Both exit paths run finishListener, which dismisses the dialog, stores the code and data on the
 * listener and posts the listener to resultHandler.
 */
package mm.sms.purchasesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import mm.sms.purchasesdk.InnerPurchaseListener;
import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.util.AppContext;

/**
 * Shows the text of a request's result code. Its finish control and title-bar back button hand
 * the code and data to the listener and post what 5, which ends the request in finishBilling.
 */
public class ResultDialog extends PaymentDialog {

	private InnerPurchaseListener order;
	private Handler resultHandler;
	private int resultMode;
	private HashMap resultData;

	public ResultDialog(Context context, InnerPurchaseListener order, Handler payHandler,
			Handler resultHandler, int resultMode, HashMap resultData) {
		super(context, android.R.style.Theme);
		// The context must be an Activity, or this cast throws; requestFeature has to come before
		// any content, which show adds later.
		setOwnerActivity((Activity) context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.order = order;
		this.resultHandler = resultHandler;
		this.resultMode = resultMode;
		this.resultData = resultData;
	}

	@Override
	public void show() {
		setContentView(buildLayout());
		// Back does not dismiss, so the listener is answered only through finishListener.
		setCancelable(false);
		super.show();
	}

	private View buildLayout() {
		Context context = AppContext.getContext();
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		rootLayout.addView(createLogoView(context));
		// The title bar's back button reuses finishListener, so it ends the request exactly as the
		// finish image does.
		rootLayout.addView(createTitleBar(context, null, finishListener));

		TextView description = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The side margins are a fixed 10 px, while the top margin is the density-scaled value
		// AppContext.prepare sets, e.g. 20 at density 2.
		textParams.setMargins(10, ResourceLoader.infoMarginTop, 10, 0);
		description.setLayoutParams(textParams);
		description.setText(PurchaseCode.getDescription(resultMode));
		description.setTextColor(Color.BLACK);
		description.setTextSize(ResourceLoader.textSize);
		rootLayout.addView(description);

		ImageView finishButton = new ImageView(context);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = ResourceLoader.buttonTopMargin;
		buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
		finishButton.setLayoutParams(buttonParams);
		finishButton.setImageBitmap(finishBillingBitmap);
		finishButton.setOnClickListener(finishListener);
		rootLayout.addView(finishButton);

		rootLayout.addView(createFooterView(context));

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Fill-viewport stretches short content over the whole white screen, and long descriptions
		// scroll.
		scrollView.setFillViewport(true);
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.addView(rootLayout);
		return scrollView;
	}

	private View.OnClickListener finishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			// Code and data go onto the listener before the message is sent, so the handler that
			// reads what 5 finds them already set.
			order.setResultCode(resultMode);
			order.setResultData(resultData);
			Message message = resultHandler.obtainMessage();
			message.what = 5;
			message.obj = order;
			message.sendToTarget();
		}
	};
}
