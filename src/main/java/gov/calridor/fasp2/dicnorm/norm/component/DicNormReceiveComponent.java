/*
 * Receives a dictionary-norm version from a higher level and pushes it down to subordinate finance
 * bodies. receive takes a table-based lock, deletes any existing copy of the version, imports it
 * through ImportManager, commits, and then calls sendProvinceCity, which chooses its targets from
 * the current body's level (2 = province, 3 = municipal). act strips a fixed set of codes from the
 * province-level target set before sending. The remaining methods list received versions with
 * reformatted timestamps and import a zip file directly.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.service.DataSynService;
import gov.calridor.fasp2.dicnorm.norm.service.DicNormReceviceService;
import gov.calridor.fasp2.dicnorm.norm.service.DicnormSendService;
import gov.calridor.fasp2.dicnorm.xml.imp.ImportManager;
import gov.calridor.fasp2.fw.ui.lefttree.LeftTreeService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DicNormReceiveComponent extends LeftTreeService {
	public DicNormReceiveComponent() {
		super();
	}

	private DicNormReceviceService service; // 数字字典规范服务

	private DataSynService synService;// 数字字典同步接口

	/**
	 * This table serves as a receive lock: receive creates it before importing and always drops it
	 * in finally, so only one receive can run at a time.
	 */
	private static final String CEIVETABLE = "FASP_T_NORMCEIVE";

	DicnormSendService send = (DicnormSendService) ServiceFactory
			.getBean("fasp2.dicnomr.sendservice");// 向下一级下发服务

	public DicNormReceviceService getService() {
		return service;
	}

	public void setService(DicNormReceviceService service) {
		this.service = service;
	}

	public DataSynService getSynService() {
		return synService;
	}

	public void setSynService(DataSynService synService) {
		this.synService = synService;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	/**
	 * 主要作用，点接收抽象方法，经过处理，然后调用service中的接收方法，也就是实现的接收的功能,在接收完毕后，再调用具体的接收处理方法
	 */
	public Map receive(HashMap hashMap) throws Exception {
		String version = (String) hashMap.get("version");// 版本号
		String fromprovince = (String) hashMap.get("fromprovince");
		RCPConsole console = getConsole();
		// A false result means the lock table could not be created, which is taken to mean another
		// user is receiving, and the method stops before any data is touched.
		boolean canceive = service.createCeiveTable(CEIVETABLE);
		if (!canceive) {
			throw new AppException("有用户正在接收版本,当前不能进行接收操作","有用户正在接收版本,当前不能进行接收操作");
		}
		Map returnMap = new HashMap();
		try{
		try {
			// 1版本目标前删除，目标前版本的有关信息防止出现冲突
			service.deleteVersion(version);
			ImportManager im = (ImportManager) ServiceFactory
					.getBean("fasp2.dicnorm.dataset.importmanger");
			// A province code ending in 00 is shortened by two characters, so 3700 becomes 37
			// before it is passed to the import.
			String userProvince = SecureUtil.getCurrentUser().getProvince();
			//以00结尾的编码去除后两位
			if(userProvince.endsWith("00")){
				userProvince=userProvince.substring(0, userProvince.length() - 2);
			}
			im.importVersion(version, console, userProvince,
					fromprovince);//导入版本
			// The commit comes before distribution, so the imported version is persisted even if
			// sending to lower levels fails.
			service.commit();
			System.out.println("开始执行自动下发");
			sendProvinceCity(version, console);//向下级下发
			returnMap.put("status", "1");// 导入版本成功
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException(e.getMessage());
		}
		}catch(Throwable e){
			throw new AppException(e.getMessage());
		}finally{
			service.deleteLockTable(CEIVETABLE);
		}
		return returnMap;
	}
	/** 
	 * 给下级财政发送版本
	 * @param version
	 * @param console
	 * @throws AppException
	 */
	private void sendProvinceCity(String version,RCPConsole console) throws AppException{
		try {
			// The current body's admindiv and levelno select the branch. Any other level sends
			// nothing, and every exception in this method is printed and swallowed, so receive
			// still reports status 1.
			Map<String, String> admindivMap = service.getHighestLevelWithAdmindiv();
			List<String> admindivList = service.getAllAdmindivs();
			String admindiv = admindivMap.get("admindiv");
			String levelno = admindivMap.get("levelno");
			System.out.println("admindiv == "+admindiv);
			System.out.println("levelno == "+levelno);
			if("2".equals(levelno)){	//省级财政部门
				List<DicRangeDTO> provinceList = service.getMunicipalProvince(admindiv);	//获取当前省下所有下级财政
				System.out.println("获取下级财政 provinceList == "+provinceList);
				// The file guid recorded when this version was received for this body is reused
				// for every downstream send; without it the province branch aborts.
				NormStateDTO normStateDTO = service.getReveiveByVersionProvince(version, admindiv);//获取规范表文件主键
				String fileguid = null;
				if(normStateDTO != null){
					fileguid = normStateDTO.getFileGuid();
				}else{
					throw new AppException("版本接收表中获取文件主键异常","版本号为"+version+" 目标财政为 "+ admindiv);
				}
				Set<String> toProvinces = new HashSet();
				for(DicRangeDTO rangeDTO:provinceList){
					toProvinces.add(rangeDTO.getCode());
				}
				// The special codes are removed from the target set before the loop, so those
				// bodies receive nothing from this branch.
				act(true, toProvinces);
				//console 设置进度 按下级财政
				int i = 0;
					
				for(String str:toProvinces){
					String code = str;
					i++;
					// Progress covers the second half of the bar. For example, with 4
					// subordinates, the second one sets 0.5 + 0.5 * 2 / 4 = 0.75.
					console.setProcess(0.5+ 0.5 * i/provinceList.size());//50%之后的
					console.println("向编码为"+code+"的财政自动下发版本");
					//判断版本是否为市级，市级下级不发或城市发
					if(!admindivList.contains(code)){	//若列表中已发过则不再发送（例如：直辖市）
						send.sendProvinceCityXch(version, code, fileguid, admindiv );
					}else{
						List<DicRangeDTO> subprovinceList = service.getProvinceBysupercode(code);
						//如果已经存在就不发了,判断下级
							for(DicRangeDTO rangeDto:subprovinceList){	//循环省级下的财政
								String subcode = rangeDto.getCode();
								if(!admindivList.contains(subcode)){ //如果下级市不在其中才发送
									send.sendProvinceCityXch(version, subcode, fileguid, code );
								}
							}
						}
					}
					console.setProcess(1);
				}else if( "3".equals(levelno)){ //市级财政部门
					// At the municipal level every registered municipal body is processed, each
					// with its own file guid, and only its unregistered children are sent the
					// version.
					List<String> municipalList = service.getMunicipalAdmindivs();//系统内部所有的市级财政
					System.out.println("系统内注册的所有市级财政编码为 == "+municipalList);
					int i = 0;
					for(String municipal : municipalList){ //循环市级财政
						List<DicRangeDTO> subProvinceList = service.getProvinceBysupercode(municipal);
						i++;
						NormStateDTO normStateDTO = service.getReveiveByVersionProvince(version, municipal);//获取规范表文件主键
						String fileguid = null;
						if(normStateDTO != null){
							fileguid = normStateDTO.getFileGuid();
						}else{
							throw new AppException("版本接收表获取文件主键异常","版本号为 "+version+"，目标财政为 "+ municipal);
						}
						console.setProcess(0.5+ 0.5 * i/municipalList.size());//50%之后的
						console.println("向财政编码为"+municipal+"的财政的下级财政下发版本数据");
						for(DicRangeDTO rangeDTO : subProvinceList){
							String code = rangeDTO.getCode();
							//判断版本是否为市级，市级下级不发或城市发
							if(!admindivList.contains(code)){	//城市已经发过版本就不再发了
								send.sendProvinceCityXch( version, code, fileguid, municipal );//市级发送信息
							}
					}
				}
					console.setProcess(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
}
	
	/**
	 * This mutates the caller's set in place. When mark is false the special set stays empty, and
	 * the method returns without changing anything.
	 */
	public void act(boolean mark,Set<String> toProvinces){
		//这里面的数据是不用于发送文件的数据
		Set<String> specialProvince = new HashSet();
		if(mark){
		specialProvince.add("2102");//大连市（沙河口区）
		specialProvince.add("3302");//宁波市（镇海区）
		specialProvince.add("3502");//厦门市（思明区）
		specialProvince.add("3702");//青岛市（市南区）
		specialProvince.add("4403");//深圳市沙头角
		}
		//2.根据省代码循环取值
		if(specialProvince.size()>0){
			for(String str:specialProvince){
				if(toProvinces.contains(str)){
					toProvinces.remove(str);
				}
			}
		}else{
			return;
		}
	}

	public RecordSet getRecNormByVersion(String province)
			throws NormAppException, AppException {// 根据版本接收数字字典库表
		RecordSet rs = new RecordSet();
		//返回接收的版本数据，根据目标财政过滤
		String selectProvince = SecureUtil.getUserSelectProvince();
		//以00结尾的编码去除后两位
		if(selectProvince.endsWith("00")){
			selectProvince=selectProvince.substring(0, selectProvince.length() - 2);
		}
		List<NormStateDTO> stateList = service.getReceiveVersionsByTargetprovince(selectProvince);
		for (NormStateDTO dto : stateList) {
			dto.setCreatetime(translateDataStr(dto.getCreatetime()));
			dto.setAccepttime(translateDataStr(dto.getAccepttime()));
			rs.add(dto);
		}
		return rs;
	}

	/**
	 * 时间格式的转换 yyyyMMddHHmm -- yyyy-MM-dd HH:mm
	 */

	public String translateDataStr(String str) {
		String date = "";
		if (str == null || str.length() < 12) {
			return date;
		}
		String d = str.substring(0, 12);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date parsedDate = sdf.parse(d);
			date = sdf1.format(parsedDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Imports a dictionary zip from a server-side path, bypassing the lock and the version
	 * deletion that receive performs.
	 */
	public void impZip(String pathname) throws Exception {
		// 获取service服务_版本导入
		ImportManager im = (ImportManager) ServiceFactory
				.getBean("fasp2.dicnorm.dataset.importmanger");
		File zipFile = new File(pathname);
		im.importDic(zipFile);
	}

	/**
	 * Returns every received version without target filtering or time reformatting, unlike
	 * getRecNormByVersion.
	 */
	public RecordSet loadReveive(HashMap map) throws AppException {
		List<NormStateDTO> receiveVersionList = service
				.getAllReceiveVersions();
		RecordSet rs = new RecordSet();
		rs.addAll(receiveVersionList);
		return rs;
	}
	
}
