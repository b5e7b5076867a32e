/*
 * Holds one static map from string keys to Swing actions. An unknown key returns null, and putting
 * a key again replaces its action.
 */
package com.alvator.erd.reportdesigner;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class Actions {
	public static Action getAction(String key){
		return m_Actions.get(key);
	}
	public static void putAction(String key, Action action){
		m_Actions.put(key, action);
	}

	private static Map<String, Action> m_Actions = new HashMap<String, Action>();
}
