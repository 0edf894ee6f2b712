// Stand-in for com.fenghj.android.utilslibrary (UtilsLibrary), written for this project:
// dp to px by the display density.
package com.fenghj.android.utilslibrary;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Utils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
