/*
 * Gives wizard pages the node whose user properties they read and write.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;

public interface INodeHolder
{
	Node getNode();
}
