/*
 * Describes a sheet of paper by a display name and a width and height in twips. The size comes
 * from the standard Java print media size table. One constructor takes both name and size from a
 * media size name. The other keeps any name but always uses the ISO A4 dimensions. Values do not
 * change after construction.
 */
package com.alvator.erd.reportdesigner.pagesetup;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

public class Paper
{
    private String m_Name;
    private int m_Width;
    private int m_Height;

    public Paper (MediaSizeName mediaSizeName)
    {
        m_Name = mediaSizeName.toString();

        // Convert the size to twips
        MediaSize mediaSize = MediaSize.getMediaSizeForName(mediaSizeName);
        // A twip is 1/1440 inch, and the cast truncates toward zero. For A4, about 8.27 x 11.69
        // inches, this gives 11905 x 16837.
        m_Width = (int) (mediaSize.getX(MediaSize.INCH) * 1440);
        m_Height = (int) (mediaSize.getY(MediaSize.INCH) * 1440);
    }

    public Paper (String name)
    {
        m_Name = name;

        // Convert the size to twips
        MediaSize mediaSize = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
        m_Width = (int) (mediaSize.getX(MediaSize.INCH) * 1440);
        m_Height = (int) (mediaSize.getY(MediaSize.INCH) * 1440);
    }

    public String getName ()
    {
        return m_Name;
    }

    public String toString ()
    {
        return m_Name;
    }

    public int getWidth ()
    {
        return m_Width;
    }

    public int getHeight ()
    {
        return m_Height;
    }
}
