/*
 * Static helpers for file paths, names and extensions, and for moving bytes and lines between
 * streams and files. getFile first replaces a leading '.' with the elixir.home system property,
 * then switches every slash to the platform separator. The copy and load methods all send bytes
 * through copyStream with an 8192-byte buffer. Each file stream they open themselves is closed in
 * a finally block, while streams the caller passes in are left open.
 */
package com.alvator.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import nucleus.Elixir;
import nucleus.MimeInfo;
import nucleus.MimeType;

public class FileUtil
{
	/**
	 * Any leading '.' is replaced, including the first dot of "..". Example: with elixir.home set
	 * to /opt/app, "./conf/a.xml" becomes "/opt/app/conf/a.xml". On a '\\' platform every '/' then
	 * becomes '\\'.
	 */
	public static File getFile(String path)
	{
		path = fixPath(path);
		return new File(fixSlashes(path));
	}

	/**
	 * Example on Windows: the directory C:\tmp\d gives "file:/C:/tmp/d/", because slashify turns
	 * separators into '/', adds a leading '/', and adds a trailing '/' for directories.
	 */
	public static String asURL(File file)
	{
		return "file:" + slashify(file.getAbsolutePath(), file.isDirectory());
	}

	/**
	 * An extension is added only when suggest contains no '.' anywhere, and a dot in a directory
	 * part counts. The extension comes from MimeInfo for the parsed content type, joined with a
	 * single '.'.
	 */
	public static String getFilename(String suggest, String contentType)
	{
		String result = suggest;
		if (suggest.indexOf('.') < 0) {
			MimeType mt = new MimeType(contentType);
			result = suggest + "." + Elixir.get(MimeInfo.class).extension(mt);
		}
		return result;
	}

	/**
	 * The part after the last '.' is removed only if that dot is not the first character and comes
	 * after every '/' and '\\'. So "a/b.txt" gives "a/b", while ".profile" and "dir.v2/file" come
	 * back unchanged.
	 */
	public static String getNameWithoutExtension(String name)
	{
		int i1 = name.lastIndexOf('/');
		int i2 = name.lastIndexOf('\\');
		int i3 = name.lastIndexOf('.');
		if ((i3 > 0) && (i3 > i1) && (i3 > i2)) {
			return name.substring(0, i3);
		}
		return name;
	}

	/**
	 * The extension is removed as a literal suffix and no dot is added, so "a.txt" with "txt"
	 * gives "a.". An empty extension returns name unchanged.
	 */
	public static String getNameWithoutExtension(String name, String extension)
	{
		if (name.endsWith(extension)) {
			return name.substring(0, name.length() - extension.length());
		}
		return name;
	}

	/**
	 * Only the path is built; nothing is created on disk.
	 */
	public static File getTempFile(String name)
	{
		File tempDir = new File(System.getProperty("java.io.tmpdir"));
		return new File(tempDir, name);
	}

	/**
	 * Lines are numbered from 1 and handed over in order without their terminators. They are
	 * decoded with the platform default charset through FileReader.
	 */
	public static void visit(String name, LineVisitor visitor)
	throws IOException
	{
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(name));

