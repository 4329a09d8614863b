/*
 * Parses the XML by hand, with one cursor moving forward over the string. ReadXML skips any
 * leading prolog, then readValue reads one tag and decides by its name: list and object read child
 * values until peekClose sees a closing tag, while any other tag takes the raw text up to its
 * matching close tag. Nesting is handled by recursion.
 */
package gov.calridor.fasp2.fw.parsexml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads web-service request XML written in the form of fsb CreateXML back into Java values:
 * &lt;String&gt; to String, &lt;integer&gt; to Integer (Long when larger), &lt;double&gt; to Double, &lt;list&gt; to List and
 * &lt;object&gt;&lt;attribute name="k"&gt;..&lt;/attribute&gt;&lt;/object&gt; to Map.
 */
public class ParseXml {

	private final String xml;

	/**
	 * Index of the next unread character; every helper leaves it just past what it consumed.
	 */
	private int pos;

	private ParseXml(String xml) {
		this.xml = xml;
	}

	public static Object ReadXML(String xml) {
		if (xml == null)
			return null;
		ParseXml p = new ParseXml(xml);
		p.skipProlog();
		return p.readValue();
	}

	private void skipProlog() {
		skipSpace();
		while (xml.startsWith("<?", pos)) {
			// Adding 2 steps past the closing "?>".
			pos = xml.indexOf("?>", pos) + 2;
			skipSpace();
		}
	}

	private void skipSpace() {
		while (pos < xml.length() && Character.isWhitespace(xml.charAt(pos)))
			pos++;
	}

	private String readTag() {
		skipSpace();
		if (pos >= xml.length() || xml.charAt(pos) != '<')
			throw new IllegalArgumentException("tag expected at " + pos + ": " + xml);
		int end = xml.indexOf('>', pos);
		// The text between the brackets, e.g. attribute name="k" for an attribute opening tag.
		String tag = xml.substring(pos + 1, end);
		pos = end + 1;
		return tag;
	}

	private Object readValue() {
		String tag = readTag();
		if (tag.equals("list")) {
			List list = new ArrayList();
			while (!peekClose())
				list.add(readValue());
			// Consumes the closing list tag.
			readTag();
			return list;
		}
		if (tag.equals("object")) {
			Map map = new HashMap();
			while (!peekClose()) {
				String attr = readTag();
				int q = attr.indexOf('"');
				// Takes the text between the first two double quotes: name="k" gives k.
				String name = attr.substring(q + 1, attr.indexOf('"', q + 1));
				// An empty attribute element gives null; the next readTag consumes its closing
				// tag.
				map.put(name, peekClose() ? null : readValue());
				readTag();
			}
			readTag();
			return map;
		}
		int end = xml.indexOf("</" + tag + ">", pos);
		String text = xml.substring(pos, end);
		// Skips the closing tag: for integer, "</" + 7 letters + ">" is 10 characters, i.e. the
		// tag length plus 3.
		pos = end + tag.length() + 3;
		if (tag.equals("integer")) {
			long l = Long.parseLong(text.trim());
			// 42 comes back as an Integer; 3000000000 changes when cast to int, so it comes back
			// as a Long.
			return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
		}
		if (tag.equals("double"))
			return Double.valueOf(text.trim());
		return unescape(text);
	}

	private boolean peekClose() {
		skipSpace();
		return xml.startsWith("</", pos);
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A backslash makes the next character literal, e.g. \< gives <. A lone trailing
			// backslash is kept.
			if (c == '\\' && i + 1 < s.length()) {
				sb.append(s.charAt(++i));
			} else if (s.startsWith("<br>", i)) {
				sb.append('\n');
				// Adding 3 here plus the loop's own step skips all four characters of "<br>".
				i += 3;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
