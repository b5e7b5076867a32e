/*
 * Builds on HTMLPipeline but reports the XHTML MIME type and the .xhtml extension, and uses a
 * PlainXHTMLPageListener for each result.
 */
package com.alvator.report2.engine;

import nucleus.MimeType;
import nucleus.MimeTypes;

public class XHTMLPipeline extends HTMLPipeline
{
    public XHTMLPipeline ()
    {
        super ();
        initFeature ("DefaultFileExtension", ".xhtml");
    }

    @Override
    public MimeType getMimeType ()
        {return MimeTypes.XHTML ();}

    @Override
    public PageListener getPageListener (Result result)
        {return new PlainXHTMLPageListener (result);}

}
