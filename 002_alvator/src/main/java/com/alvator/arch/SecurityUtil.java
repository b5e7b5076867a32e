package com.alvator.arch;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Helpers for persisting security settings in XML documents.
 */
public class SecurityUtil {

	/**
	 * Helper method to update XML data with Security settings.
	 * @param security The ISecurity instance.
	 * @param parent The parent XML element.
	 * @param ns Name space of the containing XML document.
	 */
	public static void saveSecurity(ISecurity security,Element parent,Namespace ns) {
		if (security != null) {
			Element e = new Element("security",ns);
			if (security.isEncrypted()) {
				e.setAttribute("encrypted","Yes");
				if (security.getPassword() != null)
					e.setAttribute("password", security.getPassword());
			}
			if (security.isReadOnly())
				e.setAttribute("read-only", "Yes");
			if (security.isHideInternals())
				e.setAttribute("hide-internals", "Yes");
			parent.addContent(e);
		}
	}

	/**
	 * Load security settings (if supported).
	 * @param parent The parent XML element.
	 * @param security The ISecurity instance.
	 * @param ns Name space of the containing XML document.
	 */
	public static void loadSecurity(Element parent,ISecurity security,Namespace ns) {
		Element e = parent.getChild("security",ns);
		if (e != null) {
			String encrypted = e.getAttributeValue("encrypted");
			String password = e.getAttributeValue("password");
			String readonly = e.getAttributeValue("read-only");
			String hideinternals = e.getAttributeValue("hide-internals");
			
			security.setEncrypted("Yes".equals(encrypted));
			security.setPassword(password);
			security.setReadOnly("Yes".equals(readonly));
			security.setHideInternals("Yes".equals(hideinternals));
		}
	}
}
