/*
 * Builds the tree of help nodes that describes the scripting environment by inspecting a throwaway
 * script engine built on Rhino. getCategories is the entry point. It builds the JavaScript
 * category once and caches it in m_Categories, then on every call adds a new Globals category and
 * any categories the current panel view supplies. The buildScope overloads walk an object's ids,
 * turning functions into JavaScriptFunction nodes and other values into Global nodes. buildPackage
 * is a separate helper that fills a category from a generated bean list.
 */
package com.alvator.arch.js.help;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.LocalJavaScriptEngine;
import com.alvator.js.ScriptException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import nucleus.Elixir;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeJavaPackage;
import org.mozilla.javascript.Scriptable;

/**
 * The Class JSHelpUtil.
 */
public class JSHelpUtil {

  public static final boolean SHOW_ALL = false;

  private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(JSHelpUtil.class);

  /**
   * Gets the categories.
   *
   * @return the categories
   */
  public static INode[] getCategories() {
    // The engine is inspected only on the first call, and later calls reuse the cached array.
    if (m_Categories == null) {
      buildFixedCategories();
    }
    List<INode> list = new ArrayList<INode>();
    for (int i = 0; i < m_Categories.length; i++) {
      list.add(m_Categories[i]);
    }

    // build globals and add to categories as its freshly created each time
    Category cat = new Category("Globals");
    buildGlobals(cat);
    list.add(cat);

    // The view is asked on every call, so switching panels changes the result. With no model
    // registered, or a view that is not an ICategorySupplier, only the fixed categories and
    // Globals come back.
    IViewModel model = Elixir.get(IViewModel.class);
    if (model != null) {
      IPanelView view = model.getCurrentView();
      if (view instanceof ICategorySupplier) {
        for (INode category : ((ICategorySupplier) view).getCategories()) {
          list.add(category);
        }
      }
    }

    Category[] categorys = new Category[list.size()];
    list.toArray(categorys);
    return categorys;
  }

  /**
   * Builds the fixed categories.
   */
  private static void buildFixedCategories() {
    List<INode> list = new ArrayList<INode>();
    Category cat = new Category("JavaScript");
    buildJavaScript(cat);
    list.add(cat);

    m_Categories = new Category[list.size()];
    list.toArray(m_Categories);
  }

  /**
   * Builds the java script.
   *
   * @param cat the cat
   */
  private static void buildJavaScript(Category cat) {
    JavaScriptEngine ce = new LocalJavaScriptEngine();
    // Rhino needs a Context bound to this thread while objects are evaluated and read. The finally
    // block pairs this enter with one exit before disposing of the engine, even when building
    // fails.
    org.mozilla.javascript.Context.enter();
    try {
      Category ext = new Category("Elixir Extensions");
      buildScope(ce.getScope(), ext);
      ext.remove("elxgui");
      ext.add(new BasicNode("importScript(path)", "importScript()", 13));
      cat.add(ext);

      cat.add(buildECMA(ce, "Array", "new Array()"));
      cat.add(buildECMA(ce, "Boolean", "new Boolean()"));
      cat.add(buildECMA(ce, "Date", "new Date()"));
      cat.add(buildECMA(ce, "Function", "new Function()"));
      cat.add(buildECMA(ce, "Math", "Math"));
      cat.add(buildECMA(ce, "Number", "new Number()"));
      cat.add(buildECMA(ce, "Object", "new Object()"));
      cat.add(buildECMA(ce, "RegExp", "new RegExp()"));
      cat.add(buildECMA(ce, "String", "new String()"));

      // Evaluating this yields the global object, so this category lists top-level names. The
      // removals keep elxgui, environment and the E4X XML types out of the list.
      Category glob = buildECMA(ce, "Globals", "this");
      glob.remove("elxgui");
      glob.remove("environment");
      glob.remove("Namespace");
      glob.remove("QName");
      glob.remove("XML");
      glob.remove("XMLList");
      cat.add(glob);

    } finally {
      org.mozilla.javascript.Context.exit();
      ce.dispose();
    }
  }

