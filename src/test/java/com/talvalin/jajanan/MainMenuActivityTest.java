/*
 * Drives MainMenuActivity under Robolectric. buka builds and sets up the activity, pilih clicks a
 * drawer row and drains the main looper, and berikutnya reads the class name of the last started
 * activity. The tests check the home message and title, the screen that each of drawer positions 1
 * to 5 opens, that signing out clears the saved login, and that the options menu is empty while
 * the drawer is open. Because UserInfo is static, each test sets the values it reads itself.
 */
package com.talvalin.jajanan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalin.jajanan.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	static MainMenuActivity buka(Intent intent) {
		// setup runs create, start, resume and makes the activity visible, so the drawer fragment
		// has already selected position 0 when this returns.
		return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
	}

	/** Taps a section of the drawer. */
	static void pilih(MainMenuActivity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
		// The fragment's listener reads only the position, so the view argument can be null.
		drawer.performItemClick(null, position, position);
		// Idling the main looper runs anything the click posted before the caller checks the
		// started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String berikutnya(MainMenuActivity activity) {
		// getNextStartedActivity removes the intent it returns, so repeated calls in one test each
		// see a new start. If nothing was started it returns null, and this line throws
		// NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void berandaMenampilkanPesanUtama() {
		UserInfo.setMainMessage("Selamat datang, Budi");
		MainMenuActivity activity = buka(new Intent());
		assertEquals("Selamat datang, Budi", ((TextView) activity.findViewById(R.id.messageLogin)).getText().toString());
		assertEquals(activity.getString(R.string.home), activity.getActionBar().getTitle());
	}

	@Test
	public void bagianDuaMembukaLayarMenurutJenisPengguna() {
		// Each row pairs a user type with the screen that position 1 must open for it. The
		// popupMessage extra is expected back as the latest toast.
		String[][] kasus = { { "client", JajananArroundYouActivity.class.getName() },
				{ "driver", DriverActivity.class.getName() },
				{ "pengelola", PengelolaActivity.class.getName() } };
		for (String[] k : kasus) {
			UserInfo.setUserType(k[0]);
			MainMenuActivity activity = buka(new Intent().putExtra("popupMessage", "Halo " + k[0]));
			pilih(activity, 1);
			assertEquals(k[1], berikutnya(activity));
			assertEquals("Halo " + k[0], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void bagianTigaEmpatLimaMembukaLayarnya() {
		MainMenuActivity activity = buka(new Intent());
		pilih(activity, 2);
		assertEquals(DriverPositionActivity.class.getName(), berikutnya(activity));
		pilih(activity, 3);
		assertEquals(TransactionActivity.class.getName(), berikutnya(activity));
		pilih(activity, 4);
		assertEquals(LacakPosisiActivity.class.getName(), berikutnya(activity));
	}

	@Test
	public void keluarMenghapusLoginDanMembukaLogin() {
		MainMenuActivity activity = buka(new Intent());
		SharedPreferences sh = activity.getSharedPreferences("CRUZER_PREF", Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are stored before the sign-out tap reads
		// them.
		sh.edit().putString("loginemail", "budi@contoh.id").putString("loginpass", "rahasia").putBoolean("type", true).commit();
		pilih(activity, 5);
		assertNull(sh.getString("loginemail", null));
		assertNull(sh.getString("loginpass", null));
		// The read defaults to true, so this passes only if "type" was stored as false, not merely
		// removed.
		assertFalse(sh.getBoolean("type", true));
		assertEquals(LoginActivity.class.getName(), berikutnya(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuPilihanHanyaSaatLaciTertutup() {
		MainMenuActivity activity = buka(new Intent());
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		activity.onOptionsItemSelected(menu.findItem(R.id.edit_profileID));
		assertEquals(UserEditProfileActivity.class.getName(), berikutnya(activity));

		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(0, menu.size());
	}
}
