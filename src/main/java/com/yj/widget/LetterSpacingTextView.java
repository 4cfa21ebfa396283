/*
 * Lets callers give letter spacing in dp. The conversion uses the text size at the moment of the
 * call. A later change of text size keeps the same em value, so the spacing in dp changes with it.
 */
package com.yj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose setLetterSpacing takes the space between letters in dp, not in ems as the
 * platform method does. The text itself is left as set, so getText gives it back unchanged.
 */
public class LetterSpacingTextView extends TextView {

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converted to ems of the current text size, e.g. 2 dp at density 2 with 16 px text gives
     * 0.25 em.
     */
    @Override
    public void setLetterSpacing(float spacing) {
        super.setLetterSpacing(spacing * getResources().getDisplayMetrics().density / getTextSize());
    }
}
