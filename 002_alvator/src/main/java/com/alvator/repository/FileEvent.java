/*
 * Base file event: it holds the file concerned, which may differ from the event source, and its
 * creation time.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.util.EventObject;

public class FileEvent extends EventObject {
    public FileEvent(FileObject file) {
        this(file, file);
    }

    public FileEvent(FileObject source, FileObject file) {
        super(source);
        m_File = file;
        // Time is taken when the event is constructed, in milliseconds since the epoch, not when
        // listeners receive it.
        m_Time = System.currentTimeMillis();
    }

    public final FileObject getFile() {
        return m_File;
    }

    public final long getTime() {
        return m_Time;
    }

    private FileObject m_File;
    private long m_Time;
}
