package com.alvator.report2.engine;

import com.alvator.glint.Eye;

import java.io.OutputStream;

import nucleus.MimeTypes;
import nucleus.MimeType;

/**
 * The result of a Glint render: the Eye made from the pages, kept in memory and, when an output
 * stream is given, also saved there (gzipped).
 */
public class GlintResult extends AbstractResult
{
    public GlintResult ()
        {m_Features.put (RESULT_TYPE, RESULT_OBJECT);}

    public GlintResult (OutputStream os)
    {
        m_OutputStream = os;
        m_Features.put (RESULT_TYPE, RESULT_STREAM);
    }

    public MimeType getMimeType ()
        {return MimeTypes.GLINT ();}

    public OutputStream getOutputStream ()
        {return m_OutputStream;}

    public void setResult (Object object)
        {m_Eye = (Eye) object;}

    public Eye getEye ()
        {return m_Eye;}

    private OutputStream m_OutputStream;
    private Eye m_Eye;
}
