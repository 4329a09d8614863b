/*
 * Serves field-source configuration, mostly by passing calls through to the IRuFieldDAO set with
 * setRuFieldDAO. Two methods do more. findDataRegistryFields joins a table's dictionary columns
 * with the registered elements from findDataRegistrys, builds RuElementFieldDTO entries from
 * element metadata and adds each element's maximum level. findElementsByTableCode reduces
 * dictionary elements to code-and-name RuElementDTOs. The three collaborators are injected only
 * through setters, so each must be set before the methods that use it are called.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.element.dto.ElementWithMaxLevelDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementFieldDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 字段口径应用配置.解析时统一处理，数据源可在配置和校验公式中调用。
 * </p>
 */
public class RuFieldBO {

	/**
	 * Used only by findDataRegistryFields, which dereferences it directly, so it must be set
	 * through setMetaData first.
	 */
	private MetaDataFactoryForDIC metaData ;

	private IRuFieldDAO ruFieldDAO;
	private IDictionary dicService;

	/**
	 * 设置数据访问依赖对象
	 * @param ruFieldDAO 字段口径配置访问对象
	 */
	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO) {
		this.ruFieldDAO = ruFieldDAO;
	}

	/**
	 * 查询全部的匹配规则。
	 * @return 匹配规则列表
	 */
	public List findRuMatchType() {
		return ruFieldDAO.findRuMatchType();
	}

	/**
	 * 查询范围下的匹配规则。
	 * @param scopeid 范围id
	 * @return 匹配规则列表
	 */
	public List findRuMatchType(int scopeid) {
		// Same lookup as the no-argument form, narrowed to one scope id.
		return ruFieldDAO.findRuMatchType(scopeid);
	}

	/**
	 * 查询全部的指标。
	 * @return 指标列表
	 * @throws AppException
	 */
	public List findAllApplyElements() throws AppException {
		return ruFieldDAO.findAllApplyElements();
	}

	/**
	 * 口径应用，指标注册（新建）。
	 * @param ruelements 注册到口径应用的指标列表
	 * @return 指标列表
	 * @throws AppException
	 */
	public List createDataRegistry(List ruelements) throws AppException {
		return ruFieldDAO.createDataRegistry(ruelements);
	}

	/**
	 * 口径应用，指标注册（删除）。
	 * @param ruelements 要从口径应用中删除的指标列表
	 * @throws AppException
	 */
	public void deleteDataRegistry(List ruelements) throws AppException {
		ruFieldDAO.deleteDataRegistry(ruelements);
	}

	/**
	 * 查询口径应用中已注册的指标。
	 * @return 指标列表
	 * @throws AppException
	 */
	public List findDataRegistrys() throws AppException{
		return ruFieldDAO.findDataRegistrys();
	}

	/**
	 * 查询和表相关联的口径应用，指标注册（来自口径应用和维度表中的字段）。
	 * @return 指标列表
	 * @throws AppException
	 */
	public List findCADataRegistrys() throws AppException{
		return ruFieldDAO.findCADataRegistrys();
	}

	/**
	 * 查询表上来源于字典的字段和口径应用已注册字段的交集。
	 * @param tablecode 表编码
	 * @return 字段列表
	 * @throws AppException
	 */
	public List findDataRegistryFields(String tablecode) throws AppException {
		//用来提供别名 口径
		List rues = findDataRegistrys();
		// Holds the table's ColumnDTO objects that pass the registry filter, not element codes.
		List ruelements = new ArrayList();//返回的是列名
		List ruelementfields = new ArrayList();

		TableDTO table = null;
		// The table returned here is dereferenced with no null check, so an unknown table code
		// raises a NullPointerException.
		table = metaData.findTableByCode(tablecode);

		//找出表相关的数据字段
		Set cols = table.getColumns();
		for (Iterator iter = cols.iterator(); iter.hasNext();) {
			ColumnDTO column = (ColumnDTO) iter.next();
			// Columns with a null or empty source element are dropped. For example, a column
			// sourced from "ABC" is kept only if some registered element has code "abc" in any
			// letter case.
			if ((column.getSourceelement()!=null)&&
					(!column.getSourceelement().equals(""))) {
				if (!isElementInThese(column.getSourceelement(), rues)) continue;
				ruelements.add(column);
			}
		}

		// Returning early skips the max-level query when no column qualifies.
		if (ruelements.size() == 0)
			return new ArrayList();

		//找出域最大级别
		List maxlevel = metaData.findElementWithMaxLevel();

		for (Iterator iter = ruelements.iterator(); iter.hasNext();) {
			ColumnDTO rucolumn = (ColumnDTO) iter.next();
			// Each column needs its own element lookup. The result is used without a null check.
			ElementDTO element = metaData.findElementByCode(rucolumn.getSourceelement());
			RuElementFieldDTO refd = new RuElementFieldDTO();
			refd.setElementcode(element.getElementcode());
			refd.setName(element.getName());
			refd.setDatatype(element.getDatatype());
			refd.setDatalength(element.getDatalength());
			refd.setScale(element.getScale());
			if ((rucolumn.getSourceelement() != null)&& ( !rucolumn.getSourceelement().equals("")))
				refd.setHastable(true);
			else
				refd.setHastable(false);

			// The first case-insensitive code match sets the level. If no entry matches, maxlevel
			// stays at whatever RuElementFieldDTO holds by default.
			for (Iterator iterator = maxlevel.iterator(); iterator.hasNext();) {
				ElementWithMaxLevelDTO maxelement = (ElementWithMaxLevelDTO)iterator.next();

				if (maxelement.getElementcode().equalsIgnoreCase(refd.getElementcode())) {
					refd.setMaxlevel(maxelement.getMaxlevel());
					break;
				}
			}

			// One entry is added per qualifying column, so two columns sourced from the same
			// element produce two entries.
			ruelementfields.add(refd);
		}

		return ruelementfields;
	}

	/**
	 * 判断某指标是否已在口径字段列表中。
	 * @param elementcode
	 * @param ruelements
	 * @return true：该属性在 ruelement列表中 false：该属性不在 ruelement列表中
	 */
	private boolean isElementInThese(String elementcode, List ruelements) {
		// Counts every match instead of stopping at the first. The answer is true when the count
		// reaches one or more, and false for an empty list.
		int i = 0;
		for (Iterator iter = ruelements.iterator(); iter.hasNext();) {
			RuElementDTO ruelement = (RuElementDTO) iter.next();
			// A registered element with a null code would throw here, because the call is made on
			// the registry side.
			if (ruelement.getElementcode().equalsIgnoreCase(elementcode)){
				i++;
			}
		}
		if (i>0)
			return true;
		else
			return false;
	}

	/**
	 * 判断表上是否有字段注册了某指标
	 * @param elementCode 指标名
	 * @param tableCode 事实表名
	 * @return 匹配的列名（先解析指标再调用数据源，因此有可能是指标名）
	 */
	public String elementToColumnForTable(String elementCode, String tableCode) throws AppException {
		// The DAO decides the match and may return the element code itself rather than a column
		// name.
		return ruFieldDAO.elementToColumnForTable( elementCode,  tableCode);
	}

	/**
	 * 设置字典访问依赖对象
	 * @param metaData 字典访问对象
	 */
	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}

	/**
	 * 查询某表上的注册到口径应用中的指标表。
	 * @param tableCode
	 */
	public List findElementsByTableCode(String tableCode) throws AppException{
		List elementDTOs = new ArrayList();		//返回对象
		List ruElementDTOs = new ArrayList();
		// Replaces the initial empty list with the dictionary result, which is used without a null
		// check.
		elementDTOs = dicService.findElementsByTableCode(tableCode);
		if (!elementDTOs.isEmpty()) {
			for (Iterator it = elementDTOs.iterator(); it.hasNext();){
				ElementDTO element = (ElementDTO) it.next();
				// Only the code and the name are copied from each dictionary element.
				RuElementDTO ruElement = new RuElementDTO();
				ruElement.setElementcode(element.getElementcode());
				ruElement.setName(element.getName());
				ruElementDTOs.add(ruElement);
			}
			return ruElementDTOs;
		}
		else{
			// An empty dictionary result yields a new empty list, the same as falling through the
			// loop with no items.
			return ruElementDTOs;
		}
	}

	/**
	 * 获取字典访问依赖对象
	 * @return 字典访问对象
	 */
	public IDictionary getDicService() {
		return dicService;
	}

	/**
	 * 设置字典访问依赖对象
	 * @param dicService 字典访问对象
	 */
	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}


}
