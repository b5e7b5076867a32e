package com.alvator.report2.engine;

import nucleus.MimeType;
import nucleus.MimeTypes;

/** Renders a report to a zip holding an HTML page and its images. */
public class HTMLZipPipeline extends HTMLPipeline
{
    public HTMLZipPipeline ()
        {initFeature ("DefaultFileExtension", ".html.zip");}

    public MimeType getMimeType ()
        {return MimeTypes.HTML_ZIP ();}

    public PageListener getPageListener (Result result)
        {return new XHTMLPageListener (result);}
}
