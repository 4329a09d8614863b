/*
 * Validates arguments for the data-set contrast records, which pair a local element code with a
 * join-side element code under a join platform guid, and passes each call to the DAO. The DAO
 * comes in through the setter and must be set before any call. Most methods reject a null or blank
 * key with a FiDsContrastAppexception that carries a numeric code. Both save paths run the
 * duplicate check in isRepateContrastDS first. getFiDsContrastByJoinguid also filters the DAO's
 * rows in memory by their view flag.
 */
package gov.calridor.fasp2.fi.fidscontrast.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fi.fidscontrast.appexception.FiDsContrastAppexception;
import gov.calridor.fasp2.fi.fidscontrast.dao.FiDsContrastDAO;
import gov.calridor.fasp2.fi.fidscontrast.dto.FiDsContrastDTO;
import gov.calridor.fasp2.fi.util.FiUtil;

import java.util.ArrayList;
import java.util.List;

public class FiDsContrastService implements IFiDsContrastService {

	/**
	 * Stays null until setFidsContrastDao is called, so any service method used before wiring
	 * fails with a NullPointerException at the delegation.
	 */
	private FiDsContrastDAO fidsContrastDao = null;

	public void setFidsContrastDao(FiDsContrastDAO fidsContrastDao) {
		this.fidsContrastDao = fidsContrastDao;
	}

	@Override
	public List<FiDsContrastDTO> getFidsContrasts() throws AppException {
		return fidsContrastDao.getFidsContrasts();
	}

	@Override
	public FiDsContrastDTO getFiDsContrastDTOByGuid(String guid) throws AppException {
		if (FiUtil.checkIsNull(guid)) {
			throw new FiDsContrastAppexception("10063000", "对接业务要素或视图的guid为空对象或者空字符串");
		}
		return fidsContrastDao.getFiDsContrastDTOByGuid(guid);
	}

	/**
	 * Rejects a null DTO, then refuses any record the DAO reports as a duplicate. Unlike the batch
	 * save, it does not assign a guid here, so the DTO is stored as given.
	 */
	@Override
	public boolean saveFiDsContrast(FiDsContrastDTO fiDsContrastDTO) throws AppException {
		if (fiDsContrastDTO == null) {
			throw new FiDsContrastAppexception("10063001", "对接业务要素对象为空");
		}
		if (isRepateContrastDS(fiDsContrastDTO)) {
			throw new FiDsContrastAppexception("10063003", "重复的对接业务要素对象");
		}
		return fidsContrastDao.saveFiDsContrast(fiDsContrastDTO);
	}

	/**
	 * Every element is checked before anything is written, and saveAll runs only after the loop
	 * ends. The first duplicate therefore aborts the whole batch with 10063003 and nothing is
	 * saved. A null element fails inside isRepateContrastDS with 10063001.
	 */
	@Override
	public boolean saveFiDsContrasts(List<FiDsContrastDTO> fidsContrastList) throws AppException {
		if (fidsContrastList == null || fidsContrastList.size() == 0 || fidsContrastList.isEmpty()) {
			throw new FiDsContrastAppexception("10063002", "对接业务要素对象集合为空对象或者空");
		} else {
			List<FiDsContrastDTO> list = new ArrayList<FiDsContrastDTO>();
			for (FiDsContrastDTO dsContrastDTO : fidsContrastList) {
				if (isRepateContrastDS(dsContrastDTO)) {
					throw new FiDsContrastAppexception("10063003", "重复的对接业务要素对象");
				} else {
					// Guids are filled in on the caller's own objects while the loop runs.
					// Elements checked before a later duplicate keep their new guid even though
					// the batch is rejected.
					if (FiUtil.checkIsNull(dsContrastDTO.getGuid())) {
						dsContrastDTO.setGuid(dsContrastDTO.loadSysGuid8());
					}
					list.add(dsContrastDTO);
				}
			}
			return fidsContrastDao.saveAll(list);
		}

	}

