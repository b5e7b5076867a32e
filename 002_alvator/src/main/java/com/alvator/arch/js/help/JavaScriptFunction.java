package com.alvator.arch.js.help;

import com.alvator.util.StrBuffer;

import javax.swing.Icon;

import org.mozilla.javascript.Function;

/**
 * The Class JavaScriptFunction.
 */
public class JavaScriptFunction extends INode.Node implements IInserter {

  /**
   * Constructor for JavaScriptFunction.
   *
   * @param parent the parent
   * @param name the name
   * @param func the func
   * @param prefix the prefix
   */
  public JavaScriptFunction(Category parent, String name, Function func, String prefix) {
    m_Category = parent;
    m_Name = name;
    m_Prefix = prefix;

    // The lookup uses the parent category's name together with the function name, so the same
    // function can be standard in one category and not in another.
    ECMA.ECMAMethod method = ECMA.lookup(m_Category.getName(), m_Name);

    m_IsStandard = method != null;
    // The display text carries the return type, while the inserted text carries only the parameter
    // list.
    m_RenderableName = m_Name + buildName(method);
    if (m_Prefix != null) {
      m_Insertion = m_Prefix + m_Name + buildInsertion(method);
      // Puts the caret just after the opening bracket. For example, prefix "elxfn." (6) plus name
      // "foo" (3) plus 1 gives 10.
      m_CaretOffset = m_Prefix.length() + m_Name.length() + 1;
    } else {
      m_Insertion = m_Name + buildInsertion(method);
      m_CaretOffset = m_Name.length() + 1;
    }
  }

  public boolean isStandard() {
    return m_IsStandard;
  }

  /**
   * Gets the renderable name.
   *
   * @return the renderable name
   */
  @Override
  public String getRenderableName() {
    return m_RenderableName;
  }

  /**
   * Gets the renderable icon.
   *
   * @return the renderable icon
   */
  @Override
  public Icon getRenderableIcon() {
    return null;
  }

  /**
   * Gets the insertion.
   *
   * @return the insertion
   */
  @Override
  public String getInsertion() {
    return m_Insertion;
  }

  /**
   * Gets the caret offset.
   *
   * @return the caret offset
   */
  @Override
  public int getCaretOffset() {
    return m_CaretOffset;
  }

  /**
   * Builds the name.
   *
   * @param ecma the ecma
   * @return the string
   */
  private String buildName(ECMA.ECMAMethod ecma) {
    if (ecma != null) {
      StrBuffer result = new StrBuffer();

      // Build parameter string
      result.append('(');
      String params = ecma.getParams();
      if (params != null) {
        result.append(params);
      }
      result.append(')');

      // Add return type
      String ret = ecma.getReturn();
      if (ret != null) {
        result.append(" : " + ret);
      }

      return result.toString();

    } else {
      // Used for functions with no ECMA entry, so they display with an empty parameter list and no
      // return type.
      return "()";
    }
  }

  /**
   * Builds the insertion.
   *
   * @param ecma the ecma
   * @return the string
   */
  private String buildInsertion(ECMA.ECMAMethod ecma) {
    if (ecma != null) {
      StrBuffer result = new StrBuffer();

      // Build parameter string
      result.append('(');
      String params = ecma.getParams();
      if (params != null) {
        result.append(params);
      }
      result.append(')');

      return result.toString();

    } else {
      return "()";
    }
  }

  private Category m_Category;
  private String m_Name;
  private String m_Prefix;
  private String m_RenderableName;
  private String m_Insertion;
  private int m_CaretOffset;
  private boolean m_IsStandard;
}
