/*
 * Sends GETs and form-encoded POSTs through HttpURLConnection and returns the reply body decoded
 * as UTF-8. Both public methods end in http_exec, where a null body means GET and any other body,
 * even "", means a POST that writes it.
 */
package com.lannolix.fw;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP for the plan server. Every method returns the reply body, or "" when the request
 * fails, so callers can always trim() it.
 */
public class HttpUtil {

	public String doGet(String url){
		// A null body makes http_exec skip the output stream, so the request stays a GET.
		return http_exec(url, null);
	}

	//Form POST of the pairs
	public String postData(String url, List<NameValuePair> params){
		String s_body = "";
		try {
			for (NameValuePair p : params) {
				// Pairs are joined with "&". An empty list leaves s_body as "", which still goes
				// out as a POST with an empty body.
				if (s_body.length() > 0) {
					s_body += "&";
				}
				// A null name or value makes URLEncoder throw, and the catch below turns that into
				// "" without sending anything.
				s_body += URLEncoder.encode(p.getName(), "UTF-8") + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
			}
		} catch (Exception e) {
			Log.d("postData", e.toString());
			return "";
		}
		return http_exec(url, s_body);
	}

	private String http_exec(String url, String s_body){
		String s_ret = "";
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			if (s_body != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(s_body.getBytes("UTF-8"));
				out.close();
			}
			// For a status of 400 or more, getInputStream throws, so error replies also come back
			// as "".
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			s_ret = buf.toString("UTF-8");
		} catch (Exception e) {
			Log.d("http_exec", e.toString());
		} finally {
			if (con != null) {
				// The connection is disconnected on every path, including failures.
				con.disconnect();
			}
		}
		return s_ret;
	}
}
