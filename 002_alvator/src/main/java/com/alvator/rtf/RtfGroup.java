/*
 * Holds the ordered children of an RTF group and carries no token of its own. walk visits depth
 * first: pushScope, then each child in order, then popScope. A false from any of these stops the
 * walk and is passed up to the caller, so one false ends the traversal at every enclosing level.
 */
package com.alvator.rtf;

import java.util.ArrayList;
import java.util.List;

public class RtfGroup extends RtfNode {
    
    // ==== creation =============================================
    
    public RtfGroup(RtfGroup parent) {
        super(parent, null);
    }
    
    // ==== public interface =====================================

    @Override
    public int getChildCount() {
        return m_Children.size();
    }
    
    @Override
    public RtfNode getChild(int index) {
        return m_Children.get(index);
    }

    @Override
    public boolean walk(IVisitor visitor) {
        if (!visitor.pushScope(this))
            return false;
        
        for (RtfNode child: m_Children) {
            if (!child.walk(visitor))
                return false;
        }
        return visitor.popScope(this);
    }
    
    // ==== private implementation ===============================
    
    protected void addChild(RtfNode node) {
        m_Children.add(node);
    }
        
    // ==== instance variables ===================================

    private final List<RtfNode> m_Children = new ArrayList<RtfNode>();
}
