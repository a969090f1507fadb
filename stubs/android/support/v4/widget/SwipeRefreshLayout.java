package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/*
 * Stand-in for the support library's SwipeRefreshLayout: a pull down while its list is at its top
 * sets it refreshing and tells the listener; a bar in the scheme's colours shows while it is.
 */
public class SwipeRefreshLayout extends FrameLayout {

    //Refresh listener
    public interface a {
        void a();
    }

    private a listener;
    private boolean refreshing;
    private int[] colors = {Color.GRAY};
    private final Paint paint = new Paint();
    private float startY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(a listener) {
        this.listener = listener;
    }

    //Tells whether it is refreshing
    public boolean a() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            resolved[i] = getResources().getColor(colorResIds[i]);
        }
        setColorSchemeColors(resolved);
    }

    public void setColorSchemeColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    //Sees every touch first, so a list that starts to drag can't hide the pull
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - startY > 64 * getResources().getDisplayMetrics().density) {
            View list = getChildAt(0);
            if (list == null || !list.canScrollVertically(-1)) {
                setRefreshing(true);
                if (listener != null) {
                    listener.a();
                }
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float part = getWidth() / (float) colors.length;
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawRect(i * part, 0, (i + 1) * part, 4 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }
}
