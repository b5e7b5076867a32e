package com.alvator.erd;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.style.StylesheetTab;
import com.alvator.erd.reportdesigner.style.StylesheetUtil;
import com.alvator.erd.reportdesigner.style.StylesheetWizard;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import nucleus.Elixir;

/**
 * Repository file type for report stylesheets. It uses the "rss" extension, and MIME_TYPE
 * identifies the type in data transfer.
 */
public class StylesheetFileType
	extends FileType
{
// Public Constants

	public static final String
		MIME_TYPE				= "application/x-repository-stylesheet";
	/**
	 * The flavor is built from MIME_TYPE, so it and getMimeType always agree. With a null name,
	 * the presentable name falls back to the MIME type.
	 */
	public static final DataFlavor
		STYLESHEET_FLAVOR		= new DataFlavor(MIME_TYPE,null);

// Static Variables

	static final ElxLoggerJ
		m_Log = ElxLoggerJ.getLogger(StylesheetFileType.class);

	/**
	 * Opens the stylesheet wizard for the given file object. The frame is fetched when the action
	 * runs, not when the action is built.
	 */
	private static class AddStyleSheet extends ERDAction {
		private FileObject
			m_FileObject;
	
		public AddStyleSheet(FileObject file) {
			super("Repository.AddStylesheet");
			m_FileObject = file;
		}

		@Override
		public void actionPerformed(ActionEvent ignore) {
			m_Log.info("add stylesheet " + m_FileObject.getPath());
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			StylesheetWizard wiz = new StylesheetWizard(m_FileObject);
			frame.showWizard(wiz);
		}
	}

// Constructor

	public StylesheetFileType() {
		super("Report StyleSheet","rss",Icons.STYLESHEET,STYLESHEET_FLAVOR);
	}

// Other Public Methods

// FileType Interface

	/**
	 * Returns the mime type of this file type.
	 * 
	 * @return the mime type
	 */

	public String getMimeType() {
		return MIME_TYPE;
	}

	/**
	 * Returns an action to allow the user to create a new instance this file type.
	 * 
	 * @param file the file object
	 * @return the add action
	 */

	public Action getAddAction(FileObject file) {
		return new AddStyleSheet(file);
	}

	/**
	 * Returns an action to allow the user to view or edit the properties of the file.
	 * 
	 * @param file the file object
	 * @return the properties action
	 */

	public Action getPropertiesAction(FileObject file) {
		// Stylesheets offer no properties action.
		return null;
	}

	/**
	 * Returns the popup menu actions for the file type.
	 * 
	 * @param file the file object
	 * @return the popup menu actions for the file type
	 */

	public Action[] getPopupActions(FileObject file) {
		return new Action[] {
			BasicRepositoryActions.getOpenFile(file)
		};
	}

	/**
	 * Open a file and return an editable viewer.
	 * 
	 * @param file the file object
	 */

	public IPanelView createView(FileObject file) {
		// Only an IOException from reading is reported here, and null is then returned, so callers
		// must allow a null view. Other exceptions propagate.
		try {
			Stylesheet sheet = StylesheetUtil.read(file);
			return new StylesheetTab(sheet);
		} catch (IOException ex) {
			ElixirJ.error(
				I18NUtil.getString(Bundle.ARCH,"Error.CANT_READ_FILE_X",file.getName()),ex);
			return null;
		}
	}
}
