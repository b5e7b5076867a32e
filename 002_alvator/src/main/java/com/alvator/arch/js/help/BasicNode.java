/*
 * A completion tree leaf that holds a display label, the text to insert and the caret position
 * after insertion; it has no icon and no children.
 */
package com.alvator.arch.js.help;

import javax.swing.Icon;

public class BasicNode extends INode.Node implements IInserter {
    /**
     * The caret goes after the whole inserted text, e.g. insert "foo" gives offset 3.
     */
    public BasicNode(String render, String insert) {
        m_Render = render;
        m_Insert = insert;
        m_Offset = m_Insert.length();
    }
    public BasicNode(String render, String insert, int offset) {
        m_Render = render;
        m_Insert = insert;
        m_Offset = offset;
    }
    public String getRenderableName() {
        return m_Render;
    }
    public Icon getRenderableIcon() {
        return null;
    }
    public String getInsertion() {
        return m_Insert;
    }
    public int getCaretOffset() {
        return m_Offset;
    }
    private String m_Render;
    private String m_Insert;
    private int m_Offset;
}
