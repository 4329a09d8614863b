/*
 * Keeps data element value ranges in step between the database, reached through the DAO, and a
 * cache keyed by range guid, always under a parent data element. Add, edit, delete and status
 * change each look up the parent first, then check every range: it must belong to that parent's
 * guid and to the user's selected province, and add and edit also run field and duplicate checks.
 * Only then does the method write through the DAO and mirror the change into the cache. It also
 * bumps the parent's version and saves the parent through the element service. The DAO, cache and
 * element service come in through setters and must be set before any call.
 */
package gov.calridor.fasp2.dic.dataelement.rangeservice;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dao.DataElementDaoSupport;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据元值域操作<br>
 * 同时维护数据库与缓存
 *
 */
public class DataElementRangePlatformService implements IDataElementRangeDBService ,IDataElementRangeService{

	private static Log logger = LogFactory.getLog(DataElementRangePlatformService.class);
	/**
	 * 数据元父对象
	 * */
	private IDataElementService idataElementService;

	/**
	 * Set through setDedao. Every method except evictDataElementRange reaches it through getDedao.
	 */
	private DataElementDaoSupport dedao = null;

	public DataElementDaoSupport getDedao() {
		return dedao;
	}

	public void setDedao(DataElementDaoSupport dedao) {
		this.dedao = dedao;
	}

	/**
	 * Maps a range guid to its DataElementRangeDTO. setRangeStatus reads ranges only from here, so
	 * a range missing from the cache cannot have its status changed.
	 */
	private ICacheService dataElementRangeCache;

	private DicUtil dicUtil=new DicUtil();


	public ICacheService getDataElementRangeCache() throws AppException {
		return dataElementRangeCache;
	}

	/**
	 * 对象的空值检验
	 * @param dto
	 * @throws AppException
	 */
	private void checkDTO (DataElementRangeDTO dto) throws AppException {
		// The checks run in a fixed order and stop at the first bad field, so the caller sees only
		// that field's code. A text field counts as empty when it is null or blank after trim, and
		// a year of 0 counts as missing.
		if (dto == null) {
			throw new AppException("11002408", "数据元值域对象为空");
		}
		if((dto.getGuid() == null)||(dto.getGuid().trim().length()==0)){
			throw new AppException("11002400", "数据元值域guid为空");
		}
		if((dto.getCode() == null)||(dto.getCode().trim().length()==0)){
			throw new AppException("11002402", "数据元值域编码为空");
		}
		if((dto.getName() == null)||(dto.getName().trim().length()==0)){
			throw new AppException("11002403", "数据元值域名称为空");
		}
		if((dto.getPinyin() == null)||(dto.getPinyin().trim().length()==0)){
			throw new AppException("11002404", "数据元值域拼音为空");
		}
		if((dto.getProvince() == null)||(dto.getProvince().trim().length()==0)){
			throw new AppException("11002405", "数据元值域地区标识为空");
		}
		if ((dto.getYear() == null || dto.getYear() == 0)) {
			throw new AppException("11002406", "数据元值域年度为空");
		}
		if((dto.getDeguid() == null)||(dto.getDeguid().trim().length()==0)){
			throw new AppException("11002407", "数据元值域对应的数据元guid为空");
		}
		
		if (dto.getStarttime() == null) {
			throw new AppException("11002616", "数据元值域没有起始时间");
		}
		
		if (dto.getEndtime() == null) {
			throw new AppException("11002617", "数据元值域没有结束时间");
		}
		
		// The status must be exactly DIC_WORK or DIC_STOP; any other enum value is rejected like
		// null.
		if ((dto.getStatus() == null) || (dto.getStatus() != DicEnum.DIC_WORK && dto.getStatus() != DicEnum.DIC_STOP)) {
			throw new AppException("11002619", "数据元值域状态为空或不在有效值范围内");
		}
	}

