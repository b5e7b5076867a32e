package com.alvator.arch.repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownServiceException;
import java.util.Properties;

/**
 * URL handlers are found as <package>.<protocol>.Handler under the packages in
 * java.protocol.handler.pkgs. Registering "com.alvator.arch" therefore serves "repository:"
 * URLs with this class.
 */
public class Handler extends URLStreamHandler {

	protected URLConnection openConnection(URL url) throws IOException {
		// open a connection on the given url
		return (new RepositoryConnection(url));
	}

	/**
	 * Modify the system property "java.protocol.handler.pkgs" by appending the
	 * package to the list of packages in which handlers are searched. Call
	 * before using repository URLs: Handler.init();
	 */
	public static void init() {
		Properties props = System.getProperties();
		// The property holds a "|"-separated list of packages, and other handlers may already be
		// present in it.
		String packages = (String) props.get(MAGIC_NAME);
		if (packages != null) {
			// append our package if not present
			if (packages.indexOf(PACKAGE) < 0)
				packages += "|" + PACKAGE;
		} else {
			// start with our package
			packages = PACKAGE;
		}
		props.put(MAGIC_NAME, packages);
		System.setProperties(props);
	}

	//----------------------------------------------------------------------------------------------

	private static class RepositoryConnection extends URLConnection {
		protected RepositoryConnection(URL url) {
			super(url);
		}

		/**
		 * Connect to the repository.
		 */
		public void connect() throws IOException {
			// nothing to do
		}

		/**
		 * Get the stream where you can read the contents of the information.
		 */
		public InputStream getInputStream() throws IOException {
			// clean up multiply encoded spaces from the URL.
			String name = getURL().getPath();
			// Decoded characters are rescanned because "from" stays at the same index, so "%2520"
			// becomes "%20" and then " ". A "%" that is not followed by two hex digits, including
			// one at the end of the string, is stepped over.
			int from = 0;
			for (int i1 = name.indexOf("%"); i1 >= 0; i1 = name.indexOf("%", from)) {
				try {
					char ch = (char) Integer.parseInt(name.substring(i1 + 1, i1 + 3), 16);
					name = name.substring(0, i1) + ch + name.substring(i1 + 3);
					from = i1;
				} catch (Throwable e) {
					// not an escape sequence, skip it
					from = i1 + 1;
				}
			}

			try {
				// The repository is cached in a static field on the first successful lookup and
				// shared by all connections.
				if (m_Repository == null) {
					// looked up by reflection
					Class<?> eclass = Class.forName("nucleus.Elixir");
					// Reflection keeps this class free of compile-time references to the
					// repository classes.
					Object eobject = eclass.getMethod("get", Class.class).invoke(null, Class.forName("com.alvator.v2.repository.Repository"));
					m_Repository = eobject;
				}
				if (m_Repository == null)
					throw new FileNotFoundException("Repository handler not configured (trying to load " + name + ").");

				// get the file
				Object robject = m_Repository.getClass().getMethod("getFileJ", String.class).invoke(m_Repository, name);
				if (robject == null)
					throw new FileNotFoundException("Repository file " + name + " not found");

				// return the stream
				Class<?> fclass = Class.forName("com.alvator.v2.repository.FileObject", true, Thread.currentThread().getContextClassLoader());
				Object fobject = fclass.getMethod("getInputStream").invoke(robject);
				return (InputStream) fobject;

			} catch (Throwable err) {
				FileNotFoundException fnf = new FileNotFoundException("Internal exception configuring repository handler: " + err);
				throw fnf;
			}
		}

		/**
		 * Get the stream where you can write the contents of the information.
		 */
		public OutputStream getOutputStream() throws IOException {
			// Repository URLs are read-only.
			throw new UnknownServiceException("URL-based Output not supported");
		}
	}

	// configuration
	private static final String MAGIC_NAME = "java.protocol.handler.pkgs";

	private static final String PACKAGE = "com.alvator.arch";

	private static Object m_Repository;
}
