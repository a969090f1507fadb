package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/*
 * Stand-in for the support library's pager adapter of fragments (obfuscated name). The ViewPager
 * adds its pages through the fragment manager and hears of changes through c().
 */
public abstract class k {

    private final DataSetObservable observable = new DataSetObservable();

    public k(i fm) {
    }

    //The fragment of a page
    public abstract Fragment a(int position);

    //The page count
    public abstract int b();

    //A page's title
    public CharSequence b(int position) {
        return null;
    }

    //A live page's new position: -2 makes it again, -1 keeps it
    public int a(Object object) {
        return -1;
    }

    //Notice that the pages changed
    public void c() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }
}
