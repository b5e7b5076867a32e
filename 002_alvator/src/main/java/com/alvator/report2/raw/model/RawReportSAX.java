package com.alvator.report2.raw.model;

/** Reads a report design (the "report" element) into a RawReport. */
public class RawReportSAX extends BeanSAX
{
    public RawReportSAX()
    {
        super("report");
    }
}
