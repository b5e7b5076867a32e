package com.alvator.data2.datasource.processor.javascript;

import com.alvator.data2.datasource.processor.ScriptNode;

/** The "JavaScript" processor's node: its scripts and schema. */
public class JavaScriptNode extends ScriptNode {
	public String getProcessorType() {
		return "JavaScript";
	}
}
