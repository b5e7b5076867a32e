package com.alvator.canvas.util;

/**
 * An interface to evaluate a particular condition on an object.
 */
public interface Condition
{
    /**
     * Determine whether the condition is true for the object passed.
     * @param object The object to test (can be null).
     * @return True if the condition is true.
     */
    boolean isTrueFor (Object object);
}
