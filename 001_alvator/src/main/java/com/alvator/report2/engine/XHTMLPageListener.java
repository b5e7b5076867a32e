/*
 * Packs the XHTML output of PlainXHTMLPageListener into a zip by overriding its stream hooks.
 * openStream starts the index.xhtml entry, and imageSource keeps each image's PNG bytes in memory
 * and returns a relative name for the document to refer to. closeStream ends the document entry
 * and only then writes each image as its own entry.
 */
package com.alvator.report2.engine;

import com.alvator.report2.logical.model.Image;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes the XHTML document as index.xhtml in a zip, with its images as files beside it. */
public class XHTMLPageListener extends PlainXHTMLPageListener
{
    public XHTMLPageListener (Result result)
        {super (result);}

    protected OutputStream openStream (OutputStream os) throws IOException
    {
        m_Zip = new ZipOutputStream (os);
        m_Zip.putNextEntry (new ZipEntry ("index.xhtml"));
        return m_Zip;
    }

    protected String imageSource (Image image) throws IOException
    {
        // Numbering starts at 1, so the first image is images/image1.png, and the LinkedHashMap
        // keeps the images in that order for closeStream.
        String name = "images/image" + (++m_Images) + ".png";
        m_ImageBytes.put (name, png (image));
        return name;
    }

    protected void closeStream (OutputStream os) throws IOException
    {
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
    private int m_Images;
    private final java.util.Map<String, byte[]> m_ImageBytes = new java.util.LinkedHashMap<String, byte[]> ();
}
