/*
 * Answers lookups of data elements and their value ranges. Writes, status changes and where-SQL
 * queries go straight to the injected IDataElementDBService. Reads without the ByDB suffix scan
 * two injected caches: dataElementCache holds DataElementDTO values keyed by guid, and
 * dataElementRangeCache holds DataElementRangeDTO values. The range lookups first turn an element
 * code into its element, then match ranges whose deguid equals that element's guid; two of them
 * fall back to the DB service when the cache yields nothing. The ByDB methods read through dedao
 * instead and send each hit through getDataElementByGuidByDB, which gives an element with format
 * "e" its parent's format. Every collaborator arrives through a setter and is null until that
 * setter runs.
 */
package gov.calridor.fasp2.dic.dataelement.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dao.DataElementDaoSupport;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds no state beyond the four injected references, so each call sees the caches as they are at
 * that moment.
 */
public class DataElementBusinessService implements IDataElementService {

	/**
	 * Receives every write, status change and where-SQL query, and serves the range fallbacks.
	 */
	private IDataElementDBService idataElementDBService;

	/**
	 * Looked up directly by guid, and scanned in full for code, name and extendguid lookups.
	 */
	private ICacheService dataElementCache;

	/**
	 * Each range points to its element through getDeguid().
	 */
	private ICacheService dataElementRangeCache;

	/**
	 * Serves the ByDB reads and must be injected through setDedao before any of them is called.
	 */
	private DataElementDaoSupport dedao = null;
	
	public DataElementDaoSupport getDedao() {
		return dedao;
	}

	public void setDedao(DataElementDaoSupport dedao) {
		this.dedao = dedao;
	}

	public ICacheService getDataElementCache() throws AppException {
		return dataElementCache;
	} 

	public boolean addDataElement(DataElementDTO dto)
			throws DataElementAppException, AppException {
		return idataElementDBService.addDataElement(dto);
	}

	public boolean addDataElement(DataElementDTO dto, String extendGuid)
			throws DataElementAppException, AppException {
		return idataElementDBService.addDataElement(dto, extendGuid);
	}

	public boolean deleteDataElement(DataElementDTO dto)
			throws DataElementAppException, AppException {
		return idataElementDBService.deleteDataElement(dto);
	}

	public boolean deleteDataElement(String guid)
			throws DataElementAppException, AppException {
		return idataElementDBService.deleteDataElement(guid);
	}

	public boolean deleteDataElements(List<String> guids)
			throws DataElementAppException, AppException {
		return idataElementDBService.deleteDataElements(guids);
	}

	public boolean editDataElement(DataElementDTO dto)
			throws DataElementAppException, AppException {
		return idataElementDBService.editDataElement(dto);
	}

	public List<DataElementDTO> getAllDataElement()
			throws DataElementAppException, AppException {
		// Copies the cache values into a new list, so adding to or removing from the result does
		// not change the cache; the order follows the cache's set iteration.
		List ret = new ArrayList();
		ret.addAll(dataElementCache.getValues());
		return ret;

	}
//将查询结果直接返回到调用方，而不返回一个公共DataElement列表
	public List<DataElementDTO> getChildDataElementsByExtendguid(String extendguid) throws DataElementAppException,
			AppException {
		// A null, empty or whitespace-only extendguid is rejected with code 11002040 instead of
		// producing an empty list.
		if ((extendguid == null) || (extendguid.trim().length() == 0)) {
			throw new DataElementAppException("11002040",
					"数据元extendguid为空或空字符串");
		}
		{
			Set<DataElementDTO> values = getDataElementCache().getValues();
			Iterator<DataElementDTO> it = values.iterator();
			List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
			// Scans every cached element; a child is one whose extendguid equals the argument
			// exactly, and an unknown parent yields an empty list, not null.
			while (it.hasNext()) {

				DataElementDTO dto = it.next();
				if (extendguid.equals(dto.getExtendguid())) {
					ret.add(dto);
				}
			}
			return ret;
		}

	}

