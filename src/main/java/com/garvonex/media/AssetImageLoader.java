/*
 * Loads images from the app's assets, where each image is stored behind a 16-byte header holding
 * its byte count as ASCII digits. This is the same header layout AesCipher adds before encrypting.
 * loadBitmap reads the whole asset, parses the header, copies that many bytes after it and decodes
 * them into a mutable ARGB_8888 bitmap. loadDrawable wraps that bitmap for use in views.
 */
package com.garvonex.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class AssetImageLoader {
	private static Context appContext = null;
	private final static String[] imgExt = { ".png", ".jpg", "jpeg", ".patch.9.png", ".9.png" };

	@SuppressLint("NewApi")
	public static Bitmap loadBitmap(Context context, String name) {
		appContext = context;
		Bitmap bitmap = null;
		byte[] fullFile = readAsset(name, appContext);
		// If readAsset caught an IOException it returned null, and this call then throws a
		// NullPointerException.
		int size = parseLength(Arrays.copyOfRange(fullFile, 0, 16));

		if (size == -1) 
			bitmap = null;
		else {
			byte[] fileContent = new byte[size];
			// A size of -1 from an unreadable header yields a null bitmap instead of a copy. A
			// size larger than the bytes after the header makes arraycopy throw.
			System.arraycopy(fullFile, 16, fileContent, 0, size);
			bitmap = decodeBitmap(fileContent);
		}
		
		return bitmap;
	}

	public static Drawable loadDrawable(Context context, String name) {
		Bitmap bitmap = loadBitmap(context, name);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private static Bitmap decodeBitmap(byte[] file) {
		Bitmap raw = BitmapFactory.decodeByteArray(file, 0, file.length);
		// decodeByteArray returns null for bytes it cannot decode, which makes this copy throw.
		Bitmap m = raw.copy(Bitmap.Config.ARGB_8888, true);
		return m;
	}

	public static byte[] readAsset(String name, Context context) {
		byte[] fileContent = null;
		try {
			InputStream is = context.getAssets().open(name);
			fileContent = new byte[is.available()];
			is.read(fileContent);
			is.close();

		} 
		catch (IOException e) { }

		return fileContent;
	}

	@SuppressLint("NewApi")
	private static int parseLength(byte[] input) {

		int i = input.length - 1;
		for (int ii = 0; ii < input.length; ii++) {
			if (!Character.isDigit(input[ii])) {
				i = ii;
				break;
			}
		}

		String line = new String(Arrays.copyOfRange(input, 0, i), Charset.forName("UTF-8"));

		int length = -1;
		try {
			length = Integer.parseInt(line);
		} 
		
		catch (NumberFormatException e) {
			if (input != null && input.length != 0) { }
			else { }
		}

		return length;
	}
}
