/*
 * Keeps standard data elements: reads go through the DAO, and adds, edits, status changes and
 * deletes validate and normalise a DataElementDTO before writing it. A child element points to its
 * parent through extendguid, and the format "e" means it takes the parent's format. Reads replace
 * "e" with the parent's format on a copy; writes store "e" again when the child's format matches
 * the parent's. Edits, stops and deletes look up columns whose deid is this element through
 * StructureService. Writes use the fixed version from getVersion, and adds and status changes also
 * post a DicUtil message.
 */
package gov.calridor.fasp2.dicnorm.dataelement.service;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dicnorm.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dicnorm.dataelement.dao.DataElementDaoSupport;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.typeservice.IDataElementTypeService;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * 标准数据元的服务(逻辑和持久化都在同一地方), 增加，修改，删除等操作
 * </pre>
 */
public class DataElementPlatformService implements IDataElementService {

    /**
     * Default logger of this class.
     */
    private static Log                  logger                = LogFactory.getLog(DataElementPlatformService.class);

    /**
     * Injected through setDedao; every query and write in this class uses it, so it must be set
     * before any method is called.
     */
    private DataElementDaoSupport       dedao                 = null;

    /**
     * Holds the instance checks used by both add and edit: field validation and code uniqueness.
     */
    private final DicUtil               dicUtil               = new DicUtil();

    /**
     * Only stored and exposed through its getter and setter; no method here calls it.
     */
    private IDataElementTypeService     idataElementTypeService;

    /**
     * Injected through its setter and only exposed again; the lookups below use normDataSetService
     * and structureService instead.
     */
    private IDataSetService        datasetService;

    //数据元值域缓存
    private ICacheService    dataElementRangeCache;

    /**
     * Returns the injected dataset service, or null if the setter was never called.
     */
    public IDataSetService getDatasetService() {
        return datasetService;
    }

    public void setDatasetService(IDataSetService datasetService) {
        this.datasetService = datasetService;
    }

    public DataElementDaoSupport getDedao() {
        return dedao;
    }

    public void setDedao(DataElementDaoSupport dedao) {
        this.dedao = dedao;
    }

    /**
     * Both services are fetched from ServiceFactory when each instance is built, so the beans must
     * already be registered by then. structureService finds the columns that reference an element
     * and changes their length.
     */
    StructureService structureService = (StructureService) ServiceFactory.getBean("fasp2.dicnorm.dataset.structureservice");
    IDataSetService         normDataSetService    = (IDataSetService) ServiceFactory
            .getBean("fasp2.dicnorm.dataset.service");

    /**
     * Returns the DAO rows as they are, so children keep the format "e" here and their parent's
     * format is not filled in.
     */
    @Override
    public List<DataElementDTO> getAllDataElement(String version) throws AppException {
        return dedao.queryAllDataElement(version);
    }

