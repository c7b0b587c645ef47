/*
 * Hosts the main menu. The navigation drawer fragment reports the chosen row, and the activity
 * swaps in a PlaceholderFragment that carries a section number starting at 1. When that fragment
 * attaches, it calls back onSectionAttached, which sets the action-bar title and, for most
 * sections, starts another activity or logs out. The title is stored in mTitle and shown later by
 * restoreActionBar when the options menu is built. onCreate sets the preferences handle in sh and
 * the context in con before any section can attach.
 */
package com.talvalin.jajanan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvalin.jajanan.util.UserInfo;

public class MainMenuActivity extends Activity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in
     * {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * Preferences file that holds the login email, password and type flag; section 6 clears them
     * on logout.
     */
    SharedPreferences sh;
    /**
     * The activity itself, used by onSectionAttached to build intents and toasts.
     */
    Context con;
    /**
     * Loaded from the "notaccreq" preference in onCreate; it is 0 when the key is absent.
     */
    int notAccReq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set first, because the drawer fragment and drawer_layout are looked
        // up in it just below.
        setContentView(R.layout.activity_mainmenu);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // sh and con are assigned here, before the drawer is set up, because onSectionAttached
        // reads both.
        sh = this.getSharedPreferences("CRUZER_PREF", MODE_PRIVATE);
        notAccReq = sh.getInt("notaccreq", 0);
        con = this;

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getFragmentManager();
        // Drawer positions start at 0 while sections start at 1, so position 1 becomes section 2.
        // The new fragment's onAttach passes that number back to onSectionAttached, and replace
        // drops whatever fragment was in R.id.container.
        fragmentManager
                .beginTransaction()
                .replace(R.id.container,
                        PlaceholderFragment.newInstance(position + 1)).commit();
    }

    /**
     * Called only from PlaceholderFragment.onAttach. It maps a section number to a title and, for
     * every section except 1, starts another screen. Numbers outside 1 to 6 change nothing.
     */
    public void onSectionAttached(int number) {
        switch (number) {
        case 1:
            mTitle = getString(R.string.home);
            break;
        case 2:
            // The toast text comes from the extra that started this activity and is the same for
            // every role.
            String msg = getIntent().getStringExtra("popupMessage");
            // Only the client, driver and pengelola types are handled, and only the client branch
            // changes the title. Any other type leaves the screen and the title as they were.
            if (UserInfo.getUserType().equals("client")) {
                Intent i = new Intent(con, JajananArroundYouActivity.class);
                startActivity(i);
                Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
                mTitle = getString(R.string.title_jajananterdekat);
            } else if (UserInfo.getUserType().equals("driver")) {
            	
            	//tampilkan menu untuk driver
            	
            	Intent i = new Intent(con,DriverActivity.class);
            	startActivity(i);
            	Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
            	
            } else if (UserInfo.getUserType().equals("pengelola")) {
            	//tampilkan menu untuk pengelola
            	
            	Intent i = new Intent(con, PengelolaActivity.class);
            	startActivity(i);
            	Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
            }
            
            break;
        case 3:
            Intent p = new Intent(con, DriverPositionActivity.class);
            startActivity(p);
            mTitle = getString(R.string.title_section3);
            break;
        case 4:
        {
        	Intent t = new Intent(con, TransactionActivity.class);
            startActivity(t);
            mTitle = getString(R.string.title_section4);
    	}
        break;
        case 5:
        {
            Intent lp = new Intent(con,LacakPosisiActivity.class);
            startActivity(lp);
            mTitle = getString(R.string.title_section5);
        }
        break;
        case 6:
        {
        	// Logging out sets the stored email and password to null and the type flag to false.
        	// commit writes them synchronously before LoginActivity starts and this activity
        	// finishes.
        	SharedPreferences.Editor edit = sh.edit();
        	edit.putString("loginemail", null);
    		edit.putString("loginpass",null);
    		edit.putBoolean("type",false);
    		edit.commit();
    		
    		Intent intent = new Intent(MainMenuActivity.this,LoginActivity.class);
    		startActivity(intent);
    		finish();
    		
    		mTitle = getString(R.string.title_section3);

        }
        }
       
    }

    /**
     * Called from onCreateOptionsMenu, so the title chosen by the last onSectionAttached appears
     * only once the options menu is rebuilt.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open, neither the menu nor the title is set up here.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings click is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        } else if(id == R.id.edit_profileID) {
        	Intent intent_edit = new Intent(MainMenuActivity.this, UserEditProfileActivity.class);
        	startActivity(intent_edit);
        }
        // The profile-edit click is not consumed: after starting UserEditProfileActivity, control
        // falls through and super's result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle, which the framework keeps when
            // it re-creates the fragment through the empty constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
        		Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container,
                    false);  
            // The messageLogin text is read from UserInfo every time the view is built.
            TextView mainMessage = (TextView) rootView.findViewById(R.id.messageLogin);
            mainMessage.setText(UserInfo.getMainMessage());
            return rootView;
        }

		@Override
        public void onAttach(Activity activity) {
            // Reports the section number to the host. The fragment therefore works only inside
            // MainMenuActivity, and only when built by newInstance, which sets the arguments.
            super.onAttach(activity);
            ((MainMenuActivity) activity).onSectionAttached(getArguments()
                    .getInt(ARG_SECTION_NUMBER));
        }
    }

}
