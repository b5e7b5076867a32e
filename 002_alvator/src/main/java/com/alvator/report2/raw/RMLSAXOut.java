/*
 * Writes model beans as SAX output in the RML namespace by giving AbstractSAXOut its outputters.
 * One shared BeanSAXOut handles every RawBean, and an EncryptedSAXOut handles encrypted content. A
 * class-keyed table covers plain values: strings, points, rectangles and JDOM documents.
 * lookupBeanOutputter and lookupBaseOutputter choose among them for each object.
 */
package com.alvator.report2.raw;

import com.alvator.report2.raw.model.BeanSAXOut;
import com.alvator.report2.raw.model.RawBean;
import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.EncryptedBean;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.delegates.BaseDocumentSAXOut;
import com.alvator.sax.delegates.BasePointSAXOut;
import com.alvator.sax.delegates.BaseRectangleSAXOut;
import com.alvator.sax.delegates.BaseStringSAXOut;
import com.alvator.sax.delegates.EncryptedSAXOut;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Namespace;
import org.xml.sax.ContentHandler;

/** Writes report designs (and other model beans) as RML, in the RML namespace. */
public class RMLSAXOut extends AbstractSAXOut
{
    public static final Namespace NS_RML = Namespace.getNamespace("http://www.alvator.com/ElixirReport/RML");

    /** Writes the bean (or EncryptedBean) to the handler, e.g. an XMLWriter. */
    public static void process(final ContentHandler ch, final Object content, final boolean omitJDOMDeserializerTag)
    {
        // Only the construction happens here; the new instance is not kept.
        new RMLSAXOut(ch, content, omitJDOMDeserializerTag);
    }

    public RMLSAXOut(final ContentHandler ch, final Object content, final boolean omitJDOMDeserializerTag)
    {
        super(ch, content, omitJDOMDeserializerTag, NS_RML);
    }

    /** @return the outputter for a model bean or EncryptedBean, or null. */
    public static IBeanSAXOut getBeanOutputter(final IBean bean)
    {
        // EncryptedBean is tested first, so it gets ENCRYPTED; any other RawBean gets the shared
        // BEANS outputter, and everything else gets null.
        if (bean instanceof EncryptedBean)
            return ENCRYPTED;
        return bean instanceof RawBean ? BEANS : null;
    }

    protected IBeanSAXOut lookupBeanOutputter(final IBean bean)
    {
        return getBeanOutputter(bean);
    }

    protected IBaseSAXOut lookupBaseOutputter(final Object value)
    {
        // isInstance lets subclasses match too; if keys overlapped, the pick between them would
        // depend on HashMap order, which is unspecified.
        for (final Map.Entry<Class<?>, IBaseSAXOut> e : BASE.entrySet())
            if (e.getKey().isInstance(value))
                return e.getValue();
        return null;
    }

    /**
     * These outputters are static, so every RMLSAXOut instance shares them.
     */
    private static final IBeanSAXOut BEANS = new BeanSAXOut();
    private static final EncryptedSAXOut ENCRYPTED = new EncryptedSAXOut();
    private static final Map<Class<?>, IBaseSAXOut> BASE = new HashMap<Class<?>, IBaseSAXOut>();

    static
    {
        BASE.put(String.class, new BaseStringSAXOut());
        BASE.put(Point.class, new BasePointSAXOut());
        BASE.put(Rectangle.class, new BaseRectangleSAXOut());
        BASE.put(Document.class, new BaseDocumentSAXOut());
        // ENCRYPTED is also registered as a base outputter, so an EncryptedBean met as a plain
        // value is written the same way as through getBeanOutputter.
        BASE.put(EncryptedBean.class, ENCRYPTED);
    }
}
