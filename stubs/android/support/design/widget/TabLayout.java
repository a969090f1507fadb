package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.k;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Stand-in for the support library's TabLayout, with the obfuscated names its callers use: a row
 * of tabs, each showing its icon; tapping one selects it and tells the listener.
 */
public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    //Tab selected listener
    public interface a {
        void a(c tab);
        void b(c tab);
        void c(c tab);
    }

    //A tab
    public static class c {
        private Object tag;
        private Drawable icon;
        private CharSequence text;
        private int position = -1;
        private TextView view;

        //Sets the tag
        public c a(Object tag) {
            this.tag = tag;
            return this;
        }

        //Sets the icon
        public c a(Drawable icon) {
            this.icon = icon;
            if (view != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            return this;
        }

        //The tag
        public Object a() {
            return tag;
        }

        //The position
        public int d() {
            return position;
        }
    }

    private final LinearLayout strip;
    private final ArrayList<c> tabs = new ArrayList<>();
    private c selected;
    private a listener;
    private int mode = MODE_FIXED;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    //Makes a tab
    public c a() {
        return new c();
    }

    //Adds a tab; the first one added is selected
    public void a(final c tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view = new TextView(getContext());
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setText(tab.text);
        if (tab.tag != null) {
            tab.view.setContentDescription(tab.tag.toString());
        }
        tab.a(tab.icon);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        strip.addView(tab.view);
        setTabMode(mode);
        if (selected == null) {
            select(tab);
        }
    }

    private void select(c tab) {
        c left = selected;
        if (left == tab) {
            if (listener != null) {
                listener.c(tab);
            }
            return;
        }
        selected = tab;
        for (c each : tabs) {
            each.view.setSelected(each == tab);
            each.view.setBackgroundColor(each == tab ? Color.LTGRAY : Color.TRANSPARENT);
        }
        if (listener != null) {
            if (left != null) {
                listener.b(left);
            }
            listener.a(tab);
        }
    }

    public void setOnTabSelectedListener(a listener) {
        this.listener = listener;
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        for (c tab : tabs) {
            tab.view.setLayoutParams(mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    //One tab per adapter page
    public void setTabsFromPagerAdapter(k adapter) {
        strip.removeAllViews();
        tabs.clear();
        selected = null;
        for (int i = 0; i < adapter.b(); i++) {
            c tab = a();
            tab.text = adapter.b(i);
            a(tab);
        }
    }

    //Keeps the selected tab and the pager's page together
    public void setupWithViewPager(final ViewPager pager) {
        setTabsFromPagerAdapter(pager.getAdapter());
        pager.setOnPageShownListener(new ViewPager.OnPageShownListener() {
            @Override
            public void onPageShown(int position) {
                if (position < tabs.size() && tabs.get(position) != selected) {
                    select(tabs.get(position));
                }
            }
        });
        setOnTabSelectedListener(new a() {
            @Override
            public void a(c tab) {
                pager.a(tab.d(), true);
            }

            @Override
            public void b(c tab) {
            }

            @Override
            public void c(c tab) {
            }
        });
    }
}
