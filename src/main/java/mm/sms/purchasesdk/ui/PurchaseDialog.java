/*
 * Builds and runs the order-confirmation screen. On each show it loads its images once and lays
 * out a scrollable page: logo, title bar, product details, a confirm button, an optional notice
 * and a footer. The product details come from the AuthManager order info as name/value entries,
 * packed into rows of one, two or three entries depending on ResourceLoader.useAlternateLayout.
 * Cancel dismisses the dialog and posts a cancel result to the result handler. Pay raises the
 * DialogManager overlay and posts the order to the pay handler or the result handler, depending on
 * the network type.
 */
package mm.sms.purchasesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.sms.purchasesdk.InnerPurchaseListener;
import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.auth.AuthManager;
import mm.sms.purchasesdk.config.ConfigManager;
import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.util.NetworkUtil;

public class PurchaseDialog extends PaymentDialog {
	private final String TAG = "PurchaseDialog";

	/**
	 * Order data read on every show(); replaced through setOrderInfo when DialogManager reuses
	 * this dialog.
	 */
	private AuthManager orderInfo;
	/**
	 * Carried as the obj of every message the two click listeners post; cancel first sets its
	 * result code and clears its data.
	 */
	private InnerPurchaseListener order;

	private Handler resultHandler;
	private Handler payHandler;

	/**
	 * The drawables below are cached across show() calls; loadImages fills only those still null.
	 */
	private Drawable backgroundDrawable;
	private Drawable editBackground = null;
	private Drawable editActiveBackground = null;
	private Drawable infoBackground = null;
	private Drawable infoLineBackground = null;
	private Drawable infoBackgroundAlt = null;
	/**
	 * Created once in the constructor and passed to decorateButton on every layout build.
	 */
	private Button confirmButton;
	private ImageView logoView;
	private LinearLayout rootLayout;
	private ScrollView scrollView;
	private View infoView;
	private Drawable lineDivider;
	/**
	 * Copy of ResourceLoader.useAlternateLayout taken at the last layout build.
	 */
	private Boolean simpleLayout = false;
	