	/**
	 * 按照数据元elementcode查询
	 * 
	 * @param elementcode
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public DataElementDTO getDataElementByElementCode(String elementcode)
			throws DataElementAppException, AppException {
		// Blank input throws a plain AppException with code 11002003, while the guid and
		// extendguid checks throw DataElementAppException.
		if (elementcode == null || "".equals(elementcode.trim())) {
			throw new AppException("11002003", "数据元code为空或空字符串");
		}

		Set<DataElementDTO> set = getDataElementCache().getValues();

		Iterator<DataElementDTO> it = set.iterator();
		// Returns the first cached element whose getCode() equals the argument; set iteration
		// order decides between repeated codes, and no match returns null.
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			if (elementcode.equals(dto.getCode())) {
				return dto;
			}
		}
		return null;
	}

	public DataElementDTO getDataElementByGuid(String guid)
			throws DataElementAppException, AppException {

		if ((guid == null) || (guid.trim().length() == 0)) {
			throw new DataElementAppException("11002002", "数据元guid为空或空字符串");
		}

		// A guid that is not a cache key yields null.
		DataElementDTO obj = (DataElementDTO) this.getDataElementCache().get(
				guid);

		if (obj == null)
			return null;
		return obj;
	}

	/**
	 * 按照数据元名称查询
	 * 
	 * @param name
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public DataElementDTO getDataElementByName(String name)
			throws DataElementAppException, AppException {
		if (name == null || "".equals(name.trim())) {
			throw new AppException("11002042", "数据元name为空或空字符串");
		}

		Set<DataElementDTO> set = getDataElementCache().getValues();

		Iterator<DataElementDTO> it = set.iterator();
		// The argument is compared untrimmed and case-sensitively, so " abc" does not match "abc".
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			if (name.equals(dto.getName())) {
				return dto;
			}
		}
		return null;
	}

	public List<DataElementDTO> getDataElementsByWhereSql(String whereSql)
			throws DataElementAppException, AppException {
		// No cache is involved here: the where clause goes to the DB service unchanged.
		return idataElementDBService.getDataElementsByWhereSql(whereSql);
	}

	/**
	 * 根据数据元elementcode获取数据元值域，从cache中按照数据元guid获取
	 * 
	 * @param elementcode
	 * @param code
	 *            数据元值域值 return 值域值的dto
	 */
	public DataElementRangeDTO getRangeByElementcode(String elementcode,
			String code) throws DataElementAppException, AppException {

		// Null arguments return null instead of throwing, but a blank elementcode passes this
		// check and then makes getDataElementByElementCode throw 11002003.
		if (elementcode == null || code == null) {
			return null;
		}

		DataElementDTO dataElementDTO = this
				.getDataElementByElementCode(elementcode);
		if (dataElementDTO == null) {
			return null;
		}

		// A null or empty range cache ends the lookup with null; there is no DB fallback here.
		Set rangeSet = dataElementRangeCache.getValues();

		if (rangeSet == null || rangeSet.isEmpty()) {
			return null;
		}

		Iterator<DataElementRangeDTO> iterator = rangeSet.iterator();

		while (iterator.hasNext()) {
			DataElementRangeDTO rangeDTO = iterator.next();
			// Both conditions must hold. Example: if elementcode X resolves to guid G, a call with
			// code 01 returns the first range that has deguid G and code 01.
			if (dataElementDTO.getGuid().equals(rangeDTO.getDeguid())
					&& code.equals(rangeDTO.getCode())) {
				return rangeDTO;
			}

		}

		return null;
	}

	/**
	 * 根据数据元elementcode和值域guid获取数据元值域
	 * 
	 * @param elementcode
	 *            数据元elementcode
	 * @param guid
	 *            值域guid return 值域值的dto
	 */

	public DataElementRangeDTO getRangeByGuid(String elementcode, String guid)
			throws DataElementAppException, AppException {
		// Same flow as getRangeByElementcode, except that the second key is matched against the
		// range's own guid.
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
			if (dataElementDTO.getGuid().equals(rangeDTO.getDeguid())
					&& guid.equals(rangeDTO.getGuid())) {
				return rangeDTO;
			}

		}

