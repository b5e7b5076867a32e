/*
 * Keeps MIME types and their file extensions in two sorted maps, one keyed by MIME type and one by
 * extension, both pointing at the same MIMEEntry objects. The constructor fills them from
 * mimetypes.xml. That file is read from the config directory when present, otherwise from a
 * locale-specific or default classpath resource. setEntries replaces the whole table and writes it
 * back. addEntry and removeEntry change only memory until save is called.
 */
package com.alvator.arch.mime;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import com.alvator.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * The Class DefaultMIMEManager.
 */
public class DefaultMIMEManager implements IMIMEManager {

  /**
   * Constructor for DefaultMIMEManager.
   */
  public DefaultMIMEManager() {
    try {
      load();
    } catch (IOException e) {
      // A failed load is logged rather than thrown, leaving empty maps so every lookup returns
      // null.
      ElxLoggerJ.getLogger(DefaultMIMEManager.class)
          .error("Unable to load mimetypes.xml: " + e, e);
    }
  }

  /**
   * Gets the entries.
   *
   * @return the entries
   */
  @Override
  public List<MIMEEntry> getEntries() {
    // Callers get a copy ordered by MIME type, since m_Entries is a TreeMap.
    List<MIMEEntry> list = new ArrayList<MIMEEntry>();
    list.addAll(m_Entries.values());
    return list;
  }

  /**
   * Sets the entries.
   *
   * @param entries the new entries
   */
  @Override
  public void setEntries(List<MIMEEntry> entries) {

    try {
      // Both maps are rebuilt from the list before writing. A failed write surfaces as an
      // unchecked exception after the maps have already been replaced.
      m_Entries.clear();
      m_Extensions.clear();
      for (MIMEEntry entry : entries) {
        addEntry(entry);
      }

      save();
    } catch (IOException e) {
      throw new RuntimeException("Error saving mimetypes.xml: " + e, e);
    }
  }

  /**
   * Gets the entry for filename.
   *
   * @param filename the filename
   * @return the entry for filename
   */
  @Override
  public MIMEEntry getEntryForFilename(String filename) {
    // The extension is the text after the last dot, lowercased with the English locale. Report.PDF
    // gives pdf, archive.tar.gz gives gz, and a name with no dot, such as pdf, is used whole.
    int index = filename.lastIndexOf('.');
    String ext = (index >= 0) ? filename.substring(index + 1) : filename;
    return m_Extensions.get(ext.toLowerCase(Locale.ENGLISH));
  }

  /**
   * Gets the entry for mime type.
   *
   * @param mimeType the mime type
   * @return the entry for mime type
   */
  @Override
  public MIMEEntry getEntryForMIMEType(String mimeType) {
    return m_Entries.get(mimeType);
  }

  /**
   * Adds the entry.
   *
   * @param entry the entry
   */
  @Override
  public void addEntry(MIMEEntry entry) {
    // An entry with the same MIME type replaces the old one, and for a shared extension the entry
    // added last wins. Extensions are stored as the entry holds them, while load lowercases them
    // first.
    m_Entries.put(entry.getMIMEType(), entry);
    for (String ext : entry.getExtensions()) {
      m_Extensions.put(ext, entry);
    }
  }

  /**
   * Removes the entry.
   *
   * @param mimeType the mime type
   */
  @Override
  public void removeEntry(String mimeType) {
    Object entry = m_Entries.remove(mimeType);
    if (entry != null) {
      Iterator<Entry<String, MIMEEntry>> iter = m_Extensions.entrySet()
          .iterator();
      while (iter.hasNext()) {
        // Matching is by identity, so every extension key pointing at the removed object is
        // dropped.
        if (entry == iter.next().getValue()) {
          iter.remove();
        }
      }
    }
  }

  /**
   * Save.
   *
   * @throws IOException Signals that an I/O exception has occurred.
   */
  @Override
  public void save() throws IOException {
    // Writes one mime-type element per entry, holding a name attribute, one extension element per
    // extension and one property element per property. This is the layout load reads back.
    Element root = new Element("mime-types");

    for (MIMEEntry entry : m_Entries.values()) {
      Element e1 = new Element("mime-type");
      setAttribute(e1, "name", entry.getMIMEType());

      for (String ext : entry.getExtensions()) {
        Element e2 = new Element("extension");
        e2.setText(ext);
        e1.addContent(e2);
      }

      for (Entry<Object, Object> prop : entry.getProperties().entrySet()) {
        Element e3 = new Element("property");
        setAttribute(e3, "name", (String) prop.getKey());
        // xml:space="preserve" keeps surrounding whitespace in property values. load reads them
        // with getText, which does not normalise.
        e3.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);
        e3.setText((String) prop.getValue());
        e1.addContent(e3);
      }

      root.addContent(e1);
    }

