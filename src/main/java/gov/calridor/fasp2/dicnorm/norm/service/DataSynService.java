/*
 * Copies the records of one norm version, read through NormDao, into the dictionary: data
 * elements, data sets with their tables, columns and ranges, data set sources, and views with
 * their view logic. synNorm2DicData is the full run and autoSynNorm2DicData a shorter one. Each
 * switches the user's province to "87", works through the passes in a fixed order and restores the
 * saved province in a finally block. Most passes commit after each item with a raw "commit", so
 * work done before a failure stays in place. Data sets are matched by elementcode or guid.
 * synCheck runs similar comparisons but only returns error messages.
 */
package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dao.DataElementDaoSupport;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.DataElementPlatformService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.dic.dataset.rangeservice.IDataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.DataSetServiceForSyn;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dbinfo.IDBInfo;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.ISetPackagesService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDeDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDsDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDsSourceDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDsViewDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormDsViewLogicDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless apart from injected services; every public method takes the norm version and reloads
 * what it needs, so the only state shared between calls is the user province in SecureUtil and the
 * database itself.
 */
public class DataSynService implements IDataSynService {
	private final static String DATAELEMENT_TABLE = "FASP_T_DICDE";
	/**
	 * Reads the norm tables and also runs raw SQL here, including the "commit" statement, table
	 * drops and trigger toggles.
	 */
	private NormDao dao;
	/** 业务要素范围定义 */
	private DataSetRangeService dsRangeService;
	/** 数据库操作 */
	private IDicTableQueryService tableQueryService;

	private DataSetService dsService;
	/**
	 * Looks up dictionary data sets by element code and serves sources and views during sync;
	 * dsService does most of the writes.
	 */
	private DataSetServiceForSyn dssynService;

	/**
	 * The norm-side data set service; it is used only to read range rows for a data set guid and
	 * norm version.
	 */
	private gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetService normDsService;

	/**
	 * Supplies the norm column structure of a data set table through queryCols(tablecode,
	 * normversion).
	 */
	private StructureService structureService;

	    public DataSetServiceForSyn getDssynService() {
			return dssynService;
		}

		public void setDssynService(DataSetServiceForSyn dssynService) {
			this.dssynService = dssynService;
		}

		public DataSetService getDsService() {
			return dsService;
		}

		public void setDsService(DataSetService dsService) {
			this.dsService = dsService;
		}

	public NormDao getDao() {
		return dao;
	}

	public void setDao(NormDao dao) {
		this.dao = dao;
	}

	public IDataSetRangeService getDsRangeService() {
		return dsRangeService;
	}

	public IDicTableQueryService getTableQueryService() {
		return tableQueryService;
	}

	public void setTableQueryService(IDicTableQueryService tableQueryService) {
		this.tableQueryService = tableQueryService;
	}

	public void setDsRangeService(DataSetRangeService dsRangeService) {

		this.dsRangeService = dsRangeService;
	}

	/**
	 * Looked up from ServiceFactory on every call rather than injected.
	 */
	public DataElementDaoSupport getDeDao() {
		return (DataElementDaoSupport) ServiceFactory.getBean("fasp2.dic.dataelement.dao");
	}

	public gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetService getNormDsService() {
		return normDsService;
	}

	public void setNormDsService(gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetService normDsService) {
		this.normDsService = normDsService;
	}

	public StructureService getStructureService() {
		return structureService;
	}

	public void setStructureService(StructureService structureService) {
		this.structureService = structureService;
	}

	/**
	 * <p>
	 * Description:同步所有微调库数据元（业务要素内容，范围定义，实体结构）新增和修改
	 * </p>
	 * 
	 * @param normversion
	 * @param console
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public boolean synNorm2DicData(String normversion,RCPConsole console) throws DataElementAppException, AppException {
		// A null or empty version stops the run before the province is switched, so nothing is
		// written.
		if (DicUtil.checkIsNull(normversion)) {
			throw new AppException("待添加异常");
		}
		// The selected province is saved here and restored after the sync steps, including when
		// an exception is thrown in between.
		String province = SecureUtil.getUserSelectProvince();
		// 切换到部级库
		SecureUtil.setUserProvince("87");
		// Everything from here to the finally block runs with province "87" set; the final
		// partition refresh and setDsSyncStatus run after the province has been restored.
		try {

		ISetPackagesService service = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
		/* 刷新时间 */
		service.setPartitionConditionsByNow();
		
		// The three deletion passes go first and remove dictionary items whose norm rows have
		// status "3"; the add and update passes that follow skip those rows.
		this.synDelDs(normversion,console);
		this.synDelDsSource(normversion,console);
		this.synDelDsView(normversion,console);
		// 同步数据元
		this.synDeByDB(normversion);
		
		console.println("完成同步数据元");
		// The progress scale depends on the current user's province: "87" or "8700" reaches 0.15
		// after elements and later steps use the 0.15 to 0.5 band, while other provinces reach 0.3
		// here.
		if(SecureUtil.getCurrentUser().getProvince().equals("87")||SecureUtil.getCurrentUser().getProvince().equals("8700")){		
			console.setProcess(0.15);
			 println(0.15, "完成同步数据元");
		}else{
			console.setProcess(0.3);
		  println(0.3, "完成同步数据元");
		}
		
		// 同步业务要素
		this.syncDs(normversion,console);
		
		// Runs a database stored procedure between the data set pass and the source pass, after
		// the data set ranges have been rebuilt.
		dao.execute( "begin DSR_SYN_PUB_TO_P#PUP_TYPE1; end;");
		// 同步业务要素源
		this.syncDsSource(normversion,console);

