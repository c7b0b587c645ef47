/*
 * Starts whatever activity the manifest marks as launcher, with a local ServerPembayaran listening
 * and UserInfo filled as for a signed-in client. It then prints that activity's class, action bar
 * title, drawer rows and login message. It asserts nothing, so it fails only if setup or a lookup
 * throws.
 */
package com.talvalin.jajanan;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalin.jajanan.stub.ServerPembayaran;
import com.talvalin.jajanan.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host (README: mvn -B -q test -Dtest=MulaiAplikasi). Not
 * part of the test suite: it starts the launcher activity from the manifest, with the payment
 * server stand-in listening, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MulaiAplikasi {

	@Test
	public void mulai() throws Exception {
		ServerPembayaran server = new ServerPembayaran(150000);
		// The address is given as host:port with the server's randomly assigned port. It is set
		// before any activity is created.
		System.setProperty("jajanan.server", "127.0.0.1:" + server.getPort());
		// what the sign-in, which is not in this code, leaves behind
		UserInfo.setUserType("client");
		UserInfo.setId("budi");
		UserInfo.setPassword("rahasia");
		UserInfo.setEmail("budi@contoh.id");
		UserInfo.setPhonenumber("081200001111");
		UserInfo.setMitra("tektaya");
		UserInfo.setMainMessage("Selamat datang, Budi");

		// getLaunchIntentForPackage returns null if the manifest declares no launcher activity,
		// and the next statement would then throw NullPointerException.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talvalin.jajanan");
		// The class is loaded by name and narrowed with asSubclass, so a launcher class that is
		// not an Activity fails here with ClassCastException.
		Activity layar = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		ListView laci = (ListView) layar.findViewById(R.id.navigation_drawer);
		StringBuilder bagian = new StringBuilder();
		// The rows are joined with ", " and nothing goes before the first one, so all six sections
		// print on one line.
		for (int i = 0; i < laci.getCount(); i++) {
			bagian.append(i == 0 ? "" : ", ").append(laci.getItemAtPosition(i));
		}
		System.out.println("== " + launcher.getComponent().getClassName());
		System.out.println("== Judul: " + layar.getActionBar().getTitle());
		System.out.println("== Laci: " + bagian);
		System.out.println("== Pesan: " + ((TextView) layar.findViewById(R.id.messageLogin)).getText());
		System.out.println("== Server pembayaran (stand-in): 127.0.0.1:" + server.getPort());
	}
}
