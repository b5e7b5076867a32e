/*
 * Holds a fixed reference of script built-ins, grouped by category, for help lookups. Each entry
 * records a function name, a parameter hint and a return type, all as display text. The tables are
 * filled once in the static initializer and only read afterwards, since add is private and called
 * nowhere else. lookup picks a table by exact category label, then the entry by exact function
 * name.
 */
package com.alvator.arch.js.help;

import java.util.HashMap;
import java.util.Map;

public class ECMA {
    /**
     * Category and function names must match exactly, case included; an unknown category, or a
     * function missing from its table, gives null. A null category also gives null, because each
     * comparison calls equals on the literal. For example, lookup("Math","pow") returns the entry
     * with params "x,y" and return "number", while lookup("math","pow") returns null.
     */
    static public ECMAMethod lookup(String category, String func) {
        Map map = null;
   
        // The checks are not chained with else, but every label differs, so at most one table is
        // chosen.
        if ("Array".equals(category))
            map = ArrayMap;
   
        if ("Boolean".equals(category))
            map = BooleanMap;
   
        // The extensions label selects BuiltinMap, the one table whose label does not match its
        // field name.
        if ("Elixir Extensions".equals(category))
            map = BuiltinMap;
   
        if ("Date".equals(category))
            map = DateMap;
   
        if ("Math".equals(category))
            map = MathMap;
   
        if ("Object".equals(category))
            map = ObjectMap;
   
        if ("Number".equals(category))
            map = NumberMap;
   
        if ("String".equals(category))
            map = StringMap;
   
        if ("Globals".equals(category))
            map = GlobalMap;
   
        // The raw Map needs a cast; every value stored comes through add as an ECMAMethod.
        if (map != null)
            return (ECMAMethod)map.get(func);
   
        return null;
    }
    /**
     * Keys each entry by its name, so a second entry with the same name would replace the first
     * within that table.
     */
    static private void add(Map<String, ECMAMethod> map, ECMAMethod ecma) {
        map.put(ecma.getName(), ecma);
    }
    /**
     * One table per category; the same function name, such as "toString", sits in several tables
     * with different entries.
     */
    static private final Map<String, ECMAMethod> ArrayMap = new HashMap<String, ECMAMethod>();
    static private final Map<String, ECMAMethod> BooleanMap = new HashMap<String, ECMAMethod>();
    static private final Map<String, ECMAMethod> BuiltinMap = new HashMap<String, ECMAMethod>();
    static private final Map<String, ECMAMethod> DateMap = new HashMap<String, ECMAMethod>();
    static private final Map<String, ECMAMethod> GlobalMap = new HashMap<String, ECMAMethod>();
    static private final Map<String, ECMAMethod> MathMap = new HashMap<String, ECMAMethod>();
    static private final Map<String, ECMAMethod> ObjectMap = new HashMap<String, ECMAMethod>();
    static private final Map<String, ECMAMethod> NumberMap = new HashMap<String, ECMAMethod>();
    static private final Map<String, ECMAMethod> StringMap = new HashMap<String, ECMAMethod>();
    static {
        // A null parameter hint marks a function with no arguments. Brackets mark optional
        // trailing arguments and "..." a variable count, e.g. "hours[,mins[,secs[,ms]]]" allows
        // one to four. The "constructor" entry describes calling the type itself, so its return is
        // the built type.
        add(ArrayMap, new ECMAMethod("constructor", "item1,...", "array"));
        add(ArrayMap, new ECMAMethod("concat", "item1,...", "array"));
        add(ArrayMap, new ECMAMethod("join", "separator", "string"));
        add(ArrayMap, new ECMAMethod("pop", null, "object"));
        add(ArrayMap, new ECMAMethod("push", "object", "number"));
        add(ArrayMap, new ECMAMethod("reverse", null, "array"));
        add(ArrayMap, new ECMAMethod("shift", null, "object"));
        add(ArrayMap, new ECMAMethod("slice", "start,end", "array"));
        add(ArrayMap, new ECMAMethod("sort", "comparefn", "array"));
        add(ArrayMap, new ECMAMethod("splice", "start, deleteCount,...", "array"));
        add(ArrayMap, new ECMAMethod("toLocaleString", null, "string"));
        add(ArrayMap, new ECMAMethod("toString", null, "string"));
        add(ArrayMap, new ECMAMethod("unshift", "item1,...", "number"));
   
        // Boolean entries: the constructor takes one value, and the two no-argument methods return
        // text and the boolean itself.
        add(BooleanMap, new ECMAMethod("constructor", "value", "boolean"));
        add(BooleanMap, new ECMAMethod("toString", null, "string"));
        add(BooleanMap, new ECMAMethod("valueOf", null, "boolean"));
   
        // The extension table holds helpers for date arithmetic, null and type checks, and
        // trimming, e.g. offsetDate takes a date and then year, month and day counts.
        add(BuiltinMap, new ECMAMethod("asDate", "string", "date"));
        add(BuiltinMap, new ECMAMethod("asNumber", "string", "number"));
        add(BuiltinMap, new ECMAMethod("dateDiff", "date,date,interval", "number"));
        add(BuiltinMap, new ECMAMethod("isNull", "object", "boolean"));
        add(BuiltinMap, new ECMAMethod("isNumber", "object", "boolean"));
        add(BuiltinMap, new ECMAMethod("isString", "object", "boolean"));
        add(BuiltinMap, new ECMAMethod("leftTrim", "string", "string"));
        add(BuiltinMap, new ECMAMethod("offsetDate", "date,numYears,numMonths,numDays", "date"));
        add(BuiltinMap, new ECMAMethod("offsetDays", "date, numDays", "date"));
        add(BuiltinMap, new ECMAMethod("offsetMonths", "date, numMonths", "date"));
        add(BuiltinMap, new ECMAMethod("offsetYears", "date, numYears", "date"));
        add(BuiltinMap, new ECMAMethod("rightTrim", "string", "string"));
        add(BuiltinMap, new ECMAMethod("strip", "string,char", "boolean"));
        add(BuiltinMap, new ECMAMethod("trim", "string", "string"));
   
        // Year and month are required; every later field is optional and nested, so each one needs
        // all of those before it.
        add(DateMap, new ECMAMethod("constructor", "year,month[,date[,hours[,minutes[,seconds[,ms]]]]]", "date"));
        add(DateMap, new ECMAMethod("getDate", null, "number"));
        add(DateMap, new ECMAMethod("getDay", null, "number"));
        add(DateMap, new ECMAMethod("getFullYear", null, "number"));
        add(DateMap, new ECMAMethod("getHours", null, "number"));
        add(DateMap, new ECMAMethod("getMilliseconds", null, "number"));
        add(DateMap, new ECMAMethod("getMinutes", null, "number"));
        add(DateMap, new ECMAMethod("getMonth", null, "number"));
        add(DateMap, new ECMAMethod("getSeconds", null, "number"));
        add(DateMap, new ECMAMethod("getTimezoneOffset", null, "number"));
        add(DateMap, new ECMAMethod("getUTCDate", null, "number"));
        add(DateMap, new ECMAMethod("getUTCDay", null, "number"));
        add(DateMap, new ECMAMethod("getUTCFullYear", null, "number"));
        add(DateMap, new ECMAMethod("getUTCHours", null, "number"));
        add(DateMap, new ECMAMethod("getUTCMilliseconds", null, "number"));
        add(DateMap, new ECMAMethod("getUTCMinutes", null, "number"));
        add(DateMap, new ECMAMethod("getUTCMonth", null, "number"));
        add(DateMap, new ECMAMethod("getUTCSeconds", null, "number"));
        // parse sits among the instance methods and is looked up the same way, under the "Date"
        // label.
        add(DateMap, new ECMAMethod("parse", "string", "date"));
        add(DateMap, new ECMAMethod("setDate", "date", "number"));
        add(DateMap, new ECMAMethod("setFullYear", "year[,month[,date]]", "number"));
        add(DateMap, new ECMAMethod("setMonth", "month[,date]", "number"));
        add(DateMap, new ECMAMethod("setHours", "hours[,mins[,secs[,ms]]]", "number"));
        add(DateMap, new ECMAMethod("setMilliseconds", "ms", "number"));
        add(DateMap, new ECMAMethod("setMinutes", "mins[,secs[,ms]]", "number"));
        add(DateMap, new ECMAMethod("setSeconds", "secs[,ms]", "number"));
        add(DateMap, new ECMAMethod("setTime", "number", "number"));
        add(DateMap, new ECMAMethod("setUTCDate", "date", "number"));
        add(DateMap, new ECMAMethod("setUTCHours", "hours[,mins[,secs[,ms]]]", "number"));
        add(DateMap, new ECMAMethod("setUTCFullYear", "year[,month[,date]]", "number"));
        add(DateMap, new ECMAMethod("setUTCMilliseconds", "ms", "number"));
        add(DateMap, new ECMAMethod("setUTCMinutes", "mins[,secs[,ms]]", "number"));
        add(DateMap, new ECMAMethod("setUTCMonth", "month[,date]", "number"));
        add(DateMap, new ECMAMethod("setUTCSeconds", "secs[,ms]", "number"));
        add(DateMap, new ECMAMethod("toDateString", null, "string"));
        add(DateMap, new ECMAMethod("toLocaleDateString", null, "string"));
        add(DateMap, new ECMAMethod("toLocaleString", null, "string"));
        add(DateMap, new ECMAMethod("toLocaleTimeString", null, "string"));
        add(DateMap, new ECMAMethod("toTimeString", null, "string"));
        add(DateMap, new ECMAMethod("toString", null, "string"));
        add(DateMap, new ECMAMethod("toUTCString", null, "string"));
        add(DateMap, new ECMAMethod("valueOf", null, "number"));
   
        // Global functions are found under the "Globals" label, not under a type name.
        add(GlobalMap, new ECMAMethod("eval", "x", "object"));
        add(GlobalMap, new ECMAMethod("parseInt", "string[,radix]", "number"));
        add(GlobalMap, new ECMAMethod("parseFloat", "string", "number"));
        add(GlobalMap, new ECMAMethod("isNaN", "number", "boolean"));
        add(GlobalMap, new ECMAMethod("isFinite", "number", "boolean"));
        add(GlobalMap, new ECMAMethod("decodeURI", "encodedURI", "string"));
        add(GlobalMap, new ECMAMethod("encodeURI", "uri", "string"));
   
        // Every Math entry returns "number". Most take one argument named x, while atan2 and pow
        // take two, max and min take a variable count, and random takes none.
        add(MathMap, new ECMAMethod("abs", "x", "number"));
        add(MathMap, new ECMAMethod("acos", "x", "number"));
        add(MathMap, new ECMAMethod("asin", "x", "number"));
        add(MathMap, new ECMAMethod("atan", "x", "number"));
        add(MathMap, new ECMAMethod("atan2", "y,x", "number"));
        add(MathMap, new ECMAMethod("ceil", "x", "number"));
        add(MathMap, new ECMAMethod("cos", "x", "number"));
        add(MathMap, new ECMAMethod("exp", "x", "number"));
        add(MathMap, new ECMAMethod("floor", "x", "number"));
        add(MathMap, new ECMAMethod("log", "x", "number"));
        add(MathMap, new ECMAMethod("max", "value1,value2...", "number"));
        add(MathMap, new ECMAMethod("min", "value1,value2...", "number"));
        add(MathMap, new ECMAMethod("pow", "x,y", "number"));
        add(MathMap, new ECMAMethod("random", null, "number"));
        add(MathMap, new ECMAMethod("round", "x", "number"));
        add(MathMap, new ECMAMethod("sin", "x", "number"));
        add(MathMap, new ECMAMethod("sqrt", "x", "number"));
        add(MathMap, new ECMAMethod("tan", "x", "number"));
   
        // hasOwnProperty and propertyIsEnumerable take a property name, and valueOf here returns
        // "object" instead of a specific type.
        add(ObjectMap, new ECMAMethod("constructor", "value", "object"));
        add(ObjectMap, new ECMAMethod("hasOwnProperty", "name", "boolean"));
        add(ObjectMap, new ECMAMethod("isPrototypeOf", "object", "boolean"));
        add(ObjectMap, new ECMAMethod("propertyIsEnumerable", "name", "boolean"));
        add(ObjectMap, new ECMAMethod("toLocaleString", null, "string"));
        add(ObjectMap, new ECMAMethod("toString", null, "string"));
        add(ObjectMap, new ECMAMethod("valueOf", null, "object"));
   
        // The three formatting functions take a digit count and return text.
        add(NumberMap, new ECMAMethod("constructor", "value", "number"));
        add(NumberMap, new ECMAMethod("toExponential", "fractionDigits", "string"));
        add(NumberMap, new ECMAMethod("toFixed", "fractionDigits", "string"));
        add(NumberMap, new ECMAMethod("toPrecision", "precision", "string"));
        add(NumberMap, new ECMAMethod("toLocaleString", null, "string"));
        add(NumberMap, new ECMAMethod("toString", null, "string"));
        add(NumberMap, new ECMAMethod("valueOf", null, "number"));
   
        // Optional hints like "[,position]" mark a second argument that may be left out; split is
        // the one String entry that returns "array".
        add(StringMap, new ECMAMethod("charAt", "pos", "string"));
        add(StringMap, new ECMAMethod("charCodeAt", "pos", "number"));
        add(StringMap, new ECMAMethod("concat", "s1,s2...", "string"));
        add(StringMap, new ECMAMethod("constructor", "value", "string"));
        add(StringMap, new ECMAMethod("indexOf", "searchString[,position]", "number"));
        add(StringMap, new ECMAMethod("lastIndexOf", "searchString[,position]", "number"));
        add(StringMap, new ECMAMethod("replace", "searchValue, replaceValue", "string"));
        add(StringMap, new ECMAMethod("search", "regexp", "number"));
        add(StringMap, new ECMAMethod("slice", "start,end", "string"));
        add(StringMap, new ECMAMethod("split", "separator, limit", "array"));
        add(StringMap, new ECMAMethod("substring", "start,end", "string"));
        add(StringMap, new ECMAMethod("toLowerCase", null, "string"));
        add(StringMap, new ECMAMethod("toLocaleLowerCase", null, "string"));
        add(StringMap, new ECMAMethod("toString", null, "string"));
        add(StringMap, new ECMAMethod("toUpperCase", null, "string"));
        add(StringMap, new ECMAMethod("toLocaleUpperCase", null, "string"));
        add(StringMap, new ECMAMethod("valueOf", null, "string"));
    }
    /**
     * An immutable record of one entry: the name used as table key, the parameter hint and the
     * return type name, all set only by the constructor.
     */
    static public class ECMAMethod {
        public ECMAMethod(String name, String parms, String ret) {
            m_Name = name;
            m_Params = parms;
            m_Return = ret;
        }
        public String getName() {
            return m_Name;
        }
        /**
         * Returns null for entries built with no parameter hint, such as Math random.
         */
        public String getParams() {
            return m_Params;
        }
        public String getReturn() {
            return m_Return;
        }
        private String m_Name;
        private String m_Params;
        private String m_Return;
    }
}
