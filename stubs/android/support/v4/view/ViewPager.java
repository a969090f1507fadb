package android.support.v4.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.k;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

/*
 * Stand-in for the support library's ViewPager: shows the current page's fragment, added through
 * the activity's fragment manager into itself; other live pages stay hidden.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageShownListener {
        void onPageShown(int position);
    }

    private k adapter;
    private int current = 0;
    private SparseArray<Fragment> pages = new SparseArray<>();
    private OnPageShownListener pageListener;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(k adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                pagesChanged();
            }
        });
        populate();
    }

    public k getAdapter() {
        return adapter;
    }

    public void setOnPageShownListener(OnPageShownListener listener) {
        pageListener = listener;
    }

    //Shows that page
    public void a(int item, boolean smooth) {
        current = item;
        populate();
        if (pageListener != null) {
            pageListener.onPageShown(current);
        }
    }

    //A live page whose position is -2 is made again
    private void pagesChanged() {
        FragmentTransaction transaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
        SparseArray<Fragment> kept = new SparseArray<>();
        for (int i = 0; i < pages.size(); i++) {
            if (adapter.a((Object) pages.valueAt(i)) == -2) {
                transaction.remove(pages.valueAt(i));
            } else {
                kept.put(pages.keyAt(i), pages.valueAt(i));
            }
        }
        pages = kept;
        transaction.commitNowAllowingStateLoss();
        populate();
    }

    private void populate() {
        int count = adapter != null ? adapter.b() : 0;
        if (count == 0) {
            return;
        }
        current = Math.max(0, Math.min(current, count - 1));
        FragmentTransaction transaction = ((Activity) getContext()).getFragmentManager().beginTransaction();
        Fragment page = pages.get(current);
        if (page == null) {
            page = adapter.a(current);
            pages.put(current, page);
            transaction.add(getId(), page);
        }
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i) == page) {
                transaction.show(page);
            } else {
                transaction.hide(pages.valueAt(i));
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
