/*
 * Runs a bill-payment and top-up screen. The user picks a product, a sub-product, a customer ID
 * and, where needed, a denomination. Each press of the process button moves typePay from "" to "i"
 * (inquiry) and then to "p" (payment), and hands a fixed kdprod code to a tty_encrypt_ascii_mobile
 * task. The click handler then polls the shared reply slot in UserInfo in 2-second sleeps. It
 * trims the reply into clearResponse, shows it, and lets the SMS button send it to UserInfo's
 * phone number. A sub-product fetch task and a balance-check task also write into fields of this
 * activity.
 */
package com.talvalin.jajanan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talvalin.jajanan.util.GPSTracker;
import com.talvalin.jajanan.util.JSONParser;
import com.talvalin.jajanan.util.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionActivity extends Activity {
	ListView rideList;
	ArrayList<HashMap<String, String>> rides;
	Context con;
	Spinner produkPembayaranFilter,subProdukPembayaranFilter, denomPulsaFilter,denomTokenFilter;
	SharedPreferences sh;
	Handler handler;
	Runnable run;
	EditText IDPelEdit;
	GPSTracker gps;
	/**
	 * Endpoint for subProdukPembayaran; it is built in onCreate from UserInfo's location base, so
	 * it stays empty until onCreate runs.
	 */
	String subProdukPembayaranAddress = "";
	/**
	 * Customer ID as sent to the task; in the Pulsa branch it also carries "~" and the
	 * denomination.
	 */
	String IdPelTXT;
	JSONParser jparser = new JSONParser();
	int notAccReq = 0; // 0 no 1 yes

	String [] dropDown_produkPembayaran = { "PLN", "Pulsa", "PDAM", "MultiFinance", "TV Berlangganan", "Telkom Pascabayar"};
	/**
	 * Sub-product choices, and the same array backs the sub-product spinner's adapter. Slot 0 is
	 * the placeholder. The product listener rewrites slots 1 to 16 and subProdukPembayaran
	 * rewrites slots 1 to 30, so the array must keep at least 31 entries or those writes throw
	 * ArrayIndexOutOfBoundsException.
	 */
	String [] dropDown_subProdukPembayaran = { "Silahkan Pilih", "", " ", " ", "", "", " ", " ", "", "", " ", " ", "", "", " ", " ", "", "", " ", " ", "", "", " ", " ", "", "", " ", " ", "", "", " ", " ", "", "", " ", " ", "", "", " ", " ", ""};
	/**
	 * Slot 0 is a placeholder; the chosen text is appended verbatim after "~" to the customer ID
	 * for Pulsa.
	 */
	String [] dropDown_denomPulsa = {"Silahkan Pilih", "5000","10000","20000", "25000", "50000", "100000"};
	/**
	 * Read only in the Token payment step, where the chosen text is appended to macAddressPay.
	 */
	String [] dropDown_denomToken = {"Silahkan Pilih", "20000", "50000", "100000" , "500000"};
	/**
	 * Both hold spinner text and are matched by exact string in the process handler, so a label
	 * change in the arrays also changes which kdprod branch is taken.
	 */
	String produkTerpilih = "", subProdukTerpilih = "";
	/**
	 * The process handler moves it from "" to "i" and then to "p". The Pulsa branch and every
	 * failed reply force "p", and the unmatched-pair branch resets it to "".
	 */
	String typePay = ""; // i for inquiry and then p for payment

	/**
	 * Text shown under the form after a reply, and the body the SMS button sends.
	 */
	String clearResponse= "";
	/**
	 * Last value read from UserInfo.getServerResponse(), or the timeout text built from the
	 * customer ID.
	 */
	String respServer = "";
	/**
	 * After a successful reply for the paymsgPLN product, holds that message from the device MAC
	 * address to its end; the Token payment step appends the denomination to it.
	 */
	String macAddressPay = ""; // untuk Reprint by Mac Address
	/**
	 * Starts as the device MAC from UserInfo and is passed to every task. The Token payment step
	 * replaces it with macAddressPay, so the value sent depends on the earlier inquiry reply.
	 */
	String macAddressTRX = ""; // untuk Reprint by Mac Address

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before setContentView and before any task is created, so subProdukPembayaran always
		// sees a non-empty address.
		subProdukPembayaranAddress = UserInfo.getLocationData()+"app/SubProdukPembayaran.php";
		super.onCreate(savedInstanceState);
		gps = new GPSTracker(TransactionActivity.this);
		con = TransactionActivity.this;
		setContentView(R.layout.transaction_layout);
		//set mac address
		macAddressTRX = UserInfo.getMaccAddress();
		produkPembayaranFilter = (Spinner) findViewById(R.id.produkPembayaranListFilter);
		// The raw ArrayAdapter is given the product array as is; selection order follows that
		// array.
		produkPembayaranFilter.setAdapter(new ArrayAdapter(TransactionActivity.this,android.R.layout.simple_dropdown_item_1line, dropDown_produkPembayaran));
		produkPembayaranFilter.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The selected label drives the branches below and is kept for the process
				// handler.
				produkTerpilih = produkPembayaranFilter.getSelectedItem().toString();

				Toast.makeText(con, "Produk dipilih "+produkTerpilih, Toast.LENGTH_SHORT).show();
				// every product but Pulsa shows the sub-product spinner; the Pulsa branch swaps them
				denomPulsaFilter.setVisibility(View.GONE);
				subProdukPembayaranFilter.setVisibility(View.VISIBLE);
				if (produkTerpilih.equals("PLN")) { // untuk PLN
					denomPulsaFilter.setVisibility(View.GONE);
					subProdukPembayaranFilter.setVisibility(View.VISIBLE);
					// The listener writes into the same array the sub-product adapter was built
					// on, overwriting slots 1 to 16 on every product change. Each branch blanks
					// the slots it does not use, so choices from a previous product do not linger
					// in those slots.
					dropDown_subProdukPembayaran[1] = "Pasca Bayar";
					dropDown_subProdukPembayaran[2] = "Token";
					dropDown_subProdukPembayaran[3] = "Nontaglis";
					dropDown_subProdukPembayaran[4] = "";
					dropDown_subProdukPembayaran[5] = "";
					dropDown_subProdukPembayaran[6] = "";
					dropDown_subProdukPembayaran[7] = "";
					dropDown_subProdukPembayaran[8] = "";
					dropDown_subProdukPembayaran[9] = "";
					dropDown_subProdukPembayaran[10] = "";
					dropDown_subProdukPembayaran[11] = "";
					dropDown_subProdukPembayaran[12] = "";
					dropDown_subProdukPembayaran[13] = "";
					dropDown_subProdukPembayaran[14] = "";
					dropDown_subProdukPembayaran[15] = "";
					dropDown_subProdukPembayaran[16] = "";
				} else if (produkTerpilih.equals("Telkom Pascabayar")){
					dropDown_subProdukPembayaran[1] = "Telkom Indonesia";
					dropDown_subProdukPembayaran[2] = "Telkomsel";
					dropDown_subProdukPembayaran[3] = "Indosat";
					dropDown_subProdukPembayaran[4] = "XL";
					dropDown_subProdukPembayaran[5] = "";
					dropDown_subProdukPembayaran[6] = "";
					dropDown_subProdukPembayaran[7] = "";
					dropDown_subProdukPembayaran[8] = "";
					dropDown_subProdukPembayaran[9] = "";
					dropDown_subProdukPembayaran[10] = "";
					dropDown_subProdukPembayaran[11] = "";
					dropDown_subProdukPembayaran[12] = "";
					dropDown_subProdukPembayaran[13] = "";
					dropDown_subProdukPembayaran[14] = "";
					dropDown_subProdukPembayaran[15] = "";
					dropDown_subProdukPembayaran[16] = "";
				} else if (produkTerpilih.equals("PDAM")){
					dropDown_subProdukPembayaran[1] = "PDAM Surabaya";
					dropDown_subProdukPembayaran[2] = "PDAM Palyja";
					dropDown_subProdukPembayaran[3] = "PDAM Aetra Jakarta";
					dropDown_subProdukPembayaran[4] = "PDAM Banjarmasin";
					dropDown_subProdukPembayaran[5] = "PDAM Kab Bekasi";
					dropDown_subProdukPembayaran[6] = "PDAM Banyumas";
					dropDown_subProdukPembayaran[7] = "PDAM Kota Tangerang";
					dropDown_subProdukPembayaran[8] = "PDAM Girimenang";
					dropDown_subProdukPembayaran[9] = "PDAM Kab Bandung";
					dropDown_subProdukPembayaran[10] = "PDAM Kab Subang";
					dropDown_subProdukPembayaran[11] = "PDAM Lombok Tengah";
					dropDown_subProdukPembayaran[12] = "PDAM Kab Tangerang";
					dropDown_subProdukPembayaran[13] = "PDAM Kota Denpasar";
					dropDown_subProdukPembayaran[14] = "PDAM Kab Malang";
					dropDown_subProdukPembayaran[15] = "PDAM Kota Medan";
					dropDown_subProdukPembayaran[16] = "PDAM Sidoarjo";
				} else if (produkTerpilih.equals("MultiFinance")){
					dropDown_subProdukPembayaran[1] = "BAF";
					dropDown_subProdukPembayaran[2] = "FIF";
					dropDown_subProdukPembayaran[3] = "OTO";
					dropDown_subProdukPembayaran[4] = "WOM";
					dropDown_subProdukPembayaran[5] = "";
					dropDown_subProdukPembayaran[6] = "";
					dropDown_subProdukPembayaran[7] = "";
					dropDown_subProdukPembayaran[8] = "";
					dropDown_subProdukPembayaran[9] = "";
					dropDown_subProdukPembayaran[10] = "";
					dropDown_subProdukPembayaran[11] = "";
					dropDown_subProdukPembayaran[12] = "";
					dropDown_subProdukPembayaran[13] = "";
					dropDown_subProdukPembayaran[14] = "";
					dropDown_subProdukPembayaran[15] = "";
					dropDown_subProdukPembayaran[16] = "";
				} else if (produkTerpilih.equals("TV Berlangganan")){
					dropDown_subProdukPembayaran[1] = "Indovision";
					dropDown_subProdukPembayaran[2] = "";
					dropDown_subProdukPembayaran[3] = "";
					dropDown_subProdukPembayaran[4] = "";
					dropDown_subProdukPembayaran[5] = "";
					dropDown_subProdukPembayaran[6] = "";
					dropDown_subProdukPembayaran[7] = "";
					dropDown_subProdukPembayaran[8] = "";
					dropDown_subProdukPembayaran[9] = "";
					dropDown_subProdukPembayaran[10] = "";
					dropDown_subProdukPembayaran[11] = "";
					dropDown_subProdukPembayaran[12] = "";
					dropDown_subProdukPembayaran[13] = "";
					dropDown_subProdukPembayaran[14] = "";
					dropDown_subProdukPembayaran[15] = "";
					dropDown_subProdukPembayaran[16] = "";
				} else if (produkTerpilih.equals("Pulsa")){  // untuk Pulsa
					// Pulsa uses the denomination spinner in place of the sub-product spinner, and
					// its process branch ignores subProdukTerpilih.
					subProdukPembayaranFilter.setVisibility(View.GONE);
					denomPulsaFilter.setVisibility(View.VISIBLE);
					dropDown_subProdukPembayaran[1] = "Telkomsel";
					dropDown_subProdukPembayaran[2] = "Indosat";
					dropDown_subProdukPembayaran[3] = "XL";
					dropDown_subProdukPembayaran[4] = "Three";
					dropDown_subProdukPembayaran[5] = "";
					dropDown_subProdukPembayaran[6] = "";
					dropDown_subProdukPembayaran[7] = "";
					dropDown_subProdukPembayaran[8] = "";
					dropDown_subProdukPembayaran[9] = "";
					dropDown_subProdukPembayaran[10] = "";
					dropDown_subProdukPembayaran[11] = "";
					dropDown_subProdukPembayaran[12] = "";
					dropDown_subProdukPembayaran[13] = "";
					dropDown_subProdukPembayaran[14] = "";
					dropDown_subProdukPembayaran[15] = "";
					dropDown_subProdukPembayaran[16] = "";
				} else if (!produkTerpilih.equals("Pulsa")) {
					denomPulsaFilter.setVisibility(View.GONE);
					subProdukPembayaranFilter.setVisibility(View.VISIBLE); // untuk semua produk selain Pulsa
				} else {
					new subProdukPembayaran().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Built after the product listener is registered, but the listener only touches it when a
		// selection is reported.
		subProdukPembayaranFilter = (Spinner) findViewById(R.id.subProdukPembayaranListFilter);
		subProdukPembayaranFilter.setAdapter(new ArrayAdapter(TransactionActivity.this,android.R.layout.simple_dropdown_item_1line, dropDown_subProdukPembayaran));
		subProdukPembayaranFilter.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The label read here is compared in the process handler. For example, "Token"
				// leads to kdprod "02", so renaming a label in the product listener changes the
				// code that is sent.
				subProdukTerpilih = subProdukPembayaranFilter.getSelectedItem().toString();
				Toast.makeText(con, "Sub Produk dipilih "+subProdukTerpilih, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// notAccReq falls back to 0 when the key is absent.
		sh = getSharedPreferences("CRUZER_PREF", MODE_PRIVATE);
		// The value is read into the field here; nothing else in this activity reads or writes it.
		notAccReq = sh.getInt("notaccreq", 0);

		IDPelEdit = (EditText) findViewById(R.id.idPelangganEditTXT);
		final Button closeButton = (Button) findViewById(R.id.closeButton);
		final Button sendSMSButton = (Button) findViewById(R.id.sendSMSButton);
		final Button pocessButton = (Button) findViewById(R.id.pocessButton);

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish(); // close the activity
			}
		});
		sendSMSButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SmsManager smsManager = SmsManager.getDefault();
				// Sends the current clearResponse with no sent or delivery intents, so no delivery
				// result comes back to this activity. The activity closes right after.
				smsManager.sendTextMessage(UserInfo.getPhonenumber(), null, clearResponse, null, null);
				finish(); // close the activity
			}
		});
		pocessButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// First press sets "i", second sets "p". Once it is "p", it stays "p" on later
				// presses. For example: "" → "i" on press one, "i" → "p" on press two.
				if (typePay.equals("")) {
					typePay = "i"; // get inquiry 
				} else if (typePay.equals("i")) {
					typePay = "p"; // sudah melakukan inquiry
				}
				System.out.println("typePay = "+typePay);
				// Hiding the inputs keeps the product, sub-product and ID fixed between the
				// inquiry and payment steps. Only the unmatched-pair branch below shows them
				// again.
				produkPembayaranFilter.setVisibility(View.GONE);
				subProdukPembayaranFilter.setVisibility(View.GONE);
				IDPelEdit.setVisibility(View.GONE);
				denomPulsaFilter.setVisibility(View.GONE);
				Toast.makeText(con, "Process Inquiry/Transaksi", Toast.LENGTH_SHORT).show();

				// A fresh task is built on every press, because an AsyncTask instance can be
				// executed only once.
				final tty_encrypt_ascii_mobile transaksi = new tty_encrypt_ascii_mobile();
				IdPelTXT = IDPelEdit.getText().toString();
				System.out.println("Id Pel = "+IdPelTXT);
				String denomTokenTXT, denomPulsaTXT;
				// Read for every product, but used only in the Pulsa branch.
				denomPulsaTXT = denomPulsaFilter.getSelectedItem().toString();
				// Each product and sub-product pair maps to a fixed two-digit kdprod code that is
				// not derived from list position. A pair with no branch, such as the placeholder
				// or "Telkom Indonesia", is not sent: the choices come back for a new first press.
				if (produkTerpilih.equals("PLN") && subProdukTerpilih.equals("Pasca Bayar")) {
					transaksi.kdprod("01");
					transaksi.type_pay(typePay);
					// This visibility pattern repeats in each branch: the token denomination
					// spinner is shown during inquiry so it can be picked before payment, and
					// hidden at payment. Only the Token branch reads its value.
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("PLN") && subProdukTerpilih.equals("Token")){
					transaksi.kdprod("02");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						// At payment, the denomination is appended to the reply tail kept from the
						// inquiry, and the result becomes the MAC value sent. For example, tail
						// "AB12..." with denomination "50000" becomes "AB12...50000".
						denomTokenTXT = denomTokenFilter.getSelectedItem().toString();
						System.out.println("macAddressPay sebelum: "+macAddressPay);
						macAddressPay += denomTokenTXT;
						System.out.println("macAddressPay final: "+macAddressPay);
						macAddressTRX = macAddressPay; // untuk reprint berdasar macAddress
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("PLN") && subProdukTerpilih.equals("Nontaglis")){
					transaksi.kdprod("03");
					transaksi.type_pay(typePay);

					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Surabaya")){
					transaksi.kdprod("04");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Palyja")){
					transaksi.kdprod("07");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Aetra Jakarta")){
					transaksi.kdprod("08");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("MultiFinance") && subProdukTerpilih.equals("FIF")){
					transaksi.kdprod("09");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("MultiFinance") && subProdukTerpilih.equals("OTO")){
					transaksi.kdprod("10");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("MultiFinance") && subProdukTerpilih.equals("WOM")){
					transaksi.kdprod("11");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("MultiFinance") && subProdukTerpilih.equals("BAF")){
					transaksi.kdprod("12");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("MultiFinance") && subProdukTerpilih.equals("BAF")){
					transaksi.kdprod("12");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Banjarmasin")){
					transaksi.kdprod("13");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Kab Bekasi")){
					transaksi.kdprod("14");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Banyumas")){
					transaksi.kdprod("15");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Kota Tangerang")){
					transaksi.kdprod("16");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Girimenang")){
					transaksi.kdprod("17");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Kab Bandung")){
					transaksi.kdprod("18");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Kab Subang")){
					transaksi.kdprod("19");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Lombok Tengah")){
					transaksi.kdprod("20");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("Telkom Pascabayar") && subProdukTerpilih.equals("Telkomsel")){
					transaksi.kdprod("21");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("Telkom Pascabayar") && subProdukTerpilih.equals("Indosat")){
					transaksi.kdprod("22");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("Telkom Pascabayar") && subProdukTerpilih.equals("XL")){
					transaksi.kdprod("23");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("TV Berlangganan") && subProdukTerpilih.equals("Indovision")){
					transaksi.kdprod("24");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Kab Tangerang")){
					transaksi.kdprod("25");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Kota Denpasar")){
					transaksi.kdprod("26");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Kab Malang")){
					transaksi.kdprod("28");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Sidoarjo")){
					transaksi.kdprod("29");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				}  else if (produkTerpilih.equals("PDAM") && subProdukTerpilih.equals("PDAM Kota Medan")){
					transaksi.kdprod("32");
					transaksi.type_pay(typePay);
					if (typePay.equals("p")) {
						denomTokenFilter.setVisibility(View.GONE);
					} else if (typePay.equals("i")){
						denomTokenFilter.setVisibility(View.VISIBLE);

					}
				} else if (produkTerpilih.equals("Pulsa")){  // untuk Pulsa
					// Pulsa sends the ID and denomination as one field, e.g. "12345" and "10000"
					// become "12345~10000". It skips the inquiry step by forcing "p", so one press
					// pays and then swaps the buttons.
					IdPelTXT = IdPelTXT+"~"+denomPulsaTXT;
					typePay = "p"; // langsung di bayar 
					transaksi.kdprod("05");
					transaksi.type_pay(typePay);
				} else { // sub produk tanpa kode: tidak dikirim
					Toast.makeText(con, "Silahkan pilih sub produk", Toast.LENGTH_SHORT).show();
					// Resetting typePay means the next press starts again at "i" instead of
					// skipping to payment with no inquiry.
					typePay = "";
					produkPembayaranFilter.setVisibility(View.VISIBLE);
					subProdukPembayaranFilter.setVisibility(View.VISIBLE);
					IDPelEdit.setVisibility(View.VISIBLE);
					return;
				}


				// These setters run after the branch above has set kdprod and type_pay, and before
				// execute, so the task starts with every field filled.
				transaksi.idPel(IdPelTXT);
				transaksi.MacAddress(macAddressTRX); // reprint berdasar macadress
				transaksi.kodeAktivasi(UserInfo.getActivationCode());
				// Clears the shared reply slot that the loop below reads through
				// UserInfo.getServerResponse(), before the task can fill it.
				UserInfo.setServerResponse("");
				transaksi.execute();
				try {
					System.out.println("Sebelum While ");
					int n = 0;
					respServer = ""; // the reply of an earlier press must not cut this wait short
					// The loop runs while the reply is empty or n is below 50. A reply seen on one
					// pass sets n to 51 on the next, after one more 2 s sleep, which ends the
					// loop. With no reply, n reaches 53 after about 106 s, the timeout text is
					// set, and the loop ends after 54 sleeps, about 108 s.
					while(respServer.length() < 1 || n < 50) {
						// wait response from server
						System.out.println("Apakah length < 1:"+(respServer.length() < 1));
						System.out.println("didalam While. respServer: "+respServer+", Length: "+respServer.length()+", n:"+n);
						Thread.sleep(2000); // proses wait dengan interval 2000ms = 2 detik
						if(respServer.length() > 0) {
							n = 51; // untuk keluar dari While Loop
						}
						// Re-read on every pass, including the pass that saw a reply, so a value
						// changed in the slot during the last sleep replaces the one just seen.
						respServer = UserInfo.getServerResponse(); // cek serverResponse
						if (n > 52) { // jika terjadi timeout
							respServer = IdPelTXT+" Time Out";
						}
						n = n + 1;
					} // end while
					// Padding to beyond 120 characters keeps substring(0, 2) and substring(120)
					// below from throwing on short replies, such as the timeout text.
					if (respServer.length() < 120) {
						respServer = respServer
								+ "                                                                                                                                                                                                                                                                               ";
					}
					System.out.println("di Transaction Activity: "+respServer);

					// untuk clear Response
					TextView inquiryResponse = (TextView) findViewById(R.id.inqResponse);
					System.out.println("Response code: "+respServer.substring(0, 2));
					// The first two characters are the result code, and only "00" is treated as
					// success.
					if (respServer.substring(0, 2).equals("00")) { // inquiry/payment success 
						System.out.println("inquiry/payment sukses");
						if (produkTerpilih.equals("PLN")) {
							// If the device MAC does not occur in paymsgPLN, indexOf returns -1
							// and substring throws. The catch below logs it, and clearResponse
							// keeps its previous value.
							macAddressPay = transaksi.paymsgPLN.substring(transaksi.paymsgPLN.indexOf(UserInfo.getMaccAddress())); // potong receat sampai mac address untuk print ulang by mac
							System.out.println("macAddressPay: "+macAddressPay);
						}
						if (respServer.contains("PEMBELIAN")) {
							// A reply with "PEMBELIAN" is shown from that word onward. Any other
							// success drops the first 120 characters, which after padding may
							// leave only spaces.
							clearResponse = respServer.substring(respServer.indexOf("PEMBELIAN")); // potong receat untuk SMS
						} else {
							denomTokenFilter.setVisibility(View.GONE);
							clearResponse = respServer.substring(120);
						}
					} else { // inquiry/payment Gagal
						System.out.println("inquiry/payment Gagal");
						// Both failure paths set typePay to "p", so after a failed inquiry the
						// process button is replaced by close and SMS.
						if (respServer.contains("Gagal")) {
							clearResponse = "Transaksi Gagal";
							denomTokenFilter.setVisibility(View.GONE);
							typePay = "p";
						} else {
							denomTokenFilter.setVisibility(View.GONE);
							// Keeps what follows the customer ID, e.g. "05 12345 abc" with ID
							// "12345" gives "abc". If the ID is absent, indexOf is -1 and the cut
							// starts at ID length minus one.
							clearResponse = respServer.substring(respServer.indexOf(IdPelTXT)+IdPelTXT.length()).trim();
							typePay = "p";
						}
					}
					// "|" in the reply marks line breaks, e.g. "A|B" is shown on two lines.
					clearResponse = clearResponse.replace("|", "\n");
					inquiryResponse.setText(clearResponse);
					inquiryResponse.setVisibility(View.VISIBLE);
					
					if (!subProdukTerpilih.equals("Token")) {
						denomPulsaFilter.setVisibility(View.GONE);
					}
				} catch(Exception e){
					System.out.println("error di wait: "+e);
				}
				System.out.println("typePay di thread "+typePay);
				// The button swap happens only at the payment step. After an inquiry that
				// succeeds, the process button stays for the second press.
				if (typePay.equals("p")) {
					pocessButton.setVisibility(View.GONE);
					closeButton.setVisibility(View.VISIBLE);
					sendSMSButton.setVisibility(View.VISIBLE);
				}
			}
		});
		denomPulsaFilter = (Spinner) findViewById(R.id.denomPulsaSpiner);
		denomPulsaFilter.setAdapter(new ArrayAdapter(TransactionActivity.this,android.R.layout.simple_dropdown_item_1line, dropDown_denomPulsa));
		// No work on selection; the process handler reads the current item when it runs.
		denomPulsaFilter.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		denomTokenFilter = (Spinner) findViewById(R.id.denomTokenSpiner);
		denomTokenFilter.setAdapter(new ArrayAdapter(TransactionActivity.this,android.R.layout.simple_dropdown_item_1line, dropDown_denomToken));
		// As with the Pulsa spinner, its value is read only at press time, by the Token payment
		// step.
		denomTokenFilter.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The balance check runs only for mitra "tektaya". onCreate waits for the task, at most
		// 4 s, and then reads transaksi.saldo; if saldo is still null, the label is left unchanged.
		if (UserInfo.getMitra().equals("tektaya")) { // kalau mitra adalah tektaya
			 // This task object is local to onCreate; only its saldo field is read afterwards.
			 final tty_encrypt_ascii_mobile_ceksaldo cekSaldo = new tty_encrypt_ascii_mobile_ceksaldo();
			cekSaldo.enterUserNo(UserInfo.getId());
			cekSaldo.execute();
			try {
				// get returns early when the task finishes, or throws TimeoutException after 4 s.
				// That exception is caught here, and onCreate continues either way.
				cekSaldo.get(4, TimeUnit.SECONDS);
			} catch (Exception e1) {
				System.out.println("error di wait: ");
			}
			System.out.println("Saldo di Jajanan: "+cekSaldo.saldo);
			// update info saldo
			TextView saldotxt = (TextView) findViewById(R.id.textSaldo);
			if (cekSaldo.saldo != null) {
				try {
					// Parsed as int, so "150000" shows as "Saldo: 150000". A decimal, blank or
					// out-of-range value throws, and the label keeps its layout text.
					int saldo = Integer.parseInt(cekSaldo.saldo);
					saldotxt.setText("Saldo: "+saldo);
				} catch (Exception e) {
				}
			}
		}

	} 

	// dapatkan sub produk pembayaran
	class subProdukPembayaran extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		/**
		 * Holds the server's "message" after a reply; it stays "" when the request fails before
		 * that point.
		 */
		String s = "";
		/**
		 * success stays -1 and error becomes 1 when the request or JSON parsing throws.
		 */
		int success = -1, error = 0;
		/**
		 * Always false here, so every request is sent with category "client".
		 */
		boolean driver = false;
		String email= "080000000000";
		String password = "PASSWORD_PLACEHOLDER";

		@Override
		protected String doInBackground(String... st) {
			// The POST carries the credentials, the chosen product and the category; the reply
			// must be a JSON object with "success", "message" and, on success, an "info" array.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("produkTerpilih", produkTerpilih));
			if (driver) {
				params.add(new BasicNameValuePair("category", "driver"));					
			} else {
				params.add(new BasicNameValuePair("category", "client"));					
			}

			// Writes this task's email into the shared UserInfo state before the request is made,
			// whether or not the request succeeds.
			UserInfo.setEmail(email);
			try {
				JSONObject jobj = jparser.makeHttpRequest(subProdukPembayaranAddress,
						"POST", params);
				success = jobj.getInt("success");	
				s = jobj.getString("message");

				if (success == 1) {
					// Only the first element of "info" is used, and keys "1" to "30" are copied
					// into the matching array slots. A missing key throws JSONException part way,
					// so slots copied before it keep the new values and the rest keep the old
					// ones.
					JSONArray jsonArray = jobj.getJSONArray("info");
					JSONObject job = jsonArray.getJSONObject(0);
					dropDown_subProdukPembayaran[1] = job.getString("1");
					dropDown_subProdukPembayaran[2] = job.getString("2");
					dropDown_subProdukPembayaran[3] = job.getString("3");
					dropDown_subProdukPembayaran[4] = job.getString("4");
					dropDown_subProdukPembayaran[5] = job.getString("5");
					dropDown_subProdukPembayaran[6] = job.getString("6");
					dropDown_subProdukPembayaran[7] = job.getString("7");
					dropDown_subProdukPembayaran[8] = job.getString("8");
					dropDown_subProdukPembayaran[9] = job.getString("9");
					dropDown_subProdukPembayaran[10] = job.getString("10");
					dropDown_subProdukPembayaran[11] = job.getString("11");
					dropDown_subProdukPembayaran[12] = job.getString("12");
					dropDown_subProdukPembayaran[13] = job.getString("13");
					dropDown_subProdukPembayaran[14] = job.getString("14");
					dropDown_subProdukPembayaran[15] = job.getString("15");
					dropDown_subProdukPembayaran[16] = job.getString("16");
					dropDown_subProdukPembayaran[17] = job.getString("17");
					dropDown_subProdukPembayaran[18] = job.getString("18");
					dropDown_subProdukPembayaran[19] = job.getString("19");
					dropDown_subProdukPembayaran[20] = job.getString("20");
					dropDown_subProdukPembayaran[21] = job.getString("21");
					dropDown_subProdukPembayaran[22] = job.getString("22");
					dropDown_subProdukPembayaran[23] = job.getString("23");
					dropDown_subProdukPembayaran[24] = job.getString("24");
					dropDown_subProdukPembayaran[25] = job.getString("25");
					dropDown_subProdukPembayaran[26] = job.getString("26");
					dropDown_subProdukPembayaran[27] = job.getString("27");
					dropDown_subProdukPembayaran[28] = job.getString("28");
					dropDown_subProdukPembayaran[29] = job.getString("29");
					dropDown_subProdukPembayaran[30] = job.getString("30");
				}
			} catch (JSONException e) {
				error = 1;		}
			catch (Exception e) {
				error = 1;
			}

			// No result is returned and no onPostExecute is defined, so callers see the outcome
			// only through the array and the success, error and s fields.
			return null;
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending run callback only when a handler was set, then drops the run
		// reference so a later onDestroy skips the removal.
		if (handler != null) {
			handler.removeCallbacks(run);
			run = null;
		}
	}

	/**
	 * Forwards to the superclass only; this activity does no handling per request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Called when a Activity is finished

		super.onActivityResult(requestCode, resultCode, intent);
	}
}