    /**
     * Lists the children of a parent. Each child whose format is "e" is replaced in the list by a
     * clone that has the parent's format. The children are queried before the parent is loaded,
     * and the method returns null rather than a list when the parent is not found.
     */
    @Override
    public List<DataElementDTO> getChildDataElementsByExtendguid(String extendguid,String version) throws AppException {
        if (extendguid == null || extendguid.trim().length() == 0) {
            throw new DataElementAppException("11002040", "数据元extendguid为空或空字符串");
        }
        List<DataElementDTO> values = dedao.queryChildDEByExtendguid(extendguid,version);
        DataElementDTO extendDTO = getDataElementByGuid(extendguid,version);
        if(extendDTO == null) return null;
        for(int i = 0; i < values.size(); i++) {
            DataElementDTO dto = values.get(i);
            if(dto.getFormat()!=null && "e".equals(dto.getFormat())) {
                try {
                    dto = (DataElementDTO)dto.clone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dto.setFormat(extendDTO.getFormat());
                values.set(i, dto);
            }
        }
        return values;
    }

    /**
     * Returns the first row for the guid, or null. If the element has an extendguid and the format
     * "e", exactly one parent row must exist (more gives 11002007). The result is then a clone
     * with the parent's format. Example: a child with format "e" whose parent has format "c20" is
     * returned as a copy with "c20", and the DAO's row keeps "e".
     */
    @Override
    public DataElementDTO getDataElementByGuid(String guid,String version) throws AppException {
        if (guid == null || guid.trim().length() == 0) {
            throw new DataElementAppException("11002002", "数据元guid为空或空字符串");
        }
        DataElementDTO obj = null;
        List<DataElementDTO> deList = dedao.queryDEByGuid(guid,version);
        if (deList.size() > 0) {
            obj = deList.get(0);
        }
        if (obj == null) {
            return null;
        }
        if (obj.getExtendguid() != null && "e".equals(obj.getFormat())) {
            // 查询被继承的数据元对象
            DataElementDTO extendObj = null;
            List<DataElementDTO> delist = dedao.queryDEByGuid(obj.getExtendguid(),version);
            if(delist.size() > 1) throw new DataElementAppException("11002007", "数据元对象不唯一");
                extendObj = delist.get(0);
                if (extendObj == null) throw new DataElementAppException("11002005", "被继承的数据元对象为null");
            try {
                obj = (DataElementDTO)obj.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            obj.setFormat(extendObj.getFormat());
        }
        return obj;
    }

    /**
     * The blank check trims the name, but the match uses the name as given and is case-sensitive.
     * Every element of the version is loaded and the first one whose name is exactly equal is
     * returned, or null if none matches.
     */
    @Override
    public DataElementDTO getDataElementByName(String name,String version) throws AppException {
        if (name == null || "".equals(name.trim())) {
            throw new AppException("11002042", "数据元name为空或空字符串");
        }
        List<DataElementDTO> deList = dedao.queryAllDataElement(version);
        if (deList.size() > 0) {
            for (DataElementDTO dedto : deList) {
                if (name.equals(dedto.getName())) {
                    return dedto;
                }
            }
        }
        return null;
    }

    /**
     * Each row from the where clause is loaded again by guid, so inherited formats are filled in.
     * A null or empty result gives an empty list, never null.
     */
    @Override
    public List<DataElementDTO> getDataElementsByWhereSql(String whereSql,String version) throws AppException {
        List<DataElementDTO> list = dedao.getDataElementsByWhereSql(whereSql,version);
        List rtnList = new ArrayList();
        if (list != null && list.size() > 0) {
            Iterator<DataElementDTO> iterator = list.iterator();
            while (iterator.hasNext()) {
                DataElementDTO dto = iterator.next();
                DataElementDTO obj = getDataElementByGuid(dto.getGuid(),version);
                rtnList.add(obj);
            }
            return rtnList;
        }
        return rtnList;
    }

    /**
     * The guid is generated when it is missing, and a child with no format gets "e" before
     * validation. Status defaults to DIC_WORK and DIC_STOP is refused. Name, code and elementcode
     * are trimmed, the codes are upper-cased and the format is lower-cased. Province, isedit and
     * version start at fixed values. The CRC is computed last so it reflects these final values.
     * The async message is only sent after the DAO save returns.
     */
    @Override
    public boolean addDataElement(DataElementDTO dto) throws AppException {
        if (dto == null) {
            throw new DataElementAppException("11002001", "DataElementDTO类对象为null");
        }
        if (dto.getGuid() == null || "".equals(dto.getGuid())) {
            dto.put("guid", dto.loadSysGuid8());
        }
        if(dto.getExtendguid()!=null && dto.getFormat()==null) {
            dto.setFormat("e");
        }
        dicUtil.checkDataElemntDTO(dto);
        dicUtil.checkIsUniqueOfCode(dto, true,this.getVersion());
        if (dto.getStatus() == null) dto.setStatus(DicEnum.DIC_WORK);
        else if (dto.getStatus() == DicEnum.DIC_STOP) {
        	throw new DataElementAppException("11002061", "新增数据元状态为'停用'",dto);
        }
        dto.setName(dto.getName().trim());
        dto.setCode(dto.getCode().trim().toUpperCase());
        dto.setElementcode(dto.getElementcode().trim().toUpperCase());
        // Both branches above make sure the format is not null when it has an extendguid. An
        // element with no extendguid must bring its own format or this call fails.
        dto.setFormat(dto.getFormat().toLowerCase());
        dto.setCreatetime();
        dto.setProvince("87");
        dto.setIsedit("0");
        dto.setVersion(new Long("1"));
        dto.setCrc(DicUtil.generateCRC(dto));
        dedao.saveDataElement(dto);
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_ADD, dto);
        DicUtil.sendAsyncMessage(ms);//异步消息
        return true;
    }

    /**
     * Saves the list straight into FASP_T_NORMDE, with none of the checks, normalisation, CRC or
     * message of the single add. The result is true only when saveAll reports more than zero rows.
     */
    public boolean addDataelements(List<DataElementDTO> deList) throws AppException {

        if (DicUtil.checkIsNull(deList))
            throw new AppException("业务要素集合为空");
        if (deList.size() > 0) {
            if (dedao.saveAll(deList,"FASP_T_NORMDE") > 0) return true;
            else return false;
        }
        return false;
    }

    /**
     * Adds a child under extendGuid. The parent must exist and must not have an extendguid itself,
     * so inheritance is one level deep. The child takes the parent's guid and datatype and is then
     * passed to the single-argument add for the rest of the work.
     */
    @Override
    public boolean addDataElement(DataElementDTO dto, String extendGuid) throws AppException {
        if (dto == null) {
            throw new AppException("11002001", "DataElementDTO类对象为null");
        }
        if (extendGuid == null || extendGuid.trim().length() == 0) {
            throw new DataElementAppException("11002040", "数据元extendguid为空或空字符串");
        }
        DataElementDTO superDTO = getDataElementByGuid(extendGuid,this.getVersion());
        dto.setNormVersion(this.getVersion());
        if (superDTO == null) {
            throw new AppException("11002045","父数据元不存在,extendguid:"+extendGuid);
        }
        if (superDTO.getExtendguid() != null) {
            throw new DataElementAppException("11002006", "被继承的数据元extendguid属性须为null");
        }
        if (extendGuid != null && superDTO.getExtendguid() == null) {
            if (dto.getGuid() == null || "".equals(dto.getGuid())) {
                dto.setGuid(dto.loadSysGuid8());
            }
            dto.setExtendguid(superDTO.getString("guid"));
            dto.setDatatype(superDTO.getDatatype());
            boolean flag = addDataElement(dto);
            if (flag) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the one fixed version string that every write path and lookup in this class passes
     * to the DAO and to the column where clauses.
     */
    private String getVersion() {
        return "999999999";
    }

    /**
     * Doubles each single quote so the guid can sit inside the quoted deid literal of the where
     * clauses below. For example, a'b becomes a''b, and null stays null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Updates an element and widens the table columns that use it. The order matters: children
     * that still match the old format are first reset to "e" so they keep inheriting, and only
     * then is the new value checked. The format may only grow in length, and its non-numeric part
     * must not change. The version goes up by one, the codes are upper-cased and the CRC is
     * recomputed before the update.
     */
    @Override
    public boolean editDataElement(DataElementDTO dto) throws AppException {
        if (dto == null) {
            throw new AppException("11002001", "DataElementDTO类对象为null");
        }
        DataElementDTO oldDE = getDataElementByGuid(dto.getGuid(),this.getVersion());
        List<DataElementDTO> dechildList = getChildDataElementsByExtendguid(dto.getGuid(),this.getVersion());
        for(DataElementDTO deDto : dechildList){
            // A child whose stored format equals the parent's old format is saved as "e", so it
            // follows the parent's new format instead of keeping a fixed copy.
            if(deDto.getFormat().equals(oldDE.getFormat())){
            	deDto.setFormat("e");
            	dedao.updateDataElement(deDto);
            }
        }
        if(dto.getExtendguid()!=null && dto.getFormat()==null) {
            dto.setFormat("e");
        }
        if ( dto.getEndtime() == null && dto.getStatus() == DicEnum.DIC_STOP) {//状态变为停用，停用时间不能为空
            throw new DataElementAppException("11002051","'停用'状态的数据元,endtime为空或者空字符串",dto);
        }
        dicUtil.checkDataElemntDTO(dto);
        dicUtil.checkIsUniqueOfCode(dto, false, getVersion());
        if (oldDE == null) throw new DataElementAppException("11002001", "DataElementDTO类对象为null");
        // Compares the numbers StringUtil.getNumFromString reads from each format. For example, if
        // the old format gives 10 and the new one gives 8, the edit is refused with 11002067. A
        // value of 10 or more passes this check.
        if (StringUtil.getNumFromString(oldDE.getFormat()) > StringUtil.getNumFromString(dto.getFormat())) {
        	throw new DataElementAppException("11002067", dto.getCode() + "数据元修改时，fotmat长度值小于原长度值");
        }
        String oldFormat = DicUtil.getStrFromFormat(oldDE.getFormat());
        String newFormat = DicUtil.getStrFromFormat(dto.getFormat());
        if (!oldFormat.equalsIgnoreCase(newFormat)) {
            throw new DataElementAppException("11002622", dto.getCode() + "只能修改标示格式的长度");
        }
        // If the new format equals the parent's resolved format, "e" is stored, so an unchanged
        // child keeps inheriting.
        if(dto.getExtendguid()!=null){//格式不变
            DataElementDTO extendDto = getDataElementByGuid(dto.getExtendguid(),getVersion());
            if(extendDto.getFormat().equals(dto.getFormat())){
                dto.setFormat("e");
            }
        }
        dto.setVersion(dto.getVersion() + 1);
        dto.setCode(dto.getCode().toUpperCase());
        dto.setElementcode(dto.getElementcode().toUpperCase());
        dto.setFormat(dto.getFormat().toLowerCase());
        dto.setCrc(DicUtil.generateCRC(dto));
        boolean flag = dedao.updateDataElement(dto);
        if (flag) {
        	// Finds the columns that reference this element in the fixed version.
        	// DicUtil.formatAnalyze recomputes each column's length from the new format, and only
        	// a column whose length grew is sent to editColumnByTablecode, one column per call.
        	// The method returns true whether or not the DAO reported an update.
        	String wheresql =" deid='"+quoteLiteral(dto.getGuid())+"'"+" and normversion='"+this.getVersion()+"' ";
    		List<DicColumnDTO> colList = structureService.queryColsByWheresql(wheresql);
    		if(colList!=null && colList.size()>0){
    			for(DicColumnDTO columnDTO : colList){
    				int oldLength = columnDTO.getDatalength();
    				DicUtil.formatAnalyze(columnDTO,dto);
    				int dataLength = columnDTO.getDatalength();
    				if(dataLength>oldLength){
                        String tablecode = columnDTO.getTablecode();
                        Collection<DicColumnDTO> cols = new ArrayList<>();
                        cols.add(columnDTO);
                        structureService.editColumnByTablecode(tablecode, cols);
    				}
    			}
    			return true;
    		}
        }
        return true;
    }

    /**
     * Only DIC_WORK and DIC_STOP are accepted, and type guids that start with "30" are refused
     * with 11002047. The write works on a clone with a bumped version, a CRC and a date in the
     * yyyyMMdd pattern: stopping sets the end time, while starting sets the start time and clears
     * the end time.
     */
    @Override
    public boolean setDataElementStatus(String guid, DicEnum status) throws AppException {
        if (guid == null || "".equals(guid.trim())) {
            throw new DataElementAppException("11002002", "数据元guid为空或空字符串");
        }
        if (DicEnum.DIC_WORK != status && DicEnum.DIC_STOP != status) {
            throw new DataElementAppException("11002009", "不在数据元状态范围之内");
        }

        //更改当前值
        DataElementDTO deDTOCache = getDataElementByGuid(guid,this.getVersion());
        if (deDTOCache == null) throw new DataElementAppException("11002001", "DataElementDTO类对象为null");
        if (deDTOCache.getTypeguid().startsWith("30")) {
            throw new DataElementAppException("11002047", "设置状态为内置数据元");
        }
        DataElementDTO deDTO = (DataElementDTO)deDTOCache.clone();
        deDTO.setStatus(status);
        if (deDTO.getVersion() == null) deDTO.setVersion(new Long("1"));
        else deDTO.setVersion(new Long(deDTO.getVersion() + 1));
        if (DicEnum.DIC_STOP == status) {
            deDTO.setEndtime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
        } else {
            deDTO.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
            deDTO.setEndtime(null);
        }
        deDTO.setCrc(DicUtil.generateCRC(deDTO));
        Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATAELEMENT_EDITSTATUS, deDTO);
        // 判断是否有栏位引用了该数据元
        if (DicEnum.DIC_STOP.equals(status)) {
        	String wheresql =" deid='"+quoteLiteral(guid)+"'"+" and normversion='"+this.getVersion()+"' ";
    		List<DicColumnDTO> normColList = structureService.queryColsByWheresql(wheresql);
    		if(normColList.size()>0){
    			DicColumnDTO columnDTO = normColList.get(0);
    			String tablecode = columnDTO.getTablecode();
    			throw new AppException("业务要素" + tablecode + "引用了编码为" + deDTOCache.getCode() + "的数据元，不能进行停用操作");
    		}
        }

        //更改父数据元的状态
        if (DicUtil.sendSyncMessage(ms)) {
            dedao.setDataElementStatus(deDTO,this.getVersion());
            if (DicEnum.DIC_STOP == status) {
                List<DataElementDTO> childDes = getChildDataElementsByExtendguid(deDTO.getGuid(),getVersion());
                if (childDes != null && childDes.size() > 0) {
                    for (Iterator iterator = childDes.iterator(); iterator.hasNext();) {
                        DataElementDTO childDeDtoCache = (DataElementDTO) iterator.next();
                        DataElementDTO childDeDto = (DataElementDTO) childDeDtoCache.clone();
                        childDeDto.setStatus(deDTO.getStatus());
                        childDeDto.setVersion(new Long(childDeDto.getVersion() + 1));
                        childDeDto.setEndtime(deDTO.getEndtime());
                        childDeDto.setCrc(DicUtil.generateCRC(childDeDto));
                        dedao.setDataElementStatus(childDeDto,this.getVersion());
                    }
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Works on a clone with a bumped version, so the caller's object is not changed. The element
     * must not be DIC_WORK, its type guid must not start with "3", and its province must equal the
     * province chosen by the current user. No column may reference it.
     */
    public boolean deleteDataElement(DataElementDTO dto) throws AppException {
        if (dto == null) {
            throw new DataElementAppException("11002001", "DataElementDTO类对象为null");
        }
        dto = (DataElementDTO)dto.clone();
        if (dto.getVersion() == null) dto.setVersion(new Long("1"));
        else dto.setVersion(new Long(dto.getVersion() + 1));
        String guid = dto.getGuid();
            if(dto.getStatus()==DicEnum.DIC_WORK){
            	throw new DataElementAppException("11002008", "数据元删除时，数据元不是'停用'状态");
            }
            if(dto.getTypeguid().startsWith("3")){
            	throw new DataElementAppException("11002621", "数据元类型为系统内置.");
            }
            /*组织信息*/
			String province = SecureUtil.getUserSelectProvince();
			if(province == null){
            	throw new AppException("请先登录!");
            }
			if(!province.equals(dto.getProvince())){
           	throw new DataElementAppException("11002618", "财政为空或与当前用户财政不一政");
			}
			String wheresql =" deid='"+quoteLiteral(guid)+"'"+" and normversion='"+this.getVersion()+"' ";
    		List<DicColumnDTO> normColList = structureService.queryColsByWheresql(wheresql);
    		if(normColList.size()>0){
    			DicColumnDTO columnDTO = normColList.get(0);
    			String tablecode = columnDTO.getTablecode();
    			throw new AppException("业务要素" + tablecode + "引用了编码为" + dto.getCode() + "的数据元，不能进行删除操作");
    		}
            // Elements flagged issys are disabled, children first and then the element itself. All
            // other elements are evicted in the same order.
            if (dto.getBoolean("issys")) {//系统数据元只停用,不删除
                List<DataElementDTO> lists = getChildDataElementsByExtendguid(guid,getVersion());
                for (int i = 0; i < lists.size(); i++) {
                    dedao.disableDataElement(lists.get(i),getVersion());
                }
                dedao.disableDataElement(dto,getVersion());
                return true;
            }
            List<DataElementDTO> childList = getChildDataElementsByExtendguid(guid,getVersion());
            for(DataElementDTO deDTO : childList) {
                dedao.evictDataElement(deDTO.getGuid(),getVersion());
            }
            dedao.evictDataElement(guid,this.getVersion());
            return true;
    }

    /**
     * Loads the element with inherited format resolved and passes it to the DTO overload; all the
     * checks happen there.
     */
    @Override
    public boolean deleteDataElement(String guid) throws AppException {
        if (guid == null || "".equals(guid.trim())) {
            throw new AppException("11002002", "数据元guid为空或空字符串");
        }
        DataElementDTO deDto = getDataElementByGuid(guid,getVersion());
        return deleteDataElement(deDto);
    }

    /**
     * All elements are loaded first, then checked and removed one at a time. If an element fails a
     * check, the elements before it in the list have already been disabled or evicted. Unlike the
     * single delete, no version is bumped here, and system elements are disabled by guid.
     */
    @Override
    public boolean deleteDataElements(List<String> guids) throws AppException {
        if (guids == null || guids.isEmpty()) throw new AppException("11002025", "数据元集合为空");

        List<DataElementDTO> dels = new ArrayList();
        int list = guids.size();
        DataElementDTO dto;
        String guid;
        for (int i=0;i<list;i++) {
        	guid = guids.get(i);
        	dto = getDataElementByGuid(guid,this.getVersion());
			dels.add(dto);
		}
        int count = dels.size();
        for (int i=0;i<count;i++) {
        	dto = dels.get(i);//DataElementDTO类型
        	guid = dto.getGuid();
            if(dto.getStatus()==DicEnum.DIC_WORK){
            	throw new DataElementAppException("11002008", "数据元删除时，数据元不是'停用'状态");
            }
            if(dto.getTypeguid().startsWith("3")){
            	throw new DataElementAppException("11002621", "数据元类型为系统内置.");
            }
            /*组织信息*/
			String province = SecureUtil.getUserSelectProvince();
			if(province == null){
            	throw new AppException("请先登录!");
            }
			if(!province.equals(dto.getProvince())){
           	throw new DataElementAppException("11002618", "财政为空或与当前用户财政不一政");
			}
			String wheresql =" deid='"+quoteLiteral(guid)+"'"+" and normversion='"+this.getVersion()+"' ";
    		List<DicColumnDTO> normColList = structureService.queryColsByWheresql(wheresql);
    		if(normColList.size()>0){
    			DicColumnDTO columnDTO = normColList.get(0);
    			String tablecode = columnDTO.getTablecode();
    			throw new AppException("业务要素" + tablecode + "引用了编码为" + dto.getCode() + "的数据元，不能进行删除操作");
    		}
            if (dto.getBoolean("issys")) {//系统数据元只停用,不删除
                List<DataElementDTO> lists = getChildDataElementsByExtendguid(guid,getVersion());
                for (int j = 0; j < lists.size(); j++) {
                    dedao.disableDataElement(lists.get(j),getVersion());
                }
                // The parent is disabled by guid after its children, as in the single delete.
                dedao.disableDataElement(guid,getVersion());
            } else {
	            List<DataElementDTO> childList = getChildDataElementsByExtendguid(guid,getVersion());
	            for(DataElementDTO deDTO : childList) {
	                dedao.evictDataElement(deDTO.getGuid(),getVersion());
	            }
	            dedao.evictDataElement(guid,this.getVersion());
            }
		}
        return true;
    }

    /**
     * This range cache is only stored and returned; no method in this class reads or writes it.
     */
    public ICacheService getDataElementRangeCache() {
        return dataElementRangeCache;
    }

    public void setDataElementRangeCache(ICacheService dataElementRangeCache) {
        this.dataElementRangeCache = dataElementRangeCache;
    }

    /**
     * Returns the injected type service, which this class does not call.
     */
    public IDataElementTypeService getIdataElementTypeService() {
        return idataElementTypeService;
    }

    public void setIdataElementTypeService(IDataElementTypeService idataElementTypeService) {
        this.idataElementTypeService = idataElementTypeService;
    }

}
