package com.alvator.report2.raw;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ISecurity;
import com.alvator.arch.repository.RepositoryAttributes;
import com.alvator.arch.repository.RepositoryConverter;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Metadata;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RawReportSAX;
import com.alvator.report2.raw.model.Section;
import com.alvator.sax.EncryptedBean;
import com.alvator.sax.delegates.EncryptedSAX;
import com.alvator.util.FileUtil;
import com.alvator.util.base64.Base64Encoder;
import com.megginson.sax.XMLWriter;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nucleus.Elixir;

import org.xml.sax.SAXException;

//****************************************************************************
/**
 * I/O interface to the Report Design.
 *<p>
 */
public class ReportLoader
{

///////////////////////////////////////////////////////////////////////////////
							// Public methods
///////////////////////////////////////////////////////////////////////////////

    /** @return	The report design from the given FileObject. */
	public static RawReport readRML(final FileObject fo)
		throws IOException
	{
		// Uses the repository cache by default.
		return readRML(fo, true);
	}
	
    /**
     * Obtain a RawReport instance from the given FO. 
     * <p>
     * If caching is enabled, a FO cache hashtable is used to return a
     * cached instance for this FO if it exists and if it is up-to-date,
     * otherwise a new instance is created and parsed at the first
     * access; the cache is updated to reflect the new information. If
     * caching is not enabled, the RML is always parsed.
     * <p>
     * If the current FO security prohibits editing, the instance
     * security is set to read-only.
     *<p>
     * @param fo        The given FO.
     * @param use_cache Is caching used?
     *
     * @return  The RawReport instance.
     *
     * @exception IOException   On I/O error.
     */
	public static RawReport readRML(final FileObject fo,
                                    final boolean use_cache)
		throws IOException
	{
        if (use_cache)
        {
            RawReport report = (RawReport) RepositoryAttributes.get(fo, RAW_REPORT);

            // A cached instance is reused only when it exists and reports itself up to date.
            // Otherwise the file is parsed again and the result is cached.
            if ((report == null) || !report.isUpToDate())
            {
		        // FO attribute not there or not up-to-date;  parse rml.
                //
		        report = doReadRML(fo, use_cache);
            }
            return report;
        }
        else
            return doReadRML(fo, use_cache);
    }
    
    /**
     * Read the design in the given RML file.
     *<p>
     * @param	fo          The FileObject storing the RML.
     * @param   use_cache   Indicates if caching is used.
     *
     * @return	The resulting design in the RML.
     *
     * @exception IOException   On I/O error.
     */
	private static RawReport doReadRML(final FileObject fo,
                                       final boolean use_cache)
		throws IOException
	{
        m_Log.debug("readRML(" + fo.getName() + ")");

		try
		{
			// Create a SAX parser factory and configure it.
			//
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// An SVG or chart document kept in the design keeps its namespace.
			factory.setNamespaceAware(true);
			// With external general and parameter entities disabled, the parser does not fetch or
			// include outside resources referenced by the RML.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
			// Create SAX 2 parser.
			//
			final SAXParser saxParser = factory.newSAXParser();
			
			// Create the RawReport parser handler and set it
			// as the content handler.
			//
			final RawReportSAX reportSAX = new RawReportSAX();
			// The wrapper sits in front of RawReportSAX. The parsed report is later taken from the
			// wrapper, not from reportSAX.
			final EncryptedSAX reader = new EncryptedSAX(reportSAX);
	
            final InputStream iStream = fo.getInputStream();

            try
            {
                // Parse the RML file.
                //
			    saxParser.parse(iStream, reader);
            }
            finally
            {
                // Closed even when parsing fails.
                FileUtil.close(iStream);
            }
            
			// Obtain the report.
			//
			final RawReport theReport = (RawReport) reader.getObject();
            theReport.setFileObject(RepositoryConverter.toFO(fo));
            // The report is named after its file, set as a value read, so loading does not mark it changed.
            theReport.setAttribute("name", FileUtil.getNameWithoutExtension(fo.getName()));
	
            // Remember the security of this report based on the
            // security of the current FO.
            //
            final boolean is_readOnly = !fo.canWrite() ||
                                        theReport.getSecurity().isReadOnly();
            // Read-only if the file object cannot be written or the report is already marked
            // read-only. An existing read-only flag is never cleared here.
            theReport.getSecurity().setReadOnly(is_readOnly);
    
            // Runs only after the file object and security have been set on the report.
            theReport.loaded();
            
            // check if the report is old version.  if so, migrate.
            //
            final Metadata metadata = theReport.getMetadata();
            // A report without metadata counts as version 1. Any version other than VERSION, newer
            // ones included, goes through Migrator.
            final int version = (metadata == null ? 1 : metadata.getVersion());
            if (version != VERSION)
                new Migrator(theReport, version);
            
            if (use_cache)
            {
                // Outside headless mode, the cache is written only on the event thread. A call
                // from another thread returns before the cache is set, so an immediate second read
                // may parse again.
                if (Elixir.isHeadless() || SwingUtilities.isEventDispatchThread())
                    RepositoryAttributes.set(fo, RAW_REPORT, theReport);
                else
                {
		            SwingUtilities.invokeLater(new Runnable()
                        {
			                public void run()
			                {
                                RepositoryAttributes.set(fo, RAW_REPORT, theReport);
                            }
                        });
                }
            }
			return theReport;
		}
		catch (ParserConfigurationException pce)
		{
			m_Log.error("readRML: " + pce, pce);
			// Only the message is carried over, and the cause is not chained. The same applies to
			// SAX errors.
			throw new IOException(pce.toString());
		}
		catch (SAXException spe)
		{
			m_Log.error("readRML: " + spe, spe);
			throw new IOException(spe.toString());
		}
	}
    
