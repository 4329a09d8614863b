/*
 * Answers queries about data element types: the full type list comes from the DAO, a single type
 * is found by scanning that list, and a type's data elements are picked out of the element list
 * that the injected data element service returns for a version. Both collaborators arrive through
 * setters and must be set before any query runs. Nothing is cached, so each call reloads the full
 * lists.
 */
package gov.calridor.fasp2.dicnorm.dataelement.typeservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.dataelement.dao.DataElementDaoSupport;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataElementTypeService implements IDataElementTypeService{

	private static Log logger = LogFactory.getLog(DataElementTypeService.class);
	private DataElementDaoSupport dao;
	private IDataElementService dataElementService;
	
	@Override
	public List<DataElementTypeDTO> getAllDataElementType()
			throws DataElementAppException, AppException {

		return this.dao.queryAllDataElementType();
	}
	
	@Override
	public DataElementTypeDTO getDataElementTypeByGuid(String guid)
			throws DataElementAppException, AppException {

		// A null, empty or all-blank guid is rejected with an error instead of scanning for it.
		if (guid == null || guid.trim().length() == 0) {
			throw new DataElementAppException("11002611", "数据元分类使用主键查询时，主键guid为空");
		}
		
		List<DataElementTypeDTO> detypeList = getAllDataElementType();
		DataElementTypeDTO deTypeDTO = null;
		if (detypeList.size() > 0) {
			for (Iterator<DataElementTypeDTO> iterator = detypeList.iterator(); iterator.hasNext();) {
				DataElementTypeDTO detypeDto = iterator.next();
				// Matching trims the argument and ignores case, so " ab1 " finds a stored "AB1";
				// the first match in DAO order wins.
				if (guid.trim().equalsIgnoreCase(detypeDto.getGuid())) {
					deTypeDTO = detypeDto;
					break;
				}
			}
		}
		// Returns null, not an error, when no type has the guid.
		if(deTypeDTO == null){
			return null;
		}
		return deTypeDTO;
	}

	@Override
	public List<DataElementDTO> getDataElementsByDeTypeGuid(String deTypeGuid, String version)
			throws DataElementAppException, AppException {
		if (deTypeGuid == null || deTypeGuid.trim().length() == 0) {
			throw new DataElementAppException("11002613", "使用数据元分类主键guid查询数据元时，主键guid为空");
		}
        // Trimmed once here, so the type itself and the child lookups both use the same key.
        deTypeGuid = deTypeGuid.trim();
        List<DataElementDTO> list = dataElementService.getAllDataElement(version);
        List<DataElementTypeDTO> allDetype = getAllDataElementType();
        // Holds the requested type plus its direct children; the values are unused, and only the
        // keys matter as a lookup set.
        Map<String,Boolean>  typeMap = new HashMap<String,Boolean>();
        typeMap.put(deTypeGuid,true);
        Iterator<DataElementTypeDTO> allIt = allDetype.iterator();
        
        while(allIt.hasNext()){
        	DataElementTypeDTO de = allIt.next();
        	// Only one level is collected: if A is the parent of B and B is the parent of C,
        	// asking for A keeps elements of A and B but not C. This comparison is case-sensitive.
        	if(deTypeGuid.equals(de.getSuperguid())){
        		typeMap.put(de.getGuid(),true);
        	}
        }
        List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
        Iterator<DataElementDTO> it = list.iterator();
        while(it.hasNext()){
        	DataElementDTO deDTO = it.next();
        	// An element is kept when its type guid is a key in the set, and the order of the
        	// service's list is preserved.
        	if(typeMap.containsKey(deDTO.getTypeguid())){
        		ret.add(deDTO);
        	}
        }
        return ret;
	}


	public IDataElementService getDataElementService() {
		return dataElementService;
	}


	public void setDataElementService(IDataElementService dataElementService) {
		this.dataElementService = dataElementService;
	}


	public DataElementDaoSupport getDao() {
		return dao;
	}


	public void setDao(DataElementDaoSupport dao) {
		this.dao = dao;
	}



	/**
	 * Unlike getDataElementsByDeTypeGuid, this keeps only elements whose type guid equals the
	 * argument exactly, with no child types and no trimming of the argument.
	 */
	public List<DataElementDTO> getSimpleDataElementsByDeTypeGuid(
			String deTypeGuid, String version) throws DataElementAppException,
			AppException {
		if (deTypeGuid == null || deTypeGuid.trim().length() == 0) {
			throw new DataElementAppException("11002613", "使用数据元分类主键guid查询数据元时，主键guid为空");
		}
		List<DataElementDTO> list = dataElementService.getAllDataElement(version);
		List<DataElementDTO> ret = new ArrayList<DataElementDTO>();
		Iterator<DataElementDTO> it = list.iterator();
		while(it.hasNext()){
			DataElementDTO dto = it.next();
			if(deTypeGuid.equals(dto.getTypeguid())){
				ret.add(dto);
			}
		}
		return ret;
	}


	


}
