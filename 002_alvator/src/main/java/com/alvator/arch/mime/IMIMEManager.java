package com.alvator.arch.mime;

import java.io.IOException;
import java.util.List;

/**
 * The Interface IMIMEManager.
 */
public interface IMIMEManager {

  /**
   * Gets the entries.
   *
   * @return the entries
   */
  List<MIMEEntry> getEntries();

  /**
   * Gets the entry for filename.
   *
   * @param filename the filename
   * @return the entry for filename
   */
  MIMEEntry getEntryForFilename(String filename);

  /**
   * Gets the entry for mime type.
   *
   * @param mimeType the mime type
   * @return the entry for mime type
   */
  MIMEEntry getEntryForMIMEType(String mimeType);

  /**
   * Adds the entry.
   *
   * @param entry the entry
   */
  void addEntry(MIMEEntry entry);

  /**
   * Removes the entry.
   *
   * @param mimeType the mime type
   */
  void removeEntry(String mimeType);

  /**
   * Sets the entries.
   *
   * @param entries the new entries
   */
  void setEntries(List<MIMEEntry> entries);

  /**
   * Save.
   *
   * @throws IOException Signals that an I/O exception has occurred.
   */
  void save() throws IOException;

  /**
   * Load.
   *
   * @throws IOException Signals that an I/O exception has occurred.
   */
  void load() throws IOException;
}
