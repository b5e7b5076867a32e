/*
 * Reads and writes data source definitions as XML files in the repository, and runs composite data
 * stores. Saving turns a data source into an XML element. That element is written either as
 * pretty-printed XML or gzip-compressed and base64-wrapped inside an "encrypted-datasource"
 * element. Every loader parses with the same hardened SAXBuilder and unwraps that element before
 * building the data source. File loads also check for recursion per thread, rename the source
 * after its file, mark it read-only when the file can't be written, and attach the file through
 * the ICachedFile adapter so it can be found later.
 */
package com.alvator.ensemble.ds;

import nucleus.util.ByteUtil;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ICachedFile;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import com.alvator.util.StringUtil;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.RawDataSource;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.CompositeScope;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.data2.datasource.composite.DataStoreRegistry;
import com.alvator.data2.output.IDataStore;
import com.alvator.ds.DSBuilder;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import com.alvator.js.JavaScriptEngine;
import com.alvator.repository.RMLFileObject;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.wizard.datasource.DataSourceWizard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import nucleus.Elixir;

public class DSUtil2 {
	
	/**
	 * The returned FileObject may differ from the argument when the file had to be renamed.
	 * Callers should keep the result, because the data source is linked to that object.
	 */
	public static FileObject save(FileObject fo, IDataSource ds)
		throws IOException
	{
		// Unwraps first so that the adapters, the name and the saved definition come from the
		// underlying source rather than the wrapper.
		ds = MutableDataSource.unwrap(ds);
		fo = renameFOIfNecessary(fo, ds);
		// The ISecurity adapter alone picks the format; without one the file is written in plain
		// form.
		ISecurity security = ds.getAdapter(ISecurity.class);
		if (security != null && security.isEncrypted()) {
			saveEncrypted(fo, ds);
		} else
			saveUnencrypted(fo, ds);
		setFileObject(ds, fo);
		return fo;
	}
	
	public static boolean isRemote() {
		// Delegates to whichever IDataAccess2 is registered with Elixir. The local DataAccess
		// answers false.
		return Elixir.get(IDataAccess2.class).isRemote();
	}
	
	private static void saveUnencrypted(FileObject fo, IDataSource ds)
		throws IOException
	{
		m_Log.info("save " + fo.getName());
		try {
			Element element = DataSourceDefinition.save(ds);
			// An empty path means an unencrypted definition keeps no security name.
			updateSecurityPath(element, "");
			XMLOutputter xout = new XMLOutputter(Format.getPrettyFormat());
			OutputStream out = fo.getOutputStream();
			try {
				xout.output(new Document(element), out);
			} finally {
				out.close();
			}
			IDirtyState dirtyState = ds.getAdapter(IDirtyState.class);
			// This is reached only after the stream closed without error, so a failed write leaves
			// the source dirty.
			dirtyState.setDirty(false);
		} catch (IOException ex) {
			m_Log.error("Can't save " + fo.getPath() + " : " + ex, ex);
			throw ex;
		}
	}
	
	/**
	 * For an encrypted definition, a blank security name is filled with the given path and an
	 * existing name is kept. For anything else the name is cleared. A definition without a
	 * security child is left untouched.
	 */
	public static void updateSecurityPath(Element element, String path) {
		Element security = element.getChild("security", DataSourceDefinition.NS_DATASOURCE);
		if (security != null) {
			assert path != null;
			if ("Yes".equals(security.getAttributeValue("encrypted"))) {
				if (StringUtil.isEmpty(security.getAttributeValue("name")))
					security.setAttribute("name", path);
			} else {
				security.setAttribute("name", "");
			}
		}
	}
	
	private static void saveEncrypted(FileObject fo, IDataSource ds)
		throws IOException
	{
		m_Log.info("save encrypted " + fo.getName());
		Element element = DataSourceDefinition.save(ds);
		
		String path = fo.getPathString();
		updateSecurityPath(element, path);

		// The definition is serialized compactly, gzip-compressed in memory and base64-encoded.
		// The file then holds one version-1 wrapper element, which decryptIfNecessary reverses on
		// load.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gout = new GZIPOutputStream(baos);
		XMLOutputter xout = new XMLOutputter();
		xout.output(new Document(element), gout);
		gout.close();
		
		Element encrypt = new Element("encrypted-datasource", Data2Constants.NS_DATASOURCE);
		encrypt.setAttribute("version", "1");
		encrypt.setText(ByteUtil.encodeBase64(baos.toByteArray()));
		
		try {
			OutputStream out = fo.getOutputStream();
			try {
				xout.output(new Document(encrypt), out);
			} finally {
				out.close();
			}
			IDirtyState dirtyState = ds.getAdapter(IDirtyState.class);
			dirtyState.setDirty(false);
		} catch (IOException ex) {
			m_Log.error("Can't save " + fo.getName() + " : " + ex, ex);
			throw ex;
		}
	}
	
