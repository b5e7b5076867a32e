/*
 * Searches a directory through JNDI's LDAP provider and pushes each entry found as a record of the
 * source's schema. connect builds the provider environment from the stored settings, substituting
 * the push context's ${...} values into location, principal and credentials, and search applies
 * the stored scope and filter under the base DN. inferSchema samples up to SAMPLE entries to
 * gather attribute names into an all-string schema, and pushTo fills each record by looking those
 * names up in every entry. saveTo and loadFrom keep the settings as properties of a definition
 * element.
 */
package com.alvator.data2.datasource.ldap;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.BaseDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import org.jdom.Element;

/**
 * Records found by an LDAP search (type "LDAP"): one record per entry, one column per attribute
 * ("dn" is the entry's name). An attribute with several values gives them joined by ", ".
 */
public class LDAPDataSource extends BaseDataSource {

	/** The search scopes, as stored. */
	public static final String[] SCOPES = { "Object", "One Level", "Subtree" };

	/** The number of entries inferSchema looks at. */
	public static final int SAMPLE = 100;

	private String m_Location = "";
	private String m_BaseDN = "";
	/**
	 * Only the exact texts of the first and third SCOPES entries select another scope; any other
	 * text searches one level.
	 */
	private String m_Scope = SCOPES[1];
	private String m_Filter = "";
	private int m_Port = 389;
	/**
	 * Milliseconds, used both as the connect timeout and as the search time limit; 0 leaves both
	 * unset.
	 */
	private int m_TimeOut;
	private int m_BatchSize;
	private boolean m_LDAPTrace;
	/**
	 * Sent as the JNDI authentication mechanism; "none" sends no principal or credentials.
	 */
	private String m_AuthenticationType = "none";
	private String m_Principle = "";
	private String m_Credentials = "";
	private String m_Protocol = "";

	public LDAPDataSource() {
	}

	public LDAPDataSource(String name, DataSchema schema) {
		super(name, schema);
	}

	public String getType() {
		return "LDAP";
	}

	public String getLocation() { return m_Location; }
	public void setLocation(String s) { m_Location = s == null ? "" : s; }
	public String getBaseDN() { return m_BaseDN; }
	public void setBaseDN(String s) { m_BaseDN = s == null ? "" : s; }
	public String getScope() { return m_Scope; }
	public void setScope(String s) { m_Scope = s == null ? SCOPES[1] : s; }
	public String getFilter() { return m_Filter; }
	public void setFilter(String s) { m_Filter = s == null ? "" : s; }
	public int getPort() { return m_Port; }
	public void setPort(int p) { m_Port = p; }
	public int getTimeOut() { return m_TimeOut; }
	public void setTimeOut(int t) { m_TimeOut = t; }
	public int getBatchSize() { return m_BatchSize; }
	public void setBatchSize(int b) { m_BatchSize = b; }
	public boolean getLDAPTrace() { return m_LDAPTrace; }
	public void setLDAPTrace(boolean b) { m_LDAPTrace = b; }
	public String getAuthenticationType() { return m_AuthenticationType; }
	public void setAuthenticationType(String s) { m_AuthenticationType = s == null ? "none" : s; }
	public String getPrinciple() { return m_Principle; }
	public void setPrinciple(String s) { m_Principle = s == null ? "" : s; }
	public String getCredentials() { return m_Credentials; }
	public void setCredentials(String s) { m_Credentials = s == null ? "" : s; }
	public String getProtocol() { return m_Protocol; }
	public void setProtocol(String s) { m_Protocol = s == null ? "" : s; }

	/**
	 * The five texts that connect and search run through substitute.
	 */
	protected String[] getParameterTexts() {
		return new String[] { m_Location, m_BaseDN, m_Filter, m_Principle, m_Credentials };
	}

