// Replacement for RandomUtils of the maker's helper library com.m2factory, which no registry serves; written from its callers.
package com.m2factory.utils;

import java.util.Random;

public class RandomUtils {
	private static final Random random = new Random();

	public static boolean randomBoolean() {
		return random.nextBoolean();
	}

	// both ends included
	public static int randomInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}
}
