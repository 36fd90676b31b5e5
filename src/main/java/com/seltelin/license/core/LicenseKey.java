/*
 * Turns a licence key text into checked field values and signs changed values back into a new
 * text. decrypt must succeed first, because it sets the flag that every signing path checks. sign,
 * which every public change ends in, writes the same fields in the same order that decrypt reads
 * them, so the two must change together. The conversion and extension methods check the type,
 * fetch the signing key, change fields and then sign, replacing the key text the object holds.
 */
package com.seltelin.license.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * A licence key: the licence fields (type, key id, server and desktop counts, serial number,
 * rental and support periods in days, generation and period start times, footprint of the
 * licensed installation) followed by an Ed25519 signature over them, each part in URL-safe
 * Base64, joined by a dot.
 *
 * decrypt accepts only a key whose signature verifies with the issuer's public key below.
 * Making a key (encrypt, and the conversions and extensions that re-issue it) needs the
 * issuer's private key, a PKCS#8 file named by the system property syam.license.signingKey;
 * without it they refuse. The public key here is the SHA-256 hash of a fixed phrase taken as a
 * curve point, so no private key for it exists: an issuer puts its own public key in its place.
 */
public class LicenseKey
{
    /**
     * Read again by every signing call, so the file it names can be set or changed at run time; an
     * unset or blank value makes every signing call refuse.
     */
    private static final String SIGNING_KEY_PROPERTY = "syam.license.signingKey";
    private static final String PUBLIC_KEY_PHRASE = "licence key verification point 0";
    /**
     * Fixed 12 bytes that publicKey puts in front of the 32-byte point to give the 44-byte
     * encoding that X509EncodedKeySpec takes.
     */
    private static final byte[] ED25519_X509_PREFIX =
        {0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00};

    /**
     * Written first in every payload; decrypt rejects a payload that starts with any other value
     * before reading a field.
     */
    private static final int FORMAT_VERSION = 1;
    /**
     * Codes stored in the type field: reissue refuses one of them per conversion and requireType
     * demands one per extension.
     */
    private static final int TYPE_EVALUATION = 1;
    private static final int TYPE_RENTAL = 2;
    private static final int TYPE_PERPETUAL = 3;

    /**
     * The text given to the constructor, or the latest text made by sign; decrypt parses this
     * field.
     */
    private String key;
    /**
     * Set only at the end of a successful decrypt; requireDecrypted, and so every signing path,
     * refuses while it is false.
     */
    private boolean decrypted = false;

    private int keyId;
    private int type;
    private int serverCount;
    private int desktopCount;
    private int sn;
    private int period;
    private int supportPeriod;
    private long generationTimestamp;
    private long periodStartTimestamp;
    private String footprint;

    public LicenseKey(String key)
    {
        this.key = key;
    }

    /**
     * Checks the key's signature and fills in its values.
     *
     * @throws LicenseException if the key is malformed or not genuine
     */
    public void decrypt() throws LicenseException
    {
        // trim drops white space pasted around the key. split drops trailing empty parts, so
        // "abc." and an empty text both give one part and a null key gives none; only
        // payload.signature passes.
        String[] parts = (key == null) ? new String[0] : key.trim().split("\\.");
        if (parts.length != 2)
            throw new LicenseException("Licence key is not genuine");
        try
        {
            // The URL-safe decoder accepts the unpadded text that sign writes; a character outside
            // its alphabet throws IllegalArgumentException, which the catch below reports as not
            // genuine.
            byte[] payload = Base64.getUrlDecoder().decode(parts[0]);
            Signature verifier = Signature.getInstance("Ed25519");
            // The signature is checked over the raw payload before any field is read, so no field
            // is ever taken from bytes that fail verification.
            verifier.initVerify(publicKey());
            verifier.update(payload);
            if (!verifier.verify(Base64.getUrlDecoder().decode(parts[1])))
                throw new LicenseException("Licence key is not genuine");

            // Fields are read in exactly the order sign writes them: version, seven ints and two
            // longs (48 bytes), then the footprint as a 2-byte length and its modified UTF-8
            // bytes. A payload that ends early throws EOFException, an IOException.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
            if (in.readInt() != FORMAT_VERSION)
                throw new LicenseException("Licence key format is not supported");
            keyId = in.readInt();
            type = in.readInt();
            serverCount = in.readInt();
            desktopCount = in.readInt();
            sn = in.readInt();
            period = in.readInt();
            supportPeriod = in.readInt();
            generationTimestamp = in.readLong();
            periodStartTimestamp = in.readLong();
            footprint = in.readUTF();
            // Reached only when every field was read, so a failed decrypt never sets the flag.
            decrypted = true;
        }
        catch (IllegalArgumentException | IOException | GeneralSecurityException e)
        {
            throw new LicenseException("Licence key is not genuine", e);
        }
    }

    /**
     * Signs the current values into a new key text, which this key then holds.
     *
     * @throws LicenseException if the key was not decrypted or no signing key is configured
     */
    public String encrypt() throws LicenseException
    {
        // signingKey runs first, so without a configured key nothing is signed; sign itself
        // refuses a key that was not decrypted.
        return sign(signingKey());
    }

    public void setKeyId(int keyId)
    {
        this.keyId = keyId;
    }

    /** Re-issues an evaluation or perpetual key as a perpetual one. */
    public void convertToPerpetual(int servers, int desktops, int serialNumber, int supportDays)
        throws LicenseException
    {
        // The signing key is fetched before any field changes, so a refusal or a missing key
        // leaves the values and the key text as they were.
        PrivateKey signer = reissue(TYPE_RENTAL, "A rental key cannot be converted to perpetual");
        type = TYPE_PERPETUAL;
        // A perpetual key has no rental period, so period is 0; both timestamps restart at the
        // current time.
        setLimits(servers, desktops, serialNumber, 0, supportDays);
        sign(signer);
    }

