package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the pull-to-refresh waterfall list: a single-column list with header/footer rows and
 * the waterfall scroll events.
 */
public class PullListBase extends WaterfallScrollEvents {

    public PullListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
