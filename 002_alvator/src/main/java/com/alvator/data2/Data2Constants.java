package com.alvator.data2;

import org.jdom.Namespace;

/**
 * Constants shared by the data framework.
 */
public interface Data2Constants {
	/** The namespace of data-source definitions (.ds files) and their parts. */
	Namespace NS_DATASOURCE = Namespace.getNamespace("http://www.alvator.com/schema/datasource");
}
