/*
 * Turns clock-time strings such as "08:35", "4:30PM" or "PM 08" into a Calendar. parseTime picks a
 * locale from the AM/PM marker it finds (guessInputLocale) and puts single spaces around that
 * marker (normalizeString). It then chooses a SimpleDateFormat pattern from where the marker sits
 * and how many colon-separated parts there are (getInputFormat), and parses. Normalizing must come
 * before choosing the pattern, because the patterns expect a space between marker and digits, and
 * the end/start tests look at the marker's exact position. The only shared state is the fixed,
 * ordered list of locales tried when guessing.
 */
package com.alvator.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public final class TimeStampParser 
{
    // HH:mm:ss
    public static final String INPUT_FORMAT_1 = "HH:mm:ss";
    // HH:mm
    public static final String INPUT_FORMAT_2 = "HH:mm";
    // hh:mm:ss AM/PM
    public static final String INPUT_FORMAT_3 = "hh:mm:ss a";
    // hh:mm AM/PM
    public static final String INPUT_FORMAT_4 = "hh:mm a";
    // hh AM/PM
    public static final String INPUT_FORMAT_5 = "hh a";
    // AM/PM hh:mm:ss
    public static final String INPUT_FORMAT_6 = "a hh:mm:ss"; 
    // AM/PM hh:mm
    public static final String INPUT_FORMAT_7 = "a hh:mm"; 
    // AM/PM hh
    public static final String INPUT_FORMAT_8 = "a hh"; 

    /**
     * Parse the input time string to a calendar record.
     * @param timeString The input time string. It must be in one of the 
     * following formats:
     * 
     * 08:35
     * 08:35:45
     * PM 08
     * PM 08:35
     * PM 08:35:45
     * 4:30 AM
     * 4:30:30 PM
     * 
     * All other formats are not supported.
     * 
     * @return the parsed time as a calendar
     * @throws ParseException if the string is empty or its format is not supported
     */
    public static Calendar parseTime(
            String timeString) 
            throws ParseException
    {
        // Empty input is rejected here, so the caller gets a ParseException instead of the
        // IllegalArgumentException that guessInputLocale would throw.
        if (StringUtil.isEmpty(timeString))
        {
            throw new ParseException("Time string is empty.", 0);
        }
        
        // Get the locale
        Locale inputLocale = guessInputLocale(timeString);
        return parseTime(timeString, inputLocale);
    }
    
    public static Calendar parseTime(
        String timeString, 
        Locale inputLocale)
        throws ParseException
    {
        if (StringUtil.isEmpty(timeString))
        {
            throw new ParseException("Time string is empty.", 0);
        }
        
        // A null locale falls back to guessing from the marker, so both overloads follow the same
        // path.
        if (inputLocale == null)
        {
            inputLocale = guessInputLocale(timeString);
        }

        // Put the AM/PM marker apart from the time digits
        timeString = normalizeString(timeString, inputLocale);
        // Trace: "4:30PM" with English becomes "4:30 PM". It ends with the marker and splits into
        // two parts on ':', so the pattern is "hh:mm a".
        String inputFormat = getInputFormat(
            timeString, inputLocale);
        SimpleDateFormat inputFormatObj =
            new SimpleDateFormat(inputFormat, inputLocale);
        // The pattern has no date fields, so the parsed Date falls on SimpleDateFormat's default
        // day of 1 January 1970 in the default time zone, and the Calendar's date part is that
        // fixed day.
        Date date = inputFormatObj.parse(timeString);            
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;        
    }
    
    public static Locale guessInputLocale(String timeString)
    {
        if (StringUtil.isEmpty(timeString))
        {
            throw new IllegalArgumentException("Time string is empty.");
        }
        
        // Locales are tried in list order, and the first whose AM/PM strings, in lower or upper
        // case, occur anywhere in the text wins; English is listed first, so it takes any "AM" or
        // "PM". Mixed case such as "Pm" matches nothing. Text without a marker, such as "08:35",
        // gets the default locale.
        for (Locale locale : m_CommonLocales)
        {
            String[] ampms = new DateFormatSymbols(locale).getAmPmStrings();
            String[] normalizedAmpms =
                new String[] {
                    ampms[0].toLowerCase(Locale.getDefault()),
                    ampms[0].toUpperCase(Locale.getDefault()),
                    ampms[1].toLowerCase(Locale.getDefault()),
                    ampms[1].toUpperCase(Locale.getDefault())
                };
            for (String ampm : normalizedAmpms)
            {
                if (timeString.indexOf(ampm) >= 0)
                {
                    return locale;
                }
            }
        }
        
        return Locale.getDefault();
    }
    
    public static Pair<Integer, Integer> getAmPmIndex(
        String timeString,
        Locale inputLocale)
    {
        if (StringUtil.isEmpty(timeString))
        {
            throw new IllegalArgumentException("Time string is empty.");
        }
        
        // Candidates are checked in the order lower-case AM, lower-case PM, upper-case AM,
        // upper-case PM, and the first one found decides the result.
        String[] ampmSymbols =
            new String[4];
        String[] originalAmpms =
            new DateFormatSymbols(inputLocale).getAmPmStrings();
        ampmSymbols[0] = originalAmpms[0].toLowerCase(Locale.getDefault());
        ampmSymbols[1] = originalAmpms[1].toLowerCase(Locale.getDefault());
        ampmSymbols[2] = originalAmpms[0].toUpperCase(Locale.getDefault());
        ampmSymbols[3] = originalAmpms[1].toUpperCase(Locale.getDefault());

        for (String ampmSymbol : ampmSymbols)
        {
            int index = timeString.indexOf(ampmSymbol);
            if (index >= 0)
            {
                // Both indexes are inclusive: "4:30 PM" gives (5, 6).
                return new Pair<Integer, Integer>(
                    index, index + ampmSymbol.length() - 1);
            }
        }      
        return null;
    }
    
    public static boolean endWithAmPm(
        String timeString,
        Locale inputLocale)
    {
        
        Pair<Integer, Integer> amPmIndex = getAmPmIndex(
            timeString, inputLocale);
        if (amPmIndex == null)
        {
            return false;
        }
        
        // True only when the marker's last character is the string's last character, as in "4:30
        // PM".
        int end = amPmIndex.second;
        if (end == timeString.length() - 1)
        {
            return true;
        }
        return false;
    }
    
    public static boolean beginWithAmPm(
        String timeString,
        Locale inputLocale)
    {
        Pair<Integer, Integer> amPmIndex = getAmPmIndex(
            timeString, inputLocale);
        if (amPmIndex == null)
        {
            return false;
        }
        
        // True only when the marker starts the string, as in "PM 08:35".
        int start = amPmIndex.first;
        if (start == 0)
        {
            return true;
        }
        return false;
    }

    public static String normalizeString(String timeString, Locale inputLocale)
    {        
        if (StringUtil.isEmpty(timeString))
        {
            throw new IllegalArgumentException("Time string is empty.");
        }
        
        timeString = timeString.trim();
        if (StringUtil.isEmpty(timeString))
        {
            throw new IllegalArgumentException("Time string is empty.");
        }
        
        // Without a marker, the trimmed text is returned, leaving a plain 24-hour form such as
        // "08:35".
        Pair<Integer, Integer> amPmIndex = getAmPmIndex(
            timeString, inputLocale);
        if (amPmIndex == null)
        {
            return timeString;
        }
        
        String ampmSymbol = timeString.substring(amPmIndex.first, amPmIndex.second + 1);
        StringBuffer sb = new StringBuffer(timeString);
        int beginIndex = amPmIndex.first - 1;
        int endIndex = amPmIndex.second + 1;
        StringBuffer sbNewAmPm = new StringBuffer();
        
        // A space is inserted only where the marker touches other text. For "4:30PM" the marker
        // spans 4 to 5 and the character before it is '0', so " PM" replaces "PM", giving "4:30
        // PM"; "PM08" likewise becomes "PM 08".
        if (beginIndex >= 0)
        {
            if (timeString.charAt(beginIndex) != ' ')
            {
                sbNewAmPm.append(' ');
            }
        }
        sbNewAmPm.append(ampmSymbol);
        
        if (endIndex < timeString.length())
        {
            if (timeString.charAt(endIndex) != ' ')
            {                
                sbNewAmPm.append(' ');
            }
        }
           
        sb.replace(amPmIndex.first, amPmIndex.second + 1, sbNewAmPm.toString());   
        return sb.toString().trim();
    }
    
    public static String getInputFormat(
            String timeString,
            Locale inputLocale)
            throws ParseException
    {
        if (StringUtil.isEmpty(timeString))
        {
            throw new IllegalArgumentException("Input string cannot be empty or null.");
        }
        
        
        // An end marker is tested first, and the number of colon-separated parts picks the 12-hour
        // pattern. With four or more parts no branch returns, and the string falls through to the
        // later checks.
        if (endWithAmPm(timeString, inputLocale))
        {
            String[] tmp = timeString.split(":");
            if (tmp.length == 1)
            {
                // hh a
                return INPUT_FORMAT_5;
            }
            else if (tmp.length == 2)
            {
                // hh:mm a
                return INPUT_FORMAT_4;
            }
            else if (tmp.length == 3)
            {
                // hh:mm:ss a
                return INPUT_FORMAT_3;
            }
        }
        
        if (beginWithAmPm(timeString, inputLocale))
        {            
            String[] tmp = timeString.split(":");
            if (tmp.length == 1)
            {
                // a hh
                return INPUT_FORMAT_8;
            }
            else if (tmp.length == 2)
            {
                // a hh:mm
                return INPUT_FORMAT_7;
            }
            else if (tmp.length == 3)
            {
                // a hh:mm:ss
                return INPUT_FORMAT_6;
            }
        }
        
        // Without a usable marker, only two or three parts are accepted as 24-hour time; a bare
        // number such as "08", or a four-part string, throws ParseException.
        String[] tmp = timeString.split(":");
        if (tmp.length == 2)
        {
            // HH:mm
            return INPUT_FORMAT_2;
        }
        else if (tmp.length == 3)
        {
            // HH:mm:ss
            return INPUT_FORMAT_1;
        }
        
        throw new ParseException("The given time format is not supported: '" 
            + timeString + "'.", 0);
    }
    
    private TimeStampParser()
    {
    }
    
    /**
     * Order matters because guessInputLocale returns the first match. The static block below fills
     * the list once, and this class does not change it afterwards.
     */
    private static List<Locale> m_CommonLocales =
        new ArrayList<Locale>();
    static
    {
        m_CommonLocales.add(Locale.ENGLISH);
        m_CommonLocales.add(Locale.SIMPLIFIED_CHINESE);
        m_CommonLocales.add(Locale.TRADITIONAL_CHINESE);
        m_CommonLocales.add(Locale.JAPANESE);
        m_CommonLocales.add(Locale.CANADA);
        m_CommonLocales.add(Locale.CANADA_FRENCH);
        m_CommonLocales.add(Locale.FRENCH);
        m_CommonLocales.add(Locale.GERMAN);
        m_CommonLocales.add(Locale.ITALIAN);
        m_CommonLocales.add(Locale.KOREAN);
    }
}
