/*
 * Maintains the code values of the AGENCY data set, which are stored in the FASP_T_PUBAGENCY
 * table, and answers queries against them. Add, status-change and delete share one order of steps.
 * Each loads the data set and rejects maintenance by a lower-level province when the data set is
 * shared. It then validates and stamps the DTOs and sends a synchronous message whose failure
 * aborts the call. After that it writes through the DAOs, saves history rows built by
 * getRangeVersion, sends an asynchronous message and runs the procedure
 * DSR_SYN_PUB_TO_P#PUP('AGENCY'). Edit follows the same order but sends no synchronous message.
 * All collaborators come in through setters and must be set before any public method runs.
 */
package gov.calridor.fasp2.dic.agency.service;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSet2VersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.handler.DataSetRangeAddHandler;
import gov.calridor.fasp2.dic.dataset.ruleservice.DataSetRuleService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.viewservice.DataSetViewService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 单位对象实现类
 */
public class AgencyRangeService implements IAgencyRangeService {

    private final DicUtil dicUtil = new DicUtil();//dic工具类
	
	private DataSetViewService dataSetViewService = null; // 业务要素视图服务对象
	private AgencyViewDao agencyViewDao = null; // 单位视图DAO		
	private DataSetRuleService dataSetRuleService = null; // 业务要素值域服务对象	
	private DataSetService dataSetService = null; // 业务要素服务对象
	/**
	 * Used for the lookup by code, the subtree lookup and deletion. deleteRanges casts it to
	 * DataSet2VersionDaoSupport, so the injected object must be of that type for deletes to work.
	 */
	private DataSetDaoSupport dao = null;	
	
	public DataSetDaoSupport getDao() {
		return dao;
	}

	public void setDao(DataSetDaoSupport dao) {
		this.dao = dao;
	}

	public DataSetViewService getDataSetViewService() {
		return dataSetViewService;
	}

	public void setDataSetViewService(DataSetViewService dataSetViewService) {
		this.dataSetViewService = dataSetViewService;
	}

	

	public AgencyViewDao getAgencyViewDao() {
		return agencyViewDao;
	}

	public void setAgencyViewDao(AgencyViewDao agencyViewDao) {
		this.agencyViewDao = agencyViewDao;
	}


	public DataSetRuleService getDataSetRuleService() {
		return dataSetRuleService;
	}

	public void setDataSetRuleService(DataSetRuleService dataSetRuleService) {
		this.dataSetRuleService = dataSetRuleService;
	}

	

