package com.alvator.ensemble.wizard;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a spec such as date, date(fr_FR) or date(fr_FR,"dd/MM/yyyy") into a locale and a format
 * pattern.
 */
public class DateParameter {

    public DateParameter(String text) {

        m_String = text;

        if ("date".equals(m_String)) {
            initDefaults();
        }
        else {
            parseString();
        }
    }

    public Locale getLocale() {
        return m_Locale;
    }

    public String getFormat() {
        return m_Format;
    }

    @Override
    public String toString() {
        return "Locale=" + m_Locale + " Format=" + m_Format;
    }

    private void parseString() {

        Matcher matcher = PATTERN.matcher(m_String);

        if (matcher.matches()) {

            String localeString = null;
            String formatString = null;

            // Optional groups that did not take part in the match come back null, and the null
            // checks below handle that.
            if (matcher.groupCount() >= 2) {
                localeString = matcher.group(2);
            }
            if (matcher.groupCount() >= 4) {
                formatString = matcher.group(4);
            }

            if (localeString != null) {
                localeString = localeString.trim();
            }
            if (formatString != null) {
                formatString = formatString.trim();
            }

            if (StringUtil.isEmpty(localeString)) {
                m_Locale = Locale.getDefault();
            }
            else {
                // For example, en_US gives language en and country US. A third part becomes the
                // variant, and any further parts are ignored.
                String[] parts = localeString.split("_");
                if (parts.length == 1) {
                    m_Locale = new Locale(parts[0]);
                }
                if (parts.length == 2) {
                    m_Locale = new Locale(parts[0], parts[1]);
                }
                if (parts.length >= 3) {
                    m_Locale = new Locale(parts[0], parts[1], parts[2]);
                }
            }
            // An empty format or "long" uses the locale's long style. "medium" and "short" pick
            // those styles. Anything else is used as a literal pattern, and that formatter uses
            // the default locale.
            if (StringUtil.isEmpty(formatString)) {
                m_Formatter = DateFormat.getDateInstance(DateFormat.LONG, m_Locale);
                m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
            }
            else if ("long".equals(formatString)) {
                m_Formatter = DateFormat.getDateInstance(DateFormat.LONG, m_Locale);
                m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
            }
            else if ("medium".equals(formatString)) {
                m_Formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, m_Locale);
                m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
            }
            else if ("short".equals(formatString)) {
                m_Formatter = DateFormat.getDateInstance(DateFormat.SHORT, m_Locale);
                m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
            }
            else {
                m_Format = formatString;
                m_Formatter = new SimpleDateFormat(formatString);
            }
        }
        else {
            // Unmatched text falls back to the defaults rather than failing.
            m_Log.warn("date expression can't be parsed: " + m_String);
            initDefaults();
        }
    }

    private void initDefaults() {
        m_Locale = Locale.getDefault();
        m_Formatter = DateFormat.getDateInstance(DateFormat.LONG, m_Locale);
        if (m_Formatter instanceof SimpleDateFormat) {
            m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
        }
        else {
            // Used when the platform's long-style formatter has no pattern to read.
            m_Format = "yyyy-MM-dd";
        }
    }

    private String m_String;
    private Locale m_Locale;
    private String m_Format;

    private DateFormat m_Formatter;

    /**
     * Group 2 is the locale text up to a comma or ')'. Group 4 is the quoted pattern, whose quote
     * must follow the comma directly. For example, date(de,"yyyy") gives de and yyyy.
     */
    private static final String FORMAT = "date\\s*(\\(([^\\),]*)?\\s*(,\"([^\"]*)\")?\\))?";
    private static final Pattern PATTERN = Pattern.compile(FORMAT);

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DateParameter.class);
}
