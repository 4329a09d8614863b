/*
 * Registers user-defined dictionary tables and their columns, keeping three stores in step:
 * database rows reached through regdao and vdao, a cache of read-only table DTOs keyed by
 * upper-cased table code, and an operation log written through logService. Each write method
 * checks its input first, throwing a DicTableAppException or AppException with a numeric code at
 * the first failed check, then writes the database, rebuilds the cached table from a fresh read of
 * the table and its columns, and logs the change with a new guid, an operation code and a previous
 * version. save calls saveCol once per column, update calls updateCol once per column, and
 * deleteTable hands the whole column list to deleteColumn before removing the table. All
 * collaborators arrive through setters and must be set before any of these methods is called.
 */
package gov.calridor.fasp2.dic.table.server.reg;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dao.DicTableDao;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.DicTableLogService;
import gov.calridor.fasp2.dic.table.server.version.IDicTableVersionService;
import gov.calridor.fasp2.dic.table.server.version.dao.DicTableVersionDao;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no per-call state: every instance field is a collaborator reference injected through its
 * setter.
 */
public class DicTableRegService implements IDicTableRegService {
	
	private static Log logger = LogFactory.getLog(DicTableRegService.class);
	
	/**
	 * Reads and writes the registration rows for tables and columns and their extension rows,
	 * checks code uniqueness, and supplies the reloads used to rebuild cache entries.
	 */
	DicTableDao regdao = null;
	/**
	 * Used by updateCol alone, to write the bumped column and table version numbers.
	 */
	DicTableVersionDao vdao = null;
	/**
	 * Keyed by the upper-cased table code; each value is a table DTO with its column list, set
	 * read-only before it is put.
	 */
	private ICacheService cachedictable;
	private DicTableLogService logService= null;
	private IDicTableVersionService versionService = null;
	/**
	 * Resolves a column's deid to a DataElementDTO, which DicUtil.formatAnalyze then applies to
	 * the column.
	 */
	private IDataElementService deService;
	
