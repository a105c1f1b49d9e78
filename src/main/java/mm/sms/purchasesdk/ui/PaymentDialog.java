/*
 * Builds the parts of an SMS payment dialog in code: a carrier-branded logo strip, a title bar
 * with a back button and a title, a styled confirm button and a footer. Both constructors call
 * loadImages, which loads images by path through ResourceLoader according to
 * NetworkUtil.getNetworkType() and keeps them in fields. The view builders read those fields, so
 * they rely on that load having run. Sizes depend on AppContext.density (below, equal to or above
 * 1) and ResourceLoader.isLandscape, and the fixed sizes are raw pixels.
 */
package mm.sms.purchasesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.NetworkUtil;

public class PaymentDialog extends Dialog {



    /**
     * Carrier-specific background shown behind the top logo, built in loadImages from a scaled
     * bitmap.
     */
    protected Drawable titleBackground;
    /**
     * Nine-patch backgrounds for the confirm button at rest and while pressed; the touch listener
     * in decorateButton swaps between them.
     */
    protected Drawable confirmButtonBackground;
    protected Drawable confirmPressBackground;

    /**
     * Shown as the back button image in createTitleBar.
     */
    private Bitmap backPressBitmap;
    /**
     * Background of the bar built by createTitleBar; it stays null if its image fails to load.
     */
    private Drawable titleBar2Background;
    protected Bitmap backButtonBitmap;
    protected Bitmap finishBillingBitmap;

    private Bitmap topBackBitmap;
    /**
     * Optional title logo: createTitleContent adds an image view only when this bitmap loaded.
     */
    private Bitmap logo2Bitmap;
    /**
     * Context given to the constructor. loadImages uses it for the confirm button images, while
     * the other images use AppContext.getContext().
     */
    private Context mContext;

    public PaymentDialog(Context context) {
        super(context);
        mContext = context;
        loadImages();
    }