	/**
     * Persist the report to the given file.
	 *<p>
	 * @param report		The report design.
	 * @param fo			The output file.
     *
     * @exception IOException   On I/O error.
	 */
	public static void writeRML(final RawReport report,
                                final FileObject fo)
		throws IOException
	{
        m_Log.debug("writeRML(" + fo.getName() + ")");

		Writer writer = null;
	
		try
		{
            // set metadata
            //
            Metadata metadata = report.getMetadata();
            if (metadata == null)
            {
                metadata = new Metadata();
                report.setMetadata(metadata);
            }
            // The current VERSION and this file's location are always stamped into the metadata
            // before writing.
            metadata.setVersion(VERSION);
            metadata.setLocation(fo.getPath().toString());

            // if the report content requires encryption, encrypt the
            // stream before writing.
            //
            Object out = null;
            // The report must have an ISecurity adapter. When isEncrypted is true, the XML is
            // gzipped, Base64-encoded and wrapped in an EncryptedBean, and that bean is written
            // instead of the plain report.
            if (((ISecurity)report.getAdapter(ISecurity.class)).isEncrypted())
            {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final GZIPOutputStream zout = new GZIPOutputStream(baos);
                final Writer w = new OutputStreamWriter(zout, Charset.forName("UTF-8"));
                final XMLWriter xw = new XMLWriter(w);
                RMLSAXOut.process(xw, report, true);
                xw.flush();
                // Closing finishes the GZIP trailer. Without it, toByteArray would return
                // incomplete data.
                zout.close();
                
                final String output = Base64Encoder.encode(baos.toByteArray());
                
                out = new EncryptedBean(output);
            }
            else
                out = report;
    
            final OutputStream ostream = fo.getOutputStream();
            writer = new OutputStreamWriter(ostream, StandardCharsets.UTF_8);

			final XMLWriter xmlWriter = new XMLWriter(writer);
			RMLSAXOut.process(xmlWriter, out, true);
            xmlWriter.flush();
			
            // cache this report instance for the FO
            //
            RepositoryAttributes.set(fo, RAW_REPORT, report);
            report.setDirty(false);
        }
		finally
		{
			// Closing the writer also closes the file object's stream.
			if (writer != null)
				writer.close();
		}
        // Runs only after a successful write, because exceptions propagate past it.
        report.setFileObject(RepositoryConverter.toFO(fo));
    }
    