	private static FileObject renameFOIfNecessary(FileObject fo, IDataSource ds)
		throws IOException
	{
		String foName = fo.getName();
		// The file's base name must match the data source name. For example, "old.ds" holding a
		// source named "sales" becomes "sales.ds".
		if (!FileUtil.getNameWithoutExtension(foName).equals(ds.getName())) {
			m_Log.info("renaming " + fo.getName() + " to " + ds.getName() + ".ds");
			return fo.rename(ds.getName() + ".ds");
		}
		return fo;
	}
	
	public static void save(OutputStream out, IDataSource ds)
		throws IOException
	{
		try {
			Element element = DataSourceDefinition.save(ds);
			XMLOutputter xout = new XMLOutputter(Format.getPrettyFormat());
			xout.output(new Document(element), out);
			// This overload closes the caller's stream after a successful write.
			out.close();
		} catch (IOException ex) {
			m_Log.error("Can't save: " + ex, ex);
			throw ex;
		}
	}

	/**
	 * Holds the paths each thread is loading right now. It lets a data source that refers to other
	 * files detect a cycle instead of recursing without end.
	 */
	private final static ThreadLocal<Set<String>> CURRENTLY_LOADING =
		new ThreadLocal<Set<String>>(); 
	
	public static IDataSource load(FileObject fo)
		throws IOException
	{
		String path = fo.getPathString();
		Set<String> paths = CURRENTLY_LOADING.get();
		if (paths == null) {
			paths = new HashSet<String>();
			CURRENTLY_LOADING.set(paths);
		} else if (paths.contains(path)) {
			// Only a path that is already being loaded on the same thread fails. For example, A
			// loads B and B loads A again. Loading the same file later, or on another thread, is
			// fine.
			throw new IOException("Recursive load error in: " + path);
		}
		paths.add(path);
		try {
			return doLoad(fo);
		} finally {
			// Removing the path in finally keeps the set correct even when doLoad throws.
			paths.remove(path);
		}
	}
	
	public static List<String> getDataStores(FileObject fo) throws IOException {
		List<String> list = new ArrayList<String>();
		// Builds the whole data source just to list its store names. A source that is not
		// composite gives an empty list.
		IDataSource ds = MutableDataSource.unwrap(load(fo));
		if (ds instanceof CompositeDataSource) {
			CompositeDataSource cds = (CompositeDataSource)ds;
			for (DataStore store : (Collection<DataStore>)(Collection)cds.getDataStores()) {
				list.add(store.getName());
			}
		}
		return list;
	}
	
	public static String getDatasourceType(FileObject fo) throws IOException {
		SAXBuilder builder = createBuilder();
		try {
			InputStream in = fo.getInputStream();
			Document doc = null;
			try {
				doc = builder.build(in);
			} finally {
				FileUtil.close(in);
			}
			assert doc != null;
			doc = decryptIfNecessary(builder, doc);
			Element element = doc.getRootElement();
			// The type is read from the root element after unwrapping, so both file formats answer
			// the same way.
			return element.getAttributeValue("type");
		} catch (Exception ex) {
			m_Log.error("Can't load " + fo.getPath() + " : " + ex, ex);
			throw new IOException("Unable to load " + fo.getPath() + " : " + ex);
		}
	}
	
	public static List<Parameter> getParameters(FileObject fo)
		throws IOException
	{
		return getParameters(fo, false);
	}
	
	public static List<Parameter> getParameters(FileObject fo, boolean updated)
		throws IOException
	{
		SAXBuilder builder = createBuilder();
		try {
			InputStream in = fo.getInputStream();
			Document doc = null;
			try {
				doc = builder.build(in);
			} finally {
				FileUtil.close(in);
			}
			assert doc != null;
			doc = decryptIfNecessary(builder, doc);
			Element element = doc.getRootElement();
			element = element.getChild("parameter-cache", Data2Constants.NS_DATASOURCE);
			// If the file has no parameter cache and can be written, the cache is rebuilt and the
			// read is retried once. The updated flag stops a second rebuild. If the rebuild or the
			// retry fails, the error is logged and the code falls through to an empty list.
			if (element == null && fo.canWrite() && !updated) {
				try {
					ParameterCacher.update(fo);
					return getParameters(fo, true);
				} catch (Exception ex) {
					m_Log.error("Unable to cache parameters for " + fo.getPath() + ": " + ex);
				}
			}
			List<Parameter> params = new ArrayList<Parameter>();
			if (element != null) {
				for (Object obj : element.getChildren("parameter", Data2Constants.NS_DATASOURCE)) {
					Element pElement = (Element)obj;
					Parameter param = buildParameter(pElement);
					params.add(param);
				}
			} else {
				m_Log.warn("Unable to cache parameters for " + fo.getPath());
			}
			return params;
		} catch (Exception ex) {
			m_Log.error("Can't load " + fo.getName() + " : " + ex, ex);
			throw new IOException("Unable to load " + fo.getName() + " : " + ex);
		}
	}

