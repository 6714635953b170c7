package org.rallavan.yesser.saudi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.rallavan.yesser.saudi.models.stubs.Poll;

/**
 * App-wide state: the chosen language, kept in SharedPreferences (English by default), and the
 * poll handed from PollActivity to PollResultsActivity.
 */
public class Session {
	public static final String ARABIC = "AR";
	public static final String ENGLISH = "EN";
	private static final String PREFS = "session";
	private static final String KEY_LANG = "lang";

	public static Poll poll;
	private static Context context;

	/**
	 * Every screen calls this first, so the language can be read without a context.
	 */
	public static void updateContext(Context cxt) {
		// Only the application context is kept, so this static field never holds an activity after
		// that activity is destroyed.
		context = cxt.getApplicationContext();
	}

	private static SharedPreferences prefs() {
		// Needs updateContext to have run first. Only getLang checks for a missing context;
		// setLang and isArabic go through here either way.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The language code, ARABIC or ENGLISH.
	 */
	public static String getLang() {
		// Before any screen has set the context, English is returned without touching preferences.
		return context == null ? ENGLISH : prefs().getString(KEY_LANG, ENGLISH);
	}

	public static void setLang(String lang) {
		// commit writes before returning, so a getLang straight after a save already sees the new
		// code.
		prefs().edit().putString(KEY_LANG, lang).commit();
	}

	public static boolean isArabic() {
		return ARABIC.equals(getLang());
	}

	/**
	 * The first address of this device that is not a loopback one, of the family asked for, or ""
	 * when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// True picks IPv4 addresses only. False picks any address that is not IPv4,
					// which in practice is IPv6.
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
						String host = address.getHostAddress();
						// An IPv6 address drops its zone suffix, such as "%eth0".
						int zone = host.indexOf('%');
						return zone < 0 ? host : host.substring(0, zone);
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached both when no address matches and when the interfaces cannot be listed.
		return "";
	}
}
