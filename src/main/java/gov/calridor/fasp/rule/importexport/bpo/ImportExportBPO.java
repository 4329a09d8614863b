/*
 * Exports every sort scheme and the scope rules of type 11 as XML bytes, and imports such XML back
 * through the two business objects. Export walks each main rule's sub-rules, their items and the
 * items' base values, stamps each child with its parent's id, and flattens each level into its own
 * sorted list for the XML writer. Import parses the XML into a flat object list, takes out sort
 * schemes and main rules by exact class, and passes both business objects one map that finds
 * children by parent id. Both setters must run before either method is used.
 */
package gov.calridor.fasp.rule.importexport.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IImportExportBPO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleCfgBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleSortBO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.ExportXmlProcesser;
import gov.calridor.framework.util.ImportXmlProcesser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 范围规则导入导出BPO类.
 */

public class ImportExportBPO implements IImportExportBPO {

	/**
	 * Supplies the main scope rules on export and stores imported main rules; set through its
	 * setter.
	 */
	private ScopeRuleCfgBO			scopeRuleCfgBO;

	private ScopeRuleSortBO scopeRuleSortBO;

  public void setScopeRuleSortBO(ScopeRuleSortBO scopeRuleSortBO) {
    this.scopeRuleSortBO = scopeRuleSortBO;
  }

  public void setScopeRuleCfgBO(ScopeRuleCfgBO scopeRuleCfgBO) {
		this.scopeRuleCfgBO = scopeRuleCfgBO;
	}

	public byte[] exportConfigXML() throws AppException {
		// 日志记录
		LogHelper.log("ru", "导出范围规则");

		// 导出所有排序规则
		List ruSortList = scopeRuleSortBO.findAllScopeRuleSort();
		// 导出类型为11的范围规则
		List ruScopeMainDTOList = scopeRuleCfgBO.findRuScopeMainsByType(11);
		// 导出所有范围规则子规则
		Set ruScopeSubDTOSet = new HashSet();
		List ruScopeSubDTOList = new ArrayList();
		// 导出所有范围规则分项
		Set ruScopeItemDTOSet = new HashSet();
		List ruScopeItemDTOList = new ArrayList();
		// 导出所有范围规则基准值
		Set ruBaseValueDTOSet = new HashSet();
		List ruBaseValueDTOList = new ArrayList();

		// Each child gets its parent's id before it is collected, so the flat lists written to XML
		// still carry the parent link that import later uses as a map key.
		for (Iterator it = ruScopeMainDTOList.iterator(); it.hasNext();) {
			RuScopeMainDTO main = (RuScopeMainDTO) it.next();
			// A main rule or sub-rule whose child set is null adds nothing at the level below.
			if (main.getScopesubruleset() != null) {
			  for (Iterator itSub = main.getScopesubruleset().iterator(); itSub.hasNext();) {
	        RuScopeSubDTO sub = (RuScopeSubDTO) itSub.next();
	        sub.setScoperuleid(main.getScoperuleid());
	        ruScopeSubDTOSet.add(sub);
	        if (sub != null && sub.getScopeitemset() != null) {
		        for (Iterator itemIt = sub.getScopeitemset().iterator(); itemIt.hasNext();) {
	            RuScopeItemDTO item = (RuScopeItemDTO) itemIt.next();
	            item.setScopesubid(sub.getScopesubid());
	            ruScopeItemDTOSet.add(item);
	            if (item != null && item.getBasevalueset() != null) {
		            for (Iterator vbIt = item.getBasevalueset().iterator(); vbIt.hasNext();) {
	                RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) vbIt.next();
	                ruBaseValueDTO.setScopeitemid(item.getScopeitemid());
	                ruBaseValueDTOSet.add(ruBaseValueDTO);
	              }
	  	        }
	        }
        }
	  	}
		}
		}
		// The sets drop a child reached twice. Collections.sort uses the DTOs' natural order, so
		// each DTO class must be Comparable or sorting throws ClassCastException.
		ruScopeSubDTOList.addAll(ruScopeSubDTOSet);
		Collections.sort(ruScopeSubDTOList);
    ruScopeItemDTOList.addAll(ruScopeItemDTOSet);
    Collections.sort(ruScopeItemDTOList);
    ruBaseValueDTOList.addAll(ruBaseValueDTOSet);
    Collections.sort(ruBaseValueDTOList);

