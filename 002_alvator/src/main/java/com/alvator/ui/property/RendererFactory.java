package com.alvator.ui.property;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.property.ChoicePropertyType;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to instantiate property renderers. It contains a static map of property type to
 * renderer class.
 */
public class RendererFactory {
    /**
     * This method works out which renderer to use for a given property node.
     *
     * @param editor Owning editor.
     * @param node Property node.
     */
    public static IPropertyRenderer getRenderer(PropertyTableEditor editor, PropertyNode node) {
        // Returns null when no renderer can be made; callers must check. A renderer is never
        // cached, so each call creates a new instance.
        IPropertyRenderer renderer = null;

        PropertyType type = node.getType();
        // Type id 100 identifies choice properties
        if (type.getTypeId() == ChoicePropertyType.CHOICE_ID) {
            // Choice types bypass the map. The renderer is built here so the I18N and editable
            // flags can be copied from the type. The casts rely on id 100 always belonging to a
            // ChoicePropertyType.
            if (((ChoicePropertyType)type).isI18N()) {
                renderer = new I18NChoiceRenderer();
                if (((ChoicePropertyType)type).isEditable()) {
                    ((I18NChoiceRenderer)renderer).setEditable(true);
                }
            } else {
                renderer = new ChoiceRenderer();
                if (((ChoicePropertyType)type).isEditable()) {
                    ((ChoiceRenderer)renderer).setEditable(true);
                }
            }
        } else {
            try {
                // Lookup uses the type object as the key, so a type matches only if it equals a
                // registered key.
                Class<? extends IPropertyRenderer> rendererClass = m_Renderers.get(type);
                if (rendererClass != null) {
                    // newInstance needs an accessible no-argument constructor. Any failure,
                    // including errors thrown by that constructor, is caught below and becomes a
                    // null return.
                    renderer = rendererClass.newInstance();
                } else {
                    m_Log.error("No renderer defined for type: " + type.getName());
                    return null;
                }
            } catch (Throwable exception) {
                m_Log.error("Can't create renderer for type: " + type.getName() + " id=" + type.getTypeId(), exception);
                return null;
            }
        }

        // Reached only with a non-null renderer. Every renderer is initialised with its editor and
        // node before it is returned.
        renderer.init(editor, node);
        return renderer;
    }

    /**
     * This method enrols a new renderer.
     *
     * @param type Property type to be renderered.
     * @param rendererClass Corresponding renderer class.
     */
    public static void addRenderer(PropertyType type, Class<? extends IPropertyRenderer> rendererClass) {
        // A later call for the same type replaces the earlier class, including the built-in
        // defaults.
        m_Renderers.put(type, rendererClass);
    }

    private static final Map<PropertyType,Class<? extends IPropertyRenderer>> m_Renderers;
    private static final ElxLoggerJ m_Log;

    static {
        m_Renderers = new HashMap<PropertyType,Class<? extends IPropertyRenderer>>();
        m_Renderers.put(PropertyType.STRING, StringRenderer.class);
        m_Renderers.put(PropertyType.INTEGER, IntegerRenderer.class);
        m_Renderers.put(PropertyType.TWIP, TwipRenderer.class);
        m_Renderers.put(PropertyType.POINT, PointRenderer.class);
        m_Renderers.put(PropertyType.BOOLEAN, BooleanRenderer.class);
        m_Renderers.put(PropertyType.COLOUR, ColourRenderer2.class);

        m_Log = ElxLoggerJ.getLogger(RendererFactory.class);
    }
}
