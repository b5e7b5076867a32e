package com.alvator.arch.repository;

import com.alvator.arch.IPanelView;
import com.alvator.arch.IRenderable2;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.util.MissingResourceException;

import javax.swing.Action;
import javax.swing.Icon;

import nucleus.Elixir;

/**
 * Information about a type of file in the repository. Subclasses provide the
 * view, the editor, action and popup menu functions etc.
 */
public abstract class FileType implements Comparable<FileType>, IRenderable2 {

	/**
	 * Constructing a file type registers it with the IFileTypeManager. Registration happens inside
	 * this constructor, so the fields of a subclass are not yet assigned when the manager receives
	 * it.
	 */
	public FileType(String name, String extension, Icon icon, DataFlavor flavor) {
		m_Name = name;
		m_Extension = extension;
		// The display name is resolved once here. A later change of resource bundle does not
		// affect it.
		m_DisplayName = getResourceString(m_Name);
		m_Icon = icon;
		m_Flavor = flavor;

		IFileTypeManager manager = Elixir.get(IFileTypeManager.class);
		manager.addFileType(this);
	}

	// iconic representations

	@Override
	public String getRenderableName() {
		return m_DisplayName;
	}

	@Override
	public Icon getRenderableIcon() {
		return m_Icon;
	}

	// repository elements

	public String getName() {
		return m_Name;
	}

	public String getExtension() {
		return m_Extension;
	}

	public DataFlavor getFlavor() {
		return m_Flavor;
	}

	/**
	 * Subclasses override this method. The default null means no MIME type is associated.
	 */
	public String getMimeType() {
		return null;
	}

	// manager functions

	@Override
	public int compareTo(FileType other) {
		// Orders by internal name, not display name. The sorted Add menu relies on this ordering.
		return m_Name.compareTo(other.m_Name);
	}

	// actions

	public abstract Action getAddAction(FileObject folder);

	public Action getDefaultAction(FileObject file) {
		return BasicRepositoryActions.getOpenFile(file);
	}

	public abstract Action getPropertiesAction(FileObject file);

	public abstract Action[] getPopupActions(FileObject file);

	//-----------------------------------------------------------------------------------------
	/**
	 * Usage: implement this method to create the view for this type of file.
	 */
	public IPanelView createView(FileObject file) {
		return null;
	}

	/**
	 * Usage: implement this method to create the view for this type of object e.g.
	 * Report. The object does not need to be associated with any file.
	 */
	public IPanelView createView(Object object) {
		return null;
	}

	/**
	 * Helper method to get a localized resource string.
	 * 
	 * @param key the key for which to retrieve the localized name
	 */
	protected static String getResourceString(String key) {
		try {
			String internal = key.replace(' ', '_');
			return Bundle.ARCH.getString("FileType." + internal);
		} catch (MissingResourceException ex) {
			return key;
		}
	}

	//-----------------------------------------------------------------------------------------

	private final String m_Name;

	private final String m_Extension;

	private final String m_DisplayName;

	private final Icon m_Icon;

	private final DataFlavor m_Flavor;
}