	/**
     * Persist the report to the given stream.
	 *<p>
	 * @param report		The report design.
	 * @param ostream		The output stream.
     *
     * @exception IOException   On I/O error.
	 */
	public static void writeRML(final RawReport report,
                                final OutputStream ostream)
		throws IOException
	{
		Writer writer = null;
	
		// set metadata
        //
        Metadata metadata = report.getMetadata();
        if (metadata == null)
        {
            metadata = new Metadata();
            report.setMetadata(metadata);
        }
        metadata.setVersion(VERSION);
        final FileObject fo = RepositoryConverter.toFO(report.getFileObject());
        // The location is set only when the report already has a file object.
        if (fo != null)
            metadata.setLocation(fo.getPath().toString());

        // if the report content requires encryption, encrypt the
        // stream before writing.
        //
        Object out = null;
        if (((ISecurity)report.getAdapter(ISecurity.class)).isEncrypted())
        {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final GZIPOutputStream zout = new GZIPOutputStream(baos);
            final Writer w = new OutputStreamWriter(zout, Charset.forName("UTF-8"));
            final XMLWriter xw = new XMLWriter(w);
            RMLSAXOut.process(xw, report, true);
            xw.flush();
            zout.close();
            
            final String output = Base64Encoder.encode(baos.toByteArray());
            
            out = new EncryptedBean(output);
        }
        else
            out = report;

        // write out.
        //
        writer = new OutputStreamWriter(ostream, Charset.forName("UTF-8"));

		final XMLWriter xmlWriter = new XMLWriter(writer);
		RMLSAXOut.process(xmlWriter, out, true);
        // Flushed but not closed, because the caller owns ostream. The cache and the dirty flag
        // are not touched.
        xmlWriter.flush();
    }
    
	/**
     * Close the given report instance.
     * <p>
     * The FO cache is updated to remove the instance.
     *
     * @param report    The given report instance.
     */
	public static void close(final RawReport report)
    {
        final FileObject fo = RepositoryConverter.toFO(report.getFileObject());

        // Clearing the cache entry makes the next cached read parse the file again.
        if (fo != null)
            RepositoryAttributes.set(fo, ReportLoader.RAW_REPORT, null);
    }
	
	/**
     * @return	The deep copy.
     */
	public static RawReport deepCopy(final RawReport report)
	{
		final RawReport theDeepCopy = report.deepCopy();
		
        // The copy shares the original's file object.
        theDeepCopy.setFileObject(report.getFileObject());
        theDeepCopy.loaded();
		return theDeepCopy;
	}

	/**
     * @return	The list of section names in the RawReport.
     */
	public static List<String> getSectionNames(final RawReport report)
	{
		final List<String> section_names = new ArrayList<String>();
		
		for (final Iterator<Section> itr = report.getSectionIterator(); itr.hasNext(); )
		{
			final Section sec = itr.next();
			
			section_names.add(sec.getName());
		}
		return section_names;
	}
	
	/**
     * @return	The list of section names in the FileObject.
     */
	public static List<String> getSectionNames(final FileObject fo)
		throws IOException
	{
		final List<String> section_names = new ArrayList<String>();
		
		// A cached report is used even if it is not up to date. Otherwise the file is parsed just
		// for the names.
		final RawReport report = (RawReport) RepositoryAttributes.get(fo, ReportLoader.RAW_REPORT);
		if (report != null)
		{
			for (final Iterator<Section> itr = report.getSectionIterator(); itr.hasNext(); )
			{
				final Section sec = itr.next();
				
				section_names.add(sec.getName());
			}
		}
		else
		{
			final SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream istream = null;
			try
			{
				istream = fo.getInputStream();
				final Document doc = builder.build(istream);
				// The path is namespace-qualified, so elements outside the RML namespace yield an
				// empty list.
				final JDOMXPath xpath = new JDOMXPath("/rml:report/rml:sections/rml:section/@name");
				xpath.addNamespace("rml", "http://www.alvator.com/ElixirReport/RML");
				
				for (final Object o : xpath.selectNodes(doc))
				{
					final Attribute attr = (Attribute) o;
					
					section_names.add(attr.getValue());
				}
			}
			catch (final Exception ex)
			{
				// Any failure is rethrown as an IOException carrying the message only.
				throw new IOException("Error reading report: " + ex);
			}
			finally
			{
				if (istream != null)
					istream.close();
			}
		}
		return section_names;
	}
	
