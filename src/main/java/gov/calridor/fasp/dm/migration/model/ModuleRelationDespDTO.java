/*
 * Carries a relation between two modules as four text fields, naming each module by class name; it
 * neither extends CommonDTO nor implements Serializable, unlike most beans here.
 */
package gov.calridor.fasp.dm.migration.model;

/** Description of a relation between modules across groups, as listed to the user. */
public class ModuleRelationDespDTO {
	private String name;
	/**
	 * Class names are kept as plain strings and not resolved or checked here, so a misspelt name
	 * only shows up where the class is loaded.
	 */
	private String orginModuleClassName;
	private String relatedModuleClassName;
	private String caption;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrginModuleClassName() {
		return orginModuleClassName;
	}
	public void setOrginModuleClassName(String orginModuleClassName) {
		this.orginModuleClassName = orginModuleClassName;
	}
	public String getRelatedModuleClassName() {
		return relatedModuleClassName;
	}
	public void setRelatedModuleClassName(String relatedModuleClassName) {
		this.relatedModuleClassName = relatedModuleClassName;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
}
