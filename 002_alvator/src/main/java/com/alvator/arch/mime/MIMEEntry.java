package com.alvator.arch.mime;

import com.alvator.util.SoftException;

import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Class MIMEEntry.
 */
public class MIMEEntry implements Comparable<MIMEEntry>, Cloneable {

  /**
   * Constructor for MIMEEntry.
   *
   * @param mimeType the mime type
   */
  public MIMEEntry(String mimeType) {
    // Checked only when assertions are enabled.
    assert mimeType != null;

    m_MIMEType = mimeType;
  }

  /**
   * Constructor for MIMEEntry.
   *
   * @param entry the entry
   */
  public MIMEEntry(MIMEEntry entry) {
    // The properties and extensions are copied into the new entry's own containers, so editing the
    // copy does not change the source.
    m_MIMEType = entry.m_MIMEType;
    m_LaunchCommand = entry.m_LaunchCommand;
    m_Properties.putAll(entry.m_Properties);
    m_Extensions.addAll(entry.m_Extensions);
  }

  /**
   * Gets the mime type.
   *
   * @return the mime type
   */
  public String getMIMEType() {
    return m_MIMEType;
  }

  /**
   * Gets the launch command.
   *
   * @return the launch command
   */
  public String getLaunchCommand() {
    return m_LaunchCommand;
  }

  /**
   * Gets the properties.
   *
   * @return the properties
   */
  public Properties getProperties() {
    // Returns the live Properties object, so changes made through it change this entry.
    return m_Properties;
  }

  /**
   * Gets the property.
   *
   * @param name the name
   * @return the property
   */
  public String getProperty(String name) {
    return m_Properties.getProperty(name);
  }

  /**
   * Sets the mime type.
   *
   * @param mimeType the new mime type
   */
  public void setMIMEType(String mimeType) {
    // A manager keys entries by type when they are added, so changing the type of an entry already
    // held there does not re-key it.
    m_MIMEType = mimeType;
  }

  /**
   * Adds the property.
   *
   * @param name the name
   * @param value the value
   */
  public void addProperty(String name, String value) {
    m_Properties.put(name, value);
  }

  /**
   * Removes the property.
   *
   * @param name the name
   */
  public void removeProperty(String name) {
    m_Properties.remove(name);
  }

  /**
   * Adds the extension.
   *
   * @param ext the ext
   */
  public void addExtension(String ext) {
    m_Extensions.add(ext);
  }

  /**
   * Removes the extension.
   *
   * @param ext the ext
   */
  public void removeExtension(String ext) {
    m_Extensions.remove(ext);
  }

  /**
   * Gets the extensions.
   *
   * @return the extensions
   */
  public String[] getExtensions() {
    // Returns a new array in sorted order, with no duplicates, because the backing set is a
    // TreeSet.
    String[] extensions = new String[m_Extensions.size()];
    m_Extensions.toArray(extensions);
    return extensions;
  }

  /**
   * Removes the all extensions.
   */
  public void removeAllExtensions() {
    m_Extensions.clear();
  }

  /**
   * Compare to.
   *
   * @param other the other
   * @return the int
   */
  @Override
  public int compareTo(MIMEEntry other) {
    // Orders by MIME type only, so entries with the same type compare as 0 even when equals is
    // false.
    return m_MIMEType.compareTo(other.m_MIMEType);
  }

  /**
   * Clone.
   *
   * @return the object
   */
  @Override
  public Object clone() {
    try {
      MIMEEntry copy = (MIMEEntry) super.clone();
      copy.m_Properties = (Properties) m_Properties.clone();
      copy.m_Extensions = new TreeSet<String>(m_Extensions);
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new SoftException(e);
    }
  }

  /**
   * Equals.
   *
   * @param other the other
   * @return true, if successful
   */
  @Override
  public boolean equals(Object other) {

    // The launch command takes no part in equality.
    if (other instanceof MIMEEntry) {
      MIMEEntry otherEntry = (MIMEEntry) other;

      if (!otherEntry.m_MIMEType.equals(m_MIMEType)) {
        return false;
      }

      if (!otherEntry.m_Properties.equals(m_Properties)) {
        return false;
      }

      if (!otherEntry.m_Extensions.equals(m_Extensions)) {
        return false;
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Hash code.
   *
   * @return the int
   */
  @Override
  public int hashCode() {
    // Uses the type only, which keeps it consistent with equals.
    return m_MIMEType.hashCode();
  }

  /** The m_ mime type. */
  private String m_MIMEType;

  /** The m_ launch command. */
  private String m_LaunchCommand = "";

  /** The m_ properties. */
  private Properties m_Properties = new Properties();

  /** The m_ extensions. */
  private Set<String> m_Extensions = new TreeSet<String>();
}
