/*
 * Parses a date parameter expression such as date, date(fr_FR) or date(de,"short") into a Locale
 * and a date format pattern. The constructor treats the bare word date as the defaults and
 * otherwise runs the regular expression in parseString. An expression that does not match is
 * logged and also falls back to the defaults, and callers read the outcome through getLocale and
 * getFormat.
 */
package com.alvator.wizard;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is one of the date parameters.
 * 
 * Format: "date\\s*(\\(([^\\),]*)?\\s*(,\"([^\"]*)\")?\\))?"
 *    or "date"
 */
public class DateParameter
{
    /**
     * Constructor.
     * 
     * @param data The parameter string.
     */
    public DateParameter(String data)
    {
        m_String = data;
        // The bare keyword skips the regular expression and takes the default locale with its long
        // date pattern.
        if ("date".equals( m_String ) )
        {
            initDefaults();
            return;
        }

        parseString();
    }

    /**
     * Return the locale specified.
     * 
     * @return The locale specified.
     */
    public Locale getLocale()
    {
        return m_Locale;
    }
    
    /**
     * Return the format for the date.
     * 
     * @return The format for the date.
     */
    public String getFormat()
    {
        return m_Format;
    }
    
    /**
     * A string representation.
     *
     * @return A string representation.
     */
    public String toString()
    {
        return "Locale="+m_Locale+" Format="+m_Format;
    }
    
    /**
     * Parse the string.
     */
    private void parseString()
    {
        // Group 2 is the text between the opening parenthesis and an optional comma, and group 4
        // is the text inside the quotes after it. For example, date(en_GB,"medium") gives "en_GB"
        // and "medium"; the comma must be followed directly by a quote.
        Matcher m = PATTERN.matcher( m_String );

        if (m.matches())
        {
            String locStr = null;
            String format = null;
            
            // The pattern declares four groups, so both checks pass, and a group that took no part
            // yields null. date() gives an empty locale text and a null format, and both are
            // handled as empty below.
            if (m.groupCount() >= 2)
            {
                locStr = m.group(2);
            }
            if (m.groupCount() >= 4)
            {
                format = m.group(4);
            }

            if (locStr != null)
            {
                locStr = locStr.trim();
            }
            
            if (format != null)
            {
                format = format.trim();
            }
            
            if (StringUtil.isEmpty( locStr ))
            {
                m_Locale = Locale.getDefault();
            }
            else
            {
                // Underscore-separated parts map to language, country and variant: "en_US" gives
                // Locale("en","US"). Any parts beyond the third are ignored.
                String[] parts = locStr.split("_");
                if (parts.length == 1)
                {
                    m_Locale = new Locale( parts[0] );
                }
                if (parts.length == 2)
                {
                    m_Locale = new Locale( parts[0], parts[1] );
                }
                if (parts.length >= 3)
                {
                    m_Locale = new Locale( parts[0], parts[1], parts[2] );
                }
                
            }            
            
            // An empty format and "long" both use the locale's long style, while "medium" and
            // "short" pick those styles. Any other text is itself used as a SimpleDateFormat
            // pattern, whose constructor throws IllegalArgumentException for an invalid pattern.
            if (StringUtil.isEmpty( format ))
            {
                m_Formatter = SimpleDateFormat.getDateInstance( DateFormat.LONG, m_Locale );
                // toPattern yields the pattern text behind the chosen style, and getFormat returns
                // that text.
                m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
            }
            else if ("long".equals( format ))
            {
                m_Formatter = SimpleDateFormat.getDateInstance( DateFormat.LONG, m_Locale );
                m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
            }
            else if ("medium".equals( format ))
            {
                m_Formatter = SimpleDateFormat.getDateInstance( DateFormat.MEDIUM, m_Locale );
                m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
            }
            else if ("short".equals( format ))
            {
                m_Formatter = SimpleDateFormat.getDateInstance( DateFormat.SHORT, m_Locale );
                m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
            }
            else
            {
               m_Format = format;
                m_Formatter = new SimpleDateFormat( format );
            }
            
            return;
        }
        
        // Unmatched text is logged and replaced by the defaults, for example "dates", or date(x,
        // "y") with a space after the comma.
        m_Log.warn( "date expression can't be parsed: "+m_String );
        initDefaults();
    }
    
    /**
     * Initialize with the defaults.
     */
    private void initDefaults()
    {
        m_Locale = Locale.getDefault();
        m_Formatter = SimpleDateFormat.getDateInstance( DateFormat.LONG, m_Locale );
        
        // getDateInstance is declared to return a DateFormat, so the pattern is read only when the
        // result is a SimpleDateFormat; otherwise yyyy-MM-dd is used.
        if (m_Formatter instanceof SimpleDateFormat)
        {
            m_Format = ((SimpleDateFormat)m_Formatter).toPattern();
        }
        else
        {
            m_Format = "yyyy-MM-dd";
        }
    }
    
    /**
     * The string.
     */
    private String m_String;
    
    /**
     * The locale.
     */
    private Locale m_Locale;
    
    /**
     * The format.
     */
    private String m_Format;
    
    /**
     * The date formatter.
     */
    private DateFormat m_Formatter; 

    /**
     * The format.
     */
    private static final String FORMAT = "date\\s*(\\(([^\\),]*)?\\s*" +
              "(,\"([^\"]*)\")?\\))?";
    
    /**
     * The format pattern.
     */
    private static final Pattern PATTERN = Pattern.compile( FORMAT );
    
    /**
     * The logger.
     */
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger( DateParameter.class );
}
