package com.alvator.report2.raw.model;

/** A report element holding other elements, each with an index. */
public interface IRawElementHolder extends RawElementHolder
{
    RawModelElement getRawElement(int index);
    int getRawElementCount();
    Shape getShape();
}
