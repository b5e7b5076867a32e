package com.alvator.arch.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a resource named by a URL (http:, file:, jar: ...) or, without a scheme, by a file path.
 */
public class URLLoader {

	public static InputStream getInputStream(String url) throws IOException {
		if (hasScheme(url))
			return URI.create(url).toURL().openStream();
		return new FileInputStream(url);
	}

	/** The whole resource as bytes. */
	public static byte[] load(String url) throws IOException {
		try (InputStream is = getInputStream(url)) {
			return is.readAllBytes();
		}
	}

	// A one-letter scheme is a Windows drive ("C:\..."), so it counts as a path.
	private static boolean hasScheme(String url) {
		try {
			String scheme = new URI(url).getScheme();
			return scheme != null && scheme.length() > 1;
		} catch (URISyntaxException ex) {
			return false;
		}
	}
}
