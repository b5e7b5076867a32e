/*
 * Locates a file on the local file system as a Locator, giving parent lookup, paths relative to a
 * base, ordering and file streams. Child locators resolve relative paths against the parent's
 * file.
 */
package com.alvator.erd.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileLocator extends Locator {
  
  public FileLocator(String path) {
    m_File = new File(path);
  }
  
  public FileLocator(File file) {
    m_File = file;
  }
  
  public FileLocator(FileLocator parent, String path) {
    File p = new File(path);
    // An absolute path ignores the parent.
    if (p.isAbsolute()) {
      m_File = p;
    }
    else {
      m_File = new File(parent.m_File, path);
    }
  }
  
  public int compareTo(Object o) {
    if (o instanceof FileLocator) {
      return m_File.compareTo(((FileLocator) o).m_File);
    }
    else {
      // Other objects compare by their string form against this absolute path.
      return toString().compareTo(String.valueOf(o));
    }
  }
  
  public Locator getParent() {
    return new FileLocator(m_File.getParentFile());
  }
  
  public Locator relativeTo(Locator base) {
    // The base must be a FileLocator. Example: base /a/b and this /a/b/c/d.txt give the relative
    // locator c/d.txt; /a/bc is not treated as inside /a/b because the next character is not a
    // separator; a path outside the base returns this unchanged, and an equal path gives an empty
    // relative path.
    String basePath = ((FileLocator) base).m_File.getAbsolutePath();
    String thisPath = m_File.getAbsolutePath();
    if (thisPath.startsWith(basePath) && (thisPath.length() == basePath.length()
        || basePath.endsWith(File.separator) || thisPath.startsWith(File.separator, basePath.length()))) {
      String residual = thisPath.substring(basePath.length());
      if (residual.startsWith(File.separator)) {
        residual = residual.substring(1);
      }
      return new FileLocator(residual);
    }
    return this;
  }
  
  public String toString() {
    return m_File.getAbsolutePath();
  }
  
  public InputStream getInputStream() throws IOException {
    return new FileInputStream(m_File);
  }
  
  public OutputStream getOutputStream() throws IOException {
    return new FileOutputStream(m_File);
  }
  
  /*** ATTRIBUTES ********** ATTRIBUTES ********** ATTRIBUTES *********/
  
  private final File m_File;
}
