/*
 * A category whose shown label, and so its sort key, gets an "ECMA " prefix, e.g. "Math" shows as
 * "ECMA Math".
 */
package com.alvator.arch.js.help;

public class ECMACategory extends Category {
    public ECMACategory(String name) {
        super(name);
    }
    public String getRenderableName() {
        return "ECMA " + super.getRenderableName();
    }
}
