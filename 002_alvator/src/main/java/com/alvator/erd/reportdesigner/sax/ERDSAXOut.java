/*
 * Writes beans as SAX events in the ERD namespace, choosing a delegate outputter for each bean tag
 * or plain value class. A static initializer builds two shared registries. One maps tag names to
 * bean outputters, which are loaded by reflection from a fixed list of class names. The other maps
 * the classes String, Point, Rectangle, Document and EncryptedBean to base outputters. The static
 * process methods create an instance and do not keep it, so output happens during construction.
 * Tags that are not in the registry fall back to RMLSAXOut.
 */
package com.alvator.erd.reportdesigner.sax;

import com.alvator.arch.ElxLoggerJ;
import org.jdom.Document;
import org.jdom.Namespace;
import com.alvator.report2.raw.RMLSAXOut;
import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.EncryptedBean;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.delegates.BaseDocumentSAXOut;
import com.alvator.sax.delegates.BasePointSAXOut;
import com.alvator.sax.delegates.BaseRectangleSAXOut;
import com.alvator.sax.delegates.BaseStringSAXOut;
import com.alvator.sax.delegates.EncryptedSAXOut;
import com.alvator.util.StringUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.ContentHandler;

public class ERDSAXOut extends AbstractSAXOut {

	/*===========================================================================================
	Constants
	===========================================================================================*/

	public static final Namespace NS_ERD;

	/*===========================================================================================
	Public static methods
	===========================================================================================*/

	public static void process(ContentHandler ch, IBean bean) {
		// Same as the three-argument overload with the JDOM deserializer tag not omitted.
		new ERDSAXOut(ch,bean,false);
	}

	public static void process(ContentHandler ch, IBean bean, boolean omitJDOMDeserializerTag) {
		new ERDSAXOut(ch,bean,omitJDOMDeserializerTag);
	}

	/*===========================================================================================
	Constructors
	===========================================================================================*/

	public ERDSAXOut(ContentHandler chx, Object content, boolean omitJDOMDeserializerTag) {
		super(chx,content,omitJDOMDeserializerTag,NS_ERD);
	}
	
	/*===========================================================================================
	IBean Outputters
	===========================================================================================*/
	
	protected IBeanSAXOut lookupBeanOutputter(IBean bean) {
		// Tags are looked up in the local registry first; when a tag is missing, RMLSAXOut's
		// outputter for the bean is used.
		IBeanSAXOut bo = m_Outputters.get(bean.getTagName());
		return bo != null ? bo : RMLSAXOut.getBeanOutputter(bean);
		}

	protected IBaseSAXOut lookupBaseOutputter(Object obj) {
		// Keys are exact classes from getClass, so a subclass of a registered type finds no entry
		// and null is returned.
		return m_BaseOutputters.get(obj.getClass());
		}

	/*===========================================================================================
	Accessors
	===========================================================================================*/

	public ElxLoggerJ getLog() {return m_Log;}

	/*===========================================================================================
	Private Constants
	===========================================================================================*/

	private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ERDSAXOut.class);

	/**
	 * Shared by every instance, filled once by the static block below, and only read after that.
	 */
	private static Map<String,IBeanSAXOut> m_Outputters;
	private static Map<Class<?>,IBaseSAXOut> m_BaseOutputters;
	
	/**
	 * Each name N is loaded as com.alvator.report2.raw.model.NSAXOut.
	 */
	private static String[] OUTPUTTERS = {
		"PageSetup",
		"Holder",
		"Parameter",
		"SectionInvocation",
		"Style",
		"StyleItem",
		"Section",
		"Group",
		"DataSource",
	};

	/*===========================================================================================
	Static Initialization
	===========================================================================================*/
	
	static {
		m_Outputters = new HashMap<String,IBeanSAXOut>();
		m_BaseOutputters = new HashMap<Class<?>,IBaseSAXOut>();
		try {
			for (int i = 0; i < OUTPUTTERS.length; i++) {
				// Each class is built from the package prefix plus the name plus "SAXOut", for
				// example "Group" becomes com.alvator.report2.raw.model.GroupSAXOut. It needs a
				// public no-argument constructor and must implement IBeanSAXOut.
				IBeanSAXOut pf = (IBeanSAXOut)Class.forName("com.alvator.report2.raw.model." + OUTPUTTERS[i] + "SAXOut").newInstance();
				String tag = pf.getTagName();
				// An outputter can claim several tags in a single string separated by '|'. For
				// example "A|B" registers the same instance under both "A" and "B". If a later
				// outputter claims the same tag, it replaces the earlier one.
				if (tag.indexOf("|") < 0) {
					m_Outputters.put(tag,pf);
				} else {
					String[] tags = StringUtil.arrayOfSubstrings(tag,'|');
					for (int j = 0; j < tags.length; j++) {
						m_Outputters.put(tags[j],pf);
					}
				}
			}
		
			// These entries come after the loop inside the same try, so any failure while loading
			// a bean outputter skips all of them.
			m_BaseOutputters.put(String.class,new BaseStringSAXOut());
			m_BaseOutputters.put(Point.class,new BasePointSAXOut());
			m_BaseOutputters.put(Rectangle.class,new BaseRectangleSAXOut());
			m_BaseOutputters.put(Document.class,new BaseDocumentSAXOut());
			m_BaseOutputters.put(EncryptedBean.class,new EncryptedSAXOut());
		} catch (Exception ex) {
			// The exception is only logged, so class initialization still completes and the maps
			// keep whatever was registered before the failure.
			m_Log.error("Can't initialize outputters: " + ex);
		}
		}
	
	static {
		// Static blocks run in textual order, so the blank final NS_ERD is assigned after the
		// outputter registries are built.
		NS_ERD = Namespace.getNamespace("erd","http://www.vendor.example/ReportDesigner/ERD");
	}

}
