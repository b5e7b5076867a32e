/*
 * Reads, writes and forgets stylesheets stored as XML repository files. The loaded Stylesheet is
 * kept as a "Stylesheet" attribute of its file, so later reads reuse it. read parses only when
 * that attribute is missing. write serializes a stylesheet and caches it under the target file.
 * close clears the entry.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.repository.RepositoryAttributes;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.report2.raw.RMLSAXOut;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.report2.raw.model.StylesheetSAX;
import com.megginson.sax.XMLWriter;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class StylesheetUtil
{
	/**
	 * Parser configuration and parse errors are logged and rethrown as IOException. The input
	 * stream is closed even when parsing fails.
	 */
	public static Stylesheet read(final FileObject fo)
	throws IOException
	{
		Stylesheet thisSS = (Stylesheet) RepositoryAttributes.get(fo, "Stylesheet");
		if (thisSS == null)
		{
			try
			{
				m_Log.debug("read(" + fo.getName() + ")");
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXParser sp = factory.newSAXParser();
				StylesheetSAX handler = new StylesheetSAX();
				InputStream in = fo.getInputStream();
				try
				{
					sp.parse(in, handler);
				}
				finally
				{
					if (in != null)
					{
						in.close();
					}
				}
				thisSS = handler.getObject();
				// The stylesheet is bound to its file and told it is loaded before it is returned.
				thisSS.setFileObject(RepositoryConverter.toFO(fo));
				thisSS.loaded();
				final Stylesheet thisSS1 = thisSS;
				// The cache entry is set later on the Swing event thread, so a read made before
				// that runs parses the file again.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						RepositoryAttributes.set(fo, "Stylesheet", thisSS1);
					}
				});
			}
			catch (ParserConfigurationException ex)
			{
				m_Log.error("read: " + ex, ex);
				throw new IOException(ex.toString());
			}
			catch (SAXException ex)
			{
				m_Log.error("read: " + ex, ex);
				throw new IOException(ex.toString());
			}
		}
		return thisSS;
	}

	/**
	 * After a successful write the stylesheet points to the written file and is cached under it,
	 * so a save-as rebinds it to the new file. On failure neither happens, and the writer is still
	 * closed.
	 */
	public static void write(FileObject fo, Stylesheet theSS) throws IOException
	{
		m_Log.debug("write(" + fo.getName() + ")");
		Writer writer = null;
		try
		{
			// The writer uses UTF-8, matching how the file is parsed back.
			writer = new OutputStreamWriter(fo.getOutputStream(), "UTF-8");
			XMLWriter xmlWriter = new XMLWriter(writer);
			RMLSAXOut.process(xmlWriter, theSS, true);
			xmlWriter.flush();
			theSS.setFileObject(RepositoryConverter.toFO(fo));
			RepositoryAttributes.set(fo, "Stylesheet", theSS);
		}
		finally
		{
			if (writer != null)
			{
				writer.close();
			}
		}
	}

	public static void close(Stylesheet ss)
	{
		// A stylesheet without a file object leaves the cache untouched.
		FileObject fo = RepositoryConverter.toFO(ss.getFileObject());
		if (fo != null)
		{
			RepositoryAttributes.set(fo, "Stylesheet", null);
		}
	}

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(StylesheetUtil.class);
}
