/*
 * Implements every FileChangeListener callback as a no-op, so a subclass overrides only the events
 * it cares about.
 */
package com.alvator.repository;

public class FileChangeAdapter implements FileChangeListener {
    public void fileFolderCreated(FileEvent fe) {}

    public void fileDataCreated(FileEvent fe) {}

    public void fileChanged(FileEvent fe) {}

    public void fileDeleted(FileDeletedEvent fe) {}

    public void fileRenamed(FileRenameEvent fe) {}

    public void fileAttributeChanged(FileAttributeEvent fe) {}
}
