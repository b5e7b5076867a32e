/*
 * Abstract handle on a readable and writable location with parent and relative-path navigation.
 * Both factories create FileLocator instances, so the parent passed to the second must be a
 * FileLocator.
 */
package com.alvator.erd.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Locator {
  
  public static Locator newLocator(String path) {
    return new FileLocator(path);
  }
  
  public static Locator newLocator(Locator parent, String path) {
    return new FileLocator((FileLocator) parent, path);
  }
  
  public abstract Locator getParent();
  public abstract Locator relativeTo(Locator base);
  public abstract InputStream getInputStream() throws IOException;
  public abstract OutputStream getOutputStream() throws IOException;
}
