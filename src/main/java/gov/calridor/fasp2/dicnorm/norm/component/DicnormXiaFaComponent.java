/*
 * Backs a left-tree UI component that publishes norm versions to administrative regions and
 * reports on them. loadComponent fills the page config with the version list, level-2 ADMDIV
 * code/name pairs and the user's selected province. sendZip runs under a lock table: it saves a
 * new version row, calls updateNormVersion, builds one zip and sends it to every level-2 region
 * plus five fixed codes, and it deletes the row if any step fails. reSendZip sends the current
 * version's zip again to chosen regions without the lock. The other methods return send states,
 * the version check, the next version number, a download stream or an Excel export.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.dicnorm.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.service.DicnormSendService;
import gov.calridor.fasp2.dicnorm.norm.service.DicnormXiaFaService;
import gov.calridor.fasp2.dicnorm.norm.service.INormVersionService;
import gov.calridor.fasp2.dicnorm.norm.service.NormVersionService;
import gov.calridor.fasp2.fw.ui.lefttree.LeftTreeService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DicnormXiaFaComponent extends LeftTreeService {
    /**
     * Injected through setService. getDicNormByVersion, sendZip and getMaxVersion dereference it,
     * so it must be set before they are called.
     */
    private DicnormXiaFaService service;
    /**
     * Lock table name. sendZip creates it before sending and drops it in its finally block, so a
     * second concurrent send finds it present and is refused.
     */
    private final static String SENDTABLE = "FASP_T_NORMSEND";
    /**
     * 调用service
     */
    private final NormVersionService versionService = (NormVersionService)ServiceFactory.getBean("fasp2.dicnorm.dicnormc.service");
    private final IDataElementService normDEService = (IDataElementService)ServiceFactory.getBean("fasp2.dicnorm.dataelement.service");
    private final IDataSetService normDSService = (IDataSetService)ServiceFactory.getBean("fasp2.dicnorm.dataset.service");
    
    /**
     * @return the service
     */
    public DicnormXiaFaService getService() {
        return service;
    }

    /**
     * @param service the service to set
     */
    public void setService(DicnormXiaFaService service) {
        this.service = service;
    }

    @Override
    public Map loadComponent(HttpServletRequest request,
            HttpServletResponse response, Map config) throws Exception {
    	config.put("versionrs", getAllNormVersion());
    	gov.calridor.fasp2.dic.dataset.service.IDataSetService ds = (gov.calridor.fasp2.dic.dataset.service.IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
    	// sendZip uses the same filter, so the regions offered here match the regions a new
    	// version is sent to.
    	List<DicRangeDTO> rlist = ds.getRangesByWhereSql("ADMDIV", " levelno=2 and code<>'8700' ");
    	List<String[]> l = new ArrayList();
    	for(DicRangeDTO d :rlist){
    		// Each entry is a two-element array, code at index 0 and name at index 1, and the list
    		// goes into config as "mapper".
    		String[] str = new String[2];
    		str[0] = d.getCode();
    		str[1] = d.getName();
    		l.add(str);
    	}
    	
    	config.put("mapper", l);
    	
    	config.put("selectProvince", SecureUtil.getUserSelectProvince());
    	return config;
    }
    /**
	 * 根据版本号获取各地的下发状态
	 * @param version
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public RecordSet getDicNormByVersion(String version) throws NormAppException,AppException, ParseException{
		RecordSet rs = new RecordSet();
		List<NormStateDTO> stateList = service.getDicNormByVersion(version);
		if(stateList.size() > 0){
			for(int i = 0;i < stateList.size();i++){
				NormStateDTO stateDTO = stateList.get(i);
				String createTime = stateDTO.getCreatetime();
				// Each non-empty time string is replaced in place with the output of generateTime.
				// An empty one is left unchanged.
				if(!DicUtil.checkIsNull(createTime)){
					String create = gov.calridor.fasp2.dicnorm.util.DicUtil.generateTime(createTime);
					stateDTO.setCreatetime(create);
				}
				
				String acceptTime = stateDTO.getAccepttime();
				if(!gov.calridor.fasp2.dicnorm.util.DicUtil.checkIsNull(acceptTime)){
					String accept = gov.calridor.fasp2.dicnorm.util.DicUtil.generateTime(acceptTime);
					stateDTO.setAccepttime(accept);
				}
			}
		}
		rs.addAll(stateList);
		return rs;
	}
    
    /**
	 * 获取所有的基础版本信息
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public RecordSet getAllNormVersion() throws NormAppException,
			AppException {
		List<NormVersionDTO> versionList = versionService.getAllNormVersion();
		if (versionList.size() > 0) {
			for (int i = 0; i < versionList.size(); i++) {
				NormVersionDTO versionDTO = versionList.get(i);
				// itemid and code both hold the version and superitemid is 0, so every version
				// becomes a root node of a flat tree.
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
	 * 下载版本信息
	 * @param version
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 * @throws IOException
	 */
	public InputStream createZip(String version) throws NormAppException,AppException, IOException{
		DicnormSendService send = (DicnormSendService)ServiceFactory.getBean("fasp2.dicnomr.sendservice");
		// For version "12" the file name is "nomrsend12.zip". The headers are set before the
		// stream is returned so the caller can write the body after them.
		String fileName = new StringBuilder("nomrsend").append(version).append(".zip").toString();
		getResponse().setContentType("application/zip");
		getResponse().setHeader("Content-Disposition", new StringBuilder("attachment; filename=").
				append(URLEncoder.encode(fileName, "UTF-8")).toString());
		return send.downFile(version);
	}
    /**
	 * 下发版本
	 * @param map
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 * @throws IOException
	 */
	public Map sendZip(HashMap map) throws NormAppException,AppException, IOException{
		/**
		 * 先建立下发锁表
		 */
		boolean canSend = service.createSendTable(SENDTABLE);
		// The throw happens before the try, so the finally block does not run and the lock held by
		// the other send is kept.
		if(!canSend){//创建时间戳表，如果不让创建则抛异常信息
			throw new AppException("有用户正在下发版本,不能同时进行下发版本操作","有用户正在下发版本,不能同时进行下发版本操作");
		}
		String version = (String)map.get("version");//要下发的版本号
		String remark = (String)map.get("remark");
		Map<String,String> returnMap = new HashMap<String,String>();
		DicnormSendService send = (DicnormSendService)ServiceFactory.getBean("fasp2.dicnomr.sendservice");
		INormVersionService normVersionService = (INormVersionService)ServiceFactory.getBean("fasp2.dicnorm.dicnormc.service");
		NormVersionDTO normVersionDTO = new NormVersionDTO();
		// The version row is saved inside the lock's try block. A failure after it is saved
		// deletes it again.
		boolean saved = false;
		try{
		// The row gets a fresh guid, the user's selected province and issync "0".
		normVersionDTO.setGuid(normVersionDTO.loadSysGuid8());
        normVersionDTO.setVersion(version);
        normVersionDTO.setName(remark);
        normVersionDTO.setCreatetime();
        normVersionDTO.setPrivace(SecureUtil.getUserSelectProvince());
        normVersionDTO.setIssync("0");
        normVersionService.saveNormVersion(normVersionDTO);
        // This flag is set only after the save returns, so the catch deletes the row only when it
        // was actually written.
        saved = true;
        
        RCPConsole console = getConsole();
		gov.calridor.fasp2.dic.dataset.service.IDataSetService ds = (gov.calridor.fasp2.dic.dataset.service.IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
    	List<DicRangeDTO> rlist = ds.getRangesByWhereSql("ADMDIV", " levelno=2 and code<>'8700' ");
    	Map names = getAllProvinceByCode();
			String fromProvince = "87";//源省份为中央
			// When this returns false, no zip is built and nothing is sent, but status "1" is
			// still returned.
			boolean flag = versionService.updateNormVersion(version);
			if(flag){
				File zip = send.createZip(version);
				// The set drops duplicate codes, and act then adds the five fixed codes to it.
				Set<String> toProvinces = new HashSet<String>();
				for(DicRangeDTO rangeDTO:rlist){
					toProvinces.add(rangeDTO.getCode());
				}
				act(true,toProvinces);
				int i = 0;
				for(String province:toProvinces){
					i++;
					String toProvince = province;//目标省级
					console.println( new StringBuilder("向").append(names.get(toProvince)).append("发送版本").toString());
					// Progress is the share of regions already started. With four regions it
					// reports 0.25, 0.5, 0.75 and finally 1.0.
					console.setProcess(i/(double)toProvinces.size()*1);
					// The same zip File is sent to every region.
					send.sendXch(version, toProvince, zip, fromProvince);
				}
			}
			returnMap.put("status", "1");
		}catch(Exception e){
			//异常时,删除存入数据库的基础版本号
			if(saved){
				normVersionService.deleteNormVersion(normVersionDTO.getVersion());
			}
			e.printStackTrace();
			// Any failure, including a failed send after some regions were already served, becomes
			// an AppException carrying the original message. The lock is still dropped in finally.
			throw new AppException(e.getMessage());
		}finally{
			//将建立的时间戳表删除
			service.deleteLockTable(SENDTABLE);
		}
		return returnMap;
	}

	private String getVersion() {
		return "999999999";
	}
	
	public Map reSendZip(HashMap map) throws AppException, FileNotFoundException, IOException{
		Map<String, String> returnMap = new HashMap();
		// Each selected row must carry "presentversion" and "province". The version is read only
		// from the first row, and an empty list makes get(0) throw IndexOutOfBoundsException.
		List<Map> selectData = (List)map.get("selectdata");//选中的代码
		String version = selectData.get(0).get("presentversion")+"";//当前发送的版本号
		DicnormSendService send = (DicnormSendService)ServiceFactory.getBean("fasp2.dicnomr.sendservice");
		RCPConsole console = getConsole();
		Map names = getAllProvinceByCode();
		
		// When the version is empty, an empty map without "status" is returned and nothing is
		// sent.
		if(!DicUtil.checkIsNull(version)){
			File zip = send.createZip(version);
			String fromProvince = "87";
			Set<String> toProvinces = new HashSet<String>();
			for(Map m:selectData){
				toProvinces.add((String) m.get("province"));
			}
			int i = 0;
			for(String province:toProvinces){
				i++;
				String toProvince = province;//目标省级
				console.println( new StringBuilder("向").append(names.get(toProvince)).append("重新发送版本").toString());
				console.setProcess(i/(double)toProvinces.size()*1);
				// Only the selected regions receive the zip here. No lock table is created and act
				// is not called.
				send.reSendXch(version, toProvince, zip, fromProvince);
			}
			returnMap.put("status", "1");
			return returnMap;
		}else{
			return returnMap;
		}
	}
	
	/**
	 * 特区需与其他独立区域相同，同步发送基础码表
	 * @param mark true:加入特殊地区代码 false：不加入
	 * @param toProvinces
	 */
	public void act(boolean mark,Set<String> toProvinces){
		List<String> specialProvince = new ArrayList<String>();
		// With mark false the list stays empty and the set is left unchanged.
		if(mark){
			specialProvince.add("2102");
			specialProvince.add("3302");
			specialProvince.add("3502");
			specialProvince.add("3702");
			specialProvince.add("4403");
		}
		if(specialProvince.size() > 0){
			// The codes go into a Set, so any code already present is not added twice.
			toProvinces.addAll(specialProvince);
		}
	}

	public Map isNormversion(String normVersion) throws AppException{
		NormVersionDTO normVersionDTO = versionService.getNormVersionByVersion(normVersion);
		Map<String,String> returnMap = new HashMap<String,String>();
		// A message is returned only when a row exists and its version is not "999999999". An
		// empty map means the number may be used.
		if(normVersionDTO != null){
			String version = normVersionDTO.getVersion();
			if(!("999999999").equals(version)){
				returnMap.put("msg", "已经存在该版本号,请重新定义");
			}
		}
		return returnMap;
	}
	
	public boolean isTempVersionExist(){
		return versionService.isTempVersionExist();
	}
	
	/**
	 * 导出excel
	 * @throws Exception
	 */
	public void exportExcel() throws Exception{
		NormDao dao = (NormDao)ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");
		ExportExcel excel = (ExportExcel)ServiceFactory.getBean("fasp2.exportExcel");
		List list = dao.getExportDs();
		// Index 0 holds the row list and index 1 a map from string keys to row lists. Both are
		// passed unchanged to the exporter.
		List<Map> l = (List)list.get(0);
		Map<String,List<Map>> m = (Map)list.get(1);
		excel.export(l, m);
	}
	
	/**
	 * 拿到所有省级的name和code
	 * @return
	 */
	public Map getAllProvinceByCode(){
		NormDao dao = (NormDao)ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");
		List<Map> provinces = dao.getNameByProvinceCode();
		Map names = new HashMap();
		// A null or empty result gives an empty map. Callers then get null from names.get, and
		// StringBuilder appends it as the text "null" in the console messages.
		if(provinces!=null && provinces.size()>0){
			for(Map m:provinces){
				// A row whose "code" or "name" is missing makes toString throw
				// NullPointerException.
				String code = m.get("code").toString();
				String name = m.get("name").toString();
				names.put(code, name);
			}
			return names;
		}
		return names;
	}
	
	public String getMaxVersion() throws NormAppException, AppException{
		int maxVersion = 0;
		List<String> versions = this.service.getNormVersionList();
		if(versions == null || versions.size()<1){
			throw new AppException("缺少基础版本数据。");
		}
		for(String t: versions){
			// Integer.valueOf throws NumberFormatException on a non-numeric entry. For "3", "7"
			// and "999999999" the maximum is 7 because 999999999 is skipped, so "8" is returned.
			int i = Integer.valueOf(t);
			if(maxVersion<i && i!=999999999){
				maxVersion = i;
			}
		}
		// When every entry is 999999999 or not positive, maxVersion stays 0 and "1" is returned.
		maxVersion++;
		return maxVersion+"";
	}
}
