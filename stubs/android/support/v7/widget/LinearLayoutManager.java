package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/*
 * Stand-in for the support library's LinearLayoutManager: marks a vertical list.
 */
public class LinearLayoutManager {

    final int orientation;

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        orientation = LinearLayout.VERTICAL;
    }
}
