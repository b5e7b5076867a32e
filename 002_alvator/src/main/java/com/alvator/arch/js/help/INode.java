/*
 * A completion tree node type. Leaves extend Node, which gives no children and orders nodes by
 * display name with case-sensitive String comparison.
 */
package com.alvator.arch.js.help;

import com.alvator.arch.IRenderable2;

public interface INode extends IRenderable2, Comparable<INode> {
    /**
     * A shared zero-length array returned wherever a node has no children.
     */
    static INode[] EMPTY_NODES = new INode[0] ;
   
    INode[] getChildren();
       
    static abstract class Node implements INode {
        public INode[] getChildren() {
            return EMPTY_NODES;
        }
        public int compareTo(INode node) {
            return getRenderableName().compareTo(node.getRenderableName());
        }
    }
}