    public PaymentDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        loadImages();
    }

    /**
     * Returns a full-width image strip for a LinearLayout parent, showing the carrier logo over
     * titleBackground. Below density 1 its height is fixed at 50 px; otherwise it wraps the scaled
     * bitmap.
     */
    public View createLogoView(Context context) {
        /**实例化ImageView*/
        ImageView logoView = new ImageView(context);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (AppContext.density < 1){
            LinearLayout.LayoutParams logoViewParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50);
            logoView.setLayoutParams(logoViewParams);
        }else {
            LinearLayout.LayoutParams logoViewParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            logoView.setLayoutParams(logoViewParams);
        }

        /**根据不同类型网络获取不同的logo*/
        switch (NetworkUtil.getNetworkType()) {
            // Each carrier selects its own image. Any other value falls back to the China Mobile
            // image.
            case NetworkUtil.CHINA_MOBILE:
                logoView.setImageBitmap(ResourceLoader.loadScaledBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/logo1.png"));
                break;
            case NetworkUtil.CHINA_UNICOM:
                logoView.setImageBitmap(ResourceLoader.loadScaledBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/logo1_unicom.png"));
                break;
            case NetworkUtil.CHINA_TELECOM:
                logoView.setImageBitmap(ResourceLoader.loadScaledBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/logo1_TELECOM.png"));
                break;
            default:
                logoView.setImageBitmap(ResourceLoader.loadScaledBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/logo1.png"));
                break;
        }


        // titleBackground comes from loadImages, which the constructors have already run.
        logoView.setBackgroundDrawable(titleBackground);


        return logoView;
    }

    /**
     * Returns a RelativeLayout that fills its parent, with 10 px of bottom padding. One
     * horizontal, centred row is pinned to its bottom edge: a logo, a carrier-dependent text line
     * and a fixed version label.
     */
    public View createFooterView(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        relativeLayout.setPadding(0, 0, 0, 10);

        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.bottomMargin = 5;
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(containerParams);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView logo = new ImageView(context);
        Bitmap originBitMap = ResourceLoader.loadBitmap(context, "mmpay/smsimage/vertical/logo3.png");
        // A null bitmap leaves this ImageView empty, but it is still added to the row.
        if (originBitMap != null) {
            logo.setImageBitmap(originBitMap);
            originBitMap = null;
        }
        container.addView(logo);

        TextView textViewPowerBy = new TextView(context);
        // Both text views wrap their width and fill the row's height with centred gravity, so
        // their text lines up vertically with the logo.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        textParams.leftMargin = 5;
        textParams.gravity = Gravity.CENTER;
        textViewPowerBy.setGravity(Gravity.CENTER);
        textViewPowerBy.setTextColor(Color.BLACK);
        textViewPowerBy.setLayoutParams(textParams);
        textViewPowerBy.setTextSize(ResourceLoader.footerTextSize);

        /**根据不同网络显示不同的字符串*/
        switch (NetworkUtil.getNetworkType()) {
            case NetworkUtil.CHINA_MOBILE:
                textViewPowerBy.setText("版权所有 中国移动");
                break;
            case NetworkUtil.CHINA_UNICOM:
                textViewPowerBy.setText("版权所有 中国联通");
                break;
            case NetworkUtil.CHINA_TELECOM:
                textViewPowerBy.setText("版权所有 中国电信");
                break;
            default:
                textViewPowerBy.setText("版权所有 中国移动");
                break;
        }

        container.addView(textViewPowerBy);

        TextView textViewVersion = new TextView(context);
        textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        textParams.leftMargin = 5;
        textParams.gravity = Gravity.CENTER;
        textViewVersion.setGravity(Gravity.CENTER);
        textViewVersion.setTextColor(Color.rgb(129, 129, 129));
        textViewVersion.setLayoutParams(textParams);
        textViewVersion.setTextSize(ResourceLoader.footerTextSize);
        textViewVersion.setText(" MM-APAY v1.0");

        container.addView(textViewVersion);

        // Passing these params to addView replaces containerParams on the row, so
        // ALIGN_PARENT_BOTTOM is what places it.
        RelativeLayout.LayoutParams containerParams2 = new RelativeLayout.LayoutParams
                (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        relativeLayout.addView(container, containerParams2);

        return relativeLayout;
    }


    /**
     * Styles the caller's button and wraps it in a vertical LinearLayout with 10 px side margins
     * and a top margin from ResourceLoader.buttonTopMargin, then returns the wrapper for the
     * caller to add. The button gets billText as white text sized in dip, the normal background
     * and onClickListener. Its size depends on density and orientation, as chosen below.
     */
    public View decorateButton(Button confirmButton, View.OnClickListener onClickListener,
            String billText) {
        Context context = AppContext.getContext();
        LinearLayout linearBtnConfirmLayout = new LinearLayout(context);

        LinearLayout.LayoutParams linearBtnConfirmParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearBtnConfirmParams.leftMargin = 10;
        linearBtnConfirmParams.rightMargin = 10;
        linearBtnConfirmParams.topMargin = ResourceLoader.buttonTopMargin;
        linearBtnConfirmLayout.setOrientation(LinearLayout.VERTICAL);
        linearBtnConfirmParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearBtnConfirmLayout.setLayoutParams(linearBtnConfirmParams);

        confirmButton.setGravity(Gravity.CENTER);
        // Shows the pressed background on ACTION_DOWN and restores the normal one on every other
        // action, including moves. Returning false leaves the event unconsumed, so the button's
        // own click handling still runs.
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() ==  MotionEvent.ACTION_DOWN){
                    view.setBackgroundDrawable(confirmPressBackground);
                }else {
                    view.setBackgroundDrawable(confirmButtonBackground);
                }
                return false;
            }
        });

        LinearLayout.LayoutParams confirmParams = null;

        // Height is 40 px below density 1, wraps its content at exactly 1 and is 80 px above 1. In
        // landscape the width is 60% of AppContext.screenWidth, so an 800 px wide screen gives 480
        // px; otherwise the button fills the wrapper's width.
        if (AppContext.density < 1){
            if (ResourceLoader.isLandscape){
                confirmParams = new LinearLayout.LayoutParams((int)(AppContext.screenWidth*0.6), 40);
            }else {
                confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 40);
            }
        }
        if (AppContext.density == 1){
            if (ResourceLoader.isLandscape){
                confirmParams = new LinearLayout.LayoutParams((int)(AppContext.screenWidth*0.6),LinearLayout.LayoutParams.WRAP_CONTENT);
            }else {
                confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        if (AppContext.density > 1){
            if (ResourceLoader.isLandscape){
                confirmParams = new LinearLayout.LayoutParams((int)(AppContext.screenWidth*0.6), 80);
            }else {
                confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 80);
            }
        }


        // The gravity applies inside the vertical wrapper and centres the narrower landscape
        // button.
        confirmParams.gravity = Gravity.CENTER_HORIZONTAL;
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(0, 8, 0, 12);
        confirmButton.setText(billText);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ResourceLoader.buttonTextSize);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setLayoutParams(confirmParams);
        confirmButton.setBackgroundDrawable(confirmButtonBackground);

        confirmButton.setOnClickListener(onClickListener);
        linearBtnConfirmLayout.addView(confirmButton);

        return linearBtnConfirmLayout;
    }


    /**
     * Fills the image fields through ResourceLoader, choosing title and button assets by
     * NetworkUtil.getNetworkType(). Unknown types get the same assets as the first case. Apart
     * from the default case's title background, each image is loaded only while its field is null.
     * The images after the switch do not depend on carrier.
     */
    private void loadImages() {


        // Button bitmaps are only loaded inside the switch and are wrapped as nine-patches after
        // it, so each case just picks file names.
        Bitmap bm_c = null;
        Bitmap bm_p = null;
        switch (NetworkUtil.getNetworkType()) {
            case NetworkUtil.CHINA_MOBILE:
                if (titleBackground == null) {
                    titleBackground = new BitmapDrawable(ResourceLoader.loadScaledBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/title1_bg.png"));
                }
                if (confirmButtonBackground == null) {
                    bm_c = ResourceLoader.loadBitmap(mContext, "mmpay/smsimage/vertical/button1_Confirm.9.png");
                }

                if (confirmPressBackground == null) {
                    bm_p = ResourceLoader.loadBitmap(mContext, "mmpay/smsimage/vertical/button1_Confirm_Press.9.png");
                }
                break;
            case NetworkUtil.CHINA_UNICOM:


                if (titleBackground == null) {
                    titleBackground = new BitmapDrawable(ResourceLoader.loadScaledBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/title1_unicom_bg.png"));
                }

                if (confirmButtonBackground == null) {
                    bm_c = ResourceLoader.loadBitmap(mContext, "mmpay/smsimage/vertical/button1_unicom_confirm.9.png");
                }

                if (confirmPressBackground == null) {
                    bm_p = ResourceLoader.loadBitmap(mContext, "mmpay/smsimage/vertical/button1_unicom_confirm_press.9.png");
                }
                break;
            case NetworkUtil.CHINA_TELECOM:

                if (titleBackground == null) {
                    titleBackground = new BitmapDrawable(ResourceLoader.loadScaledBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/title1_TELECOM_bg.png"));
                }

                if (confirmButtonBackground == null) {
                    bm_c = ResourceLoader.loadBitmap(mContext, "mmpay/smsimage/vertical/button1_telecom_confirm.9.png");
                }

                if (confirmPressBackground == null) {
                    bm_p = ResourceLoader.loadBitmap(mContext, "mmpay/smsimage/vertical/button1_telecom_confirm_press.9.png");
                }
                break;
            default:

                titleBackground = new BitmapDrawable(ResourceLoader.loadScaledBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/title1_bg.png"));

                if (confirmButtonBackground == null) {
                    bm_c = ResourceLoader.loadBitmap(mContext, "mmpay/smsimage/vertical/button1_Confirm.9.png");
                }

                if (confirmPressBackground == null) {
                    bm_p = ResourceLoader.loadBitmap(mContext, "mmpay/smsimage/vertical/button1_Confirm_Press.9.png");
                }
                break;

        }


        // getNinePatchChunk() supplies the stretch regions that NinePatchDrawable uses to resize
        // the button image to the button's bounds. A bitmap that failed to load leaves the field
        // null.
        if (confirmButtonBackground == null && bm_c != null) {
            byte[] chunk = bm_c.getNinePatchChunk();
            confirmButtonBackground = new NinePatchDrawable(bm_c, chunk, new Rect(), null);
            bm_c = null;
        }

        if (confirmPressBackground == null && bm_p != null) {
            byte[] chunk = bm_p.getNinePatchChunk();
            confirmPressBackground = new NinePatchDrawable(bm_p, chunk, new Rect(), null);
            bm_p = null;
        }

        // The title bar image is kept only when it loads. On failure titleBar2Background stays
        // null and the title bar has no background.
        if (titleBar2Background == null) {
            Bitmap originBitMap = ResourceLoader.loadBitmap(AppContext.getContext(),
                    "mmpay/smsimage/vertical/title2_bg.png");
            if (originBitMap != null) {
                titleBar2Background = new BitmapDrawable(originBitMap);
                originBitMap = null;
            }
        }


        if (backButtonBitmap == null) {
            backButtonBitmap = ResourceLoader.loadBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/top_button_back.png");
        }

        if (backPressBitmap == null) {
            backPressBitmap = ResourceLoader.loadBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/button_back_Press.png");
        }

        if (finishBillingBitmap == null) {
            finishBillingBitmap = ResourceLoader.loadBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/button_finishbilling.png");
        }

        if (logo2Bitmap == null) {
        	logo2Bitmap = ResourceLoader.loadAssetBitmap("mmpay/smsimage/vertical/logo2.png");
        }

        if (topBackBitmap == null) {
        	topBackBitmap = ResourceLoader.loadBitmap(AppContext.getContext(), "mmpay/smsimage/vertical/top_button_back.png");
        }

    }

    /**
     * Returns a RelativeLayout title bar with titleBar2Background as its background. A back button
     * sits at the left and calls onClickListener, and the logo-and-title block from
     * createTitleContent is centred over the bar. The height is fixed at 30 px below density 1 and
     * wraps its content otherwise, with top and bottom padding from ResourceLoader.
     */
    public View createTitleBar(Context context, ImageView closeView, View.OnClickListener onClickListener) {


        RelativeLayout titlebar = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleParams = null;

        if (AppContext.density < 1){
         titleParams = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.FILL_PARENT, 30);

        }else{
         titleParams = new RelativeLayout.LayoutParams
                       (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        }

        titlebar.setPadding(0,ResourceLoader.titlePaddingTop,0,ResourceLoader.titlePaddingBottom);
        titlebar.setLayoutParams(titleParams);

        Bitmap originBitMap = ResourceLoader.loadBitmap(context, "mmpay/smsimage/vertical/title2_bg.png");

        titlebar.setBackgroundDrawable(titleBar2Background);


        ImageView backButton = new ImageView(context);
        RelativeLayout.LayoutParams backButtonParams =
                new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        // The back button shows backPressBitmap, and its 5 px left padding moves the image in from
        // the bar's edge.
        backButton.setImageBitmap(backPressBitmap);
        backButton.setPadding(5, 0, 0, 0);
        backButton.setOnClickListener(onClickListener);
        titlebar.addView(backButton, backButtonParams);

        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the title block on the full bar width, whatever the width of
        // the back button.
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titlebar.addView(createTitleContent(), centerParams);

        TextView blankTextView = new TextView(context);
        blankTextView.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0f));
        blankTextView.setBackgroundColor(Color.TRANSPARENT);
        titlebar.addView(blankTextView);

        return titlebar;
    }

    /**
     * Builds a horizontal row: the optional logo2 image, followed by a single-line black title
     * sized by ResourceLoader.titleTextSize, both filling the row's height.
     */
    private View createTitleContent() {
        Context context = AppContext.getContext();
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (logo2Bitmap != null) {
            ImageView logoView = new ImageView(context);
            logoView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
            logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            logoView.setBackgroundColor(Color.TRANSPARENT);
            logoView.setImageBitmap(logo2Bitmap);
            contentLayout.addView(logoView);
        }

        TextView titleView = new TextView(context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
        titleView.setGravity(Gravity.CENTER);

        //自测试模式下标题带标记
        if(AppContext.isSelfTest()) {
            titleView.setText("手机话费支付(自测试)");
        } else {
            titleView.setText("手机话费支付");
        }
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setTextSize(ResourceLoader.titleTextSize);
        contentLayout.addView(titleView);
        return contentLayout;
    }



    /**
     * Adds nothing to Dialog.dismiss(); it only gives subclasses a point to override.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
