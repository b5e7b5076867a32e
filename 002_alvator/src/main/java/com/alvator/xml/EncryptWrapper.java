/*
 * Packs a JDOM document into a single element and back again. wrap serializes the whole document
 * to XML, gzips it and stores the Base64 text in a new root element with version "1". The new
 * root's name is "encrypted-" followed by the old root's name, in the old root's namespace. unwrap
 * checks the version, decodes and gunzips the text, and parses it back into a document.
 */
package com.alvator.xml;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import com.alvator.util.base64.Base64Decoder;
import com.alvator.util.base64.Base64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class EncryptWrapper {
	public static Document wrap(Document doc) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream os = new GZIPOutputStream(baos);
		new XMLOutputter().output(doc, os);
		// The GZIP stream must be closed before baos is read, because closing writes the remaining
		// compressed data and trailer. Without it, the bytes would be truncated and unwrap could
		// not read them.
		os.close();
		Element old = doc.getRootElement();
		// For example, a root named "report" becomes "encrypted-report".
		Element rv = new Element("encrypted-" + old.getName(), old.getNamespace());
		rv.setAttribute("version", "1");
		rv.setText(Base64Encoder.encode(baos.toByteArray()));
		return new Document(rv);
	}

	public static Document unwrap(Document doc) throws IOException {
		Element rv = doc.getRootElement();
		String vs = rv.getAttributeValue("version");
		// Only the version is checked, not the root's name. A missing attribute gives null, so the
		// message ends in "null".
		if (!"1".equals(vs)) throw new IOException("Incorrect encryption version: " + vs);
		byte[] data = Base64Decoder.decode(rv.getText());
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		InputStream is = new GZIPInputStream(bais);
		try {
			SAXBuilder builder = new SAXBuilder();
			// the decoded content is untrusted, so external entities are not resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return builder.build(is);
		} catch (JDOMException jdome) {
			// Parse failures reach callers as IOException, carrying only the JDOM message text.
			throw new IOException("Error reading encrypted data: " + jdome);
		} finally {
			// Runs on both success and failure, closing the GZIP stream together with the byte
			// stream beneath it.
			is.close();
		}
	}
}
