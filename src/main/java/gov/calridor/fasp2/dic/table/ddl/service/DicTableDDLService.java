/*
 * Runs the physical DDL behind tables registered in the dictionary. It creates a table with its
 * aggregate view, trigger and a fixed secondary index; adds, alters and drops columns; drops
 * tables; adds missing year and region partitions; and switches a table between partition modes.
 * Each method reads the registration through tablequery or regDao and issues the DDL through
 * ddlDao. Column changes end by rebuilding the aggregate view when the table is partitioned. A
 * partition switch writes the registration first, then runs the DDL, then swaps the cached entry
 * in cachedictable for a read-only copy read back through ddlDao. All collaborators are injected
 * through setters and must be set before any method is called.
 */
package gov.calridor.fasp2.dic.table.ddl.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dao.DicTableDao;
import gov.calridor.fasp2.dic.table.ddl.dao.DicTableDDLDao;
import gov.calridor.fasp2.dic.table.ddl.dao.TableSpaceCompare;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.IDicTableLogService;
import gov.calridor.fasp2.dic.table.server.reg.IDicTableRegService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *开发执行统一的DIC托管表的DDL操作服务类，外部模块需要创建或修改或删除托管表时（分区或不分区），请调用本类，
 *本类将为您提供托管表对应的关联表操作，
 *如创建一个分区托管表，系统已经为你自动创建了同名非分区表，同名聚合视图，同名视图触发器
 *调用本类各方法外边均应做事务处理，且使用分布式事务。
 *@see gov.calridor.fasp2.dic.table.ddl.service.IDicTableDDLService
 **/
public class DicTableDDLService implements IDicTableDDLService{
	/**
	 * Issues every physical DDL statement here (tables, views, triggers, indexes, partitions).
	 * After a partition switch it is also used to read the registration back.
	 */
	private DicTableDDLDao ddlDao=null;
	private IDicTableQueryService tablequery;	//表查询接口
	private IDicTableRegService regservice;
	/**
	 * Holds read-only table DTOs keyed by upper-cased table code. Only reflashTablePart writes to
	 * it.
	 */
	private ICacheService cachedictable;//字典表缓存对象
	/**
	 * Reads and writes registration rows directly. doImportOne, deleteTableReally and
	 * cleanTableByTablecode look tables and columns up through it.
	 */
	private DicTableDao regDao=null;
	private IDicTableLogService logService=null;
	public IDicTableLogService getLogService() {
		return logService;
	}
	public void setLogService(IDicTableLogService logService) {
		this.logService = logService;
	}
	public DicTableDDLDao getDdlDao() {
		return ddlDao;
	}

	public void setDdlDao(DicTableDDLDao ddlDao) {
		this.ddlDao = ddlDao;
	}
	
	public IDicTableQueryService getTablequery() {
		return tablequery;
	}

	public void setTablequery(IDicTableQueryService tablequery) {
		this.tablequery = tablequery;
	}
	
	public ICacheService getCachedictable() {
		return cachedictable;
	}

	public void setCachedictable(ICacheService cachedictable) {
		this.cachedictable = cachedictable;
	}
	
	public IDicTableRegService getRegservice() {
		return regservice;
	}

	public void setRegservice(IDicTableRegService regservice) {
		this.regservice = regservice;
	}

