package com.alvator.arch.repository;

import com.alvator.v2.repository.FileObject;

import javax.swing.JPopupMenu;

/**
 * Builds the explorer's popup menus for a folder, a data file and the root.
 */
public interface IRepositoryPopupActions
{
	JPopupMenu getFolderPopupActions(RepositoryExplorer explorer, FileObject folder);

	JPopupMenu getDataPopupActions(RepositoryExplorer explorer, FileObject file);

	JPopupMenu getRootPopupActions(RepositoryExplorer explorer, FileObject file);
}
