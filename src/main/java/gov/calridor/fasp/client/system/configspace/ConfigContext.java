package gov.calridor.fasp.client.system.configspace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Title: ConfigContext
 * </p>
 * <p/>
 * Description: ConfigContext utilizes to manage static data
 * </p>
 *
 *
 */
public class ConfigContext {
	private static Logger logger = Logger.getLogger(ConfigContext.class);
	ConfigPath root = new ConfigPath();
	private static ConfigContext _context = null;

	public static ConfigContext getInstance() {
		if (_context == null) {
			_context = new ConfigContext();
		}
		return _context;
	}

	/**
	 * set a configElement of a path
	 *
	 * @param path String
	 * @param config Map
	 */
	public void setElement(String path, Map config) {
		setElement(path, new ConfigElement(config));
	}

	/**
	 * set a configElement of a path
	 *
	 * @param path String
	 * @param config ConfigElement
	 */
	public void setElement(String path, ConfigElement config) {
		// Lookup runs with regex off, so a wildcard branch such as "total*" is matched only by its
		// literal name here, never by pattern.
		ConfigPath configPath = root.findConfigPath(path, false);
		if (configPath == null) {
			configPath = createConfigPath(path);
		}
		// findConfigPath returns the deepest existing ancestor when the full path is missing, so a
		// different absolute path means the node itself must still be created.
		if (!configPath.getPath().equals(path)) {
			configPath = createConfigPath(path);
		}
		configPath.setElementMap(config);
	}

	/**
	 * get a configElement from a path
	 *
	 * @param path String
	 * @return ConfigElement
	 */
	public ConfigElement getElement(String path) {
		ConfigPath configPath = root.findConfigPath(path, false);
		if (configPath == null) {
			configPath = createConfigPath(path);
		}
		if (!configPath.getPath().equals(path)) {
			configPath = createConfigPath(path);
		}		
		ConfigElement ce = configPath.getConfigElement();
		if (ce == null) {
			configPath.setElementMap(new ConfigElement());
		}
		return configPath.getConfigElement();
	}

	public void removeElement(String path) {
		// A path that matches no branch gives null here and the check below then throws
		// NullPointerException.
		ConfigPath configPath = root.findConfigPath(path, false);
		// findConfigPath returns the deepest existing ancestor when the full path is missing, so
		// only a node whose absolute path is the one asked for is removed.
		if (!configPath.getPath().equals(path)) {
			return;
		}
		configPath.remove();
	}

	/**
	 * create a path
	 *
	 * @param path String
	 * @return ConfigPath
	 */
	public ConfigPath createConfigPath(String path) {
		return root.createConfigPath(path);
	}

	/**
	 * get the ConfigElement of a path, if the path does not exist, create a new
	 * path
	 *
	 * @param path String
	 * @return ConfigElement
	 */
	public ConfigElement find(String path) {
		// Unlike getElement, this lookup lets wildcard branches match, so "/indi/totalvv.do"
		// resolves to the "total*" node set under "/indi".
		ConfigPath configPath = root.findConfigPath(path);
		if (configPath == null) {
			configPath = createConfigPath(path);
		}
		// A match on any ancestor is returned as-is, so the element may belong to a shorter path
		// than the one asked for.
		return configPath.getConfigElement();
	}

	public void clear() {
		root.clear();
	}

	/**
	 * Each node owns its children by segment name; wildcard children are also indexed by a
	 * compiled pattern so lookups can match them.
	 */
	class ConfigPath {
		private static final String _partition = "/";
		String name = "";
		ConfigPath parentConfigPath = null;
		Map branchMap = new HashMap();// store branches
		Map regexBranchNamePatternMap = new HashMap();// store branches names are regex pattern
		ConfigElement configElement = new ConfigElement();
		boolean isRegexBranch = false;

		public ConfigPath() {
		}
		public void remove(){
			// Called on the root, parentConfigPath is null and this line throws.
			this.parentConfigPath.branchMap.remove(name);
			if(isRegexBranch){
				Pattern p =this.createPatternkey(name);
				Iterator i= this.parentConfigPath.regexBranchNamePatternMap.keySet().iterator();
				while(i.hasNext()){
					Pattern pkey = (Pattern)i.next();
					if(pkey.pattern().equals(p.pattern())){
						i.remove();
					}
				}	
			}	
			this.clear();
		}
		public ConfigPath(String path) {
			this.name = path;
			// Any "*" or "?" in a segment makes it a wildcard branch that is registered in the
			// parent's pattern map.
			if (name.indexOf("*") > -1 || name.indexOf("?") > -1) {
				isRegexBranch = true;
			}
		}
		/**
		 * find the path
		 *
		 * @param path String
		 * @return ConfigPath
		 */
		public ConfigPath findConfigPath(String path) {
			return findConfigPath(path, true);
		}

