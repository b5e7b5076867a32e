/*
 * An event reporting that a file moved from one path string to another; the paths are kept as
 * given, and the shorter constructor makes the file its own source.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileRenameEvent extends FileEvent {
    public FileRenameEvent(FileObject file, String oldPath, String newPath) {
        this(file, file, oldPath, newPath);
    }

    public FileRenameEvent(FileObject source, FileObject file, String oldPath, String newPath) {
        super(source, file);
        m_OldPath = oldPath;
        m_NewPath = newPath;
    }

    public String getOldPath() {
        return m_OldPath;
    }

    public String getNewPath() {
        return m_NewPath;
    }

    private String m_OldPath;
    private String m_NewPath;
}
