/*
 * Builds the drawer's list in code, passes every tap to the holding activity through
 * NavigationDrawerCallbacks, and closes the drawer. The calls must come in this order: onAttach
 * captures the activity as the callback, onCreateView builds the ListView, the activity calls
 * setUp with its DrawerLayout, and then onActivityCreated selects position 0. selectItem needs all
 * of these fields set. The drawer listener rebuilds the options menu each time the drawer opens or
 * closes, and isDrawerOpen lets the activity check the drawer's state when it builds that menu.
 */
package com.talvalin.jajanan;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The navigation drawer: lists the six sections and hands the one tapped to the activity. Section
 * 1 is selected when the activity starts.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Implemented by the activity that holds the drawer.
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the holding activity does not implement
		// NavigationDrawerCallbacks.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDrawerListView = new ListView(getActivity());
		mDrawerListView.setBackgroundColor(Color.WHITE);
		// Single choice mode lets setItemChecked in selectItem keep only the current section
		// highlighted.
		mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Positions 0 to 5 follow this array's order, and the activity receives only the position,
		// so reordering these strings changes which screen each row opens.
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, new String[] {
						getString(R.string.home),
						getString(R.string.title_jajananterdekat),
						getString(R.string.title_section3),
						getString(R.string.title_section4),
						getString(R.string.title_section5),
						getString(R.string.title_section6) }));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return mDrawerListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// the activity has called setUp by now: start on section 1
		selectItem(0);
	}

	/**
	 * Joins this fragment, whose view has the id fragmentId, to the drawer.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// closeDrawer and isDrawerOpen both refer to this view, so fragmentId must be the id of
		// this fragment's own view in the activity's layout.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		// the options menu shows only while the drawer is closed
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				getActivity().invalidateOptionsMenu();
			}
		});
	}

	public boolean isDrawerOpen() {
		// Before setUp the layout is null, and this returns false rather than throwing.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Marks the row, closes the drawer, then tells the activity. Called before setUp, it throws
	 * NullPointerException on mDrawerLayout.
	 */
	private void selectItem(int position) {
		mDrawerListView.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mFragmentContainerView);
		mCallbacks.onNavigationDrawerItemSelected(position);
	}
}
