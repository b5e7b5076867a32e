package com.alvator.arch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.security.auth.login.Configuration;

public class ArchLauncher {

	// Property indicating the elixir home
	public static final String ELIXIR_HOME = "elixir.home";
	
	// Property indicating the elixir ext dir
	public static final String ELIXIR_EXT = "elixir.ext";

	public static final String SECURITY_POLICY = "java.security.policy";

	public static final String AUTH_CONFIG = "java.security.auth.login.config";

	/**
	 * Create the properties used by Nucleus if they have not been specified.
	 */
	private static void loadAuthConfig(File aElixirHome, String aSep) throws IOException {
		// A reload happens only when this method supplies the path. A value already set is left
		// alone and not refreshed.
		boolean aLoad = false;

		if (System.getProperty(AUTH_CONFIG) == null) {
			String lPath = new File(aElixirHome, "config").getCanonicalPath();
			System.setProperty(AUTH_CONFIG, lPath + aSep + "auth.conf");
			aLoad = true;
		}
		if ( aLoad) {
			// Refresh so the JAAS configuration rereads the file named by the property just set.
			Configuration lConfig = Configuration.getConfiguration();
			lConfig.refresh();
		}
	}


	/**
	 * Display the exception and exit the application.
	 */
	protected static void displayExceptionAndExit(Exception aException, String aMessage) {
		// Display the error to the console and exit
		if (aException instanceof SQLException) {
			SQLException lSqlException = (SQLException) aException;
			System.err.println("SQLException " + aMessage);

			// SQL exceptions can be chained. Print each one in the getNextException chain, not
			// only the first.
			do {
				lSqlException.printStackTrace();
				lSqlException = lSqlException.getNextException();
			} while (lSqlException != null);
		} else {
			System.err.println("Unknown error " + aMessage);
			aException.printStackTrace();
		}
		// Exit status -1; this method never returns.
		System.exit(-1);
	}


	/**
	 * Create the list of class-loader I<URL>.
	 * 
	 * @param aElixirHome the elixir home.
	 * @return the list of class-loader I<URL>.
	 * @throws MalformedURLException if a malformed URL is encountered.
	 * @throws IOException if an I/O error occurs.
	 */
	protected static URL[] buildClassLoaderURLs(File aElixirHome) throws MalformedURLException, IOException {
		List<URL> lURLs = new ArrayList<>();

		// Load ext classes that are external to the normal elixir process
		// e.g. JDBC Driver
		File lExtLib = null;

		Properties lProperties = System.getProperties();
		// The elixir.ext property overrides the default <home>/ext. The default is written back so
		// later code sees the same directory.
		if (lProperties.containsKey(ELIXIR_EXT)) {
			lExtLib = new File((String) lProperties.get(ELIXIR_EXT));
		} else {
			lExtLib = new File(aElixirHome, "ext");
			lProperties.put(ELIXIR_EXT,lExtLib.getAbsolutePath());
		}

		// Each directory is added ahead of its jars, and ext comes before lib. A loader that
		// searches in order therefore finds ext entries first.
		lURLs.add(lExtLib.getCanonicalFile().toURI().toURL());
		buildURLs(lExtLib, lURLs);

		File lLib = new File(aElixirHome, "lib");
		lURLs.add(lLib.getCanonicalFile().toURI().toURL());
		buildURLs(lLib, lURLs);

		URL[] lClassPath = new URL[lURLs.size()];
		lURLs.toArray(lClassPath);

		System.out.println("ClassPath");
		System.out.println("--------");
		for (int i = 0; i < lClassPath.length; ++i) {
			System.out.println(lClassPath[i]);
		}
		System.out.println("--------");

		return lClassPath;
	}


