package com.alvator.rtf;

/**
 * A token of an RTF stream: text, a control word with its parameter, a group start or end, or
 * the \* destination mark.
 */
public class RtfToken {

    public static final int TEXT = 1;
    public static final int CONTROL_WORD = 2;
    public static final int GROUP_START = 5;
    public static final int GROUP_END = 6;
    public static final int DESTINATION = 8;

    public RtfToken(int type) {
        this(type, null, null);
    }

    /**
     * A text token; the text is its data.
     */
    public RtfToken(String text) {
        this(TEXT, null, text);
    }

    public RtfToken(int type, String name, String data) {
        m_Type = type;
        m_Name = name;
        m_Data = data;
    }

    public int getType() {
        return m_Type;
    }

    /**
     * The control word, or null.
     */
    public String getName() {
        return m_Name;
    }

    /**
     * The control word's parameter or the text.
     */
    public String getData() {
        return m_Data;
    }

    @Override
    public String toString() {
        return m_Name == null ? String.valueOf(m_Data) : "\\" + m_Name + (m_Data == null ? "" : m_Data);
    }

    private final int m_Type;
    private final String m_Name;
    private final String m_Data;
}
