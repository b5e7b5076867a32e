/*
 * An IOException saying a file object cannot be written; it keeps the file, and its message is
 * either caller-supplied or a localized text plus the path.
 */
package com.alvator.repository;

import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

public class FileCannotBeWrittenException extends IOException {
    public FileCannotBeWrittenException(FileObject f, String info) {
        super(info);
        m_File = f;
    }

    public FileCannotBeWrittenException(FileObject f) {
        super(Bundle.ARCH.getString("Repository.FileObjectWriteProtected") + ": " + f.getPath());
        m_File = f;
    }

    public FileObject getFile() {
        return m_File;
    }

    @Override
    public String toString() {
        // Always builds fixed English text from the path, so a caller-supplied info string never
        // appears here.
        return "File is write protected: " + m_File.getPath();
    }

    private FileObject m_File;
}