	/**
	 *创建索引
	 *@param tabcode 表编码
	 *@param columns 添加索引的字段名称
	 */
	public boolean createIndex(String tabcode,String columns) throws AppException {
		if((tabcode == null)||("" == tabcode)||("".equals(tabcode))){
			throw new AppException("", "表编码不能为空", "表编码不能为空");
		}
		if((columns == null)||("" == columns)||("".equals(columns))){
			throw new AppException("", "设置索引的字段不能为空", "设置索引的字段不能为空");
		}
		DicTableDTO tableDTO= tablequery.getDicTable(tabcode);
		List<String> columnList=new ArrayList<String>();
		// The whole columns string becomes a single list element, so a value such as "A,B" reaches
		// the DAO unsplit and is used as it stands.
		columnList.add(columns);
		ddlDao.createIndex(tableDTO, columnList);
		return true;
	}
	/**
	 * 执行导入xml采集集合，逐个导入表。
	 */
	public boolean doImport(Collection<DicTableDTO> dtos) throws AppException {
		// A null collection returns false without touching the database.
		if(dtos==null){
			return false;
		}
		// Tables are imported one at a time. An exception from doImportOne stops the loop, and the
		// tables before it stay imported within the caller's transaction.
		for (DicTableDTO dto : dtos) {
			doImportOne(dto);
		}
		return false;
	}
/**看表登记信息是否存在，生成物理表
 * @param dto
 * @return boolean
 * @throws AppException
 */
	public boolean doImportOne(DicTableDTO dto) throws AppException {
//		此表编码对应的表为0
		if(regDao.geTableDTOByCode(dto.getTablecode()).size() < 1){
//			生成物理表、视图、触发器
			
			saveDDLV(dto);
		}else{
//			如果存在此编码表则
			if(regDao.geTableDTOByCode(dto.getTablecode()).size() > 0){
//				将新表的字段与此编码表的字段进行比较，取出新增字段，取出sql有变化字段
//				取出数据库中原表，
				List<DicColumnDTO> list =(List<DicColumnDTO>) regDao.getDicColumnByTabcode(dto.getTablecode());
				// New columns are collected in addList. Columns whose data length differs go in
				// updateLenList, and columns whose physical column name differs go in
				// updateNameList.
				List<DicColumnDTO> addList =new ArrayList<DicColumnDTO>();
				List<DicColumnDTO> updateLenList =new ArrayList<DicColumnDTO>();
				List<DicColumnDTO> updateNameList =new ArrayList<DicColumnDTO>();
				
				for (DicColumnDTO xmldto : dto.getListCol()) {
					
					// isin is true when a registered column has the same id. ischangel and
					// ischangen are true when that column also has the same length or the same db
					// column code, so a false value marks a change. Example: XML column C1 has
					// length 50 and registered C1 has length 30 with the same name. This gives
					// isin=true, ischangel=false and ischangen=true, so C1 goes only into
					// updateLenList.
					boolean isin= false;
					boolean ischangel =false;
					boolean ischangen =false;
					for (DicColumnDTO coldto : list) {
						// Without a break, the column counts as existing if any registered column
						// has the same id. The length flag is set when the registered column with
						// the same id has an equal length.
						if(xmldto.getColumnid().equals(coldto.getColumnid())){
							isin = true;
						}
						if(xmldto.getColumnid().equals(coldto.getColumnid()) && xmldto.getDatalength() == coldto.getDatalength()){
							ischangel = true;
						}
						if(xmldto.getColumnid().equals(coldto.getColumnid()) && xmldto.getDbcolumncode().equals(coldto.getDbcolumncode())){
							ischangen = true;
						}
					}
//					不存在则添加
					if(!isin){
						addList.add(xmldto);
					}
//					存在且长度不同则
					if(isin && !ischangel){
						updateLenList.add(xmldto);
					}
//					存在且名称不同则
					if(isin && !ischangen){
						updateNameList.add(xmldto);
					}
				}
				
				
					// Each new column is registered first, then added physically through
					// addColDDLV. That call looks the table up again and throws if the physical
					// column already exists.
					if(addList.size() > 0){
						for (DicColumnDTO coldto : addList) {
//							注册添加DIC表字段
							regservice.saveCol(coldto);
//							添加物理表字段
							addColDDLV(coldto);
						}
					}
					
					// Renames run before length changes. A column whose name and length both
					// differ is in both lists and passes through updateColDDLV twice.
					if(updateNameList.size() > 0){
						for (DicColumnDTO coldto : updateNameList) {
//							修改物理表字段
							DicColumnDTO oldcoldto=regDao.getDicColumnDTO(dto.getTablecode(), coldto.getColumncode());
							regservice.updateCol(coldto);
							updateColDDLV(coldto, oldcoldto);
						}
					}
					
				
					if(updateLenList.size() > 0){
						for (DicColumnDTO coldto : updateLenList) {
//							修改物理表字段
							DicColumnDTO oldcoldto=regDao.getDicColumnDTO(dto.getTablecode(), coldto.getColumncode());
							regservice.updateCol(coldto);
							updateColDDLV(coldto, oldcoldto);
						}
					}
				
			}
		}
		return true;
		
	}

