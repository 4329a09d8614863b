package gov.calridor.fasp2.fw.dto;

/**
 * An edge of the force graph of ForceComponent: from a data set (source) to a data element (target).
 */
public class Link {

	private String source;
	private String target;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