		/**
		 * find the path
		 *
		 * @param path String
		 * @param regex boolean
		 * @return ConfigPath
		 */
		public ConfigPath findConfigPath(String path, boolean regex) {
			if (path == null) {
				return null;
			}
			String subPath = null; //sub path
			String pathName = null; //parent path
			// Only the first "/" splits the path; the rest is handed to the child, so "/a/b"
			// recurses as "" then "a/b".
			if (path.indexOf(_partition) > -1) {
				subPath = path.substring(path.indexOf(_partition) + 1);
				pathName = path.substring(0, path.indexOf(_partition));
			} else {
				pathName = path;
			}
			// An empty segment from a leading or doubled "/" is skipped rather than creating a
			// node named "".
			if (pathName.length() == 0) {
				return findConfigPath(subPath, regex);
			}

			ConfigPath configPath = getConfigPath(pathName, regex);
			if (configPath != null) {
				ConfigPath subConfigPath = configPath.findConfigPath(subPath,
						regex);
				if (subConfigPath != null) {
					return subConfigPath;
				}
			}
			// When the deeper lookup fails this node is returned, giving the closest existing
			// ancestor instead of null.
			return configPath;
		}

		/**
		 * create a path, if the path does not exist
		 *
		 * @param path String
		 * @return ConfigPath
		 */
		public ConfigPath createConfigPath(String path) {
			if (path == null) {
				return null;
			}
			ConfigPath configPath = null;
			String subPath = null; // sub path
			String pathName = null; // parent path
			if (path.indexOf(_partition) > -1) {
				subPath = path.substring(path.indexOf(_partition) + 1);
				pathName = path.substring(0, path.indexOf(_partition));
			} else {
				pathName = path;
			}
			if (pathName.length() == 0) {
				return createConfigPath(subPath);
			}
			// Creation always looks up by literal name, so a new segment never attaches under a
			// wildcard sibling it happens to match.
			configPath = getConfigPath(pathName, false);
			if (configPath == null) {
				configPath = new ConfigPath(pathName);
				appendConfigPath(pathName, configPath);
			}
			if (subPath != null) {
				configPath = configPath.createConfigPath(subPath);
			}
			return configPath;
		}

		private void appendConfigPath(String name, ConfigPath configPath) {
			branchMap.put(name, configPath);
			configPath.parentConfigPath = this;
			if (configPath.isRegexBranch) {
				Pattern p = createPatternkey(name);
				regexBranchNamePatternMap.put(p, name);
			}
		}

		private Pattern createPatternkey(String name) {
			// "*" becomes ".*" and "?" becomes ".?"; other regex metacharacters such as "." stay
			// live, so "*.do" compiles to ".*.do".
			String regexName = name.replaceAll("\\*", "\\.\\*");
			regexName = regexName.replaceAll("\\?", "\\.\\?");
			return Pattern.compile(regexName);
		}

		private ConfigPath getConfigPath(String name) {
			return getConfigPath(name, true);
		}

		private ConfigPath getConfigPath(String name, boolean regex) {
			ConfigPath configPath = (ConfigPath) branchMap.get(name);
			// match regex
			if (configPath == null && regex) {
				Iterator i = regexBranchNamePatternMap.keySet().iterator();
				while (i.hasNext()) {
					Pattern p = (Pattern) i.next();
					Matcher m = p.matcher(name);
					// find() matches anywhere in the name, not the whole name, and the first
					// pattern in HashMap order wins when several match.
					if (m.find()) {
						configPath = (ConfigPath) branchMap
								.get(regexBranchNamePatternMap.get(p));
						break;
					}
				}
			}
			return configPath;
		}

		public String getName() {
			return name;
		}

		/**
		 * get absolute path
		 *
		 * @return String
		 */
		public String getPath() {
			if (this.parentConfigPath != null) {
				String parentPath = this.parentConfigPath.getPath();
				return (parentPath.endsWith(_partition) ? parentPath : parentPath + _partition)
						+ this.getName();
			} else {
				// The root has an empty name, so its path is "/" and a child "indi" yields
				// "/indi".
				return _partition + this.getName();
			}
		}

		public ConfigElement getConfigElement() {
			return configElement;
		}

		public void setElementMap(ConfigElement configElement) {
			this.configElement = configElement;
		}

		public void clear() {
			branchMap.clear();
			regexBranchNamePatternMap.clear();
			// After clear the element is null, so getConfigElement on a cleared node returns null
			// until a new element is set.
			configElement = null;
			parentConfigPath = null;
		}
	}

	public static void main(String[] arg) {
		ConfigContext context = ConfigContext.getInstance();
		ConfigElement e = null;
		Map m = null;
		m = new HashMap();
		m.put("aa", "11");
		context.setElement("/indi/total*", m);

		m = new HashMap();
		m.put("bb", "22");
		context.setElement("/indi/totalaa/*.do", m);

		e = context.find("/indi/totalaa/aa.do");
		e = context.find("/indi/totalvv.do");
		ConfigElement ce = new ConfigElement();
		e.put("test", ce);
		ce.put("fff", "5555555");
	}
}
