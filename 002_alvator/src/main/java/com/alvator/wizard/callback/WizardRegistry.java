/*
 * Keeps two static registries of callback kinds: a name-sorted set of callback types, each able to
 * fill a list of edit tabs for a callback element, and an ordered list of page holders that the
 * callback wizard turns into pages. Constructing each built-in type also registers its page, so
 * the static block fills both registries when the class loads, RTF before HTML.
 */
package com.alvator.wizard.callback;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.icons.CallbackIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.ui.IRenderable;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.PageHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

/**
 * Holds the list of downloadable callback wizards.
 */
public class WizardRegistry {
	/**
	 * The TreeSet keys on compareTo, so a type whose name equals one already registered is not
	 * added.
	 */
	public static void register(CallbackType type) {
		m_Log.info("registering callback " + type.getName());
		m_Callbacks.add(type);
	}
	
    /**
     * Copies into a fresh array in name order, so HTML comes before RTF.
     */
    public static CallbackType[] getTypes() {
		CallbackType [] types = new CallbackType[m_Callbacks.size()];
		m_Callbacks.toArray(types);
		return types;
    }

    /**
     * Scans for an exact name match and returns null when none matches; a null name throws.
     */
    public static CallbackType getType(String name) {
    	for (CallbackType type : m_Callbacks) {
    		if (name.equals(type.getName())) return type;
    	}
    	return null;
    }
    
    public static void registerPage(Class pageClass, String name, String desc, Icon icon) {
		m_Pages.add(new PageHolder(pageClass, name, desc, icon));
	}
	
	/**
	 * The iterator walks the live list in registration order; registering a page during iteration
	 * makes it throw ConcurrentModificationException.
	 */
	public static Iterator<PageHolder> getPageHolders() {
		return m_Pages.iterator();
	}

    // The collections must be initialised before the static block registers the types.
    private static Set<CallbackType> m_Callbacks = new TreeSet<CallbackType>();
    private static List<PageHolder> m_Pages = new ArrayList<PageHolder>();
	
	public static abstract class CallbackType implements Comparable<Object>, IRenderable {
		public CallbackType(String name, String desc) {
			this(name, desc, null);
		}
		
		
		public CallbackType(String name, String desc, Icon icon) {
			m_Name = name;
			m_Description = desc;
			m_Icon = icon;
		}
		
		public abstract void buildTabs(CallbackElement e, List<ITabComponent> tabs);

		/**
		 * Orders by name alone; an argument that is not a CallbackType throws ClassCastException.
		 */
		public int compareTo(Object o) {
			return m_Name.compareTo(((CallbackType) o).m_Name);
		}
		
		public String toString() { return m_Name; }

	    public String	getName() { return m_Name; }
	    public String	getDescription() { return m_Description; }
	    public Icon		getIcon() { return m_Icon; }
	 
	    private Icon m_Icon;
	    private String m_Name;
	    private String m_Description;
	}

	/**
	 * register logs through this field, so it must stay declared above the static block to be set
	 * when that block runs.
	 */
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(WizardRegistry.class );
    
	static {
		//Register the callback types.
		register(new RTFCallbackType());
		register(new HTMLCallbackType());
	}
	
    // use these private classes to seperate the implementation
    // from the interface.
	private static class RTFCallbackType extends CallbackType {
		public RTFCallbackType() {
			// Creating an instance also registers its page, so each construction adds another page
			// holder.
			super(TYPE_NAME, I18N.ERD.getString( "RTFCallbackType.title" ), CallbackIcons.RTF);
			registerPage(RTFCallbackPage.class, I18N.ERD.getString( "RTFCallbackType.title" ),
					I18N.ERD.getString( "RTFCallbackType.message" ), null);
		}
		
		public void buildTabs(CallbackElement e, List<ITabComponent> tabs) {
			RTFCallbackPage.getTabs(e, tabs);
		}
	
		private static final String TYPE_NAME = "RTF";
	}
	
	private static class HTMLCallbackType extends CallbackType {
		public HTMLCallbackType() {
			super(TYPE_NAME, I18N.ERD.getString( "HTMLCallbackType.title" ), CallbackIcons.HTML);
			registerPage(HTMLCallbackPage.class, I18N.ERD.getString( "HTMLCallbackType.title" ),
					I18N.ERD.getString( "HTMLCallbackType.message" ), null);
		}
		
		public void buildTabs(CallbackElement e, List<ITabComponent> tabs) {
			HTMLCallbackPage.getTabs(e, tabs);
		}
	
		private static final String TYPE_NAME = "HTML";
	}
}
