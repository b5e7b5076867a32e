/*
 * Creates the action that opens a repository file. getOpenFile wraps the file in an
 * OpenFileObject. Firing the action logs the path and hands the file to the IViewModel obtained
 * from Elixir.
 */
package com.alvator.arch.repository;

import com.alvator.arch.ArchAction;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IViewModel;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;

import nucleus.Elixir;

public class BasicRepositoryActions {

	public static ArchAction getOpenFile(FileObject file) {
		return new OpenFileObject(file);
	}

	//---------------------------------------------------------------------------------------------

	public static class OpenFileObject extends ArchAction {

		@Override
		public void actionPerformed(ActionEvent event) {
			m_Log.info("open " + m_FileObject.getPath());
			// The model is fetched each time the action fires, not at construction, so it need not
			// be available when the action is built.
			IViewModel model = Elixir.get(IViewModel.class);
			model.openFile(m_FileObject);
		}

		public OpenFileObject(FileObject file) {
			super("Repository.OpenFile");
			m_FileObject = file;
		}

		private static final long serialVersionUID = 1L;

		private FileObject m_FileObject;
	}

	static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(BasicRepositoryActions.class);
}
