// Stand-in for the SplitPaneLayout widget library, which no registry serves: a layout of two panes with a
// splitter between them (android:orientation as in LinearLayout), with the one member this app calls.
package com.mobidevelop.spl.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The library's splitter can be dragged by the user; this one is a fixed gray divider.
 */
public class SplitPaneLayout extends LinearLayout {
    public SplitPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable splitter = new ShapeDrawable();
        splitter.getPaint().setColor(Color.GRAY);
        splitter.setIntrinsicWidth(4);
        splitter.setIntrinsicHeight(4);
        setDividerDrawable(splitter);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setSplitterPositionPercent(0.5f);
    }

    /** Moves the splitter: 0 gives all the space to the second pane, 1 all to the first. */
    public void setSplitterPositionPercent(float position) {
        float p = Math.max(0f, Math.min(1f, position));
        for (int i = 0; i < Math.min(2, getChildCount()); i++) {
            View pane = getChildAt(i);
            LayoutParams lp = (LayoutParams) pane.getLayoutParams();
            if (getOrientation() == VERTICAL) lp.height = 0; else lp.width = 0;
            lp.weight = i == 0 ? p : 1 - p;
            pane.setLayoutParams(lp);
        }
    }
}
