/*
 * Encrypts and decrypts byte arrays and strings with AES in ECB mode. The key is built once per
 * instance from a fixed pattern, a string resource and a random number saved in PrefsStore. Before
 * encryption the plaintext gets a 16-byte header holding its decimal length, and decryption reads
 * that header back to cut the payload out of the decrypted data. The string methods wrap this in
 * two layers of Base64. getInstance must have stored a Context before the key is first derived,
 * because the key material reads a resource through it.
 */
package com.garvonex.media;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.garvonex.controllers.PrefsStore;
import com.garvonex.popcrazylock.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	@SuppressWarnings("unused")
	private Boolean lastState;
	private static Context appContext = null;
	/**
	 * Created lazily by getInstance; later calls return the same object and only replace
	 * appContext.
	 */
	private static AesCipher instance = null;
	private Cipher cipher;
	/**
	 * Key material and the derived AES key are both computed on first use and then reused for the
	 * life of the instance.
	 */
	private byte[] keyMaterial;
	private byte[] derivedKey;

	public static final AesCipher getInstance(Context context) 
	{
		appContext = context;
		
		if (instance == null) 
			instance = new AesCipher(context);
		
		return instance;
	}

	/**
	 * Returns null if any of the caught cryptographic exceptions is thrown. Example: a 5-byte
	 * input gets the header "5" plus 15 zero bytes, so 21 bytes are encrypted, and PKCS5 padding
	 * brings the output to 32 bytes.
	 */
	public synchronized byte[] encrypt(byte[] inputBytes) 
	{
		byte[] ret = null;

		SecretKeySpec k = new SecretKeySpec(getKey(), "AES");

		try {
			// A fresh Cipher is stored in the shared field on every call; because the methods are
			// synchronized, an encrypt and a decrypt on the same instance cannot interleave on it.
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, k);
			byte[] head = makeHeader(inputBytes.length);
			byte[] finalIn = new byte[head.length + inputBytes.length];
			System.arraycopy(head, 0, finalIn, 0, head.length);
			System.arraycopy(inputBytes, 0, finalIn, head.length,
					inputBytes.length);

			ret = cipher.doFinal(finalIn);
		} 
		
		catch (IllegalBlockSizeException | BadPaddingException
				| NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException e) { }

		return ret;
	}

	/**
	 * Returns null for null or empty input, on any exception, or when the header does not start
	 * with a digit. Decryption removes no padding, so the header length decides where the payload
	 * ends.
	 */
	public synchronized byte[] decrypt(byte[] input) 
	{
		byte[] ret = null;

		if (input != null && input.length != 0) 
		{
			SecretKeySpec k = new SecretKeySpec(getKey(),"AES");

			byte[] decrypted = null;

			try 
			{
				cipher = Cipher.getInstance("AES/ECB/NOPADDING");
				cipher.init(Cipher.DECRYPT_MODE, k);
				decrypted = cipher.doFinal(input);
			}

			catch (IllegalBlockSizeException 
					| BadPaddingException
					| NoSuchAlgorithmException
					| NoSuchPaddingException 
					| InvalidKeyException e) 
			{ 
				return ret;
			}
			
			catch (Exception | OutOfMemoryError e) 
			{ 
				return ret; 
			}
			

			try 
			{
				// These 16 bytes are the header written by makeHeader.
				int length = parseLength(Arrays.copyOfRange(decrypted, 0, 16));

				if (length == -1) 
					ret = null;
				else 
				{
					ret = Arrays.copyOfRange(decrypted, 16, 16 + length);
				}

			} 
			
			catch (Exception | OutOfMemoryError e) { }
		}

		return ret;
	}

	/**
	 * Example: "hi" becomes the Base64 text "aGk=" plus a line feed, since DEFAULT ends with one.
	 * Those 5 bytes get the "5" header, giving 21 bytes and then 32 bytes of ciphertext, which is
	 * Base64-encoded again.
	 */
	public String encryptString(String plain)
	{
                    try 
                    {
                                    byte[] bytesIn = plain.getBytes("UTF-8");
                                    String base64 = Base64.encodeToString(bytesIn, Base64.DEFAULT);
                                    byte[] bytesEncrypted = encrypt(base64.getBytes());
                                    return Base64.encodeToString(bytesEncrypted, Base64.DEFAULT);
                    } 
                    catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                    }
                    
                    return null;
    }

	/**
	 * Reverses encryptString: Base64-decode, decrypt, read the result as Base64 text, and decode
	 * that as UTF-8. If decrypt returns null, new String throws a NullPointerException, which
	 * reaches the caller.
	 */
	public String decryptString(String plain) 
	{
		try {
			byte[] byteEncrypted = Base64.decode(plain, Base64.DEFAULT);
			byte[] byteDecrypted = decrypt(byteEncrypted);
			String base64Decrypted = new String(byteDecrypted);
			byte[] bytesIn = Base64.decode(base64Decrypted, Base64.DEFAULT);
			return new String(bytesIn, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	private AesCipher(Context applicationContext) {
		appContext = applicationContext;
		lastState = null;
	}

	/**
	 * Writes the ASCII digits of length, then zeros, into 16 bytes; for example, 1234 gives
	 * '1','2','3','4' followed by 12 zero bytes.
	 */
	private byte[] makeHeader(int length)
	{
		byte[] id = String.valueOf(length).getBytes();
		byte[] ret = new byte[16];

		for (int i = 0; i < 16; i++) 
		{
			if (i < id.length)
				ret[i] = id[i];
			else 
				ret[i] = 0;
		}

		return ret;
	}

	/**
	 * Parses the leading run of ASCII digits; the zero byte after them stops the scan. A block
	 * that does not start with a digit, such as all zeros, gives an empty string and returns -1.
	 */
	private int parseLength(byte[] input)
	{
		int i = input.length - 1;
		
		for (int ii = 0; ii < input.length; ii++) 
		{			
			if (!Character.isDigit(input[ii])) 
			{
				i = ii;
				break;
			}
		}

		String line = new String(Arrays.copyOfRange(input, 0, i),
				Charset.forName("UTF-8"));
		int length = -1;

		try 
		{
			length = Integer.parseInt(line);
		} 
		
		catch (NumberFormatException e) 
		{
			if (input != null && input.length != 0)
				Log.e("SecurityManager", "file cannot be extracted cus it size not a numbers.");
			else 
				Log.e("SecurityManager", "file cannot be extracted cus it is empty.");
		}

		return length;
	}

	/**
	 * The key is the 32 characters from HexBitCodec. Each of them is nonzero and at most 127, so
	 * the key has 32 bytes, an AES-256 key.
	 */
	private byte[] getKey() 
	{
		if (derivedKey == null || derivedKey.length == 0) 
			derivedKey = encodeKey(getKeyMaterial());
		
		return derivedKey;
	}

	/**
	 * The random part is created once and saved under encKeyPartKey, so later runs rebuild the
	 * same key. If that preference is cleared, earlier ciphertext can no longer be decrypted.
	 */
	private byte[] getKeyMaterial() {
		if (keyMaterial == null || keyMaterial.length == 0) {
			// Save Key Part
			String keyPart = PrefsStore.getString(
					PrefsStore.encKeyPartKey, "NON");
			
			if (keyPart.equals("NON")) 
			{
				keyPart = String.valueOf(randomInRange(111111, 999995));
				PrefsStore.putString(PrefsStore.encKeyPartKey, keyPart);
			}
			
			// appContext must be set before this point because it is dereferenced for the
			// resource.
			keyMaterial = String
					.format("3CE54E%s9CF21B%sBFF1BA%sD886",
							"537D11", appContext.getResources().getString(
									R.string.k_), keyPart).getBytes();
		}
		return keyMaterial;
	}

	private byte[] encodeKey(byte[] input) {
		return HexBitCodec.decodeText(input).getBytes();
	}

	// bounds may be given in either order
	private int randomInRange(int min, int max) {
		int low = Math.min(min, max);
		int high = Math.max(min, max);
		// Adding 1 makes both bounds inclusive; 111111 to 999995 gives 888885 possible values.
		return new SecureRandom().nextInt(high - low + 1) + low;
	}

}
