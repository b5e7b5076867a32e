/*
 * Loads a set of named regular expressions once, when the class is initialised, from
 * config/regexp-catalog.xml on the context class path, and serves them as a read-only map. Each
 * regexp child of the root element gives one entry, keyed by its name attribute with its trimmed
 * text as the value. The TreeMap keeps the names sorted, and a repeated name keeps the last text
 * read.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.arch.ElxLoggerJ;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.alvator.util.FileUtil;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RegExpCatalog {

	private static final String FILENAME = "regexp-catalog.xml";

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(RegExpCatalog.class);

	private static final Map<String, String> STANDARD_REGEXPS = new TreeMap<>();

	static {
		InputStream stream = null;
		try {
			stream = getConfigStream();
			// getResourceAsStream gives null when the resource is absent, which leaves the catalog
			// empty.
			if (stream != null) {
				SAXBuilder builder = new SAXBuilder();
				Element root = builder.build(stream).getRootElement();
				List<Element> regexps = root.getChildren("regexp");
				for (Element element : regexps) {
					String name = element.getAttributeValue("name");
					String reg = element.getTextTrim();
					STANDARD_REGEXPS.put(name, reg);
				}
			}
		} catch (Throwable th) {
			// Any failure is only logged, so the map keeps whatever entries were read before the
			// error.
			m_Log.error("Can't load standard regexps: " + th, th);
		} finally {
			FileUtil.close(stream);
		}
	}

	private static InputStream getConfigStream() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader.getResourceAsStream("config/" + FILENAME);
	}

	public static Map<String, String> getStandardRegExps() {
		return Collections.unmodifiableMap(STANDARD_REGEXPS);
	}
}
