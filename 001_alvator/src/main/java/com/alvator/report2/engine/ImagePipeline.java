package com.alvator.report2.engine;

/** Renders a report's pages as images (PNG, JPEG, TIFF, BMP, WBMP), in one image or zipped one per page. */
public class ImagePipeline extends AbstractPipeline
{
    /** @param format an ImageIO format name: "png", "jpeg", "tiff", "bmp" or "wbmp" */
    public ImagePipeline (String format, boolean zip)
    {
        m_Format = format;
        m_Zip = zip;
        initFeature ("DefaultFileExtension", "." + ("jpeg".equals (format) ? "jpg" : format) + (zip ? ".zip" : ""));
    }

    public LogicalRendererEngine getLogicalRendererEngine (Source source)
        {return m_Renderer;}

    public PageListener getPageListener (Result result)
        {return new ImagePageListener (result, m_Format, m_Zip);}

    private final String m_Format;
    private final boolean m_Zip;
    private final LogicalRendererEngine m_Renderer = new PagedLogicalRendererEngine ();
}