	private static Parameter buildParameter(Element element) {
		String name = element.getAttributeValue("name");
		String type = element.getAttributeValue("type");
		String value = element.getAttributeValue("default-value");
		List<?> dependencies = element.getChildren("dependency", Data2Constants.NS_DATASOURCE);
		String[] deps = new String[dependencies.size()];
		for (int i = 0; i < deps.length; i++) {
			// Each dependency child gives the name in its "on" attribute. A parameter without
			// dependencies gets a zero-length array.
			deps[i] = ((Element)dependencies.get(i)).getAttributeValue("on");
		}
		return new Parameter(name, type, value, deps);
	}
	
	private static IDataSource doLoad(FileObject fo)
		throws IOException
	{
		DataSourceManager mgr = Elixir.get(DataSourceManager.class);
		m_Log.debug("Reading DataSource from file: " + fo.getName());
		SAXBuilder builder = createBuilder();
		try {
			InputStream in = fo.getInputStream();
			Document doc = null;
			try {
				doc = builder.build(in);
			} finally {
				FileUtil.close(in);
			}
			assert doc != null;
			doc = decryptIfNecessary(builder, doc);
			// A null result from DataSourceDefinition is turned into an IOException. Like every
			// other failure here, it is rethrown as an IOException that carries only the message.
			IDataSource ds = DataSourceDefinition.load(mgr, doc.getRootElement());
			if (ds == null) {
				m_Log.error("Can't load " + fo.getName());
				throw new IOException("Unable to load " + fo.getName());
			}
			ds = postprocessLoad(fo, ds);
			// Every type except RawDataSource is replaced by a fresh copy built by
			// DataSourceDefinition.
			if (needsClone(ds))
				ds = DataSourceDefinition.clone(mgr, ds);
			return ds;
		} catch (Exception ex) {
			m_Log.error("Can't load " + fo.getName() + " : " + ex, ex);
			throw new IOException("Unable to load " + fo.getName() + " : " + ex);
		}
	}

	private static IDataSource postprocessLoad(FileObject fo, IDataSource ds) {
		String name = fo.getName();
		// The source is named after its file: "sales.ds" gives "sales". A file without the ".ds"
		// suffix keeps its full name.
		if (name.endsWith(".ds")) {
			name = name.substring(0, name.length() - 3);
		}
		ds = NameSetter.apply(ds, name);
		setFileObject(ds, fo);
		// A file that can't be written gives a data source rebuilt by its wizard builder with
		// read-only set. That rebuilt object is what gets returned.
		if (!fo.canWrite()) {
			DSBuilder builder = DataSourceWizard.getBuilderForDS(ds);
			builder.setReadOnly(true);
			ds = builder.build();
		}
		return ds;
	}
	
	private static boolean needsClone(IDataSource ds) {
		if (ds instanceof RawDataSource)
			return false;
		return true;
	}

	private static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// external entities and DTDs are never resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	private static Document decryptIfNecessary(SAXBuilder builder, Document doc)
		throws IOException, JDOMException
	{
		Element element = doc.getRootElement();
		// Only the wrapper element in the data source namespace counts. Any other root is returned
		// unchanged.
		if (element.getName().equals("encrypted-datasource") &&
			element.getNamespace().equals(Data2Constants.NS_DATASOURCE))
		{
			m_Log.info("loading encrypted datasource");
			final String version = element.getAttributeValue("version");
			// Only version "1" can be unwrapped; any other version, including a missing one, fails
			// with an IOException.
			if ("1".equals(version)) {
				String text = element.getText();
				ByteArrayInputStream bais = new ByteArrayInputStream(ByteUtil.decodeBase64(text));
				GZIPInputStream gin = new GZIPInputStream(bais);
				final Document d = builder.build(gin);
				gin.close();
				doc = d;
			} else
				throw new IOException("Incorrect encryption version: " + version);
		}
		return doc;
	}
	
