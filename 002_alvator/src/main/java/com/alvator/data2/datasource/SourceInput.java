/*
 * Turns a location string into an InputStream, choosing the reader by prefix. "repository:" goes
 * to the repository service, http, https, ftp and file go to a URL connection, and anything else
 * to a local file. readAll builds on open, and each I/O failure becomes a DataException that names
 * the location.
 */
package com.alvator.data2.datasource;

import com.alvator.data2.DataException;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Opens the input a file-based data source reads: "repository:" paths through the repository
 * service, http(s), ftp and file URLs, or a plain file path.
 */
public class SourceInput {

	public static InputStream open(String location) throws DataException {
		// Opens the location without credentials.
		return open(location, "None", null, null);
	}

	/** authMode "Basic" sends the user and password to an http(s) location; other modes send none. */
	public static InputStream open(String location, String authMode, String user, String password) throws DataException {
		if (location == null || location.trim().length() == 0)
			throw new DataException("No location given");
		// Whitespace around the location is ignored before the prefix test.
		String loc = location.trim();
		try {
			if (loc.startsWith("repository:")) {
				Repository rep = com.alvator.data2.Services.find(Repository.class);
				FileObject fo = rep == null ? null : rep.getFileJ(loc.substring("repository:".length()));
				// A missing repository service, an unknown path and an entry that isn't data are
				// all reported as not found.
				if (fo == null || !fo.isData())
					throw new DataException("Not found in the repository: " + loc);
				return fo.getInputStream();
			}
			if (loc.startsWith("http:") || loc.startsWith("https:") || loc.startsWith("ftp:") || loc.startsWith("file:")) {
				URLConnection conn = new URL(loc).openConnection();
				// Credentials go only to HTTP connections; for user "u" and a null password the
				// header encodes "u:".
				if ("Basic".equals(authMode) && conn instanceof HttpURLConnection && user != null) {
					String token = Base64.getEncoder().encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
					conn.setRequestProperty("Authorization", "Basic " + token);
				}
				return conn.getInputStream();
			}
			// With no known prefix, the location is taken as a file path.
			return new FileInputStream(loc);
		}
		catch (IOException ex) {
			throw new DataException("Can't read " + loc + ": " + ex, ex);
		}
	}

	/** The whole input as bytes. */
	public static byte[] readAll(String location, String authMode, String user, String password) throws DataException {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = open(location, authMode, user, password)) {
			return in.readAllBytes();
		}
		catch (IOException ex) {
			throw new DataException("Can't read " + location + ": " + ex, ex);
		}
	}

	public static InputStream of(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
