package com.alvator.erd.images;

import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;

/**
 * Registers .png files under the image/png flavor. They can only be opened, with no add or
 * properties action.
 */
public class ImagePNGFileType
	extends FileType
{
	public final static String MIME_TYPE = "image/png";
	public final static DataFlavor FLAVOR = new DataFlavor( MIME_TYPE, null );


	/**
	 *  Constructor for the ImagePNGFileType object
	 */
	public ImagePNGFileType()
	{
		super( "PNG File", "png", FileIcons.IMAGE_FILE, FLAVOR );
	}


	/**
	 *  Gets the mimeType attribute of the ImagePNGFileType object
	 *
	 * @return    The mimeType value
	 */
	public String getMimeType()
	{
		return MIME_TYPE;
	}


	/**
	 *  Gets the addAction attribute of the ImagePNGFileType object
	 *
	 * @return         The addAction value
	 */
	public Action getAddAction( FileObject fileObject )
	{
		// Null means this type offers no add action.
		return null;
	}


	/**
	 *  Opens the image in a dialog; no panel view is created
	 */
	public IPanelView createView( FileObject fileObject )
	{
		( new OpenImage( fileObject ) ).actionPerformed( null );
		// Opens the dialog at once and returns null, so callers must accept having no panel view.
		return null;
	}


	/**
	 *  Gets the propertiesAction attribute of the ImagePNGFileType object
	 *
	 * @return         The propertiesAction value
	 */
	public Action getPropertiesAction( FileObject fileObject )
	{
		return null;
	}


	/**
	 *  Gets the popupActions attribute of the ImagePNGFileType object
	 *
	 * @return         The popupActions value
	 */
	public Action[] getPopupActions( FileObject fileObject )
	{
		return new Action[]
			{
			new OpenImage( fileObject )};
	}
}
