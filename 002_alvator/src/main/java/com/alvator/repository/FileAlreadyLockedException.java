/*
 * An IOException reporting that a file object is already locked; it keeps that file and builds its
 * message from the file's path.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.io.IOException;

public class FileAlreadyLockedException extends IOException {
    public FileAlreadyLockedException(FileObject fo) {
        super("FileAlreadyLocked: " + fo.getPath());
        m_File = fo;
    }

    public FileObject getFile() {
        return m_File;
    }

    public String toString() {
        return getMessage();
    }

    private FileObject m_File;
}