	private DirContext connect(PushContext ctx) throws NamingException {
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		String location = substitute(m_Location, ctx).trim();
		if (!location.startsWith("ldap://") && !location.startsWith("ldaps://"))
			location = ("ssl".equalsIgnoreCase(m_Protocol) ? "ldaps://" : "ldap://") + location + ":" + m_Port;
		env.put(Context.PROVIDER_URL, location);
		// An empty type is sent as none.
		env.put(Context.SECURITY_AUTHENTICATION, m_AuthenticationType.length() == 0 ? "none" : m_AuthenticationType);
		if (!"none".equalsIgnoreCase(m_AuthenticationType)) {
			env.put(Context.SECURITY_PRINCIPAL, substitute(m_Principle, ctx));
			env.put(Context.SECURITY_CREDENTIALS, substitute(m_Credentials, ctx));
		}
		if (m_Protocol.length() > 0)
			env.put(Context.SECURITY_PROTOCOL, m_Protocol);
		if (m_TimeOut > 0)
			env.put("com.sun.jndi.ldap.connect.timeout", String.valueOf(m_TimeOut));
		if (m_BatchSize > 0)
			env.put(Context.BATCHSIZE, String.valueOf(m_BatchSize));
		// Tracing writes the BER-encoded protocol exchange to standard error.
		if (m_LDAPTrace)
			env.put("com.sun.jndi.ldap.trace.ber", System.err);
		return new InitialDirContext(env);
	}

	private NamingEnumeration<SearchResult> search(DirContext dc, PushContext ctx, long limit) throws NamingException {
		SearchControls sc = new SearchControls();
		int scope = SearchControls.ONELEVEL_SCOPE;
		if (SCOPES[0].equals(m_Scope))
			scope = SearchControls.OBJECT_SCOPE;
		else if (SCOPES[2].equals(m_Scope))
			scope = SearchControls.SUBTREE_SCOPE;
		sc.setSearchScope(scope);
		// A limit of 0, which pushTo passes, means no count limit.
		sc.setCountLimit(limit);
		if (m_TimeOut > 0)
			sc.setTimeLimit(m_TimeOut);
		String filter = substitute(m_Filter, ctx).trim();
		// An empty filter becomes (objectClass=*), which every entry in scope matches.
		return dc.search(substitute(m_BaseDN, ctx), filter.length() == 0 ? "(objectClass=*)" : filter, sc);
	}

	private static String value(Attribute a) throws NamingException {
		// Joins all values in the order the provider returns them, Base64-encoding binary ones:
		// values a and b give "a, b".
		StringBuilder sb = new StringBuilder();
		for (NamingEnumeration<?> e = a.getAll(); e.hasMore();) {
			Object v = e.next();
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(v instanceof byte[] ? java.util.Base64.getEncoder().encodeToString((byte[]) v) : String.valueOf(v));
		}
		return sb.toString();
	}

