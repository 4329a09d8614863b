/*
 * Backs a page component that resends standard-dictionary versions from the user's selected
 * province to chosen target regions. loadComponent fills the page config with several values: the
 * version list, the selected province, the level-2 administrative division codes, and the level-3
 * codes under that province. The page then passes rows picked from the getDicNormByVersion status
 * list to reSendZip. reSendZip builds one zip for the version and pushes it to each target through
 * the send service, reporting progress on the RCP console. createZip streams a version's archive
 * back as a download.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.service.DicnormSendService;
import gov.calridor.fasp2.dicnorm.norm.service.NormVersionService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @功能 <b>基础版本信息维护--版本信息 </b>
 * @describe 版本信息
 * 
 */
@PageComponent(serviceid="fasp2.dicnorm.normversionsendcomponent",
	viewid="normversionview",
	id="normversionid",jsLib="/fasp/dicnorm/norm/provincalversionsend.js",jsObjectName="Ext.lt.dicnormprovincial.versionsend")
public class DicNormVersionSendComponent  extends AbstractComponentService{
	/**
	 * Each service is looked up once per component instance by bean id and is shared by every
	 * method below.
	 */
	private final NormVersionService versionService = (NormVersionService)ServiceFactory.getBean("fasp2.dicnorm.dicnormc.service");
	private final IDataSetService dataSetService = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
	private final DicnormSendService send = (DicnormSendService)ServiceFactory.getBean("fasp2.dicnomr.sendservice");
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		config.put("versionrs", getAllNormVersion());
		// The selected province must be non-null and at least two characters long, because its
		// first two characters are taken below to find the level-3 codes.
		String selectProvince = SecureUtil.getUserSelectProvince();
		config.put("selectProvince", selectProvince);
		/**
		 * 拿到所有省级行政区划代码（排除8700）
		 */
		List<DicRangeDTO> rangeList = dataSetService.getRangesByWhereSql("ADMDIV", " code <> '8700' and levelno=2 ");
		// Only the codes go to the page; the division names are dropped.
		List<String> provinceList = new ArrayList<String>();
		for(DicRangeDTO rangeDTO:rangeList){
			String code = rangeDTO.getCode();
			provinceList.add(code);
		}
		config.put("provincelist", provinceList);
		
