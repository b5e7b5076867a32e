/*
 * Names the read and write flags and tests them against a control value already moved down to the
 * low bits.
 */
package com.alvator.repository.acl;

public enum AccessType {

    Read            (0x04),
    Write           (0x02),
    ;
    
    AccessType(int value) {
        m_Value = value;
    }
    public int value() {
        return m_Value;
    }

    public boolean isValid(int control) {
        return (control & m_Value) != 0;
    }
    
    private final int m_Value;
}
