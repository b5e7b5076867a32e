/*
 * An event describing one named attribute change on a file, carrying the value before and after
 * the change.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileAttributeEvent extends FileEvent {
    public FileAttributeEvent(FileObject file, String name, Object oldValue,
        Object newValue)
    {
        // The shorter constructor makes the file its own event source.
        this(file, file, name, oldValue, newValue);
    }

    /**
     * Source and file may differ, so an event raised by one object can report a change on another.
     */
    public FileAttributeEvent(FileObject source, FileObject file, String name,
                              Object oldValue, Object newValue)
    {
        super(source, file);
        m_Name = name;
        m_OldValue = oldValue;
        m_NewValue = newValue;
    }

    public String getName() {
        return m_Name;
    }

    public Object getOldValue() {
        return m_OldValue;
    }

    public Object getNewValue() {
        return m_NewValue;
    }

    private String m_Name;
    private Object m_OldValue;
    private Object m_NewValue;
}
