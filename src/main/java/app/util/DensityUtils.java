/*
 * Rounds dp times the system density to the nearest pixel for positive input. For example, 1.5 dp
 * at density 3 gives (int)(4.5 + 0.5) = 5.
 */
package app.util;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
