package com.alvator.report2.raw.model;

import java.util.Iterator;

/** Something that holds report elements. */
public interface RawElementHolder
{
    Iterator<RawModelElement> getRawElementIterator();
}
