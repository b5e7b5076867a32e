/*
 * Sets a named parameter on render details and reports whether anything changed, so callers mark a
 * report dirty only when needed.
 */
package com.alvator.wizard.renderer;

import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;

public class RenderDetailsUtil {
    public static boolean setRenderDetails(RenderDetails rd, String name, String value) {
        Parameter p = rd.getParameter(name);
        
        if (p == null) {
            p = new Parameter(name, value);
            
            rd.addParameter(p);
            
            return true;
        }
        
        // Values compare with equals: old "A" and new "A" returns false, old null and new null
        // returns false, and old "A" and new null stores null and returns true.
        String oldValue = p.getValue();
        if (oldValue == null) {
            if (value != null) {
                p.setValue(value);
                
                return true;
            }
        } else if (!oldValue.equals(value)) {
            p.setValue(value);
            
            return true;
        }

        return false;
    }
}
