package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/*
 * Stand-in for the support library's Fragment, with the obfuscated member names its callers use:
 * a framework fragment underneath, so layouts and the fragment manager take it.
 */
public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    //onCreate
    public void a(Bundle savedInstanceState) {
    }

    //onCreateView
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    //Sets the arguments
    public void g(Bundle args) {
        setArguments(args);
    }

    //The arguments
    public Bundle g() {
        return getArguments();
    }

    //The activity
    public Activity h() {
        return getActivity();
    }

    //The resources
    public Resources i() {
        return getResources();
    }
}
