/*
 * Full-screen, title-less, translucent dialog that covers its owner activity while the SDK works;
 * DialogManager creates, shows and dismisses it.
 */
package mm.sms.purchasesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import mm.sms.purchasesdk.util.AppContext;

public class OverlayDialog extends Dialog
{	
	
	private LinearLayout container;
	private DialogContent content;
	private int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
	
	public OverlayDialog(Context context) {
		// The owner activity is the passed context, so that context must be an Activity. The
		// no-title feature is requested before any content is set, as Android requires.
		super(context, android.R.style.Theme);
		setOwnerActivity((Activity)context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Alpha 0.8 applies to the whole window, so the activity beneath shows through faintly.
		params.alpha = 0.8F;
		getWindow().setAttributes(params);

	}
	
	private View buildContent(){
		container = new LinearLayout(AppContext.getContext());
		LinearLayout.LayoutParams rootLL = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(rootLL);
		content=new DialogContent();
		container.addView(content.createView());
		return container;
	}
	
	@Override 
	public void show(){
		// The content is rebuilt on each show, and setCancelable(false) keeps the back key from
		// closing the overlay.
		setContentView(buildContent());
		setCancelable(false);
		super.show();
	}

	
	// Only the dialog owned by the current activity may be dismissed.
	@Override 
	public void dismiss(){
		if(getOwnerActivity()!=AppContext.getContext()){
			return;
		}
		super.dismiss();
	}
}
