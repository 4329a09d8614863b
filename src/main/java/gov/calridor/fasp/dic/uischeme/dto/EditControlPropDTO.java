/*
 * Property of an edit control that keeps a reference back to the EditControlDTO that owns it.
 */
package gov.calridor.fasp.dic.uischeme.dto;

public class EditControlPropDTO extends AbstractEditControlPropDTO {

	private static final long serialVersionUID = 4750258950485132851L;
	private EditControlDTO editControl;

	public EditControlDTO getEditControl() {
		return editControl;
	}

	public void setEditControl(EditControlDTO editControl) {
		this.editControl = editControl;
	}
	
  
}
