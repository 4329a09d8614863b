// Stand-in for JBoss Cache 3.x org.jboss.cache.Fqn (not served): a node path, written "/a/b".
package org.jboss.cache;

public class Fqn {
	private final String path;

	Fqn(String path) {
		this.path = path;
	}

	/** "a/b", "/a/b/" and "/a//b" all name the node "/a/b"; "" and "/" name the root. */
	static String normalize(String name) {
		StringBuilder sb = new StringBuilder();
		for (String part : name.split("/"))
			if (part.length() > 0)
				sb.append('/').append(part);
		return sb.length() == 0 ? "/" : sb.toString();
	}

	public String toString() {
		return path;
	}
}
