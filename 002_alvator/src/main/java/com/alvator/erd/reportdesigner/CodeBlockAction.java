/*
 * Action whose handling is forwarded to a CodeBlock built from a target object and a method name.
 * The name is passed on to ERDAction.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.util.CodeBlock;

import java.awt.event.ActionEvent;

/**
 * Each event received is handed unchanged to the CodeBlock.
 */
public class CodeBlockAction extends ERDAction {
	public CodeBlockAction(String name, Object target, String method){
		super(name);
		m_CodeBlock = new CodeBlock(target, method);
	}

	public void actionPerformed(ActionEvent evt) {
		m_CodeBlock.actionPerformed(evt);
	}

	private CodeBlock m_CodeBlock;
}
