/*
 * Checks how the purchase dialog lays out its info block in portrait and landscape, and that every
 * image under the dialogs' asset folder decodes. It reads the view tree through the helpers of
 * SdkTestSupport.
 */
package mm.sms.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.sms.purchasesdk.ui.ProductItemView;
import mm.sms.purchasesdk.ui.PurchaseDialog;
import mm.sms.purchasesdk.ui.ResourceLoader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The purchase dialog's layouts and the dialogs' art. */
public class PurchaseDialogTest extends SdkTestSupport {

	/** The number of items in each row of the info block, which follows the logo and title bar. */
	private static List<Integer> rows(PurchaseDialog dialog) {
		// scrollView is private and read by reflection. Child 2 of its content is taken as the
		// info block, so reordering the logo, title bar or info block breaks this helper.
		ViewGroup root = (ViewGroup) ((ViewGroup) ReflectionHelpers.getField(dialog, "scrollView")).getChildAt(0);
		ViewGroup info = (ViewGroup) root.getChildAt(2);
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < info.getChildCount(); i++) {
			// Only ViewGroup children count as rows, and each row counts the ProductItemViews
			// anywhere beneath it; plain views between rows are skipped.
			if (info.getChildAt(i) instanceof ViewGroup) {
				int items = 0;
				for (View view : views(info.getChildAt(i))) {
					items += view instanceof ProductItemView ? 1 : 0;
				}
				rows.add(items);
			}
		}
		return rows;
	}

	@Test
	public void portraitShowsTheStandardLayout() throws Exception {
		PurchaseDialog dialog = order(GOLD);
		// For GOLD in portrait the rows must hold 1, 2, 1 and 1 items.
		assertEquals(Arrays.asList(1, 2, 1, 1), rows(dialog));
		assertTrue(texts(dialog).stream().anyMatch(text -> text.startsWith("手机话费支付")));
		assertTrue(clickable(dialog, Button.class, 0).getBackground() instanceof NinePatchDrawable);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeTakesTheAlternateLayout() throws Exception {
		PurchaseDialog dialog = order("30000827600102");
		// The land qualifier must reach ResourceLoader's static flag. With it, the rows become 2,
		// 2 and 1.
		assertTrue(ResourceLoader.isLandscape);
		assertEquals(Arrays.asList(2, 2, 1), rows(dialog));
		assertTrue(texts(dialog).contains("购买后立即生效"));
	}

	@Test
	public void everyImageOfTheDialogsLoads() throws Exception {
		String folder = "mmpay/smsimage/vertical/";
		for (String name : activity.getAssets().list(folder)) {
			Bitmap bitmap = ResourceLoader.loadBitmap(activity, folder + name);
			assertNotNull(name, bitmap);
			// A .9.png must also carry a valid nine-patch chunk; decoding as a plain bitmap is not
			// enough.
			if (name.endsWith(".9.png")) {
				assertTrue(name, NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()));
			}
		}
	}
}
