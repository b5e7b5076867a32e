/*
 * Replaces "${name}" placeholders with values looked up through an ICallback; the Map constructor
 * wraps its map in a MapCallback. substitute first scans for placeholders with findParameters.
 * buildResult then looks each key up and replaces every occurrence of that placeholder through
 * StringUtil.findAndReplace. Placeholders whose lookup returns null stay in the text as written.
 */
package com.alvator.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VariableSubstitution
{
    public static String substitute(String str, ICallback callback)
    {
        return new VariableSubstitution(callback).substitute(str);
    }
    
    public static String substitute(String str, Map<String, String> map)
    {
        return new VariableSubstitution(map).substitute(str);
    }
    
    public VariableSubstitution(Map<String, String> map)
    {
        this(new MapCallback(map));
    }    
    
    public VariableSubstitution(ICallback callback)
    {
        m_Callback = callback;
    }
    
    public String substitute(String s)
    {
        if (s == null) return null;
        
        // Text without any '$' is returned at once, without scanning.
        int i = s.indexOf(DOLLAR);
        if (i < 0) return s;
        
        String[] parameters = findParameters(s);
        if (parameters.length == 0) return s;
        
        return buildResult(s, parameters);
    }
    
    private String getSetting(String key)
    {
        return m_Callback.getValue(key);
    }
    
    private String[] findParameters(String s)
    {
        StringStepper stepper = new StringStepper(s);
        List<String> list = new ArrayList<String>();
        
        while (true)
        {
            char ch = stepper.getChar();
            if (ch == 0) break;
            
            // A backslash makes the scan skip the next character too, so "\${a}" is not collected
            // as a placeholder; the backslash itself stays in the text.
            if (ch == '\\')
            {
                stepper.advance();
                stepper.advance();

                continue;
            }
            else if (ch == DOLLAR)
            {
                stepper.advance();
                ch = stepper.getChar();
                // A '$' not followed by '{' is ordinary text, and scanning resumes at the
                // character after the '$'.
                if (ch != '{') continue;
                
                stepper.advance();
                int index = stepper.getIndex();

                while (true)
                {
                    ch = stepper.getChar();
                    if (ch == '}' || ch == 0) break;
                    
                    stepper.advance();
                    
                    if (stepper.getChar() == '\\')
                    {
                        stepper.advance();
                    }
                }
                
                // index points just past "${", so index - 2 is the '$'. For example, "a${b}c"
                // yields "${b}". A "${" left open to the end is plain text.
                if (ch == '}') list.add(s.substring(index - 2, stepper.getIndex() + 1));
            }
            else
            {
                stepper.advance();
            }
        }

        return list.toArray(new String[list.size()]);
    }
    
    private String buildResult(String s, String[] parameters)
    {
        String str = s;
        
        for (int i = 0; i < parameters.length; i++)
        {
            // The key is the text between "${" and "}", so "${user}" looks up "user".
            String key = parameters[i].substring(2, parameters[i].length() - 1);
            String value = getSetting(key);
            if (value == null) continue;
            
            // A single call replaces every occurrence of this placeholder in the current text.
            str = StringUtil.findAndReplace(str, parameters[i], value);
        }
        
        return str;
    }

    private static class MapCallback implements ICallback
    {
        private Map<String, String> m_Map;
        
        public MapCallback(Map<String, String> map)
        {
            m_Map = map;
        }
        
        /**
         * A missing key returns null, which leaves the placeholder in place.
         */
        public String getValue(String key)
        {
            return m_Map.get(key);
        }
    }
    
    public interface ICallback
    {
        String getValue(String key);
    }
    
    private ICallback m_Callback;
    
    static final char DOLLAR = '$';
}