		// 同步业务要素视图
		this.syncDsView(normversion,console);

		} finally {
		// Restores the province saved before the switch, whether the sync passes finish or throw.
		SecureUtil.setUserProvince(province);
		}
		/* 刷新时间 */
		ISetPackagesService service = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
		// The partition conditions are refreshed a second time after all writes.
		service.setPartitionConditionsByNow();

		// Marks every data set of the version with the AddColumn sync status, after the sync
		// itself has finished.
		this.setDsSyncStatus(normversion);
        
		println(0.5, "完成同步");
		return true;
	}

	/**
	 * <p>
	 * Description:同步所有部级库数据元(新增，修改，删除)
	 * </p>
	 * 
	 * @param normversion
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public boolean synDeByDB(String normversion) throws DataElementAppException, AppException {

		// Compares the whole norm element list with every element already in the dictionary.
		// Deletes are applied and committed first, then adds, then one batch update.
		DataElementPlatformService deService = (DataElementPlatformService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
		/* 获取微调库的数据元 */
		List<NormDeDTO> normDeList = dao.getNormDeByVersion(normversion);
		/* 获取部级库的数据元 */
		List<DataElementDTO> dicDeList = deService.getAllDataElementByDB();

		/* 处理新增和重复的数据元 */
		Map mapDifferent = getDifferentDTO(normDeList, dicDeList);

		// The casts rely on getDifferentDTO always putting a list, possibly empty, under "add",
		// "delete" and "update".
		List<NormDeDTO> listDel = (List<NormDeDTO>) mapDifferent.get("delete");

		// Before each entry is deleted, every entry in the same delete list whose extendguid
		// equals its guid is deleted first, so elements derived from it go before it.
		for (NormDeDTO normDeDTO : listDel) {
			String extendGuid = normDeDTO.getGuid();
			for (int i = 0; i < listDel.size(); i++) {
				if (extendGuid.equals(listDel.get(i).getExtendguid())) {
					deService.deleteDataElement(listDel.get(i));
				}
			}
			deService.deleteDataElement(normDeDTO);
		}
		// Commits the deletes on their own before any element is added.
		this.commit();

		List<NormDeDTO> listAdd = (List<NormDeDTO>) mapDifferent.get("add");

		// Each new element is added as working and only then set to stopped, so an add never sees
		// a stopped status. The status change uses the guid of the DTO that was just added.
		for (NormDeDTO normDeDTO : listAdd) {
			/* 保存数据元状态 */
			DicEnum status = normDeDTO.getStatus();
			boolean flag = false;
			if (DicEnum.DIC_STOP.equals(status)) {
				/* 如果新增的业务要素为停用状态，则增加后再变停用状态 */
				normDeDTO.put("status", DicEnum.DIC_WORK.toString());
				flag = true;
			}
			String extendGuid = normDeDTO.getExtendguid();
			// An element with an extendguid is added only when the referenced element already
			// exists in the dictionary; otherwise it is skipped without any message.
			if (!DicUtil.checkIsNull(extendGuid)) {
				// 查询部级的引用
				DataElementDTO deDTO = deService.getDataElementByGuidByDB(extendGuid);
				if (deDTO != null) {
					deService.addDataElement(normDeDTO, extendGuid);
					// 同步后或新增后，同步是即停用状态，则做停用
					if (flag) {
						deService.editDataElementStatus(normDeDTO.getGuid(), DicEnum.DIC_STOP);
						flag = false;
					}
				}
			} else {
				deService.addDataElement(normDeDTO);
				if (flag) {
					deService.editDataElementStatus(normDeDTO.getGuid(), DicEnum.DIC_STOP);
					flag = false;
				}
			}
		}
		/** update */

		List<DataElementDTO> listUpdate = (List<DataElementDTO>) mapDifferent.get("update");

		// The batch edit is called only when at least one element changed.
		if (listUpdate.size() > 0) {

			System.out.println("listupdate == " + listUpdate);

			deService.editBatchDataElement(listUpdate);
		}

		return true;
	}

	/**
	 * Sorts norm elements into "add", "delete" and "update" by guid against the dictionary
	 * elements. Example: a norm guid missing from the dictionary with status "1" goes to add. With
	 * status "3" it goes nowhere. A guid that is present with an equal CRC also goes nowhere.
	 */
	public Map getDifferentDTO(List<NormDeDTO> normDeList, List<DataElementDTO> dicDeList) throws AppException {

		/* 返回值 */
		Map mapResult = new HashMap();

		DataElementPlatformService bean = (DataElementPlatformService) ServiceFactory.getBean("fasp2.dic.dataelement.service");

		// Map keys are the trimmed dictionary guids, while the lookup below uses the norm guid
		// untrimmed, so a norm guid with padding never matches. If two dictionary rows share a
		// guid, the later one wins.
		Map<String, DataElementDTO> mapDic = new HashMap<String, DataElementDTO>();

		List<DataElementDTO> dtoADD = new ArrayList<DataElementDTO>();
		List<DataElementDTO> dtoDel = new ArrayList<DataElementDTO>();
		List<DataElementDTO> dtoUpdate = new ArrayList<DataElementDTO>();

		/* 把已存在的dic的数据元guid放进集合中做匹配 */
		for (DataElementDTO dto : dicDeList) {

			mapDic.put(dto.getGuid().trim(), dto);
		}
		/* 判断新增时guid重复，重复则不新增 */
		for (NormDeDTO normDTO : normDeList) {

			DataElementDTO dicDTO = mapDic.get(normDTO.getGuid());

			// Status "3" means the norm row is deleted, so a deleted row with no dictionary
			// counterpart is not added.
			if (dicDTO == null) { // 新增

				/* 除了删除的数据元外，其他都新增 */
				if (!"3".equals(normDTO.get("status"))) {

					dtoADD.add(normDTO);
				}

			} else {
				// The dictionary version is copied onto the norm DTO before the CRC comparison and
				// stays on it, so updated rows carry the current dictionary version.
				normDTO.setVersion(dicDTO.getVersion());
				/* 判断是否更新 */
				if (!dicDTO.getCrc().equals(DicUtil.generateCRC(normDTO))) {

					// A changed row with status "3" goes to delete only if the dictionary row does
					// not already have status "3". Deleting it twice is therefore avoided.
					if ("3".equals(normDTO.get("status"))) { // 删除

						if (!"3".equals(dicDTO.get("status"))) {

							dtoDel.add(normDTO);
						}

					} else {

						dtoUpdate.add(normDTO);
					}
				}
			}

		}

		// All three keys are always present, so callers can cast and iterate without null checks.
		mapResult.put("add", dtoADD);
		mapResult.put("delete", dtoDel);
		mapResult.put("update", dtoUpdate);

		return mapResult;
	}

	/**
	 * <p>
	 * 描述： <br>给client端自动加载使用的同步部级库数据元
	 * </p>
	 * @param normversion
	 * @return
	 * @throws AppException
	 */
	public boolean autoSynNorm2DicData(String normversion) throws AppException {
		if (DicUtil.checkIsNull(normversion)) {
			throw new AppException("待添加异常");
		}
		// Same province switch and restore as the full sync. This variant runs no deletion passes
		// and no view pass, uses no console, skips the second partition refresh and does not call
		// setDsSyncStatus.
		String province = SecureUtil.getUserSelectProvince();
		// 切换到部级库
		SecureUtil.setUserProvince("87");
		try {

		ISetPackagesService service = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
		/* 刷新时间 */
		service.setPartitionConditionsByNow();
		// Runs elements first, then data sets, then sources, so data set columns can reference the
		// newly added elements.
		this.synDeByDB(normversion);
		println(0.3, "完成同步数据元");
		// 同步业务要素
		this.syncDs(normversion);
		// 同步业务要素源
		this.syncDsSource(normversion);

		} finally {
		SecureUtil.setUserProvince(province);
		}
		println(1, "完成同步");
		return true;
	}

	/**
	 * <p>
	 * Description:同步所有数据元
	 * </p>
	 * 
	 * @param normversion
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public boolean synDe(String normversion) throws DataElementAppException, AppException {
		// An older per-element path: each norm element is looked up in the dictionary one at a
		// time instead of being diffed in bulk.
		DataElementPlatformService deService = (DataElementPlatformService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
		List<NormDeDTO> normDeList = dao.getNormDeByVersion(normversion);
		for (int i = 0; i < normDeList.size(); i++) {
			NormDeDTO normDeDTO = normDeList.get(i);
			DataElementDTO dataElementDTO = deService.getDataElementByGuid(normDeDTO.getGuid());
			if (dataElementDTO != null) {
				//数据元存在   修改数据元的其他值 （修改必须比较crc）
				normDeDTO.setCrc(DicUtil.generateCRC(normDeDTO));
				deService.synDataElement(normDeDTO);
			} else {
				System.out.println(normDeDTO);
				String extendGuid = normDeDTO.getExtendguid();
				// As in synDeByDB, an element with an extendguid is added only when the referenced
				// element exists.
				if (!DicUtil.checkIsNull(extendGuid)) {
					// 查询部级的引用
					DataElementDTO deDTO = deService.getDataElementByGuid(extendGuid);
					if (deDTO != null) {
						deService.addSynDataElement(normDeDTO, extendGuid);
					}
				} else {
					deService.addSynDataElement(normDeDTO);
				}
			}
		}
		return true;
	}

	/**
	 * <p>
	 * 描述：
	 * </p>暂时不用
	 * 
	 * @param normversion
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public boolean synDsRange(String normversion) throws AppException {
		// For each norm data set that already exists in the dictionary, the norm ranges are
		// compared with the dictionary ranges. Data sets missing from the dictionary are skipped.
		List<NormDsDTO> normDsList = dao.getNormDsByVersion(normversion);
		for (int i = 0; i < normDsList.size(); i++) {
			NormDsDTO normDsDTO = normDsList.get(i);
			DataSetDTO dicDsDto = dsService.getDataSetByGuid(normDsDTO.getGuid());
			if (dicDsDto != null) {
				List<DicRangeDTO> rangeList = normDsService.getRangesByDsGuid(normDsDTO.getGuid(), normversion);
				List<gov.calridor.fasp2.dic.dto.DicRangeDTO> dsOldRangeList = dsService.getRangesByDsGuid(dicDsDto.getGuid());
				List<DataSetRangeDTO> addRangeList;
				List<DataSetRangeDTO> updateRangeList;
				List<DataSetRangeDTO> delRangeList;
				addRangeList = new ArrayList<DataSetRangeDTO>();
				// When old ranges exist, the if-else chain applies only the first non-empty list:
				// adds, else updates, else deletes.
				if (dsOldRangeList.size() > 0) {
					Map<String, List<DataSetRangeDTO>> rangeMap = getAddRanges(rangeList, dsOldRangeList);
					addRangeList = rangeMap.get("add");
					updateRangeList = rangeMap.get("update");
					delRangeList = rangeMap.get("delete");
					if (addRangeList.size() > 0) {
						dsRangeService.addSynRanges(normDsDTO.getGuid(), addRangeList);
					} else if (updateRangeList.size() > 0) {
						dsRangeService.editSynRanges(normDsDTO.getGuid(), updateRangeList);
					} else if (delRangeList.size() > 0) {
						dsRangeService.deleteSynRanges(normDsDTO.getElementcode(), delRangeList);
					}
				} else {
					// With no old ranges, every norm range is added. Missing admdiv values get the
					// fixed default admdiv value first.
					List<DataSetRangeDTO> dicDSRangeList = new ArrayList<DataSetRangeDTO>();
					if (rangeList.size() > 0) {
						for (DicRangeDTO dicRangeDTO : rangeList) {
							DataSetRangeDTO dsRangeDTO = new DataSetRangeDTO();
							String admindiv = (String) dicRangeDTO.get("admdiv");
							if (DicUtil.checkIsNull(admindiv)) {
								dicRangeDTO.put("admdiv", "B5BBAB08B0694532B6DE3E296DCD579D");
							}
							dsRangeDTO.putAll(dicRangeDTO);
							dicDSRangeList.add(dsRangeDTO);
						}
						dsRangeService.addSynRanges(normDsDTO.getGuid(), dicDSRangeList);

					}
				}
			}
		}
		return true;
	}

	/**
	 * <p>
	 * 描述：
	 * </p>暂时不用
	 * 
	 * @param normversion
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public boolean synDsColumns(String normversion) throws AppException {
		// Reconciles the columns of data sets that already exist in the dictionary. The exclusion
		// list holds every structure column, including code and name.
		List<NormDsDTO> normDsList = dao.getNormDsByVersion(normversion);
		List<Map<String, Object>> structsList = DicUtil.getDSStructureList();
		List<String> exceptColList = new ArrayList<String>();
		// Builds the list of standard structure columns that are never added or edited here.
		for(int j=0;j<structsList.size();j++){
			Map<String,Object> col=structsList.get(j);
			String columncode=(String)col.get("columncode");
			exceptColList.add(columncode);
		}
		for (int i = 0; i < normDsList.size(); i++) {
			NormDsDTO normDsDTO = normDsList.get(i);
			DataSetDTO dicDsDto = dsService.getDataSetByGuid(normDsDTO.getGuid());

			if (dicDsDto != null) {

				String tablecode = dicDsDto.getTablecode();

				String status = normDsDTO.get("status").toString();
				// Data sets marked "3" keep their columns as they are.
				if (!"3".equals(status)) {
					List<DicColumnDTO> addList = new ArrayList<DicColumnDTO>();
					Map<String, List<DicColumnDTO>> colMap = new HashMap<String, List<DicColumnDTO>>();
					List<DicColumnDTO> normDsColList = structureService.queryCols(normDsDTO.getTablecode(), normversion);
					List<DicColumnDTO> colList = tableQueryService.getDicColumnByTablecode(tablecode);
					colMap = getAddCols(normDsColList, colList);
					addList = colMap.get("add");
					// If any column is new, only the new columns are added and the edit branch is
					// skipped for that data set.
					if (addList != null && addList.size() > 0) {
						for (DicColumnDTO columnDTO : addList) {
							if(exceptColList.contains(columnDTO.getColumncode())){
								continue;
							}
							columnDTO.setTablecode(tablecode);
							// A new columnid is generated for each added column.
							columnDTO.setColumnid(columnDTO.loadSysGuid8());
							if (DicUtil.checkIsNull(columnDTO.getDeid())) {
								// The validation runs column by column, so columns added earlier
								// in the same loop have already been written when a later one
								// fails.
								throw new AppException("", "新增列引用的数据元为空");
							}
							if (DicUtil.checkIsNull(columnDTO.getDatatype())) {
								throw new AppException("", "新增列的类型为空");
							}

							dsService.addDsTableColumn(dicDsDto.getGuid(), columnDTO);

						}
						continue;
					} else {//更新
						// This one table code is never column-edited in this method.
						if("FASP_T_PUBAGENCY".equals(tablecode)){
							continue;
						}
							// With no new columns, every norm column except the standard ones is
							// edited. The existing column's id is reused when the dictionary has a
							// column with the same code.
							for (DicColumnDTO columnDTO : normDsColList) {
								if(exceptColList.contains(columnDTO.getColumncode())){
									continue;
								}
								columnDTO.setTablecode(tablecode);
								DicColumnDTO oldDicColumnDto = tableQueryService.getDicColumnDTO(tablecode, columnDTO.getColumncode());
								if (oldDicColumnDto != null) {
									columnDTO.setColumnid(oldDicColumnDto.getColumnid());
								}
								dsService.editDsTableColumn(dicDsDto.getGuid(), columnDTO, oldDicColumnDto);
							}
					}
				}
			} else {
				continue;
			}

		}
		return true;
	}

	/**
	 * <p>
	 * 描述：
	 * </p>暂不使用
	 * 
	 * @param normversion
	 * @return
	 * @throws AppException
	 */
	public boolean synDsRule(String normversion) throws AppException {
		// Does no work and always returns false.
		return false;
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public boolean synDs(String normversion) throws AppException {
		// Older data set pass keyed by guid: existing data sets are deleted (status "3") or
		// synced, and missing ones are created with their columns. For a missing data set the
		// status is not checked.
		List<NormDsDTO> normDsList = dao.getNormDsByVersion(normversion);
		for (int i = 0; i < normDsList.size(); i++) {
			NormDsDTO normDsDTO = normDsList.get(i);
			DataSetDTO dicDsDto = dsService.getDataSetByGuid(normDsDTO.getGuid());
			if (dicDsDto != null) {
				DicTableDTO tableDTO = new DicTableDTO();
				DicUtil.generateTable(normDsDTO, tableDTO);
				String status = normDsDTO.get("status").toString();
				if ("3".equals(status)) {
					dsService.deleteDataSet(normDsDTO.getGuid());
				} else { // 同步这部分数据
					normDsDTO.setTablecode(dicDsDto.getTablecode());
					// The dictionary table code and province "87" overwrite the norm values so
					// synDataSet writes to the existing table.
					normDsDTO.setProvince("87");
					dsService.synDataSet(normDsDTO);
				}
			} else {
				// A missing data set is created together with its table. The table is built from
				// the norm DTO and its columns come from the norm structure.
				DicTableDTO tableDTO = new DicTableDTO();
				List<DicColumnDTO> normDsColList = structureService.queryCols(normDsDTO.getTablecode(), normversion);
				DicUtil.generateTable(normDsDTO, tableDTO);
				List<DicColumnDTO> colList = new ArrayList<DicColumnDTO>();
				if (normDsColList.size() > 0) {
					for (DicColumnDTO columnDTO : normDsColList) {
						// The ISSYS column is never copied into the new table definition.
						if (!"ISSYS".equals(columnDTO.getColumncode())) {
							columnDTO.setTablecode(tableDTO.getTablecode());
							colList.add(columnDTO);
						}
					}
				}
				tableDTO.addCols(colList);
				dsService.addSynDataSet(normDsDTO, tableDTO);
			}
		}
		return true;
	}

	/**
	 * Classifies norm ranges against dictionary ranges by trimmed guid. New rows whose status is
	 * not "3" are adds. Rows present on both sides with status "3" are deletes, unless the
	 * dictionary row already has status "3". Any other present row becomes an update when a
	 * compared value differs.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, List<DataSetRangeDTO>> getAddRanges(List<DicRangeDTO> rangeList, List<gov.calridor.fasp2.dic.dto.DicRangeDTO> dsOldRangeList) {
		List<DataSetRangeDTO> addList = new ArrayList<DataSetRangeDTO>();
		List<DataSetRangeDTO> updateList = new ArrayList<DataSetRangeDTO>();
		List<DataSetRangeDTO> delList = new ArrayList<DataSetRangeDTO>();
		Map<String, gov.calridor.fasp2.dic.dto.DicRangeDTO> dicRangeMap = new HashMap<String, gov.calridor.fasp2.dic.dto.DicRangeDTO>();
		// Dictionary ranges are keyed by trimmed guid. A duplicate guid keeps only the last row.
		for (gov.calridor.fasp2.dic.dto.DicRangeDTO dicDSRange : dsOldRangeList) {
			dicRangeMap.put(dicDSRange.getGuid().trim(), dicDSRange);
		}

		for (DicRangeDTO rangeDTO : rangeList) {
			DataSetRangeDTO dicRangeDTO = new DataSetRangeDTO();
			// The province is forced to "87" on the norm DTO itself before it is copied, so the
			// caller's range objects are changed too.
			if(!"87".equals(rangeDTO.getProvince())){
				rangeDTO.setProvince("87");
			}
			dicRangeDTO.putAll(rangeDTO);

			gov.calridor.fasp2.dic.dto.DicRangeDTO dicRange = dicRangeMap.get(rangeDTO.getGuid().trim());
			if (dicRange == null) {
				// The status check ignores case and calls toString, so a row without a status
				// throws here.
				if (!"3".equalsIgnoreCase(dicRangeDTO.get("status").toString())) {
					String admdiv = (String) dicRangeDTO.get("admdiv");
					if (DicUtil.checkIsNull(admdiv)) {
						dicRangeDTO.put("admdiv", "B5BBAB08B0694532B6DE3E296DCD579D");
					}
					addList.add(dicRangeDTO);
				}
			} else {
				if ("3".equals(dicRangeDTO.get("status").toString())) {
					if ("3".equals(dicRange.get("status").toString())) {
						continue;
					} else {
						delList.add(dicRangeDTO);
					}
				} else {
					// Only keys of the new row are compared; a key present only on the dictionary
					// row is never checked. Example: new {name:"A", note:null} against old
					// {name:"A", note:"x"} skips name. For note, one side is null and the key is
					// not exempt, so the row becomes an update.
					Set keyNew = dicRangeDTO.keySet();
					Iterator it = keyNew.iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						// Both values present and different is an update at once; the break keeps
						// the row from being added twice.
						if (dicRangeDTO.get(key) != null && dicRange.get(key) != null && !dicRangeDTO.get(key).equals(dicRange.get(key))) {
							updateList.add(dicRangeDTO);
							break;
						}
						// 仅一方为空时视为有变化，issys、version、year除外
						if ((dicRangeDTO.get(key) != null || dicRange.get(key) == null) && (dicRangeDTO.get(key) == null || dicRange.get(key) != null) || "issys".equals(key) || "version".equals(key) || "year".equals(key)) {
							continue;
						}
						updateList.add(dicRangeDTO);
						break;
					}
				}
			}
		}
		Map<String, List<DataSetRangeDTO>> rangeMap = new HashMap<String, List<DataSetRangeDTO>>();
		rangeMap.put("add", addList);
		rangeMap.put("update", updateList);
		rangeMap.put("delete", delList);
		return rangeMap;
	}

	/**
	 * Splits norm columns into new and existing by matching columncode with a linear scan over the
	 * dictionary columns. The cost grows with the product of the two list sizes.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, List<DicColumnDTO>> getAddCols(List<DicColumnDTO> normDsColList, List<DicColumnDTO> colList) throws AppException {
		List<DicColumnDTO> addList = new ArrayList<DicColumnDTO>();
		List<DicColumnDTO> updateList = new ArrayList<DicColumnDTO>();
		for (DicColumnDTO dicColumnDTO : normDsColList) {
			// ISSYS is skipped, so it never appears in either list.
			if ("ISSYS".equals(dicColumnDTO.getColumncode())) {
				continue;
			}
			boolean flag = false;
			for (int i = 0; i < colList.size(); i++) {
				DicColumnDTO columnDTO = colList.get(i);
				if (columnDTO.getColumncode().equals(dicColumnDTO.getColumncode())) {
					flag = true;
					break;
				}
			}
			// A column with no dictionary match gets a fresh guid and goes to the add list.
			if (!flag) {
				dicColumnDTO.setGuid(dicColumnDTO.loadSysGuid8());
				addList.add(dicColumnDTO);
			} else {
				// A matched column that already carries a columnid is given a newly generated id.
				// updateDataSet then replaces it with the dictionary column's id when one is
				// found.
				if (!DicUtil.checkIsNull(dicColumnDTO.getColumnid())) {
					dicColumnDTO.setColumnid(dicColumnDTO.loadSysGuid8());
				}
				updateList.add(dicColumnDTO);
			}
		}
		Map<String, List<DicColumnDTO>> colMap = new HashMap<String, List<DicColumnDTO>>();
		colMap.put("add", addList);
		colMap.put("update", updateList);
		return colMap;
	}

	/**
	 * The console-free data set pass. Deleted rows are removed by element code. New rows are
	 * created. A row whose dictionary table record has disappeared is recreated; any other row
	 * gets a column cleanup and an update. Ranges are rebuilt after each data set is added or
	 * updated.
	 */
	@SuppressWarnings("unchecked")
	public boolean syncDs(String normversion) throws AppException {
		List<NormDsDTO> normDsList = dao.getNormDsByVersion(normversion);
		List<Map<String, Object>> structsList = DicUtil.getDSStructureList();
		List<String> exceptColList = new ArrayList<String>();
		for(int j=0;j<structsList.size();j++){
			Map<String,Object> col=structsList.get(j);
			String columncode=(String)col.get("columncode");
			// CODE and name are left out of the exclusion list, so those two structure columns are
			// still added or edited here.
			if(!"CODE".equalsIgnoreCase(columncode)&&!"name".equalsIgnoreCase(columncode)){
				exceptColList.add(columncode);
			}
		}
		// Progress runs from 0.3 to 1.0: with 10 data sets the fifth logs 0.3 + 5/10 × 0.7 = 0.65.
		double i=0;
		for(NormDsDTO dto:normDsList){
			i++;
			String status = dto.get("status").toString();
			println(0.3+i/normDsList.size()*0.7,"开始同步业务要素："+dto.getName()+"编码是"+ dto.getCode());
			// The deletion is committed, and the loop moves on without touching ranges.
			if("3".equals(status)){//删除
				dsService.deleteDataSet(dssynService.getDataSetByElementCodeForSyn(dto.getElementcode()));
				this.commit();
				continue;
			}
			
			DataSetDTO dsDto = dssynService.getDataSetByElementCodeForSyn(dto.getElementcode());
			if(dsDto==null){//新增
				this.addDataSet(dto,normversion);
			}else{//修改
				DicTableDTO t=tableQueryService.getDicTableWithNoException(dsDto.getTablecode());
				// If the dictionary table record is missing, the physical table and the data set
				// row are dropped and the cache entry is evicted, so addDataSet can create
				// everything again.
				if(t==null){
					dao.dropTable(dsDto.getTablecode().toUpperCase());
					dao.delDsByGuid(dsDto.getGuid());
					ICacheService cacher=(ICacheService)ServiceFactory.getBean("fasp2.dic.dataSetCache");
					cacher.remove(dsDto.getGuid());
					this.addDataSet(dto, normversion);
				}else{
					// Extra physical columns are dropped before the update, so updateDataSet works
					// against a table that matches the dictionary.
					this.clearColumn(dsDto);
					this.updateDataSet(dto,dsDto,normversion,exceptColList);
				}
			}
			this.commit();
			// Ranges are rebuilt only after the data set and its columns are committed.
			this.synDsRange(dto, normversion);
		}
		return true;
	}

	/**
	 * Console-free source pass. A deleted source is stopped if working and then removed. Any other
	 * source is deleted by guid and added again with its original status.
	 */
	public boolean syncDsSource(String normversion) throws AppException {
		List<NormDsSourceDTO> normDsList = dao.getNormDssourceByVersion(normversion);
		double i=0;
		for(NormDsSourceDTO dto:normDsList){
			i++;
			// Concatenation turns a null status into "null", so such rows take the re-add branch
			// instead of the delete branch.
			String status =dto.get("status")+"";
			println(0.3+i/normDsList.size()*0.7,"开始同步业务要素："+dto.getName()+"编码是"+ dto.getCode());
			if("3".equals(status)){//删除
				DataSetSourceDTO  dSetDTO  = dssynService.getDataSetSourceService().getDataSetSourceByElementCode(dto.getElementcode());
				// A source with a null status is neither stopped nor deleted.
				if(dSetDTO!=null&&dSetDTO.getStatus()!=null){
					if(dSetDTO.getStatus().equals(DicEnum.DIC_WORK)){
						dSetDTO.put("status", DicEnum.DIC_STOP.toString());
						dsService.getDataSetSourceService().editDataSetSource(dSetDTO);
					}
					
					dsService.getDataSetSourceService().deleteDataSetSource(dSetDTO.getGuid());
				}
			}else{
				// The enum status is read before the map's "status" entry is rewritten, so
				// setDataSetSource gets the original value after the add.
				DicEnum de = dto.getStatus();
				// The existing row is removed first so addDataSetSource never meets a row with the
				// same guid.
				dao.delDsSourceByGuid(dto.getGuid());
				dssynService.getDataSetSourceService().addDataSetSource(dto);
				dto.put("status", status);
				dssynService.getDataSetSourceService().setDataSetSource(dto.getGuid(), de);
			}
			// Each source is committed on its own.
			this.commit();
		}
		return true;
	}
	
	/**
	 * First deletion pass of the full sync: every norm data set of the version with status "3" is
	 * removed from the dictionary. The match is by element code.
	 */
	public boolean synDelDs( String normversion,RCPConsole console)  throws AppException{

		// toSqlLiteral quotes the version, so a version containing a quote stays one literal.
		String wheresql = " normversion="+toSqlLiteral(normversion)+" and status='3' ";
		List<NormDsDTO> normDsList = dao.getNormDsBySql(wheresql);
		if(normDsList != null && normDsList.size() > 0) {			
			for(NormDsDTO dto:normDsList){
			
				//机构和预算部门不同步
				if(dto.getElementcode().equalsIgnoreCase("AGENCY")||dto.getElementcode().equalsIgnoreCase("DEPARTMENT")){
					continue;
				}
				
				DataSetDTO  dSetDTO  = dssynService.getDataSetByElementCodeForSyn(dto.getElementcode());
				// A working data set is first saved as stopped and then deleted, and each deletion
				// is committed separately.
				if(dSetDTO!=null&&dSetDTO.getStatus()!=null){
					if(dSetDTO.getStatus().equals(DicEnum.DIC_WORK)){
						dSetDTO.put("status", DicEnum.DIC_STOP.toString());
						dsService.editDataSetFosSyn(dSetDTO);
					}
						
					dsService.deleteDataSet(dSetDTO);
					this.commit();
				}
			
			}
			
	    }
		
       return true;
	}

	/**
	 * Console version of the data set pass, used by synNorm2DicData. It skips AGENCY and
	 * DEPARTMENT, handles only non-deleted rows, refreshes the data set cache once at the end and
	 * drives console progress.
	 */
	public boolean syncDs(String normversion,RCPConsole console) throws AppException {
		List<NormDsDTO> normDsList = dao.getNormDsByVersion(normversion);
		List<Map<String, Object>> structsList = DicUtil.getDSStructureList();
		List<String> exceptColList = new ArrayList<String>();
		for(int j=0;j<structsList.size();j++){
			Map<String,Object> col=structsList.get(j);
			String columncode=(String)col.get("columncode");
			// Same exclusion rule as the console-free pass: every structure column except code and
			// name.
			if(!"code".equalsIgnoreCase(columncode)&&!"name".equalsIgnoreCase(columncode)){
				exceptColList.add(columncode);
			}
		}
		
		// The counter is raised only for rows that are not skipped, but the divisor is the full
		// list size. When AGENCY or DEPARTMENT rows exist, the last fraction stays below 1.
		double i=0;
		
		 
		 console.println("开始同步业务要素");
		 console.setProcess(0.15);
		
		 
		
		for(NormDsDTO dto:normDsList){
			
			//机构和预算部门不同步
			if(dto.getElementcode().equalsIgnoreCase("AGENCY")||dto.getElementcode().equalsIgnoreCase("DEPARTMENT")){
				continue;
			}
			i++;
			String status =dto.get("status")+"";
			
			 console.println("名称："+dto.getName()+" 编码："+ dto.getCode());
			// For province "87" or "8700", progress covers 0.15 to 0.5. With 20 rows, the tenth
			// gives 10/20 × 0.35 + 0.15 = 0.325.
			if(SecureUtil.getCurrentUser().getProvince().equals("87")||SecureUtil.getCurrentUser().getProvince().equals("8700")){
				console.setProcess(i/normDsList.size()*0.35+0.15);
				println(i/normDsList.size()*0.35+0.15,"开始同步业务要素："+dto.getName()+"编码是"+ dto.getCode());
			}else{
				// Otherwise the console uses a 0.7 scale and the log uses 0.6. The tenth of 20
				// rows shows 0.65 on the console and 0.6 in the log.
				console.setProcess(i/normDsList.size()*0.7+0.3);
			   println(i/normDsList.size()*0.6+0.3,"开始同步业务要素："+dto.getName()+"编码是"+ dto.getCode());
			}
			
			
			// Rows with status "3" were already handled by synDelDs, so here they only reach the
			// commit.
			if(!"3".equals(status)){//非删除
				
				
				DataSetDTO  dsDto = dssynService.getDataSetByElementCodeForSyn(dto.getElementcode());
				if(dsDto==null){//新增
					this.addDataSet(dto,normversion);
				}else{//修改
					DicTableDTO t=tableQueryService.getDicTableWithNoException(dsDto.getTablecode());
					// Same recovery as the console-free pass: a dictionary row without a table
					// record is dropped and created again.
					if(t==null){
						dao.dropTable(dsDto.getTablecode().toUpperCase());
						dao.delDsByGuid(dsDto.getGuid());
						ICacheService cacher=(ICacheService)ServiceFactory.getBean("fasp2.dic.dataSetCache");
						cacher.remove(dsDto.getGuid());
						this.addDataSet(dto, normversion);
					}else{
						this.clearColumn(dsDto);
						this.updateDataSet(dto,dsDto,normversion,exceptColList);
					}
				}
			}
			// A commit is issued for every processed row, including deleted ones, before the range
			// rebuild.
			this.commit();
			//不是删除状态就同步范围
			if("3".equals(dto.get("status").toString())){
				
			}else{
				// Only non-deleted data sets get their ranges rebuilt.
				this.synDsRange(dto, normversion);
			}
			
		}
		// The data set cache is refreshed once after all rows, instead of row by row.
		ICacheService dscache=(ICacheService)ServiceFactory.getBean("fasp2.dic.dataSetCache");
		dscache.refresh();
		return true;
	}
	
	/**
	 * Deletion pass for data set sources with status "3". It works like synDelDs: AGENCY and
	 * DEPARTMENT are skipped, a working source is stopped, and each deletion is committed on its
	 * own.
	 */
	public boolean synDelDsSource( String normversion,RCPConsole console)  throws AppException{

		String wheresql = " normversion="+toSqlLiteral(normversion)+" and status='3' ";
		List<NormDsSourceDTO> normDsSourceList = dao.getNormDsSourceBySql(wheresql);
		if(normDsSourceList != null && normDsSourceList.size() > 0) {			
			for(NormDsSourceDTO dto:normDsSourceList){
					
			//机构和预算部门不同步
			if(dto.getElementcode().equalsIgnoreCase("AGENCY")||dto.getElementcode().equalsIgnoreCase("DEPARTMENT")){
					continue;
				}
				
				// The source is found by element code, not by the norm guid.
				DataSetSourceDTO  dSetDTO  = dssynService.getDataSetSourceService().getDataSetSourceByElementCode(dto.getElementcode());
				if(dSetDTO!=null&&dSetDTO.getStatus()!=null){
					if(dSetDTO.getStatus().equals(DicEnum.DIC_WORK)){
						dSetDTO.put("status", DicEnum.DIC_STOP.toString());
						dsService.getDataSetSourceService().editDataSetSource(dSetDTO);
					}
					
					dsService.getDataSetSourceService().deleteDataSetSource(dSetDTO.getGuid());				
					this.commit();
				}
			
			}
			
		}
		
		return true;
	}

	/**
	 * Console version of the source pass: every non-deleted source is deleted by guid, added again
	 * and set back to its original status, with a commit per row.
	 */
	public boolean syncDsSource(String normversion,RCPConsole console) throws AppException {
		List<NormDsSourceDTO> normDsSourceList = dao.getNormDssourceByVersion(normversion);
		double i=0;
		console.println("开始同步业务要素");
		console.setProcess(0.15);
		
		for(NormDsSourceDTO dto:normDsSourceList){
			//机构和预算部门不同步
			if(dto.getElementcode().equalsIgnoreCase("AGENCY")||dto.getElementcode().equalsIgnoreCase("DEPARTMENT")){
				continue;
			}
			i++;
			String status =dto.get("status")+"";
			
			 console.println("名称："+dto.getName()+" 编码："+ dto.getCode());
		     if(SecureUtil.getCurrentUser().getProvince().equals("87")||SecureUtil.getCurrentUser().getProvince().equals("8700")){
				 console.setProcess(i/normDsSourceList.size()*0.35+0.15);
					println(i/normDsSourceList.size()*0.35+0.15,"开始同步业务要素："+dto.getName()+"编码是"+ dto.getCode());
			 }else{
				 console.setProcess(i/normDsSourceList.size()*0.7+0.3);
				 println(i/normDsSourceList.size()*0.6+0.3,"开始同步业务要素："+dto.getName()+"编码是"+ dto.getCode());
			 }
			 
			
			// Deleted sources were handled by synDelDsSource, so only other rows are written here.
			if(!"3".equals(status)){
				// The enum status is kept before "status" is reset to the string, so
				// setDataSetSource gets the value the norm row had.
				DicEnum de = dto.getStatus();
				dao.delDsSourceByGuid(dto.getGuid());
				dsService.getDataSetSourceService().addDataSetSource(dto);
				dto.put("status", status);
				dsService.getDataSetSourceService().setDataSetSource(dto.getGuid(), de);
			}
			// Committed per row, so earlier sources stay written if a later one fails.
			this.commit();	
		}
		ICacheService dscache=(ICacheService)ServiceFactory.getBean("fasp2.dic.dataSetCache");
		dscache.refresh();
		return true;
	}

	/**
	 * Rewrites the views of the version and then replaces the view logic grouped by view guid. The
	 * logic is added only after every view row has been written and committed.
	 */
	public boolean syncDsView(String normversion,RCPConsole console) throws AppException {
		// The view pass loads all rows of the version, deleted ones included, and filters status
		// "3" in the loop.
		List<NormDsViewDTO> normDsViewList = dao.getNormDsViewBySql(" normversion = "+toSqlLiteral(normversion));
		List<NormDsViewLogicDTO> normDsViewLogicList = dao.getNormDsViewLogicBySql(" normversion = "+toSqlLiteral(normversion));
		double i=0;
		console.println("开始同步业务要素视图");
		console.setProcess(0.15);

		for(NormDsViewDTO dto:normDsViewList){
			//机构和预算部门不同步
			if(dto.getElementcode().equalsIgnoreCase("AGENCY")||dto.getElementcode().equalsIgnoreCase("DEPARTMENT")){
				continue;
			}
			i++;
			String status =dto.get("status")+"";

			 console.println("名称："+dto.getName()+" 编码："+ dto.getCode());
		     if(SecureUtil.getCurrentUser().getProvince().equals("87")||SecureUtil.getCurrentUser().getProvince().equals("8700")){
				 console.setProcess(i/normDsViewList.size()*0.35+0.15);
					println(i/normDsViewList.size()*0.35+0.15,"开始同步业务要素视图："+dto.getName()+"编码是"+ dto.getCode());
			 }else{
				 console.setProcess(i/normDsViewList.size()*0.7+0.3);
				 println(i/normDsViewList.size()*0.6+0.3,"开始同步业务要素视图："+dto.getName()+"编码是"+ dto.getCode());
			 }

			if(!"3".equals(status)){
				DicEnum de = dto.getStatus();
				// The view is removed both by guid and by element code, so a view with a different
				// guid for the same element code does not remain next to the new one.
				dao.delDsViewByGuid(dto.getGuid());
				String sql = " delete from  FASP_T_DICDSVIEW where elementcode="+toSqlLiteral(dto.getElementcode())+" ";
				dao.execute(sql);
				dsService.getDataSetViewService().addDataSetView(dto);
				dto.put("status", status);
				// Restores the norm status after the add, using the enum read before "status" was
				// reset.
				dsService.getDataSetViewService().setDataSetView(dto.getGuid(), de);
			}
			this.commit();
		}
		// 按视图guid分组视图逻辑
		Map<String, List<DataSetViewLogicDTO>> map = new HashMap<String, List<DataSetViewLogicDTO>>();
		// delDsViewLogic runs before each row is grouped, so every call happens before any logic
		// is added. With no logic rows it never runs and the existing logic stays.
		for(NormDsViewLogicDTO dto:normDsViewLogicList){
			dao.delDsViewLogic();
			if(map.get(dto.getDsvguid())==null){
				map.put(dto.getDsvguid(), new ArrayList<DataSetViewLogicDTO>());
			}
			map.get(dto.getDsvguid()).add(dto);
		}
		Set<String> set = map.keySet();
		// HashMap key order is not defined, so the order in which views get their logic varies
		// between runs.
		for(String dsvguid:set){
			dsService.getDataSetViewService().addDataSetViewLogic(dsvguid, map.get(dsvguid));
		}
		// The logic adds share one commit, followed by a cache refresh.
		this.commit();
		ICacheService dscache=(ICacheService)ServiceFactory.getBean("fasp2.dic.dataSetCache");
		dscache.refresh();
		return true;
	}

	/**
	 * Deletion pass for views with status "3": a working view is stopped and then deleted, and
	 * each deletion is committed.
	 */
	public boolean synDelDsView( String normversion,RCPConsole console)  throws AppException{

		String wheresql = " normversion="+toSqlLiteral(normversion)+" and status='3' ";
		List<NormDsViewDTO> normDsViewList = dao.getNormDsViewBySql(wheresql);
		if(normDsViewList != null && normDsViewList.size() > 0) {
			for(NormDsViewDTO dto:normDsViewList){

				//机构和预算部门不同步
				if(dto.getElementcode().equalsIgnoreCase("AGENCY")||dto.getElementcode().equalsIgnoreCase("DEPARTMENT")){
					continue;
				}

				// The view is found by element code; a missing view or one with a null status is
				// left alone.
				DataSetViewDTO  dsvDTO  = dssynService.getDataSetViewService().getDataSetViewByElementCode(dto.getElementcode());
				if(dsvDTO!=null&&dsvDTO.getStatus()!=null){
					if(dsvDTO.getStatus().equals(DicEnum.DIC_WORK)){
						dsvDTO.put("status", DicEnum.DIC_STOP.toString());
						dsService.getDataSetViewService().editDataSetView(dsvDTO);
					}

					dsService.getDataSetViewService().deleteDataSetView(dsvDTO.getGuid());
					this.commit();
				}

			}

		}

		return true;
	}
	
	/**
	 * Ends the current transaction with a plain SQL "commit" through the DAO. Every pass uses it
	 * to make each item durable on its own.
	 */
	private void commit(){
		dao.execute( "commit");
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so a'b becomes 'a''b'. A
	 * null value becomes 'null' through String.valueOf.
	 */
	private static String toSqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Progress goes only to standard output; the console calls next to it are what the user sees.
	 */
	private void println(double d,String info){
		System.out.println("当前进度："+d+"  信息："+info);
	}
	/**
	 * Brings a data set's dictionary columns and physical columns into line. Dictionary columns
	 * with no physical column are removed from the dictionary. Physical columns unknown to the
	 * dictionary are dropped. Always returns true.
	 */
	private boolean clearColumn(DataSetDTO dsDto) throws DicTableAppException,
			AppException {
		//数据库列与字典列不一致时删除多余的列
		IDBInfo dbInfo = (IDBInfo) ServiceFactory
				.getBean("fasp2.dic.table.oracledbinfo");
		DicTableDTO table = tableQueryService
				.getDicTable(dsDto.getTablecode());
		// Reads the physical columns of the table's database name through the Oracle metadata
		// bean.
		List<FaspDTO> cols = dbInfo.queryTableColumns(table.getDbtabname());
		Collection<DicColumnDTO> dcols=table.getListCol();
		// Maps each dictionary column's physical name to its column code. After the scan below,
		// only dictionary columns with no physical column are left in it.
		Map<String,String> dbCols=new HashMap<String,String>();
		Set<String > removeCols=new HashSet<String>();
	
		for(DicColumnDTO d:dcols){
			dbCols.put(d.getDbcolumncode(), d.getColumncode());
		}
		// Example: the dictionary has A and B and the table has A, C and STATUS. STATUS is
		// skipped, A matches, and C goes to removeCols. Afterwards dbCols holds only B.
		for(FaspDTO d:cols){
			String col= d.getString("column_name");
			// These five system columns are never dropped and never treated as missing from the
			// dictionary.
			if("DBVERSION".equalsIgnoreCase(col)){
				dbCols.remove(col);
				continue;
			}else if("YEAR".equalsIgnoreCase(col)){
				dbCols.remove(col);
				continue;
			}else if("PROVINCE".equalsIgnoreCase(col)){
				dbCols.remove(col);
				continue;
			}else if("STATUS".equalsIgnoreCase(col)){
				dbCols.remove(col);
				continue;
			}else if("ISSTRAIGHTCOUNTY".equalsIgnoreCase(col)){
				dbCols.remove(col);
				continue;
			}else if(dbCols.get(col)==null){//字典与数据库不匹配，删除数据库列
				removeCols.add(col);
			}
			dbCols.remove(col);
				
			}
		// Leftover dictionary columns are removed from the dictionary table, then from the cached
		// table object, and the cache is updated.
		if(dbCols.size()>0){
			dao.dropColumn2Dic(dbCols.keySet(), table.getTablecode());
			// The table DTO is read-only; it is unlocked for deleteCol and locked again before it
			// goes back into the cache.
			SetReadOnly.setReadOnly(false, table);
			Collection<String> columncodes=dbCols.values();
			for(String columncode:columncodes){
				table.deleteCol(columncode);
			}
			SetReadOnly.setReadOnly(true, table);
			ICacheService service=(ICacheService)ServiceFactory.getBean("cache.dictable.dictabledata");
			service.put(table.getTablecode().toUpperCase(),table);
		}
		if(removeCols.size()==0){
			return true;
		}
		// Physical columns unknown to the dictionary are dropped last, by the table's database
		// name.
		dao.dropColumn(removeCols,table.getDbtabname());
		
		return true;
	}
	/**
	 * Creates a data set and its table from the norm structure. The ISSYS column is left out, and
	 * a stopped data set is created as working and stopped afterwards.
	 */
	@SuppressWarnings("unchecked")
	private boolean addDataSet(NormDsDTO dto,String normversion) throws AppException {
		
		DicTableDTO  tableDTO = new DicTableDTO();
		// Columns are queried with the norm table code before generateTable fills tableDTO. Each
		// column then takes the generated table's code.
		List<DicColumnDTO> normDsColList = structureService.queryCols(dto.getTablecode(), normversion);
		DicUtil.generateTable(dto, tableDTO);
		List<DicColumnDTO> colList = new ArrayList<DicColumnDTO>();
		if (normDsColList.size() > 0) {
			for (DicColumnDTO columnDTO : normDsColList) {
				if (!"ISSYS".equals(columnDTO.getColumncode())) {
					columnDTO.setTablecode(tableDTO.getTablecode());
					colList.add(columnDTO);
				}
			}
		}
		tableDTO.addCols(colList);
		/* 保存数据元状态 */
		DicEnum status = dto.getStatus();
		// The status is changed to working on the norm DTO itself, and it keeps that value after
		// this method returns.
		boolean flag = false;
		if (DicEnum.DIC_STOP.equals(status)) {
			flag = true;
			dto.put("status", DicEnum.DIC_WORK.toString());
		}
		dsService.addSynDataSet(dto, tableDTO);
		// 同步后或新增后，同步是即停用状态，则做停用
		if (flag) {
			dsService.setDataSetStatus(dto.getGuid(), DicEnum.DIC_STOP);
			flag = false;
		}
		return true;
	}
	/**
	 * Updates an existing data set and then its columns. New columns are added, with the standard
	 * structure columns excluded and element and type required. Existing columns are edited with
	 * their dictionary column ids kept.
	 */
	@SuppressWarnings("unchecked")
	private boolean updateDataSet(NormDsDTO dto,DataSetDTO dsDto,String normversion,List<String > exceptColList) throws AppException {
		// The norm table code is kept because the norm structure is queried by it, while all
		// writes go to the dictionary table code set on the next line.
		String tc = dto.getTablecode();
		dto.setTablecode(dsDto.getTablecode());
		dsDto.setProvince("87");
		dsService.synDataSet(dto);
		NormDsDTO normDsDTO = dto;
		// The data set is read again after synDataSet so the column work uses its current table
		// code; if it is missing, an exception is thrown.
		DataSetDTO dicDsDto = dssynService.getDataSetByGuidForSyn(normDsDTO.getGuid());
		if (dicDsDto != null) {

			String tablecode = dicDsDto.getTablecode();

			String status = normDsDTO.get("status").toString();
			// A data set with status "3" keeps its columns.
			if (!"3".equals(status)) {
				Map<String, List<DicColumnDTO>> colMap = new HashMap<String, List<DicColumnDTO>>();
				List<DicColumnDTO> normDsColList = structureService.queryCols(tc, normversion);
				List<DicColumnDTO> colList = tableQueryService.getDicColumnByTablecode(tablecode);
				colMap = getAddCols(normDsColList, colList);
				List<DicColumnDTO> addList = colMap.get("add");
				if (addList != null && addList.size() > 0) {
					for (DicColumnDTO columnDTO : addList) {
						if(exceptColList.contains(columnDTO.getColumncode())){
							continue;
						}
						columnDTO.setTablecode(tablecode);
						columnDTO.setColumnid(columnDTO.loadSysGuid8());
						// Columns added before a failing one have already been written.
						if (DicUtil.checkIsNull(columnDTO.getDeid())) {
							throw new AppException("", "新增列引用的数据元为空");
						}
						if (DicUtil.checkIsNull(columnDTO.getDatatype())) {
							throw new AppException("", "新增列的类型为空");
						}

						dsService.addDsTableColumn(dicDsDto.getGuid(), columnDTO);

					}
				}
				List<DicColumnDTO> update = colMap.get("update");
				if (update != null && update.size() > 0) {
							for (DicColumnDTO columnDTO : update) {
								if(exceptColList.contains(columnDTO.getColumncode())){
									continue;
								}
								columnDTO.setTablecode(tablecode);
								DicColumnDTO oldDicColumnDto = tableQueryService.getDicColumnDTO(tablecode, columnDTO.getColumncode());
								// This replaces the id getAddCols generated with the existing
								// dictionary id, so the edit targets the same column row. If there
								// is no old column or its id is null, the generated id stays.
								if (oldDicColumnDto != null) {
									if(oldDicColumnDto.getColumnid()!=null){
										columnDTO.setColumnid(oldDicColumnDto.getColumnid());
									}else{
										System.out.println("11");
									}
								}
								dsService.editDsTableColumn(dicDsDto.getGuid(), columnDTO, oldDicColumnDto);
							}
				}
			}

		} else {
			// Raised when the data set cannot be found after the update.
			throw new AppException("", "业务要素对象不存在");
		}
		return true;
	}
	/**
	 * 
	 * <p>描述：业务要素范围同步</p>  
	 *
	 * @param normDsDTO
	 * @param normversion
	 * @return
	 * @throws AppException
	 */
	public boolean synDsRange(NormDsDTO normDsDTO, String normversion) throws AppException {
		// Rebuilds the province "87" ranges of one data set from all norm range rows. Public data
		// sets that have not been applied also push cancellations down to the ranges of other
		// provinces below them.
		List<DicRangeDTO> rangeList = normDsService.getRangesAllByDsGuid(normDsDTO.getGuid(), normversion);
		// The dictionary data set is found by element code; the range table comes from the norm
		// DTO's table code.
		DataSetDTO  dicDsDto = dssynService.getDataSetByElementCodeForSyn(normDsDTO.getElementcode());
		dssynService.getRangesByDsGuidForSyn(dicDsDto.getGuid());
		DicTableDTO dt = dssynService.getDicTableQueryService().getDicTable(normDsDTO.getTablecode());
		
		    // Triggers are disabled around the bulk delete so that removing every province 87
		    // range row does not fire per-row trigger logic, and they are enabled again before the
		    // ranges are re-added below. If the delete throws, the triggers are still enabled again.
		    dao.execute("alter table "+dt.getDbtabname()+" disable all triggers");
		    try {
		    dao.execute("delete from "+dt.getDbtabname() +" where province=87" );
		    } finally {
		    dao.execute("alter table "+dt.getDbtabname()+" enable all triggers");
		    }
		

		// Because && binds tighter than ||, a row is skipped when canceltime equals year. It is
		// also skipped when its status is "3" and it has no canceltime. A status "3" row whose
		// canceltime differs from year is still re-added.
		List<DataSetRangeDTO> dicDSRangeList = new ArrayList<DataSetRangeDTO>();
		if (rangeList.size() > 0) {
			for (DicRangeDTO dicRangeDTO : rangeList) {
				
				// 当年注销的范围，以及状态为3但没有注销日期的范围，都不同步
				if ((dicRangeDTO.get("canceltime") != null &&dicRangeDTO.get("canceltime").toString().equals(dicRangeDTO.get("year").toString())) 
						|| "3".equalsIgnoreCase(dicRangeDTO.get("status").toString()) && dicRangeDTO.get("canceltime") ==null) {
					continue;
				}
				DataSetRangeDTO dsRangeDTO = new DataSetRangeDTO();
				String admindiv = (String) dicRangeDTO.get("admdiv");
				// An empty admdiv is replaced with the fixed default value, as in the other range
				// paths.
				if (DicUtil.checkIsNull(admindiv)) {
					dicRangeDTO.put("admdiv", "B5BBAB08B0694532B6DE3E296DCD579D");
				}
				dsRangeDTO.putAll(dicRangeDTO);
				dicDSRangeList.add(dsRangeDTO);
			}
			// addSynRanges is called only when something is left after filtering.
			if(dicDSRangeList.size()>0){
				dsRangeService.addSynRanges(normDsDTO.getGuid(), dicDSRangeList);
			}
			// Only runs when the data set's public flag reads "1" and its apply value is "0".
			if("1".equals(dicDsDto.getPublic()+"")&&"0".equals(dicDsDto.getApply())){
				
				//1.删除的范围（状态2），查找其所有下级库范围
				//2.下级范围状态不等于3的，直接修改状态=2
				//3.下级范围状态=3的，修改范围日期，endtime=year+"1231"
				
					List<Map> list = dao.queryForList("select * from "+dt.getDbtabname()+" where guid in (select superguid from "+dt.getDbtabname()+" where province<>'87') and province='87'");
					// The query above selects province "87" ranges that are the superguid of a
					// range in another province. Those with status "2" have all their lower ranges
					// collected.
					List<DataSetRangeDTO> cancelListStatus2 = new ArrayList<DataSetRangeDTO>();
					List<DataSetRangeDTO> cancelListStatus3 = new ArrayList<DataSetRangeDTO>();
					for (Map map : list) {
						String guid = (String) map.get("guid");
						String status = (String) map.get("status");
						if("2".equals(status)){//删除
							
							 dao.queryForList("select * from "+dt.getDbtabname());
							
							//查找所有的下级库范围
							List<DataSetRangeDTO> cancelList = getLowerDsRanges(dicDsDto.getElementcode(), guid);
								for(DataSetRangeDTO dto:cancelList){
									// Lower ranges with status "3" get an end time made of their
									// year followed by "1231"; every other lower range is set to
									// status 2.
									if("3".equals(dto.get("status").toString())){
										dto.put("endtime",dto.getYear()+"1231" );
										cancelListStatus3.add(dto);
									}else{
										cancelListStatus2.add(dto);
									}
								}
						}
					}
					//修改状态不等于3的（状态2的）
					for (DataSetRangeDTO dataSetRangeDTO : cancelListStatus2) {
						// The status<>3 condition keeps a range with status 3 from being changed
						// by this update.
						dao.execute("update "+dt.getDbtabname()+" set status=2 where guid='"+dataSetRangeDTO.getGuid()+"' and status<>3");
					}
					// Returns as soon as no status "3" lower range needs a new end time.
					if(cancelListStatus3 == null||cancelListStatus3.size() == 0){
						return true;
					}
					//修改状态等于3的范围的截止日期
					dsRangeService.getDao().editCancelRanges(dicDsDto, cancelListStatus3);
			}
		}
		return true;
	
	}
	
	/**
	 * 
	 * <p>描述： 找出所有范围的下级范围  </p>
	 * @param elementcode
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public List getLowerDsRanges(String elementcode, String guid) throws AppException {
		// Entry point for the recursive search; returns every range below guid outside province
		// "87", in the order findDto adds them.
		List<DataSetRangeDTO> list = new ArrayList<DataSetRangeDTO>();
		list = findDto(elementcode, guid,list);
		return list;
		
	}
	
	/**
	 * 
	 * <p>描述： 递归查找下级范围</p>
	 * @param elementcode
	 * @param guid
	 * @param list
	 * @return
	 * @throws AppException
	 */
	private List findDto(String elementcode,String guid,List list) throws AppException{
		List<gov.calridor.fasp2.dic.dto.DicRangeDTO> list2 = new ArrayList<gov.calridor.fasp2.dic.dto.DicRangeDTO>();
		// Each of the three OR branches requires this superguid and a province other than "87", so
		// the filter matches every such child whatever its status.
		list2 = dsService.getAllRangesByWhereSql(elementcode, "superguid='"+guid+"' and province <> '87' or (superguid='"+guid+"' and  status<>3 and province <> '87' or (superguid='"+guid+"' and  status=3 and province <> '87'))");
		for (gov.calridor.fasp2.dic.dto.DicRangeDTO drto : list2) {
			DataSetRangeDTO dsdto = new DataSetRangeDTO();
			dsdto.putAll(drto);
			list.add(dsdto);
		}
		// All direct children are added first, then each child's own subtree in turn. The
		// recursion stops at a range with no children.
		for (int i = 0; i < list2.size(); i++) {
			gov.calridor.fasp2.dic.dto.DicRangeDTO dto = list2.get(i);
			String uuid = dto.getGuid();
			findDto(elementcode,uuid,list);
		}
		return list;
		
	}
	
	/**
	 * Runs the comparisons the sync would make and returns messages instead of writing. An empty
	 * list means no problems were found. The province is not switched here.
	 */
	public List<String> synCheck(String normversion) throws DataElementAppException, AppException {
		List<String> erroInfos = new ArrayList<String>();
		if (DicUtil.checkIsNull(normversion)) {
			throw new AppException("待添加异常");
		}
		SecureUtil.getUserSelectProvince();

		ISetPackagesService service = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
		/* 刷新时间 */
		service.setPartitionConditionsByNow();
		
		DataElementPlatformService deService = (DataElementPlatformService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
		// 判断数据元主键是否重复
		List<NormDeDTO> normDeList = dao.getNormDeByVersion(normversion);
		/* 获取部级库的数据元 */
		List<DataElementDTO> dicDeList = deService.getAllDataElementByDB();
		/* 处理新增和重复的数据元 */
		Map mapDifferent = getDifferentDTO(normDeList, dicDeList);
		// Only the add list matters here. An added element whose extendguid already has a row in
		// the dictionary is reported as a duplicate key.
		List<NormDeDTO> listAdd = (List<NormDeDTO>) mapDifferent.get("add");
		List<String> guidList = new ArrayList<String>();
		for (NormDeDTO norDeDTO : listAdd) {
			guidList.add(norDeDTO.getExtendguid());
		}
		for (String guid : guidList) {
			if (!DicUtil.checkIsNull(guid)) {
				List returnList = new ArrayList();
				returnList = deService.getDedao().queryDEByGuid(guid);
				if (returnList.size() > 0) {
					String code = deService.getCodeByPhysicalTable(guid);
					String err = "错误信息：编码为" + code + ",主键为" + guid + "的数据元主键重复!";
					erroInfos.add(err);
				}
			}
		}
		// 同步业务要素是否发生表名重复
		List<NormDsDTO> normDsList = dao.getNormDsByVersion(normversion);
		/* 增加同步 */
		for (NormDsDTO normDto : normDsList) {
			// For a data set that already exists, its table code must map to a table name and that
			// physical table must exist. Otherwise an error is recorded.
			DataSetDTO dicDsDto = dsService.getDataSetByGuid(normDto.getGuid());

			if (dicDsDto != null) {

				String tablecode = dicDsDto.getTablecode();

				String tableName = dsService.getDao().getTableNameByTableCode(tablecode);
				if (tableName == null) {
					String err = "错误信息：同步业务要素错误,编码为" + dicDsDto.getCode() + "的表不存在！";
					erroInfos.add(err);
					continue;
				}
				if (!dsService.isTabNameExist(tableName)) {
					String err = "错误信息：同步业务要素错误,编码为" + dicDsDto.getCode() + "，表名为" + tableName + "的表不存在！无法修改或删除!";
					erroInfos.add(err);
				}
			} else {// 同步增加
				// A data set still to be added is reported when the table name for its generated
				// table code already exists.
				String tablecode = DicUtil.generateTablecode(normDto.getElementcode());
				String tableName = dsService.getDao().getTableNameByTableCode(tablecode);
				if (dsService.isTabNameExist(tableName)) {
					String err = "错误信息：同步业务要素错误,编码为" + normDto.getCode() + "，表名为" + tableName + "的表已存在！无法增加!";
					erroInfos.add(err);
				}
			}
		}
		/* 更新列是否发生列名重复或者不存在 */
		for (NormDsDTO normDto : normDsList) {
			DataSetDTO normDsDTO = dsService.getDataSetByGuid(normDto.getGuid());

			if (normDsDTO != null) {
				String tablecode = normDsDTO.getTablecode();

				String tableName = dsService.getDao().getTableNameByTableCode(tablecode);

				// Column checks are made only for dictionary data sets whose status is not "3".
				String status = normDsDTO.getStatus().toString();
				if (!"3".equals(status)) {
					List<DicColumnDTO> addList = new ArrayList<DicColumnDTO>();
					List<DicColumnDTO> updateList = new ArrayList<DicColumnDTO>();
					Map<String, List<DicColumnDTO>> colMap = new HashMap<String, List<DicColumnDTO>>();
					// getAddCols may replace column ids on these DTOs, but nothing is written, so
					// that has no effect here.
					List<DicColumnDTO> normDsColList = structureService.queryCols(normDsDTO.getTablecode(), normversion);
					List<DicColumnDTO> colList = tableQueryService.getDicColumnByTablecode(normDto.getTablecode());
					colMap = getAddCols(normDsColList, colList);
					addList = colMap.get("add");
					updateList = colMap.get("update");
					// As in the older column pass, update columns are checked only when there are
					// no new columns. A new column that already exists physically is an error, and
					// so is an existing column missing from the table.
					if (addList != null && addList.size() > 0) {
						for (DicColumnDTO dicColumn : addList) {
							String columnCode = dicColumn.getColumncode();
							if (dsService.getDao().isColunmExist(columnCode, tableName)) {
								String err = "错误信息：同步值域表结构错误，" + tableName + "表的" + columnCode + "列，已经存在!";
								erroInfos.add(err);
							}

						}
					} else if (updateList != null && updateList.size() > 0) {
						for (DicColumnDTO dicColumn : updateList) {
							String columnCode = dicColumn.getColumncode();
							if (!dsService.getDao().isColunmExist(columnCode, tableName)) {
								String err = "错误信息：同步值域表结构错误，" + tableName + "表的" + columnCode + "列，不存在!";
								erroInfos.add(err);
							}

						}
					}
				}
			}
		}
		return erroInfos;
	}

	/**
	 * <p>
	 * Description:修改业务要素状态为异步增加状态
	 * </p>
	 * 
	 * @param version
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void setDsSyncStatus(String version) throws AppException {
		// Every data set of the version is marked, including those with status "3".
		List<NormDsDTO> normDsList = dao.getNormDsByVersion(version);
		for (NormDsDTO dto : normDsList) {
			gov.calridor.fasp2.dic.util.DicUtil.setSyncAppStatus(dto.get("guid").toString(), gov.calridor.fasp2.dic.util.DicUtil.SyncStatus.AddColumn);
		}
	}


}
