/*
 * Checks that LicenseKey refuses keys it cannot verify and refuses to issue or convert anything it
 * has not first decrypted and cannot sign.
 */
package com.seltelin.license.core;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class LicenseKeyTest {

	/** Well formed, but signed by a key pair made here rather than by the issuer: refused. */
	@Test
	void keySignedByAnyoneButTheIssuerIsRefused() throws Exception {
		// A key pair made here can produce a well-formed signature that the issuer's public key
		// will not verify.
		KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
		// Sixty-four zero bytes are used because the payload's content plays no part in the
		// refusal.
		byte[] payload = new byte[64];
		Signature s = Signature.getInstance("Ed25519");
		s.initSign(pair.getPrivate());
		s.update(payload);
		// URL-safe base64 without padding, in payload.signature form.
		Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
		LicenseKey key = new LicenseKey(b64.encodeToString(payload) + "." + b64.encodeToString(s.sign()));
		LicenseException e = assertThrows(LicenseException.class, key::decrypt);
		assertTrue(e.getMessage().contains("not genuine"));
		// An empty key is also refused with LicenseException rather than some other exception.
		assertThrows(LicenseException.class, () -> new LicenseKey("").decrypt());
	}

	@Test
	void nothingIsIssuedWithoutSigningKeyOrDecryptedKey() {
		// "x.y" is never decrypted and there is no signing key, so encrypt and every conversion or
		// extension throws LicenseException.
		LicenseKey key = new LicenseKey("x.y");
		LicenseException e = assertThrows(LicenseException.class, key::encrypt);
		assertTrue(e.getMessage().contains("signing key"), e.getMessage());
		assertThrows(LicenseException.class, () -> key.convertToPerpetual(10, 100, 123456, 365));
		assertThrows(LicenseException.class, () -> key.convertToRental(25, 400, 87654321, 365));
		assertThrows(LicenseException.class, () -> key.extendPerpetualSupportPeriod(365));
		assertThrows(LicenseException.class, () -> key.extendRentalPeriod(365));
	}
}
