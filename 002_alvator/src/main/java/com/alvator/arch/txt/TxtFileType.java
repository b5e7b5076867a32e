/*
 * Registers plain-text files with the repository under the name "Text", the "txt" extension, an
 * icon and a text/plain flavor and MIME type. It also supplies the actions the repository UI
 * offers for such files. The add and properties actions both open a TxtWizard on the given
 * FileObject, and the wizard chooses between creating and renaming. createView opens a file in a
 * TxtPanel, reports read failures through the IErrorHandler and then returns null.
 */
package com.alvator.arch.txt;

import com.alvator.arch.ArchAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import nucleus.Elixir;

public class TxtFileType extends FileType {
    /**
     * The flavor uses the text/plain MIME type and passes null as its human-readable name.
     */
    public static final DataFlavor TXT_FLAVOR = new DataFlavor("text/plain", null);

    public TxtFileType() {
        super("Text", "txt", Icons.TXT, TXT_FLAVOR);
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }

    @Override
    public Action getAddAction(FileObject dir) {
        return new AddTxt(dir);
    }

    @Override
    public Action getPropertiesAction(FileObject file) {
        return new EditTxt(file);
    }

    @Override
    public Action[] getPopupActions(FileObject file) {
        // The popup lists the open-file action first and the properties action second.
        return new Action[] { BasicRepositoryActions.getOpenFile(file), getPropertiesAction(file) };
    }

    @Override
    public IPanelView createView(FileObject file) {
        try {
            return new TxtPanel(file);
        } catch (IOException e) {
            // When reading fails, the error handler gets a localized message with the file name,
            // and the caller receives null instead of a view.
            IErrorHandler eh = Elixir.get(IErrorHandler.class);
            eh.error(I18NUtil.getString(Bundle.ARCH, "Error.CANT_READ_FILE_X", file.getName()), e);
        }
        return null;
    }

    private static class AddTxt extends ArchAction {
        private static final long serialVersionUID = 1L;

        private FileObject _file;

        public AddTxt(FileObject file) {
            super("Repository.AddTxt");
            _file = file;
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // The wizard gets a folder here, so it starts in create mode.
            Elixir.get(ElixirFrame.class).showWizard(new TxtWizard(_file));
        }
    }

    private static class EditTxt extends ArchAction {
        private static final long serialVersionUID = 1L;

        private FileObject _file;

        public EditTxt(FileObject file) {
            super("Repository.OpenTxtProperties");
            _file = file;
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // This runs the same wizard as AddTxt, and only the action key, which gives the label,
            // differs; a file argument puts the wizard in rename mode.
            Elixir.get(ElixirFrame.class).showWizard(new TxtWizard(_file));
        }
    }
}
