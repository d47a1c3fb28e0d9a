package com.iqiyi.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line text of the given width whose text scrolls sideways once started.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, int width) {
        super(context);
        setWidth(width);
    }

    /**
     * Marquee runs only on a selected view, and -1 repeats it forever.
     */
    public void Start() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }
}
