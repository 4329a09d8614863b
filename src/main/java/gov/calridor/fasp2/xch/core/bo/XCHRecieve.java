package gov.calridor.fasp2.xch.core.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message as a node receives it: the payload, the handler key, the message type ("return" for a
 * reply), the data guid, the guid it answers and the route it took.
 */
public class XCHRecieve implements Serializable {

	private static final long serialVersionUID = 2163316829544372513L;
	private Object object;
	private List<String> route = new ArrayList<String>();
	private String dataguid;
	private String key;
	private String type;
	private String sourceGuid;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public List<String> getRoute() {
		return route;
	}

	public void setRoute(List<String> route) {
		this.route = route;
	}

	public String getDataguid() {
		return dataguid;
	}

	public void setDataguid(String dataguid) {
		this.dataguid = dataguid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSourceGuid() {
		return sourceGuid;
	}

	public void setSourceGuid(String sourceGuid) {
		this.sourceGuid = sourceGuid;
	}
}
