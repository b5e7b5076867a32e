/*
 * Renders every source through one shared TreeLogicalRendererEngine. Pages are written through a
 * new LogicalPageListener for each result, and the default extension is .tree.xml.
 */
package com.alvator.report2.engine;

import nucleus.MimeType;
import nucleus.MimeTypes;

public class TreePipeline extends AbstractPipeline
{
    public static final MimeType MIME_TYPE_1 = MimeTypes.XML ();
    public static final MimeType MIME_TYPE_2 = MimeTypes.RML_LOGICAL ();

    private LogicalRendererEngine m_LogicalRenderer;

    public TreePipeline ()
    {
        super ();
        initFeature ("DefaultFileExtension", ".tree.xml");
        m_LogicalRenderer = new TreeLogicalRendererEngine ();
    }

    @Override
    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_LogicalRenderer;}

    @Override
    public PageListener getPageListener (Result result)
        {return new LogicalPageListener (result);}

    @Override
    public void dispose ()
    {
        // The renderer is released before the superclass disposes of its own state.
        m_LogicalRenderer = null;
        super.dispose ();
    }
}
