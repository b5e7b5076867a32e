/*
 * Static printing helpers: a factory returning CanvasPrinter14, a lookup from twip dimensions to a
 * paper size name, and page range builders.
 */
package com.alvator.print;

import com.alvator.arch.ElxLoggerJ;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PageRanges;

public class PrinterUtil
{
	public static
	IPrinter getPrinter()
	{
		return new CanvasPrinter14();
	}
	
	/**
	 * Example: 11906 x 16838 twips converts to 210.0 x 297.0 mm, and findMedia gives the closest
	 * standard size. Errors are logged with the converted values and yield null.
	 */
	public static MediaSizeName getNameFromMediaSize( float w, float h )
	{
		try
		{
			// Width and height values are in twips (1/1440 inch)
			// Convert twips to mm
			w = w * 25.4f / 1440f;
			h = h * 25.4f / 1440f;
			// Need to find the type of paper.
			return MediaSize.findMedia( w, h, MediaSize.MM );
		}
		catch ( Exception ex )
		{
			m_Log.warn( "MediaSizeName error: width=" + w + ", height=" + h ); 
		}
		
		return null;
	}

	public static PageRanges 
	generateRange( int pageNum )
	{
		// Covers pages 1 to pageNum; a count of 0 makes PageRanges throw IllegalArgumentException.
		return new PageRanges( 1, pageNum );
	}
	public static PageRanges 
	generateRange( String srange, int pageNum )
	{
		// Only the first ${##} is replaced, skipping its 5 characters: "2-${##}" with 10 pages
		// becomes "2-10".
		int ind = srange.indexOf( "${##}" );
		if ( ind >= 0 ) srange = srange.substring( 0, ind ) + pageNum + srange.substring( ind + 5 );
		
		return new PageRanges( srange );
	}
	
	private static
	ElxLoggerJ m_Log = ElxLoggerJ.getLogger( PrinterUtil.class );
}
