package com.alvator.erd.images;

import org.devlib.schmidt.imageinfo.ImageInfo;
import com.alvator.glint.viewer.ViewerCanvas;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Shows decoded images as pages. m_PageNo counts from 1, while m_ImageIcons is indexed from 0.
 */
public class ImageCanvas extends ViewerCanvas
{
	/**
	 *  Constructor for the ImageCanvas object
	 */
	public ImageCanvas()
	{
	}
	public ImageCanvas( FileObject fileObject )
	{
		 setObject( fileObject );
	} 
	/**
	 *  Sets the scrolled attribute of the ImageCanvas object
	 *
	 * @param  scrolled  The new scrolled value
	 */
	public void setScrolled( boolean scrolled )
	{
		m_Scrolled = scrolled;
	}


	/**
	 *  Gets the scrolled attribute of the ImageCanvas object
	 *
	 * @return    The scrolled value
	 */
	public boolean isScrolled()
	{
		return m_Scrolled;
	}


	/**
	 *  Sets the object attribute of the ImageCanvas object
	 *
	 * @param  readSource  The new object value
	 */
	 
	 
	public void setObject( Object readSource )
	{
		try
		{
			if( readSource instanceof File )
			{
				File file = (File)readSource;
        try  //  try reading inputStream that is a 'zipFile'
        {
          // A File is first tried as a zip archive, and every non-directory entry is read as one
          // more page.
          ZipFile zipFile = new ZipFile( file );
          try
          {
				  Enumeration entries = zipFile.entries();
				  while( entries.hasMoreElements() )
				  {
					  ZipEntry entry = (ZipEntry)entries.nextElement();
					  if( !entry.isDirectory() )
               read( zipFile.getInputStream( entry ) );
  				}
          }
          finally
          {
        	zipFile.close();
          }
        }
        catch( IOException ioExcept )   // couldn't read inputStream as a zipFile
        {
				  // Not a zip: the file is opened twice, once for ImageInfo and once to decode the
				  // page, since each consumes its own stream.
          m_ImageInfo = new ImageInfo();
	  			m_ImageInfo.setInput( new ByteArrayInputStream( FileUtil.loadBytes( file ) ) );
				  read( new FileInputStream( file ) );//  - test for a real image as well
        }				
			}
			else if( readSource instanceof FileObject )
			{
				FileObject fileObject = (FileObject)readSource;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				InputStream inputStream = fileObject.getInputStream();
				try
				{
					FileUtil.copyStream( inputStream, bos );
				}
				finally
				{
					if( inputStream != null )
					{
						inputStream.close();
					}
				}
				// The bytes are buffered once so ImageInfo and the decoder each get a fresh stream
				// over the same data.
				byte[] bytearray = bos.toByteArray();
        m_ImageInfo = new ImageInfo();
				m_ImageInfo.setInput( new ByteArrayInputStream( bytearray ) );
				read( new ByteArrayInputStream( bytearray ) );//  - test for a real image as well
			}
		}
		catch( FileNotFoundException fnfe )
		{
			// Read failures are only printed. Pages read before the failure stay loaded.
			System.err.print( "" + fnfe.getMessage() );
		}
		catch( IOException ioe )
		{
			System.err.print( "" + ioe.getMessage() );
		}
		// Always returns to the first page, even when no image was loaded.
		m_PageNo = 1;
	}


	/**
	 *  Reads an image from the stream and adds it as a page
	 */
	public void read( InputStream is )
		throws IOException
	{
		BufferedInputStream bis = new BufferedInputStream( is );
		BufferedImage bufferedimage = ImageIO.read( is );
		bis.close();
		// ImageIO.read returns null when no registered reader accepts the data, so such input adds
		// no page.
		if( bufferedimage != null )
		{
			ImageIcon imageicon = new ImageIcon( bufferedimage );
			// Only the first page sets the initial size. Later pages keep it until updateSize
			// runs.
			if( m_ImageIcons.size() == 0 )
			{
				int ii = imageicon.getIconHeight();
				int jj = imageicon.getIconWidth();
				m_Dimension = new Dimension( jj, ii );
			}
			m_ImageIcons.add( imageicon );
		}
		m_PageNo = 1;
	}


	/**
	 * Call after changing the page or zoom so size and painting follow.
	 */
	public void update()
	{
		updateSize();
		repaint();
	}


	/**
	 *  Gets the pageCount attribute of the ImageCanvas object
	 *
	 * @return    The pageCount value
	 */
	public int getPageCount()
	{
		return m_ImageIcons.size();
	}


	/**
	 *  Gets the status attribute of the ImageCanvas object
	 *
	 * @return    The status value
	 */
	public String getStatus()
	{
		if( m_ImageIcons.size() > 0 )
		{
			return "Image loaded";
		}
		else
		{
			return "Image not Loaded";
		}
	}


	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		// An out-of-range page, including when nothing is loaded, paints only the background.
		int pageNo = m_PageNo - 1;
		if( pageNo >= 0 && pageNo < m_ImageIcons.size() )
		{
			ImageIcon imageicon = (ImageIcon)m_ImageIcons.get( pageNo );
			if( imageicon != null )
			{
				Graphics2D graphic2D = (Graphics2D)g;
				// Zoom is a percentage: 150 scales by 1.5 before painting at the origin.
				graphic2D.scale( ( (float)m_ZoomPercent / 100 ), ( (float)m_ZoomPercent / 100 ) );
				imageicon.paintIcon( this, graphic2D, 0, 0 );
			}
		}
	}


	/**
	 *  Gets the imageInfo attribute of the ImageCanvas object
	 *
	 * @return    The imageInfo value
	 */
	public ImageInfo getImageInfo()
	{
		return m_ImageInfo;
	}


	/**
	 *  Sizes the canvas to the current page at the current zoom
	 */
	protected void updateSize()
	{
		int pageNo = m_PageNo - 1;
		if( pageNo >= 0 && pageNo < m_ImageIcons.size() )
		{
			ImageIcon imageicon = (ImageIcon)m_ImageIcons.get( pageNo );
			if( imageicon != null )
			{
				int ii = imageicon.getIconWidth();
				int jj = imageicon.getIconHeight();
				// Integer division truncates: a width of 333 at 50 percent gives 166.
				ii = ii * m_ZoomPercent / 100;
				jj = jj * m_ZoomPercent / 100;
				m_Dimension = new Dimension( ii, jj );
			}
			else
			{
				m_Dimension = DEFAULT_SIZE;
			}
			invalidate();
			if( m_Scrolled )
			{
				// Needs at least three ancestors, as when placed in a JScrollPane's viewport. With
				// fewer, a getParent call returns null and this throws.
				getParent().getParent().getParent().validate();
			}
		}
	}


	private List m_ImageIcons = new ArrayList();
	protected boolean m_Scrolled = true;

  private ImageInfo m_ImageInfo; 
}
