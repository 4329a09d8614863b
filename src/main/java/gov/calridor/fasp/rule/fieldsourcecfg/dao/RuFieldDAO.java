/*
 * Reads and writes field-source registrations with HQL through the inherited Hibernate support:
 * match types, applicable and registered elements, and RuElementDTO rows saved or deleted as
 * lists. Deletion checks each registration against scope items and rule configuration entries
 * first and refuses the whole batch when any of them is in use. Element-to-column mapping goes to
 * the injected dictionary metadata, which must be set before elementToColumnForTable is called.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.InputFirewall;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.Hibernate;
import org.hibernate.type.Type;

/**
 * <p>RuField Data Access Object</p>
 */
public class RuFieldDAO extends CommonHibernateDAOSupport implements IRuFieldDAO{
	Logger log = Logger.getLogger(this.getClass().getName());
	private MetaDataFactoryForDIC metaData ;

	/**
	 * 设置注入的字典访问类
	 * @param metaData
	 */
	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}

	/**
	 * 获得全部匹配类型对象
	 * @return List 匹配类型对象
	 */	
	public List findRuMatchType(){
		StringBuffer sql = new StringBuffer ("from RuMatchTypeDTO ");
		return super.find(sql.toString()); 	
	}

	/**
	 * 获得某范围下的匹配类型对象
	 * @param scopeid 范围编号
	 * @return List 匹配类型对象
	 */
	public List findRuMatchType(int scopeid){
		// The scope id is an int appended into the HQL text, so only a number can reach the query.
		StringBuffer sql = new StringBuffer ("from RuMatchTypeDTO where matchtypeappscope=");
		sql.append(scopeid);
		return super.find(sql.toString());
	}

	/**
	 * 查找所有可应用的指标
	 * @return List 所有指标的列表
	 * @throws AppException
	 */
	public List findAllApplyElements() throws AppException{
		//口径应用的指标注册增加的
		String queryHQL = "from ElementDTO t where (t.tablecode is not null or t.datatype='N' or t.elementcode = 'WFSTATUS')";
		// First query: elements tied to a table, numeric elements with datatype N, or the WFSTATUS
		// element.
		List es = find(queryHQL);
		
		//另外加入月份和元素编码指标
		String tquery = "from ElementDTO t5 where t5.elementcode='MONTH'or t5.elementcode='ELEMENTCODE'";
		List tes = find(tquery);
		// MONTH and ELEMENTCODE are added whatever their table or type, so an element matched by
		// both queries appears twice at this point.
		es.addAll(tes);
		
		//去重
		Set rest = new HashSet();
		// Duplicates are removed through ElementDTO's equals and hashCode; the HashSet also drops
		// query order, so the returned list has no defined order.
		rest.addAll(es);
		List re = new ArrayList();
		re.addAll(rest);
		
		return re;
		
	}


	/**
	 * 创建字段到口径
	 * @param ruelements 要创建的字段到口径的对应关系列表
	 * @exception AppException
	 */
	public List createDataRegistry(List ruelements) throws AppException{
		// The same list is returned after saving, so callers get back the entries they passed in.
		saveAll(ruelements);
		return ruelements;
	}

	/**
	 * 删除一个数据源。（根据字段的id）
	 * @param ruelements
	 * @throws AppException
	 */	
	public void deleteDataRegistry(List ruelements) throws AppException{
		List elements = new ArrayList();
		RuElementDTO ruelement = null;
		for (Iterator iter = ruelements.iterator(); iter.hasNext();) {
			RuElementDTO element = (RuElementDTO) iter.next();
			// Each entry is reloaded by its id; ids with no stored row are skipped without error,
			// and only reloaded entries are collected for deletion.
			ruelement = findOneDataRegistry(element.getElementid());
			if (ruelement != null) {
				// The first element found in use throws before deleteAll runs, so this call
				// deletes nothing from the batch; e.g. with three entries where the second is in
				// use, the first is not deleted either.
				if (findElementInUsed(ruelement.getElementcode())) {
					throw new AppException("0","数据元"+ruelement.getElementcode()+"已被规则项使用，无法删除！","");
				}
				elements.add(ruelement);
			}
		}
		deleteAll(elements);
	}

	/**
	 * 查找口径应用中所有的指标。
	 * @return List 指标集合
	 */
	public List findDataRegistrys() throws AppException{
		String queryHQL = "from RuElementDTO t";
		return find(queryHQL);
	}

	/**
	 * 查找所有关联了表的已注册指标
	 * @return List 指标集合
	 */
	public List findCADataRegistrys() throws AppException{
		// Keeps a registration only when some ElementDTO with the same code has a non-null table
		// code.
		String queryHQL = "from RuElementDTO t where exists (select a.elementcode from ElementDTO a where t.elementcode=a.elementcode and a.tablecode is not null)";
		return find(queryHQL);
	}	
	
	/**
	 * 查找口径字段
	 * @param elementId 口径id
	 * @return ruElementDTO 口径字段
	 * @throws AppException
	 */
	public RuElementDTO findOneDataRegistry(int elementId) throws AppException {
		return (RuElementDTO)get(RuElementDTO.class, new Integer(elementId), null);
	}

	/**
	 * @title elementToColumnForTable
	 * @params elementCode、tableCode
	 * @desc 判断表上是否有字段注册了某指标
	 * @return 匹配的列名（先解析指标再调用数据源，因此有可能是指标名
	 * @exception AppException
	 */
	public String elementToColumnForTable(String elementCode, String tableCode) throws AppException {
		//如果不是大写，说明已是列名，不需要转换
		if (!InputFirewall.isUpperCase(elementCode)) return elementCode;
		String columncode = null;

		// Only codes that pass the upper-case check reach this lookup, which asks the metadata for
		// the column of tableCode whose source element is this code.
		columncode = metaData.findColumnBySourceElement(tableCode, elementCode.toUpperCase());
		return columncode;
	}

	/**
	 * @title 	findElementInUsed
	 * @params elementCode指标编码
	 * @desc  判断某指标是否在规则项或配置项中被使用
	 * @return
	 * @exception
	 */
	private boolean findElementInUsed(String elementCode) {
		String queryHQL = "from RuScopeItemDTO as t where t.elementcode = ?";
		Object[] columnValue = {elementCode};
		Type[] columnType = {Hibernate.STRING};
		// The element code is bound as a string parameter rather than concatenated into the HQL.
		List Item = find(queryHQL, columnValue, columnType);

		String queryHQL1 = "from RuleComCfgDTO as t where t.fromelementcode = ?";
		Object[] columnValue1 = {elementCode};
		Type[] columnType1 = {Hibernate.STRING};
		List Item1 = find(queryHQL1, columnValue1, columnType1);

		// The element counts as in use if it appears as a scope item's element or as a rule
		// configuration's from-element.
		if (Item.size() == 0 && Item1.size() == 0){
			return false;
		}
		else
			return true;
	}	
}
