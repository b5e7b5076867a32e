package com.alvator.property;

import java.util.List;

/** A property whose value is picked from a list of choices (type id 100). */
public class ChoicePropertyType extends PropertyType
{
    public static final int CHOICE_ID = 100;

    public ChoicePropertyType(final String name, final Object[] choices, final boolean editable, final boolean i18n)
    {
        super(CHOICE_ID, name, String.class);
        m_Choices = choices;
        m_Editable = editable;
        m_I18N = i18n;
    }

    /** @return the choices offered for the given property holders. */
    public Object[] getChoices(final List<?> holders)
    {
        return m_Choices.clone();
    }

    /** @return true if a value other than the choices may be typed. */
    public boolean isEditable() { return m_Editable; }

    /** @return true if the choices are keys shown through the resource bundles. */
    public boolean isI18N()     { return m_I18N; }

    private final Object[] m_Choices;
    private final boolean m_Editable;
    private final boolean m_I18N;
}
