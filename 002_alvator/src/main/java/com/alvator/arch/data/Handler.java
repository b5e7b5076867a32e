/*
 * URL stream handler whose JDK-style package path, com.alvator.arch plus the data package, lets
 * init() register it for URLs with the "data" scheme. It opens each connection by delegating to a
 * static callback that the application sets.
 */
package com.alvator.arch.data;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Properties;

public class Handler extends URLStreamHandler {	
	private static final String MAGIC_NAME = "java.protocol.handler.pkgs";
	private static final String	PACKAGE = "com.alvator.arch";
		
	public interface Callback {
		URLConnection openConnection(URL url) throws IOException;
	}
	
	public static void init() {
		Properties props = System.getProperties();
		String packages = (String) props.get(MAGIC_NAME);
		if (packages != null) {
			// Appends with the '|' separator the JDK expects. indexOf is a substring test, so a
			// listed package that merely contains this prefix also counts as present.
			if (packages.indexOf(PACKAGE) < 0)
				packages += '|' + PACKAGE;
		} else
			packages = PACKAGE;
		props.put(MAGIC_NAME, packages);
		System.setProperties(props);
	}	
	
	protected URLConnection openConnection(URL url) throws IOException {
		// The callback is static and shared by every handler instance; until setCallback() runs,
		// every open fails with IOException.
		if (m_DataHandler != null)
			return m_DataHandler.openConnection(url);
		throw new IOException("No data handler registered");		
	}

	public static void setCallback(Callback dataHandler) {
		m_DataHandler = dataHandler;
	}
			
	private static Callback m_DataHandler;
}
