/*
 * Static helpers over W3C DOM trees: stripping whitespace-only text, reading an attribute, listing
 * a node's ancestry and selecting children by name.
 */
package com.alvator.wizard.datasource.xml.tree;

import com.alvator.util.StringUtil;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NodeUtil {
	public static void removeWhitespaceText(Node n) {
		NodeList nl = n.getChildNodes();
		int size = nl.getLength();
		// Whitespace text nodes are gathered first and removed after the loop, since the NodeList
		// is live and removing during the scan would shift later indices.
		if (size > 0) {
			Vector v = new Vector();
			for (int i = 0; i < size; i++) {
				Node child = nl.item(i);
				if (child.getNodeType() == Node.TEXT_NODE) {
					if (child.getNodeValue().trim().length() == 0)
						v.addElement(child);
				} else {
					removeWhitespaceText(child);
				}
			}
			size = v.size();
			for (int i = 0; i < size; i++)
				n.removeChild((Node)v.elementAt(i));
		}
	}

	/**
	 * Returns null both for nodes without an attribute map, such as text nodes, and for a missing
	 * attribute.
	 */
	public static String getAttribute(Node n, String name) {
		NamedNodeMap nnm = n.getAttributes();
		if (nnm != null) {
			Node attr = nnm.getNamedItem(name);
			if (attr != null)
				return attr.getNodeValue();
		}
		return null;
	}

	public static Node[] getPath(Node n) {
		Vector v = new Vector();
		for (Node parent = n; parent != null; parent = parent.getParentNode())
			v.insertElementAt(parent, 0);
		Node[] path = new Node[v.size()];
		v.copyInto(path);
		return path;
	}

	public static Node[] filter(Node parent, String choices) {
		String[] names = StringUtil.arrayOfSubstrings(choices, '|');
		NodeList nl = parent.getChildNodes();
		int len = nl.getLength();
		Vector v = new Vector();
		for (int i = 0; i < len; i++) {
			Node node = nl.item(i);
			// A child is added once per matching name, so a name repeated in choices adds it
			// twice.
			for (int j = 0; j < names.length; j++) {
				if (node.getNodeName().equals(names[j])) {
					v.addElement(node);
				}
			}
		}
		Node[] nodes = new Node[v.size()];
		v.copyInto(nodes);
		return nodes;
	}

	/**
	 * Descends one path step per level: with path {"a","b"} and index 0 it returns each b child of
	 * each a child of parent, in document order; index must be below path.length.
	 */
	public static Node[] filter(Node parent, String[] path, int index) {
		NodeList nl = parent.getChildNodes();
		int len = nl.getLength();
		Vector v = new Vector();
		for (int i = 0; i < len; i++) {
			Node node = nl.item(i);
			if (node.getNodeName().equals(path[index])) {
				if (index < path.length - 1) {
					Node[] nodes = filter(node, path, index + 1);
					for (int j = 0; j < nodes.length; j++) {
						v.addElement(nodes[j]);
					}
				} else {
					v.addElement(node);
				}
			}
		}
		Node[] nodes = new Node[v.size()];
		v.copyInto(nodes);
		return nodes;
	}
}
