package android.support.v7.a;

import android.app.Activity;
import android.app.ActionBar;
import android.support.v4.app.i;
import android.widget.Toolbar;

/*
 * Stand-in for the support library's activity base, under the name the obfuscator gave it:
 * a framework Activity whose own Toolbar becomes its action bar.
 */
public class f extends Activity {

    //Makes the toolbar the window's action bar
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    //The action bar, or null when there is none
    public a g() {
        ActionBar bar = getActionBar();
        return bar != null ? new a(bar) : null;
    }

    //The fragment manager
    public i f() {
        return new i(getFragmentManager());
    }
}