	/**
	 * Read side for existing tables and columns, used to fill unchangeable fields and to compare
	 * against stored values.
	 */
	private DicTableQueryService tablequery = null;
	
	
	public DicTableQueryService getTablequery() {
		return tablequery;
	}
	public void setTablequery(DicTableQueryService tablequery) {
		this.tablequery = tablequery;
	}
	public IDicTableVersionService getVersionService() {
		return versionService;
	}
	public void setVersionService(IDicTableVersionService versionService) {
		this.versionService = versionService;
	}
	public DicTableLogService getLogService() {
		return logService;
	}
	public void setLogService(DicTableLogService logService) {
		this.logService = logService;
	}
	public ICacheService getCachedictable() {
		return cachedictable;
	}
	public void setCachedictable(ICacheService cachedictable) {
		this.cachedictable = cachedictable;
	}
	public DicTableDao getRegdao() {
		return regdao;
	}
	public void setRegdao(DicTableDao regdao) {
		this.regdao = regdao;
	}
	/**
	 * 保存用户自定义的表信息
	 */
	@Override
	public boolean save(DicTableDTO dto) throws AppException {
		
		// Checks run in this order: null DTO, table code, not already cached, not already in
		// FASP_T_DICTABLE, at least one column, name, table type, appid; nothing is written until
		// all pass.
		if(DicUtil.checkIsNull(dto)){//验证表是否为空
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		
		String tablecode = dto.getTablecode();	//验证表编码
		if(DicUtil.checkIsNull(tablecode)){
			throw new DicTableAppException("11001002","tablecode为空或空字符串", dto);
		}
		
		// The cache lookup upper-cases the code, while the database uniqueness check below uses
		// the code as given.
		if(cachedictable.get(tablecode.toUpperCase())!=null){
			throw new DicTableAppException("11001011","该表在缓存中已存在", dto);
		}
		
		boolean isunique = regdao.isUnique("FASP_T_DICTABLE",
				"tablecode",tablecode);
		if(!isunique){
			throw new DicTableAppException("11001012",tablecode+"该表在数据库中已存在");
		}
		
		if(dto.getListCol()==null||dto.getListCol().size()==0){
			throw new DicTableAppException("11001073","DicTableDTO类columns属性为null或个数小于1");
		}

		if(dto.getName()==null){
			throw new DicTableAppException("11001005","name为null或为空字符串");
		}
		// A getTabletype2Int of 0 means no type; TABLETYPE_TABLE needs a dbtabname,
		// TABLETYPE_DVIEW needs both a view name and a dbtabname, and other types get no extra
		// check.
		if(dto.getTabletype2Int()==0){//验证表类型
			throw new DicTableAppException("11001003","tabletype为null");
		}else{
			if(TableTypeEnum.TABLETYPE_TABLE.equals(dto.getTabletype())){
				if(dto.getDbtabname()==null||"".equals(dto.getDbtabname().trim())){
					throw new DicTableAppException("11001007","11001007");
				}
				
			}else if(TableTypeEnum.TABLETYPE_DVIEW.equals(dto.getTabletype())){
				if(dto.getViewtablename()==null||"".equals(dto.getViewtablename().trim())){
					throw new DicTableAppException("11001048","定义可修改视图时视图名不能为空");
				}
				if(dto.getDbtabname()==null||"".equals(dto.getDbtabname().trim())){
					throw new DicTableAppException("11001007","dbtablename为null或空字符串");
				}
			}
		}
		if(dto.getAppid()==null||"".equals(dto.getAppid().trim())){
			throw new DicTableAppException("11001009","datatype为null或空字符串");
		}
		// A null or 0 year and an empty province are filled from the current user's selection
		// through SecureUtil.
		if((dto.getYear() == null || dto.getYear() == 0)){ //验证年度				
			dto.setYear(SecureUtil.getUserSelectYear());
		}
		if(DicUtil.checkIsNull(dto.getProvince())){ //验证行政区
			dto.setProvince(SecureUtil.getUserSelectProvince());
		}
		// The view name is stored upper-cased.
		if(dto.getViewtablename()!=null){//转换成大写
			dto.setViewtablename(dto.getViewtablename().toUpperCase());
		}
		// The stored version is the incoming version plus one, so a new DTO carrying version 0 is
		// written as version 1; status is set to "1" for the new row.
		dto.put("version", dto.getVersion()+1);
		dto.put("status", "1");
		boolean succ = regdao.saveTable(dto);		
		if(!succ){
			throw new DicTableAppException("11001045",tablecode+"表保存失败");
		}
		// The table extension row is written only when exp is non-empty.
		if(dto.getExp()!=null&&!"".equals(dto.getExp())){
			succ = regdao.saveTableEx(dto);
			if(!succ){
				throw new DicTableAppException("11001046",tablecode+"表扩展属性保存失败");
			}
		}
		// Holds the upper-cased codes seen so far, so "amt" and "AMT" in one request count as the
		// same column; when this throws, the earlier columns of the request have already been
		// written.
		List<String> checkColumncode = new ArrayList<String>();
		List<String> checkdeid = new ArrayList<String>();
		Iterator iterator = dto.getListCol().iterator();
		while(iterator.hasNext()){
			DicColumnDTO coldto = (DicColumnDTO)iterator.next();	
			if(checkColumncode.contains(coldto.getColumncode().toUpperCase())){
				throw new DicTableAppException("11001023",coldto.getColumncode()+"列已经存在");
			}else{
				checkColumncode.add(coldto.getColumncode().toUpperCase());
			}
			if(!"080001".equals(coldto.getDeid())){
				checkdeid.add(coldto.getDeid());
			}
			// Each column takes the upper-cased table code and the table's version, its year and
			// province from the user's selection rather than from the table DTO, an upper-cased
			// code and a fresh columnid. It then goes through saveCol, which checks it, writes it
			// with its extension row and refreshes the cache.
			coldto.setTablecode(tablecode.toUpperCase());
			coldto.setVersion(dto.getVersion());		
			coldto.setYear(SecureUtil.getUserSelectYear());
			coldto.setProvince(SecureUtil.getUserSelectProvince());
			coldto.setColumncode(coldto.getColumncode().toUpperCase());
			coldto.setColumnid(coldto.loadSysGuid8());
			succ = saveCol(coldto);
			if(!succ){
				throw new DicTableAppException("11001045",tablecode+"表保存失败");
			}
		}
		// The DTO is made read-only and cached under the upper-cased code; the log fields are then
		// put on a clone instead of the cached object.
		SetReadOnly.setReadOnly(true,dto);//设为只读后放入缓存
		cachedictable.put(tablecode.toUpperCase(), dto);	//将值设入缓存中
		dto = (DicTableDTO) dto.clone();
		dto.put("guid", dto.loadSysGuid8());
		// Operation "1" is the code used by the create paths in this class, "2" by update and "3"
		// by column deletes; previousversion is version minus one, e.g. 0 for a version-1 table.
		dto.put("operation", "1");
		dto.put("previousversion",dto.getVersion()-1);	
		dto.put("operationtime", StringUtil.getSysDBDate());		
		logService.addTableLog(dto);	//保存表日志
		return true;
	}

	/**
	 * 为指定的表添加列信息
	 */
	@Override
	public boolean saveCol(DicColumnDTO dto) throws AppException{
		// A column needs a non-blank deid that resolves through deService; the data element is
		// applied to the column before the table code and column code are checked.
		if(DicUtil.checkIsNull(dto)){//验证保存是否为空
			throw new DicTableAppException("11001004","DicColumnDTO对象为null");
		}
		
		dto.getTablecode();
		
		if(dto.getDeid()==null||"".equals(dto.getDeid().trim())){
			throw new DicTableAppException("11001090","列引用的数据元不能为空");
		}
		
		DataElementDTO dedto = deService.getDataElementByGuid(dto.getDeid());
		if(dedto!=null){
			DicUtil.formatAnalyze(dto, dedto);
		}else{
			throw new DicTableAppException("11001027","列对应的数据元对象为空");
		}
		if(dto.getTablecode()==null){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		if(dto.getColumncode()==null){
			throw new DicTableAppException("11001034","columnCode为空或null");
		}
		
		// A missing columnid is generated and version 0 becomes 1, so a bare column passed in
		// directly still gets an id and a starting version.
		if(DicUtil.checkIsNull(dto.getColumnid())){//如果为空，设置_sysguid8
			dto.setColumnid(dto.loadSysGuid8());
		}	
		if(dto.getVersion()==0){
			dto.setVersion(1);
		}
		String colcode = dto.getColumncode() ;
		boolean succ = regdao.addCol(dto);
		
		if(!succ){
			
			throw new DicTableAppException("11001063",colcode+"新增列保存失败");
		}
		//获取新增列后的columnid， 用于保存扩展属性
		List<DicColumnDTO> coList = regdao.getDicColumnByTabcode(dto.getTablecode());
		// The columnid for the extension row is re-read from the database by exact column code
		// match; if no stored row matches, the DTO keeps the columnid it already had.
		for (DicColumnDTO colItem : coList){
			if (colItem.getColumncode().equals(colcode)){
				dto.put("columnid", colItem.getColumnid());
				break;
			}
		}
		succ = regdao.saveColumnEx(dto);
		if(!succ){
			throw new DicTableAppException("11001062",colcode+"列扩展属性保存失败");
		}
		//更新缓存
		DicTableDTO tableDTO = tablequery.getDicTableWithNoException(dto.getTablecode().toUpperCase());
		// The cache is rebuilt only when tablequery returns the table: the entry is removed,
		// reloaded from the database with all its columns, made read-only and put back under the
		// upper-cased code.
		if (tableDTO != null){
			cachedictable.remove(dto.getTablecode().toUpperCase());
			tableDTO = regdao.geTableDTOByCode(dto.getTablecode());
			List<DicColumnDTO> ilistColstCol=regdao.getDicColumnByTabcode(dto.getTablecode());
			tableDTO.addCols(ilistColstCol);
			SetReadOnly.setReadOnly(true,tableDTO);
			cachedictable.put(dto.getTablecode().toUpperCase(), tableDTO);
		}
				
		// Column log fields: a fresh guid, operation "1" and previousversion equal to version
		// minus one.
		dto.put("guid", dto.loadSysGuid8());
		dto.put("operation", "1");
		dto.put("previousversion", dto.getVersion()-1);
		dto.put("operationtime", StringUtil.getSysDBDate());		
		logService.addColumnLog(dto);		
		return true;
	}
	/**
	 * 修改已经存在表信息
	 */
	@Override
	public boolean update(DicTableDTO dto) throws AppException {
		if(DicUtil.checkIsNull(dto)){//验证表是否为空
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		
		String tablecode = dto.getTablecode();//验证表编码
		if(DicUtil.checkIsNull(tablecode)){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		// The stored table supplies every field a caller may not change: appid, type, db table
		// name, view name, extension key, province and status, plus the year when the stored year
		// is set.
		DicTableDTO oldTabdto = tablequery.getDicTable(tablecode.toUpperCase());
		oldTabdto.getListCol();
		
		dto.setAppid(oldTabdto.getAppid());
		dto.setTabletype(oldTabdto.getTabletype());
		dto.setDbtabname(oldTabdto.getDbtabname());
		dto.setViewtablename(oldTabdto.getViewtablename());
		dto.setExp(oldTabdto.getExp());
		if((oldTabdto.getYear() != null && oldTabdto.getYear() != 0)){
			dto.setYear(oldTabdto.getYear());
		}
		dto.setProvince(oldTabdto.getProvince());
		dto.put("status", oldTabdto.get("status")+"");
		if(!dto.getTabletype().equals(oldTabdto.getTabletype())){//验证类型是否允许修改
			throw new AppException("11001017","tabletype不允许修改");
		}
		// Callers must pass version 0; the written version is the stored version plus one, e.g.
		// stored 3 becomes 4.
		if(dto.getVersion()!=0){
			throw new AppException("11001019","Version不允许手动修改");
		}else{
			dto.put("version", oldTabdto.getVersion()+1);
		}
		
		if(dto.getAppid()==null||"".equals(dto.getAppid().trim())){//验证该表所属的模块
			throw new DicTableAppException("11001021","appid为空或空字符串");			
		}
		
		// The isuses flag must equal the stored one, and so must dbimpflag whenever a stored
		// dbimpflag exists.
		if(oldTabdto.isUses()!=dto.isUses()){//验证是否允许修改为不适用
			throw new DicTableAppException("11001022","isuses状态不可修改");			
		}
		
		if(oldTabdto.getDbimpflag()!=null&&!oldTabdto.getDbimpflag().equals(dto.getDbimpflag())){	
			throw new DicTableAppException("11001036","flag参数有误");				
		}
		
		boolean succ = regdao.updateTab(dto);
		if(!succ){
			throw new DicTableAppException("11001050",tablecode+"11001050");
		}
		
		// exp now comes from the stored table; the extension row is updated only when the DTO also
		// holds a non-null "tableexp", and otherwise succ still carries the updateTab result.
		if(dto.getExp()!=null&&!"".equals(dto.getExp().trim())){
			String tableexp = (String) dto.get("tableexp");
			
			if(tableexp!=null){
				succ = regdao.updateExpTable(dto);
			}
			if(!succ){
				throw new DicTableAppException("11001051",tablecode+"11001051");
			}
		}		
		
		Collection<DicColumnDTO> diccolumnlist = dto.getListCol();
		List<String> checkColumncode = new ArrayList<String>();

		// For each incoming column: duplicate upper-cased codes in the request are rejected, its
		// columnid must equal the one stored for that code, and the stored column with the same
		// columnid supplies the version before updateCol runs.
		if(diccolumnlist.size()>0){//迭代处理列的更新
			Iterator it = dto.getListCol().iterator();
			while(it.hasNext()){
				DicColumnDTO coldto = (DicColumnDTO)it.next();	
				if(checkColumncode.contains(coldto.getColumncode().toUpperCase())){
					throw new DicTableAppException("11001023",coldto.getColumncode()+"列已经存在");
				}else{
					checkColumncode.add(coldto.getColumncode().toUpperCase());
				}
				DicColumnDTO queryColumnDTO = tablequery.getDicColumnDTO(tablecode, coldto.getColumncode().toUpperCase());
				if(!coldto.getColumnid().equals(queryColumnDTO.getColumnid())){
					throw new DicTableAppException("11001023",coldto.getColumncode()+"列已经存在");
				}
				// The stored table is fetched again on each pass; if no stored column has the same
				// columnid, the loop ends with oldColumnDTO on the last stored column.
				DicTableDTO oldTableDTO = tablequery.getDicTable(tablecode.toUpperCase());
				Collection<DicColumnDTO> oldcols = oldTableDTO.getListCol();
				DicColumnDTO oldColumnDTO = null;
				Iterator<DicColumnDTO> oldIt = oldcols.iterator();
				while(oldIt.hasNext()){
					oldColumnDTO = oldIt.next();
					if(coldto.getColumnid().equals(oldColumnDTO.getColumnid())){
						break;
					}
				}
				
				
				// Year and province come from the stored table, and the code is upper-cased
				// because updateCol uses it for lookups.
				coldto.setYear(oldTabdto.getYear());
				coldto.setProvince(oldTabdto.getProvince());
				coldto.setVersion(oldColumnDTO.getVersion());
				coldto.setColumncode(coldto.getColumncode().toUpperCase());
				succ = updateCol(coldto);
				if(!succ){
					throw new DicTableAppException("11001052","表字段更新失败");
				}
			}
		}
		// The table log gets operation "2" on a clone, and the cached entry is then replaced by a
		// fresh read of the table and all its columns.
		dto = (DicTableDTO) dto.clone();
		dto.put("guid", dto.loadSysGuid8());
		dto.put("operation", "2");
		dto.put("previousversion", dto.getVersion()-1);
		dto.put("operationtime", StringUtil.getSysDBDate());
		logService.addTableLog(dto);//保存表的日志信息
		cachedictable.remove(dto.getTablecode().toUpperCase());//更新缓存
		DicTableDTO tableDTO=regdao.geTableDTOByCode(dto.getTablecode());
		List<DicColumnDTO> ilistColstCol=regdao.getDicColumnByTabcode(dto.getTablecode());
		tableDTO.addCols(ilistColstCol);
		SetReadOnly.setReadOnly(true, tableDTO);
		cachedictable.put(dto.getTablecode().toUpperCase(), tableDTO);// 添加缓存
		return true;
	}
	/**
	 * 修改表中指定的列的信息
	 */	
	@Override
	public boolean updateCol(DicColumnDTO dto) throws AppException{
		if(dto==null){//验证保存是否为空
			throw new AppException("11001004","DicColumnDTO对象为null");
		}
		
		
		// The table code must be non-null on entry since it is upper-cased at once; the
		// upper-cased form is used for lookups and as the cache key.
		String tablecode = dto.getTablecode().toUpperCase();
		
		// When a deid is given it must resolve to a data element, which is applied to the column;
		// a blank deid skips the data-element step.
		if(!(dto.getDeid()==null||"".equals(dto.getDeid().trim()))){
			List<DicColumnDTO> colList = tablequery.getDicColumnByTablecode(tablecode);
			List<String> deidList = new ArrayList<String>();
			for (DicColumnDTO dicColumnDTO : colList) {
				if(!dicColumnDTO.getDbcolumncode().equals(dto.getDbcolumncode())){
					String deid = dicColumnDTO.getDeid();
					if(!DicUtil.checkIsNull(deid) && !"080001".equals(deid)){
						deidList.add(deid);
					}
				}
			}
			
			//deidList是除该列之外的列引用的数据元的guid的集合 
			DataElementDTO dedto = deService.getDataElementByGuid(dto.getDeid());
			if(dedto!=null){
				DicUtil.formatAnalyze(dto, dedto);
			}else{
				throw new DicTableAppException("11001027","列对应的数据元对象为空");
			}
			
		}
	
		
		if(dto.getTablecode()==null||"".equals(dto.getTablecode().trim())){
			throw new DicTableAppException("11001002","tablecode为空或空字符串"); 
		}
		if(dto.getColumncode()==null||"".equals(dto.getColumncode().trim())){
			throw new DicTableAppException("11001013","该表没有定义列"); 
		}
		DicTableDTO tabdto = tablequery.getDicTable(tablecode);
		DicColumnDTO olddto = tablequery.getDicColumnDTO(tablecode,dto.getColumncode());
		// The data length must be positive; for TABLETYPE_UNVIEW tables it also may not drop below
		// the stored length, e.g. 20 to 10 is rejected while 20 to 30 passes.
		if(dto.getDatalength()<=0){
			throw new DicTableAppException("11001040",dto.getColumncode()+"表字段长度设置不正确"); 
		}
		
		if(!"".equals(tabdto.getTabletype())&&tabdto.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)&&(dto.getDatalength()<olddto.getDatalength())){
				throw new DicTableAppException("11001041",dto.getColumncode()+"表字段长度设置不能小于原有长度");
		}
		
		
		String colcode = dto.getColumncode();
		boolean succ = regdao.updateCol(dto);	//修改指定列
		if(!succ){
			throw new DicTableAppException("11001052",colcode+"表字段更新失败");
		}
		
		succ =regdao.updateExpCol(dto);			//修改指定列扩展属性
		if(!succ){
			throw new DicTableAppException("11001064",colcode+"列扩展属性修改失败");
		}

		// The column version becomes the DTO's version plus one (update passes in the stored
		// column version), and the table version becomes the stored table version plus one.
		boolean versucc = vdao.updateColVersion(
				dto.getTablecode(),dto.getVersion()+1);	//更新列版本号
		if(!versucc){
			throw new DicTableAppException("11001053",colcode+"11001053");
		}
		versucc = vdao.updateTabVersion(dto.getTablecode(), tabdto.getVersion()+1);	//更新表版本号
		if(!versucc){
			throw new DicTableAppException("11001054",tablecode+"表版本号失败");
		}
		// The table and column are re-read after the writes, so the log records the stored state
		// with previousversion equal to the new version minus one and a null tablelogguid.
		tabdto = tablequery.getDicTable(dto.getTablecode());
		DicColumnDTO columnDTO = tablequery.getDicColumnDTO(tablecode, dto.getColumncode());
				
		columnDTO.put("guid", columnDTO.loadSysGuid8());
		columnDTO.put("operation", OperationEnum.UPDATE.toString());
		columnDTO.put("previousversion", columnDTO.getVersion()-1);
		columnDTO.put("tablelogguid", null);			
		columnDTO.put("operationtime", StringUtil.getSysDBDate());
		logService.addColumnLog(columnDTO);
		
		// The cache entry is rebuilt from the database, with the already upper-cased table code as
		// its key.
		DicTableDTO tableDTO=regdao.geTableDTOByCode(tablecode);
		List<DicColumnDTO> ilistColstCol=regdao.getDicColumnByTabcode(tablecode);
		tableDTO.addCols(ilistColstCol);
		cachedictable.remove(tablecode);
		SetReadOnly.setReadOnly(true,tableDTO);
		cachedictable.put(tablecode, tableDTO);
		return true;
	}
	
	/**
	 * 删除表
	 * 对数据库的操作：1.删除注册表中记录；2.删除扩展表中的信息；
	 * 对缓存的操作: 删除表在缓存中的信息
	 */
	@Override
	public boolean deleteTable(DicTableDTO dicTableDTO) throws AppException {
		
		if(DicUtil.checkIsNull(dicTableDTO)){//验证表是否为空
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		
		
		String tablecode = dicTableDTO.getTablecode();	//验证表编码
		
		if(DicUtil.checkIsNull(tablecode)){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		// 获取表的扩展属性信息
		String exp = dicTableDTO.getExp(); 

		//删除该表注册表中的表信息前，先删除 其拥有的所有列。

		List<String> columncodes = new ArrayList<String>();
		for(DicColumnDTO dicColumnDTO : dicTableDTO.getListCol()){
			columncodes.add(dicColumnDTO.getColumncode());	
		}
	
		// The column logs link to the table log by "delguid"; without a backup (which sets it)
		// the table log's guid is made here, so the table is recovered with its columns.
		SetReadOnly.setReadOnly(false, dicTableDTO);
		// The DTO was made writable just above so delguid and later the log fields can be put on
		// it directly; an existing delguid is kept.
		if(DicUtil.checkIsNull(dicTableDTO.get("delguid"))) dicTableDTO.put("delguid", dicTableDTO.loadSysGuid8());
		// The table row, its extension row, its log entry and its cache entry are removed only
		// when deleteColumn returns true, after every listed column has been deleted and logged
		// with delguid as its tablelogguid.
		if (deleteColumn(dicTableDTO,dicTableDTO.getListCol())) {
			//删除注册表中的该表信息
			regdao.evictTable(tablecode);
			// 如果扩展属性信息不为空，则删除该表的扩展表信息
			if(exp!=null){
				// The extension row is deleted only when the table carries an exp value.
				regdao.deleteExpTable(tablecode,exp);
			}
			//记录日志
			if(DicUtil.checkIsNull(dicTableDTO)){//验证表是否为空
				throw new DicTableAppException("11001001","DicTableDTO对象为null");
			}
			// prepareTableLog makes delguid the table log's guid, so the column log entries
			// written by deleteColumn point at this entry.
			prepareTableLog(dicTableDTO,OperationEnum.DELETE);
			logService.addTableLog(dicTableDTO);

			//删除缓存
			cachedictable.remove(tablecode.toUpperCase());
		}	
		return true;
	}

	/**
	 * 删除表中的指定列的信息，dicTableDTO为表的记录对象，columns为所删除的列集合
	 * 
	 *	对数据库的操作：1.删除注册表中的列 记录；2.删除扩展表中的列 信息；
	 * 	对缓存的操作: 修改缓存中的表信息
	 */
	@Override
	public boolean deleteColumn(DicTableDTO dicTableDTO, Collection<DicColumnDTO> columns) throws AppException {
		Map<String,Object> map = new HashMap<String, Object>();
		
		if(DicUtil.checkIsNull(dicTableDTO)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		if(DicUtil.checkIsNull(columns)){
			throw new DicTableAppException("11001055","表字段集合对象为null");
		}		
		String tablecode = dicTableDTO.getTablecode();	//验证表编码
		if(DicUtil.checkIsNull(tablecode)){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		
		// For each column the registration row goes first, then the extension row when exp is set,
		// then a log entry with operation "3" whose guid is the column's "collogguid" value and
		// whose previousversion is its current version.
		for(DicColumnDTO dicColumnDTO : columns){
				String columncode = dicColumnDTO.getColumncode();
				regdao.delCol(tablecode, columncode);
				String columnid = dicColumnDTO.getColumnid();
				String exp = dicColumnDTO.getExp();	// 获取列的扩展属性信息
				if(exp!=null){	// 如果该列的扩展信息不为空，则删除数据库中的扩展属性
					regdao.deleteExpCol(columnid, exp);
				}	
				dicColumnDTO.put("guid",dicColumnDTO.get("collogguid"));
				dicColumnDTO.put("operation", "3");
				dicColumnDTO.put("previousversion",dicColumnDTO.getVersion());
				// A table DTO carrying delguid, as deleteTable sets it, links the column log to
				// that table log; otherwise tablelogguid is "0".
				if(!DicUtil.checkIsNull(dicTableDTO.get("delguid"))){
					dicColumnDTO.put("tablelogguid",(String)dicTableDTO.get("delguid"));
				}else{
					dicColumnDTO.put("tablelogguid","0");
				}
				dicColumnDTO.put("operationtime", StringUtil.getSysDBDate());
				logService.addColumnLog(dicColumnDTO);
				
				// The cache entry is rebuilt after every column, so deleting n columns reloads the
				// table n times.
				DicTableDTO tableDTO=regdao.geTableDTOByCode(tablecode.toUpperCase());
				List<DicColumnDTO> ilistColstCol=regdao.getDicColumnByTabcode(tablecode.toUpperCase());
				cachedictable.remove(tablecode.toUpperCase());
				tableDTO.addCols(ilistColstCol);
				SetReadOnly.setReadOnly(true,tableDTO);
				cachedictable.put(tablecode.toUpperCase(), tableDTO);	
			}
		return true;
	}

	/**
	 * 双向同步：添加表列信息
	 * @param tablecode，表编码
	 */
	public boolean syncAddTable(String tablecode,List<DicColumnDTO> needSyncColList) throws AppException {
		if(DicUtil.checkIsNull(tablecode)){//验证表编码
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		// The table must be found by tablequery; its code drives the database reloads that rebuild
		// the cache.
		DicTableDTO tableDTO = tablequery.getDicTable(tablecode);
		// 获取当前表 的 列集合colList
		Collection<DicColumnDTO> colList =  tableDTO.getListCol();
		for(DicColumnDTO columnDTO : colList){
			columnDTO.getColumncode();
		}
		
		// Each column gets the same id and version defaults as in saveCol but is written with no
		// data-element check, no extension row and no log entry; needSyncColList must be non-null,
		// and an empty list returns true without writes.
		if(needSyncColList.size()>0){
		//逐列新增
			for(DicColumnDTO coldto :needSyncColList){
				if(coldto.getTablecode()==null){
					throw new DicTableAppException("11001002","tablecode为空或空字符串");
				}
				if(coldto.getColumncode()==null){
					throw new DicTableAppException("11001034","columnCode为空或null");
				}
				
				if(DicUtil.checkIsNull(coldto.getColumnid())){//如果为空，设置_sysguid8
					coldto.setColumnid(coldto.loadSysGuid8());
				}	
				if(coldto.getVersion()==0){
					coldto.setVersion(1);
				}
				boolean succ = regdao.addCol(coldto);
				if(!succ){
					throw new DicTableAppException("11001063", coldto+"新增列保存失败");
				}
				//更新缓存
				DicTableDTO tabledto = tablequery.getDicTableWithNoException(tablecode.toUpperCase());
				if (tabledto != null){
					cachedictable.remove(tablecode.toUpperCase());
					tabledto = regdao.geTableDTOByCode(tableDTO.getTablecode());
					List<DicColumnDTO> ilistColstCol=regdao.getDicColumnByTabcode(tableDTO.getTablecode());
					tabledto.addCols(ilistColstCol);
					SetReadOnly.setReadOnly(true,tabledto);
					cachedictable.put(tabledto.getTablecode().toUpperCase(), tabledto);
				}
			}
			return true;
		}else{
			return true;
		}
		
		

	}

	/**
	 * 双向同步：删除表中的指定列的信息，tableCode为表编码，needDelColList为所删除的列集合
	 * 
	 *	对数据库的操作：1.删除注册表中的列 记录；2.删除扩展表中的列 信息；
	 * 	对缓存的操作: 修改缓存中的表信息
	 */
	public boolean syncDelTable(String tableCode,List<DicColumnDTO> needDelColList) throws AppException {
		
		if(DicUtil.checkIsNull(tableCode)){
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		
		// Applies the same row and extension deletes as deleteColumn without writing log entries,
		// rebuilding the cache after each column; needDelColList must be non-null and an empty
		// list returns true.
		if(needDelColList.size()>0){
			for(DicColumnDTO dicColumnDTO : needDelColList){
				String columncode = dicColumnDTO.getColumncode();
				regdao.delCol(tableCode, columncode);
				String columnid = dicColumnDTO.getColumnid();
				String exp = dicColumnDTO.getExp();	// 获取列的扩展属性信息
				if(exp!=null){	// 如果该列的扩展信息不为空，则删除数据库中的扩展属性
					regdao.deleteExpCol(columnid, exp);
				}					
				//删除完成后更新缓存
				cachedictable.remove(tableCode.toUpperCase());
				DicTableDTO tableDTO=regdao.geTableDTOByCode(tableCode.toUpperCase());
				List<DicColumnDTO> ilistColstCol=regdao.getDicColumnByTabcode(tableCode.toUpperCase());
				tableDTO.addCols(ilistColstCol);
				SetReadOnly.setReadOnly(true,tableDTO);
				cachedictable.put(tableCode.toUpperCase(), tableDTO);
			}
			return true;
		}else{
			return true;
		}
	}
	

	@Override
	public boolean recoverTable(String tablecode) throws AppException {
		if(DicUtil.checkIsNull(tablecode)){//验证表编码
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		DicTableDTO tableDTO = regdao.geTableDTOByCode(tablecode.toUpperCase());		
		if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)||
				tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_DVIEW)){					
		}else if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)){
		}
		return true;
	}

	@Override
	public boolean recoverColumn(String columnid) throws AppException {
		// The column is loaded by its id, and its table code must be non-blank before the table is
		// loaded.
		if(DicUtil.checkIsNull(columnid)){
			throw new DicTableAppException("11001056","表字段对象唯一标识为null");
		}
		DicColumnDTO columnDTO = regdao.getDicColumnDTO(columnid);
		String tablecode = columnDTO.getTablecode();
		if(DicUtil.checkIsNull(tablecode)){//验证表编码
			throw new DicTableAppException("11001002","tablecode为空或空字符串");
		}
		DicTableDTO tableDTO = regdao.geTableDTOByCode(tablecode.toUpperCase());		
		if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_TABLE)||
				tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_DVIEW)){					
		}else if(tableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)){
		}
		return true;
	}
	
	@Override
	public List getApps() {
		
		return regdao.getApps();
	}

	//已经删除的表
	@Override
	public Collection<DicTableDTO> getDelDicTable() throws AppException {

		return regdao.getDelDicTable();
	}
	 

	@Override
	public String deleteTab(String tablecode) throws AppException {
		
		return null;
	}

	@Override
	public Map<String, Object> deleteColumn(String tablecode,
			Collection<String> columncodes) throws AppException {
		
		return null;
	}

	@Override
	public boolean deleteTable(String tablecode) throws AppException {
		
		return false;
	}

	@Override
	public boolean deleteCol(DicTableDTO dicTableDTO,
			Collection<String> columncodes) throws AppException {
		
		return true;
	}

	public DicTableVersionDao getVdao() {
		return vdao;
	}

	public void setVdao(DicTableVersionDao vdao) {
		this.vdao = vdao;
	}
	
	public IDataElementService getDeService() {
		return deService;
	}
	public void setDeService(IDataElementService deService) {
		this.deService = deService;
	}
	
	/**
	 * 准备日志对象
	 * @param dicTableDTO
	 * @param operation
	 * @throws AppException 
	 */
	private void  prepareTableLog(DicTableDTO dicTableDTO , OperationEnum operation) throws AppException{
		//取消只读，以便写入日志字段
		SetReadOnly.setReadOnly(false, dicTableDTO);
		// delguid becomes the log guid, matching the tablelogguid stored on the column logs;
		// previousversion here is the current version, not version minus one as on the create and
		// update paths.
		dicTableDTO.put("guid", (String)dicTableDTO.get("delguid"));
		dicTableDTO.put("operation", operation);
		dicTableDTO.put("previousversion",dicTableDTO.getVersion());
		dicTableDTO.put("operationtime", StringUtil.getSysDBDate());		
	}
}
