package com.alvator.util.base64;

import java.util.Base64;

/**
 * Decodes Base64 text; line breaks and other non-alphabet characters are skipped.
 */
public class Base64Decoder
{
	public static byte[] decode(String text)
	{
		return Base64.getMimeDecoder().decode(text);
	}
}
