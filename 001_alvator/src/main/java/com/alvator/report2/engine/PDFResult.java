/*
 * Streams PDF output straight through StreamedResult's byte-counting stream.
 */
package com.alvator.report2.engine;

import java.io.OutputStream;

import nucleus.MimeTypes;

public class PDFResult extends StreamedResult
{
    public PDFResult (OutputStream os)
        {super (os, MimeTypes.PDF ());}
}