	public static IDataSource load(InputStream in) throws IOException {
		DataSourceManager mgr = Elixir.get(DataSourceManager.class);
		SAXBuilder builder = createBuilder();
		try {
			Document doc = builder.build(in);
			doc = decryptIfNecessary(builder, doc);
			// Unlike a file load, this skips the recursion check, renaming, file linking,
			// read-only handling and cloning. It can return null.
			return DataSourceDefinition.load(mgr, doc.getRootElement());
		} catch (JDOMException ex) {
			m_Log.error("Can't load from input stream: " + ex, ex);
			throw new IOException("Unable to load from input stream: " + ex);
		}
	}
		
	public static void setFileObject(IDataSource ds, FileObject fo) {
		ICachedFile cachedFile = ds.getAdapter(ICachedFile.class);
		if (cachedFile != null)
			cachedFile.setFileObject(RepositoryConverter.toFO(fo));
	}
	
	/**
	 * Returns null when the source has no ICachedFile adapter or no file has been attached yet.
	 */
	public static FileObject getFileObject(IDataSource ds) {
		ICachedFile cachedFile = ds.getAdapter(ICachedFile.class);
		if (cachedFile != null) {
			RMLFileObject rfo = cachedFile.getFileObject();
			if (rfo != null)
				return RepositoryConverter.toFO(rfo);
			return null;
		}
		return null;
	}

	public static void close(FileObject fo) {
	}
	
	public static int generate(CompositeDataSource cds, PushContext ctx, DataStore store)
		throws DataException
	{
		DataListener2 listener = DataStoreRegistry.getDataListener(ctx, store);
		// A listener that is also an IDataStore receives the push context and the store name
		// before any data flows.
		if (listener instanceof IDataStore) {
			IDataStore ds = (IDataStore)listener;
			ds.setContext(ctx);
			ds.setName(store.getName());
		}
		if (listener != null) {
			// The counter wraps the listener, so the return value is the number of records pushed
			// through it.
			RecordCounter rc = new RecordCounter(listener);
			JavaScriptEngine engine = JavaScriptEngine.getInstance();
			// The composite's scope must be on the JavaScript engine while its init script and the
			// store's data source run. It is popped in finally so the engine's scope stack stays
			// balanced if the push throws.
			engine.pushScope(new CompositeScope(cds));
			try {
				cds.initScript(ctx);
				store.getDataSource().pushTo(ctx, rc);
			} finally {
				engine.popScope();
			}
			return rc.getCount();
		} else
			return -1;
	}
	
	public static Map<String, Object> buildMap(PushContext ctx, String typeName, DataStore store) {
		if ("Custom Java DataStore".equals(typeName)) {
			// For a custom Java store, the class name stands in as the type used to look up the
			// property prefix.
			typeName = store.getProperty("Java_ClassName");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		String prefix = DataStoreRegistry.getPrefix(typeName);
		if (StringUtil.notEmpty(prefix)) {
			Map<String, Object> props = store.getProperties();
			for (String key : props.keySet()) {
				// The class-name key is never passed on as a property.
				if (key.startsWith(prefix) && !key.equals("Java_ClassName")) {
					Object value = props.get(key);
					String name = key.substring(prefix.length());
					if (name.length() > 0) {
						boolean lowerCaseFirst = true;
						// The first letter is lowered unless the second is upper case. With a
						// prefix "X_", "X_FileName" becomes "fileName", but "X_URL" stays "URL". A
						// key equal to the prefix leaves an empty name and is skipped.
						if (name.length() > 1)
							lowerCaseFirst = !Character.isUpperCase(name.charAt(1));
						if (lowerCaseFirst)
							name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
						map.put(name, value);
					}
				}
			}
		}
		// A "name" that came from the properties wins; otherwise the store's own name is used.
		if (!map.containsKey("name")) {
			map.put("name", store.getName());
		}
		return map;
	}
	
	/**
	 * Copies by saving the definition to an element and loading it back, so only what the
	 * definition holds carries over. An IOException becomes an unchecked IllegalStateException.
	 */
	public static IDataSource clone(IDataSource ds) {
		try {
		return DataSourceDefinition.load(Elixir.get(DataSourceManager.class),
				DataSourceDefinition.save(ds));
		} catch (IOException ex) {
			throw new IllegalStateException("Can't copy " + ds.getName() + " : " + ex, ex);
		}
	}

	private final static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DSUtil2.class);
	
}