	public PurchaseDialog(Context context, Handler payHandler,
			Handler resultHandler, InnerPurchaseListener order,
			AuthManager orderInfo) {
		super(context, android.R.style.Theme);
		setOwnerActivity((Activity) context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		this.order = order;
		this.resultHandler = resultHandler;
		this.payHandler = payHandler;
		// Keeps AppContext pointing at the owner activity when the passed context is not it, so
		// views built later use that activity.
		if (context == null || context != getOwnerActivity()) {
			AppContext.setContext(getOwnerActivity());
		}
		setOrderInfo(orderInfo);
		confirmButton = new Button(context);
	}

	public void setOrderInfo(AuthManager orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * Each image loads only while its field is null, so every asset is read once and reused by
	 * later show() calls. A failed load leaves the field null, and the load is tried again on the
	 * next show.
	 */
	private void loadImages() {
		NinePatchDrawable ninePatch;
		
		if (editBackground == null) {
			ninePatch = null;
			Bitmap bitmap = ResourceLoader.loadBitmap(AppContext
					.getContext(),  "mmpay/smsimage/vertical/editbg.9.png");
			if (bitmap != null) {
				// The nine-patch chunk carries the stretch regions stored in the .9.png; the empty
				// Rect adds no extra padding.
				byte[] chunk = bitmap.getNinePatchChunk();
				ninePatch = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
			editBackground = ninePatch;
		}
		
		if (editActiveBackground == null) {
			ninePatch = null;
			Bitmap bitmap = ResourceLoader.loadBitmap(AppContext
					.getContext(), "mmpay/smsimage/vertical/editbg_a.9.png");
			if (bitmap != null) {
				byte[] chunk = bitmap.getNinePatchChunk();
				ninePatch = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
			editActiveBackground = ninePatch;
		}
		
		if (infoBackground == null) {
			ninePatch = null;
			Bitmap bitmap = ResourceLoader.loadBitmap(AppContext
					.getContext(), "mmpay/smsimage/vertical/infobg.9.png");
			if (bitmap != null) {
				byte[] chunk = bitmap.getNinePatchChunk();
				ninePatch = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
			infoBackground = ninePatch;
		}
		
		if (infoBackgroundAlt == null) {
			ninePatch = null;
			Bitmap bitmap = ResourceLoader.loadBitmap(AppContext
					.getContext(), "mmpay/smsimage/vertical/infobg.9.png");
			if (bitmap != null) {
				byte[] chunk = bitmap.getNinePatchChunk();
				ninePatch = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
			infoBackgroundAlt = ninePatch;
		}
		
		if (infoLineBackground == null) {
			ninePatch = null;
			Bitmap bitmap = ResourceLoader.loadBitmap(AppContext
					.getContext(),  "mmpay/smsimage/vertical/infobg.9.png");
			if (bitmap != null) {
				byte[] chunk = bitmap.getNinePatchChunk();
				ninePatch = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
			infoLineBackground = ninePatch;
		}
		
		if (backgroundDrawable == null) {
			Bitmap bitmapBg = ResourceLoader.loadBitmap(AppContext.getContext(),
					"mmpay/smsimage/vertical/bg.png");
			if (bitmapBg != null) {
				// If bg.png fails to load, the field stays null and the scroll view simply gets no
				// background.
				backgroundDrawable = new BitmapDrawable(bitmapBg);
			}
		}
	}

	@Override
	public void show() {
		// Images load before the layout is built because the layout methods read the cached
		// drawables.
		loadImages();
		// The whole view tree is rebuilt on each show, so new order info or a changed layout flag
		// takes effect.
		setContentView(buildLayout());
		// Not cancelable: the back key cannot close the dialog, so cancelling goes through
		// cancelListener.
		setCancelable(false);
		super.show();

	}

	private View buildLayout(){
		// The flag is read fresh on each build; true selects rows of up to three entries, false
		// rows of up to two.
		simpleLayout = ResourceLoader.useAlternateLayout;

		if(simpleLayout)return buildAlternateLayout();

		return buildStandardLayout();
	}

	/**
	 * Stacks, top to bottom: logo, title bar with the cancel listener, product details, the
	 * confirm button with the pay listener, the notice when its text is not blank, and the footer.
	 */
	private View buildStandardLayout() {

		rootLayout = new LinearLayout(AppContext.getContext());
		LinearLayout.LayoutParams rootLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(rootLL);

		rootLayout.addView(createLogoView(AppContext.getContext()));
		rootLayout.addView(createTitleBar(AppContext.getContext(), logoView,
				cancelListener));
		infoView = buildInfoBlock();
		rootLayout.addView(infoView);
		rootLayout.addView(decorateButton(confirmButton, payListener, "确 认 支 付"));

		String notice = orderInfo.getNoticeText();
		// Blank or whitespace-only notice text skips the notice box entirely; a URL on its own
		// never shows it.
		if (notice != null && notice.trim().length() != 0) {
			rootLayout.addView(createNoticeView(notice, orderInfo.getNoticeUrl()));
		}

		rootLayout.addView(createFooterView(AppContext.getContext()));
		
		LinearLayout.LayoutParams scrollLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		scrollView = new ScrollView(AppContext.getContext());
		scrollView.setLayoutParams(scrollLL);
		// fillViewport stretches rootLayout to at least the screen height when it is shorter;
		// longer content scrolls.
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(backgroundDrawable);
		scrollView.addView(rootLayout);
		return scrollView;
	}

	/**
	 * Same page as buildStandardLayout, except that the details come from buildInfoBlockAlt.
	 */
	public View buildAlternateLayout() {

		rootLayout = new LinearLayout(AppContext.getContext());
		LinearLayout.LayoutParams rootLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(rootLL);

		rootLayout.addView(createLogoView(AppContext.getContext()));
		rootLayout.addView(createTitleBar(AppContext.getContext(),
				logoView, cancelListener));
		infoView=buildInfoBlockAlt();
		rootLayout.addView(infoView);
		rootLayout.addView(decorateButton(confirmButton,payListener,"确 认 支 付"));

		String notice = orderInfo.getNoticeText();
		if (notice != null && notice.trim().length() != 0) {
			rootLayout.addView(createNoticeView(notice, orderInfo.getNoticeUrl()));
		}

		rootLayout.addView(createFooterView(AppContext.getContext()));
		
		LinearLayout.LayoutParams scrollLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		scrollView = new ScrollView(AppContext.getContext());
		scrollView.setLayoutParams(scrollLL);
		scrollView.setFillViewport(true);
		scrollView.setBackgroundDrawable(backgroundDrawable);
		scrollView.addView(rootLayout);
		return scrollView;
	}

	

	/**
	 * Lays out the products in key order with a divider between rows. The first, second-last and
	 * last entries each get a row of their own, and every other entry is paired with the next.
	 * Five entries give rows [0], [1,2], [3], [4]; six give [0], [1,2], [3,4], [5]. getProductKeys
	 * must hold at least as many keys as the product map has entries.
	 */
	private View buildInfoBlock() {
		LinearLayout infoLayout = new LinearLayout(AppContext.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, ResourceLoader.infoMarginTop, 5, 0);
		infoLayout.setLayoutParams(layoutParams);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setPadding(5, 0, 5, 0);
		infoLayout.setBackgroundDrawable(infoLineBackground);

		Bitmap dividerBitmap = ResourceLoader.loadBitmap(AppContext
				.getContext(), "mmpay/smsimage/vertical/infoline.png");
		HashMap<String, ProductInfo> productMap = orderInfo.getProductData()
				.getProductMap();
		ArrayList<String> dataItems = orderInfo.getProductData().getProductKeys();
		int totalRows = productMap.size();
		View row = null;
		for (int i = 0; i < totalRows; i++) {
			ProductInfo firstItem = productMap.get(dataItems.get(i));
			if (i == 0) {
				row = this.createSingleRow(firstItem);
			} else if (i == totalRows - 1) {
				row = this.createSingleRow(firstItem);
			} else if (i == totalRows - 2) {
				row = this.createSingleRow(firstItem);
			} else {
				firstItem = productMap.get(dataItems.get(i));
				// Taking the second entry advances i, so the loop's own i++ then moves past both
				// entries.
				i++;
				row = this.createPairRow(firstItem,
						productMap.get(dataItems.get(i)));
			}
			infoLayout.addView(row);
			// Tested after any pairing has advanced i, so no divider follows the row that holds
			// the last entry.
			if (i != totalRows - 1) {
				infoLayout.addView(createDivider(dividerBitmap));
			}
		}

		return infoLayout;
	}

	/**
	 * Every divider shares one BitmapDrawable built from the first non-null bitmap; with no bitmap
	 * the ImageView stays empty.
	 */
	private ImageView createDivider(Bitmap dividerBitmap) {
		ImageView divider = new ImageView(AppContext.getContext());
		LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		divider.setLayoutParams(dividerLayoutParams);
		if (dividerBitmap != null) {
			if (lineDivider == null) {
				this.lineDivider = new BitmapDrawable(dividerBitmap);
			}
			divider.setBackgroundDrawable(lineDivider);
		}
		return divider;
	}

	/**
	 * Two columns of width 0 and weight 1 split the row in half, and each column shows a name
	 * label followed by a single-line marquee value.
	 */
	private View createPairRow(ProductInfo primary, ProductInfo secondary) {

		LinearLayout rowLinearLayout = new LinearLayout(
				AppContext.getContext());
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLinearLayout.setPadding(10, 5, 10, 5);
		rowLinearLayout.setLayoutParams(rowLayoutParams);

		// FIRST COLUMN
		LinearLayout firstItemLinearLayout = new LinearLayout(
				AppContext.getContext());
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		firstItemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		firstItemLinearLayout.setLayoutParams(itemLayoutParams);

		TextView leadingLabel = new TextView(AppContext.getContext());
		leadingLabel.setText(primary.mName);
		
		LinearLayout.LayoutParams headerLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// headerLayout is also given to the second column's label, so this right margin of 3
		// applies to both labels.
		headerLayout.rightMargin = 3;
		leadingLabel.setLayoutParams(headerLayout);
		leadingLabel.setTextColor(primary.mNameColor);

		leadingLabel.setTextSize(ResourceLoader.textSize);
		firstItemLinearLayout.addView(leadingLabel);

		ProductItemView primaryItem = new ProductItemView(
				AppContext.getContext());
		LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		primaryItem.setLayoutParams(containerLayout);
		primaryItem.setTextSize(ResourceLoader.textSize);
		primaryItem.setSingleLine();
		primaryItem.setEllipsize(TextUtils.TruncateAt
				.valueOf("MARQUEE"));
		// A repeat limit of -1 makes the marquee repeat indefinitely.
		primaryItem.setMarqueeRepeatLimit(-1);
		
		primaryItem.setText(primary.mValue);
		primaryItem.setTextColor(primary.mValueColor);
		firstItemLinearLayout.addView(primaryItem);

		rowLinearLayout.addView(firstItemLinearLayout);

		// SECOND COLUMN
		LinearLayout secondItemLinearLayout = new LinearLayout(
				AppContext.getContext());
		itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		secondItemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		secondItemLinearLayout.setLayoutParams(itemLayoutParams);

		TextView trailingLabel = new TextView(AppContext.getContext());
		trailingLabel.setLayoutParams(headerLayout);
		trailingLabel.setText(secondary.mName);
		trailingLabel.setTextColor(secondary.mNameColor);


		trailingLabel.setTextSize(ResourceLoader.textSize);
		secondItemLinearLayout.addView(trailingLabel);

		ProductItemView secondItem = new ProductItemView(
				AppContext.getContext());
		containerLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		secondItem.setLayoutParams(containerLayout);
		secondItem.setTextSize(ResourceLoader.textSize);
		secondItem.setSingleLine(true);
		secondItem.setSingleLine();
		secondItem.setEllipsize(TextUtils.TruncateAt
				.valueOf("MARQUEE"));
		secondItem.setMarqueeRepeatLimit(-1);
		secondItem.setText(secondary.mValue);
		secondItem.setTextColor(secondary.mValueColor);
		secondItemLinearLayout.addView(secondItem);

		rowLinearLayout.addView(secondItemLinearLayout);

		return rowLinearLayout;
	}

	/**
	 * Puts one entry across the full row: a name label with a right margin of 3, then its
	 * single-line marquee value.
	 */
	private View createSingleRow(ProductInfo primary) {

		LinearLayout rowLinearLayout = new LinearLayout(
				AppContext.getContext());
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLinearLayout.setPadding(10, 5, 10, 5);
		rowLinearLayout.setLayoutParams(rowLayoutParams);

		TextView label = new TextView(AppContext.getContext());
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.rightMargin = 3;
		label.setLayoutParams(itemLayoutParams);
		label.setText(primary.mName);
		label.setTextColor(primary.mNameColor);
		label.setTextSize(ResourceLoader.textSize);
		rowLinearLayout.addView(label);

		ProductItemView value = new ProductItemView(
				AppContext.getContext());
		itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		value.setTextSize(ResourceLoader.textSize);
		value.setLayoutParams(itemLayoutParams);
		value.setText(primary.mValue);
		value.setSingleLine();
		value.setEllipsize(TextUtils.TruncateAt
				.valueOf("MARQUEE"));
		value.setMarqueeRepeatLimit(-1);
		value.setTextColor(primary.mValueColor);
		rowLinearLayout.addView(value);

		return rowLinearLayout;
	}

	/**
	 * Works like buildInfoBlock but packs entries tighter. The first two entries share a row, then
	 * entries go three per row until three or fewer remain; three left end as a pair plus a
	 * single, and two left end as two singles. Seven entries give [0,1], [2,3,4], [5], [6]; five
	 * give [0,1], [2,3], [4]. At least two entries are required, because the first row always
	 * reads index 1.
	 */
	private View buildInfoBlockAlt() {
		LinearLayout infoLayout = new LinearLayout(AppContext.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, ResourceLoader.infoMarginTop, 5, 0);
		infoLayout.setLayoutParams(layoutParams);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setPadding(5, 0, 5, 0);
		infoLayout.setBackgroundDrawable(infoLineBackground);

		Bitmap dividerBitmap = ResourceLoader.loadBitmap(AppContext
				.getContext(), "mmpay/smsimage/vertical/infoline.png");
		HashMap<String, ProductInfo> productMap = orderInfo.getProductData()
				.getProductMap();
		ArrayList<String> dataItems = orderInfo.getProductData().getProductKeys();
		int totalRows = productMap.size();
		View row = null;
		for (int i = 0; i < totalRows; i++) {
			ProductInfo firstItem = productMap.get(dataItems.get(i));
			if (i == 0) {
				i++;
				row = this.createPairRow(firstItem,
						productMap.get(dataItems.get(i)));
			} else if (i == totalRows - 1) {
				row = this.createSingleRow(firstItem);
			} else {
				// totalRows - i - 1 counts the entries after i. One left gives a single now and
				// another on the next pass, two left give a pair and then a final single, and more
				// give a triple.
				switch (totalRows - i - 1) {
				case 1:
					row = this.createSingleRow(firstItem);
					break;
				case 2:
					i++;
					row = this.createPairRow(firstItem,
							productMap.get(dataItems.get(i)));
					break;
				default:
					i++;
					ProductInfo secondItem = productMap.get(dataItems.get(i));
					i++;
					ProductInfo thirdItem = productMap.get(dataItems.get(i));
					row = this.createTripleRow(firstItem, secondItem, thirdItem);
				}
			}
			infoLayout.addView(row);
			if (i != totalRows - 1) {
				infoLayout.addView(createDivider(dividerBitmap));
			}
		}

		return infoLayout;
	}
	
	/**
	 * Three equal cells of weight 1 split the row into thirds; all three labels share one
	 * LayoutParams object.
	 */
	private View createTripleRow(ProductInfo first, ProductInfo second, ProductInfo third) {

		LinearLayout rowLinearLayout = new LinearLayout(
				AppContext.getContext());
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowLinearLayout.setPadding(10, 5, 10, 5);
		rowLinearLayout.setLayoutParams(rowLayoutParams);

		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		rowLinearLayout.addView(createCell(first, textLayoutParams));
		rowLinearLayout.addView(createCell(second, textLayoutParams));
		rowLinearLayout.addView(createCell(third, textLayoutParams));

		return rowLinearLayout;
	}

	/**
	 * Builds one weighted cell: the entry's name label with the given layout params, then its
	 * single-line marquee value.
	 */
	private LinearLayout createCell(ProductInfo leading,
			LinearLayout.LayoutParams textLayoutParams) {

		LinearLayout firstItemLinearLayout = new LinearLayout(
				AppContext.getContext());
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		firstItemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		firstItemLinearLayout.setLayoutParams(itemLayoutParams);

		TextView leadingLabel = new TextView(AppContext.getContext());
		leadingLabel.setText(leading.mName);
		leadingLabel.setLayoutParams(textLayoutParams);
		leadingLabel.setTextColor(leading.mNameColor);

		leadingLabel.setTextSize(ResourceLoader.textSize);
		firstItemLinearLayout.addView(leadingLabel);

		LinearLayout.LayoutParams primaryTextLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ProductItemView primaryItem = new ProductItemView(
				AppContext.getContext());
		primaryItem.setLayoutParams(primaryTextLayoutParams);
		primaryItem.setTextSize(ResourceLoader.textSize);
		primaryItem.setSingleLine(true);
		primaryItem.setText(leading.mValue);
		primaryItem.setSingleLine();
		primaryItem.setEllipsize(TextUtils.TruncateAt
				.valueOf("MARQUEE"));
		primaryItem.setMarqueeRepeatLimit(-1);
		primaryItem.setTextColor(leading.mValueColor);
		firstItemLinearLayout.addView(primaryItem);

		return firstItemLinearLayout;
	}

	/**
	 * Boxes the notice text on an opaque white rounded background. With a non-blank URL, the whole
	 * text becomes one HTML link that LinkMovementMethod makes tappable.
	 */
	private View createNoticeView(String simText, String url) {

		LinearLayout noticeLayout = new LinearLayout(
				AppContext.getContext());
		LinearLayout.LayoutParams noticeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noticeLayout.setOrientation(LinearLayout.VERTICAL);
		noticeLayoutParams.leftMargin = 10;
		noticeLayoutParams.rightMargin = 10;
		noticeLayoutParams.topMargin = 10;
		noticeLayoutParams.bottomMargin = 10;
		noticeLayout.setLayoutParams(noticeLayoutParams);
		noticeLayout.setBackgroundDrawable(RoundShape.createDrawable(
				0xFFFFFFFF, 10, 10));
		noticeLayout.setPadding(6, 6, 6, 6);

		TextView noticeText = new TextView(AppContext.getContext());
		if (url == null || url.trim().length() == 0) {
			noticeText.setText(simText);
		} else {
			// The href is taken from orderInfo.getNoticeUrl(); the url argument only decides
			// whether a link is made.
			noticeText.setText(Html.fromHtml("<a href=\"" + orderInfo.getNoticeUrl()
					+ "\">" + simText + "</a> "));
			noticeText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Adds 1 pixel to each line's spacing and scales the line height by 1.3.
		noticeText.setLineSpacing(1.0F, 1.3F);

		noticeText.setTextSize(ResourceLoader.textSize);
		noticeText.setTextColor(0xFF818181);

		noticeLayout.addView(noticeText);

		return noticeLayout;
	}

	public View.OnKeyListener clearOnEnterListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The field clears on both key down and key up, and v must be an EditText. Returning
			// false still lets default key handling run.
			if(keyCode == KeyEvent.KEYCODE_CLEAR){
				((EditText)v).setText("");
			}
			return false;
		}
	};
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// If the activity is finishing, the click is logged and dropped, so no cancel result
			// is posted.
			if (((Activity) AppContext.getContext()).isFinishing()) {
				Logger.error(TAG, "Activity is finished!");
				return;
			}
			// The dialog is dismissed before the result is posted; the order then carries
			// BILL_CANCEL_FAIL with null data as message 5.
			dismiss();
			order.setResultCode(PurchaseCode.BILL_CANCEL_FAIL);
			order.setResultData(null);
			Message message = resultHandler.obtainMessage();
			message.what = 5;
			message.obj = order;
			message.sendToTarget();
		}
		
	};
	
	private View.OnClickListener payListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			if (((Activity) AppContext.getContext()).isFinishing()) {
				Logger.error(TAG, "Activity is finished!");
				return;
			}
			DialogManager manager = DialogManager.getInstance();
			// The overlay goes up before any message is sent; this dialog is not dismissed here.
			manager.showOverlay();

			// Both branches send this same bundle of order count and multi-subscription flag, with
			// arg1 set to 1 and arg2 set to the network type.
			Bundle bundle = new Bundle();
			bundle.putInt("OrderCount", orderInfo.getOrderCount());
			bundle.putBoolean("multiSubs", orderInfo.isMultiSubs()); 
			int operators = NetworkUtil.getNetworkType();

			// Only the CHINA_MOBILE network type goes to the pay handler, as message 2; every
			// other type goes to the result handler, as message 6.
			if (operators == NetworkUtil.CHINA_MOBILE) {
				// payMode is assigned after reset(), so the value 3 is the one left in place.
				ConfigManager.reset();
				ConfigManager.payMode = 3;
				Message message = payHandler.obtainMessage();
				message.what = 2;
				message.obj = order;
				message.arg1 = 1;
				message.arg2 = operators;
				message.setData(bundle);
				message.sendToTarget();
			} else {
				Message message = resultHandler.obtainMessage();
				message.what = 6;
				message.obj = order;
				message.arg1 = 1;
				message.arg2 = operators;
				message.setData(bundle);
				message.sendToTarget();
			}
		}		
	};
	

	/**
	 * Adds nothing to Dialog.dismiss, so unlike OverlayDialog this dialog closes whichever
	 * activity is current.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
