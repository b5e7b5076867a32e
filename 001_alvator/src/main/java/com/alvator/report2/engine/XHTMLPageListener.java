package com.alvator.report2.engine;

import com.alvator.report2.logical.model.Image;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Writes the XHTML document as index.xhtml in a zip, with its images as files beside it. */
public class XHTMLPageListener extends PlainXHTMLPageListener
{
    public XHTMLPageListener (Result result)
        {super (result);}

    protected OutputStream openStream (OutputStream os) throws IOException
    {
        m_Zip = new ZipOutputStream (os);
        m_Zip.putNextEntry (new ZipEntry ("index.xhtml"));
        m_Document = new java.io.ByteArrayOutputStream ();
        return m_Document;
    }

    protected String imageSource (Image image) throws IOException
    {
        String name = "images/image" + (++m_Images) + ".png";
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream ();
        ImageIO.write (image.getImage (), "png", bos);
        m_ImageBytes.put (name, bos.toByteArray ());
        return name;
    }

    protected void closeStream (OutputStream os) throws IOException
    {
        m_Zip.write (m_Document.toByteArray ());
        m_Zip.closeEntry ();
        for (java.util.Map.Entry<String, byte[]> e : m_ImageBytes.entrySet ())
        {
            m_Zip.putNextEntry (new ZipEntry (e.getKey ()));
            m_Zip.write (e.getValue ());
            m_Zip.closeEntry ();
        }
        m_Zip.finish ();
        m_Zip.flush ();
    }

    private ZipOutputStream m_Zip;
    private java.io.ByteArrayOutputStream m_Document;
    private int m_Images;
    private final java.util.Map<String, byte[]> m_ImageBytes = new java.util.LinkedHashMap<String, byte[]> ();
}