	private void impCol(DicTableDTO dto) throws AppException{
		List<DicColumnDTO> list =(List<DicColumnDTO>) regDao.getDicColumnByTabcode(dto.getTablecode());
		// Maps registered columns by column id. If two columns share an id, the later one
		// overwrites the earlier.
		Map<String, DicColumnDTO> m =new HashMap<String, DicColumnDTO>();
		for (DicColumnDTO cdto : list) {
			m.put(cdto.getColumnid(), cdto);
		}
		Collection<DicColumnDTO> colList =dto.getListCol();
		// Removing every id that also appears in the XML leaves only the registered columns the
		// XML no longer lists.
		for (DicColumnDTO xmldto : colList) {
			if(m.get(xmldto.getColumnid()) != null){
				DicColumnDTO dto1 =m.remove(xmldto.getColumnid());
			}
		}
		
		m.keySet();
//有变化的暂时还不知道
		
	}
	/**
	 * 执行表的DDL操作，当前未实现，直接返回false
	 * @param tabcode
	 * @throws AppException
	 */
	public boolean exeDDL(String tabcode) throws AppException {
		return false;
	}

	
	/**
	 * 解析xml转成VO对象集合，当前未实现，直接返回true
	 * @param file
	 * @return
	 */
	public boolean doParseXmlForDto(File file) throws AppException {
		return true;

	}

	/**
	 * 根据dto信息进行建表
	 * @param dto 动态表
	 * @return 成功返回true
	 * @exception 数据库操作异常
	 */
	public boolean saveDDLV(DicTableDTO dto) throws AppException {	

		// Steps run in this order: validate the name, create the table, require a GUID column,
		// build the aggregate view if the table is partitioned, build the trigger if requested,
		// and create the fixed secondary index.
		String tablename=dto.getDbtabname();
		//检查
		if(DicUtil.checkIsNull(tablename)){
			throw new DicTableAppException("11001029","tableName为null或空字符串");
		}
		
		
		// The table is created from all listed columns before the GUID check below. A DTO without
		// a GUID column therefore throws only after this DDL has been issued.
		ddlDao.createTable(dto,dto.getListCol());
		StringBuffer pkColumn=new  StringBuffer("");

		DicColumnDTO dicColumnDTO = null;
		
		// Scans the columns by physical column code. The column whose code is exactly "GUID" is
		// kept as the primary key column; if several match, the last one wins.
		for (DicColumnDTO tempColumn : dto.getListCol()) {
			if("GUID".equals(tempColumn.getDbcolumncode()) ||
					"PROVINCE".equals(tempColumn.getDbcolumncode())||
					"YEAR".equals(tempColumn.getDbcolumncode())){
				pkColumn.append(tempColumn.getColumncode()+",");
			}
			if("GUID".equals(tempColumn.getDbcolumncode())){
				dicColumnDTO = tempColumn;
			}
		}
		pkColumn.append("DBVERSION");
		DicColumnDTO pkColumnDTO=new DicColumnDTO();
		pkColumnDTO.setDbcolumncode(pkColumn.toString());
		
		if (dicColumnDTO == null) {
			throw new DicTableAppException("11001077","创建的托管表没有GUID主键字段");
		}
		
		//=====取消dto只读，以便修改
		SetReadOnly.setReadOnly(false, dto);
		//============设置索引名称
		dto.setIndexName("PK_"+dto.getDbtabname());
		List<String> columnCodes=new ArrayList<String>();
		//=====添加主键字段
		columnCodes.add(dicColumnDTO.getDbcolumncode());
		TablePartEnum tablePart = dto.getTablepart();
		
		if (TablePartEnum.PROVINCESINGLEPATITION.equals(tablePart)) {
			columnCodes.add("PROVINCE");
		}else if (TablePartEnum.YEARSINGLEPATITION.equals(tablePart)) {
			columnCodes.add("YEAR");
		}else if (TablePartEnum.DOUBLEPATITION.equals(tablePart)) {
			columnCodes.add("PROVINCE");
			columnCodes.add("YEAR");
		}
		
			// Only partitioned tables get the aggregate view. NOPATITION tables skip it.
			if(!TablePartEnum.NOPATITION.equals(dto.getTablepart())){
			ddlDao.createNormView(dto, dto.getListCol());
		}
		//=====执行触发器操作
//		是否有触发器需要建立
		if(dto.getHasTrigger() > 0 ){
			// From here on, dto refers to the cloned object, so the index name set further down
			// lands on the clone and not on the caller's DTO.
			dto = (DicTableDTO) dto.clone();
			dto.setHasTrigger(1);
			ddlDao.createTrigger(dto);
		}
		
		
			
			String tablecode=dto.getTablecode();
		
			List<String> columns=new ArrayList<String>(); 
			
			// The secondary index always covers PROVINCE, YEAR, STATUS and GUID, whatever the
			// partition mode.
			String str="PROVINCE,YEAR,STATUS,GUID";
			String[]  strs=str.split(",");
			columns=Arrays.asList(strs);
		
		// The index name is "I_98_" plus the table code from index 10 onward. Example:
		// "ABCDEFGHIJ1234" gives "I_98_1234". A code shorter than 10 characters makes substring
		// throw StringIndexOutOfBoundsException.
		dto.setIndexName("I_98_"+tablecode.substring(10,tablecode.length()));

		ddlDao.createIndex(dto, columns);
		
		return true;
		
	}