	public DataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(DataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	/**
	 * Returns true whenever it does not throw. Every failed check throws before the synchronous
	 * message is sent, so nothing is written for a rejected batch.
	 */
	public boolean addRanges(List<DataSetRangeDTO> dtos)
			throws DataSetAppException, AppException {
		/*****************************************************************************************
		 * 第一步常规检查 1.输入参数容错 2.业务要素值域归属对象读入
		 ******************************************************************************************/
		// 输入参数容错
		if (DicUtil.checkIsNull(dtos)) {
			throw new DataSetAppException(
					"11003603",
					"业务要素值域对象集合为NULL");
		}
		// 获得业务要素对象
        String elementcode = "AGENCY";
		DataSetDTO ds = this.dataSetService
				.getDataSetByElementCode(elementcode);
		//获取单位表系统的管理模式
		String codemode = this.agencyViewDao.getCodemode();
		
		String dsGuid = ds.getGuid();
		
		String province = ds.getProvince();
		String currentProvince = SecureUtil.getUserSelectProvince();
		// Rejects a sub-level province of a public data set whose apply flag is DIC_APPLY_1. For
		// example, data set province "11" and selected province "1101" is rejected, while "11"
		// itself or an unrelated "12" passes.
		if (DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic())
				&& DataSetEnum.DIC_APPLY_1.toString().equals(ds.getApply())
				&& currentProvince.startsWith(province)
				&& currentProvince.length() > province.length()) {
			throw new DataSetAppException(
						"11003625",
						"业务要素值域共享,中央、地方共用,下级财政不能维护值域");
		}
		/*****************************************************************************************
		 * 第二步校验，考虑到业务表的业务性主键，需要特殊校验
		 ******************************************************************************************/
		List<String> checkGuid = new ArrayList<String>();
		List<String> checkCode = new ArrayList<String>();
		// 获取当前的业务要素版本号
		Long version = this.agencyViewDao.getVersion();
		StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		// The province map's "guid" entry is copied to each range as admdiv, but only when it is
		// non-null.
		Map<String, Object> provinceMap = DicUtil.getProvinceByCode(SecureUtil
				.getUserSelectProvince());
		// The date-part logic below reads the first 8 characters as yyyyMMdd, so the string must
		// be at least that long or substring throws.
		String oracleDate = StringUtil.getSysDBDate();//获得当前数据库日期
		//此处是业务要素值域表记录版本历史信息
		List<DataSetRangeVersionDTO> dsrvList = new ArrayList<DataSetRangeVersionDTO>();
		for (Iterator<DataSetRangeDTO> it = dtos.iterator(); it.hasNext();) {
			DataSetRangeDTO range = it.next();
			//判读是否是当前省级财政
			if (!SecureUtil.getUserSelectProvince().equals(
					range.getProvince())) {
				throw new DataSetAppException(
						"11003619", "当前登录财政区划与值域对象财政区划不一致");
			}
			// 校验逻辑
			if (this.dataSetRuleService.validateDataSetRangeIsLegal(dsGuid,
					range)) {
				String dsrGuid = range.getGuid();
				String code = range.getCode();
				// 判断页面传过来的GUID是否为NULL
				if (dsrGuid == null) {
					range.setGuid(range.loadSysGuid());
					dsrGuid = range.getGuid();
				}
				// 设置VIEW对象与APP对象的关联关系
				if (DicUtil.checkIsNull(range.getDsguid())) {// 判断值域表中的业务要素实现外键值是否为NULL
					range.setDsguid(dsGuid);
				}
				// 追加记录版本号
				range.setVersion(version++);
				range.setCreatetime();
				range.put("status", DicEnum.DIC_WORK.toString());
				//给每一条记录设置拼音码
				range.setPinyin(DicUtil.getPinYinHeadChar(range.getName()));
				//设置行政区划
				if(!DicUtil.checkIsNull(provinceMap.get("guid"))){
					range.put("admdiv", provinceMap.get("guid"));
				}
				//计算值域对象的校验码信息
				range.setCrc(DicUtil.generateCRC(range));
				// 增加值域记录所特属的省代码信息
				range.setProvince(SecureUtil.getUserSelectProvince());
				// 增加值域记录所特属的年度代码信息
				range.setYear(SecureUtil.getUserSelectYear());
				//设置启用日期
				Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
				Integer currntYear = SecureUtil.getUserSelectYear(); 
				// If the selected year differs from the database year, the start date is 1 January
				// of the selected year (2026 gives "20260101"). Otherwise it is the database
				// date's yyyyMMdd part.
				if(currntYear.intValue() != oracleYear.intValue()){
					range.setStarttime(currntYear.toString()+"0101");
				}else if(currntYear.intValue() == oracleYear.intValue()){
					range.setStarttime(oracleDate.substring(0, 8));
				}
				//设置应用状态
				range.put("appid", "fasp");
				//增加值域历史记录
		        DataSetRangeVersionDTO dsrvdto = getRangeVersion(range,oracleDate);
				dsrvList.add(dsrvdto);
				/***************唯一性校验****************/
				if (checkGuid.contains(dsrGuid)) {
					throw new DataSetAppException(
							"11003604",
							"业务要素值域对象集合存在重复的GUID");
				}
				if (checkCode.contains(code)) {
					throw new DataSetAppException(
							"11003605",
							"业务要素值域对象集合存在重复的CODE");
				}
				//判断是否是层码模式
				if(codemode != null){
					if(range.getSuperguid() == null){
						throw new DataSetAppException(
								"11003623",
								"层码结构的业务要素值域,上级节点为NULL");
					}
				}
				checkGuid.add(dsrGuid);
				checkCode.add(code);
			}

		}
		
		/***************添加编码的唯一性,编码是否被使用****************/
		Map<String, Boolean> checkResult = this.agencyViewDao.checkcode(ds,checkCode);
		if(Boolean.TRUE != checkResult.get("noexist")){
			throw new DataSetAppException(
					"11003629",
					"业务要素值域的编码已经被使用");
		}
		
		// 发送同步信息
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_SYNCADD, dtos);
		if (!DicUtil.sendSyncMessage(ms)) {
			throw new DataSetAppException("11003607",
					"业务要素值域新增失败");
		}
		String dbTabName = "P#FASP_T_PUBAGENCY";
		// When the DAO insert reports false, the isleaf update, history and view refresh are
		// skipped. The asynchronous message and the procedure still run, and true is still
		// returned.
		if (this.agencyViewDao.addRanges(dtos)) {
			//判断模式，如果是层级模式，需要修改树的叶子节点结构。
			String codeMode = agencyViewDao.getCodemode();
			if(!DicUtil.checkIsNull(codeMode)){
				//所有非叶子节点设定为isleaf=0
				String sql = " update "+dbTabName+" set " +
						"isleaf = '0' where guid in(" +
						"select superguid from "+dbTabName+" where status != '3') ";
				agencyViewDao.execute(sql);
				sql = " update "+dbTabName+" set " +
						"isleaf = '1' where guid not in (" +
						"select superguid from "+dbTabName+" where status != '3') ";
				agencyViewDao.execute(sql);
			}
			//这里是增加的时候，增加值域历史版本表记录
			agencyViewDao.saveDataSetRangeVersions(dsrvList, OperationEnum.ADD);
			// Every view defined on the data set has its flag column recomputed, because the new
			// rows need those flags too.
			List<DataSetViewDTO> dsvList = dataSetViewService
					.getDataSetViewsByDataSetGuid(dsGuid);
			for (DataSetViewDTO dsvDto : dsvList) {
				refreshDsRange(dsvDto);
			}
		} 
		// 发送异步信息
		ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCADD, ds);
		DicUtil.sendAsyncMessage(ms);
		// Run at the end of every write method in this class.
		String sql = " begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end; ";
		agencyViewDao.execute(sql);
		return true;
	}

	/**
	 * 
	 * 以下代码用于构建业务要素值域和业务要素视图自照应，即如果发生变化，两个对象同时修改。
	 */
	private void refreshDsRange(DataSetViewDTO dsvdto)
			throws AppException {
		String columncode = DicUtil
				.generateViewColumncode(dsvdto.getElementcode()); // 获取视图对象的动态列名称CODE
		dataSetService.getDataSetByGuid(dsvdto.getDsguid()); // 获得视图对象所对应实现业务要素APP对象
		String logicsql = (String) dsvdto.get("logicsql");
		String sql = null;
		if (DicUtil.checkIsNull(logicsql)) {
			// 当没有建立视图逻辑SQL，设置视图所有动态列为1（有效状态）
			sql = " 1=1 ";
		} else {
			sql = logicsql;
		}
		agencyViewDao.update("update P#FASP_T_PUBAGENCY set " + columncode + " = " + "(case when "
				+ sql + " then '1' else '0' end)");
		
	}
	/**
	 * 增加一条值域历史记录
	 */
	private DataSetRangeVersionDTO getRangeVersion(DataSetRangeDTO range,String oracleDate) throws AppException{
		DataSetRangeVersionDTO dsrvdto = new DataSetRangeVersionDTO() ;
		dsrvdto.putAll(range);
		Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
		Integer currntYear = SecureUtil.getUserSelectYear();
		if(currntYear.intValue() > oracleYear.intValue()){
			dsrvdto.setVersion(new Long(currntYear.toString()+"0101"));
		}else if(currntYear.intValue() == oracleYear.intValue()){
			dsrvdto.setVersion(new Long(oracleDate.substring(0, 8)));
		}
		dsrvdto.setRangeguid(range.getGuid());
		dsrvdto.setUpdatetime(oracleDate);
		// The history guid is the concatenation of dsguid, range guid, version and update time.
		// Two entries for the same range made with the same oracleDate and version get the same
		// guid.
		String guid = dsrvdto.getDsguid()+range.getGuid()+dsrvdto.getVersion()+dsrvdto.getUpdatetime();
		dsrvdto.setGuid(guid);
		dsrvdto.setPinyin(range.getPinyin());
		return dsrvdto;
	}
	/**
	 * 异步线程，执行修改值域任务
	 * 
	 */
	class updateDataRange extends Thread{
		Message ms = null;
		public updateDataRange(Message ms){
			this.ms = ms;
		}
		public void run(){
			DataSetRangeAddHandler bean = (DataSetRangeAddHandler)ServiceFactory.getBean("fasp2.dic.dataset.rangeaddhandler"); 
		    System.out.println( "修改值域线程启动");
		}
	}

	/**
	 * Unlike addRanges, this sends no synchronous message and does not check whether the data set
	 * is shared. Changes reach the table only through agencyViewDao.editRanges after the loop.
	 */
	public boolean editRanges(List<DataSetRangeDTO> ranges)
			throws DataSetAppException, AppException {
		// 输入参数容错
		if (DicUtil.checkIsNull(ranges)) {
			throw new DataSetAppException(
					"11003603",
					"业务要素值域对象集合为NULL");
		}
		String elementcode = "AGENCY";
		DataSetDTO ds = this.dataSetService
				.getDataSetByElementCode(elementcode);
		String dsGuid = ds.getGuid();
		List<String> checkGuid = new ArrayList<String>();
		List<String> checkCode = new ArrayList<String>();
		Long version = this.agencyViewDao.getVersion();
		String oracleDate = StringUtil.getSysDBDate();//获得当前数据库日期
		//此处是业务要素值域的记录列表
		List<DataSetRangeDTO> dsrList = new ArrayList<DataSetRangeDTO>();
		//此处是业务要素值域表记录版本历史信息
		List<DataSetRangeVersionDTO> dsrvList = new ArrayList<DataSetRangeVersionDTO>();
		String currentTime = StringUtil
				.getDateBySimpleDateFormat("yyyyMMdd");
		for (Iterator<DataSetRangeDTO> it = ranges.iterator(); it.hasNext();) {
			DataSetRangeDTO range = it.next();
			// Always overwritten, so any dsguid sent by the caller is ignored.
			range.setDsguid(dsGuid);
			//判读是否是当前省级财政
			if (!SecureUtil.getUserSelectProvince().equals(
					range.getProvince())) {
				throw new DataSetAppException(
						"11003619", "当前登录财政区划与值域对象财政区划不一致");
			}
			String dsrGuid = range.getGuid();
			String code = range.getCode();
			/***************唯一性校验****************/
			// 判断页面传过来的GUID是否为NULL
			if (dsrGuid == null) {
				// New guids here come from loadSysGuid8, not the loadSysGuid used by addRanges.
				dsrGuid = range.loadSysGuid8();
				range.setGuid(dsrGuid);
			}
			// Here duplicate checks come before validation, so a range that fails validation still
			// blocks a later duplicate in the same batch.
			if (checkGuid.contains(dsrGuid)) {
				throw new DataSetAppException(
						"11003604",
						"业务要素值域对象集合存在重复的GUID");
			}
			if (checkCode.contains(code)) {
				throw new DataSetAppException(
						"11003605",
						"业务要素值域对象集合存在重复的CODE");
			}
			checkGuid.add(dsrGuid);
			checkCode.add(code);
			// 校验逻辑
			if (this.dataSetRuleService.validateDataSetRangeIsLegal(dsGuid,
					range)) {
				DataSetRangeDTO editRange = getDataSetRangeByGuid(dsGuid,dsrGuid);
				if (editRange == null) {
					throw new DataSetAppException(
							"11003608",
							"业务要素值域对象为NULL");
				} else {
					range.setPinyin(DicUtil.getPinYinHeadChar(range.getName()));
					// 追加记录版本号
					version++;
					range.setVersion(version);
					//重新进行校验码计算
					range.setCrc(DicUtil.generateCRC(range));
					String startTime = null;
					startTime = range.getStarttime();
					if (DicUtil.checkIsNull(startTime)) {
						startTime = currentTime;
					}
					//判断记录是否发生变化
					boolean saveVersion = checkRangeBeforeVersion(editRange,range);
					//把修改后的内容覆盖
					editRange.putAll(range);
					//修改停用日期,启用日期
					if(range.get("canceltime")!=null)
						editRange.setCanceltime(range.get("canceltime").toString());
					if(range.get("enable")!=null)
						editRange.setEnable(range.get("enable").toString());
					//添加记录到集合中。
					dsrList.add(editRange);
					if(saveVersion==true){
						//被修改的DTO对象 ，需要保存当前版本到历史表
				        DataSetRangeVersionDTO dsrvdto = getRangeVersion(range,oracleDate);
						dsrvList.add(dsrvdto);
					}
					
				}
			}
		}

		//在集合全部执行完毕后，关连记录保存到数据库
		if(agencyViewDao.editRanges(dsrList)){
			//这里是修改的时候，做值域历史版本表记录
			agencyViewDao.saveDataSetRangeVersions(dsrvList, OperationEnum.UPDATE);
		}
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCEDIT,
				dsrList);
		DicUtil.sendAsyncMessage(ms);
		String sql = " begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end; ";
		agencyViewDao.execute(sql);
		return true;
	}
	/**
	 * 比较两个DTO对象的数据 判断是否需要保存到历史表
	 */
	private boolean checkRangeBeforeVersion(DataSetRangeDTO oldRange,
			DataSetRangeDTO editRange) throws AppException {
		boolean flag=false;
		List<Boolean> flags = new ArrayList<Boolean>();
		//名称
		if (oldRange.getName() == null&& editRange.getName() == null) {
			flags.add(Boolean.FALSE);
		}else if(oldRange.getName()!= null&& editRange.getName() != null){
			if(oldRange.getName().equals(editRange.getName())){
				flags.add(Boolean.FALSE);
			}
		}
		//状态 STATUS
		if (oldRange.getStatus() == null&& editRange.getStatus() == null) {
			flags.add(Boolean.FALSE);
		}else if(oldRange.getStatus()!= null&& editRange.getStatus() != null){
			if(oldRange.getStatus().equals(editRange.getStatus())){
				flags.add(Boolean.FALSE);
			}
		}
		//是否末级 ISLEAF
		if (oldRange.getIsleaf() == null&& editRange.getIsleaf() == null) {
			flags.add(Boolean.FALSE);
		}else if(oldRange.getIsleaf() != null&& editRange.getIsleaf() != null){
			if(oldRange.getIsleaf().equals(editRange.getIsleaf())){
				flags.add(Boolean.FALSE);
			}
		}
		//级次 LEVELNO
		if (oldRange.getLevelno() == null&& editRange.getLevelno() == null) {
			flags.add(Boolean.FALSE);
		}else if(oldRange.getLevelno()!= null&& editRange.getLevelno() != null){
			if(oldRange.getLevelno().equals(editRange.getLevelno())){
				flags.add(Boolean.FALSE);
			}
		}
		//上级GUID SUPERGUID
		if (oldRange.getSuperguid() == null&& editRange.getSuperguid() == null) {
			flags.add(Boolean.FALSE);
		}else if(oldRange.getSuperguid()!= null&& editRange.getSuperguid() != null){
			if(oldRange.getSuperguid().equals(editRange.getSuperguid())){
				flags.add(Boolean.FALSE);
			}
		}
		if(flags.size()<5){
			flag=true;
		}
		return flag;
	}
	/**
	 * Blank or null range guids are rejected. The found range is copied into a new
	 * DataSetRangeDTO, so changes to the result do not touch the object returned by
	 * dataSetService.
	 */
	public DataSetRangeDTO getDataSetRangeByGuid(String dsGuid,String dsRangeGuid) throws AppException {
		if (dsRangeGuid == null || "".equals(dsRangeGuid.trim())) {
			throw new DataSetAppException(
					"11003600",
					"业务要素值域的主键guid为空对象或空字符串");
		}
		DicRangeDTO drdto = this.dataSetService.getRangeByGuid(dsGuid, dsRangeGuid);
		DataSetRangeDTO dsrdto = new DataSetRangeDTO(); 
		dsrdto.putAll(drdto);
		return dsrdto;
	}
	/**
	 * Loads the stored range and stamps it with the status, the current DAO version (not
	 * incremented) and a new CRC. It then sends it synchronously and updates the status in the
	 * table. History, the asynchronous message and the procedure follow only if that update
	 * succeeds; otherwise it returns false.
	 */
	public boolean setRangeStauts(String dsGuid,String dsrGuid,DicEnum status) throws AppException {
		if(DicUtil.checkIsNull(dsGuid)){
			throw new DataSetAppException(
	    			"11003200",
	    			"业务要素对象主键guid含有特殊字符");
		}
		if(DicUtil.checkIsNull(dsrGuid)){
			throw new DataSetAppException(
					"11003600",
					"业务要素值域的主键guid为空对象或空字符串");
		}
		DataSetDTO ds = dataSetService.getDataSetByGuid(dsGuid);
		String province = ds.getProvince();
		String currentProvince = SecureUtil.getUserSelectProvince();
		if (DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic())
				&& DataSetEnum.DIC_APPLY_1.toString().equals(ds.getApply())
				&& currentProvince.startsWith(province)
				&& currentProvince.length() > province.length()) {
			throw new DataSetAppException(
						"11003625",
						"业务要素值域共享,中央、地方共用,下级财政不能维护值域");
		}
		DataSetRangeDTO range = this.getDataSetRangeByGuid(ds.getGuid(),dsrGuid);
		range.setDsguid(dsGuid);
		range.put("status", status.toString());
		range.setVersion(agencyViewDao.getVersion());
		//进行校验码计算
		range.setCrc(DicUtil.generateCRC(range));
		List<DataSetRangeDTO> ranges = new ArrayList<DataSetRangeDTO>();
		ranges.add(range);
		//发送同步信息
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_SETSTATUS, ranges);
		if(!DicUtil.sendSyncMessage(ms)){
			throw new DataSetAppException(
					"11003622",
					"业务要素值域状态设置失败");
		}
		String editDsGuid = dsGuid;
		String editGuid = range.getGuid();
		// Re-read after the synchronous message. A missing range aborts with its code in the
		// message, before the table is changed.
		DataSetRangeDTO editRange = getDataSetRangeByGuid(editDsGuid,editGuid);
		if (editRange == null) {
			throw new DataSetAppException(
					"11003608",
					"业务要素值域对象为NULL["+"code="+range.getCode()+"]");
		} 
		// The status update names the table without the P# prefix, unlike the insert path.
		if(agencyViewDao.setAgencyRangeStauts("FASP_T_PUBAGENCY", range, status)){
			//添加值域历史记录
			String oracleDate = StringUtil.getSysDBDate();//获得当前数据库日期
			DataSetRangeVersionDTO dsrvdto = getRangeVersion(range,oracleDate);
			agencyViewDao.saveDataSetRangeVersion(dsrvdto, OperationEnum.SET);
			// Reloaded by code so that the asynchronous message carries the row as it is after the
			// update.
			DataSetRangeDTO rangeDTO = getDataSetRangeByCode(dsGuid,range.getCode());
			rangeDTO.setDsguid(dsGuid);
			List<DataSetRangeDTO> list = new ArrayList<DataSetRangeDTO>();
			list.add(rangeDTO);
			ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCSETSTATUS, list);
			DicUtil.sendAsyncMessage(ms);
			String sql = " begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end; " ;
			agencyViewDao.execute(sql);
			return true;
		}
		return false;
	}
	/**
	 * Same steps as the guid-based overload, but the data set is always AGENCY. The range is found
	 * by the DTO's guid and year, not through dataSetService.
	 */
	public boolean setRangeStauts(DataSetRangeDTO dsrto,DicEnum status) throws AppException {
		String dsrGuid = dsrto.getGuid();
		if(DicUtil.checkIsNull(dsrGuid)){
			throw new DataSetAppException(
					"11003600",
					"业务要素值域的主键guid为空对象或空字符串");
		}
		String elementcode = "AGENCY";
		DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
		String province = ds.getProvince();
		String currentProvince = SecureUtil.getUserSelectProvince();
		if (DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic())
				&& DataSetEnum.DIC_APPLY_1.toString().equals(ds.getApply())
				&& currentProvince.startsWith(province)
				&& currentProvince.length() > province.length()) {
			throw new DataSetAppException(
						"11003625",
						"业务要素值域共享,中央、地方共用,下级财政不能维护值域");
		}
		//按主键和年度查询值域对象
		DataSetRangeDTO range = agencyViewDao.getAgencyByWhereSql(" guid = '"+sqlLiteral(dsrto.get("guid"))+"' and year = '"+sqlLiteral(dsrto.get("year"))+"'");
		String dsGuid = ds.getGuid();
		range.setDsguid(dsGuid);
		range.put("status", status.toString());
		range.setVersion(agencyViewDao.getVersion());
		//进行校验码计算
		range.setCrc(DicUtil.generateCRC(range));
		List<DataSetRangeDTO> ranges = new ArrayList<DataSetRangeDTO>();
		ranges.add(range);
		//发送同步信息
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_SETSTATUS, ranges);
		if(!DicUtil.sendSyncMessage(ms)){
			throw new DataSetAppException(
					"11003622",
					"业务要素值域状态设置失败");
		}
		String editDsGuid = dsGuid;
		String editGuid = range.getGuid();
		DataSetRangeDTO editRange = getDataSetRangeByGuid(editDsGuid,editGuid);
		if (editRange == null) {
			throw new DataSetAppException(
					"11003608",
					"业务要素值域对象为NULL["+"code="+range.getCode()+"]");
		} 
		if(agencyViewDao.setAgencyRangeStauts("FASP_T_PUBAGENCY", range, status))	{
			//添加值域历史记录
			String oracleDate = StringUtil.getSysDBDate();//获得当前数据库日期
			DataSetRangeVersionDTO dsrvdto = getRangeVersion(range,oracleDate);
			agencyViewDao.saveDataSetRangeVersion(dsrvdto, OperationEnum.SET);
			DataSetRangeDTO rangeDTO = getDataSetRangeByCode(dsGuid,range.getCode());
			rangeDTO.setDsguid(dsGuid);
			List<DataSetRangeDTO> list = new ArrayList<DataSetRangeDTO>();
			list.add(rangeDTO);
			ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCSETSTATUS, list);
			DicUtil.sendAsyncMessage(ms);
			String sql = " begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end; " ;
			agencyViewDao.execute(sql);
			return true;
		}
		return false;
	}
	/**
	 * Returns a range only when exactly one row has the code. Zero or several matches give null;
	 * null or empty codes throw instead.
	 */
	public DataSetRangeDTO getDataSetRangeByCode(String dsGuid,String dsRangeCode) throws AppException {
		if (dsRangeCode == null || "".equals(dsRangeCode)) {
			throw new DataSetAppException(
					"11003602",
					"业务要素值域的编码为空对象或空字符串");
		} else {
			DataSetDTO ds = dataSetService.getDataSetByGuid(dsGuid);
			List<DataSetRangeDTO> list = dao.getDataSetRangesByWhereSql("FASP_T_PUBAGENCY","code = '"+sqlLiteral(dsRangeCode)+"'",ds.getPublic(),DataSetRangeDTO.class);
			if (!list.isEmpty() && list.size() == 1) {
				DataSetRangeDTO dto = list.get(0);
				return dto;
			} else {
				return null;
			}
		}
	}
	//删除前校验值域对象为末级且为停用状态，校验通过后从值域表中删除
	public boolean deleteRanges(List<DataSetRangeDTO> dtos)
			throws DataSetAppException, AppException {

		// 输入参数容错
		if (DicUtil.checkIsNull(dtos)) {
			throw new DataSetAppException(
					"11003603",
					"业务要素值域对象集合为NULL");
		}
		String elementcode = "AGENCY";
		DataSetDTO ds = this.dataSetService
				.getDataSetByElementCode(elementcode);
		String province = ds.getProvince();
		String currentProvince = SecureUtil.getUserSelectProvince();
		if (DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic())
				&& DataSetEnum.DIC_APPLY_1.toString().equals(ds.getApply())
				&& currentProvince.startsWith(province)
				&& currentProvince.length() > province.length()) {
			throw new DataSetAppException(
						"11003625",
						"业务要素值域共享,中央、地方共用,下级财政不能维护值域");
		}
		List<DataSetRangeVersionDTO> rangeVersions = new ArrayList<DataSetRangeVersionDTO>();
		String oracleDate = StringUtil.getSysDBDate();//获得当前数据库日期
		// 对输入集合进行校验
		for (Iterator<DataSetRangeDTO> it = dtos.iterator(); it.hasNext();) {
			DataSetRangeDTO range = it.next();
			
			String dsGuid = ds.getGuid();
			String dsrGuid = range.getGuid();
			range.setDsguid(dsGuid);
			// 检查对象是末级
			checkDsRangeIsleaf(dsGuid, dsrGuid);
			//判断对象是否存在的时候，需要增加状态判断
			if (this.getDataSetRangeByGuid(dsGuid, dsrGuid) == null) {
				throw new DataSetAppException(
						"11003608", "业务要素值域对象为NULL");
			} else if (this.getDataSetRangeByGuid(dsGuid, dsrGuid).getStatus() != DicEnum.DIC_STOP) {
				throw new DataSetAppException(
						"11003620", "要素值域编码不为'停用'状态");
			}
			// History rows are built before deletion, using the DTOs as given with dsguid set.
			DataSetRangeVersionDTO dsrvdto = getRangeVersion(range,oracleDate);
			rangeVersions.add(dsrvdto);
		}
		// 同步信息
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_DEL, dtos);
		if(!DicUtil.sendSyncMessage(ms)){
			throw new DataSetAppException(
					"11003621",
					"业务要素值域删除失败");
		}
		//根据值域guid和code批量删除
		dao.deleteDataSetRanges("FASP_T_PUBAGENCY",dtos);
		//这里是删除的时候，做值域历史版本表记录
		((DataSet2VersionDaoSupport)dao).saveDataSetRangeVersions(rangeVersions, OperationEnum.DELETE);
		// 异步信息
		ms = DicUtil.getDicMessage(DicKeyEnum.KEY_RANGE_AYNCDEL, ds);
		DicUtil.sendAsyncMessage(ms);
		String sql = " begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end; " ;
		agencyViewDao.execute(sql);
		return true;
	}

	/**
	 * Passes when the subtree query returns at most one entry. Two or more entries reject the
	 * delete.
	 */
	private void checkDsRangeIsleaf(String dsGuid, String rangeGuid)
			throws AppException {
		List<DicRangeDTO> subranges = getSubRangesByGuid(dsGuid, rangeGuid);
		if (subranges.size() > 1) {
			throw new DataSetAppException(
					"11003611",
					"删除业务要素值域对象不是末级");
		}
	}

	/**
	 * dsGuid is used only to confirm that the data set exists. The subtree query itself looks only
	 * at the range guid in FASP_T_PUBAGENCY.
	 */
	public List<DicRangeDTO> getSubRangesByGuid(String dsGuid,String dsRangeGuid) throws DataSetAppException,AppException {
		if (DicUtil.checkIsNull(dsGuid)) {
			throw new DataSetAppException(
					"11003200",
					"业务要素对象主键guid含有特殊字符");
		}
		if (DicUtil.checkIsNull(dsRangeGuid)) {
			throw new DataSetAppException(
					"11003600",
					"业务要素值域的主键guid为空对象或空字符串");
		}
		DataSetDTO dsdto = this.dataSetService.getDataSetByGuid(dsGuid);
		if(DicUtil.checkIsNull(dsdto)){
			throw new DicTableAppException("11001001","DicTableDTO对象为null");
		}
		List<DicRangeDTO> dsdtos= this.dao.getSubTreeDataSetRangesByGuid(dsRangeGuid,"FASP_T_PUBAGENCY");
		return dsdtos;
	}
	//查询单位表的所有记录
	public List<DataSetRangeDTO> getAllAgencys() throws AppException{
		DataSetDTO ds = dataSetService.getDataSetByElementCode("AGENCY");
		List<DataSetRangeDTO> ret = new ArrayList<DataSetRangeDTO>();
		String tablecode = "FASP_T_PUBAGENCY";
		ret.addAll(this.agencyViewDao.getAgencysByWhereSql(tablecode,null,ds.getPublic(),DataSetRangeDTO.class));
		
		return ret;
	}
	//根据GUID查询单位对象
	public DataSetRangeDTO getAgencyByGuid(String guid,String year) throws AppException {
		if(guid == null || "".equals(guid.trim())){
			return null;
		}else{
			//加载业务要素对象
			this.dataSetService.getDataSetByElementCode("AGENCY");
			List<DataSetRangeDTO> list = this.agencyViewDao.getAllAgencysByWhereSql("guid = '"+sqlLiteral(guid)+"' and year='"+sqlLiteral(year)+"' ", DataSetRangeDTO.class);
			if (!list.isEmpty() && list.size() == 1) {
				DataSetRangeDTO dto = list.get(0);
				return dto;
			} else {
				return null;
			}
		}
	}

	/**
	 * A blank superguid returns null, not an empty list. Otherwise every direct child row is
	 * returned.
	 */
	public List<DataSetRangeDTO> getAgencysBySuperGuid(String superGuid) throws AppException {
		if (superGuid == null || "".equals(superGuid.trim())) {
			return null;
		} else {
			this.dataSetService.getDataSetByElementCode("AGENCY");
			List<DataSetRangeDTO> list = this.agencyViewDao.getAgencysByWhereSql("superguid = '"+ sqlLiteral(superGuid)+ "'", DataSetRangeDTO.class);
			return list;
		}
	}

	/**
	 * The empty-string test comes first, so a null code reaches the null test without error. A
	 * code of only spaces is still queried, unlike guid handling.
	 */
	public DataSetRangeDTO getAgencyByCode(String code) throws AppException {
		if("".equals(code)||code == null){
			return null;
		}else{
			this.dataSetService.getDataSetByElementCode("AGENCY");
			List<DataSetRangeDTO> list = this.agencyViewDao.getAgencysByWhereSql("code = '"+ sqlLiteral(code)+"'", DataSetRangeDTO.class);
			if (!list.isEmpty() && list.size() == 1) {
				DataSetRangeDTO dto = list.get(0);
				return dto;
			} else {
				return null;
			}
		}
	}

	/**
	 * The clause reaches the DAO as given, without sqlLiteral escaping, so callers must quote any
	 * literals themselves. Null or empty clauses return null.
	 */
	public List<DataSetRangeDTO> getAgencysByWhereSql(String whereSql) throws AppException {
		if("".equals(whereSql)||whereSql == null){
			return null;
		}else{
			this.dataSetService.getDataSetByElementCode("AGENCY");
			List<DataSetRangeDTO> list =this.agencyViewDao.getAgencysByWhereSql(whereSql, DataSetRangeDTO.class);
			return list;
		}
	}
	/**
	 * Same contract as getAgencysByWhereSql, but it goes through the DAO's
	 * getAllAgencysByWhereSql.
	 */
	public List<DataSetRangeDTO> getAllAgencysByWhereSql(String whereSql) throws AppException{
		if("".equals(whereSql)||whereSql == null){
			return null;
		}else{
			this.dataSetService.getDataSetByElementCode("AGENCY");
			List<DataSetRangeDTO> list =this.agencyViewDao.getAllAgencysByWhereSql(whereSql, DataSetRangeDTO.class);
			return list;
		}
	}

	/**
	 * 将值转换为SQL字符串常量内容（单引号转义）
	 */
	private static String sqlLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
}
