/*
 * A predicate on tree nodes that returns true for the nodes it accepts.
 */
package com.alvator.repository

trait TreeNodeFilter {
    def accept(tn: TreeNode): Boolean
}
