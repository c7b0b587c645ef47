/*
 * Exercises TransactionActivity against a local ServerPembayaran on a random port that all the
 * tests share. @BeforeClass starts the server once and publishes its address, and @Before resets
 * the user, the recorded requests and the reply delay. Each test opens the screen with the intent
 * that the main menu's position 3 really starts, picks product and sub-product by label, fills the
 * customer id and presses process. It then checks the decoded requests the server logged and the
 * reply text. On a billed product the first press sends an inquiry (type i) and the second the
 * payment (type p); pulsa is paid on the first press.
 */
package com.talvalin.jajanan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvalin.jajanan.stub.ServerPembayaran;
import com.talvalin.jajanan.util.UserInfo;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The payment screen, opened from the main menu, against the payment-server stand-in. Each press
 * of the process button waits about 4 s for the reply, as the screen is written.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {
	/**
	 * Static, so one server and one port serve every test. Between tests only its requests and
	 * delay are reset; the server is never restarted.
	 */
	private static ServerPembayaran server;

	@BeforeClass
	public static void mulaiServer() throws IOException {
		server = new ServerPembayaran(150000);
		System.setProperty("jajanan.server", "127.0.0.1:" + server.getPort());
	}

	@Before
	public void masuk() {
		UserInfo.setId("budi");
		UserInfo.setPassword("rahasia");
		UserInfo.setMaccAddress("AABBCCDDEEFF");
		UserInfo.setActivationCode("AKT123");
		UserInfo.setPhonenumber("081200001111");
		// With an empty partner no balance request goes out when the screen opens, so requests
		// starts empty. Only the balance test sets a partner.
		UserInfo.setMitra("");
		// The server's own thread appends to this list, which is why it is a synchronized list.
		server.requests.clear();
		server.jedaMs = 0;
	}

	private TransactionActivity buka() {
		return Robolectric.buildActivity(TransactionActivity.class, dariMenu()).setup().get();
	}

	/** The intent that the main menu's payment section starts. */
	private static Intent dariMenu() {
		// The intent comes from a real menu tap, so the test gets exactly the extras that position
		// 3 puts in it.
		MainMenuActivity menu = MainMenuActivityTest.buka(new Intent());
		MainMenuActivityTest.pilih(menu, 3);
		return shadowOf(menu).getNextStartedActivity();
	}

	private static void pilih(TransactionActivity a, int spinnerId, String item) {
		Spinner spinner = (Spinner) a.findViewById(spinnerId);
		// Selects by label rather than index: an absent label leaves the selection unchanged, and
		// if a label appears twice the last match wins. Idling the looper lets the screen's
		// selection listener refill the dependent spinners before the caller reads them.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void isiIdPelanggan(TransactionActivity a, String id) {
		((EditText) a.findViewById(R.id.idPelangganEditTXT)).setText(id);
	}

	private static void proses(TransactionActivity a) {
		a.findViewById(R.id.pocessButton).performClick();
	}

	private static String jawaban(TransactionActivity a) {
		return ((TextView) a.findViewById(R.id.inqResponse)).getText().toString();
	}

	private static void assertSelesai(TransactionActivity a) {
		assertEquals(View.GONE, a.findViewById(R.id.pocessButton).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.closeButton).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sendSMSButton).getVisibility());
	}

	@Test
	public void pilihProdukMengisiSubProduk() {
		TransactionActivity a = buka();
		Spinner sub = (Spinner) a.findViewById(R.id.subProdukPembayaranListFilter);
		pilih(a, R.id.produkPembayaranListFilter, "PDAM");
		assertEquals("PDAM Surabaya", sub.getItemAtPosition(1));
		assertEquals("PDAM Sidoarjo", sub.getItemAtPosition(16));
		pilih(a, R.id.produkPembayaranListFilter, "Pulsa");
		assertEquals(View.GONE, sub.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.denomPulsaSpiner).getVisibility());
		pilih(a, R.id.produkPembayaranListFilter, "PDAM");
		assertEquals(View.VISIBLE, sub.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.denomPulsaSpiner).getVisibility());
	}

	@Test
	public void pdamInquiryLaluPembayaran() {
		TransactionActivity a = buka();
		pilih(a, R.id.produkPembayaranListFilter, "PDAM");
		pilih(a, R.id.subProdukPembayaranListFilter, "PDAM Surabaya");
		isiIdPelanggan(a, "12345");
		proses(a);
		assertEquals("TAGIHAN\nPRODUK 04\nIDPEL 12345", jawaban(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pocessButton).getVisibility());
		// a slow payment reply, its Base64 5 s after its length, is still waited for
		server.jedaMs = 5000;
		proses(a);
		assertEquals("PEMBELIAN\nPRODUK 04\nIDPEL 12345", jawaban(a));
		// Index 0 is the inquiry and index 1 the payment. Characters 0 and 1 are the product code
		// and character 2 is the type.
		assertEquals("04i", server.requests.get(0).substring(0, 3));
		assertEquals("04p", server.requests.get(1).substring(0, 3));
		assertSelesai(a);
		a.findViewById(R.id.closeButton).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void tokenPlnMembayarDenganKunciReprintDanDenom() {
		TransactionActivity a = buka();
		pilih(a, R.id.produkPembayaranListFilter, "PLN");
		pilih(a, R.id.subProdukPembayaranListFilter, "Token");
		pilih(a, R.id.denomTokenSpiner, "50000");
		isiIdPelanggan(a, "530000001234");
		proses(a);
		proses(a);
		String inquiry = server.requests.get(0);
		String bayar = server.requests.get(1);
		// the reprint key: the inquiry from the mac address on, as the reply echoed it
		assertTrue(bayar.startsWith("02p" + inquiry.substring(3)));
		// The denomination picked on the spinner comes after the reprint key, at the end of the
		// request.
		assertTrue(bayar.endsWith("50000"));
		assertEquals("PEMBELIAN\nPRODUK 02\nIDPEL 530000001234\nDENOM 50000", jawaban(a));
	}

	@Test
	public void pulsaDibayarPadaTekanPertama() {
		TransactionActivity a = buka();
		pilih(a, R.id.produkPembayaranListFilter, "Pulsa");
		pilih(a, R.id.denomPulsaSpiner, "10000");
		isiIdPelanggan(a, "081299998888");
		proses(a);
		String request = server.requests.get(0);
		assertEquals("05p", request.substring(0, 3));
		// The customer-id field starts at 2+1+12+12+16+16+8 = 67. For pulsa it carries
		// number~denomination, trimmed of its padding here, and the server splits it at '~' for
		// the receipt.
		assertEquals("081299998888~10000", request.substring(67).trim());
		assertEquals("PEMBELIAN\nPRODUK 05\nIDPEL 081299998888\nDENOM 10000", jawaban(a));
		assertSelesai(a);
	}

	@Test
	public void subProdukTanpaKodeTidakDikirim() {
		// Telkom Indonesia must send nothing when process is pressed, while Telkomsel's first
		// press must send an inquiry.
		TransactionActivity a = buka();
		pilih(a, R.id.produkPembayaranListFilter, "Telkom Pascabayar");
		pilih(a, R.id.subProdukPembayaranListFilter, "Telkom Indonesia");
		isiIdPelanggan(a, "0215550123");
		proses(a);
		assertTrue(server.requests.isEmpty());
		pilih(a, R.id.subProdukPembayaranListFilter, "Telkomsel");
		proses(a);
		assertEquals("i", server.requests.get(0).substring(2, 3));
	}

	@Test
	public void idPelangganKosongGagal() {
		TransactionActivity a = buka();
		pilih(a, R.id.produkPembayaranListFilter, "PDAM");
		pilih(a, R.id.subProdukPembayaranListFilter, "PDAM Surabaya");
		// With no customer id the server answers status 01. Only "Transaksi Gagal" is expected on
		// screen, and the buttons change as they do after a payment.
		proses(a);
		assertEquals("Transaksi Gagal", jawaban(a));
		assertSelesai(a);
	}

	@Test
	public void kirimSmsKeNomorPengguna() {
		TransactionActivity a = buka();
		pilih(a, R.id.produkPembayaranListFilter, "Pulsa");
		isiIdPelanggan(a, "081299998888");
		proses(a);
		a.findViewById(R.id.sendSMSButton).performClick();
		// The SMS goes to the user's phone number from UserInfo, not to the customer id typed, and
		// carries the reply text shown on screen.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("081200001111", sms.getDestinationAddress());
		assertEquals(jawaban(a), sms.getText());
		assertTrue(a.isFinishing());
	}

	@Test
	public void saldoHanyaUntukMitraTektaya() {
		UserInfo.setMitra("tektaya");
		// the balance's Base64 comes 1 s after its length; the screen waits for it, not a fixed 4 s
		server.jedaMs = 1000;
		Intent intent = dariMenu();
		long mulai = System.currentTimeMillis();
		TransactionActivity a = Robolectric.buildActivity(TransactionActivity.class, intent).setup().get();
		// With a 1000 ms delay, building the screen must take under 4000 ms.
		assertTrue(System.currentTimeMillis() - mulai < 4000);
		// The server sends the balance zero-padded to 12 digits, 000000150000, and the screen
		// shows it as 150000.
		assertEquals("Saldo: 150000", ((TextView) a.findViewById(R.id.textSaldo)).getText().toString());
		// The server's jawab treats product 90 as the balance request.
		assertEquals("90", server.requests.get(0).substring(0, 2));
		UserInfo.setMitra("lain");
		server.requests.clear();
		// A partner other than the balance one must send no request when the screen opens.
		buka();
		assertTrue(server.requests.isEmpty());
	}
}
