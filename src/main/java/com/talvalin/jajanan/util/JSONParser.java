/*
 * Builds a UTF-8 form-encoded query from the pairs and sends it either as a POST body or appended
 * to the URL. It then reads the whole response and parses it as one JSON object.
 */
package com.talvalin.jajanan.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends parameters to a web address and reads the reply as a JSON object.
 */
public class JSONParser {

	/**
	 * The params go form-encoded in the body for "POST", and as the query for any other method.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) throws IOException, JSONException {
		// Pairs are joined as name=value with '&' between them: a=1 and b="x y" give a=1&b=x+y.
		StringBuilder query = new StringBuilder();
		for (NameValuePair param : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn;
		// The match is case-sensitive, so "post" takes the query-string branch.
		if (method.equals("POST")) {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		} else {
			// With no params the URL still ends with a bare '?'.
			conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuilder json = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			json.append(line).append('\n');
		}
		reader.close();
		conn.disconnect();
		// A body that is not a JSON object makes this constructor throw JSONException. An HTTP
		// error status has already made getInputStream throw IOException, and in that case the
		// reader and the connection are not closed.
		return new JSONObject(json.toString());
	}
}
