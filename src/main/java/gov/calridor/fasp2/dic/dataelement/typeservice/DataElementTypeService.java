/*
 * Answers queries about data element types kept in an injected cache and about data elements
 * fetched from an injected data element service. Type lookups read the cache directly. Element
 * queries fetch the full element list and filter it in memory: by one type guid, by type guid and
 * status, or by a type together with all its descendant types, which are found by following
 * superguid links among the cached types. Both collaborators must be set through the setters
 * before any query runs.
 */
package gov.calridor.fasp2.dic.dataelement.typeservice;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataElementTypeService implements IDataElementTypeService {

	private static Log logger = LogFactory.getLog(DataElementTypeService.class);

	private ICacheService dataElementTypeCache;
	private IDataElementService dataElementService;

	/**
	 * Every cache read in this class goes through this getter rather than the field.
	 */
	public ICacheService getDataElementTypeCache() throws DataElementAppException, AppException {
		return dataElementTypeCache;
	}

	/**
	 * 功能描述：获取全部的数据元分类（返回所有的数据元分类）
	 * 
	 * @return 所有的数据元分类（可能为空）
	 * @throws AppException
	 */
	public List<DataElementTypeDTO> getAllDataElementType() throws DataElementAppException, AppException {

		// Copies the cache values into a new list so the sort below works on this list and not on
		// the collection that getValues returns.
		List<DataElementTypeDTO> ret = new ArrayList<DataElementTypeDTO>();
		ret.addAll(getDataElementTypeCache().getValues());

		// 排序，升序
		Collections.sort(ret, new Comparator<DataElementTypeDTO>() {

			public int compare(DataElementTypeDTO o1, DataElementTypeDTO o2) {
				// Plain string order on guid, so for example "10" sorts before "9".
				return o1.getGuid().compareTo(o2.getGuid());
			}

		});
		return ret;
	}

	/**
	 * 功能描述：根据主键Guid获取数据元分类（返回一个数据元分类实例）
	 * 
	 * @param guid
	 *            数据元分类主键
	 * @return 数据元分类实例（实例对象，可能为空）
	 * @throws AppException
	 * @throws DataElementAppException
	 */
	public DataElementTypeDTO getDataElementTypeByGuid(String guid) throws DataElementAppException, AppException {

		// Blank or whitespace-only keys are rejected, and the key is trimmed before lookup, so "
		// 01 " finds the entry stored under "01".
		if (guid == null || guid.trim().length() == 0)
			throw new DataElementAppException("11002611", "数据元分类使用主键查询时，主键guid为空");

		Object obj = getDataElementTypeCache().get(guid.trim());
		// A guid with no cache entry yields null rather than an exception.
		if (obj == null)
			return null;
		return (DataElementTypeDTO) obj;

	}

	/**
	 * 功能描述：根据数据元分类Guid获取数据元简单实例列表，包含直接关联的数据元对象列表，不包括子分类的数据元
	 * 
	 * @param deTypeGuid
	 *            数据元分类主键
	 * @return 数据元简单实例列表（可能为空）
	 * @throws AppException
	 * @throws DataElementAppException
	 */
	public List<DataElementDTO> getSimpleDataElementsByDeTypeGuid(String deTypeGuid) throws DataElementAppException,
			AppException {

		// Unlike the lookup by guid, the argument is not trimmed here, so it must equal the
		// element's typeguid exactly, spaces included.
		if (deTypeGuid == null || deTypeGuid.trim().length() == 0)
			throw new DataElementAppException("11002613", "使用数据元分类主键guid查询数据元时，主键guid为空");

		// Each call loads every data element and scans it linearly, so cost grows with the total
		// element count.
		List<DataElementDTO> list = dataElementService.getAllDataElement();
		List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
		Iterator<DataElementDTO> it = list.iterator();
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			// Calling equals on the argument means an element with a null typeguid simply does not
			// match.
			if (deTypeGuid.equals(dto.getTypeguid()))
				ret.add(dto);
		}
		return ret;

	}

	/**
	 * 功能描述：根据数据元分类Guid获取数据元简单实例列表，包含直接关联的数据元对象列表，包括子分类的数据元
	 * 
	 * @param deTypeGuid
	 *            数据元分类主键
	 * @return 数据元简单实例列表（可能为空）
	 * @throws AppException
	 * @throws DataElementAppException
	 */
	public List<DataElementDTO> getDataElementsByDeTypeGuid(String deTypeGuid) throws DataElementAppException,
			AppException {
		if (deTypeGuid == null || deTypeGuid.trim().length() == 0)
			throw new DataElementAppException("11002613", "使用数据元分类主键guid查询数据元时，主键guid为空");
		// Trimmed so the root key can match guids stored on the cached types.
		deTypeGuid = deTypeGuid.trim();
		List<DataElementDTO> list = dataElementService.getAllDataElement();
		List<DataElementTypeDTO> allDetype = this.getAllDataElementType();
		// 将分类和子分类的结果缓存在map中
		Map<String, Boolean> typeMap = new HashMap<String, Boolean>();
		// The map acts as a set of type guids to include; seeding it with the root keeps the root
		// type's own elements in the result.
		typeMap.put(deTypeGuid, true);
		// Starts true to force the first pass; each pass resets it and only a newly added type
		// sets it again.
		boolean added = true;
		while (added) {
			added = false;
			Iterator<DataElementTypeDTO> allIt = allDetype.iterator();
			while (allIt.hasNext()) {
				DataElementTypeDTO de = allIt.next();
				// Passes repeat until no new type is found, so children at every depth are added.
				if (de.getSuperguid() != null && typeMap.containsKey(de.getSuperguid())
						&& !typeMap.containsKey(de.getGuid())) {
					typeMap.put(de.getGuid(), true);
					added = true;
				}
			}
		}
		List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
		Iterator<DataElementDTO> iterator = list.iterator();
		while (iterator.hasNext()) {
			DataElementDTO deDTO = iterator.next();
			// An element is kept when its typeguid is the root or any collected descendant.
			if (typeMap.containsKey(deDTO.getTypeguid())) {
				ret.add(deDTO);
			}
		}
		return ret;
	}

	/**
	 * 功能描述：根据数据元分类Guid和状态获取数据元简单实例列表，直接关联数据元对象，不包括子分类数据元
	 * 
	 * @param deTypeGuid
	 *            数据元分类主键
	 * @return 数据元简单实例列表（可能为空）
	 * @throws AppException
	 * @throws DataElementAppException
	 */
	public List<DataElementDTO> getDataElementsByDeTypeGuidAndStatus(String deTypeGuid, DicEnum status)
			throws DataElementAppException, AppException {

		if (deTypeGuid == null || deTypeGuid.trim().length() == 0)
			throw new DataElementAppException("11002613", "使用数据元分类主键guid查询数据元时，主键guid为空");

		// Only DIC_WORK and DIC_STOP are accepted; null or any other value is rejected.
		if (status == null || (!DicEnum.DIC_WORK.equals(status) && !DicEnum.DIC_STOP.equals(status)))
			throw new DataElementAppException("11002614", "使用数据元分类主键guid和状态查询数据元时，状态不能为删除状态");

		List<DataElementDTO> list = dataElementService.getAllDataElement();
		List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
		Iterator<DataElementDTO> it = list.iterator();
		while (it.hasNext()) {
			DataElementDTO dto = it.next();
			// Status matching is textual: the enum's toString must equal the element status
			// rendered by String.valueOf, so both sides must use the same text form.
			if (deTypeGuid.equals(dto.getTypeguid()) && status.toString().equals(String.valueOf(dto.getStatus())))
				ret.add(dto);
		}
		return ret;

	}

	public IDataElementService getDataElementService() {
		return dataElementService;
	}

	/**
	 * Supplies the service that every element query calls for the full element list.
	 */
	public void setDataElementService(IDataElementService dataElementService) {
		this.dataElementService = dataElementService;
	}

	/**
	 * @param dataElementTypeCache
	 *            the dataElementTypeCache to set
	 */
	public void setDataElementTypeCache(ICacheService dataElementTypeCache) {
		this.dataElementTypeCache = dataElementTypeCache;
	}
}
