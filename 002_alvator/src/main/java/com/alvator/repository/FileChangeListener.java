/*
 * One callback per kind of file event: folder or data creation, content change, deletion, rename
 * and attribute change.
 */
package com.alvator.repository;

import java.util.EventListener;

public interface FileChangeListener extends EventListener {
    void fileFolderCreated(FileEvent fe);

    void fileDataCreated  (FileEvent fe);

    void fileChanged      (FileEvent fe);

    void fileDeleted      (FileDeletedEvent fe);

    void fileRenamed      (FileRenameEvent fe);

    void fileAttributeChanged(FileAttributeEvent fe);
}
