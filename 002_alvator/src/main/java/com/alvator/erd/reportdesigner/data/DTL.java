/*
 * Drop target for a `DataTree` that accepts only repository files named ".ds" that exist and are
 * data files, and only while the panel is editable. During a drag it accepts or rejects on every
 * enter and move. On drop it resolves the dragged path to a repository file and hands that file
 * and the drop location to the panel.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import nucleus.Elixir;
import nucleus.Path;

class DTL implements DropTargetListener {
    public DTL(DataTree panel) {
        m_Panel = panel;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
System.out.println("dragEnter "+isEditable());
        // The same test runs on enter and on every move, so acceptance follows changes in
        // editability during the drag.
        if (isEditable() && isDSFile(dtde.getTransferable())) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    public void dragOver(DropTargetDragEvent dtde) {
        if (isEditable() && isDSFile(dtde.getTransferable())) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void drop(DropTargetDropEvent dtde) {
        Transferable tr = dtde.getTransferable();
        boolean accepted = false;
        if (isEditable()) {
            try {
                // The drop is accepted before the data is read, as AWT drag and drop requires. Any
                // failure afterwards falls through to dropComplete(false) below.
                dtde.acceptDrop(dtde.getDropAction());
                accepted = true;
                Object object = tr.getTransferData(RepositoryExplorer.FILE_FLAVOR());
                Path path = (Path) object;
                // The dropped path is resolved again here through a fresh repository lookup,
                // independent of `isDSFile`.
                FileObject file = Elixir.get(Repository.class).getFileJ(path.toString());
                // Unlike `isDSFile`, the drop does not check the ".ds" suffix, only that the file
                // exists and is data.
                if (file != null && file.isData()) {
                    m_Panel.drop(file, dtde.getLocation());
                    dtde.dropComplete(true);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // `rejectDrop` is used only when the drop was never accepted; `dropComplete(false)` is
        // reported in both failure cases.
        if (!accepted) dtde.rejectDrop();
        dtde.dropComplete(false);
    }

    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * Returns false for any exception while reading the transfer data, such as an unsupported
     * flavour or a value that is not a `Path`.
     */
    private boolean isDSFile(Transferable tr) {
        try {
            Object object = tr.getTransferData(RepositoryExplorer.FILE_FLAVOR());
            Path path = (Path) object;
            if (!path.name().endsWith(".ds")) return false;
            
            FileObject file = m_Repository.getFileJ(path.toString());
            return (file != null && file.isData());
        } catch (Exception e) {
            return false;
        }
    }
    
    private boolean isEditable() {
        return m_Panel.isEditable();
    }

    private final DataTree m_Panel;
    /**
     * The repository is looked up once, when the listener is created, and reused for every drag
     * check.
     */
    private final Repository m_Repository = Elixir.get(Repository.class);
}
