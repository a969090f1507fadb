package com.garnovex.prototype;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.example.gamedata.GameDataServer;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/*
 * Test helper: opens the app as a person does, with the web-service stand-in up, and lets its
 * tasks and main looper run.
 */
public final class Screens {

    private Screens() {
    }

    //Lets tasks, the main looper and the windows' animations run for a while, on the looper's clock
    //as in real time: Robolectric draws no frames, so one is drawn here each 10 ms, at that time
    public static void run(long millis) {
        for (long time = 0; time < Math.max(millis, 10); time += 10) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                window.draw(new Canvas());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    //Runs tasks and the main looper until done holds
    public static void until(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            run(10);
        }
    }

    //Opens the launcher activity and returns the intent it starts
    public static Intent launch() throws Exception {
        GameDataServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity splash = open(intent);
        final Intent[] next = new Intent[1];
        until("the splash to start the next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = Shadows.shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    //Opens the app and waits for its start-up sync: new cheats shown, votings stored
    public static MainActivity openMain() throws Exception {
        final MainActivity main = open(launch());
        final String newCheats = string(com.garnovex.gta5.R.string.toast_new_cheats_available);
        until("the start-up sync", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return newCheats.equals(ShadowToast.getTextOfLatestToast())
                        && new CheatDatabaseHelper(main).getVotingGames().size() > 1
                        && shows(main, "STEELSKIN");
            }
        });
        return main;
    }

    //The list of the page the pager shows, or null
    public static RecyclerView page(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(com.garnovex.gta5.R.id.pager);
        for (RecyclerView list : views(pager, RecyclerView.class)) {
            if (((View) list.getParent()).getLeft() == pager.getScrollX()) {
                return list;
            }
        }
        return null;
    }

    //Whether the pager shows a page with that text
    public static boolean shows(MainActivity main, String text) {
        RecyclerView page = page(main);
        return page != null && texts(page).contains(text);
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    //Texts of the visible text views under root, in order
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, View.class)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    //Visible views of a type under root, in order
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
