/*
 * Brings the stored nontax export base-info records in line with the dictionary codes of each
 * export configuration's element. exportNontaxBaseInfo loads every configuration, failing if there
 * are none. For each one it either creates a record for every dictionary entry, when nothing is
 * stored yet, or deletes stored records whose flowno matches no dictionary itemid and then creates
 * records for dictionary entries that no stored record matches. Each create or delete also writes
 * a 14-value FI01 row tagged INSERT or DELETE through the DAO. Each new rid is the DAO's current
 * maximum rid for the element plus one, looked up again for every record.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 非税收入导出基础信息业务处理类
 * 
 */

public class FmExportBaseInfo4NontaxBO {

	/**
	 * Supplies the configurations and each element's maximum rid, and saves or deletes base-info
	 * and FI01 rows.
	 */
	private IFmNontaxManageDAO theFmNontaxManaDAO;

	/**
	 * Returns an element's dictionary entries as maps keyed by column name, such as itemid, name
	 * and status.
	 */
	private IDictionaryService theDicService;

	/**
	 * 
	 * 步骤 1、 判断基础信息从表 是否为空， 如果为空，根据 元素获取字典中 所有的
	 * 要素编码，新建基础信息。
	 * 
	 * 2、如果不为空，比较取出的字典集与 基础信息析取出的次集信息比较， a) 如果发现字典中多的， 则新建编码并放入数据库中.
	 * b) 如果基础信息表多了，则记录改动轨迹，将基础信息从表中相应信息删除， 并在 单据信息读取临时表
	 * (FI01)中insert相应记录，标识changeType 为delete.
	 * 
	 * @throws AppException
	 */
	public void exportNontaxBaseInfo() throws AppException {

		//找到所有非税导出的设置表信息
		List exportConfigs = findAllNontaxExportConfig();
		//与字典比较，同步基础信息。
		updateNontaxBaseInfo(exportConfigs);

	}

	private void updateNontaxBaseInfo(List exportConfigs) throws AppException {
		//取出所有的配置信息。
		Iterator it = exportConfigs.iterator();
		// A configuration with no stored records and no dictionary entries is skipped. Neither
		// list being empty sends it to the insert-only branch.
		while (it.hasNext()) {
			FmNontaxExportConfigDTO config = (FmNontaxExportConfigDTO) it.next();
			//取相应表里的所有信息。
			List baseinfos = config.getBaseinfos();
			//取其中配置的要素值
			String element = config.getElement();
			//根据要素取字典信息。
			List dicBaseInfos = findElementInfo(element);
			//基础信息为空
			if (ValidateFmVoucherUtil.isNullOrEmpty(baseinfos)) {
				//字典信息也为空则跳过。
				if (ValidateFmVoucherUtil.isNullOrEmpty(dicBaseInfos))
					continue;
				//配置表是空，字典集不为空，则直接set上所有的信息。
				Iterator iter = dicBaseInfos.iterator();
				while (iter.hasNext()) {
					HashMap hm = (HashMap) iter.next();
					//根据编码初始化配置表中的信息
					FmNontaxExportBaseInfoDTO baseInfo = newNontaxExportBaseInfo(config,hm);
					//将配置表中的信息保存。
					saveNontaxBaseInfo(baseInfo);

				}

			} else {
				//删除字典中已不存在的基础信息
				removeFmNontaxExportBaseInfo(config);
				//其ID与配置表中记录的相比较。
				addFmNontaxExportBaseInfo(config);
			}
		}
	}

	//根据ID取相应的值并new出相应的配置表信息。
	private FmNontaxExportBaseInfoDTO newNontaxExportBaseInfo(FmNontaxExportConfigDTO config,
			HashMap hm) throws AppException {
		// The code is read from the dictionary map under the column named by the configuration's
		// field, not under a fixed key.
		String element = config.getElement();
		//获取系统设置中的配置表信息
		String codeColumn = config.getField();
		//根据ID取相应的值并new出配置表信息。
		FmNontaxExportBaseInfoDTO baseinfo = new FmNontaxExportBaseInfoDTO();
		// Example: if the element's largest stored rid is 41, this record gets rid 42.
		int sequence = findMaxBaseInfoRidByElement(element);
		baseinfo.setRid(sequence + 1);
		baseinfo.setElement(element);
		String flowno = (String) hm.get("itemid");
		// itemid and status go through Integer.parseInt, so a missing or non-numeric value throws
		// NumberFormatException.
		baseinfo.setFlowno(Integer.parseInt(flowno));
		String code = (String) hm.get(codeColumn);
		baseinfo.setCode(code);
		String name = (String) hm.get("name");
		//名称可能为空，为空时赋为""
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(name)) {
			name = "";
		}
		baseinfo.setName(name);
		String status = (String) hm.get("status");
		baseinfo.setStatus(Integer.parseInt(status));
		String superno = (String) hm.get("superitemid");
		// A missing or empty superitemid is stored as superno 0.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(superno))
			baseinfo.setSuperno(0);
		else
			baseinfo.setSuperno(Integer.parseInt(superno));

