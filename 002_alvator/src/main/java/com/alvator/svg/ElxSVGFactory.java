/*
 * Parses SVG into Batik documents, either from a URI or from a JDOM document first written out as
 * an XML string.
 */
package com.alvator.svg;

import java.io.IOException;
import java.io.StringReader;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.svg.SVGDocument;

/** Builds SVG documents (Batik) from a JDOM document or from a URI. */
public class ElxSVGFactory
{
    public static SVGDocument buildFromJDOM(final Document doc) throws IOException
    {
        final String xml = new XMLOutputter().outputString(doc);
        // The fixed URI serves as the document's base for relative references inside it.
        return factory().createSVGDocument("file:/inline.svg", new StringReader(xml));
    }

    public static SVGDocument buildFromURI(final String uri) throws IOException
    {
        return factory().createSVGDocument(uri);
    }

    private static SAXSVGDocumentFactory factory()
    {
        // A new factory for each call, using the parser class that Batik's resource descriptor
        // names.
        return new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
    }
}
