/*
 * Writes an EncryptedBean as an "encrypted" element without attributes whose text is the bean's
 * data; both output methods end in the same code.
 */
package com.alvator.sax.delegates;

import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.EncryptedBean;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.IBean;

import org.xml.sax.SAXException;

/** Writes an EncryptedBean as the "encrypted" element holding its Base64 text. */
public class EncryptedSAXOut implements IBaseSAXOut, IBeanSAXOut
{
    public String getTagName()
    {
        return EncryptedBean.TAG;
    }

    public void output(final AbstractSAXOut out, final IBean bean) throws SAXException
    {
        // The cast to Object picks the plain-value overload rather than calling this method again.
        output(out, (Object) bean);
    }

    public void output(final AbstractSAXOut out, final Object value) throws SAXException
    {
        out.startElement(EncryptedBean.TAG, null);
        out.characters(((EncryptedBean) value).getData());
        out.endElement(EncryptedBean.TAG);
    }
}
