package com.garnovex.prototype.main;

import android.support.v4.view.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PageAdapterTest {

    @Test
    public void pendingResetRecreatesPagesUntilCountIsPassed() {
        PageAdapter adapter = new PageAdapter(null);
        Object page = new Object();
        assertEquals(PagerAdapter.POSITION_UNCHANGED, adapter.getItemPosition(page));

        adapter.addPage();
        adapter.addPage();
        adapter.addPage();
        for (int reset = 1; reset <= 2; reset++) {
            adapter.setResetPending(true);
            for (int i = 0; i < 5; i++) {
                assertEquals("reset " + reset + ", call " + (i + 1), PagerAdapter.POSITION_NONE, adapter.getItemPosition(page));
            }
            assertEquals(PagerAdapter.POSITION_UNCHANGED, adapter.getItemPosition(page));
        }
    }
}
