/*
 * Report security settings: Encrypted, HideInternals and Password are stored as named bean values,
 * while the read-only flag is a plain field.
 */
package com.alvator.report2.raw.model;

/** The security settings of a report; read-only is taken from the file and not kept. */
public class Security extends RawBean implements com.alvator.arch.ISecurity
{
    public Security()
    {
        super("security");
    }

    protected Security(final String tag)
    {
        super(tag);
    }

    public boolean isEncrypted() { return getBoolean("Encrypted"); }
    public void setEncrypted(final boolean value) { setValue("Encrypted", Boolean.valueOf(value)); }
    public boolean isHideInternals() { return getBoolean("HideInternals"); }
    public void setHideInternals(final boolean value) { setValue("HideInternals", Boolean.valueOf(value)); }
    public String getPassword() { return getString("Password"); }
    public void setPassword(final String value) { setValue("Password", value); }

    public boolean isReadOnly() { return m_ReadOnly; }
    public void setReadOnly(final boolean readOnly) { m_ReadOnly = readOnly; }
    /**
     * Being transient, the flag is skipped by Java serialization, and as a plain field it is set
     * without setValue, so no change event fires.
     */
    private transient boolean m_ReadOnly;

}
