/*
 * Handles incoming dictionary-norm exchange tasks with app id "fasp" and type "dicnomr". A task
 * carrying "toupper" is treated as an acknowledgement: the sender's version state gets the task's
 * creation time and "5" is returned. Any other task is unpacked using the keys DicNormSend writes,
 * and save stores a receive row for each target province. When AUTOSYNCHRONOUS is "1", the version
 * is then imported and synchronised. Any exception on this path returns "4". save acts only when
 * the DAO reports the version as the last one, and it also adds rows for other administrative
 * divisions.
 */
package gov.calridor.fasp2.dicnorm.xch.handler;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.VersionStateEnum;
import gov.calridor.fasp2.dicnorm.norm.service.DataSynService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.dicnorm.xch.DicNormSend;
import gov.calridor.fasp2.dicnorm.xml.imp.ImportManager;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.IReceiveTaskDICService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class XCHDicNormReceiveHandler implements IReceiveTaskDICService{
	private final Logger logger = Logger.getLogger(DicNormSend.class);
	
	/**
	 * Both fields are fetched from ServiceFactory when the handler is constructed, so the factory
	 * must already be set up at that point.
	 */
	private DataSynService synService = (DataSynService) ServiceFactory.getBean("fasp2.dicnorm.dicnormsyn.service");
	private NormDao normDao = (NormDao) ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");
	@Override
	public String getAppId() {
		return "fasp";
	}

	@Override
	public String getTaskType() {
		return "dicnomr";
	}

	@Override
	public String receiveTaskService(XCHTaskDTO xtd) throws AppException {
		Object isToUpper = xtd.get("toupper");
		xtd.get("fromimport");
		//当isToUpper不为空时，在返回成功接收状态。。。。
		if (isToUpper!=null) {
			//更新版本状态
			Map<String, Object> infoMap = xtd.getAdditionalInfo();
			String version    = (String) infoMap.get("version");
			String sendprovince=xtd.getProvinceCode();
			String acceptTime = xtd.getCreatetime();
			System.out.println("上级财政更新下级接收时间  "+acceptTime+" 下级财政== "+sendprovince+"  版本号 == "+version);
			// On the acknowledgement path, the province that sent the task is the one whose
			// version state is updated.
			normDao.setNormversionState(sendprovince,version,acceptTime);
			//状态改为5
			return "5";
		} 
		
		//保存
		try {
			Map<String, Object> additionalInfo = xtd.getAdditionalInfo();
			String version = (String) additionalInfo.get("version");
			String fileguid = (String) additionalInfo.get("file");
			dolog(version, fileguid, xtd.getGuid());
			
			String name = (String) additionalInfo.get("dicname");
			String createtime = (String) additionalInfo.get("diccreate");
			//前序版本号
			List preVersionList = (List)xtd.get("preversion");
			//目标财政集合
			ArrayList<String> toProvinceList=(ArrayList<String>)xtd.getProvinceInfo();
			//设置数据接收表的值
			System.out.println("开始向版本接收表中保存数据"+toProvinceList);
			// save is called once per listed target. DicNormSend puts a single target in this
			// list.
			for(String toProvince: toProvinceList){
				save(version,name,fileguid,xtd.getProvinceCode(),createtime,xtd.getGuid(),toProvince);
			}
			
			// Only the exact value "1" turns on import and synchronisation. A null or any other
			// value skips both.
			String autoSync=GlobalConfig.getConfigData("AUTOSYNCHRONOUS");
			if("1".equals(autoSync)){
				ImportManager importManager =(ImportManager)ServiceFactory.getBean("fasp2.dicnorm.dataset.importmanger");
				String userProvince=SecureUtil.getCurrentUser().getProvince();
				//去掉末尾的"00"
				if(userProvince.endsWith("00")){
					// The current user's province loses a trailing "00", for example "510100"
					// becomes "5101", before it is passed to the import.
					userProvince = userProvince.substring(0,userProvince.length()-2);
				}
				//导入数据
				importManager.importVersionForAUTO(version,userProvince);
				//同步基础数据
				synService.autoSynNorm2DicData(version);
			}
		} catch (Exception e) {
			// Errors from save, the import or the synchronisation all end up here and give status
			// "4" instead of propagating.
			e.printStackTrace();
			return "4";
		}
		
			
		logger.debug("XCHDicNormReceiveHandler接收结束");
		return "5";
	}

	@Override
	public void returnTaskStatus(String guid,
			XCHTaskStatusDTO xchTaskStatusDTO) throws AppException {
		
	}
	
	private void dolog(String version,String fileguid,String taskguid){
		
	}
	
	/**
	 * Nothing is written unless isLastVersion is true for this version. Otherwise only a debug
	 * line is logged.
	 */
	private void save(String version,String name,String fileguid,String fromprovince,String createdate,String xchid,String targetProvince) throws AppException{		
		boolean flag=normDao.isLastVersion(version);
		if(flag){
			// deleteOldVersion runs for the target before the new receive row is inserted.
			normDao.deleteOldVersion(version, targetProvince);
			String sql="insert into fasp_t_normreceive(guid,province,name,version,createtime,accepttime,state,xchid,fileguid,"
					+ "targetprovince) values(?,?,?,?,?,?,?,?,?,?)";			
			// Inserts the row with a fresh UUID, the current database date as the accept time and
			// state 1.
			CommonJdbcDaoSupport.instanceDao().update(sql,new Object[]{StringUtil.createUUID(),fromprovince,name,version,createdate,StringUtil.getSysDBDate(),1,xchid,fileguid,targetProvince});
			//向子孙目录添加数据
			List<String> admindivList=DicUtil.getAllAdmindivs();
			for(String admindiv:admindivList){
				//只处理不以"00"结尾的区划
				if(!admindiv.endsWith("00")){
					//查询版本号，代表是否存在
					flag=normDao.isExistVersion(version, admindiv);
					System.out.println("查询版本号是否存在  "+version+"目标财政  "+admindiv+" 查询结果 "+flag);
					// A division is skipped if a row for this version already exists there, or if
					// it is the target that was just inserted above.
					if(!flag&&!admindiv.equalsIgnoreCase(targetProvince)){
						NormStateDTO normStateDTO = new NormStateDTO();
						normStateDTO.setGuid(normStateDTO.loadSysGuid8());
						normStateDTO.setVersion(version);
						normStateDTO.setProvince(fromprovince);
						normStateDTO.setName(name);
						normStateDTO.setCreatetime(createdate);
						normStateDTO.setAccepttime(StringUtil.getSysDBDate());
						// Extra rows are marked VERSION_SEND and keep the sending province, with
						// each division stored under the "targetprovince" key.
						normStateDTO.setState(VersionStateEnum.VERSION_SEND);
						normStateDTO.setXchid(xchid);
						normStateDTO.setFileGuid(fileguid);
						normStateDTO.put("targetprovince", admindiv);
						normDao.saveNormVersion(normStateDTO);
					}
				}
			}
		}else{
			logger.debug("版本"+version+"不是最新版本");
		}
			
		
		
	}
}
