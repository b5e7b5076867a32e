package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the pages as XML: report, page-sequence and page elements holding the texts placed on
 * each page with their positions (twips).
 */
public class XMLPageListener implements PageListener
{
    public XMLPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source) throws RenderException
    {
        try
        {
            m_Out = m_Result.getOutputStream ();
            m_W = XMLOutputFactory.newInstance ().createXMLStreamWriter (m_Out, "UTF-8");
            m_W.writeStartDocument ("UTF-8", "1.0");
            m_W.writeStartElement ("report");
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
            m_W.writeEndElement ();
            m_W.writeEndDocument ();
            m_W.close ();
            m_Out.flush ();
        }
        catch (IOException | XMLStreamException ex)
            {throw new RenderException ("Can't write XML: " + ex, ex);}
    }

    protected XMLStreamWriter m_W;
    private final Result m_Result;
    private OutputStream m_Out;
}
