// Stand-in for the unserved com.brunchboy RelativeLayout library: "this attribute equals the given
// attribute of the named anchor plus an offset". The anchor is a component name, "_container" for
// the parent, or a comma-separated list of names (the outermost edge of them counts).
package com.brunchboy.util.swing.relativelayout;

public class AttributeConstraint {
    private final String m_Anchor;
    private final AttributeType m_Type;
    private final int m_Offset;

    public AttributeConstraint(String anchor, AttributeType type) {
        this(anchor, type, 0);
    }

    public AttributeConstraint(String anchor, AttributeType type, int offset) {
        m_Anchor = anchor;
        m_Type = type;
        m_Offset = offset;
    }

    public String getAnchor() {
        return m_Anchor;
    }

    public AttributeType getType() {
        return m_Type;
    }

    public int getOffset() {
        return m_Offset;
    }
}
