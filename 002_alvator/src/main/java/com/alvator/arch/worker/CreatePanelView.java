/*
 * Opens a view for one repository file by resolving the file's type, asking that type to create a
 * view, adding the view to the view model and making it current, then running an optional
 * follow-up. While this runs, a progress text and wait cursor are shown, and the finally block
 * resets both on every exit path, including early returns and errors. Any failure is reported with
 * a localized message and yields null instead of propagating.
 */
package com.alvator.arch.worker;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import nucleus.Elixir;

public class CreatePanelView {
    private final FileObject m_File;
    private final Runnable m_After;

    public CreatePanelView(FileObject file) {
        this(file, null);
    }

    public CreatePanelView(FileObject file, Runnable after) {
        super();
        assert(file != null);
        m_File = file;
        m_After = after;
    }

    public IPanelView showPanelView() {
        IErrorHandler handler = Elixir.get(IErrorHandler.class);
        handler.setProgress("Loading");
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        frame.setWaitCursor();
        RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
        try {
            FileType fileType = explorer.getFileTypeJ(m_File);
            // A file with no known type yields null without any error report; the finally block
            // still clears progress and restores the cursor.
            if (fileType == null) return null;
            IPanelView view = fileType.createView(m_File);
            IViewModel model = Elixir.get(IViewModel.class);
            if (view != null) {
                model.addView(view);
                model.setCurrentView(view);
                // The follow-up runs only when a view was created and has already been made
                // current.
                if (m_After != null) {
                    m_After.run();
                }
            }
            return view;
        }
        catch (Throwable e) {
            ElixirJ.error(Bundle.ARCH.getString("Error.PREPARING_VIEW"), e);
            return null;
        } finally {
            handler.setProgress(null);
            frame.setArrowCursor();
        }
    }
}