    // Output always goes to the config directory, so getConfigStream finds this file before any
    // bundled resource.
    File dir = ElixirJ.getConfigDir();
    File file = new File(dir, FILENAME + EXT);

    Document doc = new Document(root);
    XMLOutputter xmlOutputter = new XMLOutputter(
        Format.getPrettyFormat());

    FileOutputStream out = new FileOutputStream(file);
    try {
      xmlOutputter.output(doc, out);
    } finally {
      out.close();
    }
  }

  /**
   * Load.
   *
   * @throws IOException Signals that an I/O exception has occurred.
   */
  @Override
  public void load() throws IOException {
    // Parsing fills fresh maps that replace the fields only at the end, so a parse failure leaves
    // the previous entries in place.
    Map<String, MIMEEntry> map = new TreeMap<String, MIMEEntry>();
    Map<String, MIMEEntry> extensions = new TreeMap<String, MIMEEntry>();
    InputStream in = getConfigStream();

    SAXBuilder builder = new SAXBuilder();
    // no external entities in the configuration file
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    try {
      Document doc = builder.build(in);
      Element root = doc.getRootElement();

      @SuppressWarnings("unchecked")
      List<Element> entries = root.getChildren("mime-type");

      for (Element e1 : entries) {
        String name = e1.getAttributeValue("name");
        MIMEEntry entry = new MIMEEntry(name);

        @SuppressWarnings("unchecked")
        List<Element> exts = e1.getChildren("extension");
        for (Element e2 : exts) {
          // Extension text is trimmed and collapsed, blanks are skipped, and the rest is
          // lowercased, so " JPG " maps as jpg.
          String ext = e2.getTextNormalize();
          if (StringUtil.notEmpty(ext)) {
            ext = ext.toLowerCase(Locale.ENGLISH);
            extensions.put(ext, entry);
            entry.addExtension(ext);
          }
        }

        @SuppressWarnings("unchecked")
        List<Element> properties = e1.getChildren("property");
        for (Element e3 : properties) {
          String pname = e3.getAttributeValue("name");
          String pval = e3.getText();
          if (pname != null && pval != null) {
            entry.addProperty(pname, pval);
          }
        }

        // A repeated MIME type replaces the earlier entry here, though extensions already mapped
        // keep pointing at the earlier one.
        map.put(name, entry);
      }
    } catch (JDOMException e) {
      throw new IOException("Invalid XML in mimetypes.xml: " + e);
    } finally {
      if (in != null) {
        in.close();
      }
    }

    m_Entries = map;
    m_Extensions = extensions;
  }

  /**
   * Sets the attribute.
   *
   * @param element the element
   * @param name the name
   * @param value the value
   */
  private void setAttribute(Element element, String name, String value) {
    // Null names or values leave the attribute out instead of failing.
    if (name == null || value == null) {
      return;
    }

    element.setAttribute(name, value);
  }

  /**
   * Gets the config stream.
   *
   * @return the config stream
   */
  private InputStream getConfigStream() {

    // Search for custom file first
    InputStream in;
    File configDir = ElixirJ.getConfigDir();
    File mimeFile = new File(configDir, FILENAME + EXT);
    if (mimeFile.exists()) {
      try {
        in = new FileInputStream(mimeFile);
        return in;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return null;
      }
    } else {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      Locale locale = Locale.getDefault();
      String country = locale.getCountry();
      String variant = locale.getVariant();

      // Resources are tried from most to least specific. With country GB and no variant,
      // config/mimetypes_GB.xml is tried, then config/mimetypes.xml. If none exists, null is
      // returned.
      if (StringUtil.notEmpty(variant)) {
        in = loader.getResourceAsStream("config/" + FILENAME + "_"
            + country + "_" + variant + EXT);
        if (in != null) {
          return in;
        }
      }
      if (StringUtil.notEmpty(country)) {
        in = loader.getResourceAsStream(
            "config/" + FILENAME + "_" + country + EXT);
        if (in != null) {
          return in;
        }
      }

      in = loader.getResourceAsStream("config/" + FILENAME + EXT);

      return in;
    }
  }

  /** The Constant FILENAME. */
  public static final String FILENAME = "mimetypes";

  /** The Constant EXT. */
  public static final String EXT = ".xml";

  /** The m_ entries. */
  private Map<String, MIMEEntry> m_Entries = new TreeMap<String, MIMEEntry>();

  /** The m_ extensions. */
  private Map<String, MIMEEntry> m_Extensions = new TreeMap<String, MIMEEntry>();
}
