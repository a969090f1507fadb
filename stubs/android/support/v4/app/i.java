package android.support.v4.app;

import android.app.FragmentManager;

/*
 * Stand-in for the support library's fragment manager (obfuscated name): hands on to the
 * framework's.
 */
public class i {

    private final FragmentManager manager;

    public i(FragmentManager manager) {
        this.manager = manager;
    }

    //Finds a fragment by id
    public Fragment a(int id) {
        return (Fragment) manager.findFragmentById(id);
    }
}
