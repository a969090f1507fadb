package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Stand-in for the design library's TabLayout as the app was written for it: a row of tabs, each
 * showing its icon; tapping one selects it and tells the listener. The served versions (23.2.1 and
 * later) rebuild the tabs from the pager adapter's titles on each change of its pages, which drops
 * the logo tabs that the app adds itself; here setupWithViewPager does not watch the adapter.
 */
public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
        void onTabUnselected(Tab tab);
        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private Object tag;
        private Drawable icon;
        private CharSequence text;
        private int position = -1;
        private TextView view;

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            if (view != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public int getPosition() {
            return position;
        }
    }

    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;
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

    public Tab newTab() {
        return new Tab();
    }

    //The first tab added is selected
    public void addTab(final Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view = new TextView(getContext());
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setText(tab.text);
        if (tab.tag != null) {
            tab.view.setContentDescription(tab.tag.toString());
        }
        tab.setIcon(tab.icon);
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

    private void select(Tab tab) {
        Tab left = selected;
        if (left == tab) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selected = tab;
        for (Tab each : tabs) {
            each.view.setSelected(each == tab);
            each.view.setBackgroundColor(each == tab ? Color.LTGRAY : Color.TRANSPARENT);
        }
        if (listener != null) {
            if (left != null) {
                listener.onTabUnselected(left);
            }
            listener.onTabSelected(tab);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    //One tab per adapter page
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        strip.removeAllViews();
        tabs.clear();
        selected = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = newTab();
            tab.text = adapter.getPageTitle(i);
            addTab(tab);
        }
    }

    //Keeps the selected tab and the pager's page together
    public void setupWithViewPager(final ViewPager pager) {
        setTabsFromPagerAdapter(pager.getAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < tabs.size() && tabs.get(position) != selected) {
                    select(tabs.get(position));
                }
            }
        });
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                pager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }
}
