/*
 * Reads the screen size from the context's display metrics and converts between dp and pixels,
 * rounding to the nearest whole number.
 */
package org.cyvirix.lib.sysutillib;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp/px conversions. */
public class ScreenInfoUtil {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        // The pixel width is converted with the same rounding as pxToDp.
        return pxToDp(context, getScreenWidth(context));
    }

    public static int getScreenHeightDp(Context context) {
        return pxToDp(context, getScreenHeight(context));
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 4dp at density
        // 2.625 gives 10.5 + 0.5, so 11.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        // For example, 1080px at density 2.625 gives 411.4 + 0.5, so 411 dp.
        return (int) (px / metrics(context).density + 0.5f);
    }
}
