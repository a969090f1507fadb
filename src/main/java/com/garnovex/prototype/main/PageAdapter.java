package com.garnovex.prototype.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.i;
import android.support.v4.app.k;

import com.garnovex.prototype.model.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class PageAdapter extends k {
    
    int count = 0, updatedCount = 0;
    private ArrayList<Platform> categories;
    private Map<Integer, String> titles = new HashMap<>();
    private Map<String, PageFragment> fragmentsByName = new HashMap<>();
    boolean resetPending = false;
    
    public PageAdapter(i fm) {
        super(fm);
    }
    
    public void setCategories(ArrayList<Platform> categories) {
        this.categories = categories;
    }
    
    @Override
    public Fragment a(int position) {
        PageFragment fragment = new PageFragment();
        fragment = PageFragment.newInstance(position);
        // Titles and name lookups exist only for pages already created, so b(position) gives null
        // before that.
        titles.put(position, categories.get(position).getName());
        fragmentsByName.put(categories.get(position).getName(), fragment);
        return fragment;
    }
    
    @Override
    public int b() {
        return count;
    }
    
    @Override
    public CharSequence b(int position) {
        return titles.get(position);
    }
    
    public PageFragment getFragment(String category) {
        return fragmentsByName.get(category);
    }
    
    @Override
    public int a(Object object) {
        // -2: page is recreated, -1: page stays unchanged
        if (resetPending) {
            // While a reset is pending, every page returns -2. The flag clears once updatedCount
            // exceeds count. setResetPending starts updatedCount from 0, and with count 3 five
            // calls return -2 before -1 resumes.
            if (updatedCount > count)
                resetPending = false;
            updatedCount++;
            return -2;
        }
        else return -1;
    }
    
    public void addPage() {
        count++;
    }
    
    public void setResetPending(boolean active) {
        resetPending = active;
        updatedCount = 0;
    }

    //Tells the pager that the pages changed
    public void notifyPagesChanged() {
        c();
    }
}
