/*
 * Shows plain text in an editor pane as a fixed single-page document, so the navigation calls are
 * accepted but never move anywhere. Content comes from a file, from a stream decoded as UTF-8, or
 * from any other object's string form.
 */
package com.alvator.glint.viewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

/**
 * TextCanvas is a simple canvas capable of displaying plain text.
 */
public class TextCanvas extends JEditorPane implements IViewerCanvas
{
	/**
	 * A File is loaded through read, and a read failure is shown as the pane's text instead of
	 * being thrown; any other object is displayed via toString.
	 */
	public void setObject(Object obj)
	{
		if (obj instanceof File)
		{
			try
			{
				read((File) obj);
			} 
			catch (IOException ioex)
			{
				setText(ioex.toString());
			}
		}
		else
		{
			setText(obj.toString());
		}
	}
	
	public void addChangeListener(ChangeListener listener)
	{}
	
	public void removeChangeListener(ChangeListener listener)
	{}
	
	public void read(File file) throws IOException
	{
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(file);
			read(fis);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException ex)
				{}
			}
		}
	}

	public void read(InputStream is) throws IOException
	{
		try
		{
			javax.swing.text.EditorKit kit = createEditorKitForContentType("text/plain");
			// Clears the old text first so the kit's insert at offset 0 replaces the content
			// rather than going in ahead of it.
			getDocument().remove(0, getDocument().getLength());
			kit.read(new InputStreamReader(is, "UTF-8"), getDocument(), 0);
		}
		catch (BadLocationException ble)
		{
			// Wrapped so callers only handle the IOException the interface declares.
			throw new IOException("Error reading text: " + ble);
		}
	}

	public void update()
	{}

	public int getPageCount()
	{ 
		return 1;
	}

	public void setPageNo(int pageNo)
	{}
	
	public int getPageNo()
	{ 
		return 1;
	}
	
	public JComponent getCanvasComponent()
	{
		return this;
	}

	public String getStatus()
	{
		return "";
	}
	
	public void first()
	{}
	
	public boolean previous()
	{ 
		return false;
	}
	
	public boolean next()
	{ 
		return false;
	}
	
	public void last()
	{}

	public boolean gotoPage(int pageNo)
	{ 
		return false;
	}
}
