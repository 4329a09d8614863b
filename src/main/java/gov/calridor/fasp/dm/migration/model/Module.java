/*
 * A serializable description of one migration unit. It holds the business object and its class,
 * the key linking it to its parent node, its own primary key, lists of inner relations and
 * column-mapping entries, and a caption and bean name. TreeNode keeps one of these per node.
 * DataMigrationServiceImpl hands it to the module factory together with the node's target to look
 * up matching local data. copyInstance gives a new Module with the same field values.
 */
package gov.calridor.fasp.dm.migration.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Module implements Serializable {
	private Object target;
	/**
	 * Kept separately from target, so the class is known even while target is null.
	 */
	private Class targetClazz;
	private String linkedKey;// 用于和父结点关联的主键
	private String primaryKey;// 原则上一般是id
	private List innerRelations = new ArrayList();// 结点的实体内关联,由实体内相关的子实体对象组成
	private List columnMappingList = new ArrayList();// 用于字段的编码重新解析工程,为了将导入的外部编码转化为实际的代码

	private String caption;
	private String beanname;

	public String getBeanname() {
	    return beanname;
    }

	public void setBeanname(String beanname) {
	    this.beanname = beanname;
    }

	public List getInnerRelations() {
	    return innerRelations;
    }

	public void setInnerRelations(List innerRelations) {
	    this.innerRelations = innerRelations;
    }

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Class getTargetClazz() {
		return targetClazz;
	}

	public void setTargetClazz(Class targetClazz) {
		this.targetClazz = targetClazz;
	}

	public String getLinkedKey() {
		return linkedKey;
	}

	public void setLinkedKey(String linkedKey) {
		this.linkedKey = linkedKey;
	}

	public List getColumnMappingList() {
		return columnMappingList;
	}

	public void setColumnMappingList(List columnMappingList) {
		this.columnMappingList = columnMappingList;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public Module copyInstance() {
		Module newobj = new Module();
		newobj.setTarget(this.getTarget());
		newobj.setTargetClazz(this.getTargetClazz());
		newobj.setBeanname(this.getBeanname());
		newobj.setCaption(this.getCaption());
		// Both lists are assigned by reference, not copied. Adding to innerRelations or
		// columnMappingList through the copy also changes the original, and the reverse holds as
		// well.
		newobj.setColumnMappingList(this.getColumnMappingList());
		newobj.setInnerRelations(this.getInnerRelations());
		newobj.setLinkedKey(this.getLinkedKey());
		newobj.setPrimaryKey(this.getPrimaryKey());
		return newobj;
	}

}
