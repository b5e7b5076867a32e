/*
 * Parses RML into a RawReport with a namespace-aware SAX parser feeding RawReportSAX wrapped in
 * EncryptedSAX. It then calls loaded() on the report and passes it to Migrator when the metadata
 * version differs from ReportLoader.VERSION.
 */
package com.alvator.report2.raw;

import com.alvator.report2.raw.model.Metadata;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RawReportSAX;
import com.alvator.sax.delegates.EncryptedSAX;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/** Reads a report design from a stream (plain or encrypted RML), migrated to the current version. */
public class RMLSAXUtil
{
    public static RawReport readRML(final InputStream in) throws IOException
    {
        try
        {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            // An SVG or chart document kept in the design keeps its namespace.
            factory.setNamespaceAware(true);
            // External general and parameter entities are switched off, so entity references in a
            // design are not resolved from outside files or URLs.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final EncryptedSAX reader = new EncryptedSAX(new RawReportSAX());
            factory.newSAXParser().parse(in, reader);
            final RawReport report = (RawReport) reader.getObject();
            report.loaded();
            final Metadata metadata = report.getMetadata();
            // A design without metadata counts as version 1, so it gets the full 1-to-2 migration.
            final int version = metadata == null ? 1 : metadata.getVersion();
            // Any mismatch, older or newer, goes through Migrator, which leaves the metadata
            // version set to ReportLoader.VERSION.
            if (version != ReportLoader.VERSION)
                new Migrator(report, version);
            return report;
        }
        catch (ParserConfigurationException | SAXException ex)
        {
            // Parser setup and parse errors become an IOException that keeps the cause, so callers
            // handle one checked type.
            throw new IOException("Cannot read report: " + ex, ex);
        }
    }
}