		return null;
	}

	/**
	 * 按照数据元guid，从缓存中查询，缓存中没有时从数据库查询
	 * 
	 * @param deguid
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByGuid(String deguid)
			throws DataElementAppException, AppException {
		// deguid is not checked for null and is used as the receiver of equals.
		Set rangeSet = dataElementRangeCache.getValues();

		List<DicRangeDTO> rtn = new ArrayList<DicRangeDTO>();
		Iterator iterator = rangeSet.iterator();
		while (iterator.hasNext()) {
			DataElementRangeDTO dto = (DataElementRangeDTO) iterator.next();
			if (deguid.equals(dto.getDeguid())) {
				rtn.add(dto);
			}
		}
		// When the cache holds no range for the element, the DB service's list replaces rtn, so
		// such an element costs a database query on every call.
		if (rtn.isEmpty()) {
			rtn = idataElementDBService.getRangesByGuid(deguid);
		}
		return rtn;
	}

	/**
	 * 根据数据元elementcode获取数据元值域
	 * 
	 * @param elementcode
	 *            数据元elementcode
	 * return 值域值的dto列表
	 */
	public List<DicRangeDTO> getRangesByElementcode(String elementcode)
			throws DataElementAppException, AppException {
		// A null result means a null or unknown element code; an empty list can come only from the
		// DB fallback.
		if (elementcode == null) {
			return null;
		}
		DataElementDTO dataElementDTO = this
				.getDataElementByElementCode(elementcode);
		if (dataElementDTO == null) {
			return null;
		}
		List<DicRangeDTO> rtnList = new ArrayList<DicRangeDTO>();
		Set<DataElementRangeDTO> set = getDataElementRangeCache().getValues();
		// A null or empty range cache skips the scan and leaves rtnList empty, so the DB fallback
		// below runs.
		if (set != null && !set.isEmpty()) {
			Iterator<DataElementRangeDTO> iterator = set.iterator();
			while (iterator.hasNext()) {
				DataElementRangeDTO dataElementRangeDTO = iterator
						.next();
				if (dataElementDTO.getGuid().equals(
						dataElementRangeDTO.getDeguid())) {
					rtnList.add(dataElementRangeDTO);
				}
			}
		}
		// This fallback passes the element code, while getRangesByGuid passes the guid.
		if (rtnList.isEmpty()) {
			rtnList = idataElementDBService
					.getRangesByElementcode(elementcode);
		}
		return rtnList;
	}

	public List<DataElementDTO> getAllDataElementByDB()
			throws DataElementAppException, AppException {
		List ret = new ArrayList();
		// A null where clause asks the DAO for all rows, and they are returned without the format
		// substitution that getDataElementsByWhereSqlByDB applies.
		ret.addAll(dedao.getDataElementsByWhereSql(null));

		return ret;
	}

	public DataElementDTO getDataElementByGuidByDB(String guid)
			throws DataElementAppException, AppException {
		if ((guid == null) || (guid.trim().length() == 0)) {
			throw new DataElementAppException("11002002", "数据元guid为空或空字符串");
		}

		List list = dedao.queryDEByGuid(guid);
		DataElementDTO obj = null;
		// A null or empty query result leaves obj null, and null is returned.
		if(list!=null && list.size()>0){
			obj = (DataElementDTO) dedao.queryDEByGuid(guid).get(0);

			if (obj == null)
				return null;
			// Only an element with both an extendguid and format "e" is resolved. Its parent comes
			// from the element cache, not the database, so a parent missing from the cache throws
			// 11002005 even if its row exists.
			if (obj.getExtendguid() != null && "e".equals(obj.getFormat())) {
				// 如果被继承，拿出被继承的数据元重写上一些值
				DataElementDTO extendObj = (DataElementDTO) this
						.getDataElementCache().get(obj.getExtendguid());
				if (extendObj == null)
					throw new DataElementAppException("11002005", "被继承的数据元对象为null");
				// The returned element is a clone that carries the parent's format.
				obj = (DataElementDTO) obj.clone();
				obj.setFormat(extendObj.getFormat());
			}
		}
		return obj;
	}

	//将查询结果直接返回到调用方，而不返回一个公共DataElement列表
	public List<DataElementDTO> getChildDataElementsByExtendguidByDB(String extendguid)
			throws DataElementAppException, AppException {
		if ((extendguid == null) || (extendguid.trim().length() == 0)) {
			throw new DataElementAppException("11002040",
					"数据元extendguid为空或空字符串");
		}
		{
			// Loads every element row into a HashSet, so DataElementDTO equality decides
			// duplicates and iteration order is not the query's order.
			Set<DataElementDTO> values = new HashSet(dedao.getDataElementsByWhereSql(null));
			Iterator<DataElementDTO> it = values.iterator();
			List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
			// The parent is resolved first; if no row has that guid the method returns null,
			// whereas the cache version returns an empty list.
			DataElementDTO extendDTO = getDataElementByGuidByDB(extendguid);
			if (extendDTO == null) {
				return null;
			}
			while (it.hasNext()) {
				DataElementDTO dto = it.next();
				if (extendguid.equals(dto.getExtendguid())) {
					// A child with format "e" takes extendDTO's format, which was already
					// substituted if the parent is itself an "e" element.
					if (dto.getFormat() != null && "e".equals(dto.getFormat())) {
						dto = (DataElementDTO) dto.clone();
						dto.setFormat(extendDTO.getFormat());
					}
					// Only children whose status is DicEnum.DIC_STOP or DIC_WORK are kept; a child
					// with any other status is dropped even though it matched the parent.
					if (DicEnum.DIC_STOP.equals(dto.getStatus()) || DicEnum.DIC_WORK.equals(dto.getStatus())){
						ret.add(dto);
					}
				}
			}
			return ret;
		}

	}

	/**
	 * 按照数据元elementcode查询
	 * 
	 * @param elementcode
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public DataElementDTO getDataElementByElementCodeByDB(String elementcode)
			throws DataElementAppException, AppException {
		if (elementcode == null || "".equals(elementcode.trim())) {
			throw new AppException("11002003", "数据元code为空或空字符串");
		}

		Set<DataElementDTO> set = new HashSet(dedao.getDataElementsByWhereSql(null));

		Iterator<DataElementDTO> it = set.iterator();
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			// Matches on getElementcode(), while the cache version matches on getCode(); the hit
			// is reloaded by guid so the format substitution applies.
			if (elementcode.equals(dto.getElementcode())) {
				return getDataElementByGuidByDB(dto.getGuid());
			}
		}
		return null;
	}


	/**
	 * 按照数据元名称查询
	 * 
	 * @param name
	 * @return
	 * @throws DataElementAppException
	 * @throws AppException
	 */
	public DataElementDTO getDataElementByNameByDB(String name)
			throws DataElementAppException, AppException {
		if (name == null || "".equals(name.trim())) {
			throw new AppException("11002042", "数据元name为空或空字符串");
		}

		Set<DataElementDTO> set = new HashSet(dedao.getDataElementsByWhereSql(null));

		Iterator<DataElementDTO> it = set.iterator();
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			if (name.equals(dto.getName())) {
				// Reloading by guid costs a second DAO query but gives the same substituted format
				// as the guid lookup.
				return getDataElementByGuidByDB(dto.getGuid());
			}
		}
		return null;
	}

	public List<DataElementDTO> getDataElementsByWhereSqlByDB(String whereSql)
			throws DataElementAppException, AppException {
		List<DataElementDTO> list = dedao.getDataElementsByWhereSql(whereSql);
		List rtnList = new ArrayList();
		// Each row is reloaded by guid, one DAO query per row, so inherited formats are
		// substituted; a null or empty DAO result returns an empty list.
		if(list!=null && list.size()>0){
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				DataElementDTO dto = (DataElementDTO) iterator.next();
				DataElementDTO obj = getDataElementByGuidByDB(dto.getGuid());
				rtnList.add(obj);
			}
			return rtnList;
		}
		return rtnList;
	}

	public List<DicRangeDTO> getRangesByWhereSql(String elementcode,
			String wheresql) throws DataElementAppException, AppException {
		return idataElementDBService.getRangesByWhereSql(elementcode, wheresql);
	}

	public boolean setDataElementStatus(String guid, DicEnum status)
			throws DataElementAppException, AppException {
		return idataElementDBService.setDataElementStatus(guid, status);
	}

	public IDataElementDBService getIdataElementDBService() {
		return idataElementDBService;
	}

	public void setIdataElementDBService(
			IDataElementDBService idataElementDBService) {
		this.idataElementDBService = idataElementDBService;
	}

	public ICacheService getDataElementRangeCache() {
		return dataElementRangeCache;
	}

	public void setDataElementRangeCache(ICacheService dataElementRangeCache) {
		this.dataElementRangeCache = dataElementRangeCache;
	}

	public void setDataElementCache(ICacheService dataElementCache) {
		this.dataElementCache = dataElementCache;
	}

	public boolean editDataElementStatus(String guid, DicEnum status)
			throws AppException {
		// Like setDataElementStatus, this delegates only; neither method touches the caches here.
		return idataElementDBService.editDataElementStatus(guid, status)	;
	}

}
