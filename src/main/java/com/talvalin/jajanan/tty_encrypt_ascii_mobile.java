/*
 * Sends one request to the payment server over a TCP socket and returns the decoded reply. Callers
 * set the product code, payment type, customer id, MAC address and activation code through the
 * setters before executing. doInBackground builds a fixed-width text message from these plus the
 * user's id and password in UserInfo. It sends the message Base64-encoded behind a four-digit
 * length and reads a reply framed the same way. The reply is stored in UserInfo, and part of it is
 * kept in paymsgPLN.
 */
package com.talvalin.jajanan;

import android.os.AsyncTask;

import com.talvalin.jajanan.util.UserInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.iharder.Base64;

import org.jpos.iso.ISOUtil;

public class tty_encrypt_ascii_mobile extends AsyncTask<String, String, String> {
	String IdPelTXT;
	/**
	 * First collects the Base64 reply, then holds the decoded text. It starts empty and stays
	 * empty when the connection or the send fails.
	 */
	String rsp = "";
	String kdprod = "";
	String type_pay = "";
	String paycode = "";
	String MacAddress = "";
	String kodeAktivasi = "";
	String paymsgPLN ="";
	String msg = "";
	
	public void idPel(String idPelanggan){
		IdPelTXT =idPelanggan;
	}
	
	public void kdprod(String value){
		kdprod =value;
	}
	
	public void type_pay(String value){
		 type_pay = value;
	}
	
	public void MacAddress(String value){
		 MacAddress = value;
	}
	
	public void kodeAktivasi(String value){
		 kodeAktivasi = value;
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			System.out.println("kdprod: " + kdprod + ", type_pay: " + type_pay);
			// the setting jajanan.server (host:port) points the task at another payment server
			String[] server = System.getProperty("jajanan.server", "203.0.113.10:33338").split(":");
			InetAddress serverNet = InetAddress.getByName(server[0]);
	        SocketAddress serverSocket = new InetSocketAddress(serverNet, Integer.parseInt(server[1]));
			Socket client = new Socket();
			
			/*start socket connection to Server */
        	
        	client.connect(serverSocket, 10000);
			
			if (client.isConnected()){
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));
                BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream()));
                String userid ="",pass ="";
                userid = UserInfo.getId();
                pass = UserInfo.getPassword();               
                // strpad pads with spaces and substring cuts to exactly 12, so longer values are
                // truncated and "abc" becomes "abc" followed by nine spaces.
                userid = ISOUtil.strpad(userid, 12).substring(0, 12);
                pass = ISOUtil.strpad(pass, 12).substring(0, 12);
			    String kd_hd = ISOUtil.strpad(UserInfo.getMaccAddress(), 16);
			    System.out.println("kd hd di tty_encrypt_asci_mobile.java  = " + MacAddress);
			    String kd_aktivasi = ISOUtil.strpad(kodeAktivasi, 16);
			    System.out.println ("kd aktivasi di tty_encrypt_asci_mobile.java  = " + kd_aktivasi);
			    // Product 02 with type p sends the raw MAC address after 27 characters of code,
			    // type, id and password. Every other request is 2+1+12+12+16+16+8+20 = 87
			    // characters when the hardware id and activation code fit in 16 and the customer
			    // id fits in 20.
			    if(kdprod.equals("02") && type_pay.equals("p"))
			    	msg = kdprod + type_pay + userid + pass + MacAddress;
			    else
			    	msg = kdprod + type_pay + userid + pass + kd_hd + kd_aktivasi + ISOUtil.strpad(" ", 8) + ISOUtil.strpad(IdPelTXT, 20);
			    // the request carries the password, so only its length is logged
			    System.out.println("REQUES MSG length = " + msg.length());
			    
				String encodedBytes = Base64.encodeBytes(msg.getBytes());
				
				// request: 4-digit length header followed by the Base64 payload
				bw.write(ISOUtil.zeropad(encodedBytes.length(), 4));
				bw.write(encodedBytes);
				bw.flush();
				
				char[] c = new char[1];
                char[] c1=new char[4];
                // the header and the body may come in several packets: each char is waited for
                for (int h = 0; h < 4; h++) {
                    c1[h] = (char) br.read();
                }
                // The four header characters are read as a decimal count, so "0116" means 116 body
                // characters follow. A stream that ends early yields non-digit characters, so
                // parseInt throws and the catch below handles it.
                int pjg_header = Integer.parseInt(String.valueOf(c1));
                // Reading stops after that many characters or at the end of the stream, whichever
                // comes first.
                for (int s = 1; s <= pjg_header && br.read(c) > 0; s++) {
                    rsp += String.valueOf(c[0]);
                }
			    bw.close();
			    br.close();
			    
			    rsp = new String(Base64.decode(rsp), "UTF-8");
			    UserInfo.setServerResponse(rsp);
			    System.out.println("RECEIVE MSG = " + rsp);
			    System.out.println("RESPON MSG = " + rsp);
			    	// Keeps characters 2 through 120 of the reply, with the first i turned into p.
			    	// A reply shorter than 121 characters throws here, but the full reply is
			    	// already in rsp and UserInfo.
			    	paymsgPLN= rsp.substring(2, 121).replaceFirst("i", "p");		    	
			    	System.out.println("PAY MSG = " + paymsgPLN);
            }
		}catch (UnknownHostException ex) {
        	Logger.getLogger(tty_encrypt_ascii_mobile.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException e) {
        	System.out.println("IOException di encrypt = " + e);
        } catch(Exception e){
        	System.out.println("IOException di encrypt = " + e);
        }
		// Returns the decoded reply, or whatever rsp held when an exception stopped the work
		// (empty if nothing was read).
		return rsp;
	}
}
