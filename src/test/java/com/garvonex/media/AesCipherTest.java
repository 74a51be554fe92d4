/*
 * Checks that AesCipher decrypts back to the exact text it encrypted.
 */
package com.garvonex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garvonex.activities.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
	@Test
	public void decryptStringGivesBackWhatEncryptStringTook() {
		// Creating the activity is enough to give the cipher a Context.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
		AesCipher cipher = AesCipher.getInstance(activity);
		// Long enough to need more than one cipher block.
		String text = "level 42: a text longer than one block of the cipher";
		String encrypted = cipher.encryptString(text);
		// Encryption must change the text, not just pass it through.
		assertNotEquals(text, encrypted);
		assertEquals(text, cipher.decryptString(encrypted));
	}
}
