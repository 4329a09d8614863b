/*
 * Serves data elements and their value ranges from two sources: scans over the injected cache
 * services, and "ByDB" variants that read through the DAO. Child elements name a parent in
 * extendguid, and a format of "e" means "use the parent's format"; readers resolve it on a clone
 * so the cached object keeps the marker. Writers trim and case-normalise fields, derive status
 * from yyyyMMdd start and end dates, and regenerate the CRC last. Most edits, deletes and status
 * changes first send a synchronous message and touch the database and cache only if it is
 * accepted. Plain adds save first, then publish an asynchronous message.
 */
package gov.calridor.fasp2.dic.dataelement.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dao.DataElementDaoSupport;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dataelement.rangeservice.IDataElementRangeService;
import gov.calridor.fasp2.dic.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements both the cache-backed and the database-backed service contracts, so one instance
 * answers both kinds of lookup and keeps the two stores in step on writes.
 */
public class DataElementPlatformService implements IDataElementService,IDataElementDBService {
	private static Log logger = LogFactory.getLog(DataElementPlatformService.class);
	
	/**
	 * DAO used for every database read and write, including the ByDB lookups, saves, updates and
	 * disables; it is null until setDedao injects it.
	 */
	private DataElementDaoSupport dedao = null;
	/**
	 * Instance helper for the field-level and code-uniqueness checks; static DicUtil calls cover
	 * CRC generation, messages and null checks.
	 */
	private DicUtil dicUtil = new DicUtil();
	private IDataElementRangeService idataElementRangeService;
	private IDataElementTypeService idataElementTypeService;   //数据类型
	
	private DataSetService datasetService;
	/**
	 * Data element cache keyed by element guid; values are DataElementDTO objects that are marked
	 * read-only after a save or update.
	 */
	private ICacheService dataElementCache;
	/**
	 * Value-range cache keyed by range guid; the range lookups scan all its values and filter on
	 * deguid.
	 */
	private ICacheService dataElementRangeCache;
	
	/**
	 * @return the datasetService
	 */
	public DataSetService getDatasetService() {
		return datasetService;
	}

	/**
	 * @param datasetService the datasetService to set
	 */
	public void setDatasetService(DataSetService datasetService) {
		this.datasetService = datasetService;
	}

	public DataElementDaoSupport getDedao() {
		return dedao;
	}

	public void setDedao(DataElementDaoSupport dedao) {
		this.dedao = dedao;
	}

	/**
	 * 从cache中获取值
	 */
	public ICacheService getDataElementCache() throws AppException 
	{
		// Every cache read and write in this class goes through this getter, so a subclass
		// overriding it can swap the cache used by all methods.
		return dataElementCache;
	}
	
	@Override
	public List<DataElementDTO> getAllDataElement() throws AppException {

		List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
		// Returns a new list holding the raw cached objects, so a child's format of "e" is not
		// resolved here, unlike getDataElementByGuid.
		ret.addAll(getDataElementCache().getValues());
		return ret;
	}

	@Override
	public List<DataElementDTO> getAllDataElementByDB() throws AppException {
		List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
		// The filter keeps only rows whose typeguid begins with "1" and whose status is not '3';
		// formats are returned as stored, without parent resolution.
		ret.addAll(dedao.getAllDataElement(" typeguid like '1%' and status !='3' "));
		return ret;
	}

	@Override
	public List<DataElementDTO> getChildDataElementsByExtendguid(
			String extendguid) throws AppException {

		// Blank or whitespace-only ids are rejected before the cache is touched, so a blank id
		// never matches a child whose extendguid is empty.
		if (extendguid == null || extendguid.trim().length() == 0)
		{			
			//数据元extendguid为空或空字符串
			throw new DataElementAppException("11002040","数据元extendguid为空或空字符串");
		}

		//guid不允许含有特殊(通配符)字符
		if (DicUtil.isStringContainSpecialChar(extendguid))
		{
			throw new DataElementAppException("11003200",
					"数据元对象主键guid含有特殊字符");
		}

		// Iterates the live value set of the cache; children are found by a full scan because the
		// cache is keyed only by the element's own guid.
		Set<DataElementDTO> values = getDataElementCache().getValues();
		Iterator<DataElementDTO> it = values.iterator();
		List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
		
		// The parent is resolved first, and a missing parent yields null rather than an empty
		// list; callers such as deleteDataElement test for null before looping.
		DataElementDTO extendDTO = getDataElementByGuid(extendguid);
		if(extendDTO == null){
			return null;
		}
		
		while (it.hasNext()) 
		{
			DataElementDTO dto = it.next();
			
			//extends类型的数据元格式特殊处理
			if(extendguid.equals(dto.getExtendguid())){//对继承"父"数据元 进行处理
			
				//继承类型类型的数据元format属性设置为父亲数据元的format属性
				if(dto.getFormat()!=null && "e".equals(dto.getFormat())){
					// Clones before overwriting the format, so the cached child keeps its "e"
					// marker and still follows later changes to the parent.
					dto = (DataElementDTO)dto.clone();
					dto.setFormat(extendDTO.getFormat());
				}
				// Only working and stopped children are returned; children in any other status are
				// skipped.
				if (DicEnum.DIC_STOP.equals(dto.getStatus())
						|| DicEnum.DIC_WORK.equals(dto.getStatus())) 
				{
					ret.add(dto);
				}
			}
		} 
		return ret;
	}
	@Override
	public List<DataElementDTO> getChildDataElementsByExtendguidByDB(
			String extendguid) throws AppException {
		
		if (extendguid == null || extendguid.trim().length() == 0)
		{			
			//数据元extendguid为空或空字符串
			throw new DataElementAppException("11002040","数据元extendguid为空或空字符串");
		}
		
		// Loads every element row (a null where clause) and wraps it in a HashSet. Unlike the
		// cache variant, no special-character check is applied to extendguid here.
		Set<DataElementDTO> values = new HashSet(dedao.getDataElementsByWhereSql(null));
		Iterator<DataElementDTO> it = values.iterator();
		List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
		
		
		// The parent comes from the database, but getDataElementByGuidByDB resolves a parent's own
		// inherited format from the cache.
		DataElementDTO extendDTO = getDataElementByGuidByDB(extendguid);
		if(extendDTO == null){
			return null;
		}
		
		while (it.hasNext()) 
		{
			DataElementDTO dto = it.next();
			
			// Same matching and "e" resolution as the cache variant; a child with format "e" whose
			// parent has format F is returned as a clone carrying F.
			if(extendguid.equals(dto.getExtendguid())){
				//extends类型的数据元格式特殊处理
				if(dto.getFormat()!=null && "e".equals(dto.getFormat())){
					dto = (DataElementDTO)dto.clone();
					dto.setFormat(extendDTO.getFormat());
				}
				
				if (DicEnum.DIC_STOP.equals(dto.getStatus())
						|| DicEnum.DIC_WORK.equals(dto.getStatus())) 
				{
					ret.add(dto);
				}
			}
		} 
		return ret;
	}
	@Override
	public DataElementDTO getDataElementByGuid(String guid) throws AppException {

		if (guid == null || guid.trim().length() == 0) {
			// 数据元guid为空或空字符串
			throw new DataElementAppException(
					"11002002",
					"数据元guid为空或空字符串");
		}

		// Direct keyed lookup; a guid absent from the cache gives null, not an exception.
		DataElementDTO obj = (DataElementDTO)getDataElementCache().get(guid);
		
		if(obj == null){
			return null;
		}else if(obj.getExtendguid() != null && "e".equals(obj.getFormat())){
			DataElementDTO extendObj = (DataElementDTO) getDataElementCache().get(obj.getExtendguid());
			if(extendObj == null){
				throw new DataElementAppException("11002005",
						"被继承的数据元对象为null");
			}
			obj = (DataElementDTO)obj.clone();
			obj.setFormat(extendObj.getFormat());
		}
		
		return obj;
	}
	@Override
	public DataElementDTO getDataElementByGuidByDB(String guid) throws AppException {
	
			if (guid == null || guid.trim().length() == 0) {
				// 数据元guid为空或空字符串
				throw new DataElementAppException(
						"11002002",
						"数据元guid为空或空字符串");
			}
			
			// Takes the first row the DAO returns for the guid; an empty or null list leaves obj
			// null, and null is returned.
			List list = dedao.queryDEByGuid(guid);
			DataElementDTO obj = null;
			if(list != null && list.size() > 0)
			{	
				obj = (DataElementDTO)dedao.queryDEByGuid(guid).get(0);
			 
			if(obj == null){
				return null;
			}
			
			if(obj.getExtendguid() != null && "e".equals(obj.getFormat())){
				// The parent needed to resolve "e" is read from the element cache, not the
				// database, so the parent must be cached or 11002005 is thrown.
				DataElementDTO extendObj = (DataElementDTO) getDataElementCache().get(obj.getExtendguid());
				if(extendObj == null){
					throw new DataElementAppException("11002005",
							"被继承的数据元对象为null");
				}
				obj = (DataElementDTO)obj.clone();
				obj.setFormat(extendObj.getFormat());
			}
			}
			
			return obj;
	}
	
