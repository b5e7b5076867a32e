package com.alvator.rtf;

/**
 * A token in the tree that RtfReader builds; a node adds itself to its parent group.
 */
public class RtfNode {

    /**
     * Told of each node while a group is walked; false stops the walk.
     */
    public interface IVisitor {
        boolean pushScope(RtfGroup group);

        boolean popScope(RtfGroup group);

        boolean visit(RtfNode node);
    }

    public RtfNode(RtfGroup parent, RtfToken token) {
        m_Parent = parent;
        m_Token = token;
        if (parent != null)
            parent.addChild(this);
    }

    public RtfGroup getParent() {
        return m_Parent;
    }

    public RtfToken getToken() {
        return m_Token;
    }

    public int getChildCount() {
        return 0;
    }

    public RtfNode getChild(int index) {
        throw new IndexOutOfBoundsException("An RTF token has no children");
    }

    public boolean walk(IVisitor visitor) {
        return visitor.visit(this);
    }

    private final RtfGroup m_Parent;
    private final RtfToken m_Token;
}