	/**
	 * 更新数据元值域<br>
	 * 在父数据元下进行更新操作
	 */
	@Override
	public boolean editRanges(String elementcode, List<DataElementRangeDTO> dtos) throws AppException {		
		// A null or empty list returns false before the element code is checked, so an empty code
		// with an empty list is not an error.
		if ((dtos != null) && (!dtos.isEmpty())) {
			if (elementcode == null || elementcode.length() == 0) {
				throw new AppException("11002003", "数据元code为空或空字符串");
			}
			DataElementDTO  elementDTO = this.idataElementService.getDataElementByElementCode(elementcode);
			if (elementDTO == null) {
				throw new AppException("11002001", "DataElementDTO类对象为null");
			}
			
			// Every range in the batch gets the same new version, one past the DAO's current
			// maximum: if the maximum is 7, each DTO gets 8.
			int rangeVersion=getDedao().getRangesMaxVersion();
			rangeVersion++;
			String provcine=SecureUtil.getUserSelectProvince();

			for (DataElementRangeDTO rangeDTO:dtos) {
				//是否唯一值域对应的deguid 和code 只能有一条
				boolean isUnique=getDedao().isUniqueInDataEleRange(rangeDTO);
				// When the DAO returns true here, the whole batch is aborted with 11002401 before
				// anything is written.
				if (isUnique) {
					throw new AppException("11002401", "数据元值域不唯一");
				}
				//是否值域对象非空，所有字段非空
				checkDTO(rangeDTO);
				//校验需调整新值域对应的guid和入参相同
				if (!elementDTO.getGuid().equals(rangeDTO.getDeguid())) {
					throw new AppException("11002615", "数据元值域不能加在此数据元下");
				}

				// The DTOs are changed in place before the province check. If a later range fails,
				// earlier ones keep their new createtime, version and CRC, even though nothing is
				// saved.
				rangeDTO.setCreatetime();
				rangeDTO.setVersion(new Long(rangeVersion));
				rangeDTO.setCrc(DicUtil.generateCRC(rangeDTO));
				
				//权限验证,只有同区可以编辑
				if(rangeDTO.getProvince()==null||!rangeDTO.getProvince().equals(provcine)){
					throw new AppException("11002618", "财政为空或与当前用户财政不一政");
				}
			}
			//批量方式
			if (this.getDedao().updateAll(dtos, "FASP_T_DICDERANGE") > 0) {						
				//更新到缓存
				for (DataElementRangeDTO rangeDTO:dtos) {
					// The cache is filled only when updateAll reports at least one row. put
					// replaces any entry already held under the same guid.
					this.getDataElementRangeCache().put(rangeDTO.getGuid(), rangeDTO);
				}
				// The parent's version goes up by one for each successful batch, and
				// editDataElement saves the parent.
				elementDTO.setVersion(elementDTO.getVersion()+1);
				this.getIdataElementService().editDataElement(elementDTO);
				return true;
			}

			return false;
		}
		return false;
	}
	/**
	 * 清除对象的缓存
	 * @param der
	 * @return
	 * @throws AppException
	 */
	public boolean evictDataElementRange(DataElementRangeDTO der) throws AppException{
		// The DAO eviction runs first. The cache entry is removed only if the DAO returns true;
		// otherwise the cache is left as it was.
		if (der == null) {
			throw new AppException("11002408", "数据元值域对象为空");
		}
		if(dedao.evictDataElementRange(der)){
			getDataElementRangeCache().remove(der.getGuid());
			return true;
		}
		return false;
	
	}
	/**
	 * CRC 校验，当前总是通过
	 * @param dto
	 * @return
	 */
	private  boolean validateCRC(DataElementRangeDTO dto){
		logger.info("DataElementRangeDTO CRC 验证失败");
		return true;
	}


	/**
	 * 基于guid、数据元guid、地区、年度和版本号
	 * @param dto
	 * @return
	 */
	private  String generateCRC(DataElementRangeDTO dto){
		// Joins guid, deguid, province, year and version with no separator, with null fields
		// appended as "null", then hashes the result with CRC16.
		StringBuffer sb=new StringBuffer();
		sb.append(dto.getGuid());
		sb.append(dto.getDeguid());
		sb.append(dto.getProvince());
		sb.append(dto.getYear());
		sb.append(dto.getVersion());
		return StringUtil.getCRC16String(sb.toString());
	}

	/**
	 * 判断用户是否有权限获取或操作此引用对象，当前总是允许
	 * @param dto
	 * @return
	 */
	private  boolean validate(DataElementRangeDTO dto){
		return true;
	}

	@Override
	public synchronized boolean deleteRanges(String elementcode,List<DataElementRangeDTO> dtos) throws AppException {
		
		// There is no null or empty-list early return here. dtos must not be null, and an empty
		// list is passed straight to the DAO.
		if (elementcode == null || elementcode.length() == 0) {
			throw new AppException("11002003", "数据元code为空或空字符串");
		}
		DataElementDTO  elementDTO = this.idataElementService.getDataElementByElementCode(elementcode);
		if (elementDTO == null) {
			throw new AppException("11002001", "DataElementDTO类对象为null");
		}
		
		//权限验证,只有同区可以编辑
		String province=SecureUtil.getUserSelectProvince();
		// Delete checks only the parent guid and the province, not checkDTO or duplicates. A range
		// under another parent is reported with code 11002407.
		for(DataElementRangeDTO rangeDTO:dtos){
			if(!elementDTO.getGuid().equals(rangeDTO.getDeguid())){
				//数据元值域对应的数据元guid为空
				throw new AppException("11002407", "数据元值域对应的数据元guid为空");
			}
			if(rangeDTO.getProvince()==null||!rangeDTO.getProvince().equals(province)){
				throw new AppException("11002618", "财政为空或与当前用户财政不一政");
			}
		}
		// Cache entries are removed only when the DAO reports rows deleted, so a failed delete
		// keeps the cache and the database matching.
		if(getDedao().batchDeleteDataElementRange(dtos)>0){
			//从缓存中移除
			for(DataElementRangeDTO dto:dtos){
				getDataElementRangeCache().remove(dto.getGuid());							
			}
			elementDTO.setVersion(elementDTO.getVersion()+1);
			this.getIdataElementService().editDataElement(elementDTO);
			return true;

		}
		return false;
	}