	/**
	 * 添加一列
	 * @see gov.calridor.fasp2.dic.table.ddl.service.IDicTableDDLService#addColDDLV(gov.calridor.fasp2.dic.table.dto.DicColumnDTO)
	 */
	public boolean addColDDLV(DicColumnDTO dto) throws AppException {

		if(dto == null){
			throw new DicTableAppException("11001004","DicColumnDTO对象为null",dto);
		}
		String tablecode=dto.getTablecode();
		if(tablecode == null || "".equals(tablecode.trim())){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		// The table is looked up by the upper-cased code, so mixed-case codes on the column DTO
		// still resolve.
		DicTableDTO tabdto = tablequery.getDicTable(tablecode.toUpperCase());
		List<DicColumnDTO> colList = new ArrayList<DicColumnDTO>();
		if(!DicUtil.isExistCol(tabdto.getDbtabname(), dto.getDbcolumncode())){
			ddlDao.addColumn(tabdto, dto);
			if(!TablePartEnum.NOPATITION.equals(tabdto.getTablepart())){
				
				// The registered column list is copied before the new column is appended, so the
				// looked-up table DTO is not modified. contains relies on DicColumnDTO.equals to
				// avoid listing a column that is already registered, as in doImportOne, which
				// registers a column before adding it.
				Collection<DicColumnDTO> colList1 = new ArrayList<DicColumnDTO>(tabdto.getListCol());
				if (!colList1.contains(dto)) {
					colList1.add(dto);
				}
				
				ddlDao.createNormView(tabdto, colList1);
			}
		}else{
			// Reached when the physical column already exists. No DDL is issued and the view is
			// not rebuilt.
			throw new DicTableAppException("11001023","物理表"+tabdto.getDbtabname()+"中"+dto.getDbcolumncode()+"列已经存在");
		}
		return true;
	}

	/**
	 * 修改表结构，当前未实现，直接返回true
	 * @param dto
	 * @return boolean
	 * @exception 数据库操作异常
	 */
	public boolean updateDDLV(DicTableDTO dto) throws AppException {

		return true;
	}

	/**
	 * 修改distable中某一列(字段)，根据修改后的信息，修改数据库中表的结构.
	 * 利用数据库服务
	 * @param coldto 修改后的列
	 * @param oldcoldto 修改前的列
	 * @return boolean
	 * @exception 数据库操作异常
	 */
	public boolean updateColDDLV(DicColumnDTO coldto,DicColumnDTO oldcoldto) throws AppException {

		DicTableDTO tabdto = null;
		if(coldto == null){
			throw new DicTableAppException("11001004","DicColumnDTO对象为null",coldto);
		}
		if(oldcoldto == null){
			throw new DicTableAppException("11001004","DicColumnDTO对象为null",oldcoldto);
		}
		String defaultValue = oldcoldto.getDefaultvalue();
		if (defaultValue == null) {
			oldcoldto.setDefaultvalue(null);
		}
		String tablecode = coldto.getTablecode();
		if(tablecode == null){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		// Both columns must carry a non-blank physical column code. A null tablecode is rejected
		// above, but a blank one is not.
		tabdto = tablequery.getDicTable(tablecode.toUpperCase());
		if(coldto.getDbcolumncode() == null || oldcoldto.getDbcolumncode() == null || "".equals(coldto.getDbcolumncode().trim())|| "".equals(oldcoldto.getDbcolumncode().trim())){
			throw new DicTableAppException("11001042","dbcolumncode为null或者为空字符串");
		}
		defaultValue =coldto.getDefaultvalue();
		String defaultvalue2 =oldcoldto.getDefaultvalue();
		//=====判断字段名称是否改名
		
		if(!coldto.getDbcolumncode().equals(oldcoldto.getDbcolumncode())){
			ddlDao.updataColumnName(tabdto, oldcoldto, coldto);
		}
		// Length is only ever widened. Example: old 100 and new 50 issues no ALTER, yet the
		// registration below still records 50.
		if(coldto.getDatalength() > oldcoldto.getDatalength()){
			ddlDao.updataColumnLen(tabdto, coldto);
		}
		// A default change is issued only when the new default is non-null and differs from the
		// old one. Clearing a default to null issues no DDL.
		if(coldto.getDefaultvalue() != null && !coldto.getDefaultvalue().equals(oldcoldto.getDefaultvalue())){
			ddlDao.updateColumnDv(tabdto, coldto);
		}
		
		//==============更新字段登记信息
		regservice.updateCol(coldto);
		// The table is read again after the registration update. The view is then rebuilt with a
		// null column list, leaving the DAO to decide its columns.
		DicTableDTO tableDTO = tablequery.getDicTable(tablecode.toUpperCase());
		//如果是分区表重建聚合视图
		List<DicColumnDTO> colList = new ArrayList<DicColumnDTO>();
		if (!tableDTO.getTablepart().equals(TablePartEnum.NOPATITION)) {
			ddlDao.createNormView(tableDTO,null);
		}
		return true;
	}

	/**
	 * 删除表
	 * @see gov.calridor.fasp2.dic.table.ddl.service.IDicTableDDLService#deleteTableReally(gov.calridor.fasp2.dic.table.dto.DicTableDTO)
	 */
	public boolean deleteTableReally(DicTableDTO dicTableDTO) throws AppException {
		
		if(DicUtil.checkIsNull(dicTableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		String tablecode = dicTableDTO.getTablecode();
		// All physical drops depend on evictAllColByTabcode returning true. If it returns false,
		// nothing is dropped and the method still returns true.
		if(regDao.evictAllColByTabcode(tablecode)){//删除字段表信息;下面是删除触发器，视图，表
			// The trigger name is "TRI_" plus the upper-cased physical table name. Trigger and
			// view are dropped before the table.
			if(ddlDao.hasTrigger("TRI_"+dicTableDTO.getDbtabname().toUpperCase())){
				ddlDao.deleteTrigger("TRI_"+dicTableDTO.getDbtabname().toUpperCase());
			}
			if(dicTableDTO.getViewtablename() != null){
				ddlDao.deleteView(dicTableDTO);
			}
			ddlDao.deleteTable(dicTableDTO);
		}
		return true;
	}

	

	/**
	 * 物理删除列
	 * @see gov.calridor.fasp2.dic.table.ddl.service.IDicTableDDLService#deleteColumnReally(gov.calridor.fasp2.dic.table.dto.DicTableDTO, gov.calridor.fasp2.dic.table.dto.DicColumnDTO)
	 */
	public boolean deleteColumnReally(DicTableDTO dicTableDTO,DicColumnDTO dicColumnDTO) throws AppException {
		
		if(DicUtil.checkIsNull(dicTableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		if(DicUtil.checkIsNull(dicColumnDTO)){
			throw new DicTableAppException("11001004","DicColumnDTO对象为null");
		}
		// The column is dropped physically, but its registration is left alone here.
		ddlDao.delColunm(dicTableDTO, dicColumnDTO);
		List<DicColumnDTO> colList = tablequery.getDicColumnByTablecode(dicTableDTO.getTablecode());
		List<DicColumnDTO> columnList = new ArrayList<DicColumnDTO>();
		// The view is rebuilt from the registered columns minus the dropped one, matched by
		// physical column code. Example: registered A, B, C with B dropped rebuilds over A and C.
		for (Iterator<DicColumnDTO> iterator = colList.iterator(); iterator.hasNext();) {
			DicColumnDTO columnDTO = iterator.next();
			if(!columnDTO.getDbcolumncode().equals(dicColumnDTO.getDbcolumncode())){
				columnList.add(columnDTO);
			}
		}
		//如果是分区表重建聚合视图

		if (!TablePartEnum.NOPATITION.equals(dicTableDTO.getTablepart())) {
			ddlDao.createNormView(dicTableDTO, columnList);
		}
		
		return true;
	}

	/** 
	 * DDL清理功能，当前未实现，直接返回true
	 */
	public boolean cleanTables() throws AppException {
		return true;
	}
	
	
	/**
	 * 通过表编码删除登记信息及对应的表或视图
	 * @param tablecode 表编码
	 */
	public boolean cleanTableByTablecode(String tablecode) throws AppException {
		
		DicTableDTO tableDTO = regDao.geTableDTOByCode(tablecode);
		
		// Each branch deletes the registration before the DDL. TABLE drops the table, DVIEW drops
		// the view, and UNVIEW drops both. Any other type deletes nothing and still returns true.
		if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)){
			regDao.delTable(tablecode);
			ddlDao.deleteTable(tableDTO);
			
		}else if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_DVIEW)){
			regDao.delTable(tablecode);
			ddlDao.deleteView(tableDTO);

		}else if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)){
			regDao.delTable(tablecode);
			ddlDao.deleteTable(tableDTO);
			ddlDao.deleteView(tableDTO);

		}
		return true;
	}

