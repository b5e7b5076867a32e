package com.alvator.report2;

import com.alvator.report2.logical.callback.Callback;

/** Gives the callback that renders callback elements of a type ("HTML", "RTF", ...). */
public interface IRmlCallbackFactory
{
    /** @return the callback for the type, or null if there is none. */
    Callback getCallback(String type);
}
