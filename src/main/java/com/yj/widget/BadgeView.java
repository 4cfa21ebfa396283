/*
 * Only the Context constructor exists, so this view is made in code and cannot be inflated from a
 * layout.
 */
package com.yj.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A small text label for counts on tabs.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }
}
