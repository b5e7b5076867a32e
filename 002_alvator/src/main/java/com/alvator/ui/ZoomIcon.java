/*
 * Paints an ImageIcon into a fixed box whose size is what the icon reports as its width and
 * height, in one of three ways chosen by the type: clipped at natural size from the top-left
 * corner, scaled to fit with its aspect ratio kept and centred, or stretched to fill the box. Each
 * mode limits drawing to the box and then restores the caller's clip. A type other than the three
 * constants paints nothing.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ZoomIcon implements Icon
{
    public static final int TYPE_CLIP = 0x0001;
    public static final int TYPE_ZOOM = 0x0002;
    public static final int TYPE_STRETCH = 0x0003;

    public ZoomIcon(final ImageIcon image, final Dimension dimension, final int type)
    {
        m_Image = image;
        m_Dimension = dimension;
        m_Type = type;
    }

    public void paintIcon(final Component c, final Graphics g, final int x, final int y)
    {
        if (m_Type == TYPE_CLIP)
        {
            final Shape oldClip = g.getClip();
            g.clipRect(x, y, m_Dimension.width, m_Dimension.height);
            g.drawImage(m_Image.getImage(), x, y, null);
            g.setClip(oldClip);
        }
        else if (m_Type == TYPE_ZOOM)
        {
            final float imageWidth = m_Image.getIconWidth();
            final float imageHeight = m_Image.getIconHeight();
            // The larger of the two ratios sets the scale, so the whole image fits; a 200x100
            // image in a 50x50 box gives zoom 4 and is drawn 50x25.
            final float zoom = Math.max(imageWidth / m_Dimension.width, imageHeight / m_Dimension.height);
            final int width = (int)(imageWidth / zoom);
            final int height = (int)(imageHeight / zoom);
            // Half the leftover space centres the image; in that example yOffset is (50 - 25) / 2
            // = 12.
            final int xOffset = ((int)m_Dimension.getWidth() - width) / 2;
            final int yOffset = ((int)m_Dimension.getHeight() - height) / 2;
            final Shape oldClip = g.getClip();
            g.clipRect(x, y, m_Dimension.width, m_Dimension.height);
            g.drawImage(m_Image.getImage(), x + xOffset, y + yOffset, x + xOffset + width, y + yOffset + height, 0, 0,
                        (int)imageWidth, (int)imageHeight, null);
            g.setClip(oldClip);
        }
        else if (m_Type == TYPE_STRETCH)
        {
            final int imageWidth = m_Image.getIconWidth();
            final int imageHeight = m_Image.getIconHeight();
            final Shape oldClip = g.getClip();
            g.clipRect(x, y, m_Dimension.width, m_Dimension.height);
            g.drawImage(m_Image.getImage(), x, y, x + m_Dimension.width, y + m_Dimension.height, 0, 0, imageWidth, imageHeight, null);
            g.setClip(oldClip);
        }
    }

    public int getIconWidth()
    {
        return m_Dimension.width;
    }

    public int getIconHeight()
    {
        return m_Dimension.height;
    }

    private ImageIcon m_Image;
    private Dimension m_Dimension;
    private int m_Type;
}