	public boolean expPartition() throws AppException{
		
		// Runs the per-table partition check for every registered table. The first exception stops
		// the rest.
		Collection<DicTableDTO> list = tablequery.getAllDicTable();
		for (DicTableDTO tableDTO : list) {
			expPartition(tableDTO.getTablecode());
			
		}
		return true;
	}
	
	public boolean expPartition(String tablecode) throws AppException {
		if(tablecode == null || "".equals(tablecode)){
			throw new AppException("11001002","tablecode为空或空字符串");
		}
		
		DicTableDTO tableDTO = tablequery.getDicTable(tablecode);
		
		TableSpaceCompare tablespace = new gov.calridor.fasp2.dic.table.ddl.dao.TableSpaceCompare();
		// The tablespace list is keyed by the table's year and province, and its first row
		// supplies the tablespace for every new partition. An empty list makes get(0) throw.
		List tablespaceList = tablespace.getTableSpaceCompare(String.valueOf(tableDTO.getYear()),String.valueOf(tableDTO.getProvince()));
		List yearList = tablespace.getFiscalYear();
		List admdivList = tablespace.getAdmdiv();
		String tablespaceStr = ((Map)tablespaceList.get(0)).get("tablespacename").toString();
		// Checks every fiscal year against every administrative division, so the number of checks
		// is years times divisions.
		for(int i = 0;i<yearList.size();i++){
			for(int j=0;j<admdivList.size();j++){
				//不存在的年度、区划分区则添加
				String year = ((Map)yearList.get(i)).get("year").toString();
				String province = ((Map)admdivList.get(j)).get("province").toString();
				// The partition name suffix is characters 2–3 of the year plus the province.
				// Example: table T_X, year "2024" and province "110000" give "T_X_24110000". A
				// year string shorter than 4 characters throws.
				String yearprovincename = ((Map)yearList.get(i)).get("year").toString().substring(2,4)+((Map)admdivList.get(j)).get("province").toString();
				String ptablename = tableDTO.getDbtabname()+"_"+yearprovincename;
				
				int k = tablespace.getTablePartitioning(ptablename);
				// A partition is added only when the lookup counts zero or fewer matches. The
				// table's partition mode is passed to the DAO as text.
				if(k<=0){
					ddlDao.addPartition(tableDTO.getDbtabname(),year,province,tablespaceStr,tableDTO.getTablepart().toString());
				}
			}
		}
		return true;
	
	}


