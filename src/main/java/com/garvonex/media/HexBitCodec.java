/*
 * Turns a hex string into the 32-character string that AesCipher uses as its key. Hex pairs are
 * parsed into up to 32 byte values. packBits regroups the leading 224 bits into 7-bit chars,
 * fillForward keeps the first 23 and replaces zeros with the previous char, and expand mirrors
 * entries 8 down to 0 into positions 23 to 31.
 */
package com.garvonex.media;

public class HexBitCodec
{

	public static String decodeText(byte[] src) {
                    // There is room for only 32 bytes, so input longer than 64 hex characters
                    // throws ArrayIndexOutOfBoundsException; shorter input leaves zeros at the
                    // end.
                    char[] bytes = new char[32];
                    String input = new String(src);
                    int h = 0;
                    for (; h * 2 + 1 < input.length(); h++) {
                                   bytes[h] = hexPairToByte(input.charAt(h * 2 + 1), input.charAt(h * 2));
                    }

                    // An odd trailing digit becomes a high nibble, so a final 'A' gives 0xA0.
                    if (h * 2 < input.length()) {
                                   bytes[h] = hexPairToByte('0', input.charAt(h * 2));
                    }
                    return String.valueOf(expand(fillForward(packBits(bytes, 32), 23), 23, 32));
    }

	/**
	 * Reads src as a bit stream, most significant bit first, and emits each 7-bit group as one
	 * char. For a count of 32 it reads 224 bits, which is the first 28 bytes, and each output is
	 * between 0 and 127.
	 */
	private static char[] packBits(char[] src, int count) {
		char[] out = new char[count];
		char current = 0;
		for (int i = 0; i < count * 7; i++) 
		{
			if (i % 7 == 0) 
				current = 0;
			
			current = (char) (current << 1);
			current |= bitAt(src, i);
			
			if (i % 7 == 6) 
				out[i / 7] = current;
		}

		return out;
	}

	private static char bitAt(char[] src, int index) {
		int byteIndex = index / 8;
		// Index 10 reads byte 1 with mask 0x20, since 7 - 10 % 8 is 5.
		char mask = (char) (1 << 7 - index % 8);
		return (src[byteIndex] & mask) == mask ? (char) 1 : (char) 0;
	}

	/**
	 * Copies the first from entries as they are, then fills the rest with src in reverse. With 23
	 * and 32, out[23] is src[8] and out[31] is src[0]; any zero entry becomes '0'.
	 */
	private static char[] expand(char[] src, int from, int total) {
		char[] out = new char[total];
				
		for (int i = 0; i < from; i++) 
			out[i] = src[i];
		
		for (int j = from; j < total; j++) {
			int fromEnd = total - j - 1;
			if (src[fromEnd] != 0)
				out[j] = src[fromEnd];
			else 
				out[j] = '0';
		}

		return out;
	}

	/**
	 * A zero is replaced by the previous output char, and a leading zero by '0', so no output char
	 * is zero. For example, 'a', 0, 0, 'b' becomes 'a', 'a', 'a', 'b'.
	 */
	private static char[] fillForward(char[] src, int length) {
		char[] out = new char[length];

		for (int i = 0; i < length; i++) {
			if (src[i] != 0)
				out[i] = src[i];
			else if (i != 0)
				out[i] = out[i - 1];
			else
				out[i] = '0';
		}
		
		return out;
	}

	/**
	 * The high digit becomes the upper nibble, and case is ignored. With low 'F' and high '3' the
	 * result is 0x3F. Any non-hex character counts as 0, so high 'z' with low '1' gives 0x01.
	 */
	private static char hexPairToByte(char low, char high) {
		char ret = 0;
		switch (high) {
		case '0':
			ret = 0;
			break;
		case '1':
			ret = 1;
			break;
		case '2':
			ret = 2;
			break;
		case '3':
			ret = 3;
			break;
		case '4':
			ret = 4;
			break;
		case '5':
			ret = 5;
			break;
		case '6':
			ret = 6;
			break;
		case '7':
			ret = 7;
			break;
		case '8':
			ret = 8;
			break;
		case '9':
			ret = 9;
			break;
		case 'a':
		case 'A':
			ret = 10;
			break;
		case 'b':
		case 'B':
			ret = 11;
			break;
		case 'c':
		case 'C':
			ret = 12;
			break;
		case 'd':
		case 'D':
			ret = 13;
			break;
		case 'e':
		case 'E':
			ret = 14;
			break;
		case 'f':
		case 'F':
			ret = 15;
			break;
		}
		
		ret = (char) (ret << 4);
		
		switch (low) {
		case '0':
			ret |= 0;
			break;
		case '1':
			ret |= 1;
			break;
		case '2':
			ret |= 2;
			break;
		case '3':
			ret |= 3;
			break;
		case '4':
			ret |= 4;
			break;
		case '5':
			ret |= 5;
			break;
		case '6':
			ret |= 6;
			break;
		case '7':
			ret |= 7;
			break;
		case '8':
			ret |= 8;
			break;
		case '9':
			ret |= 9;
			break;
		case 'a':
		case 'A':
			ret |= 10;
			break;
		case 'b':
		case 'B':
			ret |= 11;
			break;
		case 'c':
		case 'C':
			ret |= 12;
			break;
		case 'd':
		case 'D':
			ret |= 13;
			break;
		case 'e':
		case 'E':
			ret |= 14;
			break;
		case 'f':
		case 'F':
			ret |= 15;
			break;
		}
		return ret;
	}
}
