/*
 * Drives the main screen as a user would and reads results only from visible views. Most tests
 * open it through Screens.openMain, which waits for the start-up sync. They then tap, type or
 * pull, let the looper run with Screens.run or poll with Screens.until, and assert on texts,
 * drawables, preferences and the database. The tabs, toolbarButton and pull helpers are shared
 * with other tests. One test hosts the drawer fragment on its own to check a load that finishes
 * late.
 */
package com.garnovex.prototype;

import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.gamevote.GameVoteActivity;
import com.garnovex.prototype.main.AboutUsActivity;
import com.garnovex.prototype.main.MainActivity;
import com.garnovex.prototype.map.MapActivity;
import com.garnovex.prototype.model.Platform;
import com.garnovex.prototype.navigationdrawer.NavigationDrawerFragment;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The first text on the PC page. It also marks that the PC tab is showing, for example after a
     * fallback or a restore.
     */
    static final String PC_INPUT = "Press the ~ key to open the console, type the code and press Enter.";

    /**
     * Only visible TextViews are collected, in layout order, so the list index matches the tab
     * position.
     */
    static List<TextView> tabs(MainActivity main) {
        return Screens.views(main.findViewById(R.id.tab_layout), TextView.class);
    }

    /**
     * The toolbar's image buttons have no text, so the content description, compared with the
     * resolved string, is the only way to find one.
     */
    static ImageButton toolbarButton(MainActivity main, int description) {
        for (ImageButton button : Screens.views(main.findViewById(R.id.toolbar_main), ImageButton.class)) {
            if (Screens.string(description).equals(button.getContentDescription())) {
                return button;
            }
        }
        // Failing with the label that was looked for makes a missing button show plainly in the
        // test report.
        throw new AssertionError("no toolbar button " + Screens.string(description));
    }

    //What a pull does: the layout shows it refreshes and tells its listener. A real pull's spinner
    //animation, which tells the listener when it ends, never ends under Robolectric
    static void pull(SwipeRefreshLayout refresh) {
        // This sets isRefreshing to true at once, as a real pull would.
        refresh.setRefreshing(true);
        // The listener is read through reflection from the private mListener field. If that field
        // is renamed, this line fails.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    //A tab (logo) per platform, and the selected platform's list
    @Test
    public void browseShowsATabPerPlatformAndTheSelectedList() throws Exception {
        MainActivity main = Screens.openMain();
        List<String> names = new ArrayList<>();
        for (TextView tab : tabs(main)) {
            names.add(tab.getContentDescription().toString());
            // Compound drawables come back as left, top, right, bottom, so index 1 is the logo
            // drawn above the label.
            assertTrue(tab.getCompoundDrawables()[1] != null);
        }
        assertEquals(Arrays.asList("PC", "PS3", "PS4", "XBOX360", "XBOXONE"), names);
        List<String> texts = Screens.texts(Screens.page(main));
        // These are the first five texts in tree order on the PC page, which is selected when
        // nothing else has been stored.
        assertEquals(Arrays.asList(PC_INPUT, "Player", "Invincibility for five minutes", "STEELSKIN", "Player"),
                texts.subList(0, 5));
        assertTrue(texts.contains("Vehicles"));
        assertTrue(texts.contains("LAZYRIVER"));
    }

    //Tapping a tab shows its page, with console codes as buttons, and is stored
    @Test
    public void tappingATabShowsItsPageAndComesBackNextStart() throws Exception {
        final MainActivity main = Screens.openMain();
        // Index 1 is PS3, following the tab order checked in the test above.
        tabs(main).get(1).performClick();
        // Switching pages goes through the pager and a list bind on the looper, so the test polls
        // instead of asserting straight away.
        Screens.until("the PS3 page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.shows(main, "Enter the buttons in order during play. It won't work while paused.");
            }
        });
        assertEquals("PS3", MainActivity.gameObject.getSelectedPlatformName());
        View page = Screens.page(main);
        List<Integer> levels = new ArrayList<>();
        // The first FlowLayout on the page holds the button images. Each button is compared by its
        // drawable level, in order.
        for (ImageView button : Screens.views(Screens.views(page, FlowLayout.class).get(0), ImageView.class)) {
            levels.add(button.getDrawable().getLevel());
        }
        assertEquals(Arrays.asList(3001, 3002, 3003, 3004, 3005), levels);
        // The stored value is the tab index, 1 for PS3, not the platform name.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("lastOpenedTab", 0));

        // A second launch in the same test shares the preferences and the database, so it should
        // reopen tab 1.
        final MainActivity next = Screens.open(Screens.launch());
        Screens.until("the last tab to come back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "PS3".equals(MainActivity.gameObject.getSelectedPlatformName())
                        && tabs(next).get(1).isSelected()
                        && Screens.shows(next, "Full health and armor");
            }
        });

        // A stored tab beyond the platforms gives the first
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("lastOpenedTab", 9).commit();
        // Index 9 is past the last tab, index 4, so the launch falls back to index 0, which is PC.
        final MainActivity first = Screens.open(Screens.launch());
        Screens.until("the first tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "PC".equals(MainActivity.gameObject.getSelectedPlatformName()) && Screens.shows(first, PC_INPUT);
            }
        });
    }

    //The header's button hides and shows its category's cheats
    @Test
    public void headerButtonCollapsesAndExpandsItsCategory() throws Exception {
        MainActivity main = Screens.openMain();
        // The first visible ImageButton on the page is the toggle of the first header, Player.
        Screens.views(Screens.page(main), ImageButton.class).get(0).performClick();
        // 100 ms of looper time lets the list rebind after the click.
        Screens.run(100);
        List<String> texts = Screens.texts(Screens.page(main));
        assertFalse(texts.contains("STEELSKIN"));
        assertTrue(texts.contains("Player"));
        // A cheat from another category is still listed, so only the tapped category collapsed.
        assertTrue(texts.contains("SKYCRUISER"));
        // The collapsed state is stored in the database per platform and category, not only in the
        // view.
        assertFalse(new CheatDatabaseHelper(main).isExpanded(new Platform("PC"), "Player"));
        // The button is looked up again because the rebind can put a different view in its place.
        ImageButton button = Screens.views(Screens.page(main), ImageButton.class).get(0);
        // getCreatedFromResId tells which drawable resource the background was built from, here
        // the expand icon.
        assertEquals(R.drawable.ic_action_expand, Shadows.shadowOf(button.getBackground()).getCreatedFromResId());

        button.performClick();
        Screens.run(100);
        assertTrue(Screens.texts(Screens.page(main)).contains("STEELSKIN"));
        button = Screens.views(Screens.page(main), ImageButton.class).get(0);
        assertEquals(R.drawable.ic_action_collapse, Shadows.shadowOf(button.getBackground()).getCreatedFromResId());
    }

    //The search box filters and highlights; no match, clearing and closing show the whole list
    @Test
    public void searchFiltersAndHighlightsThenRestores() throws Exception {
        final MainActivity main = Screens.openMain();
        // The search item lives in the toolbar's menu. Expanding it opens the SearchView the way a
        // tap would.
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();

        // Passing false for submit only changes the text, so this tests filtering while the user
        // types.
        search.setQuery("WEATHER", false);
        Screens.run(50);
        assertEquals(Arrays.asList("Change the weather", "RAINMAKER", "World"), Screens.texts(Screens.page(main)));
        Spanned description = (Spanned) Screens.views(Screens.page(main), TextView.class).get(0).getText();
        BackgroundColorSpan span = description.getSpans(0, description.length(), BackgroundColorSpan.class)[0];
        // The match ignores case. "Change the " is 11 characters, so "weather" runs from 11 to 18.
        assertEquals(11, description.getSpanStart(span));
        assertEquals(18, description.getSpanEnd(span));

        // A query with no match shows the whole list instead of an empty one.
        search.setQuery("no such cheat", false);
        Screens.run(50);
        assertTrue(Screens.texts(Screens.page(main)).containsAll(Arrays.asList(PC_INPUT, "STEELSKIN", "RAINMAKER")));

        // The box is filtered first, so the empty query has to undo that filter rather than start
        // from the whole list.
        search.setQuery("glider", false);
        Screens.run(50);
        search.setQuery("", false);
        Screens.run(50);
        assertTrue(Screens.texts(Screens.page(main)).containsAll(Arrays.asList(PC_INPUT, "STEELSKIN", "RAINMAKER")));

        search.setQuery("glider", false);
        Screens.run(50);
        // Closing the box restores the list through the looper, so the test waits for it with
        // until.
        item.collapseActionView();
        Screens.until("the whole list after closing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.shows(main, PC_INPUT) && Screens.shows(main, "STEELSKIN")
                        && Screens.shows(main, "RAINMAKER");
            }
        });
    }

    //Pulling down asks for the cheat version and reloads when it is newer
    @Test
    public void pullingDownReloadsNewerCheats() throws Exception {
        final MainActivity main = Screens.openMain();
        // The service reports version 2, so a stored 1 makes the pull find newer cheats.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("cheatVersion", 1).commit();
        // Clearing toasts keeps the start-up toast, which has the same text, from satisfying the
        // wait below.
        ShadowToast.reset();
        final SwipeRefreshLayout refresh = Screens.views(main.findViewById(R.id.pager), SwipeRefreshLayout.class).get(0);
        pull(refresh);
        // pull sets the spinner synchronously; the wait then checks that the reload turns it off.
        assertTrue(refresh.isRefreshing());
        Screens.until("new cheats", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.string(R.string.toast_new_cheats_available).equals(ShadowToast.getTextOfLatestToast())
                        && !refresh.isRefreshing();
            }
        });
        // After the reload the service's version, 2, is stored.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("cheatVersion", 0));
        Screens.until("the reloaded list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.shows(main, "STEELSKIN");
            }
        });
    }

    //The toolbar's toggle opens the drawer; its five items
    @Test
    public void drawerItemsCloseOrOpenTheirScreens() throws Exception {
        MainActivity main = Screens.openMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // drawer_open is the content description of the toolbar toggle that opens the drawer.
        toolbarButton(main, R.string.drawer_open).performClick();
        // 500 ms, with frames drawn every 10 ms, lets the drawer's slide animation finish.
        Screens.run(500);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView list = (ListView) main.findViewById(R.id.navigation_list);
        assertEquals(5, list.getCount());

        // This holds the expected screen for each position. Positions 0 and 1 start no activity
        // class; they are checked apart below.
        String[] screens = {null, null, GameVoteActivity.class.getName(), AboutUsActivity.class.getName(), MapActivity.class.getName()};
        for (int position = 0; position < 5; position++) {
            // A fresh item view from the adapter is clicked at that position, as a tap on the row
            // would.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            Screens.run(500);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            // Position 0 starts nothing. Position 1 opens a store search link. Positions 2 to 4
            // start their screens, and 4 also passes the map link as the map_key extra.
            if (position == 0) {
                assertNull(started);
            } else if (position == 1) {
                assertEquals("market://search?q=pub:ExamplePublisher", started.getDataString());
            } else {
                assertEquals(screens[position], started.getComponent().getClassName());
            }
            if (position == 4) {
                assertEquals("http://app.gamedata.example/map/index.html", started.getStringExtra("map_key"));
            }
        }

        // With no app for store links, More Cheats does nothing
        Shadows.shadowOf(main.getApplication()).checkActivities(true);
        // Once checkActivities is on, starting an activity that nothing can handle throws. This
        // tap must still close the drawer without crashing.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Screens.run(500);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    //A drawer menu that loads after its fragment has gone is dropped
    @Test
    public void drawerMenuLoadedAfterItsFragmentHasGoneIsDropped() throws Exception {
        // Collecting the runnables instead of running them lets the test choose when the
        // background part of an AsyncTask runs.
        final List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
        // A plain AppCompatActivity hosts the fragment alone, away from the main screen's other
        // start-up work.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the first task that adding the fragment queued. Its result is posted to the main
        // looper and not delivered yet.
        tasks.remove(0).run();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The posted result now arrives after the fragment has been removed. The test passes if
        // this does not throw.
        Screens.run(10);
        assertNull(fragment.getActivity());
    }

    //Back closes the search box, then the drawer, then leaves
    @Test
    public void backClosesSearchThenDrawerThenLeaves() throws Exception {
        MainActivity main = Screens.openMain();
        toolbarButton(main, R.string.drawer_open).performClick();
        Screens.run(500);
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Expanding the action view leaves the SearchView not iconified, with both the drawer and
        // the search box open.
        assertFalse(search.isIconified());

        // The first Back press only closes the search box; the drawer stays open.
        main.onBackPressed();
        assertTrue(search.isIconified());
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The second Back press closes the drawer and must not finish the activity.
        main.onBackPressed();
        Screens.run(500);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        // With nothing left open, the third Back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
