/*
 * Maintains dataset definitions and their value ranges by combining a dataset DAO, a range DAO, a
 * rule service, a structure service and a source service. Almost every operation starts by
 * resolving the dataset through getDataSetByGuid, which checks views, then datasets, then sources,
 * and tags the result with dstype "2", "0" or "1". Structural changes to the physical table go to
 * StructureService, and row data goes to the range DAO. After any range change on a dataset with a
 * code mode, the same pair of isleaf updates runs. Write operations use the fixed working version
 * 999999999.
 */
package gov.calridor.fasp2.dicnorm.dataset.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetRangeDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dicnorm.dataset.rule.IDataSetRuleService;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.dataset.sourceservice.IDataSetSourceService;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DataSetService implements IDataSetService{
	/**
	 * The dataset DAO, range DAO, rule service and structure service are injected through setters
	 * and are used without null checks.
	 */
	private DataSetDaoSupport dao = null;
	private DataSetRangeDaoSupport rdao=null;
	private IDataSetRuleService ruleService=null;
	private StructureService sService=null;
	
	public StructureService getSService() {
		return sService;
	}
	public void setSService(StructureService service) {
		sService = service;
	}
	public DataSetDaoSupport getDao() {
		return dao;
	}
	public void setDao(DataSetDaoSupport dao) {
		this.dao = dao;
	}


	/**
	 * Field initializers run during construction, so the ServiceFactory bean must be resolvable
	 * whenever this class is instantiated.
	 */
	private IDataSetSourceService dataSetSourceService = (IDataSetSourceService)ServiceFactory.getBean("fasp2.dicnorm.dataset.source.service");
	
	
	/**
	 * 添加业务要素,并创建表
	 */
	public boolean addDataSet(DataSetDTO dto,DicTableDTO table) throws DataSetAppException,AppException {
		
		// A guid supplied by the caller is kept; one is generated only when it is missing.
		if(dto.getGuid()==null)
			dto.loadSysGuid8();
		dto.setNormversion(getDefVersion());
		if(dto.getTablecode() == null){
			dto.setTablecode(table.getTablecode().toUpperCase());
		}
		dto.setElementcode(dto.getElementcode().toUpperCase());
		dto.setStatus(DicEnum.DIC_WORK);
		// The insert goes ahead only when the "noexist" entry of the DAO's check map is the
		// Boolean.TRUE object; a missing entry or any other value throws.
		if(Boolean.TRUE != dao.checkDataset(dto).get("noexist")){
			throw new AppException("请检查数据，code,elementcode,guid有重复");
		}
		dto.setCreatetime();
		dto.setVersion(1L);
		// The start time is the application clock's date in yyyyMMdd form, unlike the range code,
		// which reads the database clock.
		dto.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
		
		//fasp2默认设置到当前年份
		if((dto.getYear() == null || dto.getYear() == 0)) 
			dto.setYear(SecureUtil.getUserSelectYear());
		if(dto.getProvince()==null)
			dto.setProvince("87");
		dto.setApp("fasp");
		// The dataset record is written before the physical table is created; an exception from
		// createTable comes after the record insert.
		dao.addDataSet(dto);
		sService.createTable(dto, table);
		return true;
	}
	private String getDefVersion() throws AppException{
		//fasp系统不取当前版本号.设置为999999999
		return "999999999";
	}
	/**
	 * 对一张数据集表表添加一个列(包含数据和结构)
	 * @param dsGuid
	 * @param dicColumnDto
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException 
	 */
	public boolean addDsTableColumn(String dsGuid, Collection<DicColumnDTO> dicColumnDto) throws DataSetAppException, AppException {
        // The three column methods share one pattern: resolve the dataset at the working version,
        // throw if it is gone, then delegate to StructureService with the resolved DTO.
        DataSetDTO dsDto = getDataSetByGuid(dsGuid,getDefVersion());
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
		return sService.addColumn(dsDto, dicColumnDto);
	}
	/**
	 * 对一张物理表的列进行删除(包括结构和数据)
	 * @param dsGuid 数据集GUID
	 * @param dicColumnDto 表列名指定属性
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException 
	 */
	public boolean deleteDsTableColumn(String dsGuid,
			Collection<String> dicColumnDto) throws DataSetAppException,
			AppException {
        DataSetDTO dsDto = getDataSetByGuid(dsGuid,getDefVersion());
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
		return sService.delColumn(dsDto, dicColumnDto);
	}
	/**
	 * 修改业务要素列信息(包括结构和数据没有同步时,数据转移)
	 * @param dsGuid
	 * @param cols
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException 
	 */
	public boolean editDsTableColumn(String dsGuid, Map<String, DicColumnDTO> cols) throws DataSetAppException, AppException {
        DataSetDTO dsDto = getDataSetByGuid(dsGuid,getDefVersion());
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
		return sService.editColumn(dsDto, cols);
	}
	/**
	 * 删除业务要素
	 * @param dsGuid
	 * @return
	 * @throws DataSetAppException ,AppException
	 */
	public boolean deleteDataSet(String dsGuid)
			throws DataSetAppException,AppException {
		DataSetDTO dsDto = getDataSetByGuid(dsGuid,getDefVersion());
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
		//删除数据集相关规则
		//删除物理表
		String tableName = "FASP_T_NORMDS";
		//已发布的业务要素,修改fasp_t_normds表中status状态为3(已经删除)
		if(dsDto.isSys()){
			DicEnum status = dsDto.getStatus();
			if(status.equals(DicEnum.DIC_WORK)){
				throw new AppException("","启用状态的业务要素不能被删除");
			}else if(status.equals(DicEnum.DIC_STOP)){
				ruleService.deleteDataSetRulesByDataSetGuid(dsGuid,getDefVersion());
				// The guid passes through escapeLiteral so that a quote in it stays inside the SQL
				// literal.
				String sql=new StringBuilder(" update ").append(tableName).append(" set status = '3' where guid = '").append(escapeLiteral(dsGuid)).append("' and normversion='999999999' ").toString();
				dao.update(sql);
				sService.dropTable(dsDto);
			}
		}
        //未发布的业务要素,物理删除
		else {
			// Unpublished datasets are removed outright: rules first, then the record, then the
			// physical table.
			ruleService.deleteDataSetRulesByDataSetGuid(dsGuid,getDefVersion());
			dao.deleteDataSet(dsDto);
			sService.dropTable(dsDto);
		}
		return true;
	}

	/**
	 * 业务要素的状态设置
	 * @param dsguid
	 * @param status
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 * 如果TABLECODE不等于空，修改的是DataSetDTO中status值，否则修改的是DataSetSourceDTO中的status值
	 */
	public boolean setDataSetStatus(String dsguid, DicEnum status) throws DataSetAppException, AppException {
		DataSetDTO dsDto = getDataSetByGuid(dsguid,getDefVersion());
		boolean flag = false;
		// A dataset with a table code is updated through the dataset DAO; otherwise, including
		// when nothing was found, the status update goes to the source service.
		if(dsDto!=null && dsDto.getTablecode()!=null){
			flag = dao.setDataSetStatus(dsDto, status);
		}else{
			flag = dataSetSourceService.setDataSetSource(dsguid, status, getDefVersion());
		}
        // This check runs after the update above, so for an unknown guid the source-service call
        // has already been made when the exception is thrown.
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
		return flag;
	}
	
	
	/**
	 * 修改业务要素
	 * 功能说明：支持单个对象的修改；code,elementcode,tablecode,guid保持原值不可被修改
	 * @param dsDto
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean editDataSet(DataSetDTO dsDto) throws DataSetAppException, AppException {
		DataSetDTO dto = getDataSetByGuid(dsDto.getGuid(),getDefVersion());
		if(dto == null){
			throw new AppException("","业务要素已经被删除！");
		}
		//保证原来的业务要素是不能修改的
		dsDto.setCode(dto.getCode());
		dsDto.setElementcode(dto.getElementcode());
		dsDto.setTablecode(dto.getTablecode());
		dsDto.setGuid(dto.getGuid());
		//只要不为空就检测层码结构
		if(!DicUtil.checkIsNull(dsDto.getCodemode())){
			// The DAO reports a valid code mode by returning exactly "success"; any other string
			// becomes the exception detail.
			String message=dao.checkDsCodeMode(dsDto);
			if(!"success".equals(message)){
				throw new AppException("层码结构错误", message);
			}
		}
		return dao.editDataSet(dsDto);
	}
	/**
	 * 获得所有的业务要素列表
	 * @param version 版本号
	 * @return 业务要素列表对象集合List<DataSetDTO>
	 * @throws DataSetAppException,AppException
	 * @see gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService#getDataSet(java.lang.String)
	 */
	public List<DataSetDTO> getDataSet(String version) throws DataSetAppException,AppException {
		return dao.getDataSet(version);
	}
	 /**
     * 获得业务要素视图列表
     * @param version
     * @return 业务要素视图列表对象集合List<DataSetDTO>
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DataSetDTO> getDataSetView(String version) throws DataSetAppException, AppException {
        return dao.getDataSetView(version);
    }
	/**
	 * 根据where语句获得符合条件的业务要素列表
	 * @param wheresql
	 * @param version
	 * @return
	 * @throws DataSetAppException,AppException
	 * @see gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService#getDataSetsByWhereSql(java.lang.String, java.lang.String)
	 */
	public List<DataSetDTO> getDataSetsByWhereSql(String wheresql, String version) throws DataSetAppException, AppException {
		return dao.getDataSetsByWhereSql(wheresql, version);
	}
	/**
	 * 获得所有的业务要素对象列表,Map包含的信息有"code","guid","name","desc","bycode","bytable","tablecode","normversion"
	 * @param version 版本号
	 * @return List<Map<String, Object>>
	 * @throws DataSetAppException
	 * @see gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService#getDataSetAllInfo(java.lang.String)
	 */
	public List<Map<String, Object>> getDataSetAllInfo(String version) throws DataSetAppException,AppException {
    	return dao.getDataSetAllInfo(version);
	}
	/**
	 * 根据guid返回业务要素(view, dataset or source)
	 * 同时设置了type字段: 0->dataset;  1->source;  2->view;
	 */
	public DataSetDTO getDataSetByGuid(String guid, String version) throws DataSetAppException,AppException {
		// 1.view  2.dataset  3.source
		List<DataSetDTO> dtos = dao.getDataSetViewsByWhereSql(new StringBuilder(" guid='").append(escapeLiteral(guid)).append("' ").toString(), version);
		DataSetDTO dsDTO = null;
		if(dtos!=null && dtos.size()>0){
			//业务要素视图
			dsDTO = dtos.get(0);
			dsDTO.setDstype("2");
		}else{
			//业务要素
			dsDTO = dao.getDataSetByGuid(guid, version);
			// A dataset found by the DAO gets dstype "0"; the source result is returned directly
			// with its own tag.
			if(dsDTO == null){
				//取代表业务要素的标准代表
				//带外
				DataSetSourceDTO dssDTO = dataSetSourceService.getDataSetSourceByGuid(guid, version);
				// An unknown guid gives null here, which the callers check for.
				if(dssDTO != null)
					dssDTO.setDstype("1");
				return dssDTO;
			}else{
				dsDTO.setDstype("0");
			}
		}
		return dsDTO;
	}


	/**
	 * 判断tableName是否存在于数据库中
	 * @param tableName
	 * @return
	 */
	public boolean isTabNameExist(String tableName) {
		return dao.isTabNameExist(tableName);
	}
	
	/**
	 * 根据业务要素的英文code获取业务要素的对象
	 * @param elementcode_old
	 * @param version
	 * @return
	 */
	public DataSetDTO getDataSetByElementCode(String elementcode_old, String version) throws AppException{
		if(DicUtil.checkIsNull(elementcode_old))
			throw new DataSetAppException("11003201","业务要素对象英文编码elementcode为空对象或空字符串");
		String elementcode = "";
		// The match ignores case: "province" resolves to PROVINCE when table FASP_T_PUBPROVINCE
		// exists, otherwise to ADMDIV; every other code passes through unchanged, including its
		// case.
		if(elementcode_old.equalsIgnoreCase("PROVINCE")){
			elementcode = this.isTabNameExist("FASP_T_PUBPROVINCE")?"PROVINCE":"ADMDIV";
		}else{
			elementcode = elementcode_old;
		}
		return dao.getDataSetByElementcode(elementcode,version);
	}
	
	/**
	 * 根据值域GUID号和业务要素GUID获取值域信息(所有状态)
	 */
	public DicRangeDTO getRangeByGuid(String dsGuid, String dsRangeGuid,String version) throws DataSetAppException,AppException{
		// No null check here: an unknown guid passes a null dataset to the range DAO.
		DataSetDTO dto = getDataSetByGuid(dsGuid,version);
		return rdao.getRangeByGuid(dto, dsRangeGuid, version);
	}
	
	/**
	 * 根据业务要素GUID获得对应的值域列表
	 */
	public List<DicRangeDTO> getRangesByDsGuid(String dsGuid, String version)throws DataSetAppException,AppException {
		DataSetDTO dto = getDataSetByGuid(dsGuid,version);
		//添加带外情况,需要判断
		if(dto!=null && dto.getTablecode()==null){
			return dataSetSourceService.getDataSetRanges(dsGuid,version);
		}
		return rdao.getRangesByDsGuid(dto, version);
	}
	
	/**
	 * 该方法值域(所有状态) guid为业务要素GUID
	 */
	public List<DicRangeDTO> getRangesAllByDsGuid(String dsGuid,String version) throws DataSetAppException,AppException {
		DataSetDTO dto = getDataSetByGuid(dsGuid,version);
		return rdao.getRangesAllByDsGuid(dto, version);
	}
	
	
	/**
	 * 根据where语句获得值域列表
	 * guid为业务要素GUID
	 */
	public List<DicRangeDTO> getRangesByWhereSql(String dsGuid,String wheresql, String version)
			throws DataSetAppException,AppException {
		DataSetDTO dto = getDataSetByGuid(dsGuid,version);
		//添加带外情况,需要判断
		if(dto!=null && dto.getTablecode()==null){
			return dataSetSourceService.getDataSetRangesByWhereSql(dto.getGuid(),wheresql,version);
		}
		return rdao.getRangesByWhereSql(dto, wheresql, version);
	}
	
	/**
	 * 根据where语句获得值域列表 (所有状态)
	 * guid为业务要素GUID
	 * @param dsGuid
	 * @param wheresql
	 * @param version
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DicRangeDTO> getAllRangesByWhereSql(String dsGuid,String wheresql, String version)throws DataSetAppException,AppException {
		DataSetDTO dto = getDataSetByGuid(dsGuid,version);
		//添加带外情况,需要判断
		String dsType = dto.getDstype();
		if("0".equals(dsType)){
			return rdao.getAllRangesByWhereSql(dto, wheresql, version);
		}else if("1".equals(dsType)){
			return dataSetSourceService.getDataSetRangesByWhereSql(dto.getGuid(),wheresql,version);
		}else if("2".equals(dsType)){
			DataSetViewDTO view = new DataSetViewDTO();
			view.putAll(dto);
			// A view stores its underlying dataset guid under "dsguid"; ranges are read from that
			// dataset's table, with the view's own filter added.
			DataSetDTO ds = getDataSetByGuid(view.get("dsguid").toString(),version);
			if(view.getWheresql()!=null&&view.getWheresql().length()>0){
				// For example, a wheresql of code like '1%' and a view filter of status='1' become
				// " code like '1%' and status='1' ".
				wheresql=new StringBuilder(" ").append(wheresql).append(" and ").append(view.getWheresql()).append(" ").toString();
			}
			return rdao.getAllRangesByWhereSql(ds, wheresql, version);
		}
		return null;
	}
	
	/**
	 * 设置值域状态
	 */
	public boolean setRangeStauts(String dsguid, String dsrguid, DicEnum status)
			throws DataSetAppException,AppException {
        DataSetDTO dsDto = getDataSetByGuid(dsguid,getDefVersion());
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
		//顺便处理值域为被删除的情况
		DicRangeDTO rdto = rdao.getRangeByGuid(dsDto, dsrguid, dsDto.getNormversion());
		// A range row without a status entry is treated as deleted.
		if (rdto.get("status") == null) {
			// 该值域被删除
			throw new AppException("", "值域已经删除！");
		} else if (rdto.getStatus() == status) {
			// 状态一致直接返回
			return true;
		} else {
			return rdao.setRangeStauts(dsDto, dsrguid, status);
		}
	}
	
	/**
	 * 将值域设置为删除状态,并删除相关的规则
	 * guids为值域GUID集合
	 */
	public boolean deleteRanges(String dsguid, Collection<String> guids)throws DataSetAppException,AppException {
        DataSetDTO dsDto = getDataSetByGuid(dsguid,getDefVersion());
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
		// Ranges are marked deleted by status, then their rules are removed by range guid, before
		// isleaf is recomputed.
		rdao.deleteRanges2Status(dsDto, guids);
		ruleService.deleteDataSetRulesByDataSetGuid(dsguid, guids,getDefVersion());
		//设置isLeaf字段
		if(!DicUtil.checkIsNull(dsDto.getCodemode())){
			 String dbTabName = dsDto.getTablecode();
			 // The isleaf recomputation matches the one in addRanges and editRanges: parents of
			 // rows that are not deleted become non-leaf, and every other row becomes a leaf.
			 String sql=new StringBuilder(" update ").append(dbTabName).append(" set isleaf = '0' where guid in(select superguid from ").append(dbTabName).append(" where status != '3') ").toString();
			 dao.execute(sql);
			 sql=new StringBuilder(" update ").append(dbTabName).append(" set isleaf = '1' where guid not in (select superguid from ").append(dbTabName).append(" where status != '3') ").toString();
			 dao.execute(sql);

		}
		return true;
	}
	/**
	 * 给该业务要素添加一项或多项值域
	 */
	public boolean addRanges(String guid, Collection<DataSetRangeDTO> dtos)throws DataSetAppException,AppException {
        DataSetDTO dsDto = getDataSetByGuid(guid,getDefVersion());
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
        List<String> codes = new ArrayList<String>();
        List<String> guids = new ArrayList<String>();
        for(DataSetRangeDTO rd:dtos){
        	// Each range gets a generated guid only when it has none, and its year is always
        	// replaced by the user's selected year.
        	if(rd.getGuid()==null)
        		rd.loadSysGuid8();
        	rd.setYear(SecureUtil.getUserSelectYear());
        	codes.add(rd.getCode());
        	guids.add(rd.getGuid());
        }
        // Ranges are stored at the dataset's normversion, which the caller cannot override here.
        rdao.addRanges(dsDto, dtos, dsDto.getNormversion());
		//设置isLeaf字段
		if(!DicUtil.checkIsNull(dsDto.getCodemode())){
			 String dbTabName = dsDto.getTablecode();
			 String sql=new StringBuilder(" update ").append(dbTabName).append(" set isleaf = '0' where guid in(select superguid from ").append(dbTabName).append(" where status != '3') ").toString();
			 dao.execute(sql);
			 sql=new StringBuilder(" update ").append(dbTabName).append(" set isleaf = '1' where guid not in (select superguid from ").append(dbTabName).append(" where status != '3') ").toString();
			 dao.execute(sql);
		}
		return true;
	}

	/**
	 * 修改值域
	 */
	public boolean editRanges(String dsguid, Collection<DataSetRangeDTO> dtos)
			throws DataSetAppException,AppException {
        DataSetDTO dsDto = getDataSetByGuid(dsguid,getDefVersion());
        if(dsDto == null){
            throw new AppException("","业务要素已经被删除！");
        }
		// Edits are applied at the dataset's normversion, and isleaf is recomputed afterwards
		// because an edit can change superguid links.
		rdao.editRanges(dsDto, dtos, dsDto.getNormversion());
		//设置isLeaf字段
		if(!DicUtil.checkIsNull(dsDto.getCodemode())){
			String dbTabName = dsDto.getTablecode();
			String sql=new StringBuilder(" update ").append(dbTabName).append(" set isleaf = '0' where guid in(select superguid from ").append(dbTabName).append(" where status != '3') ").toString();
			dao.execute(sql);
			sql=new StringBuilder(" update ").append(dbTabName).append(" set isleaf = '1' where guid not in (select superguid from ").append(dbTabName).append(" where status != '3') ").toString();
			dao.execute(sql);
		}
		return true;
	}
	
	
	public DataSetRangeDaoSupport getRdao() {
		return rdao;
	}
	public void setRdao(DataSetRangeDaoSupport rdao) {
		this.rdao = rdao;
	}
	
	
	
	
	
	
	
	
	public IDataSetRuleService getRuleService() {
		return ruleService;
	}
	public void setRuleService(IDataSetRuleService ruleService) {
		this.ruleService = ruleService;
	}
	/**
	 * 年度滚动值域更新
	 * @param dsGuid
	 * @param dsrGuid
	 * @param status
	 * @param version
	 * @throws AppException
	 */
	public void updateAfterYearRanges(String dsGuid,String dsrGuid,String status, String version) throws AppException{
		//修改数据库中值域的性质 --- 只修改后面年度的值域
		DataSetDTO dto = getDataSetByGuid(dsGuid,version);
		// Only rows for years after the user's selected year are touched, so the current year's
		// ranges keep their values.
		String dbTabName = dto.getTablecode();
		Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
		String oracleDate=StringUtil.getSysDBDate();
		Integer year = SecureUtil.getUserSelectYear();
		String endtime = "";
		// An end time is set only when stopping. If the selected year differs from the database
		// year, it is the dataset's year followed by 1231; if they match, it is the first eight
		// characters of the database time; for any other status it stays empty.
		if(DicEnum.DIC_STOP.toString().equals(status)){
			if(year.intValue() != oracleYear.intValue()){
				endtime = dto.getYear().toString()+"1231";
			} else if(year.intValue() == oracleYear.intValue()){
				endtime = oracleDate.substring(0, 8);
			}
		}
		// This update applies to the range itself and its direct children (superguid match), but
		// only to rows that already have status '3'.
		dao.execute(new StringBuilder("update ").append(dbTabName)
				.append(" set endtime='").append(escapeLiteral(endtime))
				.append("' where (guid='").append(escapeLiteral(dsrGuid)).append("' or superguid='").append(escapeLiteral(dsrGuid)).append("') and year>")
				.append(year).append(" and status='3'").toString());
		// This update changes the status only on rows that are not yet '3'. Because the end-time
		// update runs first, rows this statement moves to '3' do not get the new end time in this
		// call.
		dao.execute(new StringBuilder("update ").append(dbTabName)
				.append(" set status='").append(escapeLiteral(status))
				.append("' where (guid='").append(escapeLiteral(dsrGuid)).append("' or superguid='").append(escapeLiteral(dsrGuid)).append("') and year>")
				.append(year).append(" and status<>'3'").toString());
	}

	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal, for example a'b
	 * becomes a''b; null is returned unchanged.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