		/**
		 * 拿到当前省份下的市级代码（排除省本级）
		 */
		String supercode = selectProvince.substring(0, 2);
		// The filter is built from the two-character prefix. With selectProvince "3301" the prefix
		// is "33" and the filter reads levelno=3 and code like '33%' and code <> '3300', so the
		// province's own code is left out.
		List<DicRangeDTO> municipalList = dataSetService.getRangesByWhereSql("ADMDIV", new StringBuilder(" levelno=3 and code like '").append(supercode).
				append("%' and code <> '").append(supercode).append("00' ").toString());
		List<String> municipalProvinceList = new ArrayList<String>();
		for(DicRangeDTO rangeDTO:municipalList){
			String code = rangeDTO.getCode();
			municipalProvinceList.add(code);
		}
		config.put("municipalprovince", municipalProvinceList);
		return config;
	}
	
	

	/**
	 * 获取所有的基础版本信息
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public RecordSet getAllNormVersion() throws NormAppException,
			AppException {
		// Each DTO gets itemid and code set to its version, its name, and superitemid 0, so the
		// page can show the list as a flat tree with every entry at the root.
		List<NormVersionDTO> versionList = versionService.getAllNormVersion();
		if (versionList.size() > 0) {
			for (int i = 0; i < versionList.size(); i++) {
				NormVersionDTO versionDTO = versionList.get(i);
				versionDTO.put("itemid", versionDTO.getVersion());
				versionDTO.put("code", versionDTO.getVersion());
				versionDTO.put("name", versionDTO.getName());
				versionDTO.put("superitemid", 0);
			}
		}
		RecordSet rs = new RecordSet();
		rs.addAll(versionList);
		return rs;
	}
	
	/**
	 * 向各地市级重新发送版本
	 * @param map
	 * @return
	 * @throws AppException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public Map reSendZip(HashMap map) throws AppException, FileNotFoundException, IOException{
		Map<String, String> returnMap = new HashMap();
		// Each selected row is a map holding "province" and "presentversion". An empty list makes
		// the get(0) below throw.
		List<Map> selectData = (List)map.get("selectdata");//选中的代码
		String selectprovince = SecureUtil.getUserSelectProvince();
		
		// The version comes only from the first row, so all rows are treated as the same version.
		// If the key is absent, appending "" yields the text "null".
		String version = selectData.get(0).get("presentversion")+"";//当前发送的版本号
		RCPConsole console = getConsole();
		Map names = getAllProvinceByCode();
		
		// When the version counts as empty, the returned map has no "status" key, so the caller
		// gets an empty map instead of an error.
		if(!DicUtil.checkIsNull(version)){
			// The archive is built once and the same file is reused for every target.
			File zip = send.createZip(version);
			String fromProvince = selectprovince;
			int i = 0;
			for(Map m:selectData){
				String toProvince = (String) m.get("province");//目标省级
				i++;
				console.println( new StringBuilder("向").append(names.get(toProvince)).append("重新发送版本").toString());
				// Progress is the fraction of rows started. With 4 rows it goes 0.25, 0.5, 0.75,
				// 1.0, and it is set before each send.
				console.setProcess(i/(double)selectData.size()*1);
				// One send per row, so a province listed in two rows receives the archive twice.
				send.reSendXch(version, toProvince, zip, fromProvince);
			}
			returnMap.put("status", "1");
			return returnMap;
		}else{
			return returnMap;
		}
	}
	
	/**
	 * 拿到所有省级的name和code
	 * @return
	 */
	public Map getAllProvinceByCode(){
		// Builds a code-to-name lookup used only for console messages; a code missing from it
		// prints as "null". A row with a null code or name throws on toString, and no rows gives
		// an empty map.
		NormDao dao = (NormDao)ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");
		List<Map> provinces = dao.getNameByProvinceCode();
		Map names = new HashMap();
		if(provinces!=null && provinces.size()>0){
			for(Map m:provinces){
				String code = m.get("code").toString();
				String name = m.get("name").toString();
				names.put(code, name);
			}
			return names;
		}
		return names;
	}

	/**
	 * Reads "version" and "selectprovince" from the request map. createtime and accepttime are
	 * rewritten through generateTime only when non-empty; empty values pass through unchanged.
	 */
	public RecordSet getDicNormByVersion(HashMap hashMap) throws NormAppException, AppException, ParseException {
		String version = (String) hashMap.get("version");
		String fromProvince = (String) hashMap.get("selectprovince");
		RecordSet rs = new RecordSet();
		List<NormStateDTO> stateList = versionService.getDicNormByVersion(version,fromProvince);
		if (stateList.size() > 0) {
			for (int i = 0; i < stateList.size(); i++) {
				NormStateDTO stateDTO = stateList.get(i);
				String createTime = stateDTO.getCreatetime();
				if (!DicUtil.checkIsNull(createTime)) {
					String create = gov.calridor.fasp2.dicnorm.util.DicUtil.generateTime(createTime);
					stateDTO.setCreatetime(create);
				}
				String acceptTime = stateDTO.getAccepttime();
				if (!gov.calridor.fasp2.dicnorm.util.DicUtil.checkIsNull(acceptTime)) {
					String accept = gov.calridor.fasp2.dicnorm.util.DicUtil.generateTime(acceptTime);
					stateDTO.setAccepttime(accept);
				}
			}
		}
		rs.addAll(stateList);
		return rs;
	}
	
	/**
	 * 版本信息下载zip
	 * @param version
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 * @throws IOException
	 */
	public InputStream createZip(String version) throws NormAppException,AppException, IOException {
		// Version "12" gives "nomrsend12.zip". The headers are set on the response before the
		// stream is returned, so they are in place before any body is written.
		String fileName = new StringBuilder("nomrsend").append(version).append(".zip").toString();
		getResponse().setContentType("application/zip");
		getResponse().setHeader("Content-Disposition", new StringBuilder("attachment; filename=").
				append(URLEncoder.encode(fileName, "UTF-8")).toString());
		return send.downFile(version);
	}
}
