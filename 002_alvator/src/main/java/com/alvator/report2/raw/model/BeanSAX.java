/*
 * Builds a RawBean tree from SAX events with a stack of frames. Each element made into a bean gets
 * a bean frame, and each element naming a property or list gets a wrapper frame; while foreign XML
 * is captured, a JDOM SAXHandler takes over. startElement decides which frame to push, characters
 * buffers text for the top bean, and endElement pops the frame and attaches the finished bean to
 * the nearest bean below, under the wrapper's name if there is one. getObject returns the root
 * bean once its element has closed, and startDocument clears all state so one instance can parse
 * again.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.jdom.input.SAXHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads beans of the report model from the form RMLSAXOut writes: an element whose tag is a bean
 * tag makes that bean (attributes become values, text becomes its text); another element inside
 * a bean is a wrapper naming a child list or a bean-valued property; any other XML inside a
 * wrapper, and whatever a document-valued property's wrapper holds, is kept as a JDOM document
 * value. The namespace is not looked at, but a kept document keeps its own.
 */
public class BeanSAX extends BasicSAXDelegate
{
    /** @param rootTag  the tag the document must start with, or null for any bean. */
    public BeanSAX(final String rootTag)
    {
        m_RootTag = rootTag;
    }

    public Object getObject()
    {
        return m_Object;
    }

    public void startDocument()
    {
        // Clearing here lets one instance read several documents, and a parse that failed midway
        // leaves nothing behind.
        m_Stack.clear();
        m_Object = null;
        m_Capture = null;
        m_CaptureDepth = 0;
    }

    public void startElement(final String uri, final String localName, final String qName, final Attributes atts) throws SAXException
    {
        // Uses the local name, or the qName without any prefix when a namespace-unaware parser
        // leaves the local name empty, e.g. "rml:field" gives "field".
        final String name = localName == null || localName.isEmpty() ? qName.substring(qName.indexOf(':') + 1) : localName;
        // While capturing, every element goes to the JDOM handler and is counted, so endElement
        // knows when the captured tree closes.
        if (m_Capture != null)
        {
            m_CaptureDepth++;
            m_Capture.startElement(uri, name, qName, atts);
            return;
        }
        final Frame top = m_Stack.peek();
        if (top == null)
        {
            // The root must match m_RootTag when one was given; the root frame has no wrapper.
            if (m_RootTag != null && !m_RootTag.equals(name))
                throw new SAXException("Expected <" + m_RootTag + "> but found <" + name + ">");
            m_Stack.push(new Frame(newBean(name), null));
            setAttributes(m_Stack.peek().bean, atts);
            return;
        }
        // Marks the parent so that its buffered text, such as whitespace between child elements,
        // is not stored as body text.
        top.hasChildren = true;
        final Class<? extends RawBean> c = TAGS.get(name);
        // A registered tag becomes a bean unless the top bean has a list of that name or the top
        // wrapper holds a document. In the list case a list wrapper can share a bean's tag; in the
        // document case its content is captured instead. Any other element directly in a bean
        // becomes a wrapper frame.
        if (c != null && !(top.bean != null && top.bean.hasList(name)) && !(top.bean == null && holdsDocument(top)))
        {
            final RawBean bean = newBean(name);
            setAttributes(bean, atts);
            // A bean under a wrapper frame records the wrapper's name; a bean directly under a
            // bean records none.
            m_Stack.push(new Frame(bean, top.bean == null ? top.wrapper : null));
        }
        else if (top.bean != null)
            m_Stack.push(new Frame(null, name));
        else
        {
            // XML that is no bean inside a wrapper: keep it as a document.
            m_Capture = new SAXHandler();
            // The capture starts its own JDOM document rooted at this element, and depth 1 counts
            // that root.
            m_Capture.startDocument();
            m_CaptureDepth = 1;
            m_Capture.startElement(uri, name, qName, atts);
        }
    }

    public void endElement(final String uri, final String localName, final String qName) throws SAXException
    {
        if (m_Capture != null)
        {
            final String name = localName == null || localName.isEmpty() ? qName.substring(qName.indexOf(':') + 1) : localName;
            m_Capture.endElement(uri, name, qName);
            // Depth back at 0 means the captured root has closed. The document becomes the value
            // of the wrapper's property on the nearest bean below, so a second root element in the
            // same wrapper replaces the first.
            if (--m_CaptureDepth == 0)
            {
                m_Capture.endDocument();
                // The wrapper frame is still on the stack here; its own end tag pops it later.
                final Frame wrapper = m_Stack.peek();
                final RawBean owner = ownerOf(wrapper);
                owner.setValue(RawBean.propertyName(wrapper.wrapper), m_Capture.getDocument());
                m_Capture = null;
            }
            return;
        }
        final Frame f = m_Stack.pop();
        // A wrapper frame carries no bean, so popping it is all that is needed.
        if (f.bean == null)
            return;
        // Text counts only for a bean without child elements, e.g. <x>abc</x> stores "abc", while
        // text around children is dropped.
        if (f.text.length() > 0 && !f.hasChildren)
            f.bean.setBodyText(f.text.toString());
        // With no parent the bean is the root and becomes the result. Under a wrapper it goes to
        // the wrapper's owning bean with the wrapper's name; directly under a bean it is added
        // with a null name.
        final Frame parent = m_Stack.peek();
        if (parent == null)
            m_Object = f.bean;
        else if (parent.bean == null)
            ownerOf(parent).addChild(parent.wrapper, f.bean);
        else
            parent.bean.addChild(null, f.bean);
    }

