/*
 * Pastes repository files listed in the clipboard text into a folder. The constructor sets the
 * enabled state once, from the clipboard, the folder and the explorer selection. actionPerformed
 * reads the clipboard again and resolves each "repository:" line to a FileObject. It then passes
 * the collected set to PasteUtil.pasteJ, which reports through a SwingNotifier.
 */
package com.alvator.arch.repository;

import com.alvator.arch.ArchAction;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.repository.INotifier;
import com.alvator.repository.PasteUtil;
import com.alvator.ui.ClipboardUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import nucleus.Elixir;

/**
 * Action to paste file objects from the clipboard into the given parent.
 */
public class Paste extends ArchAction {

	private static final long serialVersionUID = 1L;

	public Paste(FileObject parent) {
		super("Paste");
		m_Parent = parent;

		RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
		boolean text = StringUtil.notEmpty(ClipboardUtil.getText());
		// Enabled only for a writable folder, non-empty clipboard text and exactly one selected
		// explorer item. This state is computed once here and not rechecked later.
		setEnabled(m_Parent.isFolder() && text && m_Parent.canWrite() && explorer.getSelection().size() == 1);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Repository repo = Elixir.get(Repository.class);
		RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
		INotifier notifier = new SwingNotifier(explorer.getComponent());

		Set<FileObject> files = new HashSet<>();
		String text = ClipboardUtil.getText();
		try {
			BufferedReader buf = new BufferedReader(new StringReader(text));
			for (;;) {
				String line = buf.readLine();
				if (line == null)
					break;
				if (line.startsWith("repository:")) {
					// 11 is the length of "repository:", so the rest of the line is the repository
					// path. Paths that do not resolve are skipped silently.
					FileObject file = repo.getFileJ(line.substring(11));
					if (file != null)
						files.add(file);
				}
			}
		} catch (IOException err) {
			m_Log.error("Error pasting files from clipboard: " + err);
		}

		// If no line resolved to a file, the notifier beeps instead of pasting.
		if (files.size() > 0)
			PasteUtil.pasteJ(m_Parent, files, notifier);
		else
			notifier.beep();
	}

	private final FileObject m_Parent;

	static private final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(Paste.class);
}
