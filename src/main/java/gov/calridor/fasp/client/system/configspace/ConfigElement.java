/*
 * Stores configuration values in a HashMap whose keys are looked up without regard to case,
 * through a side index from each key's upper-cased string form to the key as stored. It also keeps
 * keys in insertion order for the getAttributeList queries. get(String) walks dotted paths through
 * nested elements, plain maps or bean properties.
 */
package gov.calridor.fasp.client.system.configspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * <p/>
 * Title: ConfigElement
 * </p>
 * <p/>
 * Description: ConfigElement
 * </p>
 *
 *
 */
public class ConfigElement extends HashMap {
	private static final long serialVersionUID = -4752450484620337873L;

	private static Logger logger = Logger.getLogger(ConfigElement.class);
	private static final String _partition = ".";
	/**
	 * Maps String.valueOf(key).toUpperCase() to the stored key, e.g. after put("Name", v),
	 * get("NAME") finds "Name" and returns v.
	 */
	private Map keyMap = new HashMap();
	/**
	 * Insertion-ordered keys, used by both getAttributeList methods to visit children in order.
	 */
	private List keyList = new ArrayList();

	public ConfigElement() {
	}

	/**
	 *
	 * @param config Map
	 */
	public ConfigElement(Map config) {
		super(config);

		// Index every copied key so case-insensitive lookups and the attribute lists see the
		// initial entries.
		Iterator i = config.keySet().iterator();

		while (i.hasNext()) {
			Object key = i.next();
			keyMap.put(String.valueOf(key).toUpperCase(), key);
			keyList.add(key);
		}
	}

	/**
	 *
	 * @param attributePath String
	 * @return Object
	 */
	public Object get(String attributePath) {
		String attribute = null;
		String subAttributePath = null;
		// Splits at the first dot only: "a.b.c" looks up "a" and passes "b.c" on, recursing
		// through nested ConfigElements.
		if (attributePath.indexOf(_partition) > -1) {
			attribute = attributePath.substring(0, attributePath
					.indexOf(_partition));
			subAttributePath = attributePath.substring(attributePath
					.indexOf(_partition) + 1);
		} else {
			attribute = attributePath;
		}
		Object o = this.get((Object) attribute);

		if (subAttributePath == null) {
			return o;
		}

		if (o instanceof ConfigElement) {
			ConfigElement ce = (ConfigElement) o;
			return ce.get(subAttributePath);
		} else if (o instanceof Map) {
			Map m = (Map) o;
			return m.get(subAttributePath);
		} else if (o instanceof Object) {
			// Any other value is read as a bean property path; lookup errors are logged at debug
			// level and yield null.
			try {
				return BeanUtils.getProperty(o, subAttributePath);
			} catch (Exception e) {
				logger.debug("", e);
				return null;
			}
		}
		// Reached only when o is null, so a missing first segment returns null.
		return o;
	}

	public Object get(Object key) {
		return super.get(keyMap.get(String.valueOf(key).toUpperCase()));
	}

	public Object put(Object key, Object value) {
		keyMap.put(String.valueOf(key).toUpperCase(), key);
		if (!keyList.contains(key)) {
			keyList.add(key);
		}

		return super.put(key, value);
	}

	public boolean containsKey(Object key) {
		return keyMap.containsKey(String.valueOf(key).toUpperCase());
	}

	public Object remove(Object key) {
		Object k = keyMap.get(String.valueOf(key).toUpperCase());
		keyList.remove(key);
		keyMap.remove(String.valueOf(key).toUpperCase());
		return super.remove(k);
	}

	public void clear() {
		keyMap.clear();
		keyList.clear();
		super.clear();
	}
	/**
	 *
	 * @param name String
	 * @return List
	 */
	public List getAttributeList(String name) {
		if (keyList.size() == 0) {
			return new ArrayList();
		}
		Map m = new HashMap();
		List rs = new ArrayList();
		for (int i = 0; i < keyList.size(); i++) {
			// Marks keys already visited so each child contributes at most once.
			if (m.get(keyList.get(i)) == null) {
				m.put(keyList.get(i), "");
				Object o= super.get(keyList.get(i));
				if (o != null && o instanceof ConfigElement) {
					ConfigElement ce = (ConfigElement) o;
					// The String overload runs here, so name may itself be a dotted path.
					Object obj = ce.get(name);
					if (obj != null) {
						rs.add(obj);
					}
				}
			}
		}
		return rs;
	}

	/**
	 *
	 * @param keys String[]
	 * @return List
	 */
	public List getAttributeList(String[] keys) {
		if (keyList.size() == 0) {
			return new ArrayList();
		}
		List rs = new ArrayList();
		for (int i = 0; i < keyList.size(); i++) {
			Object o = super.get(keyList.get(i));
			if (o != null && o instanceof ConfigElement) {
				ConfigElement ce = (ConfigElement) o;
				// Every ConfigElement child adds one element holding only its non-null requested
				// keys, possibly empty.
				Map m = new ConfigElement();
				for (int n = 0; n < keys.length; n++) {
					Object obj = ce.get(keys[n]);
					if (obj != null) {
						m.put(keys[n], obj);
					}
				}
				rs.add(m);
			}
		}
		return rs;
	}

	public ConfigElement clone() {
		ConfigElement e = new ConfigElement();
		e.keyMap.putAll(this.keyMap);
		e.keyList.addAll(this.keyList);
		// Values are shared, not copied, so nested elements are common to both instances.
		e.putAll(this);
		return e;
	}
}
