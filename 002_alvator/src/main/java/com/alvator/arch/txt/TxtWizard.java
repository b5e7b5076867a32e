/*
 * Runs a one-page wizard that creates a new .txt file in a folder or renames an existing one. The
 * constructor picks the mode: a folder becomes the parent with no child, and a file becomes the
 * child of its own parent. MainPage builds its name field in setWizard, which the constructor
 * calls before adding the page. After that, isPageComplete checks each name through
 * isValidNewName. On finish, MainPage renames the child or creates an empty file, selects it in
 * the repository explorer and opens it.
 */
package com.alvator.arch.txt;

import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JTextField;

import nucleus.Elixir;

public class TxtWizard extends Wizard {
    public static final String EXT = ".txt";

    final FileObject m_Parent;
    final FileObject m_Child;
    private final MainPage m_Page;

    public TxtWizard(FileObject file) {
        super(null);

        // A folder means create mode (m_Child stays null), and a file means edit mode under its
        // parent.
        if (file.isFolder()) {
            m_Parent = file;
            m_Child = null;
        } else {
            m_Parent = file.getParent();
            m_Child = file;
        }
        // The title depends on m_Child, so it is chosen only after both fields are set.
        m_WindowTitle = getTitle();

        m_Page = new MainPage();
        // The page's name field is built inside setWizard, so this call must happen before the
        // page is validated or finished.
        m_Page.setWizard(this);
        m_Pages.add(m_Page);
    }

    private String getTitle() {
        if (m_Child != null) {
            return Bundle.ARCH.getString("TxtWizard.EDIT_TITLE"); //$NON-NLS-1$
        }
        return Bundle.ARCH.getString("TxtWizard.ADD_TITLE");
    }

    @Override
    public boolean performFinish() {
        // The wizard always reports success, because rename and create failures are handled inside
        // the page through the error handler.
        m_Page.performFinish();
        return true;
    }

    //--------------------------------------------------------------------------
    // Public methods
    //--------------------------------------------------------------------------
    public boolean isValidNewName(String name) {
        // The extension is added before the lookup, so "notes" and "notes.txt" both check for
        // "notes.txt".
        if (!name.endsWith(EXT)) {
            name += EXT;
        }

        FileObject file = m_Parent.getChildJ(name);
        // In create mode any existing child with that name blocks the name. In edit mode the
        // file's own current name is allowed, with the match tested by object reference.
        if (m_Child == null) {
            return file == null;
        }

        return file == null || file == m_Child;
    }

    //--------------------------------------------------------------------------
    // Inner classes
    //--------------------------------------------------------------------------
    private class MainPage extends RelativeLayoutWizardPage {
        private JTextField m_Name;

        public MainPage() {
            super("Text", null);

            String tkey = (m_Child != null ? "TxtWizard.EDIT_TEXT" : "TxtWizard.ADD_TEXT");
            setTitle(Bundle.ARCH.getString(tkey));
            setMessage(Bundle.ARCH.getString("TxtWizard.MESSAGE")); //$NON-NLS-1$
        }

        public void performFinish() {
            // Tabs become spaces before trimming, so "\tmy notes " becomes "my notes" and then "my
            // notes.txt", the same cleanup isPageComplete applies.
            String name = m_Name.getText().replaceAll("\t", " ").trim();
            if (!name.endsWith(EXT)) {
                name += EXT;
            }

            if (m_Child != null) {
                // Renaming happens only when the cleaned name differs from the current one.
                if (!m_Child.getName().equals(name)) {
                    try {
                        m_Child.rename(name);
                    } catch (IOException e) {
                        IErrorHandler eh = Elixir.get(IErrorHandler.class);
                        eh.error(Bundle.ARCH.getString("TxtWizard.CANT_RENAME"), e); //$NON-NLS-1$
                    }
                }
            } else {
                try {
                    FileObject newChild = m_Parent.createData(name);
                    // create the file empty
                    new OutputStreamWriter(newChild.getOutputStream()).close();

                    // The new file is selected and opened only after it has been created and
                    // written without error.
                    RepositoryExplorer rx = Elixir.get(RepositoryExplorer.class);
                    rx.select(newChild);

                    IViewModel vm = Elixir.get(IViewModel.class);
                    vm.openFile(newChild);
                } catch (IOException ioe) {
                    IErrorHandler eh = Elixir.get(IErrorHandler.class);
                    eh.error(Bundle.ARCH.getString("TxtWizard.CANT_CREATE"), ioe); //$NON-NLS-1$
                }
            }
        }

        @Override
        public boolean canFlipToNextPage() {
            // The wizard has only this page, so it never offers a next page.
            return false;
        }

        @Override
        public IWizardPage getNextPage() {
            return null;
        }

        @Override
        public boolean isPageComplete() {
            // Any earlier message is cleared first, so only the result of this check is shown.
            setError(null);
            String name = m_Name.getText().replaceAll("\t", " ").trim();
            boolean valid = false;
            if (name.length() > 0) {
                // A slash is rejected before the existence lookup, so such names never reach
                // isValidNewName.
                if (name.contains("/")) {
                    setError(Bundle.ARCH.getString("Wizard.NAME_CONTAINS_SLASH"));
                } else {
                    valid = isValidNewName(name);
                    if (!valid) {
                        setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
                    }
                }
            } else {
                setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
            }
            // The container redraws its message after each check, so the shown error matches the
            // current text.
            m_Wizard.getContainer().updateMessage();
            return valid;
        }

        @Override
        public void setWizard(IWizard wizard) {
            super.setWizard(wizard);
            // The field exists only from this point on, and performFinish and isPageComplete both
            // read it.
            m_Name = addLabelledField("name"); //$NON-NLS-1$
            if (m_Child != null) {
                // In edit mode the field starts with the current file name, so the page is valid
                // until the user changes it.
                m_Name.setText(m_Child.getName());
            }
            m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));

            Bundle.ARCH_MAP.injectComponents("Wizard.", m_Component); //$NON-NLS-1$
            stickTop("name"); //$NON-NLS-1$
            putRight("name", "name-label", 10); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
