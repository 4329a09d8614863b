/*
 * Graph vertex that pairs an int label with an `IEdgeAble` payload; only the constructor sets
 * either one.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.rule.scoperulecfg.dto.IEdgeAble;

/**
 * 图管理的工具类：顶点,可被转换成对应的边
 * ***/
public class Vertex {
	/**标识可取的任意一个值***/
	private int label;
	private IEdgeAble data;

	public int getLabel() {
		return label;
	}

	public Vertex(int label, IEdgeAble data) {
		this.label = label;
		this.data = data;
	}

	public IEdgeAble getData() {
		return data;
	}

}
