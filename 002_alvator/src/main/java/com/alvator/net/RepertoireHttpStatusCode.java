package com.alvator.net;

/**
 * Non-standard HTTP status codes.
 */
public class RepertoireHttpStatusCode {

    /**
     * Falls in the 5xx class, so generic clients treat it as a server error.
     */
    public static final int REPORT_RENDERING_TERMINATED = 550;

}
