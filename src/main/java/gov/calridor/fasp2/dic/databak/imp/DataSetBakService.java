/*
 * Restores data-set dictionary definitions from an XML backup folder. imp(File) reads DICDS.XML
 * and passes its records to imp(List). That method first removes what the currently registered
 * data sets own: their physical tables, temporary tables and views where these exist, their cache
 * entries, their table and column registrations, and every data-set row. It then saves each data
 * set from the file, the administrative-division set first, and finally re-registers the agency
 * table. Table and column registrations come from the maps held by the data-set table and column
 * backup services, so those maps must be filled before this import runs; they are cleared at its
 * end.
 */
package gov.calridor.fasp2.dic.databak.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.databak.AbstractDicImport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetQueryCacheDTO;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

//数据集导入
public class DataSetBakService extends AbstractDicImport implements IImpXmlBean{
	
	/**
	 * Registration table name returned by getTableName; the same table is emptied and refilled by
	 * imp.
	 */
	public static final String DS_TABLECODE = "fasp_t_dicds";
	
	public static final String DS_FILENAME = "DICDS.XML";
	
	public static final String DS_BEANNAME = "fasp2.dic.dsbakservice";

	private Logger logger = Logger.getLogger(DataSetBakService.class);
	
	@Override
	public void imp(File pathFolder) throws Exception {
		File f = new File(pathFolder,DS_FILENAME);
		FileInputStream io = new FileInputStream(f);
		// The whole file is parsed before the stream is closed; a failure while closing is only
		// printed, and the import still proceeds.
		List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(io);
		try{
			io.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		imp(list);
	}
	
	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// Returns before anything is dropped or deleted, so an empty backup leaves the existing
		// definitions untouched.
		if(list==null||list.size()==0){
			return;
		}
		// Both services keep registrations keyed by tablecode, read through getMap; this method
		// depends on that content.
		DataSetTableBakService dsTableBakService = (DataSetTableBakService)ServiceFactory.getBean("fasp2.dic.dstablebakservice");
		DataSetColumnBakService dsColumnBakService = (DataSetColumnBakService)ServiceFactory.getBean("fasp2.dic.dscolumnbakservice");
		String sql = "select guid,tablecode,code,elementcode from fasp_t_dicds";
		List<Map<String, Object>> guidList = dao.queryForList(sql);
		// Only the first AGENCY source row is used, tagged with tablecode FASP_T_PUBAGENCY so the
		// loop below also drops its objects, evicts its caches and clears its registrations.
		sql = "select guid,code,elementcode from fasp_t_dicdssource where elementcode='AGENCY'";
		List<Map<String, Object>> sourceList = dao.queryForList(sql);
		if(sourceList!=null&&sourceList.size()>0)
		{
			Map<String,Object> agencyMap = sourceList.get(0);
			agencyMap.put("tablecode", "FASP_T_PUBAGENCY");
			guidList.add(agencyMap);
		}
		List<String> tableList = new ArrayList<String>();
		for(Map<String,Object> map : guidList)
		{
			
			String tablecode = (String)map.get("tablecode");
			String dbtablename="";
				//数据集对应的实体表
				DicTableDTO tableDTO = getDicTableQueryService().getDicTableWithNoException(tablecode);
				if(tableDTO!=null){//为DicTable,则直接取
				    dbtablename = tableDTO.getDbtabname();
				}
				if(!DicUtil.checkIsNull(dbtablename)){
					boolean isExist = DicUtil.isExistTable(dbtablename);
					if(isExist){
						//先删除 实体表
						sql = new StringBuilder("drop table ").append(dbtablename).toString();
						dao.execute(sql);
					}
				}
				String code = (String)map.get("code");
				String elementcode =(String)map.get("elementcode");
				// For example, a code of ABC gives P#FASP_T_PUPABC; the views below are named the
				// same way from elementcode and code.
				String tempTable = new StringBuilder("P#FASP_T_PUP").append(code).toString();
				boolean isExist = DicUtil.isExistTable(tempTable);
				if(isExist){
					sql = new StringBuilder("drop table ").append(tempTable).toString();
					dao.execute(sql);
				}
				//对应的视图
				//DataSetDTO_PUB
				tempTable = new StringBuilder("FASP_V_PUB").append(elementcode).toString();
				isExist = DicUtil.isExistView(tempTable);
				if(isExist){
					sql = new StringBuilder("drop view ").append(tempTable).toString();
					dao.execute(sql);
				}
				//DataSetDTO_PUI
				tempTable = new StringBuilder("FASP_V_PUI").append(code).toString();
				isExist = DicUtil.isExistView(tempTable);
				if(isExist){
					sql = new StringBuilder("drop view ").append(tempTable).toString();
					dao.execute(sql);
				}
				// Collected for clearTable; the table cache is evicted by tablecode and the
				// data-set cache by guid.
				tableList.add(tablecode);
				//清除表对应的缓存信息
				this.getDicTableCacheService().remove(tablecode);
				String guid = (String)map.get("guid");
				this.getDataSetcCacheService().remove(guid);
		}
		this.clearTable(tableList);
		// Runs after the registrations are cleared; saveDataSetAndTable re-inserts the rows from
		// the file.
		sql = "delete from fasp_t_dicds";
		dao.update(sql);
		Map<String,DataSetDTO> dsMap = new HashMap<String,DataSetDTO>();
		for(XmlBeanDTO beanDTO : list){
			DataSetDTO dsDTO = beanDTO.getValue().parseDTO(DataSetDTO.class);
			// Keyed by tablecode, so if two records share a tablecode, the later one in the file
			// replaces the earlier and only it is saved.
			dsMap.put(dsDTO.getTablecode(), dsDTO);
		}
		// The administrative division data set is saved first and committed inside
		// saveDataSetAndTable. If the file has no such entry, this step is skipped.
		DataSetDTO provinceDS = dsMap.get("fasp_t_pubadmdiv".toUpperCase());
		//先保存行政区划数据集和表的信息
		if(provinceDS!=null){
			saveDataSetAndTable(provinceDS,dsTableBakService,dsColumnBakService);
		}
		
		// The remaining data sets are saved in HashMap iteration order, not file order.
		Set<Map.Entry<String , DataSetDTO>> entrySet = dsMap.entrySet();
		for(Map.Entry<String, DataSetDTO> entry : entrySet){
			String tablecode = entry.getKey();
			if("FASP_T_PUBADMDIV".equals(tablecode)){
				continue;
			}
			saveDataSetAndTable(entry.getValue(), dsTableBakService, dsColumnBakService);
		}
		
		String tablecode = "FASP_T_PUBAGENCY";
		// The agency table is registered again here. Missing map entries throw AppException after
		// all data sets have already been saved.
		List<DicColumnDTO> columnList = dsColumnBakService.getMap().get(tablecode);
		DicTableDTO dicTableDTO = dsTableBakService.getMap().get(tablecode);
		if(dicTableDTO==null){
			throw new AppException("单位表注册信息为空","单位表注册信息为空");
		}
		if(columnList==null){
			throw new AppException("单位表列注册信息为空","单位表列注册信息为空");
		}
		// A column is added only when getCol, called with the column's getTablecode(), returns
		// null.
		for(DicColumnDTO columnDTO : columnList){
			if(dicTableDTO.getCol(columnDTO.getTablecode())==null){
				dicTableDTO.addCol(columnDTO);
			}
		}
		String dbtableName = dicTableDTO.getDbtabname();
		if(DicUtil.isExistTable(dbtableName)){
			//删除在导入
			sql = new StringBuilder("drop table ").append(dbtableName).toString();
			dao.execute(sql);
		}
		try{
			dicTableDTO.setAppid("fasp");
			this.getDicTableService().saveDicTab(dicTableDTO);
		}catch(Exception e){
			// A save failure is logged and swallowed, so the import still ends normally.
			logger.error(new StringBuilder("保存单位表注册信息失败").append(dicTableDTO.getTablecode()).toString());
			e.printStackTrace();
		}
		
		// Reached only when nothing above threw; after an exception both maps stay filled.
		dsColumnBakService.clear();
		dsTableBakService.clear();
	}
	
	
	/**
	 * Saves one data set row, caches a read-only copy, then drops the data set's physical table if
	 * present and saves its table registration with the merged columns.
	 */
	public void saveDataSetAndTable(DataSetDTO dsDTO,DataSetTableBakService dsTableBakService,DataSetColumnBakService dsColumnBakService) throws AppException{
		if("FASP_T_PUBAGENCYTEMP".equalsIgnoreCase(dsDTO.getTablecode())){
			System.out.println(new StringBuilder("一次性单位 要素信息 ：").append(dsDTO).toString());
		}
		this.getDataSetDaoSupport().saveDataSet(dsDTO);
		// Set after the DAO save, so the stored row keeps the parsed value while the cached copy
		// carries "0".
		dsDTO.setDstype("0");
		DataSetQueryCacheDTO ds = new DataSetQueryCacheDTO();
		DicUtil.setDSDTO2DataSetQueryCacheDTO(ds, dsDTO);
		// The cached object is marked read-only before it is put into the data-set cache under its
		// guid.
		SetReadOnly.setReadOnly(true, ds);
		this.getDataSetcCacheService().put(ds.getGuid(), ds);
		List<DicColumnDTO> columnList = dsColumnBakService.getMap().get(dsDTO.getTablecode());
		DicTableDTO dicTableDTO = dsTableBakService.getMap().get(dsDTO.getTablecode());
		// These checks run after the data set was saved and cached, so a missing registration
		// throws with the data-set row already written.
		if(dicTableDTO==null){
			throw new AppException("业务要素表注册信息为空","业务要素表注册信息为空");
		}
		if(columnList==null){
			throw new AppException("业务要素列注册信息为空","业务要素列注册信息为空");
		}
		for(DicColumnDTO columnDTO : columnList){
			if(dicTableDTO.getCol(columnDTO.getTablecode())==null){
				dicTableDTO.addCol(columnDTO);
			}
		}
		logger.info(new StringBuilder("开始保存表信息").append(dicTableDTO.getTablecode()).toString());
		String dbtableName = dicTableDTO.getDbtabname();
		if(DicUtil.isExistTable(dbtableName)){
			//删除在导入
			String sql = new StringBuilder("drop table ").append(dbtableName).toString();
			dao.execute(sql);
		}
		try{
			dicTableDTO.setAppid("fasp");
			// These tablecodes only print the DTO first; the save is the same for every table.
			if("FASP_T_PUBACCOUNT".equalsIgnoreCase(dicTableDTO.getTablecode())||
			        "FASP_T_PUBACCOUNTCLS".equalsIgnoreCase(dicTableDTO.getTablecode())||
			            "FASP_T_PUBDEPARTMENT".equalsIgnoreCase(dicTableDTO.getTablecode())||
			                "FASP_T_PAVOUCHER".equalsIgnoreCase(dicTableDTO.getTablecode())||
			                    "FASP_T_PUBACCTSYSTYPE".equalsIgnoreCase(dicTableDTO.getTablecode())||
			                        "FASP_T_PUBAGENCYTEMP".equalsIgnoreCase(dicTableDTO.getTablecode())){
			    System.out.println(new StringBuilder("table message is ").append(dicTableDTO).toString());
			}
			this.getDicTableService().saveDicTab(dicTableDTO);
		}catch(Exception e){
			logger.error(new StringBuilder("保存业务要素表信息失败 ").append(dicTableDTO.getTablecode()).toString());
			e.printStackTrace();
		}
		// The match is case-insensitive, unlike the map lookup in imp. The commit runs even when
		// saveDicTab failed above.
		if("fasp_t_pubadmdiv".equalsIgnoreCase(dicTableDTO.getTablecode())){
			System.out.println("保存财政表完成");
			dao.execute("commit");
		}
	}
	
