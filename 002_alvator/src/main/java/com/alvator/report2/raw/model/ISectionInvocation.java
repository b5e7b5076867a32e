package com.alvator.report2.raw.model;

/** A call of a section (of this or another report) with parameters. */
public interface ISectionInvocation
{
    String getReportName();
    void setReportName(String name);
    String getSectionName();
    void setSectionName(String name);
    String getDataSourceName();
    void setDataSourceName(String name);
    void addParameter(Parameter p);
    Parameter getParameter(int index);
    int getParameterCount();
    void removeAllParameters();
}
