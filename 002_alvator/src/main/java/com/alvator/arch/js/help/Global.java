/*
 * A childless leaf for a global name that inserts the name as is and leaves the caret at its end,
 * e.g. "foo" gives offset 3.
 */
package com.alvator.arch.js.help;

import javax.swing.Icon;

public class Global extends INode.Node implements IInserter {
    public Global(String name) {
        m_Name = name;
    }
    public String getInsertion() {
        return m_Name;
    }
    public int getCaretOffset() {
        return m_Name.length();
    }
    public String getRenderableName() {
        return m_Name;
    }
    public Icon getRenderableIcon() {
        return null;
    }
    private String m_Name;
}