    public void characters(final char[] ch, final int start, final int length) throws SAXException
    {
        if (m_Capture != null)
        {
            m_Capture.characters(ch, start, length);
            return;
        }
        final Frame top = m_Stack.peek();
        // Text inside wrapper frames is dropped; only bean frames buffer it.
        if (top != null && top.bean != null)
            top.text.append(ch, start, length);
    }

    /** Whether the wrapper names a document-valued property of its bean (an SVG's or a chart's). */
    private boolean holdsDocument(final Frame wrapper)
    {
        try
        {
            // Looks for a public getter named "get" plus the wrapper's property name; the wrapper
            // holds a document only if that getter returns org.jdom.Document, and a missing getter
            // means it does not.
            return ownerOf(wrapper).getClass().getMethod("get" + RawBean.propertyName(wrapper.wrapper)).getReturnType() == org.jdom.Document.class;
        }
        catch (NoSuchMethodException ex)
        {
            return false;
        }
    }

    private RawBean ownerOf(final Frame wrapper)
    {
        boolean seen = false;
        // ArrayDeque iterates from the top of the stack down, so this finds the wrapper and then
        // the first bean frame beneath it. For example, with A, W, B, V pushed in that order,
        // ownerOf(V) is B, not A.
        for (final Frame f : m_Stack)
        {
            if (f == wrapper)
                seen = true;
            else if (seen && f.bean != null)
                return f.bean;
        }
        // Reached when no bean frame lies below the wrapper.
        throw new IllegalStateException("Wrapper <" + wrapper.wrapper + "> outside a bean");
    }

    private static void setAttributes(final RawBean bean, final Attributes atts)
    {
        for (int i = 0; i < atts.getLength(); i++)
        {
            // Uses the local name when present, else the full qName.
            final String n = atts.getLocalName(i) == null || atts.getLocalName(i).isEmpty() ? atts.getQName(i) : atts.getLocalName(i);
            // Skips xmlns declarations that some parsers report as attributes, so they do not
            // become bean values.
            if (!n.startsWith("xmlns"))
                bean.setAttribute(n, atts.getValue(i));
        }
    }

    private static RawBean newBean(final String tag) throws SAXException
    {
        final Class<? extends RawBean> c = TAGS.get(tag);
        if (c == null)
            throw new SAXException("Unknown element <" + tag + ">");
        try
        {
            // Each registered class needs a no-argument constructor; a failure becomes a
            // SAXException carrying the cause.
            return c.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException ex)
        {
            throw new SAXException("Cannot make <" + tag + ">", ex);
        }
    }

    /**
     * A frame is a bean frame when bean is set, and otherwise a wrapper frame named by wrapper.
     */
    private static final class Frame
    {
        Frame(final RawBean bean, final String wrapper)
        {
            this.bean = bean;
            this.wrapper = wrapper;
        }

        final RawBean bean;
        final String wrapper;
        final StringBuilder text = new StringBuilder();
        /**
         * Set once any child element starts, which keeps the buffered text from becoming body
         * text.
         */
        boolean hasChildren;
    }

    /**
     * Maps each tag name to its bean class; filled once in the static block.
     */
    private static final Map<String, Class<? extends RawBean>> TAGS = new HashMap<String, Class<? extends RawBean>>();

    @SafeVarargs
    private static void register(final Class<? extends RawBean>... classes)
    {
        for (final Class<? extends RawBean> c : classes)
        {
            try
            {
                // Makes a throwaway instance just to read its tag; a later class with the same tag
                // replaces the earlier one.
                TAGS.put(c.getDeclaredConstructor().newInstance().getTagName(), c);
            }
            catch (ReflectiveOperationException ex)
            {
                // Any failure aborts class initialization, so BeanSAX cannot be used at all.
                throw new ExceptionInInitializerError(ex);
            }
        }
    }

    static
    {
        register(RawReport.class, Metadata.class, Security.class, DataSource.class, Filter.class, Parameter.class, PageSetup.class,
                 Style.class, StyleItem.class, Stylesheet.class, StylesheetRef.class, SectionInvocation.class, RenderDetails.class,
                 Section.class, Group.class, RulerMark.class, Script.class, ControlSource.class, Format.class, Holder.class,
                 PageHeader.class, PageFooter.class, SectionHeader.class, SectionFooter.class, Detail.class, GroupHeader.class, GroupFooter.class,
                 Field.class, TextElement.class, Image.class, Rectangle.class, Line.class, PageBreak.class, Barcode.class, BarcodeBasic.class,
                 AztecCode.class, DataMatrixCode.class, PDF417Code.class, QRCode.class, CallbackElement.class, Chart.class, CompositeChart.class,
                 CheckBox.class, Grid.class, MapElement.class, RTF.class, SVG.class, SubReport.class, Table.class, TableHeader.class,
                 TableBody.class, TableFooter.class, HBox.class, VBox.class, Cell.class, ShapeGroup.class, CubeTable.class, CubeHeader.class,
                 CubeRow.class, CubeColumn.class, CubeMeasure.class, CubeLevel.class, CubeHierarchy.class, CellRender.class);
    }

    private final String m_RootTag;
    private final Deque<Frame> m_Stack = new ArrayDeque<Frame>();
    /**
     * Stays null until the root bean's end tag is seen.
     */
    private Object m_Object;
    /**
     * Non-null only between the start and end of a captured element tree.
     */
    private SAXHandler m_Capture;
    /**
     * Counts the captured elements still open; reaching 0 ends the capture.
     */
    private int m_CaptureDepth;
}
