/*
 * A serializable tree node that carries a business object (target), a display name, a parent link,
 * an ordered child list, a column-mapping map, a Module descriptor and an export version string.
 * Whole trees are written out and read back with Java serialization, so every object reachable
 * from a node must itself be serializable. Callers build the tree with addChild. They read it back
 * with getChildren or childrenForClass, which picks direct children whose target has one exact
 * runtime class.
 */
package gov.calridor.fasp.dm.migration.engine;

import gov.calridor.fasp.dm.migration.model.Module;
import gov.calridor.framework.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 树结构,实现Serializabal接口,通过Java的序列化,实现数据的exp与imp<BR>
 * 其中children属性中是子节点<BR>
 * parent属性是父节点<BR>
 * target属性,是该节点中业务的VO对象<BR>
 * name是该节点的显式名称<BR>
 */
public class TreeNode implements Serializable {
	private static final long serialVersionUID = 7981560250804078637L;
	
	/**
	 * DataMigrationServiceImpl.doMultiExportEx stamps this into exportversion, and doImportEx
	 * compares it case-insensitively. A tree carrying any other version, for example 1.0.3 against
	 * 1.0.4, is rejected.
	 */
	public static String DMG_VERSION = "1.0.4";
	
	/**
	 * Stays null unless set. doImportEx treats a null value as a version mismatch.
	 */
	private String exportversion;
	/** 树结构节点列表 */
	private List children = new ArrayList();

	/** 树结构父节点 */
	private TreeNode parent;

	/** 树结构业务对象 */
	private Object target;

	/** 树结构节点显式名称 */
	private String name;
	
	/** 树结构节点 字段映射,用于业务的字段重新编码 */
	private Map columnMapping = new HashMap();
	
	private Module modeule;
	

	
	/**
	 * 默认构造方法
	 */
	public TreeNode() {
		super();
	}
	
	public TreeNode(String name){
		setName(name);
	}

	/**
	 * @return 树结构节点树的children
	 */
	public List getChildren() {
		return children;
	}

	/**
	 * @param children
	 *            树结构节点树的children
	 */
	public void setChildren(List children) {
		this.children = children;
	}

	/**
	 * @return 树结构节点树的父亲节点
	 */
	public TreeNode getParent() {
		return parent;
	}

	/**
	 * @param parent
	 *            树结构节点树的父亲节点
	 */
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	
	/***
	 *  <P>在树中任意向某个节点增加一个子节点。
	 * @param node
	 */
	public void addChild(TreeNode node) {
		// Only appends to the list. The child's parent link is not set here, so call setParent
		// separately when upward navigation is needed.
		this.getChildren().add(node);
	}

	/**
	 * @return 节点的运行时业务数据
	 */
	public Object getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            节点的运行时业务数据
	 */
	public void setTarget(Object target) {
		this.target = target;
	}

	/**
	 * @return 树节点的名称(显式)
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            树节点的名称(显式)
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return 字段映射,用于字段的重新编码 
	 */
	public Map getColumnMapping() {
		return columnMapping;
	}

	/**
	 * @param columnMapping
	 *           字段映射,用于字段的重新编码 
	 */
	public void setColumnMapping(Map columnMapping) {
		this.columnMapping = columnMapping;
	}

	/**
	 * 得到某个VO类型的树节点下的子节点
	 */
	public List childrenForClass(Class clazz) {
		List list = new ArrayList();
		// A child list with no elements gives a fresh empty list.
		if (CollectionUtils.isNotEmpty(children)) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				TreeNode node = (TreeNode) iter.next();
				Object dto = node.getTarget();
				// Matching is by exact class equality, so a child whose target is a subclass of
				// clazz is skipped. Every child must have a non-null target, since getClass is
				// called on it.
				if (dto.getClass().equals(clazz)) {
					list.add(node);
				}
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * DataMigrationServiceImpl.importBctype passes this descriptor with the target to check
	 * whether the record already exists locally.
	 */
	public Module getModeule() {
		return modeule;
	}

	public void setModeule(Module modeule) {
		this.modeule = modeule;
	}

	public String getExportversion() {
		return exportversion;
	}

	public void setExportversion(String exportversion) {
		this.exportversion = exportversion;
	}
}
