/*
 * Defines an action that shows a repository file's image in a modal dialog with a viewer toolbar,
 * a scrollable canvas and a read-only details area. Each call builds a fresh ImageCanvas from the
 * stored FileObject; the canvas copies the file's bytes, decodes them as an image and keeps an
 * ImageInfo parsed from the same bytes. When that info passes its check, localized labels looked
 * up by the TEXT keys are paired with format, MIME type, width, height and bits per pixel. The
 * dialog is then sized and shown modally over the main application frame.
 */
package com.alvator.erd.images;

import org.devlib.schmidt.imageinfo.ImageInfo;
import com.alvator.arch.ElixirFrame;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.ui.viewer.ViewerToolBar;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import nucleus.Elixir;

class OpenImage
	extends ERDAction
{
	/**
	 *  Constructor for the OpenImage object
	 */
	public OpenImage( FileObject fileObject )
	{
		super( "OpenImage" );
		m_FileObject = fileObject;
	}


	/**
	 *  Shows the image and its details in a modal dialog
	 */
	
  public void actionPerformed( ActionEvent event )
	{
		ElixirFrame elixirframe = Elixir.get( ElixirFrame.class );
		JDialog dialog = new JDialog( elixirframe.getFrame(), m_FileObject.getName() );
		Container content = dialog.getContentPane();
		ViewerToolBar vToolBar = new ViewerToolBar( 4 );
		dialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		ImageCanvas imageCanvas = new ImageCanvas( m_FileObject );
		vToolBar.setViewer( imageCanvas );
		JTextArea textarea = new JTextArea();
		textarea.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		textarea.setEditable( false );
		content.add( vToolBar, BorderLayout.NORTH );
		content.add( new JScrollPane( imageCanvas ), BorderLayout.CENTER );
		content.add( textarea, BorderLayout.SOUTH );
		ImageInfo imageinfo = imageCanvas.getImageInfo();
		// If the check fails or no info was parsed, the text area stays empty but the dialog still
		// opens.
		if( imageinfo != null && imageinfo.check() )
		{
			// The strings follow TEXT order: indices 0 to 4 label each property and index 5 is the
			// unit appended after width and height.
			String[] values = I18NUtil.getStrings( I18N.ERD, TEXT );
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append( values[0] ).append( " " ).append( imageinfo.getFormatName() ).append( '\n' );
			stringbuffer.append( values[1] ).append( " " ).append( imageinfo.getMimeType() ).append( '\n' );
			stringbuffer.append( values[2] ).append( " " ).append( imageinfo.getWidth() ).append( " " ).append( values[5] ).append( '\n' );
			stringbuffer.append( values[3] ).append( " " ).append( imageinfo.getHeight() ).append( " " ).append( values[5] ).append( '\n' );
			stringbuffer.append( values[4] ).append( " " ).append( imageinfo.getBitsPerPixel() );
			textarea.setText( stringbuffer.toString() );
		}
		dialog.pack();
		// Set after pack, so this fixed 400 by 500 size replaces the packed size.
		dialog.setSize( new Dimension( 400, 500 ) );
		dialog.setLocationRelativeTo( elixirframe.getFrame() );
		elixirframe.showModal( dialog );
	}


  private FileObject m_FileObject;

	private static final String[] TEXT = new String[]
		{
		"ImageViewer.FileFormat",
		"ImageViewer.MIMEType",
		"ImageViewer.Width",
		"ImageViewer.Height",
		"ImageViewer.BPP",
		"ImageViewer.Pixels"};
}
