package com.alvator.report2.raw.model;

/** Reads a Holder (clipboard contents). */
public class HolderSAX extends BeanSAX
{
    public HolderSAX()
    {
        super("holder");
    }

    public Holder getObject()
    {
        return (Holder) super.getObject();
    }
}
