/*
 * Base renderable that takes its display name from a resource bundle key and its icon from the
 * same key with "-icon" appended.
 */
package com.alvator.arch.categorytype;

import com.alvator.arch.IRenderable2;
import com.alvator.ui.ImageManager;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;

public class UIElement implements IRenderable2 {
    protected String m_Name;
    protected Icon   m_Icon;

    public UIElement() {
    }

    public UIElement(String key, ResourceBundle bundle) {
        assert bundle != null;
        try {
            // If the name lookup throws, both fields stay null; if only the icon lookup throws,
            // the localized name is kept and the icon stays null.
            m_Name = bundle.getString(key);
            m_Icon = ImageManager.getIconResource(bundle.getString(key + "-icon"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Icon getRenderableIcon() {
        return m_Icon;
    }

    @Override
    public String getRenderableName() {
        return m_Name;
    }

    public Component getViewComponent() {
        return null;
    }
}
