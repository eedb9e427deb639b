/*
 * Downloads a key=value properties document over HTTP, asks CheckUpdateUtil whether its version
 * value calls for an update, and only in that case stores its desc value in the static desc field.
 * Any I/O failure is printed and leaves desc unchanged.
 */
package com.example.linecourse.checkupdate;

import com.example.linecourse.util.CheckUpdateUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class CheckUpdateThread implements Runnable{
	 private static final String SERVER_URL = "";
	 public static final String KEY_VERSION = "version";
	 public static final String KEY_URL = "url";
	 public static String desc;
	
	@Override
	public void run() {
		try{
			URL url = new URL(SERVER_URL);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();

	        Properties props = new Properties();
			try {
				// The finally block disconnects even when load throws; that exception still
				// reaches the outer catch blocks.
				props.load(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
			// getProperty returns null when the key is absent, and that null is passed on as is.
			String version = props.getProperty(KEY_VERSION);
			if (CheckUpdateUtil.shouldUpdateToNewVersion(version)) {
				props.getProperty(KEY_URL);
				desc = props.getProperty("desc");
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
