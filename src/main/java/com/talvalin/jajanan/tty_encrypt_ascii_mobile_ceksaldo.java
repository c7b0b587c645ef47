/*
 * Asks the payment server for the balance of the user number set through enterUserNo, and returns
 * it. doInBackground builds a fixed request with product code 90 and type i, sends it
 * Base64-encoded behind a four-digit length over a socket, and reads the reply framed the same
 * way. The last 12 characters of the reply are kept in saldo. Any failure leaves saldo null.
 */
package com.talvalin.jajanan;

import android.os.AsyncTask;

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

public class tty_encrypt_ascii_mobile_ceksaldo extends AsyncTask<String, String, String> {	
	String userNo;
	/**
	 * Balance text. It is null until a decoded reply of at least 12 characters has been read.
	 */
	String saldo;
	
	public void enterUserNo(String stringUser){
		userNo = stringUser;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// rsp is local here, so only saldo carries the result out of the method.
		try {String rsp = "";
			System.out.println ("1111 1111 1111");
			// the setting jajanan.server (host:port) points the task at another payment server
			String[] server = System.getProperty("jajanan.server", "203.0.113.10:33338").split(":");
			InetAddress serverNet = InetAddress.getByName(server[0]);
	        SocketAddress serverSocket = new InetSocketAddress(serverNet, Integer.parseInt(server[1]));
	        System.out.println ("2222 2222 2222 2222");
			Socket client = new Socket();
				
				/*start socket connection to Server */
	            	
	            	client.connect(serverSocket, 10000);
	            	System.out.println ("3333 3333 3333");
	            
	            if(client.isConnected()) {
	            	BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));
	                BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream()));
	            
	            /*untuk request data */
	              String userid = userNo;
	              String pass = "PASSWORD";      
	              System.out.println ("4444 4444 4444");
	              // enterUserNo must be called before executing. Padding and then cutting makes
	              // both fields exactly 12 characters.
	              userid = ISOUtil.strpad(userid, 12).substring(0, 12);
	              pass = ISOUtil.strpad(pass, 12).substring(0, 12);
				   
				  String kd_hd = ISOUtil.strpad("HARDWARE_ID", 16);
				  String kd_aktivasi = ISOUtil.strpad("ACTIVATION_CODE", 16);
				  String kdprod = "90";
				  String type_pay="i";
				  
				  // The request is 2+1+12+12+16+16+8+20 = 87 characters. The 11-character hardware
				  // id and the 15-character activation code are padded to 16, and the customer id
				  // field is all spaces.
				  String msg=  kdprod + type_pay + userid + pass + kd_hd + kd_aktivasi + ISOUtil.strpad(" ", 8) + ISOUtil.strpad(" ", 20);
		            
				  // the request carries the password, so only its length is logged
				  System.out.println("REQUES MSG length = " + msg.length());
				  System.out.println ("5555 5555 5555");
					String encodedBytes = Base64.encodeBytes(msg.getBytes());
					// The header is the encoded length zero-padded to four digits, so 116 becomes
					// "0116".
					bw.write(ISOUtil.zeropad(encodedBytes.length(), 4));
					bw.write(encodedBytes);
					bw.flush();
					
					char[] c = new char[1];
			        char[] c1=new char[4];
			        // the header and the body may come in several packets: each char is waited for
			        for (int h = 0; h < 4; h++) {
			            c1[h] = (char) br.read();
			        }
			        // The four characters give the body length in decimal, for example "0200" for
			        // 200 characters. Reading stops at that count or at the end of the stream.
			        int pjg_header = Integer.parseInt(String.valueOf(c1));
			        for (int s = 1; s <= pjg_header && br.read(c) > 0; s++) {
			            rsp += String.valueOf(c[0]);
			        }
			    
			    bw.close();
			    br.close();
			    
			    // A decoded reply shorter than 12 characters makes the substring below throw,
			    // which leaves saldo null.
			    String respon = new String(Base64.decode(rsp), "UTF-8");
	    		System.out.println ("6666 6666 6666");
	            System.out.println("RECEIVE MSG = " + respon);
	            
	            // the balance is the last 12 characters of the response
	            saldo=respon.substring(respon.length()-12, respon.length());
	            System.out.println("Saldo= " +saldo);
	            }
	          		      
		} catch (UnknownHostException ex) {
        	System.out.println("unknown 1010101010");
        	Logger.getLogger(tty_encrypt_ascii_mobile_ceksaldo.class.getName()).log(Level.SEVERE, null, ex);
        	
		} catch (IOException e) {
			System.out.println("unknown 202020202020");
		} catch(Exception ey){
			System.out.println("unknown 303030303030: " + ey);
			System.out.println("unknown 303030303030");
		}
		// Returns null whenever any step above failed.
		return saldo;
	}	
	/**
	 * Takes no argument, so it is not the callback AsyncTask runs with the result. It only returns
	 * saldo when called directly.
	 */
	protected String onPostExecute(){
		return saldo;
		
	}


}
