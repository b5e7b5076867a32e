/*
 * Makes URLs of the "resource" scheme readable from the classpath. init() adds this package's
 * parent package to the java.protocol.handler.pkgs system property, and the JVM then finds this
 * class by its <package>.<protocol>.Handler name. Each URL then gets a ResourceConnection, which
 * opens the URL's path through the current thread's context class loader.
 */
package com.alvator.arch.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownServiceException;
import java.util.Properties;

public class Handler extends URLStreamHandler {
    private static final String MAGIC_NAME = "java.protocol.handler.pkgs";
    private static final String PACKAGE    = "com.alvator.arch";

    /**
     * This method must be called before calling new URL(resource:...)
     * Failing to do so will throw MalformedURLException: unknown protocol: resource
     */
    public static void init() {
        Properties prop = System.getProperties();
        String packages = (String)prop.get(MAGIC_NAME);
        if (packages != null) {
            // Any existing value that contains the package text counts as already registered, so
            // repeated calls add nothing; "a|b" becomes "a|b|com.alvator.arch".
            if (packages.indexOf(PACKAGE) < 0) {
                packages = packages + "|" + PACKAGE;
            }
        } else {
            packages = PACKAGE;
        }
        // The property object is written back and reinstalled, so URLs created after this call can
        // resolve the scheme.
        prop.put(MAGIC_NAME, packages);
        System.setProperties(prop);
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return new ResourceConnection(url);
    }

    //--------------------------------------------------------------------------
    // Inner classes
    //--------------------------------------------------------------------------
    private static class ResourceConnection extends URLConnection {
        protected ResourceConnection(URL url) {
            super(url);
        }

        /**
         * Nothing needs setting up here because getInputStream looks the resource up again on
         * every call.
         */
        @Override
        public void connect() throws IOException {
            // No-op
        }

        @Override
        public InputStream getInputStream() throws IOException {
            String path = getURL().getPath();
            // Class loader resource names take no leading slash, so "/img/a.png" is turned into
            // "img/a.png".
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            InputStream is = loader.getResourceAsStream(path);
            // getResourceAsStream signals a missing resource by returning null, and that null is
            // turned into an IOException that names the URL.
            if (is == null) {
                throw new IOException(getURL() + " not found");
            }
            return is;
        }

        /**
         * Resources are read-only through this connection, so any request for output fails.
         */
        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new UnknownServiceException("URL-based Output not supported");
        }
    }
}
