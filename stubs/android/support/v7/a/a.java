package android.support.v7.a;

import android.app.ActionBar;

/*
 * Stand-in for the support library's action bar (obfuscated name): hands on to the framework's.
 */
public class a {

    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    //Sets the title
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    //Shows the Up arrow
    public void a(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }

    //Makes the home button active
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
