/*
 * Encodes requests and decodes answers with a repeating XOR against KEY. collectDeviceInfo must
 * run first to fill deviceInfo, which sign puts before every payload; sign returns the XORed,
 * Base64 and URL-encoded text as p and the hex MD5 of text plus key as s. One shared instance is
 * made lazily by getInstance.
 */
package com.pridatra.offerwall.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 请求的编码：设备信息加参数（";;键=值"），异或密钥后 Base64 作 p，明文加密钥的 MD5 作 s；
 * 服务器的回应同样异或密钥后 Base64。
 */
public final class crypt {

	static crypt instance;

	static final String KEY = "pdow2012";

	private String deviceInfo = "";

	public static crypt getInstance() {
		if (instance == null)
			instance = new crypt();
		return instance;
	}

	/**
	 * 收集设备信息：包名、应用版本、机型、系统版本、Android ID
	 */
	public final void collectDeviceInfo(Context context) {
		String version = "";
		try {
			// If the package lookup fails, version stays empty and the other fields are still
			// collected.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Fields are joined with ";;", the same separator callers use for their key=value pairs.
		deviceInfo = "pn=" + context.getPackageName() + ";;av=" + version + ";;dm=" + Build.MODEL
				+ ";;os=" + Build.VERSION.SDK_INT + ";;ai=" + androidId;
	}

	public final String sign(String data) {
		String plain = deviceInfo + data;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			// b & 0xff turns each byte into 0..255 so %02x prints two hex digits; e.g. byte -1
			// becomes "ff".
			for (byte b : md5.digest((plain + KEY).getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			// NO_WRAP keeps the Base64 on one line, and URL encoding then escapes its '+', '/' and
			// '='.
			String p = Base64.encodeToString(xor(plain.getBytes("UTF-8")), Base64.NO_WRAP);
			return "p=" + URLEncoder.encode(p, "UTF-8") + "&s=" + hex;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public final String decrypt(String data) {
		try {
			// XOR with the same key undoes itself, so decoding reuses xor after Base64 decoding.
			return new String(xor(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] xor(byte[] bytes) {
		byte[] key = KEY.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			// XORs in place and cycles the key: byte i uses key byte i % key.length, so byte 8
			// uses key byte 0 again.
			bytes[i] ^= key[i % key.length];
		}
		return bytes;
	}
}