	/**
	 * 数据元值域新增
	 * @param elementcode
	 * @param dtos
	 * @return
	 * @throws AppException
	 */
	@Override
	public synchronized boolean addRanges(String elementcode, List<DataElementRangeDTO> dtos)throws DataElementAppException, AppException {

		// Follows the same steps as editRanges, but each range also gets a new guid and is saved
		// with batchSaveDataElementRange.
		if ((dtos != null) && (!dtos.isEmpty())) {
			if (elementcode == null || elementcode.length() == 0) {
				throw new AppException("11002003", "数据元code为空或空字符串");
			}
			DataElementDTO  elementDTO = this.idataElementService.getDataElementByElementCode(elementcode);
			if (elementDTO == null) {
				throw new AppException("11002001", "DataElementDTO类对象为null");
			}

			int rangeVersion=getDedao().getRangesMaxVersion();
			rangeVersion++;
			String provcine=SecureUtil.getUserSelectProvince();

			for (DataElementRangeDTO rangeDTO:dtos) {
				//是否唯一值域对应的deguid 和code 只能有一条
				boolean isUnique=getDedao().isUniqueInDataEleRange(rangeDTO);
				if (isUnique) {
					throw new AppException("11002401", "数据元值域不唯一");
				}
				//是否值域对象非空，所有字段非空
				checkDTO(rangeDTO);
				//校验需调整新值域对应的guid和入参相同
				if (!elementDTO.getGuid().equals(rangeDTO.getDeguid())) {
					throw new AppException("11002615", "数据元值域不能加在此数据元下");
				}

				rangeDTO.setCreatetime();
				rangeDTO.setVersion(new Long(rangeVersion));
				rangeDTO.setCrc(DicUtil.generateCRC(rangeDTO));
				// checkDTO needs a non-blank guid first, but that guid is replaced here, after the
				// CRC was already set from the DTO.
				rangeDTO.setGuid(rangeDTO.loadSysGuid8());

				//权限验证,只有同区可以编辑
				if(rangeDTO.getProvince()==null||!rangeDTO.getProvince().equals(provcine)){
					throw new AppException("11002618", "财政为空或与当前用户财政不一政");
				}
			}

			if (getDedao().batchSaveDataElementRange(dtos)) {						
				//更新到缓存
				for (DataElementRangeDTO rangeDTO:dtos) {
					// The cache key is the newly assigned guid, not the one the caller sent.
					this.getDataElementRangeCache().put(rangeDTO.getGuid(), rangeDTO);
				}
				elementDTO.setVersion(elementDTO.getVersion()+1);
				this.getIdataElementService().editDataElement(elementDTO);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 设置 数据元值域 状态， 为启用/停止
	 */
	@Override
	public synchronized boolean setRangeStatus(String deguid, String derguid, DicEnum status) throws DataElementAppException, AppException {
		// The new version is worked out before the parent and the range are looked up. It is max +
		// 1, as in the batch methods.
		int rangeVersion = getDedao().getRangesMaxVersion();
		rangeVersion++;
		DataElementDTO deElementDTO = this.idataElementService.getDataElementByGuid(deguid);
		if(deElementDTO==null){
			// A missing parent, like a missing cached range below, throws an AppException with no
			// code or message.
			throw new AppException();
		}else{
			// The cached object itself is changed, so the new status and version show in the cache
			// even if the database update then fails.
			DataElementRangeDTO rangeDTO = (DataElementRangeDTO) this.getDataElementRangeCache().get(derguid);
			if(rangeDTO==null){
				throw new AppException();
			}else{
				if(!deElementDTO.getGuid().equals(rangeDTO.getDeguid())){
					throw new AppException("11002615", "数据元值域不能加在此数据元下");
				}
				if(rangeDTO.getProvince()==null||!rangeDTO.getProvince().equals(SecureUtil.getUserSelectProvince())){
					throw new AppException("11002618", "财政为空或与当前用户财政不一政");
				}
				// The status is stored under "status" as the enum's toString form.
				rangeDTO.put("status", status.toString());
				rangeDTO.setCrc(DicUtil.generateCRC(rangeDTO));
				rangeDTO.setVersion(new Long(rangeVersion));
				boolean isUpdated=this.getDedao().updateDataElementRange(rangeDTO);
				if(isUpdated){
					this.getDataElementRangeCache().put(rangeDTO.getGuid(), rangeDTO);
				}
				// Unlike the batch methods, the parent's version is bumped and saved even when
				// isUpdated is false.
				deElementDTO.setVersion(deElementDTO.getVersion()+1);
				this.getIdataElementService().editDataElement(deElementDTO);
				return isUpdated;
			}
		}
	}

	/**
	 * Must be called before any operation that reads or writes the cache.
	 */
	public void setDataElementRangeCache(ICacheService dataElementRangeCache) {
		this.dataElementRangeCache = dataElementRangeCache;
	}
	public IDataElementService getIdataElementService() {
		return idataElementService;
	}
	/**
	 * The element service resolves parents by code or guid and saves their version bumps.
	 */
	public void setIdataElementService(IDataElementService idataElementService) {
		this.idataElementService = idataElementService;
	}
}
