/*
 * Stand-in for the biller's payment server that the socket tasks talk to, which can't be had
 * here: a plain server on 127.0.0.1 for runs and tests, not the real switch. Per connection it
 * reads four ASCII digits N and N characters of Base64, and answers with four digits and then,
 * after jedaMs, the Base64 of a reply computed from the request.
 */
package com.talvalin.jajanan.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.iharder.Base64;

import org.jpos.iso.ISOUtil;

public class ServerPembayaran implements Runnable {
	private final ServerSocket server;
	private final long saldo;
	/** The requests received, decoded, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** How long a reply's Base64 follows its four digits, in ms; a test sets it. */
	public volatile int jedaMs;

	/**
	 * Listens on a free port of 127.0.0.1; product 90 answers the given balance.
	 */
	public ServerPembayaran(long saldo) throws IOException {
		this.saldo = saldo;
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this, "server-pembayaran");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void run() {
		while (true) {
			try (Socket client = server.accept()) {
				DataInputStream in = new DataInputStream(client.getInputStream());
				byte[] header = new byte[4];
				in.readFully(header);
				byte[] body = new byte[Integer.parseInt(new String(header, "US-ASCII"))];
				in.readFully(body);
				String request = new String(Base64.decode(new String(body, "US-ASCII")), "UTF-8");
				requests.add(request);
				String reply = Base64.encodeBytes(jawab(request).getBytes("UTF-8"));
				OutputStream out = client.getOutputStream();
				out.write(ISOUtil.zeropad(reply.length(), 4).getBytes("US-ASCII"));
				out.flush();
				Thread.sleep(jedaMs);
				out.write(reply.getBytes("US-ASCII"));
			} catch (IOException | RuntimeException | InterruptedException e) {
				// a broken request gets no reply
			}
		}
	}

	/**
	 * Request: kdprod(2) type(1) userid(12) pass(12) kd_hd(16) kd_aktivasi(16) 8 spaces idpel(20);
	 * a token payment carries the reprint key after pass, which holds the same fields and then
	 * the denomination. Reply: status(2), the request padded to index 120, then the receipt.
	 */
	String jawab(String request) {
		String kdprod = bagian(request, 0, 2);
		String idpel = bagian(request, 67, 87).trim();
		String awal = String.format("%-118.118s", request);
		if (kdprod.equals("90")) {
			return "00" + awal + "SALDO|" + ISOUtil.zeropad(saldo, 12);
		}
		if (idpel.isEmpty()) {
			return "01" + awal + "Transaksi Gagal|ID pelanggan kosong";
		}
		int pisah = idpel.indexOf('~');
		String nomor = pisah < 0 ? idpel : idpel.substring(0, pisah);
		String denom = pisah < 0 ? bagian(request, 87, request.length()).replaceAll("\\D", "")
				: idpel.substring(pisah + 1);
		return "00" + awal + (bagian(request, 2, 3).equals("p") ? "PEMBELIAN" : "TAGIHAN")
				+ "|PRODUK " + kdprod + "|IDPEL " + nomor + (denom.isEmpty() ? "" : "|DENOM " + denom);
	}

	private static String bagian(String s, int dari, int sampai) {
		return s.substring(Math.min(dari, s.length()), Math.min(sampai, s.length()));
	}
}
