/*
 * Builds on HTMLZipPipeline but reports the zipped XHTML MIME type and the .xhtml.zip extension,
 * and writes pages through an XHTMLPageListener for each result.
 */
package com.alvator.report2.engine;

import nucleus.MimeType;
import nucleus.MimeTypes;

public class XHTMLZipPipeline extends HTMLZipPipeline
{
    public final static MimeType MIME_TYPE = MimeTypes.XHTML_ZIP ();

    public XHTMLZipPipeline ()
    {
        super ();
        initFeature ("DefaultFileExtension", ".xhtml.zip");
    }

    @Override
    public PageListener getPageListener (Result result)
    {
        return new XHTMLPageListener (result);
    }

    @Override
    public MimeType getMimeType ()
    {
        return MIME_TYPE;
    }

}
