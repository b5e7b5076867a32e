/*
 * Checked exception that carries a message and, through the second constructor, the exception that
 * caused it.
 */
package com.alvator.net;

public class NetException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetException(String message) {

        super(message);
    }

    public NetException(String message, Exception cause) {

        super(message, cause);
    }
}
