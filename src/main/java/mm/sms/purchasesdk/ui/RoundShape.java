/*
 * Makes solid rounded-rectangle drawables of one colour.
 */
package mm.sms.purchasesdk.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Filled rounded rectangles for backgrounds such as the purchase dialog's notice.
 */
public class RoundShape {

	public static Drawable createDrawable(int color, int radiusX, int radiusY) {
		// Eight radii, an x and y pair for each corner, all alike; with no inset the shape is
		// filled, so (c, 8, 4) rounds every corner 8 px wide and 4 px high.
		float[] radii = new float[] { radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
		drawable.getPaint().setColor(color);
		return drawable;
	}
}