  /**
   * Builds the ecma.
   *
   * @param ce the ce
   * @param name the name
   * @param expr the expr
   * @return the category
   */
  private static Category buildECMA(JavaScriptEngine ce, String name, String expr) {
    ECMACategory ec = new ECMACategory(name);
    try {
      IdScriptableObject iso = (IdScriptableObject) ce.evaluate("help", expr);
      // When the evaluated object has fewer than two ids, as a fresh instance such as new Array()
      // can, its methods are read from the prototype instead. Math has many own ids and is read
      // directly.
      if (iso.getAllIds().length < 2) {
        iso = (IdScriptableObject) iso.getPrototype();
      }
      buildScope(iso, ec);
    } catch (ScriptException e) {
      // Either failure still returns the category, holding whatever was added before the error.
      m_Log.warn("Can't read object: " + name);
    } catch (ClassCastException e) {
      m_Log.debug("Can't read object: " + name + " (class cast error)");
    }
    return ec;
  }

  /**
   * Builds the scope.
   *
   * @param parent the parent
   * @param cat the cat
   */
  private static void buildScope(Scriptable parent, Category cat) {
    // getIds lists only enumerable ids. Functions get the elxfn. prefix so an inserted call reads
    // elxfn.name(...).
    Object[] ids = parent.getIds();
    for (int i = 0; i < ids.length; i++) {
      Object o = parent.get((String) ids[i], parent);
      if (o instanceof Function) {
        JavaScriptFunction jsf = new JavaScriptFunction(cat, String.valueOf(ids[i]),
            (Function) o, "elxfn.");
        // isStandard holds only when ECMA.lookup knows this name under the category's name, so
        // functions missing from that table are left out.
        if (jsf.isStandard()) {
          cat.add(jsf);
        }
      } else {
        cat.add(new Global((String) ids[i]));
      }
    }
  }

  /**
   * Builds the scope.
   *
   * @param parent the parent
   * @param cat the cat
   */
  private static void buildScope(IdScriptableObject parent, Category cat) {
    // getAllIds also lists non-enumerable ids, where built-in methods live. Functions get no
    // prefix because they are called on the object itself.
    Object[] ids = parent.getAllIds();
    for (int i = 0; i < ids.length; i++) {
      Object o = parent.get((String) ids[i], parent);
      if (o instanceof Function) {
        JavaScriptFunction jsf = new JavaScriptFunction(cat, String.valueOf(ids[i]),
            (Function) o, "");
        if (jsf.isStandard()) {
          cat.add(jsf);
        }
      } else if (o == null || o instanceof com.alvator.js.Global
          || o instanceof NativeJavaObject || o instanceof NativeJavaPackage) {
        // do nothing
      } else {
        // Null values, script Global wrappers, and wrapped Java objects or packages fall into the
        // empty branch above and are never listed.
        cat.add(new Global((String) ids[i]));
      }
    }
  }

  /**
   * Builds the globals.
   *
   * @param cat the cat
   */
  private static void buildGlobals(Category cat) {
    cat.add(new Global("this"));
    IViewModel model = Elixir.get(IViewModel.class);
    if (model != null) {
      IPanelView view = model.getCurrentView();
      if (view instanceof ICategorySupplier) {
        for (INode global : ((ICategorySupplier) view).getGlobals()) {
          cat.add(global);
        }
      }
    }
  }

  /**
   * Builds the package.
   *
   * @param cat the cat
   * @param pkg the pkg
   */
  public static void buildPackage(Category cat, String pkg) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      // The package must hold a BeanMap class with a static no-argument beanNames method. It is
      // loaded and initialised through the thread's context class loader.
      Class<?> ml = Class.forName(pkg + ".BeanMap", true, loader);
      Method mn = ml.getMethod("beanNames");

      String[] names = (String[]) mn.invoke(null);
      for (int i = 0; i < names.length; i++) {
        cat.add(new Bean(names[i]));
      }
    } catch (Exception ex) {
      // Any failure is only printed, and the category keeps whatever beans were added before it.
      ex.printStackTrace();
    }
  }

  /** The m_ categories. */
  private static Category[] m_Categories;
}
