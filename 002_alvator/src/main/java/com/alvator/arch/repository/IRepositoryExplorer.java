package com.alvator.arch.repository;

import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.datatransfer.DataFlavor;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Each constant below is a drag-and-drop flavor.
 */
public interface IRepositoryExplorer {

	/**
	 * A distinct MIME type for repository files and for folders lets a drop target tell the two
	 * apart. The null argument leaves the flavor without a human-readable name.
	 */
	static final DataFlavor FILE_FLAVOR = new DataFlavor("application/x-repository-file", null);

	static final DataFlavor FOLDER_FLAVOR = new DataFlavor("application/x-repository-folder", null);

	/**
	 * Files dragged in from the desktop arrive as the standard Java file list flavor.
	 */
	static final DataFlavor EXTERNAL_FILE_FLAVOR = DataFlavor.javaFileListFlavor;

	/**
	 * Select a given file.
	 * 
	 * @param file the file
	 * 
	 */
	public void select(FileObject file);

	/**
	 * Get the main component in this view.
	 * 
	 * @return the component
	 */
	public JComponent getComponent();

	/**
	 * Get the repository interface.
	 * 
	 */
	public Repository getRepository();

	/**
	 * Get the users selection.
	 * 
	 * @return the selection
	 */
	public Set<FileObject> getSelection();

	/**
	 * Expand the folder.
	 * 
	 * @param folder the folder to expand
	 */
	public void expand(FileObject folder);

	/**
	 * Add the file to the collection of recently opened files
	 * 
	 * @param path the Repository path including filename.
	 */
	public void addRecentFile(String path);
}
