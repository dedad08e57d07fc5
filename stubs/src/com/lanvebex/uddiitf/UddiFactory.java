// Stand-in for the maker's UDDI interface (com.lanvebex.uddiitf): makes the UDDI v2 inquiry client
// and the names and find qualifiers its requests take.
package com.lanvebex.uddiitf;

public class UddiFactory {
	private static final UddiFactory instance = new UddiFactory();

	public static UddiFactory getInstance() {
		return instance;
	}

	public IUddiProxy createProxy() {
		return new UddiProxy();
	}

	/** A name to search for; lang (xml:lang) may be null. */
	public IName createName(String text, String lang) {
		return new Name(text, lang);
	}

	/** A UDDI v2 findQualifier, e.g. "exactNameMatch" or "sortByNameAsc". */
	public IFindQualifier createFindQualifier(String value) {
		return new FindQualifier(value);
	}

	static class Name implements IName {
		final String text;
		final String lang;

		Name(String text, String lang) {
			this.text = text;
			this.lang = lang;
		}

		public String getText() {
			return text;
		}
	}

	static class FindQualifier implements IFindQualifier {
		final String value;

		FindQualifier(String value) {
			this.value = value;
		}
	}
}
