package com.alvator.sax;

/** A bean written to and read from XML under its tag name. */
public interface IBean
{
    String getTagName();
}
