package com.alvator.sax;

/** Wraps a gzip+Base64 encoded XML document; written as the "encrypted" element. */
public class EncryptedBean implements IBean
{
    public static final String TAG = "encrypted";

    public EncryptedBean(final String data)
    {
        m_Data = data;
    }

    public String getData()
    {
        return m_Data;
    }

    public String getTagName()
    {
        return TAG;
    }

    private final String m_Data;
}
