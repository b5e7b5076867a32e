/*
 * Turns a reflected method into a completion leaf that inserts a call skeleton such as
 * "add(int,String)". It shows that skeleton followed by the return type, e.g. "add(int,String) :
 * boolean".
 */
package com.alvator.arch.js.help;

import com.alvator.util.StrBuffer;

import java.lang.reflect.Method;

import javax.swing.Icon;

public class BeanMethod extends INode.Node implements IInserter {
    public BeanMethod(Method method) {
        m_Name = method.getName();
   
        Class params[] = method.getParameterTypes();
        m_HasParams = params.length > 0;
        Class result = method.getReturnType();
   
        StrBuffer sb = new StrBuffer();
        sb.append(m_Name);
        sb.append('(');
        for (int i=0; i<params.length; i++) {
            sb.append(name(params[i]));
            if (i < params.length - 1)
                sb.append(',');
        }
        sb.append(')');
   
        // Captured before the return type is appended, so the insertion never carries " : type".
        m_Insert = sb.toString();
   
        if (result != null) {
            sb.append(" : ");
            sb.append(name(result));
        }
   
        m_Display = sb.toString();
    }
    public String getInsertion() {
        return m_Insert;
    }
    /**
     * With parameters the caret lands just inside "(", e.g. "add(" gives 4; without them it lands
     * after "()", e.g. "size()" gives 6.
     */
    public int getCaretOffset() {
        if (m_HasParams)
            return m_Name.length() + 1;
        else
            return m_Name.length() + 2;
    }
    public String getRenderableName() {
        return m_Display;
    }
    public Icon getRenderableIcon() {
        return null;
    }

    /**
     * Drops the package, so "java.lang.String" gives "String". A primitive like "int" has no dot,
     * so the index is -1+1 = 0 and the name stays whole. Arrays recurse, so String[][] gives
     * "String[][]".
     */
    static private String name(Class cls) {
        if (cls.isArray()) {
            return name(cls.getComponentType()) + "[]"; 
        } else {
            String name = cls.getName();
            return name.substring(name.lastIndexOf(".") + 1);
        }
    }

    private String m_Name;
    private String m_Display;
    private String m_Insert;
    private boolean m_HasParams;
}