    /** Re-issues an evaluation or rental key as a rental one running supportDays days. */
    public void convertToRental(int servers, int desktops, int serialNumber, int supportDays)
        throws LicenseException
    {
        PrivateKey signer = reissue(TYPE_PERPETUAL, "A perpetual key cannot be converted to rental");
        type = TYPE_RENTAL;
        // supportDays serves as both periods: 365 sets period and supportPeriod to 365, and both
        // timestamps restart now.
        setLimits(servers, desktops, serialNumber, supportDays, supportDays);
        sign(signer);
    }

    public void extendPerpetualSupportPeriod(int days) throws LicenseException
    {
        requireType(TYPE_PERPETUAL, "Only a perpetual key has its support period extended");
        // Fetched before supportPeriod changes, so a missing signing key leaves it as it was. A
        // support period of 365 extended by 30 becomes 395; the timestamps are not changed.
        PrivateKey signer = signingKey();
        supportPeriod += days;
        sign(signer);
    }

    public void extendRentalPeriod(int days) throws LicenseException
    {
        requireType(TYPE_RENTAL, "Only a rental key has its rental period extended");
        PrivateKey signer = signingKey();
        // Same order as above: a period of 30 extended by 60 becomes 90, with both timestamps
        // kept.
        period += days;
        sign(signer);
    }

    /** True when fp is this key's footprint, ignoring case and surrounding white space. */
    public boolean footprintMatches(String fp)
    {
        // A null on either side gives false rather than an exception.
        return footprint != null && fp != null && footprint.trim().equalsIgnoreCase(fp.trim());
    }

    public String getFootprint()
    {
        return footprint;
    }

    /**
     * Used by both conversions: it needs a decrypted key, refuses the one type that cannot be
     * converted, and returns the signing key so that the caller changes fields only after every
     * check has passed.
     */
    private PrivateKey reissue(int refusedType, String refusal) throws LicenseException
    {
        requireDecrypted();
        if (type == refusedType)
            throw new LicenseException(refusal);
        return signingKey();
    }

    private void requireType(int wanted, String refusal) throws LicenseException
    {
        requireDecrypted();
        if (type != wanted)
            throw new LicenseException(refusal);
    }

    private void requireDecrypted() throws LicenseException
    {
        if (!decrypted)
            throw new LicenseException("Licence key has not been decrypted");
    }

    /**
     * Sets all limits of a re-issued key at once and stamps generation and period start with the
     * same millisecond, so the two timestamps are equal after a conversion.
     */
    private void setLimits(int servers, int desktops, int serialNumber, int periodDays, int supportDays)
    {
        long now = System.currentTimeMillis();
        serverCount = servers;
        desktopCount = desktops;
        sn = serialNumber;
        period = periodDays;
        supportPeriod = supportDays;
        generationTimestamp = now;
        periodStartTimestamp = now;
    }

    private String sign(PrivateKey signer) throws LicenseException
    {
        // Checked here because encrypt reaches sign with no earlier check.
        requireDecrypted();
        try
        {
            // The layout must match decrypt field for field. With a 10-character ASCII footprint
            // the payload is 48 + 2 + 10 = 60 bytes, or 80 Base64 characters.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(FORMAT_VERSION);
            out.writeInt(keyId);
            out.writeInt(type);
            out.writeInt(serverCount);
            out.writeInt(desktopCount);
            out.writeInt(sn);
            out.writeInt(period);
            out.writeInt(supportPeriod);
            out.writeLong(generationTimestamp);
            out.writeLong(periodStartTimestamp);
            out.writeUTF(footprint);
            byte[] payload = bytes.toByteArray();

            Signature s = Signature.getInstance("Ed25519");
            s.initSign(signer);
            s.update(payload);
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            // Padding is left out, which decrypt's URL decoder accepts; the 64-byte Ed25519
            // signature becomes 86 characters. The new text replaces key, so the returned text and
            // the held text are the same.
            key = b64.encodeToString(payload) + "." + b64.encodeToString(s.sign());
            return key;
        }
        catch (IOException | GeneralSecurityException e)
        {
            throw new LicenseException("Licence key could not be signed", e);
        }
    }

    private static PrivateKey signingKey() throws LicenseException
    {
        String path = System.getProperty(SIGNING_KEY_PROPERTY);
        if (path == null || path.trim().length() == 0)
            throw new LicenseException("No licence signing key is configured (" + SIGNING_KEY_PROPERTY + ")");
        try
        {
            // The file must hold raw PKCS#8 bytes; a missing file or a key in another format ends
            // as a LicenseException naming the path.
            return KeyFactory.getInstance("Ed25519")
                .generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(Paths.get(path))));
        }
        catch (IOException | GeneralSecurityException e)
        {
            throw new LicenseException("Licence signing key cannot be read: " + path, e);
        }
    }

    private static PublicKey publicKey() throws GeneralSecurityException
    {
        // Rebuilt on every decrypt: the 32-byte digest becomes the point and follows the fixed
        // prefix in one 44-byte array.
        byte[] point = MessageDigest.getInstance("SHA-256")
            .digest(PUBLIC_KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
        byte[] encoded = new byte[ED25519_X509_PREFIX.length + point.length];
        System.arraycopy(ED25519_X509_PREFIX, 0, encoded, 0, ED25519_X509_PREFIX.length);
        System.arraycopy(point, 0, encoded, ED25519_X509_PREFIX.length, point.length);
        return KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
