package com.garnovex.prototype.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.gta5.R;
import com.garnovex.prototype.model.Cheat;
import com.garnovex.prototype.model.Platform;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CheatListAdapterTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Platform platform(String platform, String... codes) {
        ArrayList<Cheat> cheats = new ArrayList<Cheat>();
        for (String code : codes) {
            cheats.add(new Cheat(code, "description", "Cars", platform, true));
        }
        Platform data = new Platform(platform);
        data.setCheats(cheats);
        return data;
    }

    private CheatListAdapter adapter(String platform, String... codes) {
        return new CheatListAdapter(activity, activity.getResources(),
                activity.getWindowManager().getDefaultDisplay(), platform(platform, codes));
    }

    //The first row the adapter binds
    private ViewGroup firstRow(CheatListAdapter adapter) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new LinearLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return (ViewGroup) holder.itemView;
    }

    //The code views of the single row bound for the code
    private FlowLayout codeViews(String platform, String code) {
        return (FlowLayout) firstRow(adapter(platform, code)).findViewById(R.id.flCheatCodeContainer);
    }

    private List<Integer> levels(FlowLayout codes) {
        List<Integer> levels = new ArrayList<Integer>();
        for (int i = 0; i < codes.getChildCount(); i++) {
            levels.add(((ImageView) codes.getChildAt(i)).getDrawable().getLevel());
        }
        return levels;
    }

    @Test
    public void viewTypeFollowsCode() {
        CheatListAdapter adapter = adapter("PS4", "cat", "input", "admob", "mobilecore", "Cat", "$4001$");
        int[] expected = {0, 3, 4, 5, 1, 1};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], adapter.getItemViewType(i));
        }
    }

    @Test
    public void consoleCodesBecomeButtonLevelsAndPcCodesStayText() {
        assertEquals(Arrays.asList(3001, 3000, 0), levels(codeViews("PS2", "$4001|4000|4013$")));
        assertEquals(Arrays.asList(2003), levels(codeViews("XBOX", "$6003$")));

        FlowLayout pc = codeViews("PC", "$3001$");
        assertEquals(1, pc.getChildCount());
        assertEquals("$3001$", ((TextView) pc.getChildAt(0)).getText().toString());
    }

    //An empty filter text, or one the description lacks, still shows the row's description
    @Test
    public void filteredRowShowsItsDescription() {
        for (String text : new String[]{"", "armor"}) {
            CheatListAdapter adapter = adapter("PC");
            adapter.setFilteredCheats(platform("PC", "HESOYAM"), text, true, true);
            assertEquals("filter '" + text + "'", "description",
                    ((TextView) firstRow(adapter).findViewById(R.id.tvCheatDescription)).getText().toString());
        }
    }
}
