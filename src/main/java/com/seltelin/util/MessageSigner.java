/*
 * Computes one keyed digest per call and keeps no state between calls.
 */
package com.seltelin.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the record of an operation on a managed system (0 shutdown, 1 restart, 2 wake) with the
 * system's secret, so that an event log entry can be checked against the secret later.
 */
public class MessageSigner {

	/**
	 * HMAC-SHA256, keyed with the secret, over the host and the operation, as lowercase hex.
	 * HMAC pads keys with zero bytes, so an empty or null secret is keyed as one zero byte.
	 */
	public static String sign(String secret, String host, int operation) {
		try {
			byte[] key = (secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
			// The signed text is the host, a newline and the operation number, for example
			// "srv1\n2" for a wake.
			byte[] sum = mac.doFinal((host + "\n" + operation).getBytes(StandardCharsets.UTF_8));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < sum.length; i++) {
				// & 0xFF turns the signed byte into 0–255, and padLeft keeps two digits, so 32
				// bytes always give 64 characters; byte -1 gives "ff".
				hex.append(StringUtil.padLeft(Integer.toHexString(sum[i] & 0xFF), 2));
			}
			return hex.toString();
		}
		catch (Exception e) {
			// Any failure in setting up the Mac is rethrown unchecked, so callers handle no
			// checked exception.
			throw new IllegalStateException("HmacSHA256 unavailable", e);
		}
	}
}