	/**
	 * Recursively build a set of URLs.
	 * 
	 * @param aLibDir the library path.
	 * @param aURLs the current list of URLs.
	 * @throws MalformedURLException if a malformed URL is encountered.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void buildURLs(File aLibDir, List<URL> aURLs) throws MalformedURLException, IOException {
		// listFiles returns null for a non-directory or on an I/O error, and then nothing is
		// added.
		File[] lFiles = aLibDir.listFiles();

		if (lFiles != null) {
			// Sort by name because listFiles gives no order. This keeps the class path stable
			// between runs.
			Arrays.sort(lFiles, new Comparator<File>() {
				@Override
				public int compare(File aFile1, File aFile2) {
					return (aFile1.getName().compareTo(aFile2.getName()));
				}
			});

			for (int i = 0; i < lFiles.length; ++i) {
				if (lFiles[i].isDirectory()) {
					// Subdirectories are recursed in place and only their jars are added, not the
					// directories themselves.
					buildURLs(lFiles[i], aURLs);
				} else if (lFiles[i].getName().endsWith(".jar")) {
					aURLs.add(lFiles[i].getCanonicalFile().toURI().toURL());
				}
			}
		}
	}


	/**
	 * Get the home directory from the current working directory.
	 */
	public static File getHome() {
		// The home is the absolute form of ".", so it may end in "/.".
		String lHome = new File(".").getAbsolutePath();
		System.setProperty(ArchLauncher.ELIXIR_HOME, lHome);
		System.out.println("Using home: " + lHome);
		return new File(lHome);
	}


	/**
	 * Canonicalize the path to the file.
	 */
	private static String canonicalizeFilePath(String aPath) {
		File lFile = new File(removeTrailingSeparator(aPath));
		try {
			return lFile.getCanonicalPath();
		} catch (IOException lEx) {
			System.out.println("Unable to canonicalize the file path: '" + aPath + "'.");
			lEx.printStackTrace();
		}
		// If canonicalizing fails, fall back to the absolute path.
		return lFile.getAbsolutePath();
	}

	/**
	 * Remove any trailing file separator.
	 */
	private static String removeTrailingSeparator(String aPath) {
		String lTrailingSeparator = System.getProperty("file.separator");
		// Only one character is cut, which matches a single-character separator. For example,
		// "/a/b/" becomes "/a/b".
		if (aPath.endsWith(lTrailingSeparator)) {
			return aPath.substring(0, aPath.length() - 1);
		}
		return aPath;
	}


	/**
	 * Copies a file from a source file to a target file.
	 * 
	 * @param aSource the source file.
	 * @param aTarget the target file.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void copy(File aSource, File aTarget) throws IOException {
		FileInputStream lInputStream = new FileInputStream(aSource);
		FileOutputStream lOutputStream = null;

		try {
			lOutputStream = new FileOutputStream(aTarget);
			copy(lInputStream, lOutputStream);
		} finally {
			lInputStream.close();
			if (lOutputStream != null) {
				lOutputStream.close();
			}
		}
	}


	/**
	 * Copies data from an input stream to an output stream.
	 * 
	 * @param aInputStream the input stream.
	 * @param aOutputStream the output stream.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void copy(InputStream aInputStream, OutputStream aOutputStream) throws IOException {
		// The streams are wrapped, not closed, so the caller keeps ownership.
		ReadableByteChannel lInputChannel = Channels.newChannel(aInputStream);
		WritableByteChannel lOutputChannel = Channels.newChannel(aOutputStream);
		channelCopy(lInputChannel, lOutputChannel);
	}


	/**
	 * Copies data from an input channel to an output channel.
	 * 
	 * @param aInputChannel the input channel.
	 * @param aOutputChannel the output channel.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void channelCopy(ReadableByteChannel aInputChannel, WritableByteChannel aOutputChannel) throws IOException {
		// Direct buffer of 16 * 1024 = 16384 bytes.
		ByteBuffer lBuffer = ByteBuffer.allocateDirect(16 * 1024);

		while (aInputChannel.read(lBuffer) != -1) {
			lBuffer.flip();
			aOutputChannel.write(lBuffer);
			// A write may consume only part of the buffer. compact moves the unwritten bytes to
			// the front so they go out with the next chunk.
			lBuffer.compact();
		}
		// After end of input the buffer can still hold bytes. Loop until they are all written.
		lBuffer.flip();
		while (lBuffer.hasRemaining()) {
			aOutputChannel.write(lBuffer);
		}
	}
}
