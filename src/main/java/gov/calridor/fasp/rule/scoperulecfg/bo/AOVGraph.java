package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity-on-vertex graph: vertices by label, edges from a label that must come first to one
 * that comes after. topo() orders the labels (ties in the order the vertices were added);
 * a cycle is an error.
 */
public class AOVGraph {

	private final Map edges = new LinkedHashMap();

	private int[] sorted = new int[0];

	public void addVertex(Vertex v) {
		edges.put(new Integer(v.getLabel()), new ArrayList());
	}

	/** Edges to or from a label that is no vertex are ignored. */
	public void addEdge(int from, int to) {
		List out = (List) edges.get(new Integer(from));
		if (out != null && edges.containsKey(new Integer(to))) {
			out.add(new Integer(to));
		}
	}

	public void topo() throws AppException {
		Map inDegree = new LinkedHashMap();
		for (Object k : edges.keySet()) {
			inDegree.put(k, new Integer(0));
		}
		for (Object out : edges.values()) {
			for (Object to : (List) out) {
				inDegree.put(to, new Integer(((Integer) inDegree.get(to)).intValue() + 1));
			}
		}
		List result = new ArrayList();
		while (result.size() < edges.size()) {
			Object next = null;
			for (Object k : inDegree.keySet()) {
				if (((Integer) inDegree.get(k)).intValue() == 0 && !result.contains(k)) {
					next = k;
					break;
				}
			}
			if (next == null) {
				throw new AppException("0", "存在循环依赖，无法排序");
			}
			result.add(next);
			for (Object to : (List) edges.get(next)) {
				inDegree.put(to, new Integer(((Integer) inDegree.get(to)).intValue() - 1));
			}
		}
		sorted = new int[result.size()];
		for (int i = 0; i < sorted.length; i++) {
			sorted[i] = ((Integer) result.get(i)).intValue();
		}
	}

	public int[] getSortedArray() {
		return sorted;
	}
}