	/** Sets (and returns) a schema with "dn" and the attributes of the first entries found, all strings. */
	public DataSchema inferSchema(PushContext ctx) throws NamingException {
		DirContext dc = connect(ctx);
		try {
			// "dn" comes first, then attribute ids in first-seen order; the LinkedHashSet drops
			// repeats across entries.
			Set<String> names = new LinkedHashSet<String>();
			names.add("dn");
			NamingEnumeration<SearchResult> results = search(dc, ctx, SAMPLE);
			try {
				// Passing the SAMPLE count limit raises SizeLimitExceededException, which ends the
				// scan with the names gathered so far.
				while (results.hasMore()) {
					Attributes attrs = results.next().getAttributes();
					for (NamingEnumeration<String> ids = attrs.getIDs(); ids.hasMore();)
						names.add(ids.next());
				}
			}
			catch (javax.naming.SizeLimitExceededException ex) {
				// enough entries seen
			}
			DataType[] types = new DataType[names.size()];
			java.util.Arrays.fill(types, DataType.STRING);
			setSchema(new DataSchema(false, names.toArray(new String[0]), types));
			return getSchema();
		}
		finally {
			// The context is closed whether or not the search succeeds; naming errors reach the
			// caller unwrapped, unlike in pushTo.
			dc.close();
		}
	}

	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		DataSchema schema = getSchema();
		int n = schema.getColumnCount();
		try {
			DirContext dc = connect(ctx);
			NamingEnumeration<SearchResult> results = null;
			try {
				results = search(dc, ctx, 0);
				dl.startData(this);
				// An aborted context or a false from the listener ends the loop, and endData is
				// still sent in both cases.
				while (!ctx.isAborted() && results.hasMore()) {
					SearchResult r = results.next();
					Attributes attrs = r.getAttributes();
					Object[] values = new Object[n];
					// Columns are filled by name: "dn" in any case gets the entry's full name,
					// others the joined values of the attribute of that name, or null when the
					// entry lacks it; columnValue then gets the text with the column index.
					for (int i = 0; i < n; i++) {
						String col = schema.getColumnName(i);
						String text;
						if ("dn".equalsIgnoreCase(col))
							text = r.getNameInNamespace();
						else {
							Attribute a = attrs.get(col);
							text = a == null ? null : value(a);
						}
						values[i] = columnValue(schema, i, text);
					}
					ctx.throb();
					if (!dl.processRecord(new DataRecord(schema, values)))
						break;
				}
				dl.endData(this);
			}
			finally {
				// The enumeration is closed before the context, and the nested finally closes the
				// context even if that throws.
				try {
					if (results != null)
						results.close();
				}
				finally {
					dc.close();
				}
			}
		}
		catch (NamingException ex) {
			// Only naming errors are wrapped; after one, endData is not sent.
			throw new DataException("LDAP error: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Every setting, credentials included, is written under the property names loadFrom reads
	 * back.
	 */
	public void saveTo(Element e) {
		DataSourceDefinition.setProperty(e, "location", m_Location);
		DataSourceDefinition.setProperty(e, "base-dn", m_BaseDN);
		DataSourceDefinition.setProperty(e, "scope", m_Scope);
		DataSourceDefinition.setProperty(e, "filter", m_Filter);
		DataSourceDefinition.setProperty(e, "port", m_Port);
		DataSourceDefinition.setProperty(e, "timeout", m_TimeOut);
		DataSourceDefinition.setProperty(e, "batch-size", m_BatchSize);
		DataSourceDefinition.setProperty(e, "trace", m_LDAPTrace);
		DataSourceDefinition.setProperty(e, "authentication", m_AuthenticationType);
		DataSourceDefinition.setProperty(e, "principal", m_Principle);
		DataSourceDefinition.setProperty(e, "credentials", m_Credentials);
		DataSourceDefinition.setProperty(e, "protocol", m_Protocol);
	}

	public void loadFrom(Element e) throws IOException {
		// Missing properties fall back to the field defaults: port 389, scope One Level,
		// authentication none, the rest empty, 0 or false.
		m_Location = DataSourceDefinition.getProperty(e, "location", "");
		m_BaseDN = DataSourceDefinition.getProperty(e, "base-dn", "");
		m_Scope = DataSourceDefinition.getProperty(e, "scope", SCOPES[1]);
		m_Filter = DataSourceDefinition.getProperty(e, "filter", "");
		m_Port = DataSourceDefinition.getIntProperty(e, "port", 389);
		m_TimeOut = DataSourceDefinition.getIntProperty(e, "timeout", 0);
		m_BatchSize = DataSourceDefinition.getIntProperty(e, "batch-size", 0);
		m_LDAPTrace = DataSourceDefinition.getBooleanProperty(e, "trace", false);
		m_AuthenticationType = DataSourceDefinition.getProperty(e, "authentication", "none");
		m_Principle = DataSourceDefinition.getProperty(e, "principal", "");
		m_Credentials = DataSourceDefinition.getProperty(e, "credentials", "");
		m_Protocol = DataSourceDefinition.getProperty(e, "protocol", "");
	}
}