	@Override
	public DataElementDTO getDataElementByElementCode(String elementcode)
			throws AppException {
		if (elementcode == null || "".equals(elementcode.trim())) {
			throw new AppException(
					"11002064",
					"数据元elementcode字符串中含有空字符串");
		}
	
		// Scans the cache and returns the first element whose elementcode matches.
		Set<DataElementDTO> set = getDataElementCache().getValues();
		Iterator<DataElementDTO> it = set.iterator();
	
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			// Matching ignores case, while the ByDB variant compares exactly. The hit is re-read
			// through getDataElementByGuid so that an inherited format comes back resolved.
			if (elementcode.equalsIgnoreCase((dto.getElementcode()))) {
				return getDataElementByGuid(dto.getGuid());
			}
		}
		return null;
	}
	@Override
	public DataElementDTO getDataElementByElementCodeByDB(String elementcode)
			throws AppException {
		if (elementcode == null || "".equals(elementcode.trim())) {
			throw new AppException(
					"11002003",
					"数据元code为空或空字符串");
		}
	
		// Loads all rows and returns the first exact elementcode match, re-read by guid from the
		// database so its "e" format is resolved.
		Set<DataElementDTO> set = new HashSet(dedao.getDataElementsByWhereSql(null));
		Iterator<DataElementDTO> it = set.iterator();
	
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			if (elementcode.equals((dto.getElementcode()))) {
				return getDataElementByGuidByDB(dto.getGuid());
			}
		}
		return null;
	}
	
	public DataElementDTO getDataElementByCode(String code)
			throws AppException {
		if (code == null || "".equals(code.trim())) {
			throw new AppException(
					"11002003",
					"数据元code为空或空字符串");
		}
	
		// Matches on the code property, not elementcode, and compares case-sensitively. Codes are
		// stored upper-cased by the add methods, so a lower-case argument finds nothing.
		Set<DataElementDTO> set = getDataElementCache().getValues();
		Iterator<DataElementDTO> it = set.iterator();
	
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			if (code.equals((dto.getCode()))) {
				return getDataElementByGuid(dto.getGuid());
			}
		}
		return null;
	}
	
	public DataElementDTO getDataElementByCodeByDB(String code)
			throws AppException {
		if (code == null || "".equals(code.trim())) {
			throw new AppException(
					"11002003",
					"数据元code为空或空字符串");
		}
	
		// Same first-match rule as the cache version, over every database row; set iteration order
		// decides which row wins if codes repeat.
		Set<DataElementDTO> set = new HashSet(dedao.getDataElementsByWhereSql(null));
		Iterator<DataElementDTO> it = set.iterator();
	
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			if (code.equals((dto.getCode()))) {
				return getDataElementByGuidByDB(dto.getGuid());
			}
		}
		return null;
	}
	@Override
	public DataElementDTO getDataElementByName(String name) throws AppException {
		
		if(name == null || "".equals(name.trim())){
			throw new AppException(
					"11002042",
					"数据元name为空或空字符串");
		}
	
		// Exact, case-sensitive name match; names are only trimmed on add, so leading or trailing
		// spaces in the argument prevent a match.
		Set<DataElementDTO> set = getDataElementCache().getValues();
		Iterator<DataElementDTO> it = set.iterator();
	
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			if (name.equals((dto.getName()))) {
				return getDataElementByGuid(dto.getGuid());
			}
		}
		return null;
	}
	@Override
	public DataElementDTO getDataElementByNameByDB(String name)
			throws AppException {
		
		if (name == null || "".equals(name.trim())) {
			throw new AppException(
					"11002042",
					"数据元name为空或空字符串");
		}
		
		// Full table load followed by a linear scan; the matching row is fetched again by guid so
		// that inheritance is resolved.
		Set<DataElementDTO> set = new HashSet(dedao.getDataElementsByWhereSql(null));
		Iterator<DataElementDTO> it = set.iterator();
	
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			if (name.equals((dto.getName()))) {
				return getDataElementByGuidByDB(dto.getGuid());
			}
		}
		return null;
	}
	
	
	public List<DataElementDTO> getDelDataElements() throws AppException {
		// Delegates straight to the DAO; no cache or format resolution applies to deleted
		// elements.
		return dedao.getDelDataElements();

	}

	@Override
	public List<DataElementDTO> getDataElementsByWhereSql(String whereSql)
			throws AppException {
		// The database decides which guids match, but each returned element is taken from the
		// cache. A matching row that is not cached therefore appears as a null entry.
		List<DataElementDTO> list = dedao.getDataElementsByWhereSql(whereSql);
		List rtnList = new ArrayList();
		
		if(list != null && list.size() > 0)
		{		
			Iterator<DataElementDTO> iterator = list.iterator();
			while(iterator.hasNext())
			{
				DataElementDTO dto = iterator.next();
				DataElementDTO obj = getDataElementByGuid(dto.getGuid());
				rtnList.add(obj);
			}
			return rtnList;
		}
		
		return rtnList;
	}
	@Override
	public List<DataElementDTO> getDataElementsByWhereSqlByDB(String whereSql)
			throws AppException {
		// Each matching row is fetched again by guid so that inherited "e" formats are resolved
		// against the cached parent.
		List<DataElementDTO> list = dedao.getDataElementsByWhereSql(whereSql);
		List rtnList = new ArrayList();
		
		if(list != null && list.size() >0)
		{
			Iterator<DataElementDTO> iterator = list.iterator();
			while(iterator.hasNext())
			{
				DataElementDTO dto = iterator.next();
				DataElementDTO obj = getDataElementByGuidByDB(dto.getGuid());
				rtnList.add(obj);
			}
			return rtnList;
		}
		return rtnList;
	}
	
	@Override
	public boolean addDataElement(DataElementDTO dto) throws AppException {
		// Steps run in a fixed order: default the guid and "e" format, validate, derive status,
		// normalise, then compute the CRC. The CRC is computed last so the checksum covers the
		// final field values.
		if (dto == null)
		{
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");
		}
		
				
		if (dto.getGuid() == null||"".equals(dto.getGuid())) {
			// A caller-supplied guid is kept; only a null or empty one is replaced with
			// loadSysGuid8().
			dto.put("guid", dto.loadSysGuid8());
		}
		
		//如果数据元extendguid属性不为null需要将format的值设置为e来区分被继承数据元
		if(dto.getExtendguid() != null && dto.getFormat() == null){
			// Applied before validation so a child created without a format passes the
			// required-field checks and is stored as inheriting from its parent.
			dto.setFormat("e");
		}
					
		dicUtil.checkDataElemntDTO(dto);//对数据元对象属性进行必填性进行合法性检查
		dicUtil.checkIsUniqueOfCode(dto,true);//对数据元的code进行唯一性进行合法性检查
		
		// getSysDBDate returns yyyyMMddHHmmssSSS, and its first eight characters give today as
		// yyyyMMdd, which compares correctly as a number.
		String currentTime = StringUtil.getSysDBDate();
		currentTime = currentTime.substring(0, 8);
		
		if (dto.getStatus() == null) 
		{
			// A missing status defaults to working; the two date checks below may then override it
			// to stopped.
			dto.put("status", DicEnum.DIC_WORK.toString());
		}
		
		// Starttime must be a numeric yyyyMMdd string, or Long.valueOf throws
		// NumberFormatException. A start later than today forces the stopped status.
		if(Long.valueOf(dto.getStarttime())> Long.valueOf(currentTime)){
			dto.put("status", DicEnum.DIC_STOP.toString());
		}
		
		// The end date is exclusive: on the end day itself the element is already stopped. A blank
		// endtime means it never expires.
		if(!DicUtil.checkIsNull(dto.getEndtime()) && Long.valueOf(currentTime) >= Long.valueOf(dto.getEndtime())){
			  dto.put("status", DicEnum.DIC_STOP.toString());
		}
		

		//code,elementcode转为大写,format转为小写
		//name只做前后去空处理
		dto.setName(dto.getName().trim());
		// Name, code and elementcode must be non-null here. Code and elementcode are upper-cased
		// after trimming; format is only lower-cased, so "E" also becomes "e".
		dto.setCode(dto.getCode().trim().toUpperCase());
		dto.setElementcode(dto.getElementcode().trim().toUpperCase());
		dto.setFormat(dto.getFormat().toLowerCase());

		//新增创建时间--当前系统时间
		dto.setCreatetime();
		//设置当前用户所属财政区划,所属省
		dto.setProvince(SecureUtil.getUserSelectProvince());
		
		//初始版本信息为1
		dto.setVersion(new Long("1"));
		
		//数据元Crc校验码设置
		dto.setCrc(DicUtil.generateCRC(dto));
		
		// The cache is updated and the message published only after a successful save; a failed
		// save returns false with neither step taken.
		if (dedao.saveDataElement(dto)) {
			
			//数据元对象设置只读
			SetReadOnly.setReadOnly(true, dto);
			
			//添加缓存
			getDataElementCache().put(dto.getGuid(), dto);
		} else {
			return false;
		}

		// Subscribers are told asynchronously, after the cache already holds the read-only object,
		// so their outcome cannot undo the add.
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_ADD, dto);
		DicUtil.sendAsyncMessage(ms);
		return true;

	}
	
	/**
	 * Prepares the element like addDataElement but skips validation and the uniqueness check, and
	 * only saves: no read-only marking, cache entry or message.
	 */
	public boolean addSynDataElement(DataElementDTO dto) throws AppException {
		if (dto == null)
		{
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");
		}
		
		
		if (dto.getGuid() == null||"".equals(dto.getGuid())) {
			dto.put("guid", dto.loadSysGuid8());
		}
		
		//如果数据元extendguid属性不为null需要将format的值设置为e来区分被继承数据元
		if(dto.getExtendguid() != null && dto.getFormat() == null){
			dto.setFormat("e");
		}
		
		// Today's date comes from the application clock via getDateBySimpleDateFormat rather than
		// from the database date used by addDataElement.
		String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		
		if (dto.getStatus() == null) 
		{
			dto.put("status", DicEnum.DIC_WORK.toString());
		}
		
		if(Long.valueOf(dto.getStarttime())> Long.valueOf(currentTime)){
			dto.put("status", DicEnum.DIC_STOP.toString());
		}
		
		if(!DicUtil.checkIsNull(dto.getEndtime()) && Long.valueOf(currentTime) >= Long.valueOf(dto.getEndtime())){
			  dto.put("status", DicEnum.DIC_STOP.toString());
		}
		

		//code,elementcode转为大写,format转为小写
		//name只做前后去空处理
		dto.setName(dto.getName().trim());
		dto.setCode(dto.getCode().trim().toUpperCase());
		dto.setElementcode(dto.getElementcode().trim().toUpperCase());
		dto.setFormat(dto.getFormat().toLowerCase());

		//新增创建时间--当前系统时间
		dto.setCreatetime();
		//设置当前用户所属财政区划,所属省
		dto.setProvince(SecureUtil.getUserSelectProvince());
		
		//初始版本信息为1
		dto.setVersion(new Long("1"));
		
		//数据元Crc校验码设置
		dto.setCrc(DicUtil.generateCRC(dto));
		
		if (dedao.saveDataElement(dto)) {
			return true;
		}

		return false;

	}
	
	public boolean addSynDataElementForSyn(DataElementDTO dto) throws AppException {
		if (dto == null)
		{
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");
		}
		
		
		// Always assigns a fresh guid, discarding any incoming one; synDataElement relies on this
		// to re-insert a record after disabling the old row.
		dto.put("guid", dto.loadSysGuid8());
		
		//如果数据元extendguid属性不为null需要将format的值设置为e来区分被继承数据元
		if(dto.getExtendguid() != null && dto.getFormat() == null){
			dto.setFormat("e");
		}
		
		String currentTime = StringUtil.getSysDBDate();
		currentTime = currentTime.substring(0, 8);
		
		if (dto.getStatus() == null) 
		{
			dto.put("status", DicEnum.DIC_WORK.toString());
		}
		
		if(Long.valueOf(dto.getStarttime())> Long.valueOf(currentTime)){
			dto.put("status", DicEnum.DIC_STOP.toString());
		}
		
		if(!DicUtil.checkIsNull(dto.getEndtime()) && Long.valueOf(currentTime) >= Long.valueOf(dto.getEndtime())){
			  dto.put("status", DicEnum.DIC_STOP.toString());
		}
		

		//code,elementcode转为大写,format转为小写
		//name只做前后去空处理
		dto.setName(dto.getName().trim());
		dto.setCode(dto.getCode().trim().toUpperCase());
		dto.setElementcode(dto.getElementcode().trim().toUpperCase());
		dto.setFormat(dto.getFormat().toLowerCase());

		//新增创建时间--当前系统时间
		dto.setCreatetime();
		//设置当前用户所属财政区划,所属省
		dto.setProvince(SecureUtil.getUserSelectProvince());
		
		//保留原版本信息
		dto.setVersion(dto.getVersion());
		
		//数据元Crc校验码设置
		dto.setCrc(DicUtil.generateCRC(dto));
		
		// On success the element is cached and an add message is published, the same way as
		// addDataElement, but without the field checks.
		if (dedao.saveDataElement(dto)) {
			
			//数据元对象设置只读
			SetReadOnly.setReadOnly(true, dto);
			
			//添加缓存
			getDataElementCache().put(dto.getGuid(), dto);
		} else {
			return false;
		}

		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_ADD, dto);
		DicUtil.sendAsyncMessage(ms);
		return true;

	}
	
	@Override
	public boolean addDataElement(DataElementDTO dto, String extendGuid)
			throws AppException {

		// Creates a child of extendGuid, with the parent read from the database; only one level of
		// inheritance is allowed.
		if (dto == null) {
			throw new AppException(
					"11002001",
					"DataElementDTO类对象为null");
		}

		if (extendGuid == null || extendGuid.trim().length() == 0) {
			throw new DataElementAppException(
					"11002040",
					"数据元extendguid为空或空字符串");
		}

		DataElementDTO superDTO = getDataElementByGuidByDB(extendGuid);
		
		if (superDTO == null) {
			throw new AppException(
					"11002045",
					new StringBuilder().append("父数据元不存在,extendguid:").append(
							extendGuid).toString());
		}

		// 该数据元已经是一个被继承的对象，不能作为父类被继承
		if (superDTO.getExtendguid() != null) {
			throw new DataElementAppException(
					"11002006",
					"被继承的数据元extendguid属性须为null");
		}

		//作为一级父数据元
		if (extendGuid != null && superDTO.getExtendguid() == null) {
			if(dto.getGuid() == null || "".equals(dto.getGuid())){
			   dto.setGuid(dto.loadSysGuid8());
				
			}
			// The child's extendguid is set from the parent record. Its datatype is overwritten by
			// the parent's, and its format is left for addDataElement to default to "e".
			dto.put("extendguid", superDTO.getGuid());
			dto.setDatatype(superDTO.getDatatype());//父子元素必须保证数据类型一致
			
			// Delegates the save to addDataElement, which validates, caches and publishes on
			// success.
			if(addDataElement(dto))
			{
				return true;				
			}
		}

		//继承数据元，新增失败发布消息主要处理业务
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_ADD, dto);
		DicUtil.sendAsyncMessage(ms);
		return false;
	}

	public boolean addSynDataElement(DataElementDTO dto, String extendGuid)
			throws AppException {

		if (dto == null) {
			throw new AppException(
					"11002001",
					"DataElementDTO类对象为null");
		}

		if (extendGuid == null || extendGuid.trim().length() == 0) {
			throw new DataElementAppException(
					"11002040",
					"数据元extendguid为空或空字符串");
		}

		// Same as the two-argument addDataElement, except the parent is looked up in the cache, so
		// an uncached parent gives 11002045.
		DataElementDTO superDTO = getDataElementByGuid(extendGuid);
		
		if (superDTO == null) {
			throw new AppException(
					"11002045",
					new StringBuilder().append("父数据元不存在,extendguid:").append(
							extendGuid).toString());
		}

		// 该数据元已经是一个被继承的对象，不能作为父类被继承
		if (superDTO.getExtendguid() != null) {
			throw new DataElementAppException(
					"11002006",
					"被继承的数据元extendguid属性须为null");
		}

		//作为一级父数据元
		if (extendGuid != null && superDTO.getExtendguid() == null) {
			if(dto.getGuid() == null || "".equals(dto.getGuid())){
			   dto.setGuid(dto.loadSysGuid8());
				
			}
			dto.put("extendguid", superDTO.getGuid());
			dto.setDatatype(superDTO.getDatatype());//父子元素必须保证数据类型一致
			
			if(addDataElement(dto))
			{
				return true;				
			}
		}

		//继承数据元，新增失败发布消息主要处理业务
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_ADD, dto);
		DicUtil.sendAsyncMessage(ms);
		return false;
	}
	
	@Override
	public boolean editDataElement(DataElementDTO dto) throws AppException {
		// Editing is limited to elements of the user's currently selected province. The old
		// database record drives the format-length rule and the child reset after the update.
		if (dto == null)
		{
			throw new AppException(
					"11002001",
					"DataElementDTO类对象为null");
		}
		//检查当前用户所属省份和传入数据元所属省是否一致
		String province=SecureUtil.getUserSelectProvince();
		if(!province.equals(dto.getProvince())){
			throw new DataElementAppException(
					"11002066","财政区划不同，不能执行此操作",dto);
		}
		// Read before any change to dto, so oldDE keeps the stored values for the later
		// comparisons.
		DataElementDTO oldDE = this.getDataElementByGuidByDB(dto.getGuid());
		
		//如果数据元extendguid属性不为null需要将format的值设置为e来区分被继承数据元
		if(dto.getExtendguid() != null && dto.getFormat() == null){
			dto.setFormat("e");
		}
		
		//取当前时间的年月日
		String currentTime = StringUtil.getSysDBDate();
		currentTime = currentTime.substring(0, 8);//yyyyMMddHHmmssSSS转为yyyyMMdd格式
		
		// Parsing both dates with yyyyMMdd acts only as a format check. A parse failure becomes
		// 11002023, and the parsed Date is not kept.
		try
	  	{	  		
			Date starttime = new Date();
	  		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	  		if(dto.getEndtime()!=null){
	  			starttime = sdf.parse(dto.getEndtime());	  			
	  		}
	  		if(dto.getStarttime()!=null){
	  			starttime = sdf.parse(dto.getStarttime());
	  		}
	  			  		
	  	}catch(Exception e)
	  	{
			throw new DataElementAppException(
					"11002023",
					"数据元日期数据类型定义不正确",dto);
	  	}
		
		//根据数据元中的当前状态和起停用日期重置当前数据元状态
		DicEnum status = dto.getStatus();
		if(DicEnum.DIC_WORK == status){
			
			if(!DicUtil.checkIsNull(dto.getStarttime()) && Long.valueOf(dto.getStarttime())> Long.valueOf(currentTime))
			{
					 dto.put("status", DicEnum.DIC_STOP.toString());
			}
			if(!DicUtil.checkIsNull(dto.getEndtime()) && Long.valueOf(currentTime) >= Long.valueOf(dto.getEndtime()))
			{
				   dto.put("status", DicEnum.DIC_STOP.toString());
			}
		}else if(DicEnum.DIC_STOP == status){
				
			if(DicUtil.checkIsNull(dto.getEndtime())){
				if(Long.valueOf(currentTime) >= Long.valueOf(dto.getStarttime())){
					dto.put("status", DicEnum.DIC_WORK.toString());
				}
			}else{
				if(Long.valueOf(currentTime) >= Long.valueOf(dto.getStarttime()) && Long.valueOf(currentTime)< Long
							.valueOf(dto.getEndtime())){
						dto.put("status", DicEnum.DIC_WORK.toString());
				}
			}				
		}
		
		
		if (dto == null) {
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");
		}
		
		if (DicUtil.checkIsNull(dto.getStarttime())) {
			throw new DataElementAppException(
					"11002050",
					"数据元stattime为空或者空字符串",dto);
		}
		
		// Uniqueness is checked against every database row rather than the cache.
		dicUtil.checkDataElemntDTO(dto);
		dicUtil.checkIsUniqueOfCodeByDB(dto,
				dedao.getDataElementsByWhereSql(null), false);
		
		if(oldDE==null)
		{
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");
		}
		
		//若数据元数据类型不为日期型, 且修改后的format长度值小于原format长度值, 该数据元不能修改
		if(!DataElementEnum.DE_DATATYPE_DATE.equals(oldDE.getDatatype()))
		{
			if (StringUtil.getNumFromString(oldDE.getFormat())>StringUtil.getNumFromString(dto.getFormat()))
			{
				throw new DataElementAppException(
						"11002067",dto.getCode()+"数据元修改时，fotmat长度值小于原长度值");	
			}
		}		
		
		//extend类型修改后和父亲值一样，则format重置为e
		if(dto.getExtendguid() != null){
			DataElementDTO extendDto = getDataElementByGuidByDB(dto.getExtendguid());
			if(extendDto.getFormat().equals(dto.getFormat())){
				dto.setFormat("e");
			}
		}
		
		//更新起始版本号，添加或删除总是在之前版本上 ＋1；
		dto.setVersion(dto.getVersion() + 1);
		//code,elementcode转为大写,format转为小写
		dto.setCode(dto.getCode().toUpperCase());
		dto.setElementcode(dto.getElementcode().toUpperCase());
		dto.setFormat(dto.getFormat().toLowerCase());
		
		dto.setCrc(DicUtil.generateCRC(dto));
		
		//同步发布
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_EDIT, dto);
		// The synchronous message must be accepted before the database is touched, and the cache
		// is updated only if the update returns true.
		if(DicUtil.sendSyncMessage(ms)){
			if (dedao.updateDataElement(dto)) {
				
				//数据元对象设置只读
				SetReadOnly.setReadOnly(true, dto);

				//添加缓存
				getDataElementCache().put(dto.getGuid(), dto);
				
				// Children are read after the update, so inherited ones resolve to the new format.
				// Any child whose format equals the parent's old format is set back to "e", saved
				// and re-cached so it follows the parent.
				List<DataElementDTO> dechildList = this.getChildDataElementsByExtendguidByDB(dto.getGuid());
				for(DataElementDTO deDto :dechildList){
					if(deDto.getFormat().equals(oldDE.getFormat())){
						deDto.setFormat("e");//实体数据修改数据库
						dedao.updateDataElement(deDto);
						
						getDataElementCache().put(deDto.getGuid(), deDto);//put新增的值，修改缓存
					}
				}
				return true;
			}
		}
		// False means either the message was rejected or the database update failed; in both cases
		// the cache is unchanged.
		return false;
	}

	/**
	 * Variant of editDataElement with these differences: children are reset only in the cache,
	 * before validation; status can only be forced to stopped; the format-length rule applies to
	 * every datatype; and true is returned even when the message is rejected.
	 */
	public boolean synForEditDataElement(DataElementDTO dto) throws AppException {
		if (dto == null)
		{
			throw new AppException(
					"11002001",
					"DataElementDTO类对象为null");
		}
		//检查当前用户所属省份和传入数据元所属省是否一致
		String province=SecureUtil.getUserSelectProvince();
		if(!province.equals(dto.getProvince())){
			throw new DataElementAppException("11002066","财政区划不同，不能执行此操作",dto);
		}
		
		DataElementDTO oldDE = this.getDataElementByGuidByDB(dto.getGuid());

		// Runs before the province-independent checks below, so cache entries for children may
		// already be changed when a later check throws.
		List<DataElementDTO> dechildList = this.getChildDataElementsByExtendguidByDB(dto.getGuid());
		for(DataElementDTO deDto :dechildList){
			if(deDto.getFormat().equals(oldDE.getFormat())){
				deDto.setFormat("e");
				
				getDataElementCache().put(deDto.getGuid(), deDto);//put新增的值，修改缓存
			}
		}
		
		//如果数据元extendguid属性不为null需要将format的值设置为e来区分被继承数据元
		if(dto.getExtendguid() != null && dto.getFormat() == null){
			dto.setFormat("e");
		}
		
		//取当前时间的年月日
		String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		
		//根据起停用日期重置当前数据元状态
		if(Long.valueOf(dto.getStarttime())> Long.valueOf(currentTime)){
			dto.put("status", DicEnum.DIC_STOP.toString());
		}
		if(!DicUtil.checkIsNull(dto.getEndtime()) && Long.valueOf(currentTime) >= Long.valueOf(dto.getEndtime())){
			dto.put("status", DicEnum.DIC_STOP.toString());
		}
		
		
		// Field and uniqueness checks run after the cache changes above but before any database
		// write.
		dicUtil.checkDataElemntDTO(dto);
		dicUtil.checkIsUniqueOfCodeByDB(dto,
				dedao.getDataElementsByWhereSql(null), false);
		
		if(oldDE==null)
		{
			throw new DataElementAppException("11002001","DataElementDTO类对象为null");
		}
		
		//修改后的format长度值小于原format长度值时该数据元不能修改
		if (StringUtil.getNumFromString(oldDE.getFormat())>StringUtil.getNumFromString(dto.getFormat()))
		{
			throw new DataElementAppException("11002067",dto.getCode()+"数据元修改时，fotmat长度值小于原长度值");	
		}
		
		//extend类型修改后和父亲值一样，则format重置为e
		if(dto.getExtendguid() != null){
			DataElementDTO extendDto = getDataElementByGuidByDB(dto.getExtendguid());
			if(extendDto.getFormat().equals(dto.getFormat())){
				dto.setFormat("e");
			}
		}
		
		//更新起始版本号，添加或删除总是在之前版本上 ＋1；
		dto.setVersion(dto.getVersion() + 1);
		//code,elementcode转为大写,format转为小写
		dto.setCode(dto.getCode().toUpperCase());
		dto.setElementcode(dto.getElementcode().toUpperCase());
		dto.setFormat(dto.getFormat().toLowerCase());
		
		dto.setCrc(DicUtil.generateCRC(dto));
		
		//同步发布
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_EDIT, dto);
		// A database update and cache put happen only on an accepted message; otherwise nothing is
		// written, yet true is still returned.
		if(DicUtil.sendSyncMessage(ms)){
			if (dedao.updateDataElement(dto)) {
				
				//数据元对象设置只读
				SetReadOnly.setReadOnly(true, dto);

				//添加缓存
				getDataElementCache().put(dto.getGuid(), dto);
			}
		}
		return true;
	}
	
	/**
	 * Validates and prepares every element before anything is published or written. An exception
	 * on any element aborts the whole batch with no database change.
	 */
	public boolean editBatchDataElement(List<DataElementDTO> dtoList) throws AppException 
	{
		//检查当前用户所属省份和传入数据元所属省是否一致 
		String province=SecureUtil.getUserSelectProvince();
		List<DataElementDTO> dtos = new ArrayList();
		
		// 如果当前时间大于等于该数据元的截止日期或者当前时间小于数据元起始日期, 则数据元状态为停用
		String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		
		for(DataElementDTO dto : dtoList)
		{
		
			if (dto == null)
			{
				throw new AppException("11002001","DataElementDTO类对象为null");
			}
			
			// Each element must belong to the user's selected province; the first mismatch throws
			// 11002066.
			if(!province.equals(dto.getProvince())){
				throw new DataElementAppException("11002066","财政区划不同，不能执行此操作",dto);
			}
			
			if(Long.valueOf(dto.getStarttime())> Long.valueOf(currentTime)){
				dto.put("status", DicEnum.DIC_STOP.toString());
			}
			if(!DicUtil.checkIsNull(dto.getEndtime()) && Long.valueOf(currentTime) >= Long.valueOf(dto.getEndtime())){
				dto.put("status", DicEnum.DIC_STOP.toString());
			}
			
			dicUtil.checkDataElemntDTO(dto);
			// Batch edits check code uniqueness against the cache, unlike editDataElement, which
			// checks against the database.
			dicUtil.checkIsUniqueOfCode(dto,false);
			
			DataElementDTO oldDE = this.getDataElementByGuidByDB(dto.getGuid());
			
			if(oldDE==null)
			{
				throw new DataElementAppException(
						"11002001",
						"DataElementDTO类对象为null");
			}
			
			//修改后的format长度值小于原format长度值时该数据元不能修改
			if (StringUtil.getNumFromString(oldDE.getFormat())>StringUtil.getNumFromString(dto.getFormat()))
			{
				throw new DataElementAppException(
						"11002067",dto.getCode()+"数据元修改时，fotmat长度值小于原长度值");	
			}
			
			//如果数据元extendguid属性不为null需要将format的值设置为e来区分被继承数据元
			if(dto.getExtendguid() != null && dto.getFormat() == null){
				dto.setFormat("e");
			}
			//extend类型修改后和父亲值一样，则format重置为e
			if(dto.getExtendguid() != null){
				DataElementDTO extendDto = getDataElementByGuidByDB(dto.getExtendguid());
				if(extendDto.getFormat().equals(dto.getFormat())){
					dto.setFormat("e");
				}
			}
			
			//更新起始版本号，添加或删除总是在之前版本上 ＋1；
			dto.setVersion(dto.getVersion() + 1);
			//code,elementcode转为大写,format转为小写
			dto.setCode(dto.getCode().toUpperCase());
			dto.setElementcode(dto.getElementcode().toUpperCase());
			dto.setFormat(dto.getFormat().toLowerCase());
			
			dto.setCrc(DicUtil.generateCRC(dto));
			
			// Prepared elements are collected in input order and sent together in one batch
			// message.
			dtos.add(dto);
		}
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_BATCHEDIT, dtos);
		Map dtoMap = new HashMap();
		if(DicUtil.sendSyncMessage(ms)){
			// All rows are updated in one DAO call, and the cache is refreshed only if that call
			// reports success.
			if (dedao.updateAllDataElement(dtos)) {
				for(DataElementDTO dto:dtos){
					List<DataElementDTO> dechildList = this.getChildDataElementsByExtendguidByDB(dto.getGuid());
					// Re-read after updateAllDataElement, so it holds the saved values. Matching
					// children are changed only in the refreshed cache map, not written to the
					// database.
					DataElementDTO oldDE = this.getDataElementByGuidByDB(dto.getGuid());
					if(dechildList != null && dechildList.size() > 0){
						for(DataElementDTO deDto :dechildList){
							if(deDto.getFormat().equals(oldDE.getFormat())){
								deDto.setFormat("e");
								
								dtoMap.put(deDto.getGuid(), deDto);//put新增的值，修改缓存
							}
						}
					}
					dtoMap.put(dto.getGuid(), dto);
				}
				//添加缓存
				getDataElementCache().syncRefreshData(dtoMap);
			}
		}
		return true;
	}
	
	public boolean batchEditDataElementStatus(List<DataElementDTO> dtoList) throws AppException 
	{
		// The province is fetched but not compared, so unlike editBatchDataElement this batch
		// accepts elements from any province.
		SecureUtil.getUserSelectProvince();

		List<DataElementDTO> dtos = new ArrayList();
		
		// 如果当前时间大于等于该数据元的截止日期或者当前时间小于数据元起始日期, 则数据元状态为停用
		String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		
		// Apart from the missing province comparison, each element goes through the same date,
		// validation, shrink and inheritance steps as editBatchDataElement.
		for(DataElementDTO dto : dtoList)
		{
			if (dto == null)
			{
				throw new AppException("11002001","DataElementDTO类对象为null");
			}
			
			if(Long.valueOf(dto.getStarttime())> Long.valueOf(currentTime)){
				dto.put("status", DicEnum.DIC_STOP.toString());
			}
			if(!DicUtil.checkIsNull(dto.getEndtime()) && Long.valueOf(currentTime) >= Long.valueOf(dto.getEndtime())){
				dto.put("status", DicEnum.DIC_STOP.toString());
			}
			
			dicUtil.checkDataElemntDTO(dto);
			dicUtil.checkIsUniqueOfCode(dto,false);
			
			DataElementDTO oldDE = this.getDataElementByGuidByDB(dto.getGuid());
			
			if(oldDE==null)
			{
				throw new DataElementAppException(
						"11002001",
						"DataElementDTO类对象为null");
			}
			
			//修改后的format长度值小于原format长度值时该数据元不能修改
			if (StringUtil.getNumFromString(oldDE.getFormat())>StringUtil.getNumFromString(dto.getFormat()))
			{
				throw new DataElementAppException(
						"11002067",dto.getCode()+"数据元修改时，fotmat长度值小于原长度值");	
			}
			
			//如果数据元extendguid属性不为null需要将format的值设置为e来区分被继承数据元
			if(dto.getExtendguid() != null && dto.getFormat() == null){
				dto.setFormat("e");
			}
			//extend类型修改后和父亲值一样，则format重置为e
			if(dto.getExtendguid() != null){
				DataElementDTO extendDto = getDataElementByGuidByDB(dto.getExtendguid());
				if(extendDto.getFormat().equals(dto.getFormat())){
					dto.setFormat("e");
				}
			}
			
			//更新起始版本号，添加或删除总是在之前版本上 ＋1；
			dto.setVersion(dto.getVersion() + 1);
			//code,elementcode转为大写,format转为小写
			dto.setCode(dto.getCode().toUpperCase());
			dto.setElementcode(dto.getElementcode().toUpperCase());
			dto.setFormat(dto.getFormat().toLowerCase());
			
			dto.setCrc(DicUtil.generateCRC(dto));
			
			dtos.add(dto);
		}
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_BATCHEDIT, dtos);
		Map dtoMap = new HashMap();
		if(DicUtil.sendSyncMessage(ms)){
			if (dedao.updateAllDataElement(dtos)) {
				for(DataElementDTO dto:dtos){
					List<DataElementDTO> dechildList = this.getChildDataElementsByExtendguidByDB(dto.getGuid());
					DataElementDTO oldDE = this.getDataElementByGuidByDB(dto.getGuid());
					if(dechildList != null && dechildList.size() > 0){
						for(DataElementDTO deDto :dechildList){
							if(deDto.getFormat().equals(oldDE.getFormat())){
								deDto.setFormat("e");
								
								dtoMap.put(deDto.getGuid(), deDto);//put新增的值，修改缓存
							}
						}
					}
					dtoMap.put(dto.getGuid(), dto);
				}
				//添加缓存
				getDataElementCache().syncRefreshData(dtoMap);
			}
		}
		return true;
	}

	/**
	 * Synchronisation-side edit: there is no province check, and the CRC is generated before the
	 * case normalisation, so it covers the values as received.
	 */
	public boolean editSynDataElement(DataElementDTO dto) throws AppException 
	{	
		if (dto == null)
		{
			throw new AppException(
					"11002001",
					"DataElementDTO类对象为null");
		}

		SecureUtil.getUserSelectProvince();

		DataElementDTO oldDE = this.getDataElementByGuidByDB(dto.getGuid());

		// Children matching the old format are reset to "e" in the cache only, and this happens
		// before the validations below run.
		List<DataElementDTO> dechildList = this.getChildDataElementsByExtendguidByDB(dto.getGuid());
		for(DataElementDTO deDto :dechildList){
			if(deDto.getFormat().equals(oldDE.getFormat())){
				deDto.setFormat("e");
				
				getDataElementCache().put(deDto.getGuid(), deDto);//put新增的值，修改缓存
			}
		}
		
		//如果数据元extendguid属性不为null需要将format的值设置为e来区分被继承数据元
		if(dto.getExtendguid() != null && dto.getFormat() == null){
			dto.setFormat("e");
		}
		

		String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		
		if(Long.valueOf(dto.getStarttime())> Long.valueOf(currentTime)){
			dto.put("status", DicEnum.DIC_STOP.toString());
		}
		if(!DicUtil.checkIsNull(dto.getEndtime()) && Long.valueOf(currentTime) >= Long.valueOf(dto.getEndtime())){
			dto.put("status", DicEnum.DIC_STOP.toString());
		}
		
		
		dicUtil.checkDataElemntDTO(dto);
		dicUtil.checkIsUniqueOfCode(dto,false);
		
		if(oldDE==null)
		{
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");
		}

		if (StringUtil.getNumFromString(oldDE.getFormat())>StringUtil.getNumFromString(dto.getFormat()))
		{
			throw new DataElementAppException(
					"11002067",dto.getCode()+"数据元修改时，fotmat长度值小于原长度值");	
		}

		
		//extend类型修改后和父亲值一样，则format重置为e
		if(dto.getExtendguid() != null){
			DataElementDTO extendDto = getDataElementByGuidByDB(dto.getExtendguid());
			if(extendDto.getFormat().equals(dto.getFormat())){
				dto.setFormat("e");
			}
		}
		
		//更新起始版本号，添加或删除总是在之前版本上 ＋1；
		dto.setVersion(dto.getVersion() + 1);
		
		// The checksum is taken here, before code and elementcode are upper-cased and format
		// lower-cased.
		dto.setCrc(DicUtil.generateCRC(dto));
		//code,elementcode转为大写,format转为小写
		dto.setCode(dto.getCode().toUpperCase());
		dto.setElementcode(dto.getElementcode().toUpperCase());
		dto.setFormat(dto.getFormat().toLowerCase());
		
		//同步发布
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_EDIT, dto);
		if(DicUtil.sendSyncMessage(ms)){
			if (dedao.updateDataElement(dto)) {
				
				//数据元对象设置只读
				SetReadOnly.setReadOnly(true, dto);

				//添加缓存
				getDataElementCache().put(dto.getGuid(), dto);
			}
		}
		return true;
	}

	@Override
	public boolean setDataElementStatus(String guid, DicEnum status)
			throws AppException {
		//该方法已经作废
		throw new AppException("该方法已经作废","该方法已经作废");
	}

	@Override
	public boolean deleteDataElement(DataElementDTO dto) throws AppException {

		if (dto == null) {
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");
		}

		// Works on a clone so the caller's object, which may be the cached read-only instance, is
		// not modified. A null version becomes 1; otherwise the version is raised by one.
		dto = (DataElementDTO) dto.clone();
		
		if(dto.getVersion() == null)
			dto.setVersion(new Long("1"));
		else
			dto.setVersion(new Long(dto.getVersion()+1));
		
		String guid = dto.getGuid();

		// All deletion rules are checked before the message is sent, so a refused delete publishes
		// nothing.
		checkDeletable(dto);

		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_DEL, dto);
		if(DicUtil.sendSyncMessage(ms)){
			// Children come from the cache after the parent is disabled. Each is disabled in the
			// database and evicted; the parent is evicted last.
			if(dedao.disableDataElement(dto) > 0){
				List<DataElementDTO> lists = getChildDataElementsByExtendguid(guid);
				if(lists != null && lists.size() > 0){
					for(int i=0;i<lists.size();i++){
						dedao.disableDataElement(lists.get(i));
						getDataElementCache().remove(lists.get(i).getGuid());
					}
				}
				getDataElementCache().remove(guid);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 校验数据元可否删除：须为停用状态、非系统内置类型、属当前用户财政、无工作状态的子数据元
	 */
	private void checkDeletable(DataElementDTO dto) throws AppException {

		// 须为停用数据元方能删除
		if (dto.getStatus() == DicEnum.DIC_WORK) {
			throw new DataElementAppException(
					"11002008",
					"数据元删除时，数据元不是'停用'状态");
		}
		
		if(dto.getTypeguid().startsWith("3")){
			throw new DataElementAppException("11002621",
					"数据元类型为系统内置.");
		}
		
		String province=SecureUtil.getUserSelectProvince();
		if(province==null){
			throw new AppException("请先登录!");
		}
		if(!province.equals(dto.getProvince())){
			throw new DataElementAppException("11002618","财政为空或与当前用户财政不一政");
		}
		
		// DIC_WORK's string form must parse as an integer, because the DAO filters children by
		// numeric status. Any working child makes the delete fail.
		List childDe = dedao.queryChildDEByExtendguid(dto.getGuid(),Integer.valueOf(DicEnum.DIC_WORK.toString()).intValue());

		//存在有子数据元的状态为工作状态
		if (childDe.size() > 0) {
			throw new DataElementAppException(
					"11002027",
					"数据元删除时，数据元存在工作状态的子数据元");
		}
	}

	@Override
	public boolean deleteDataElement(String guid) throws AppException {

		if (guid == null || "".equals(guid.trim())) {
			throw new AppException(
					"11002002",
					"数据元guid为空或空字符串");
		}

		//从数据库中获取数据元，如果获取不到则抛出异常
		return deleteDataElement(getDataElementByGuidByDB(guid));
	}

	@Override
	public boolean deleteDataElements(List<String> guids) throws AppException {

		if (guids == null || guids.isEmpty()) {
			throw new AppException(
					"11002025",
					"数据元集合为空");
		}
		String guid;
		DataElementDTO dto;
		int count,list;
		//存储对象 用于删除消息发布
		List<DataElementDTO> dels = new ArrayList<DataElementDTO>();


		list = guids.size();
		// First pass: every guid is loaded from the database and checked. A failure throws before
		// the batch message is sent, so nothing is deleted.
		for (int i = 0; i < list; i++) {

			guid = guids.get(i);

			// 从数据库中查询
			dto = getDataElementByGuidByDB(guid);
			
			checkDeletable(dto);
			
			//先添加到对象集合中再发布同步消息进行删除
			dels.add(dto);
		}
		
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_BATCHDEL, dels);
		// Second pass, after the batch message is accepted. Each element is disabled by guid; its
		// children are only evicted from the cache and are not disabled in the database.
		if(DicUtil.sendSyncMessage(ms)){
			//数据元已在上面逐个校验，逐个删除
			count = dels.size();
			for (int i = 0; i < count; i++) {

			dto = dels.get(i);
			guid = dto.getGuid();

				if(dedao.disableDataElement(guid) > 0)
				{
					List<DataElementDTO> lists = getChildDataElementsByExtendguidByDB(guid);
					if(lists != null){
						for(int j = 0 ; j < lists.size() ; j++){
							getDataElementCache().remove(lists.get(j).getGuid());
						}
					}
					getDataElementCache().remove(guid);
				}
			}
			// True is returned whether or not the batch message was accepted.
			return true;
		}
		
		return true;
	}
	
	/**
	 * Replaces an element during synchronisation. The existing row is disabled and the element and
	 * its children are evicted from the cache; the clone is then re-added through
	 * addSynDataElementForSyn.
	 */
	public boolean synDataElement(DataElementDTO dto) throws AppException {

		if (dto == null) {
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");
		}

		// The clone's version is raised here and preserved by addSynDataElementForSyn, which also
		// gives the clone a new guid before saving.
		dto = (DataElementDTO) dto.clone();
		
		if(dto.getVersion() == null)
			dto.setVersion(new Long("1"));
		else
			dto.setVersion(new Long(dto.getVersion()+1));
		
		String guid = dto.getGuid();

		SecureUtil.getUserSelectProvince();
		
		// If no row is disabled, nothing is evicted or added and false is returned.
		if(dedao.disableDataElement(dto) > 0){
			List<DataElementDTO> lists = getChildDataElementsByExtendguidByDB(guid);
			if(lists != null && lists.size() > 0){
				for(int i=0;i<lists.size();i++){
					getDataElementCache().remove(lists.get(i).getGuid());
				}
			}
			getDataElementCache().remove(guid);
			if(addSynDataElementForSyn(dto)){
				
				//数据元对象设置只读
				SetReadOnly.setReadOnly(true, dto);
				
				//添加缓存
				getDataElementCache().put(dto.getGuid(), dto);
				return true;
			}
		}else{
			return false;
		}
		
		return false;
	}
	
	@Override
	public DataElementRangeDTO getRangeByElementcode(String elementcode,
			String code) throws DataElementAppException, AppException {

		// Either argument being null gives null instead of an exception.
		if (elementcode == null || code == null) {
			return null;
		}
		
		// The element is found in the cache with a case-insensitive elementcode match; ranges are
		// then scanned linearly in the range cache. There is no database fallback.
		DataElementDTO dataElementDTO = this
				.getDataElementByElementCode(elementcode);
		if (dataElementDTO == null) {
			return null;
		}

		Set rangeSet = dataElementRangeCache.getValues();

		if (rangeSet == null || rangeSet.isEmpty()) {
			return null;
		}

		Iterator<DataElementRangeDTO> iterator = rangeSet.iterator();

		while (iterator.hasNext()) {
			DataElementRangeDTO rangeDTO = iterator.next();
			// A range matches only when it belongs to this element and its code equals the
			// argument exactly; the first such range is returned.
			if (dataElementDTO.getGuid().equals(rangeDTO.getDeguid())
					&& code.equals(rangeDTO.getCode())) {
				return rangeDTO;
			}
		}
		return null;
	}
	public DataElementRangeDTO getRangeByElementcodeByDB(String elementcode,
			String code) throws DataElementAppException, AppException {

		if (elementcode == null || code == null) {
			return null;
		}
		
		// Fully database-backed: the element is found by exact elementcode, and its ranges are
		// queried by deguid.
		DataElementDTO dataElementDTO = this.getDataElementByElementCodeByDB(elementcode);
		if (dataElementDTO == null) {
			return null;
		}

		//从数据库中取该数据元的值集
		List rangeList = dedao.queryDataElementRangeByDeguid(dataElementDTO.getGuid());
		Set rangeSet = rangeList == null ? null : new HashSet(rangeList);

		if (rangeSet == null || rangeSet.isEmpty()) {
			return null;
		}

		Iterator<DataElementRangeDTO> iterator = rangeSet.iterator();

		while (iterator.hasNext()) {
			DataElementRangeDTO rangeDTO = iterator.next();
			if (dataElementDTO.getGuid().equals(rangeDTO.getDeguid())
					&& code.equals(rangeDTO.getCode())) {
				return rangeDTO;
			}
		}
		return null;
	}

	@Override
	public List<DicRangeDTO> getRangesByGuid(String deguid)
			throws DataElementAppException, AppException {
		//先从缓存中获取,找不到时从数据库中查询并刷新缓存
		Set set = dataElementRangeCache.getValues();
		List<DicRangeDTO> rtn = new ArrayList<DicRangeDTO>();
		Iterator iterator = set.iterator();
		while(iterator.hasNext()){
			DataElementRangeDTO dto = (DataElementRangeDTO)iterator.next();
			if(deguid.equals(dto.getDeguid())){
				rtn.add(dto);
			}
		}	
		
		// An element that truly has no ranges gets an empty list and causes a database query on
		// every call, because nothing is cached for it.
		if(rtn.isEmpty()){
			List list = dedao.queryDataElementRangeByDeguid(deguid);
			if(list == null)
				return rtn;
			Iterator iterator1 = list.iterator();
			while(iterator1.hasNext()){
				DataElementRangeDTO dto = (DataElementRangeDTO)iterator1.next();
				dataElementRangeCache.put(dto.getGuid(),dto);
			}			
			return rtn = list;			
		}
		
		return rtn;
	}

	@Override
	public List<DicRangeDTO> getRangesByElementcode(String elementcode)
			throws DataElementAppException, AppException {
		
		if(elementcode == null){
			return null;
		}
		
		DataElementDTO dataElementDTO = this
				.getDataElementByElementCode(elementcode);
		if (dataElementDTO == null) {
			return null;
		}
		
		List<DicRangeDTO> rtnList = new ArrayList<DicRangeDTO>();

		// Collects every cached range whose deguid is this element's guid; the database is
		// consulted only when the cache yields none.
		Set<DataElementRangeDTO> set = getDataElementRangeCache().getValues();

		if (set != null && !set.isEmpty()) {
			Iterator<DataElementRangeDTO> iterator = set.iterator();

			while (iterator.hasNext()) {
				DataElementRangeDTO dataElementRangeDTO = iterator.next();
				if (dataElementDTO.getGuid().equals(
						dataElementRangeDTO.getDeguid())) {
					rtnList.add(dataElementRangeDTO);
				}
			}
		}
			
		
		if(rtnList.isEmpty()){
			// The list is replaced by the DAO result, so a null from the DAO is returned as null.
			rtnList = dedao.queryDataElementRangeByDeguid(dataElementDTO.getGuid());
			
			if (rtnList != null && !rtnList.isEmpty()) {
				Iterator iterator = rtnList.iterator();
				while (iterator.hasNext()) {
					DataElementRangeDTO dataElementRangeDTO = (DataElementRangeDTO) iterator
							.next();
					dataElementRangeCache.put(dataElementRangeDTO.getGuid(),dataElementRangeDTO);
				}
				return rtnList;
			}
		}
		 
		return rtnList;
	}

	@Override
	public List<DicRangeDTO> getRangesByWhereSql(String elementcode,
			String wheresql) throws DataElementAppException, AppException {

		// Elementcode must be non-blank, or the lookup throws 11002064. An unknown elementcode
		// gives null.
		DataElementDTO dataElementDTO = this
				.getDataElementByElementCode(elementcode);
		if (dataElementDTO == null) {
			return null;
		}
		
		if (wheresql != null && !"".equals(wheresql.trim())) {
			// The element's guid is appended unquoted as a deguid filter. For example, "status =
			// 1" becomes "status = 1 and deguid = " followed by the guid, and a blank clause
			// becomes the deguid filter alone.
			wheresql = wheresql + " and deguid = " + dataElementDTO.getGuid();
		} else {
			wheresql = " deguid = " + dataElementDTO.getGuid();
		}

		return dedao.getDataElementRangesByWhereSql(wheresql);
	}

	@Override
	public DataElementRangeDTO getRangeByGuid(String elementcode, String guid)
			throws DataElementAppException, AppException {
		if (elementcode == null || guid == null) {
			return null;
		}

		DataElementDTO dataElementDTO = this
				.getDataElementByElementCode(elementcode);
		if (dataElementDTO == null) {
			return null;
		}

		Set rangeSet = dataElementRangeCache.getValues();

		if (rangeSet == null || rangeSet.isEmpty()) {
			return null;
		}

		Iterator<DataElementRangeDTO> iterator = rangeSet.iterator();

		while (iterator.hasNext()) {
			DataElementRangeDTO rangeDTO = iterator.next();
			// Requires both the element ownership and the range's own guid to match, so a range
			// guid belonging to another element gives null.
			if (dataElementDTO.getGuid().equals(rangeDTO.getDeguid())
					&& guid.equals(rangeDTO.getGuid())) {
				return rangeDTO;
			}
		}
		return null;
	}

	/**
	 * Permanently removes an element that is already in the deleted state: a status value other
	 * than 3 is refused with 11002024 before delegating by guid.
	 */
	public boolean evictDataElement(DataElementDTO dto) throws AppException {
		if (dto == null) {
			throw new AppException(
					"11002001",
					"DataElementDTO类对象为null");
		}
		if (dto.getGuid() == null || "".equals(dto.getGuid().trim())) {
			throw new AppException(
					"11002002",
					"数据元guid为空或空字符串");
		}
		if (dto.getStatus().getValue() != 3) {
			throw new AppException(
					"11002024",
					"数据元不为删除状态");
		}
		return evictDataElement(dto.getGuid());
	}

	public boolean evictDataElement(String dataelementguid) throws AppException {
		if (dataelementguid == null || "".equals(dataelementguid.trim())) {
			throw new AppException(
					"11002002",
					"数据元guid为空或空字符串");
		}
		// Only records the DAO reports as deleted are considered; an empty result throws 11002001.
		List<DataElementDTO> deldtos = dedao
				.queryDelDataElementByGuid(dataelementguid);

		if (deldtos.size() == 0) {
			throw new AppException(
					"11002001",
					"DataElementDTO类对象为null");
		}

		DataElementDTO deldto = deldtos.get(0);

		// A top-level element cannot be evicted while the DAO reports any child for it. A child
		// element skips this check.
		if (deldto.getExtendguid() == null) {
			List childDe = dedao.queryChildDEByExtendguid(deldto.getGuid());
			if (childDe.size() > 0) {
				throw new AppException(
						"11002026",
						"存在子数据元");
			}
		}

		// The outcome is logged and returned as a boolean; no cache entry is touched here.
		if (dedao.evictDataElement(dataelementguid)) {
			logger.info("删除" + dataelementguid + "成功");
			return true;
		} else {
			logger.info("删除" + dataelementguid + "失败");
			return false;
		}
	}

	@Override
	public boolean editDataElementStatus(final String guid, final DicEnum status)
			throws AppException {
		
		if (guid == null || "".equals(guid.trim())) {
			throw new DataElementAppException(
					"11002002",
					"数据元guid为空或空字符串");
		}

		// Only the working and stopped states can be set here; any other value is refused with
		// 11002009.
		if (!(DicEnum.DIC_WORK == status || DicEnum.DIC_STOP == status)) {
			throw new DataElementAppException(
					"11002009",
					"不在数据元状态范围之内");
		}
		
		int row = -1;
		//业务校验
		DataElementDTO deDTOCache = getDataElementByGuidByDB(guid);
		
		if(deDTOCache == null)
		{
			throw new DataElementAppException(
					"11002001",
					"DataElementDTO类对象为null");	
		}
		
		
		// Built-in elements are recognised by a typeguid starting with "30", which is narrower
		// than the "3" prefix checkDeletable refuses.
		if(deDTOCache.getTypeguid().startsWith("30")){
			throw new DataElementAppException("11002047",
					"设置状态为内置数据元");
		}
		//clone操作
		DataElementDTO deDTO = (DataElementDTO)deDTOCache.clone();
		deDTO.put("status", status.toString());
		
		if(deDTO.getVersion() == null)
			deDTO.setVersion(new Long("1"));
		else
			deDTO.setVersion(new Long(deDTO.getVersion()+1));
		
		// Stopping sets the end date to today. Starting sets the start date to today and clears
		// the end date, so later date-based status derivation keeps the element working.
		if (DicEnum.DIC_STOP == status) {
			deDTO.setEndtime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
		} else {
			deDTO.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
			deDTO.setEndtime(null);
		}
		
		deDTO.setCrc(DicUtil.generateCRC(deDTO));
		
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_EDITSTATUS, deDTO);
		// The database and cache change only after the synchronous message is accepted; true is
		// returned either way.
		if(DicUtil.sendSyncMessage(ms)){
			
			row = dedao.setDataElementStatus(deDTO);
			if(row > 0){
				getDataElementCache().put(deDTO.getGuid(), deDTO);
			}
			
			//停用时同时需要停用子数据元
			if (DicEnum.DIC_STOP == status) {
				// Stopping cascades to every child that is not already stopped. Each child is
				// re-read from the database and given the parent's status and end date, a version
				// bump and a fresh CRC.
				List<DataElementDTO> childDes = getChildDataElementsByExtendguidByDB(deDTO.getGuid());
				if (childDes != null && childDes.size() > 0) {
					for (DataElementDTO childDeDtoCache : childDes) {
						//本身已经停用了的不再执行停用
						DataElementDTO childDeDto = getDataElementByGuidByDB(childDeDtoCache.getGuid());
						if (childDeDto.getStatus() == DicEnum.DIC_STOP) {
							continue;
						}
						childDeDto.put("status",deDTO.getStatus().toString());
						childDeDto.setVersion(new Long(childDeDto.getVersion()+ 1));
						childDeDto.setEndtime(deDTO.getEndtime());
						
						childDeDto.setCrc(DicUtil.generateCRC(childDeDto));

						row = dedao.setDataElementStatus(childDeDto);
						if(row > 0){
							getDataElementCache().put(childDeDto.getGuid(), childDeDto);
						}
					}
				}
			}
			
			// Starting a child also restarts its stopped parent, which is found through the cache.
			// The parent gets today's start date, no end date, a version bump and a new CRC.
			if (DicEnum.DIC_WORK == status && !DicUtil.checkIsNull(deDTO.getExtendguid())) {
				DataElementDTO superDTO = getDataElementByGuid(deDTO.getExtendguid());
				//数据元主键对应记录存在
				if (superDTO != null) {
					//若主键对应记录状态为停用状态
					if (DicEnum.DIC_STOP.equals(superDTO.getStatus())) {
						superDTO = (DataElementDTO) superDTO.clone();
						superDTO.put("status", DicEnum.DIC_WORK.toString());
						//更新起始版本号
						superDTO.setVersion(new Long(superDTO.getVersion()+ 1));
						//置启用日期为当前系统日期
						superDTO.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
						//置为空
						superDTO.setEndtime(null);
						//重新生成CRC校验码
						superDTO.setCrc(DicUtil.generateCRC(superDTO));
						
						int i = dedao.setDataElementStatus(superDTO);
						if(i > 0){
							getDataElementCache().put(superDTO.getGuid(), superDTO);
						}
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Must be injected before any cache-backed read or write; every cache access goes through
	 * getDataElementCache.
	 */
	public void setDataElementCache(ICacheService dataElementCache) {
		this.dataElementCache = dataElementCache;
	}

	public ICacheService getDataElementRangeCache() {
		return dataElementRangeCache;
	}

	/**
	 * Must be injected before any range lookup; the range methods read this field directly rather
	 * than through its getter.
	 */
	public void setDataElementRangeCache(ICacheService dataElementRangeCache) {
		this.dataElementRangeCache = dataElementRangeCache;
	}
	
	public IDataElementRangeService getIdataElementRangeService()
	{
		return idataElementRangeService;
	}

	public void setIdataElementRangeService(
			IDataElementRangeService idataElementRangeService) {
		this.idataElementRangeService = idataElementRangeService;
	}

	public IDataElementTypeService getIdataElementTypeService()
	{
		return idataElementTypeService;
	}

	public void setIdataElementTypeService(
			IDataElementTypeService idataElementTypeService) {
		this.idataElementTypeService = idataElementTypeService;
	}
	
	public String getCodeByPhysicalTable(String guid){
		// Passes the guid straight to the DAO and returns its code without validation or caching.
		return dedao.getCodeByPhysicalTable(guid);
	}


}
