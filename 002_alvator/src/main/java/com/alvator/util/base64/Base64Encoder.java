package com.alvator.util.base64;

import java.util.Base64;

/**
 * Encodes bytes as Base64 text.
 */
public class Base64Encoder
{
	public static String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}
}
