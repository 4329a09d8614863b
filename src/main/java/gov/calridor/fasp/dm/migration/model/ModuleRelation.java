/*
 * A serializable link between an origin Module, joined on orginKey, and a related Module, joined
 * on relatedKey. It also carries a foreign key name, a field mapping and an int type. The class
 * defines TYPE_INNER = 1 and TYPE_OUTTER = 2 as the values for type. Relation beans are looked up
 * by bean name, as in the relationBeanNames argument of doMultiExport.
 */
package gov.calridor.fasp.dm.migration.model;

import java.io.Serializable;
import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;

public class ModuleRelation implements BeanNameAware, Serializable {
	public static final int TYPE_INNER = 1;
	public static final int TYPE_OUTTER = 2;
	private String orginKey;
	private Module orginModule;
	private Module relatedModule;
	private String relatedKey;

	private String name;
	private String foreignKey;
	private Map fieldMapping;
	/**
	 * Defaults to 0 until set, and 0 matches neither TYPE_INNER nor TYPE_OUTTER.
	 */
	private int type;

	public Map getFieldMapping() {
		return fieldMapping;
	}

	public void setFieldMapping(Map fieldMapping) {
		this.fieldMapping = fieldMapping;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrginKey() {
		return orginKey;
	}

	public void setOrginKey(String orginKey) {
		this.orginKey = orginKey;
	}

	public Module getOrginModule() {
		return orginModule;
	}

	public void setOrginModule(Module orginModule) {
		this.orginModule = orginModule;
	}

	public String getRelatedKey() {
		return relatedKey;
	}

	public void setRelatedKey(String relatedKey) {
		this.relatedKey = relatedKey;
	}

	public Module getRelatedModule() {
		return relatedModule;
	}

	public void setRelatedModule(Module relatedModule) {
		this.relatedModule = relatedModule;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Spring calls this BeanNameAware callback after normal property injection. It writes the same
	 * field as setName, so for a container-built bean the bean id replaces any injected name.
	 */
	public void setBeanName(String name) {
		this.name = name;
	}

	public String getForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(String foreignKey) {
		this.foreignKey = foreignKey;
	}

}
