/*
 * Reads and maintains the value sets of custom elements through the dictionary service, scoped by
 * account system type. The base records kept by FmBaseInfoManaBO decide which elements belong to a
 * type, and they carry the filter used when an element's values are listed. findElementSuits
 * starts instead from the type's manageable elements, supplied by FmAccountSystemTypeBO. It keeps
 * those whose physical table has a column sourced from "acctsystype". Creating, updating and
 * deleting values go straight to the dictionary service.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FmRefDataSetManaBO {
	/** 数据字典对接服务 */
	private IDictionary theDICService;

	/** 账簿体系管理业务对象  */
	private FmAccountSystemTypeBO theFmAcctsystypeBO;
	
	/** 基础手工账管理业务对象 */
	private FmBaseInfoManaBO theFmBaseInfoManaBO;
	
	/**
	 * 查询自定义要素值域
	 * @param elementcode 自定义要素或列代码
	 * @param condition 过滤条件
	 * @return 自定义要素值域
	 * @throws AppException
	 */
	private List findElementInfos(String elementcode, String condition) throws AppException {
		// Passes the condition through unchanged; the public overload supplies either an empty
		// string or a record's stored filter.
		return this.theDICService.findElementCodeByElement(elementcode, condition);
	}
	
	/**
	 * 按启用的要素配置查询对应的背景数据
	 * @param acctsystypeid 账簿体系类别ID
	 * @param elementcode 自定义要素或列代码
	 * @return
	 * @throws AppException
	 */
	public List findElementInfos(int acctsystypeid, String elementcode) throws AppException {
		List infos = new ArrayList();
		// A type id below 1 or a blank code returns an empty list without any lookup.
		if((acctsystypeid < 1) || ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementcode)){
			return infos;
		}
		
		List suits = this.findFmDataSetBaseInfo(acctsystypeid);
		if(ValidateFmVoucherUtil.isNullOrEmpty(suits)){
			// With no base records for the type, values are fetched with an empty condition.
			infos = this.findElementInfos(elementcode, "");
			return infos;
		}
		
		// The first record whose element code matches, ignoring case, supplies its filter, such as
		// "C=5" as built by saveFmBaseInfos. When records exist but none matches, the result stays
		// the empty list; there is no fallback to the unfiltered query.
		Iterator it = suits.iterator();
		while(it.hasNext()){
			FmDoElementDTO ele = (FmDoElementDTO)it.next();
			String sourcelement = ele.getElementcode();
			if(elementcode.equalsIgnoreCase(sourcelement)){
				infos = this.findElementInfos(elementcode, ele.getFilter());
				break;
			}
		}
		
		return infos;
	}
	
	/**
	 * 查询账簿体系类别下的自定义要素
	 * @param acctsystypeid
	 * @return
	 * @throws AppException
	 */
	public List findElementByAcctsystype(int acctsystypeid) throws AppException{
		ArrayList list = new ArrayList();
		if(acctsystypeid<1)
			return list;
		List dataSets = findFmDataSetBaseInfo(acctsystypeid);
		if(ValidateFmVoucherUtil.isNullOrEmpty(dataSets))
			return list;
		
		// Keeps record order. Records with a blank code, or with no dictionary element, are
		// skipped. Two records with the same code add that element twice.
		Iterator it = dataSets.iterator();
		while(it.hasNext()) {
			FmDoElementDTO doEle = (FmDoElementDTO)it.next();
			String elementCode = doEle.getElementcode();
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementCode))
				continue;
			ElementDTO element = findElement(elementCode);
			if(element==null)
				continue;
			list.add(element);
		}
		
		return list;
	}

	/**
	 * 新增自定义要素值域
	 * @param elementcode 自定义要素或列代码
	 * @param infos 自定义要素值域
	 * @return 处理后的自定义要素值域
	 * @throws AppException
	 */
	public List createElementInfos(String elementcode, List infos) throws AppException {
		// The dictionary service decides what comes back; nothing is checked here first.
		return this.theDICService.createElementCode(elementcode, infos);
	}
	
	/**
	 * 更新自定义要素值域
	 * @param elementcode 自定义要素或列代码
	 * @param infos 自定义要素值域
	 * @return 处理后的自定义要素值域
	 * @throws AppException
	 */
	public List updateElementInfos(String elementcode, List infos) throws AppException {
		return this.theDICService.updateElementCode(elementcode, infos);
	}

	/**
	 * 删除自定义要素值域
	 * @param elementcode 自定义要素或列代码
	 * @param infos 自定义要素值域
	 * @return 处理后的自定义要素值域
	 * @throws AppException
	 */
	public List deleteElementInfos(String elementcode, List infos) throws AppException {
		return this.theDICService.deleteElementCode(elementcode, infos);
	}

	/**
	 * 查询账本体系对应的自定义要素配置
	 * @param acctsystypeid 账簿体系类别ID
	 * @return 账本体系对应的自定义要素配置
	 * @throws AppException
	 */
	public List findElementSuits(int acctsystypeid) throws AppException {
		// Unlike the other lookups, no lower bound on the type id is checked here. An empty
		// manageable list gives an empty result.
		List elements = new ArrayList();
		List fmManaElements = this.findFmManaElements(acctsystypeid);
		if(ValidateFmVoucherUtil.isNullOrEmpty(fmManaElements)){
			return elements;
		}
		Iterator it = fmManaElements.iterator();
		while(it.hasNext()){
			FmManageElementDTO manaEle = (FmManageElementDTO)it.next();
			String sourceEle = manaEle.getSourceelement();
			//查询可管理要素的物理表
			String tablecode = this.theDICService.findPhysicalTable(sourceEle);
			//根据物理表查询其对应的字段集合
			List columns = this.theDICService.findColumnByTableCode(tablecode);
			if(ValidateFmVoucherUtil.isNullOrEmpty(columns)){
				continue;
			}
			
			Iterator ite = columns.iterator();
			while(ite.hasNext()){
				ColumnDTO column = (ColumnDTO)ite.next();
				String element = column.getSourceelement();
				if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(element) && element.equalsIgnoreCase("acctsystype")){
					ElementDTO ele = this.findElement(sourceEle);
					elements.add(ele);
					// Stops at the first matching column, so each manageable element is added once
					// per entry.
					break;
				}
			}
		}
		
		return elements;
	}

	/**
	 * 查询某一账簿体系的可管理要素
	 * @param acctsystypeid
	 * @return
	 * @throws AppException
	 */
	private List findFmManaElements(int acctsystypeid) throws AppException {
		// Supplies the manageable elements that findElementSuits filters.
		return this.theFmAcctsystypeBO.findManaElements(acctsystypeid);
	}

	private List findFmDataSetBaseInfo(int acctsystypeid) throws AppException {
		// The base records for the type, read through FmBaseInfoManaBO; they hold element codes
		// and filters.
		return this.theFmBaseInfoManaBO.findFmBaseinfos(acctsystypeid);
	}

	private ElementDTO findElement(String elementCode) throws AppException {
		// Returns the dictionary's element for the code; findElementByAcctsystype skips it when
		// null.
		return this.theDICService.findElementByCode(elementCode);
	}
	
	public void setTheDICService(IDictionary theDICService) {
		this.theDICService = theDICService;
	}

	public void setTheFmAcctsystypeBO(FmAccountSystemTypeBO theFmAcctsystypeBO) {
		this.theFmAcctsystypeBO = theFmAcctsystypeBO;
	}

	public void setTheFmBaseInfoManaBO(FmBaseInfoManaBO theFmBaseInfoManaBO) {
		this.theFmBaseInfoManaBO = theFmBaseInfoManaBO;
	}
}
