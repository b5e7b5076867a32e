package com.alvator.opc.doc;

import com.alvator.arch.ElixirAction;

/** Base class for DocX actions. */
public abstract class DocXAction extends ElixirAction {

    /**
     * Make an action
     * 
     * @param name Action name
     */
    public DocXAction(String name) {

        // All DocX actions pass I18N.DOCX together with their name.
        super(I18N.DOCX, name);
    }
}
