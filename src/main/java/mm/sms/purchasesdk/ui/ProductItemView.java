/*
 * A TextView that always reports itself as focused, so TextView behaviour that waits for focus,
 * such as marquee scrolling of ellipsized text, runs without the view actually holding focus.
 */
package mm.sms.purchasesdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProductItemView extends TextView {

	public ProductItemView(Context context) {
		super(context);
	}
	
	public ProductItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    public boolean isFocused() {
        return true;
    }
}
