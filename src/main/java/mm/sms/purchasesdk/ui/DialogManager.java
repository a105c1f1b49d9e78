/*
 * Holds one shared set of payment dialogs and shows or dismisses them on the activity that
 * AppContext currently holds. The overlay covers the screen while work runs and is taken down once
 * the purchase dialog shows, and a result dialog is built fresh for each outcome. Each show method
 * does nothing when that activity is finishing.
 */
package mm.sms.purchasesdk.ui;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;

import mm.sms.purchasesdk.InnerPurchaseListener;
import mm.sms.purchasesdk.auth.AuthManager;
import mm.sms.purchasesdk.util.AppContext;

public class DialogManager {

	private static DialogManager instance = null;
	private PurchaseDialog purchaseDialog;
	private OverlayDialog overlayDialog;
	private ResultDialog resultDialog;

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	private DialogManager() {

	}
	
	
	
	
	public void showOverlay() {
		// AppContext must hold an Activity, or this cast throws ClassCastException.
		if(((Activity) AppContext.getContext()).isFinishing()){
			return;
		}
		// A dialog belongs to its owner activity's window and to the thread that shows it, so a
		// new one is made whenever the current activity changes or it is shown again.
		if(overlayDialog==null||overlayDialog.getOwnerActivity()!=AppContext.getContext()||!overlayDialog.isShowing()){
			overlayDialog=new OverlayDialog(AppContext.getContext());
		}
		if(!overlayDialog.isShowing()){
			overlayDialog.show();
		}
	}

	public void showPurchaseDialog(Handler payHandler, Handler resultHandler,
			InnerPurchaseListener order, AuthManager orderInfo) {
		if (((Activity) AppContext.getContext()).isFinishing()) {
			return;
		}
		// The dialog is reused only for the same context, and then only its order info is
		// replaced; the handlers and listener given at creation remain. show() rebuilds the
		// layout, so the new order info is what appears.
		if (purchaseDialog == null ||  purchaseDialog.getContext() != AppContext.getContext()) {
			purchaseDialog = new PurchaseDialog(AppContext.getContext(),
					payHandler, resultHandler, order, orderInfo);
		} else {
			purchaseDialog.setOrderInfo(orderInfo);
		}
		purchaseDialog.show();
		dismissOverlay();
	}
	
	
	public void showResultDialog(int resultMode,InnerPurchaseListener order,Handler payHandler,Handler resultHandler,HashMap<String,String> resultData ){
		if (((Activity) AppContext.getContext()).isFinishing()) {
			return;
		}
		// Always a new instance; any previous result dialog is replaced in the field without being
		// dismissed here.
		resultDialog=new ResultDialog(AppContext.getContext(),order, payHandler, resultHandler,resultMode, resultData);
		resultDialog.show();

	}

	public void dismissOverlay() {
		if (overlayDialog != null && overlayDialog.isShowing()) {
			overlayDialog.dismiss();
		}
	}


	public void dismissPurchaseDialog() {
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
		}
	}

	public void dismissAll() {
		if (overlayDialog != null && overlayDialog.isShowing()) {
			overlayDialog.dismiss();
		}
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
		}
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
		}

		// Nulling the fields makes the next show calls build new dialogs against the current
		// activity.
		overlayDialog = null;
		purchaseDialog = null;
		resultDialog=null;
	}

}
