package com.alvator.ensemble.wizard.cube;

import com.alvator.ensemble.cube.IMeasure;

/**
 * Basic implementation of a Measure
 */
public class MeasureHolder implements IMeasure {

    /**
     * All three fields stay null until the setters are called.
     */
    public MeasureHolder() {
    }

    /**
     * A plain mutable implementation of IMeasure holding a name, function and pattern. The values
     * are stored exactly as given, with no checks.
     */
    public MeasureHolder(String name, String function, String pattern) {
        m_Name = name;
        m_Function = function;
        m_Pattern = pattern;
    }

    public String getName() {
        return m_Name;
    }

    public String getFunction() {
        return m_Function;
    }

    public String getPattern() {
        return m_Pattern;
    }

    public void setName(String name) {
        m_Name = name;
    }

    public void setFunction(String function) {
        m_Function = function;
    }

    public void setPattern(String pattern) {
        m_Pattern = pattern;
    }

    private String m_Name;          // measure name
    private String m_Function;      // measure function
    private String m_Pattern;       // measure pattern
}
