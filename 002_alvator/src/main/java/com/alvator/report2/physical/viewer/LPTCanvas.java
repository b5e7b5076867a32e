package com.alvator.report2.physical.viewer;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.glint.viewer.PrintHandler;
import com.alvator.report2.I18N;
import com.alvator.util.FileUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

//****************************************************************************
/**
 * The pre-print LPT canvas.
 * <p>
 */
public class LPTCanvas
	extends JEditorPane
	implements IViewerCanvas,
		       PrintHandler
{

///////////////////////////////////////////////////////////////////////////////
							// Public methods
///////////////////////////////////////////////////////////////////////////////
		
	/**
	 * Construct a LPTCanvas.
	 */
	public LPTCanvas()
	{
		super();
		// A monospaced font gives every character the same width, so columns in the text stay
		// aligned.
		setFont(new Font("Monospaced", Font.PLAIN, 12));
	}
		
	/**
	 * Set the object.
     *<p>
	 * @param obj	The object value as Object.
	 */
	public void setObject(final Object obj)
	{
		// obj must not be null. A File is read as UTF-8 and kept for printing, and anything else
		// is paged from its toString(). Pages are appended, so each call adds to any pages already
		// loaded.
		Reader reader = null;
		try
		{
			if (obj instanceof File)
			{
                m_File = (File)obj;
				InputStream inputStream = new FileInputStream(m_File);
				reader = new InputStreamReader(inputStream, "UTF-8");
			}
			else
				reader = new StringReader(obj.toString());
			try
			{
				StringBuffer buf = new StringBuffer();
				int c;

				// CR is dropped, LF becomes the platform line separator, and a form feed closes
				// the current page. For example, "A\r\nB\fC" gives two pages: "A<sep>B" and "C". A
				// trailing form feed adds no empty page, but two form feeds in a row add one.
				while ((c = reader.read()) >= 0)
				{
					if (c == CARRIAGE_RETURN)
						continue;
					else if (c == LINE_FEED)
						buf.append(System.getProperty("line.separator"));
					else if (c == FORM_FEED)
					{
						m_Pages.add(buf.toString());
						buf = new StringBuffer();
					}
					else
						buf.append((char)c);
				}
				if (buf.length() > 0)
					m_Pages.add(buf.toString());
			} 
			catch(IOException ex)
			{
				m_Log.error("Error reading object: " + ex, ex);
			}
			finally
			{
				// A failure while closing is caught by the outer handler and logged.
				if (reader != null)
					reader.close();
			}
		}
		catch (IOException ex) 
		{
			m_Log.error("Error reading object: " + ex, ex);
		}
	}

	/**
	 * Add the change listener.
	 */
	public void addChangeListener(final ChangeListener l)
	{
		m_Listeners.add(l);
	}
		
	/**
	 * Remove the change listener.
	 */
	public void removeChangeListener(final ChangeListener l)
	{
		m_Listeners.remove(l);
	}
		
	/**
	 * Read the input file.
	 *<p>
	 * @param file	The file to read from.
	 *
     * @exception IOException   On I/O error.
	 */
	public void read(final File file)
		throws IOException
	{
		// Kept so that doPrint can send the file's raw bytes and canPrint reports true.
		m_File = file;
		InputStream inputStream = null;

		try
		{
			inputStream = new FileInputStream(m_File);
			read(inputStream);
		}
		finally
		{
			if (inputStream != null)
			{
				// A failure while closing is ignored, so it cannot replace an exception thrown by
				// read.
				try { inputStream.close(); } catch (IOException ex) {}
			}
		}
	}
		
	/**
	 * Read the input stream.
	 *<p>
	 * @param	istream	The input stream to read the content.
     *
     * @exception IOException   On I/O error.
	 */
	public void read(final InputStream istream)
		throws IOException
	{
		try
		{
			// Unlike setObject, carriage returns are kept here. The reader is not closed, because
			// the caller owns the stream. Read errors are logged and not propagated.
			Reader reader = new InputStreamReader(istream, "UTF-8");
			StringBuffer buf = new StringBuffer();
			int     c;

			while ((c = reader.read()) >= 0)
			{
				if (c == LINE_FEED)
					buf.append(System.getProperty("line.separator"));
				else if (c == FORM_FEED)
				{
					m_Pages.add(buf.toString());
					buf = new StringBuffer();
				}
				else
					buf.append((char)c);
			}
			if (buf.length() > 0)
				m_Pages.add(buf.toString());
		}
		catch(IOException ex)
		{
			m_Log.error("Error reading input: " + ex, ex);
		}
	}

	/**
	 * Update the canvas.
	 */
	public void update()
	{
		if (!m_Pages.isEmpty())
		{
			// Page numbers start at 1, so page n is at index n-1. m_PageNo must be between 1 and
			// the page count whenever pages exist.
			setText(m_Pages.get(m_PageNo-1));
			// Moves the caret to the start, so each new page is shown from its top.
			setCaretPosition(0);
		}
	}

	/**
	 * Returns the number of pages in this document.
	 *<p>
	 * @return	The total number of pages.
	 */
	public int getPageCount()
	{
		return m_Pages.size();
	}
	
	/**
	 * Set the current page number.
	 *<p>
	 * @param no	The current page number:&nbsp; one origin.
	 */
	public void setPageNo(final int no)
	{
		m_PageNo = no;
	}
		
	/**
	 * Get the current page number.
	 *<p>
	 * @return	The current page number:&nbsp; one origin.
	 */
	public int getPageNo()
	{
		return m_PageNo;
	}
	
	/**
	 * Returns the canvas component.
	 */
	public JComponent getCanvasComponent()
	{
		return this;
	}
	
	/**
	 * Get the status of the canvas.
	 */
	public String getStatus()
	{
		return "";
	}
	
	/**
	 * Can print?
	 *<p>
	 * @return	<code>true</code> if printing is possible.
	 */
	public boolean canPrint()
	{
		// Printing needs a source file. Text set from a non-File object cannot be printed.
		return m_File != null;
	}
	
	/**
	 * Print the current document.
	 */
	public void doPrint()
	{
		final PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();

		// AUTOSENSE lets the service detect the format of the file bytes. The file is sent
		// unchanged, not as the paged text.
		final DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
		
		try
		{
			PrintService[] pservices = PrintServiceLookup.lookupPrintServices(flavor, null);
			// No service accepts this flavor, so the user is told and nothing is printed.
			if (pservices.length == 0)
			{
				ElixirJ.userError(I18N.ERD.getString("LPTCanvas.error-noprinter"));
				return;
			}
			PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
			
			// Prompt user for a printer:  note that this method returns
			// null if the user cancels the dialog.
			//
			Component parent = getParent();
			// Puts the dialog at the parent's centre less 200 on each axis. For example, an
			// 800x600 parent at screen (100,50) places it at (300,150).
			final Point location = new Point(0, 0);
			Dimension size = parent.getSize();
			SwingUtilities.convertPointToScreen(location, parent);
			location.x += ((size.width / 2) - 200);
			location.y += ((size.height / 2) - 200);
			PrintService service = ServiceUI.printDialog(null, location.x, location.y, pservices, defaultService, flavor, attrs);
			if (service != null)
			{
				// Print to the selected service.
				//
				byte[] bytes = FileUtil.loadBytes(m_File);
				DocPrintJob pj = service.createPrintJob();  // Create a job

				Doc doc = new SimpleDoc(bytes, flavor, null); // Deal with Doc

				pj.print(doc, attrs);			// Print it
			}
		}
		catch(Exception ex)
		{
			// Any failure is reported with the localized message followed by the exception text.
			ElixirJ.error(I18N.ERD.getString("LPTCanvas.error-printtext") + ex, ex);
		}
	}
	
	/**
	 * Go to the first page.
	 */
	public void first()
	{
		m_PageNo = 1;
		update();
	}
		
	/**
	 * Ask for the previous page.
	 *<p>
	 * @return	<code>true</code> if a previous page is available.
	 */
	public boolean previous()
	{
		if (m_PageNo > 1)
		{
			--m_PageNo;
			update();
			return true;
		}
		else
			return false;
	}
		
	/**
	 * Ask for the next page.
	 *<p>
	 * @return	<code>true</code> if a next page is available.
	 */
	public boolean next()
	{
		if (m_PageNo < m_Pages.size())
		{
			++m_PageNo;
			update();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Go to the last page.
	 */
	public void last()
	{
		// With no pages this sets the page number to 0, and update then shows nothing.
		m_PageNo = m_Pages.size();
		update();
	}
	
	/**
	 * Goto the specified page.
	 *<p>
	 * @param	no		The page number.
	 *<p>
	 * @return	<code>true</code> if page changing is successful.
	 */
	public boolean gotoPage(final int no)
	{
		// The range is checked here, whereas setPageNo stores any value and does not refresh the
		// view.
		if (no > 0 && no <= m_Pages.size())
		{
			m_PageNo = no;
			update();
			return true;
		}
		else
			return false;
	}

///////////////////////////////////////////////////////////////////////////////
                            // Private data
///////////////////////////////////////////////////////////////////////////////

	/** The carriage return character. */
	public static final char CARRIAGE_RETURN = '\r';
	
	/** The linefeed character. */
	public static final char LINE_FEED = '\n';
	
	/** The form feed character. */
	public static final char FORM_FEED = '\f';
	
	/** The global pages. */
	private List<String> m_Pages = new ArrayList<String>();
	
	/** The current page number:  one origin. */
	private int m_PageNo = 1;
	
	/** The change listeners. */
	private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
	
    /** The current file. */
    private File m_File;
    
	/** The logger. */
	private final static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(LPTCanvas.class);

//****************************************************************************
}
