package com.alvator.glint;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** What the Glint drawing targets share: the page size and the images the page defines. */
public abstract class AbstractGlint implements IGlint
{
	public void setSize(int width, int height)
	{
		m_Width = width;
		m_Height = height;
	}

	public int getWidth()
	{
		return m_Width;
	}

	public int getHeight()
	{
		return m_Height;
	}

	/** An unreadable image is left out; drawImage then draws nothing for it. */
	public void defineImage(int id, byte[] data)
	{
		try
		{
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image != null)
			{
				m_Images.put(id, image);
			}
		}
		catch (IOException ex)
		{
			// left out
		}
	}

	/** @return the image defined under the id, or null. */
	protected BufferedImage getImage(int id)
	{
		return m_Images.get(id);
	}

	private final Map<Integer, BufferedImage> m_Images = new HashMap<Integer, BufferedImage>();
	private int m_Width;
	private int m_Height;
}
