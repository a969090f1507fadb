package com.garnovex.prototype.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garnovex.prototype.model.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class PageAdapter extends FragmentStatePagerAdapter {
    
    int count = 0, updatedCount = 0;
    private ArrayList<Platform> categories;
    private Map<Integer, String> titles = new HashMap<>();
    private Map<String, PageFragment> fragmentsByName = new HashMap<>();
    boolean resetPending = false;
    
    public PageAdapter(FragmentManager fm) {
        super(fm);
    }
    
    public void setCategories(ArrayList<Platform> categories) {
        this.categories = categories;
    }
    
    @Override
    public Fragment getItem(int position) {
        PageFragment fragment = PageFragment.newInstance(position);
        // Titles and name lookups exist only for pages already created, so getPageTitle(position)
        // gives null before that.
        titles.put(position, categories.get(position).getName());
        fragmentsByName.put(categories.get(position).getName(), fragment);
        return fragment;
    }
    
    @Override
    public int getCount() {
        return count;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    
    public PageFragment getFragment(String category) {
        return fragmentsByName.get(category);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: page is recreated, POSITION_UNCHANGED: page stays unchanged
        if (resetPending) {
            // While a reset is pending, every page returns POSITION_NONE. The flag clears once
            // updatedCount exceeds count. setResetPending starts updatedCount from 0, and with
            // count 3 five calls return POSITION_NONE before POSITION_UNCHANGED resumes.
            if (updatedCount > count)
                resetPending = false;
            updatedCount++;
            return POSITION_NONE;
        }
        else return POSITION_UNCHANGED;
    }
    
    public void addPage() {
        count++;
    }
    
    public void setResetPending(boolean active) {
        resetPending = active;
        updatedCount = 0;
    }
}