	@Override
	public boolean updateFiDsContrast(FiDsContrastDTO fiDsContrastDTO) throws AppException {
		if (fiDsContrastDTO == null) {
			throw new FiDsContrastAppexception("10063001", "对接业务要素对象为空");
		}
		return fidsContrastDao.updateFiDsContrast(fiDsContrastDTO);
	}

	@Override
	public boolean deleteFiDsContrast(String guid) throws AppException {
		if (FiUtil.checkIsNull(guid)) {
			throw new FiDsContrastAppexception("10063000", "对接业务要素或视图的guid为空对象或者空字符串");
		}
		return fidsContrastDao.deleteFiDsContrast(guid);
	}

	@Override
	public boolean isRepateContrastDS(FiDsContrastDTO fiDsContrastDTO) throws AppException {
		if (fiDsContrastDTO == null) {
			throw new FiDsContrastAppexception("10063001", "对接业务要素对象为空");
		}
		return fidsContrastDao.isRepateContrastDataset(fiDsContrastDTO);
	}

	/**
	 * Always returns a new list. It is empty when the platform has no rows; otherwise it holds
	 * only the rows whose isView() equals isview. For example, stored flags true, false, true with
	 * isview=true give two rows.
	 */
	@Override
	public List<FiDsContrastDTO> getFiDsContrastByJoinguid(String joinguid, boolean isview) throws AppException {
		if (FiUtil.checkIsNull(joinguid)) {
			throw new FiDsContrastAppexception("10063004", "对接平台的主键为空或者空字符串");
		}
		List<FiDsContrastDTO> dsContrastList = fidsContrastDao.getFiDsContrastByJoinguid(joinguid);
		List<FiDsContrastDTO> list = new ArrayList<FiDsContrastDTO>();
		if (dsContrastList.isEmpty() || dsContrastList.size() == 0) {
			return list;
		} else {
			for (FiDsContrastDTO dsContrastDTO : dsContrastList) {
				boolean flag = dsContrastDTO.isView();
				if (flag == isview) {
					list.add(dsContrastDTO);
				}
			}
			return list;
		}
	}

	/**
	 * Only joinelement is checked; joinip goes to the DAO unchecked.
	 */
	@Override
	public FiDsContrastDTO getFiDsContrastByJoinElementcode(String joinelement, String joinip) throws AppException {
		if (FiUtil.checkIsNull(joinelement)) {
			throw new FiDsContrastAppexception("10063010", "对接业务要素或视图的elementcode为空或者空字符串");
		}
		return fidsContrastDao.getFiDsContrastByJoinelementcode(joinelement, joinip);
	}

	/**
	 * Only joinguid is checked here; joinElementcode and isview go to the DAO unchecked.
	 */
	@Override
	public FiDsContrastDTO getFiDsContrastDTOByJoinElementcode(String joinElementcode, String joinguid, boolean isview)
			throws AppException {
		if (FiUtil.checkIsNull(joinguid)) {
			throw new FiDsContrastAppexception("10063004", "对接平台的主键为空或者空字符串");
		}
		return fidsContrastDao.getDsContrastByJoinElementcode(joinElementcode, joinguid,
				isview);
	}

	/**
	 * joinguid is checked first, so when both arguments are blank the caller gets 10063004. A
	 * blank local code raises a plain AppException with no 1006xxxx code.
	 */
	@Override
	public FiDsContrastDTO getContrastDTOByLocalElementcode(String localElementcode, String joinguid) throws AppException {
		if (FiUtil.checkIsNull(joinguid)) {
			throw new FiDsContrastAppexception("10063004", "对接平台的主键为空或者空字符串");
		}
		if (FiUtil.checkIsNull(localElementcode)) {
			throw new AppException("本地业务要素英文编码为空或者空串", "本地业务要素英文编码为空或者空串");
		}
		return fidsContrastDao.getDsContrastByLocalElementcode(localElementcode, joinguid);
	}
}
