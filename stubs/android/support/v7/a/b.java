package android.support.v7.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Toolbar;

/*
 * Stand-in for the support library's drawer toggle (obfuscated name): a navigation button on the
 * toolbar that opens and closes the drawer.
 */
public class b implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openWordRes;
    private final int closeWordRes;

    public b(Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar, int openWordRes, int closeWordRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openWordRes = openWordRes;
        this.closeWordRes = closeWordRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.f(Gravity.START)) {
                    drawerLayout.b();
                } else {
                    drawerLayout.openDrawer();
                }
            }
        });
    }

    //Drawer opened
    @Override
    public void a(View drawerView) {
        a();
    }

    //Drawer closed
    @Override
    public void b(View drawerView) {
        a();
    }

    //Brings the button in line with the drawer's state
    public void a() {
        boolean open = drawerLayout.f(Gravity.START);
        int size = (int) (24 * activity.getResources().getDisplayMetrics().density);
        ShapeDrawable icon = new ShapeDrawable();
        icon.setIntrinsicWidth(size);
        icon.setIntrinsicHeight(size);
        icon.getPaint().setColor(open ? Color.DKGRAY : Color.WHITE);
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationContentDescription(open ? closeWordRes : openWordRes);
    }
}
