/*
 * A script bean whose Language is a named value, while its text is kept as the element's body text
 * rather than as a named value.
 */
package com.alvator.report2.raw.model;

/** The report model's script bean. */
public class Script extends RawBean
{
    public Script()
    {
        super("script");
    }


    public String getLanguage() { return getString("Language"); }
    public void setLanguage(final String value) { setValue("Language", value); }

    public Script(final String language, final String text)
    {
        this();
        setLanguage(language);
        setText(text);
    }

    public String getText() { return getBodyText(); }
    public void setText(final String text) { setBodyText(text); }

    /** @return true for no script or one with only white space. */
    public static boolean isEmpty(final Script script)
    {
        // Trimming makes text of only blanks, tabs or line breaks count as empty, and a null
        // script or null text counts as empty too.
        return script == null || script.getText() == null || script.getText().trim().isEmpty();
    }

    /**
     * Gives an empty string instead of null, so the script can be shown directly.
     */
    public String toString() { return getText() == null ? "" : getText(); }

}