		// 创建XML导出处理器
		ExportXmlProcesser ex = new ExportXmlProcesser();

		// 将所有范围规则排序方案放入XML导出处理器
		ex.add(ruSortList);
		// 将所有范围规则放入XML导出处理器
		ex.add(ruScopeMainDTOList);
		// 将所有范围规则子规则放入XML导出处理器
		ex.add(ruScopeSubDTOList);
		// 将所有范围规则分项放入XML导出处理器
		ex.add(ruScopeItemDTOList);
		// 将所有范围规则基准值放入XML导出处理器
		ex.add(ruBaseValueDTOList);

		// The XML text is encoded with the platform default charset.
		return ex.exportConfigXML().getBytes();
	}

	public void importConfigXml(Byte[] bytes) throws AppException {
		// 日志记录
		LogHelper.log("ru", "导入范围规则");

		ImportXmlProcesser ix = new ImportXmlProcesser();
		// 解析XML文件字节数组
		ix.importConfigXML(bytes);

		// 获取导入对象列表
		List objectList = ix.getImportObjectList();
		// 获取导入对象 范围规则排序方案
		List ruSortList = buildList(objectList, RuSortDTO.class);
		// 获取导入对象 范围规则
		List ruScopeMainList = buildList(objectList, RuScopeMainDTO.class);

		// Built from the full object list, so both business objects see every parsed child.
		Map objectMap = buildImportObjectMap(objectList);

		// 导入所有范围规则排序方案
		scopeRuleSortBO.importRuSortList(ruSortList, objectMap);
		// 导入所有范围规则
		scopeRuleCfgBO.importRuScopeMainList(ruScopeMainList, objectMap);

	}

	/**
	 * Groups parsed objects by class name, then by a key string. Sort schemes map their own id to
	 * the scheme. Sub-rules, items and base values map their parent's id to a set of children. For
	 * example, two sub-rules with scope rule id 5 end up as "5" -> {both}. Any other class, main
	 * rules included, gets an empty inner map.
	 */
	private Map buildImportObjectMap(List objectList) {
		Map map = new HashMap();
		for (Iterator it = objectList.iterator(); it.hasNext();) {
			Object object = it.next();
			if (map.get(object.getClass().getName()) == null) {
				map.put(object.getClass().getName(), new HashMap());
			}

			if (object instanceof RuSortDTO) {
				RuSortDTO ruSortDTO = (RuSortDTO) object;
				Map ruSortMap = (Map) map.get(object.getClass().getName());
				String key = String.valueOf(ruSortDTO.getRusortid());
				ruSortMap.put(key, ruSortDTO);
			} else if (object instanceof RuScopeSubDTO) {
        RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO) object;
        Map subMap = (Map) map.get(object.getClass().getName());
        String key = String.valueOf(ruScopeSubDTO.getScoperuleid());
        Set set = (Set) subMap.get(key);
        // The first child seen for a parent starts a new set; later children with that parent id
        // join it.
        if (set == null) {
          set = new HashSet();
        }
        set.add(ruScopeSubDTO);
        subMap.put(key, set);
      } else if (object instanceof RuScopeItemDTO) {
        RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) object;
        Map itemMap = (Map) map.get(object.getClass().getName());
        String key = String.valueOf(ruScopeItemDTO.getScopesubid());
        Set set = (Set) itemMap.get(key);
        if (set == null) {
          set = new HashSet();
        }
        set.add(ruScopeItemDTO);
        itemMap.put(key, set);
      } else if (object instanceof RuBaseValueDTO) {
        RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) object;
        Map vbMap = (Map) map.get(object.getClass().getName());
        String key = String.valueOf(ruBaseValueDTO.getScopeitemid());
        Set set = (Set) vbMap.get(key);
        if (set == null) {
          set = new HashSet();
        }
        set.add(ruBaseValueDTO);
        vbMap.put(key, set);
      }
		}
		return map;
	}

	/**
	 * Matches on the exact class name, so a subclass of the given type is not included; input
	 * order is kept.
	 */
	private List buildList(List objectList, Class type) {
		List list = new ArrayList();
		for (Iterator it = objectList.iterator(); it.hasNext();) {
			Object object = it.next();
			if (type.getName().equals(object.getClass().getName())) {
				list.add(object);
			}
		}
		return list;
	}

}