			int number = 1;
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				visitor.acceptLine(number++, line);
			}
		}
		finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Returns the byte count from copyStream. FileOutputStream creates the target file or
	 * truncates an existing one.
	 */
	public static long copy(String from, String to)
	throws IOException
	{
		FileInputStream istream = null;
		FileOutputStream ostream = null;
		try {
			istream = new FileInputStream(from);
			ostream = new FileOutputStream(to);
			return copyStream(istream, ostream);
		}
		finally {
			if (istream != null) {
				istream.close();
			}
			if (ostream != null) {
				ostream.close();
			}
		}
	}

	/**
	 * The caller keeps ownership of in, which is neither closed nor reset; only the file stream
	 * opened here is closed.
	 */
	public static long copy(InputStream in, String to)
	throws IOException
	{
		FileOutputStream ostream = null;
		try {
			ostream = new FileOutputStream(to);
			return copyStream(in, ostream);
		}
		finally {
			if (ostream != null) {
				ostream.close();
			}
		}
	}

	/**
	 * Uses the last dot anywhere in the string, unlike getNameWithoutExtension. So "a.b/c" yields
	 * "b/c", a trailing dot yields "", and no dot yields "".
	 */
	public static String getExtension(String filename)
	{
		int extpos = filename.lastIndexOf('.');
		if (extpos >= 0) {
			return filename.substring(extpos + 1);
		}
		return "";
	}

	/**
	 * ext works with or without its leading dot: "a.txt" with "xml" or ".xml" gives "a.xml", and
	 * with "" gives "a".
	 */
	public static String setExtension(String filename, String ext)
	{
		filename = FileUtil.getNameWithoutExtension(filename);
		if (ext.startsWith(".")) {
			return filename + ext;
		}
		else if (ext.length() > 0) {
			return filename + "." + ext;
		}
		return filename;
	}

	/**
	 * Loops until read returns -1 (or 0) and returns the total number of bytes written. Neither
	 * stream is flushed or closed here.
	 */
	public static long copyStream(InputStream in, OutputStream out)
	throws IOException
	{
		long totalSize = 0;

		byte[] buff = new byte[BUFFSZ];
		while (true) {
			int bytesRead = in.read(buff);
			if (bytesRead <= 0) {
				return totalSize;
			}
			out.write(buff, 0, bytesRead);
			totalSize += bytesRead;
		}
	}

	/**
	 * Each line is rewritten with println, so every line ends with the platform line separator,
	 * including a last line that had none. The flush is needed because the writer buffers; neither
	 * stream is closed.
	 */
	public static void copyStream(
		Reader in, Writer out, boolean trim)
	throws IOException
	{
		BufferedReader reader = new BufferedReader(in);
		PrintWriter writer = new PrintWriter(new BufferedWriter(out));

		while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			if (trim) {
				line = line.trim();
			}
			writer.println(line);
		}
		writer.flush();
	}

	/**
	 * Decodes with the default charset and ends every line with the platform separator. An empty
	 * file gives "", and any other file gives text that ends with a separator.
	 */
	public static String load(File file)
	throws IOException
	{
		StringWriter swriter = new StringWriter();
		PrintWriter writer = new PrintWriter(swriter);

		InputStream istream = null;
		try {
			istream = new FileInputStream(file);
			BufferedReader reader =
				new BufferedReader(
					new InputStreamReader(istream));

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				writer.println(line);
			}
		}
		finally {
			if (istream != null) {
				istream.close();
			}
		}
		return swriter.toString();
	}

	/**
	 * The whole file is read into memory, and the ByteArrayOutputStream grows as needed.
	 */
	public static byte[] loadBytes(File file)
	throws IOException
	{
		FileInputStream istream = null;

		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		try {
			istream = new FileInputStream(file);
			copyStream(istream, ostream);
		}
		finally {
			if (istream != null) {
				istream.close();
			}
		}
		return ostream.toByteArray();
	}

	public static byte[] loadBytes(InputStream in)
	throws IOException
	{
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		copyStream(in, ostream);
		return ostream.toByteArray();
	}

	/**
	 * Ignores null and discards any IOException from close, so the call can sit in a finally block
	 * without throwing.
	 */
	public static void close(Closeable closeable)
	{
		if (closeable != null) {
			try {
				closeable.close();
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Works depth first because File.delete fails on a non-empty directory. It returns false at
	 * the first child that cannot be deleted, and anything already removed stays removed. A plain
	 * file is simply deleted.
	 */
	public static boolean deleteDir(File dir)
	{
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * null passes through. Only the slash that is not the current separator is rewritten.
	 */
	private static String fixSlashes(String path)
	{
		if (path == null) {
			return null;
		}
		if (File.separatorChar == '\\') {
			return path.replace('/', '\\');
		}
		else if (File.separatorChar == '/') {
			return path.replace('\\', '/');
		}
		return path;
	}

	/**
	 * If elixir.home is unset, or the path does not start with '.', the path is returned as given.
	 */
	private static String fixPath(String path)
	{
		if (path != null) {
			if (path.startsWith(".")) {
				String root = System.getProperty("elixir.home");
				if (root != null) {
					return root + path.substring(1);
				}
			}
		}
		return path;
	}

	/**
	 * Yields a path that starts with '/', and also ends with '/' when isDirectory is true.
	 */
	private static String slashify(String path, boolean isDirectory)
	{
		String p = path;
		if (File.separatorChar != '/') {
			p = p.replace(File.separatorChar, '/');
		}
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		if (!p.endsWith("/") && isDirectory) {
			p = p + "/";
		}
		return p;
	}

	private static final int BUFFSZ = 8192;
}
