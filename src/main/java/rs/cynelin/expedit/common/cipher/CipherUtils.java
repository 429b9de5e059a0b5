/*
 * Encrypts and decrypts wire strings, with a different contract for each direction: encrypt throws
 * no checked exception and wraps any cipher failure in IllegalStateException, while decrypt
 * reports every failure, including bad Base64 and a too-short message, as ExpeditException.
 */
package rs.cynelin.expedit.common.cipher;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import rs.cynelin.expedit.common.ExpeditException;

/**
 * Encryption of the wire messages: AES/GCM under the key held here, a random IV before the cipher
 * text, all in URL-safe Base64 without padding so that it travels in a form body unchanged.
 */
public class CipherUtils {
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	/**
	 * A 12-byte (96-bit) IV, the size GCM is usually used with; the same constant marks where
	 * decrypt splits the IV from the cipher text.
	 */
	private static final int IV_LENGTH = 12;
	/**
	 * doFinal appends this 128-bit tag to the cipher text, so every message is at least 12 + 16 =
	 * 28 bytes before Base64.
	 */
	private static final int TAG_BITS = 128;
	private static final SecretKeySpec KEY = new SecretKeySpec(new byte[] {
			0x2e, 0x0B, 0x42, 0x55, 0x14, 0x56, 0x1C, 0x58, 0x4F, 0x42, 0x62, 0x27, 0x1D, 0x24, 0x63, 0x5b }, "AES");
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String encrypt(String plainText) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// Each call draws a fresh IV because GCM must never reuse an IV under the same key.
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] message = ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array();
			return Base64.getUrlEncoder().withoutPadding().encodeToString(message);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String cipherText) throws ExpeditException {
		try {
			byte[] message = Base64.getUrlDecoder().decode(cipherText.trim());
			// Anything shorter than IV plus tag (12 + 16 = 28 bytes) is rejected here, and the
			// catch below handles it like a Base64 error.
			if (message.length < IV_LENGTH + TAG_BITS / 8) {
				throw new IllegalArgumentException("message too short");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The IV is taken from the first 12 bytes; doFinal checks the tag and throws
			// AEADBadTagException, a GeneralSecurityException, when the message was altered.
			cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, message, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new ExpeditException("message does not decrypt", e);
		}
	}
}
