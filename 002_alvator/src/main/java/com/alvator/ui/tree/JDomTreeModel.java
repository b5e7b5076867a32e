/*
 * Adapts a JDOM element tree to Swing's TreeModel so that a JTree can show an XML document. Each
 * node is an Element, and its children are its child elements, so text and other content never
 * appear as nodes. load parses a stream with external entities turned off and can replace include
 * elements with documents fetched through a Resolver. It then sets the root and sends a
 * structure-changed event to the registered listeners. The public fire methods let code that edits
 * the elements tell the same listeners what changed, and write serialises the root's document back
 * out.
 */
package com.alvator.ui.tree;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Parent;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class JDomTreeModel implements TreeModel {

    public JDomTreeModel() {
    }

    /**
     * Any parse or include failure arrives as an IOException, so a failed load means no model is
     * constructed.
     */
    public JDomTreeModel(InputStream istream) throws IOException {
        load(istream);
    }

    public JDomTreeModel(InputStream istream, Resolver resolver) throws IOException {
        load(istream, resolver);
    }

    public void load(InputStream istream) throws IOException {
        load(istream, null);
    }

    public void load(InputStream istream, Resolver resolver) throws IOException {
        try {
            SAXBuilder builder = new SAXBuilder(false);
            // External general and parameter entities are disabled, so the parser does not pull in
            // content from outside the stream; SAXBuilder(false) also skips DTD validation.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(istream);
            m_RootNode = doc.getRootElement();
            if (resolver!=null) processIncludes(m_RootNode, resolver);
            // Read again because processIncludes may swap a root that is itself an include element
            // out of the Document, which would leave the first value pointing at the detached
            // include element.
            m_RootNode = doc.getRootElement();
        } catch (Exception exc) {
            // Every failure, from parsing or from includes, is rethrown as an IOException whose
            // message starts with "XML Error: ", and no event is fired in that case.
            exc.printStackTrace();
            System.out.println("-----------------------------------");
            throw new IOException("XML Error: " + exc);
        }
        // Reached only after a successful parse; the event carries just the root path, so
        // listeners rebuild the whole view.
        fireStructureChangedEvent(new TreePath(m_RootNode));
    }

    public void write(OutputStream ostream) throws IOException {
        // Writes, in JDOM's compact format, the whole Document that owns the current root,
        // including anything outside the root element.
        XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
        outputter.output(m_RootNode.getDocument(), ostream);
    }

    public void setRoot(Element element) {
        // Only swaps the reference and sends no event, so a caller that needs the view refreshed
        // calls fireStructureChangedEvent itself.
        m_RootNode = element;
    }

    public synchronized void addTreeModelListener(TreeModelListener listener) {
        m_Listeners.add(listener);
    }

    public Object getChild(Object parent, int index) {
        // Each call copies the child list into a fresh array, so index must lie between 0 and
        // getChildCount(parent)-1 or the array access throws.
        return getChildNodes(parent)[index];
    }

    public int getChildCount(Object parent) {
        // Casts without a check, so every node passed in must be an Element; this holds because
        // the root and every child come from Element.getChildren.
        List elements = ((Element) parent).getChildren();
        return elements.size();
    }

    protected Element[] getChildNodes(Object parent) {
        List elements = ((Element) parent).getChildren();
        Element nodes[] = new Element[elements.size()];
        elements.toArray(nodes);
        return nodes;
    }

    public int getIndexOfChild(Object parent, Object child) {
        // Matches by identity, not equals, and returns -1 when child is not among parent's
        // elements; for children a, b, c, asking for c scans three entries and gives 2.
        Object nodes[] = getChildNodes(parent);
        for (int i = 0; i < nodes.length; ++i) {
            if (nodes[i] == child) return i;
        }
        return -1;
    }

    public Object getRoot() {
        return m_RootNode;
    }

    public boolean isLeaf(Object object) {
        // An element with text but no child elements counts as a leaf.
        return (getChildCount(object)==0);
    }

    public synchronized void removeTreeModelListener(TreeModelListener listener) {
        m_Listeners.remove(listener);
    }

    /**
     * Edits made in a tree cell are ignored by this model.
     */
    public void valueForPathChanged(TreePath path, Object object) {
    }

    /**
     * doSelect and doDoubleClick do nothing here and are for subclasses to override to react to an
     * element.
     */
    protected void doSelect(Element element) {
    }

    protected void doDoubleClick(Element element) {
    }

    /**
     * Returns null here, meaning no menu.
     */
    protected JPopupMenu getPopupMenu(Element element) {
        return null;
    }

    /**
     * Walks the element tree depth first and replaces each element named include with the root
     * element of the document that its href names, as opened by the resolver; the replacement
     * takes the same position in the parent.
     */
    protected void processIncludes(Element element, Resolver resolver) throws IOException {
        if (element.getName().equals("include")) {
            try {
                String hrefname = element.getAttributeValue("href");
                InputStream istream = resolver.getInputStream(hrefname);
                // A null stream from the resolver keeps the element but renames it to error, so it
                // stays visible in the tree.
                if (istream!=null) {
                    SAXBuilder builder = new SAXBuilder(false);
                    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    Document doc;
                    try {
                        doc = builder.build(istream);
                    } finally {
                        // The stream is closed even when parsing fails.
                        istream.close();
                    }
                    Element root = doc.getRootElement();
                    Parent parent = element.getParent();
                    if (parent instanceof Element) {
                        // Replacing with set, rather than remove and add, keeps the child count
                        // and every sibling's index unchanged, which the caller's loop over this
                        // parent's children relies on.
                        List kids = ((Element) parent).getChildren();
                        // detach frees the included root from its own document first, since JDOM
                        // allows an element only one parent.
                        kids.set(kids.indexOf(element), (Element) root.detach());
                    }
                    else {
                        ((Document) parent).setRootElement((Element) root.detach());
                    }
                }
                else element.setName("error");
            } catch (Exception exc) {
                exc.printStackTrace();
                System.out.println("-----------------------------------");
                throw new IOException("XML Error: " + exc);
            }
        }
        else {
            // The recursion only enters elements that are not includes, so include elements inside
            // a substituted document are left as they are.
            List elements = element.getChildren();
            int kids = elements.size();
            for (int i=0; i<kids; ++i) {
                Element kid = (Element) elements.get(i);
                processIncludes(kid, resolver);
            }
        }
    }

    /**
     * Builds the path by walking up parents until the first parent that is not an Element, adding
     * each node at the front; for c inside b inside root a the result is a, b, c, and a detached
     * element gives a one-element path.
     */
    public TreePath getTreePath(Element element) {
        List nodes = new ArrayList();
        Element node = element;
        while (node!=null) {
            nodes.add(0, node);
            Parent parent = node.getParent();
            node = (parent instanceof Element ? (Element) parent : null);
        }
        Element path[] = new Element[nodes.size()];
        nodes.toArray(path);
        return new TreePath(path);
    }

    /**
     * Each public fire method wraps its arguments in a TreeModelEvent whose source is this model
     * and hands it to the private overload of the same name; index and children name the affected
     * children of the node at path, in matching order.
     */
    public void fireInsertedEvent(TreePath path, int index[], Object children[]) {
        fireInsertedEvent(new TreeModelEvent(this, path, index, children));
    }

    public void fireRemovedEvent(TreePath path, int index[], Object children[]) {
        fireRemovedEvent(new TreeModelEvent(this, path, index, children));
    }

    public void fireChangedEvent(TreePath path, int index[], Object children[]) {
        fireChangedEvent(new TreeModelEvent(this, path, index, children));
    }

    public void fireInsertedEvent(TreePath path) {
        fireInsertedEvent(new TreeModelEvent(this, path));
    }

    public void fireRemovedEvent(TreePath path) {
        fireRemovedEvent(new TreeModelEvent(this, path));
    }

    public void fireChangedEvent(TreePath path) {
        fireChangedEvent(new TreeModelEvent(this, path));
    }

    public void fireStructureChangedEvent(TreePath path) {
        fireStructureChangedEvent(new TreeModelEvent(this, path));
    }

    private void fireInsertedEvent(TreeModelEvent event) {
        // Listeners are called in the order they were added, on the caller's thread.
        for (TreeModelListener listener : m_Listeners) {
            listener.treeNodesInserted(event);
        }
    }

    private void fireRemovedEvent(TreeModelEvent event) {
        for (TreeModelListener listener : m_Listeners) {
            listener.treeNodesRemoved(event);
        }
    }

    private void fireChangedEvent(TreeModelEvent event) {
        for (TreeModelListener listener : m_Listeners) {
            listener.treeNodesChanged(event);
        }
    }

    private void fireStructureChangedEvent(TreeModelEvent event) {
        for (TreeModelListener listener : m_Listeners) {
            listener.treeStructureChanged(event);
        }
    }

    protected Element           m_RootNode;
    /**
     * A listener added twice is called twice, and remove takes out only one occurrence.
     */
    protected final List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();

    /**
     * Maps an include element's href value to a stream; processIncludes closes the stream, and a
     * null return marks that include as an error instead of failing the load.
     */
    public interface Resolver {
        public InputStream getInputStream(String name);
    }
}
