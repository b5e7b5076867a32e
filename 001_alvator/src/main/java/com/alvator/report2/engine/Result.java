package com.alvator.report2.engine;

import java.io.IOException;
import java.io.OutputStream;

import nucleus.MimeType;

/**
 * A container for a set of key-value pairs and a completion object.
 *
 */
public interface Result
{
    /**
     * Constant used for the result.type attribute.
     *
     */
    public static final String RESULT_TYPE = "Result.Type";
    /**
     * Constant used for the result.type attribute.
     *
     */
    public static final String RESULT_OBJECT = "Result.Object";
    /**
     * Constant used for the result.type attribute.
     */
    public static final String RESULT_STREAM = "Result.Stream";
    /**
     * Constant used for the result.type attribute.
     */
    public static final String RESULT_NONE = "Result.None";
    /**
     * Constant used for the result.type attribute.
     */
    public static final String RESULT_FILTER = "Result.Filter";

    /**
     * Returns this Result's MIME type.
     *
     * @return A MIME type.
     */
    public MimeType getMimeType ();

    void progress (int pct, String message);

    /**
     * Sets this Result's content.
     *
     * @param object The object with which to complete this result.
     */
    void setResult (Object object);

    /**
     * Returns an OutputStream for this object.
     *
     * @return An OutputStream
     * @throws IOException If there is an problem with the output stream.
     */
    public OutputStream getOutputStream () throws IOException;

    /**
     * Stores one key-value pair. RESULT_TYPE holds one of the RESULT_ values above.
     */
    void setFeature (String name, String value);

    /**
     * Results in this package set RESULT_TYPE when built: RESULT_STREAM when given a stream,
     * RESULT_NONE for a PrintResult without one.
     */
    String getFeature (String name);
}
