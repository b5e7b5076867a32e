/*
 * Computes a relative XPath from one DOM node to another. It gives "." for the same node, a
 * downward path if the target lies below, a chain of ".." if the target is an ancestor, and null
 * otherwise. Steps carry no positional index, so a path may also match same-named siblings.
 */
package com.alvator.wizard.datasource.xml;

import org.w3c.dom.Node;

public class XPathGenerator
{
    public static String getXPath(Node root, Node res)
    {
        if (root == res)
            return ".";

        String childXPath = getChildXPath(root, res);

        return (childXPath != null) ? childXPath : getParentXPath(root, res);
    }

    private static String getChildXPath(Node n, Node res)
    {
        // Depth-first in document order, taking the first match. From <a> to the c inside its
        // child b this gives "b/c".
        Node child = n.getFirstChild();

        while (child != null)
        {
            if (child == res)
                return name(res);

            String xpath = getChildXPath(child, res);
            if (xpath != null)
                return name(child) + '/' + xpath;

            child = child.getNextSibling();
        }

        return null;
    }

    private static String getParentXPath(Node n, Node res)
    {
        Node parent = n.getParentNode();
        if (parent == null)
            return null;
        // Each level up adds one step, so the grandparent gives "../..".
        if (parent == res)
            return "..";

        String xpath = getParentXPath(parent, res);
        return (xpath == null) ? null : ".." + '/' + xpath;
    }

    private static String name(Node n)
    {
        String localName = n.getLocalName();
        String prefix = n.getPrefix();

        // Nodes without a local name fall back to getNodeName; prefixed names keep their prefix.
        if (localName == null)
            return n.getNodeName();

        if (prefix == null)
            return localName;

        return prefix + ':' + localName;
    }
}
