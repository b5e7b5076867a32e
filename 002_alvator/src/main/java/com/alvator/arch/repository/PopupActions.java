package com.alvator.arch.repository;

import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.i18n.Bundle;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import nucleus.Elixir;

/**
 * Controls the content of the right click menus.
 */
public class PopupActions implements IRepositoryPopupActions {

	/**
	 * 
	 * Get the right click menu for a folder.
	 */
	public JPopupMenu getFolderPopupActions(RepositoryExplorer explorer, FileObject folder) {
		// Items appear in the order they are added here.
		JPopupMenu menu = new JPopupMenu();
		menu.add(buildAddMenu(explorer, folder));
		// Opening externally is offered only for local file system folders that have an
		// "application/x-folder" MIME entry.
		if (folder.getFileSystem() instanceof LocalFileSystem) {
			IMIMEManager manager = Elixir.get(IMIMEManager.class);
			MIMEEntry entry = manager.getEntryForMIMEType("application/x-folder");
			if (entry != null)
				menu.add(RepositoryActions.openExternal(folder, entry));
		}
		menu.add(RepositoryActions.getCopy());
		menu.add(RepositoryActions.getPaste(folder));
		menu.add(RepositoryActions.getRenameFolder(folder));
		menu.add(RepositoryActions.getDelete());
		return menu;
	}

	/**
	 * Get the right click menu for a file that is a leaf in the tree.
	 */
	@Override
	public JPopupMenu getDataPopupActions(RepositoryExplorer explorer, FileObject file) {
		return DataPopupActions.getDataPopupActions(explorer, file);
	}

	/**
	 * Get the right click menu for a folder that is a root in the tree.
	 */
	@Override
	public JPopupMenu getRootPopupActions(RepositoryExplorer explorer, FileObject file) {
		// Unlike the folder menu, the root menu offers no rename or delete.
		JPopupMenu menu = new JPopupMenu();
		menu.add(buildAddMenu(explorer, file));
		if (file.getFileSystem() instanceof LocalFileSystem) {
			IMIMEManager manager = Elixir.get(IMIMEManager.class);
			MIMEEntry entry = manager.getEntryForMIMEType("application/x-folder");
			if (entry != null)
				menu.add(RepositoryActions.openExternal(file, entry));
		}
		menu.add(RepositoryActions.getCopy());
		menu.add(RepositoryActions.getPaste(file));
		return menu;
	}

	//-----------------------------------------------------------------------------------------

	/*
	 * add menu showing all the types of files that can be added
	 */
	private JMenu buildAddMenu(RepositoryExplorer explorer, FileObject folder) {
		// For a read-only folder the Add menu stays visible but disabled.
		JMenu addMenu = new JMenu(Bundle.ARCH.getString("PopupActions.ADD"));
		if (folder.canWrite()) {
			// Sorting a copy leaves the explorer's collection untouched. The order comes from
			// FileType.compareTo, which uses the internal name.
			List<FileType> list = new ArrayList<>();
			list.addAll(explorer.getFileTypesJ());
			Collections.sort(list);
			for (FileType factory : list) {
				Action action = factory.getAddAction(folder);
				// File types without an add action for this folder are left out.
				if (action != null)
					addMenu.add(action);
			}
			// The Add Folder item always comes last.
			addMenu.add(RepositoryActions.getAddFolder(folder));
		} else {
			addMenu.setEnabled(false);
		}
		return addMenu;
	}
}
