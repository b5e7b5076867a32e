/*
 * An event for a deleted file that also records its former parent and its index among that
 * parent's children.
 */
package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

public class FileDeletedEvent extends FileEvent {
    public FileDeletedEvent(FileObject file, FileObject parent, int index) {
        super(file, file);
        m_Parent = parent;
        m_ParentPath = parent.getPath().toString();
        // A trailing slash is ensured so getPath can append the name directly, e.g. parent "/a"
        // and name "x.rml" give "/a/x.rml", while root "/" stays "/".
        if (!m_ParentPath.endsWith("/")) {
            m_ParentPath += "/";
        }
        m_ChildIndex = index;
    }

    public FileObject getParent() {
        return m_Parent;
    }

    public String getPath() {
        return m_ParentPath + getFile().getName();
    }

    public int getChildIndex() {
        return m_ChildIndex;
    }

    private FileObject m_Parent;
    private String m_ParentPath;
    private int m_ChildIndex;
}
