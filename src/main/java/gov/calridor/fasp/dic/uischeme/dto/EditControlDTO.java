/*
 * Edit control bean that adds a set of related properties, starting as an empty HashSet so it is
 * never null by default.
 */
package gov.calridor.fasp.dic.uischeme.dto;

import java.util.HashSet;
import java.util.Set;

public class EditControlDTO extends AbstractEditControlDTO {
	
	private static final long serialVersionUID = -2279661388836307262L;
	
	private Set editControlProps = new HashSet();

	public Set getEditControlProps() {
		return editControlProps;
	}

	public void setEditControlProps(Set editControlProps) {
		this.editControlProps = editControlProps;
	}
	
}