	/**
     * @return	The list of DataSource names in the RawReport.
     */
	public static List<String> getDataSourceNames(final RawReport report)
	{
		final List<String> datasource_names = new ArrayList<String>();
		
		for (final Iterator<DataSource> itr = report.getDataSourceIterator(); itr.hasNext(); )
		{
			final DataSource source = itr.next();
			
			datasource_names.add(source.getName());
		}
		return datasource_names;
	}
	
	/**
	 * @return	The list of data source names in the FileObject.
	 */
	public static List<String> getDataSourceNames(final FileObject fo)
		throws IOException
	{
		final List<String> ds_names = new ArrayList<String>();
		
		final RawReport report = (RawReport) RepositoryAttributes.get(fo, ReportLoader.RAW_REPORT);
		if (report != null)
		{
			for (final Iterator<DataSource> itr = report.getDataSourceIterator(); itr.hasNext(); )
			{
				final DataSource ds = itr.next();
				
				ds_names.add(ds.getName());
			}
		}
		else
		{
			final SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream istream = null;
			try
			{
				istream = fo.getInputStream();
				final Document doc = builder.build(istream);
				final JDOMXPath xpath = new JDOMXPath("/rml:report/rml:datasources/rml:datasource/@name");
				xpath.addNamespace("rml", "http://www.alvator.com/ElixirReport/RML");
				
				for (final Object o : xpath.selectNodes(doc))
				{
					final Attribute attr = (Attribute) o;
					
					ds_names.add(attr.getValue());
				}
			}
			catch (final Exception ex)
			{
				throw new IOException("Error reading report: " + ex);
			}
			finally
			{
				if (istream != null)
					istream.close();
			}
		}
		return ds_names;
	}
	
	/**
	 * @return	The list of report parameters in the FileObject.
	 */
	public static List<Parameter> getParameters(final FileObject fo)
		throws IOException
	{
		final List<Parameter> parameters = new ArrayList<Parameter>();
		
		final RawReport report = (RawReport) RepositoryAttributes.get(fo, ReportLoader.RAW_REPORT);
		if (report != null)
		{
			// Every parameter of the cached report is added, with no enabled check.
			for (final Iterator<Parameter> itr = report.getParameterIterator(); itr.hasNext(); )
			{
				final Parameter parameter = itr.next();
				
				parameters.add(parameter);
			}
		}
		else
		{
			final SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream istream = null;
			try
			{
				istream = fo.getInputStream();
				final Document doc = builder.build(istream);
				final JDOMXPath xpath = new JDOMXPath("/rml:report/rml:parameters/rml:param");
				xpath.addNamespace("rml", "http://www.alvator.com/ElixirReport/RML");
				
				for (final Object o : xpath.selectNodes(doc))
				{
					final Element elt = (Element)o;
					
					// From the file, only parameters whose enabled attribute is exactly "Yes" are
					// returned. The key comes from the attribute and the value from the element
					// text.
					if ("Yes".equals(elt.getAttributeValue("enabled")))
					{
						final String key = elt.getAttributeValue("key");
						final String value = elt.getText();
						final Parameter param = new Parameter(key, value);
						
						parameters.add(param);
					}
				}
			}
			catch (final Exception ex)
			{
				throw new IOException("Error reading report: " + ex);
			}
			finally
			{
				if (istream != null)
					istream.close();
			}
		}
		return parameters;
	}

///////////////////////////////////////////////////////////////////////////////
							// Private data
///////////////////////////////////////////////////////////////////////////////

	/** The repository attribute key of the cached report. */
	public static final String RAW_REPORT = "RawReport";

	/** The current RML version. */
	public static final int VERSION = 2;

	/** The logger. */
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ReportLoader.class);
	
//****************************************************************************
}
