/*
 * Writes the report through a StAX writer as nested report, page-sequence and page elements, each
 * opened and closed by the matching listener calls. The calls must therefore come as startReport,
 * then for each sequence startPageSequence, its addPage calls and endPageSequence, then endReport.
 * With indentation or an enabled XSLT, the writer fills a byte buffer that endReport passes
 * through a JAXP Transformer into the result's stream; otherwise the XML goes straight to that
 * stream. Subclasses can override writeElement to write more kinds of element with the protected
 * attr and bounds helpers.
 */
package com.alvator.report2.engine;

import com.alvator.data2.DataException;
import com.alvator.data2.datasource.SourceInput;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Writes the pages as XML: report, page-sequence and page elements holding the texts placed on
 * each page with their positions (twips). The XML render details (the render wizard's XML page)
 * give the encoding and indentation, or an XSLT (a file, URL or repository: path) that, when
 * enabled, transforms the XML instead.
 */
public class XMLPageListener implements PageListener
{
    public XMLPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source) throws RenderException
    {
        try
        {
            RenderDetails rd = source.getRenderDetails ();
            // The encoding, UTF-8 when unset, names both the bytes the writer produces and the
            // declaration it writes.
            m_Encoding = rd.getParameterValue ("Encoding", "UTF-8");
            m_Indented = rd.isSet ("Indented");
            // An XSLT path is ignored unless XSLTEnabled is also set.
            m_XSLT = rd.isSet ("XSLTEnabled") ? rd.getParameterValue ("XSLT") : null;
            m_Target = m_Result.getOutputStream ();
            // indented or transformed, the XML is written whole at the end
            m_Out = m_Indented || m_XSLT != null ? new ByteArrayOutputStream () : m_Target;
            m_W = XMLOutputFactory.newInstance ().createXMLStreamWriter (m_Out, m_Encoding);
            m_W.writeStartDocument (m_Encoding, "1.0");
            m_W.writeStartElement ("report");
            // attr drops null values, so a report without a name gets a report element with no
            // name attribute.
            attr ("name", source.getLogicalReport ().getName ());
        }
        catch (IOException | XMLStreamException ex)
            {throw new RenderException ("Can't write XML: " + ex, ex);}
    }

    public void startPageSequence (PageSequence pageSequence) throws RenderException
    {
        try
        {
            m_W.writeStartElement ("page-sequence");
            attr ("name", pageSequence.getName ());
        }
        catch (XMLStreamException ex)
            {throw new RenderException ("Can't write XML: " + ex, ex);}
    }

    public void addPage (Page page) throws RenderException
    {
        try
        {
            m_W.writeStartElement ("page");
            attr ("number", String.valueOf (page.getPageNo ()));
            attr ("width", String.valueOf (page.getWidth ()));
            attr ("height", String.valueOf (page.getHeight ()));
            for (LogicalElement e : page.getElements ())
                {writeElement (e);}
            m_W.writeEndElement ();
        }
        catch (XMLStreamException ex)
            {throw new RenderException ("Can't write XML: " + ex, ex);}
    }

    /** Writes one element; this listener writes texts only. */
    protected void writeElement (LogicalElement e) throws XMLStreamException
    {
        if (e instanceof Text)
        {
            m_W.writeStartElement ("text");
            bounds (e);
            // writeCharacters escapes markup characters such as < and & in the text.
            m_W.writeCharacters (((Text) e).getText ());
            m_W.writeEndElement ();
        }
    }

    protected void bounds (LogicalElement e) throws XMLStreamException
    {
        attr ("x", String.valueOf (e.getLeft ()));
        attr ("y", String.valueOf (e.getTop ()));
        attr ("width", String.valueOf (e.getWidth ()));
        attr ("height", String.valueOf (e.getHeight ()));
    }

    protected void attr (String name, String value) throws XMLStreamException
    {
        if (value != null)
            {m_W.writeAttribute (name, value);}
    }

    public void endPageSequence (PageSequence pageSequence) throws RenderException
    {
        try
            {m_W.writeEndElement ();}
        catch (XMLStreamException ex)
            {throw new RenderException ("Can't write XML: " + ex, ex);}
    }

    public void endReport (PageSource source) throws RenderException
    {
        try
        {
            // Ends the report element; writeEndDocument also closes any element still left open.
            m_W.writeEndElement ();
            m_W.writeEndDocument ();
            // Closing a StAX writer leaves its underlying stream open, so the buffer and the
            // target stay usable below.
            m_W.close ();
            if (m_Out != m_Target)
            {
                TransformerFactory tf = TransformerFactory.newInstance ();
                // Without an XSLT, an identity transformer copies the buffered XML, which here
                // serves only to re-indent it.
                Transformer t = m_XSLT != null ? tf.newTransformer (new StreamSource (SourceInput.open (m_XSLT))) : tf.newTransformer ();
                // The encoding and the two-space indent apply only to the identity copy; with a
                // stylesheet, its own output settings decide them.
                if (m_XSLT == null)
                {
                    t.setOutputProperty (OutputKeys.ENCODING, m_Encoding);
                    t.setOutputProperty (OutputKeys.INDENT, "yes");
                    t.setOutputProperty ("{http://xml.apache.org/xslt}indent-amount", "2");
                }
                // The buffered bytes are parsed again, and their declaration names the encoding
                // they were written in.
                t.transform (new StreamSource (new ByteArrayInputStream (((ByteArrayOutputStream) m_Out).toByteArray ())),
                    new StreamResult (m_Target));
            }
            // The target is flushed but not closed.
            m_Target.flush ();
        }
        catch (IOException | XMLStreamException | TransformerException | DataException ex)
            {throw new RenderException ("Can't write XML: " + ex, ex);}
    }

    protected XMLStreamWriter m_W;
    private final Result m_Result;
    /**
     * Either a ByteArrayOutputStream or the same object as m_Target; endReport tells the two cases
     * apart by identity.
     */
    private OutputStream m_Out;
    private OutputStream m_Target;
    private String m_Encoding = "UTF-8";
    private boolean m_Indented;
    private String m_XSLT;
}