	public boolean reflashTablePart(String tablecode,TablePartEnum newTablepart)
			throws AppException {

		if (DicUtil.checkIsNull(tablecode)) {
			throw new AppException("11001002","tablecode为空或空字符串");
		}
		
		DicTableDTO tableDTO = tablequery.getDicTable(tablecode);
		if (DicUtil.checkIsNull(tableDTO)) {
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		// Preconditions: dataSync must be 1, the type must be UNVIEW, the upper-cased name must be
		// at most 25 characters, and the current mode must not be KEEPSAMEPARTION.
		int dataSync = tableDTO.getDataSync();
		if (dataSync != 1) {
			throw new DicTableAppException("11001066","同步标识字段值不为1，不能进行同步");
		}
		TableTypeEnum tableType = tableDTO.getTabletype();
		if (!TableTypeEnum.TABLETYPE_UNVIEW.equals(tableType)) {
			throw new DicTableAppException("11001067","只有可修改视图类型的表才能进行刷新分区操作");
		}
		
		String tableName = tableDTO.getDbtabname().toUpperCase();
		
		if(DicUtil.checkIsNull(tableName)){
			throw new AppException("11001029","tableName为null或空字符串");
		}
		
		if(tableName.length()>25){
			throw new DicTableAppException("11001031", "tableName长度超过27");
		}
		
		TablePartEnum tablepart = tableDTO.getTablepart();
		
		if (tablepart.equals(TablePartEnum.KEEPSAMEPARTION)){
			throw new DicTableAppException("11001033","tablepart参数有误");
		}
		
		
		//执行实际修改
		tableDTO = (DicTableDTO)tableDTO.clone();
		
		// The clone takes the new mode unless it equals the current one or is KEEPSAMEPARTION,
		// which leave the mode as it is.
		if (newTablepart.equals(tablepart) || TablePartEnum.KEEPSAMEPARTION.equals(tablepart)) {
		}else if (newTablepart.equals(TablePartEnum.NOPATITION)) {
			tableDTO.setTablepart(TablePartEnum.NOPATITION);
		}else if (newTablepart.equals(TablePartEnum.PROVINCESINGLEPATITION)) {
			tableDTO.setTablepart(TablePartEnum.PROVINCESINGLEPATITION);
		}else if (newTablepart.equals(TablePartEnum.YEARSINGLEPATITION)) {
			tableDTO.setTablepart(TablePartEnum.YEARSINGLEPATITION);
		}else if (newTablepart.equals(TablePartEnum.DOUBLEPATITION)) {
			tableDTO.setTablepart(TablePartEnum.DOUBLEPATITION);
		}
		
		boolean succ = true;
		// Going from non-partitioned to partitioned renames the physical table to "P#"+name, for
		// example T_ABC to P#T_ABC. The view takes the old view name or, if that is blank, the
		// table code. The version is bumped, and the registration is written before the physical
		// change.
		if (tablepart.equals(TablePartEnum.NOPATITION) && !newTablepart.equals(TablePartEnum.NOPATITION)
				&& !newTablepart.equals(TablePartEnum.KEEPSAMEPARTION)) {//非分区转分区
			String newTableName = "P#" + tableName;
			tableDTO.setDbtabname(newTableName);
			
			String viewName = tableDTO.getViewtablename();
			if(DicUtil.checkIsNull(viewName)){
				viewName = tableDTO.getTablecode();
				if(DicUtil.checkIsNull(viewName)){
					throw new DicTableAppException("11001002","tablecode为空或空字符串");
				}
			}
			tableDTO.setViewtablename(viewName);
			tableDTO.put("version",tableDTO.getVersion()+1);
			succ = regDao.updateTab(tableDTO);	//修改dic
			if(!succ){
				throw new DicTableAppException();
			}
			//执行实际修改
			succ = ddlDao.notPatitionToPatition(tableDTO,tableName);	//实际修改表
			
			
			if(!succ){
				throw new DicTableAppException();
			}
			
			//清空原缓存并填充为修改后表结构 
			cachedictable.remove(tableDTO.getTablecode().toUpperCase());
			// The cache entry is removed and rebuilt from a fresh read through ddlDao, with
			// columns attached and marked read-only. Later lookups then see the new physical name
			// and mode.
			DicTableDTO dicTableDTO = ddlDao.geTableDTOByCode(tableDTO.getTablecode().toUpperCase());
			List<DicColumnDTO> ilistColstCol = (List<DicColumnDTO>) ddlDao.getDicColumnByTabcode(tableDTO.getTablecode());
			dicTableDTO.addCols(ilistColstCol);
			SetReadOnly.setReadOnly(true,dicTableDTO);
			cachedictable.put(tableDTO.getTablecode().toUpperCase(), dicTableDTO);
			
			return true;
		}else if (!tablepart.equals(TablePartEnum.NOPATITION) && newTablepart.equals(TablePartEnum.NOPATITION)) {//分区转非分区
			/**
			 * 当非分区表转分区表的时候，会在原表名前面加上 P#
			 * 名称被修改为 P#XXX
			 * 所以当删除 P# 时候，表名被修改为 XXX
			 */
			String newTableName = tableName.substring(2);
			// The first two characters, the P# added when the table became partitioned, are
			// stripped: P#T_ABC becomes T_ABC. The view is dropped before the registration is
			// updated.
			tableDTO.setDbtabname(newTableName);
			ddlDao.deleteView(tableDTO);
			tableDTO.setViewtablename(null);
			
			tableDTO.put("version",tableDTO.getVersion()+1);
			succ = regDao.updateTab(tableDTO);	//修改dic表
			if(!succ){
				throw new DicTableAppException();
			}
			succ = ddlDao.patitionToNotPatition(tableDTO,tableName);
			if(!succ){
				throw new DicTableAppException();
			}
			
			//清空原缓存并填充为修改后表结构 
			cachedictable.remove(tableDTO.getTablecode().toUpperCase());
			DicTableDTO dicTableDTO = ddlDao.geTableDTOByCode(tableDTO.getTablecode().toUpperCase());
			List<DicColumnDTO> ilistColstCol = (List<DicColumnDTO>) ddlDao.getDicColumnByTabcode(tableDTO.getTablecode());
			dicTableDTO.addCols(ilistColstCol);
			SetReadOnly.setReadOnly(true,dicTableDTO);
			cachedictable.put(tableDTO.getTablecode().toUpperCase(), dicTableDTO);
			
			return true;
		}else if(!tablepart.equals(TablePartEnum.NOPATITION) && !tablepart.equals(newTablepart)) {
			//分区转分区
			String newTableName  = null;
			// Example: P#T_ABC is rebuilt as R#T_ABC. A name without P# has its first two
			// characters replaced by P#. A partitioned table with newTablepart KEEPSAMEPARTION
			// also takes this path and is rebuilt with its current mode.
			if (tableName.indexOf("P#") != -1) {
				newTableName = "R#"+tableName.substring(2);
			}else {
				newTableName = "P#" + tableName.substring(2);
			}
			tableDTO.setDbtabname(newTableName);
			
			String viewName = tableDTO.getViewtablename();
			if(DicUtil.checkIsNull(viewName)){
				viewName = tableDTO.getTablecode();
				if(DicUtil.checkIsNull(viewName)){
					throw new DicTableAppException("11001002","tablecode为空或空字符串");
				}
			}
			tableDTO.setViewtablename(viewName);
			tableDTO.put("version",tableDTO.getVersion()+1);
			succ = regDao.updateTab(tableDTO);	//修改dic
			if(!succ){
				throw new DicTableAppException();
			}
			//实际修改 
			succ = ddlDao.patitionToPatition(tableDTO,tableName);
			// On the R# path, the registration is pointed back at the original name. The rebuilt
			// table is renamed to it, and its view is recreated over that name.
			if(succ && newTableName.indexOf("R#") != -1){
				tableDTO.setDbtabname(tableName);
				succ = regDao.updateTab(tableDTO);
				ddlDao.renameTableName(newTableName,tableName);
				ddlDao.createViewForpatitionToPatition(tableDTO,tableName);
			}
			// On the R# path the rename runs only after a successful rebuild, and the result of
			// the last updateTab call is checked here.
			if(!succ){
				throw new DicTableAppException();
			}
			
			//清空原缓存并填充为修改后表结构 
			cachedictable.remove(tableDTO.getTablecode().toUpperCase());
			// Same cache refresh as in the other branches, keyed by the upper-cased table code.
			DicTableDTO dicTableDTO = ddlDao.geTableDTOByCode(tableDTO.getTablecode().toUpperCase());
			List<DicColumnDTO> ilistColstCol = (List<DicColumnDTO>) ddlDao.getDicColumnByTabcode(tableDTO.getTablecode());
			dicTableDTO.addCols(ilistColstCol);
			SetReadOnly.setReadOnly(true,dicTableDTO);
			cachedictable.put(tableDTO.getTablecode().toUpperCase(), dicTableDTO);
			
			return true;
		} else if(tablepart.equals(TablePartEnum.NOPATITION) && newTablepart.equals(TablePartEnum.KEEPSAMEPARTION)){
			return true;
		}
		

		// Reached when the requested mode equals the current one, for example NOPATITION to
		// NOPATITION or DOUBLEPATITION to DOUBLEPATITION. No change is made and the result is
		// false.
		return false;
	}

	public DicTableDao getRegDao() {
		return regDao;
	}

	/**
	 * Must be set before doImportOne, deleteTableReally, cleanTableByTablecode or
	 * reflashTablePart, which all call regDao directly.
	 */
	public void setRegDao(DicTableDao regDao) {
		this.regDao = regDao;
	}

	public boolean deleteColumnReally(String tablecode, String columncode) throws AppException {
		return false;
	}

	public boolean deleteTableReally(String tablecode) throws AppException {
		return false;
	}
	
}