		baseinfo.setUser(getCurrUser());
		
		// Missing dates become "". makeFI01Value writes a null date for them and passes any other
		// value to Date.valueOf, which needs the yyyy-MM-dd form.
		String startdate = (String) hm.get("startdate");
		//开始日期可能为空，为空时赋为""
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(startdate)) {
			startdate = "";
		}
		baseinfo.setStartdate(startdate);		
		
		String enddate = (String) hm.get("enddate");
		//结束日期可能为空，为空时赋为""
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(enddate)) {
			enddate = "";
		}
		baseinfo.setEnddate(enddate);		
		
		baseinfo.setDatetime(getCurrDateTime());
		
		// Inserts pass "" as the source rid. The row is kept on the DTO so that saveNontaxBaseInfo
		// can write it after the base-info record.
		List params = makeFI01Value(config.getElementtype(), config.getIsisbn(),"", "INSERT",
				baseinfo);
		baseinfo.setParams(params);

		return baseinfo;
	}

	/**
	 * Builds the values in the column order listed below. A null base info gives an empty list.
	 */
	private List makeFI01Value(String eleType, int isISBN, String sourceRid,
			String updateTag, FmNontaxExportBaseInfoDTO baseInfo) {

		List fi01ColumnValues = new ArrayList();

		if (baseInfo == null)
			return fi01ColumnValues;

		// ///结构如下,////////////////
		// 1 要素代码
		//
		// 2 类型编码
		//
		// 3 要素中文名称
		//
		// 4 存放要素的上级代码
		//
		// 5 是否末级 0/1 非末级/末级
		//
		// 6 原要素代码
		//
		// 7 开始日期 yyyy-MM-dd
		//
		// 8 结束日期 yyyy-MM-dd
		//
		// 9 是否有效
		//
		// 10 更新标识 INSERT/DELETE
		//
		// 11 代码表预留字段01
		//
		// 12 代码表预留字段02
		//
		// 13 代码表预留字段03
		//
		// 14 代码表预留字段04

		// copy from baseinfo
		String rid = String.valueOf(baseInfo.getRid());
		
		// Left-pads rid with zeros to a length of 17. For example, rid 42 becomes 15 zeros
		// followed by "42".
		for (int i = rid.length(); i <= 16;i++)
			rid = "0" + rid;

		// A rid already 17 or more digits long is added unchanged.
		fi01ColumnValues.add(rid);
		fi01ColumnValues.add(eleType);
		fi01ColumnValues.add(baseInfo.getName());
		fi01ColumnValues.add(String.valueOf(baseInfo.getSuperno()));
		// isISBN 0 is written as "1" in the leaf-level column and any other value as "0".
		if (isISBN == 0)
			fi01ColumnValues.add(String.valueOf(1));
		else
			fi01ColumnValues.add(String.valueOf(0));
		fi01ColumnValues.add(sourceRid + "");
		// A null or "" date is written as null. Any other text goes to Date.valueOf, which throws
		// IllegalArgumentException unless it is in yyyy-MM-dd form.
		fi01ColumnValues.add(ValidateFmVoucherUtil.isNullOrEqualsEmpty(baseInfo.getStartdate()) ? null
				: Date.valueOf(baseInfo.getStartdate()));		
		fi01ColumnValues.add(ValidateFmVoucherUtil.isNullOrEqualsEmpty(baseInfo.getEnddate()) ? null
				: Date.valueOf(baseInfo.getEnddate()));		
		fi01ColumnValues.add(String.valueOf(baseInfo.getStatus()));		
		
		fi01ColumnValues.add(updateTag);
		
		// The four reserved columns are always written as empty strings.
		fi01ColumnValues.add("");
		fi01ColumnValues.add("");
		fi01ColumnValues.add("");
		fi01ColumnValues.add("");

		return fi01ColumnValues;

	}

	//保存配置表中的信息。
	private void saveNontaxBaseInfo(FmNontaxExportBaseInfoDTO baseInfo)
			throws AppException {
		//将所有的信息保存入相应的数据库。
		saveFmNontaxExportBaseInfo(baseInfo);

		//将建立的信息保存入FI01中。
		saveFmNontaxFI01(baseInfo.getParams());
	}

	//保存非税导出信息。
	private void saveFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseInfo)
			throws AppException {
		// The base-info record is saved before its FI01 row.
		theFmNontaxManaDAO.saveFmNontaxExportBaseInfo(baseInfo);
	}

	//保存FI01信息。
	private void saveFmNontaxFI01(List params) throws AppException {
		theFmNontaxManaDAO.saveFI01(params);
	}

	//判断其ID在字典信息是否存在，与字典信息直接比较，如果不存在则删除。
	private void removeFmNontaxExportBaseInfo(FmNontaxExportConfigDTO config)
			throws AppException {
		//取出所有的数据。
		List baseInfos = config.getBaseinfos();
		String element = config.getElement();
		//取字典中所有的信息
		List dicBaseInfos = findElementInfo(element);
		//遍历所有的配置表信息
		Iterator it = baseInfos.iterator();

		// Each stored record is checked against every dictionary entry. The dictionary itemid is
		// compared with the flowno's decimal text, so an itemid such as "007" does not match
		// flowno 7.
		while (it.hasNext()) {
			FmNontaxExportBaseInfoDTO baseInfo = (FmNontaxExportBaseInfoDTO) it
					.next();
			int iFlowno = baseInfo.getFlowno();
			boolean notContains = true;

			Iterator ite = dicBaseInfos.iterator();
			while (ite.hasNext()) {
				HashMap hm = (HashMap) ite.next();
				// A dictionary entry with no itemid throws NullPointerException here.
				String sFlowno = (String) hm.get("itemid");
				//流水号相同，说明字典中仍存在。
				if (sFlowno.equalsIgnoreCase(iFlowno + "")) {
					notContains = false;
					break;
				}
			}
			//字典中没有找到，
			if( notContains ){
				//记录删除轨迹
				int sequence = findMaxBaseInfoRidByElement(element);

				// The DELETE row is built from a copy that gets a fresh rid, so the stored record
				// keeps its own rid. Example: stored rid 5 with maximum 20 gives an FI01 row keyed
				// "00000000000000021" with source rid "5".
				FmNontaxExportBaseInfoDTO cBaseInfo = baseInfo.getClone();
				cBaseInfo.setRid(sequence + 1);

				List params = makeFI01Value(config.getElementtype(), config
						.getIsisbn(), baseInfo.getRid() + "", "DELETE",cBaseInfo);

				// The FI01 DELETE row is written before the base-info record is removed.
				saveFmNontaxFI01(params);

				deleteFmNontaxExportBaseInfo(baseInfo);
			}
		}

	}

	//基础信息中没有，字典中有。
	private void addFmNontaxExportBaseInfo(FmNontaxExportConfigDTO config)
			throws AppException {
		// The stored list from the configuration is used as loaded, so records deleted by
		// removeFmNontaxExportBaseInfo are still in it. The dictionary lacks their itemids, so
		// they never match here.
		List baseInfos = config.getBaseinfos();
		String element = config.getElement();
		List dicBaseInfos = findElementInfo(element);

		Iterator ite = dicBaseInfos.iterator();
		while (ite.hasNext()) {
			HashMap hm = (HashMap) ite.next();
			String sFlowno = (String) hm.get("itemid");
			boolean notContains = true;
			Iterator it = baseInfos.iterator();

			while (it.hasNext()) {
				FmNontaxExportBaseInfoDTO baseInfo = (FmNontaxExportBaseInfoDTO) it
						.next();
				int iFlowno = baseInfo.getFlowno();
				//如果包含就过吧
				if (String.valueOf(iFlowno).equalsIgnoreCase(sFlowno)) {
					notContains = false;
					break;
				}
			}
			//如果没找到相同的流水号，则新建该条信息，并保存之。
			if( notContains ){
				FmNontaxExportBaseInfoDTO baseInfo = newNontaxExportBaseInfo(config,hm);
				saveNontaxBaseInfo(baseInfo);
			}
		}
	}

	//找到所有的非税导出设置表信息。
	private List findAllNontaxExportConfig() throws AppException {

		List exportConfigs = theFmNontaxManaDAO.findAllNontaxExportConfig();
		if (ValidateFmVoucherUtil.isNullOrEmpty(exportConfigs)) {
			// A null or empty configuration list stops the whole export with error code "0".
			throw new AppException("0", "未设置非税导出配置表，请与管理员联系！", "");
		}

		return exportConfigs;
	}

	private List findElementInfo(String element) throws AppException {
		// An empty condition is passed to the dictionary lookup.
		return findElementInfo(element, "");
	}

	private List findElementInfo(String element, String condition)
			throws AppException {
		return theDicService.findElementCodeByElement(element, condition);
	}

	private int findMaxBaseInfoRidByElement(String element) throws AppException {
		return theFmNontaxManaDAO.findMaxRidByElement(element);
	}

	//取当前用户。
	private int getCurrUser(){
		UserDTO user = SecureUtil.getCurrentUser();
		// The current user's id is stored as the record's user.
		return user.getUserid();
	}

	//取当前时间。
	private String getCurrDateTime(){
		// The record's datetime comes from FmUtil.getCurrAcctDate2.
		return FmUtil.getCurrAcctDate2();
	}	
	
	private void deleteFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseInfo)
			throws AppException {
		//从数据库中删除该基础信息。
		theFmNontaxManaDAO.deleteFmNontaxExportBaseInfo(baseInfo);
	}
}
