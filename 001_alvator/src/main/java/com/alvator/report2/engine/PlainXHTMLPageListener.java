/*
 * Streams one XHTML document through a StAX writer. startReport opens the stream and writes html,
 * head and the opening body tag. addPage writes a positioned div per page with one absolutely
 * placed child per element, and endReport closes body and html and flushes. The calls must come in
 * that order, since m_W exists only after startReport. openStream, closeStream and imageSource are
 * the points a subclass can change to write into another container or to give images another
 * source.
 */
package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Line;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the pages as one XHTML document: each page a box of its size, each element placed in it
 * at its position (twips / 20 = pixels). Images are embedded as data URLs.
 */
public class PlainXHTMLPageListener implements PageListener
{
    public PlainXHTMLPageListener (Result result)
        {m_Result = result;}

    public void startReport (PageSource source) throws RenderException
    {
        try
        {
            // openStream may wrap the result's stream; the writer writes to whatever it returns.
            m_Out = openStream (m_Result.getOutputStream ());
            m_W = XMLOutputFactory.newInstance ().createXMLStreamWriter (m_Out, "UTF-8");
            m_W.writeStartDocument ("UTF-8", "1.0");
            m_W.writeStartElement ("html");
            m_W.writeDefaultNamespace ("http://www.w3.org/1999/xhtml");
            m_W.writeStartElement ("head");
            m_W.writeStartElement ("title");
            String name = source.getLogicalReport ().getName ();
            // A null report name gives an empty title.
            m_W.writeCharacters (name == null ? "" : name);
            m_W.writeEndElement ();
            m_W.writeEndElement ();
            // body stays open across every page and is closed in endReport.
            m_W.writeStartElement ("body");
        }
        catch (IOException | XMLStreamException ex)
            {throw new RenderException ("Can't write XHTML: " + ex, ex);}
    }

    /** The stream the document is written to; the zipped form puts it in a zip entry. */
    protected OutputStream openStream (OutputStream os) throws IOException
        {return os;}

    public void startPageSequence (PageSequence pageSequence)
        {}

    public void addPage (Page page) throws RenderException
    {
        try
        {
            m_W.writeStartElement ("div");
            m_W.writeAttribute ("class", "page");
            // position:relative makes each page the reference box for its elements' absolute
            // positions.
            m_W.writeAttribute ("style", "position:relative;margin:8px;border:1px solid #ccc;width:" + px (page.getWidth ())
                    + ";height:" + px (page.getHeight ()));
            for (LogicalElement e : page.getElements ())
                {writeElement (e);}
            m_W.writeEndElement ();
        }
        catch (IOException | XMLStreamException ex)
            {throw new RenderException ("Can't write XHTML: " + ex, ex);}
    }

    private void writeElement (LogicalElement e) throws IOException, XMLStreamException
    {
        // Every element starts from its box in pixels; declarations appended later can override
        // parts of it.
        StringBuilder style = new StringBuilder ("position:absolute;left:" + px (e.getLeft ()) + ";top:" + px (e.getTop ())
                + ";width:" + px (e.getWidth ()) + ";height:" + px (e.getHeight ()) + ";");
        if (e.getBackground () != null)
            {style.append ("background:").append (LogicalPageListener.hex (e.getBackground ())).append (';');}
        if (e instanceof Line)
        {
            m_W.writeStartElement ("div");
            // A line is drawn as its top border, and the trailing height:0 comes after the earlier
            // height, so it wins and leaves only the border's thickness. Lines return here, so
            // they never get the full border below.
            m_W.writeAttribute ("style", style + "border-top:" + px (e.getBorderWidth ()) + " solid "
                    + LogicalPageListener.hex (e.getBorderColor ()) + ";height:0");
            m_W.writeCharacters ("");
            m_W.writeEndElement ();
            return;
        }
        // Elements without a border colour get no border.
        if (e.getBorderColor () != null)
            {style.append ("border:").append (px (e.getBorderWidth ())).append (" solid ").append (LogicalPageListener.hex (e.getBorderColor ())).append (';');}
        if (e instanceof Text)
        {
            Text t = (Text) e;
            // Font size is written in points as given, while positions are converted to pixels.
            style.append ("font-family:").append (t.getFontName ()).append (";font-size:").append (t.getFontSize ())
                .append ("pt;color:").append (LogicalPageListener.hex (t.getColor ())).append (";text-align:")
                .append (t.getAlign ().toLowerCase ()).append (';');
            if (t.isBold ())
                {style.append ("font-weight:bold;");}
            if (t.isItalic ())
                {style.append ("font-style:italic;");}
            m_W.writeStartElement ("div");
            m_W.writeAttribute ("style", style.toString ());
            // writeCharacters escapes markup characters in the text.
            m_W.writeCharacters (t.getText ());
            m_W.writeEndElement ();
        }
        else if (e instanceof Image && ((Image) e).getImage () != null)
        {
            // Only an Image with pixel data becomes an img element; one without falls through to a
            // plain div.
            m_W.writeStartElement ("img");
            m_W.writeAttribute ("style", style.toString ());
            m_W.writeAttribute ("alt", "");
            m_W.writeAttribute ("src", imageSource ((Image) e));
            m_W.writeEndElement ();
        }
        else
        {
            // Any other element keeps just its box, background and border.
            m_W.writeStartElement ("div");
            m_W.writeAttribute ("style", style.toString ());
            m_W.writeCharacters ("");
            m_W.writeEndElement ();
        }
    }

    /** The src of an image: a data URL here. */
    protected String imageSource (Image image) throws IOException
        {return "data:image/png;base64," + Base64.getEncoder ().encodeToString (png (image));}

    /** The image as PNG bytes. */
    protected static byte[] png (Image image) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream ();
        ImageIO.write (image.getImage (), "png", bos);
        return bos.toByteArray ();
    }

    /**
     * Integer division truncates: 30 twips gives 1px and 19 gives 0px.
     */
    private static String px (int twips)
        {return (twips / 20) + "px";}

    public void endPageSequence (PageSequence pageSequence)
        {}

    public void endReport (PageSource source) throws RenderException
    {
        try
        {
            // Closes body, then html.
            m_W.writeEndElement ();
            m_W.writeEndElement ();
            m_W.writeEndDocument ();
            // The writer is flushed first so its buffered XML reaches the stream before
            // closeStream.
            m_W.flush ();
            closeStream (m_Out);
        }
        catch (IOException | XMLStreamException ex)
            {throw new RenderException ("Can't write XHTML: " + ex, ex);}
    }

    /**
     * Only flushes; the stream is left open here.
     */
    protected void closeStream (OutputStream os) throws IOException
        {os.flush ();}

    private final Result m_Result;
    private OutputStream m_Out;
    private XMLStreamWriter m_W;
}