	/**
	 * 先删除原有表中的数据
	 * @param tableList
	 */
	private void clearTable(List<String> tableList) throws AppException{
		// The IN condition is built once and reused, so table and column registrations are removed
		// for the same tablecodes.
		String tablecodeSql = dao.createInSql("tablecode", tableList);
		String sql = new StringBuilder("delete from fasp_t_dictable where ").append(tablecodeSql).toString();
		dao.execute(sql);
		sql = new StringBuilder("delete from fasp_t_diccolumn where ").append(tablecodeSql).toString();
		dao.execute(sql);
	}

	/**
	 * The argument is ignored; isTotal always returns false.
	 */
	@Override
	public void setTotal(boolean isTotal) {
		
	}

	@Override
	public boolean isTotal() {
		return false;
	}

	@Override
	public String getFileName() {
		return DS_FILENAME;
	}

	@Override
	public String getTableName() {
		return DS_TABLECODE;
	}

	@Override
	public String getSpringBean() {
		return DS_BEANNAME;
	}
	
	/**
	 * Each getter fetches its bean from ServiceFactory on every call; nothing is held in a field.
	 */
	private DataSetDaoSupport getDataSetDaoSupport() {
		return (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
	}
	
	private DataSetService getDataSetService(){
		return (DataSetService)ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
	}
	
	private IDicTableService getDicTableService() {
		return (IDicTableService)ServiceFactory.getBean("fasp2.dic.dictableService");
	}
	
	public ICacheService getDataSetcCacheService() {
		return (ICacheService)ServiceFactory.getBean("fasp2.dic.dataSetCache");
	}
	
	public ICacheService getDicTableCacheService() {
		return (ICacheService)ServiceFactory.getBean("cache.dictable.dictabledata");
	}
	
	public DicTableQueryService getDicTableQueryService() {
		return (DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	}

	@Override
	public Collection<String> getCols(String tablename) throws AppException {
		// Column names come from Fasp2DaoCacheUtil for the given table name.
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}
}
