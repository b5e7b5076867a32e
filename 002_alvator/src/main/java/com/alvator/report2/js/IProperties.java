package com.alvator.report2.js;

/** The report parameters as scripts see them ("Parameters"). */
public interface IProperties
{
    /** @return the value of the parameter, or null. */
    String get(String name);

    /** @return the value of the parameter, or the default when it is not set. */
    String get(String name, String dflt);

    void set(String name, String value);

    /** @return the names of the parameters. */
    String[] getNames();
}
