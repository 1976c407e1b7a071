/*
 * Fetches a URL with HTTP GET and returns the whole response body as one string, or null on
 * failure. Each attempt builds a new DefaultHttpClient with the given timeout, a fixed user agent
 * and, when Tools.isCMWAPMobileNet is true, a fixed proxy. Only a HttpHostConnectException starts
 * another attempt, up to the count held in the NETWORK_MAX_RETRYCOUNT string resource. Running out
 * of attempts, a status other than 200, or any other I/O or protocol error gives null.
 */
package org.drarivel.xnews.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.drarivel.xnews.R;

public class HttpUtils {
	
	/**
	 * 访问URL结果
	 */
	public static String getResponseFromGetUrl(String URL,
			int CONNECTION_TIMEOUT, Context ctx) {
		try {
			StringBuffer sb = new StringBuffer("");

			DefaultHttpClient client = null;
			HttpResponse res = null;
			boolean sign = false;
			int COUNT = 0;

			// The limit is parsed from the resource at every loop test, so it must be an integer,
			// or a NumberFormatException escapes uncaught. For example, 3 allows three attempts,
			// and 0 allows none, which gives null.
			while (!sign
					&& (COUNT < Integer.parseInt(ctx
							.getString(R.string.NETWORK_MAX_RETRYCOUNT)))) {
				try {
					HttpGet httpGet = new HttpGet(URL);

					// 设置超时
					HttpParams httpParameters = new BasicHttpParams();
					// The same value in milliseconds limits both connecting and each socket read.
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							CONNECTION_TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters,
							CONNECTION_TIMEOUT);

					// 设置 user agent
					HttpProtocolParams.setUserAgent(httpParameters,
							"XNEWS Android");

					client = new DefaultHttpClient(httpParameters);

					// 判断是否是wap接入点
					if (Tools.isCMWAPMobileNet(ctx)) {
						HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
						client.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy);
					}

					// 取得HttpResponse
					res = client.execute(httpGet);

					sign = true;

				} catch (HttpHostConnectException hce) {
					if (client != null) {
						// The failed client's connections are released before the next attempt
						// makes a new client.
						client.getConnectionManager().shutdown();
					}
					hce.printStackTrace();
					COUNT++;
				}
			}

			// 判断是否连接正常(超过重连次数返回null)
			if (res == null) {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
				return null;
			}

			// Connected to server successfully ?
			if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
				return null;
			}

			// 取得返回的字符串
			InputStream inputStream = res.getEntity().getContent();
			// No charset is given, so the body is decoded with the platform default.
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String tempSB = "";

			// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
			while ((tempSB = bufferedReader.readLine()) != null) {
				sb.append(tempSB);
			}

			bufferedReader.close();

			if (client != null) {
				client.getConnectionManager().shutdown();
			}

			return sb.toString();

		} catch (ClientProtocolException e) {
			// Timeouts and other IOExceptions end up in these handlers and are not retried.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
