/*
 * Builds the waiting overlay: a vertical, centred layout that fills its parent, with a spinner
 * above a white line of text.
 */
package mm.sms.purchasesdk.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import mm.sms.purchasesdk.util.AppContext;

/**
 * What the overlay shows while a request is processed: a spinner and a line of text.
 */
public class DialogContent {

	/**
	 * Every call makes new views from AppContext's context, which must be set first, and the
	 * returned layout can have only one parent.
	 */
	public View createView() {
		LinearLayout layout = new LinearLayout(AppContext.getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		layout.addView(new ProgressBar(AppContext.getContext()));

		TextView text = new TextView(AppContext.getContext());
		text.setText("正在处理，请稍候...");
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		layout.addView(text);
		return layout;
	}
}
