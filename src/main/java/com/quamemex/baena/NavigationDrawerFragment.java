/*
 * Shows the app's section list in a side drawer and reports the chosen row index to the host
 * activity through NavigationDrawerCallbacks. The list is built in onCreateView. The host's
 * DrawerLayout and toolbar toggle are attached later through setup. onActivityCreated selects the
 * remembered position, so the host opens a section on start. User clicks and that startup
 * selection both go through selectItem, which records the index, checks the row, closes the drawer
 * and calls the host. The index survives recreation through the saved-instance bundle.
 */
package com.quamemex.baena;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Menu lateral con las secciones de la app. Avisa a la actividad de la seccion elegida.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key under which onSaveInstanceState stores the selected index and onCreate reads it
     * back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerList;
    /**
     * Index into R.array.secciones. 0 is the first entry, used on a fresh start with no saved
     * state.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here, before the view exists, so onActivityCreated re-selects the section
            // the user last had.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerList = (ListView) view.findViewById(R.id.drawerList);
        // Single choice with the activated row layout keeps the checked row highlighted after
        // setItemChecked.
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row positions equal indices in R.array.secciones, and that index is what the host
        // receives.
        mDrawerList.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1, getResources().getStringArray(R.array.secciones)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigationDrawerCallbacks; any other activity makes
        // this cast throw ClassCastException on attach.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a selection after detach does not reach an activity that is gone; selectItem
        // checks for null.
        mCallbacks = null;
    }

    /**
     * Runs after the activity's onCreate, so a reset made there is the section that opens.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectItem(mCurrentSelectedPosition);
    }

    /**
     * The host must call this once the fragment's view is in the activity, since fragmentId is
     * looked up there. Until then mDrawerLayout is null, so selectItem only records the index and
     * checks the row, and isDrawerOpen returns false.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.abrir_menu, R.string.cerrar_menu) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Makes the activity rebuild its options menu, so the menu can differ while the
                // drawer is open.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // Sets the toggle's toolbar icon to match whether the drawer starts open or closed.
        mActionBarDrawerToggle.syncState();
    }

    private void selectItem(int position) {
        Log.d("NAVIGATIONDRAWER", "Seccion:" + position);
        // Stored first, so a host that reads getmCurrentSelectedPosition inside the callback
        // already sees the new index.
        mCurrentSelectedPosition = position;
        if (mDrawerList != null) {
            mDrawerList.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            // Runs on every selection, including the startup one, once setup has given a
            // DrawerLayout.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        // The new section's fragment asks for the menu again once it is added.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    public boolean isDrawerOpen() {
        // False before setup, when there is no DrawerLayout yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public int getmCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    /**
     * Vuelve a la seccion de ofertas.
     */
    public void setmCurrentSelectedPosition() {
        // Does not notify the host or move the list check. Only the next selectItem, such as the
        // one in onActivityCreated, acts on the reset.
        mCurrentSelectedPosition = 0;
    }

    /**
     * Fills header views inside the fragment's own view, so it only works after onCreateView has
     * run.
     */
    public void setUserData(String user, String email, Bitmap avatar) {
        ((TextView) getView().findViewById(R.id.txtUsername)).setText(user);
        ((TextView) getView().findViewById(R.id.txtUserEmail)).setText(email);
        ((ImageView) getView().findViewById(R.id.imgAvatar)).setImageBitmap(avatar);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle resync its icon after a configuration change.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
}
