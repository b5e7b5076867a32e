/*
 * Reads a data source definition from a repository file and turns it into a live IDataSource. load
 * parses the XML and unwraps a version-1 "encrypted-datasource" envelope if present. It then
 * builds the data source through the registered DataSourceManager, names it after the file, links
 * it to that file, and clones it unless it is a RawDataSource. setName and setFileObject are
 * public helpers that load also uses; setName calls a public setName(String) found by reflection
 * on the runtime class.
 */
package com.alvator.repertoire;

import nucleus.util.ByteUtil;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ICachedFile;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.RawDataSource;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.GZIPInputStream;

import nucleus.Elixir;

@SuppressWarnings("Duplicates")
public class DSUtil {

  static IDataSource load(FileObject fo) throws IOException {
    DataSourceManager mgr = Elixir.get(DataSourceManager.class);

    m_Log.debug("Reading DataSource from file: " + fo.getName());
    SAXBuilder sb = new SAXBuilder();
    // Turning off external entities and external DTD loading stops the parser from fetching
    // outside resources named in the file; decryptIfNecessary reuses this builder, so the envelope
    // contents get the same settings.
    sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
    sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    try {
      Document doc;
      InputStream in = fo.getInputStream();
      // The stream is closed in finally so it is released even when parsing throws.
      try {
        doc = sb.build(in);
      } finally {
        FileUtil.close(in);
      }
      assert (doc != null);

      // If file is encrypted, decrypt first
      doc = decryptIfNecessary(sb, doc);
      // A null result is treated as a load failure and turned into an IOException just below.
      IDataSource ds = DataSourceDefinition.load(mgr, doc.getRootElement());

      if (ds == null) {
        m_Log.error("Can't load " + fo.getName());
        throw new IOException("Unable to load " + fo.getName());
      }

      postprocessLoad(fo, ds);

      // Every data source except a RawDataSource is replaced by a clone made through the same
      // manager, after its name and file have been set.
      if (needsClone(ds)) {
        ds = DataSourceDefinition.clone(mgr, ds);
      }

      return ds;
    }
    catch (Exception e) {
      m_Log.error("Can't load " + fo.getName() + " : " + e, e);
      throw new IOException("Unable to load " + fo.getName() + " : " + e);
    }
  }

  private static Document decryptIfNecessary(SAXBuilder builder, Document doc) throws IOException,
      JDOMException {
    Element root = doc.getRootElement();
    // Only a root with both this name and the datasource namespace counts as an envelope; any
    // other document is returned unchanged.
    if (root.getName().equals("encrypted-datasource") && root.getNamespace().equals(Data2Constants.NS_DATASOURCE)) {
      m_Log.info("loading encrypted datasource");
      String version = root.getAttributeValue("version");
      // The version attribute must be exactly "1"; a missing attribute gives null and fails as
      // well.
      if (!"1".equals(version)) {
        throw new IOException("Incorrect encryption version: " + version);
      }

      // The element text is Base64-decoded, gunzipped and parsed again, and the parsed inner
      // document replaces the envelope.
      String content = root.getText();
      ByteArrayInputStream bais = new ByteArrayInputStream(ByteUtil.decodeBase64(content));
      GZIPInputStream gis = new GZIPInputStream(bais);
      // now get the real xml
      Document xml = builder.build(gis);
      gis.close();

      return xml;
    }

    return doc;
  }

  private static void postprocessLoad(FileObject fo, IDataSource ds) {
    String name = fo.getName();
    // Only a trailing ".ds" is stripped: "sales.ds" becomes "sales", while "sales.xml" keeps its
    // full name.
    if (name.endsWith(".ds")) {
      name = name.substring(0, name.length() - 3);
    }

    setName(ds, name);
    setFileObject(ds, fo);
  }

  /**
   * True for every implementation except RawDataSource.
   */
  private static boolean needsClone(IDataSource ds) {
    if (ds instanceof RawDataSource) {
      return false;
    }
    else {
      return true;
    }
  }

  public static void setName(IDataSource ds, String name) {
    // The reflective call is skipped when the name already matches. If the lookup or the
    // invocation fails, the error is only logged and the data source keeps its old name.
    if (ds.getName().equals(name)) {
      return;
    }
    Class c = ds.getClass();
    try {
      Method m = c.getMethod("setName", String.class);
      m.invoke(ds, name);
    }
    catch (Exception e) {
      m_Log.error("Unable to set name of " + ds, e);
    }
  }

  public static void setFileObject(IDataSource ds, FileObject fo) {
    // Only data sources that supply an ICachedFile adapter are linked to their file; for the rest
    // this does nothing.
    ICachedFile cached = ds.getAdapter(ICachedFile.class);
    if (cached != null) {
      cached.setFileObject(RepositoryConverter.toFO(fo));
    }
  }

  private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DSUtil.class);
}
