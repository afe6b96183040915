package com.quamemex.baena;

/**
 * Implemented by the hosting activity. position is the index of the chosen drawer item.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
