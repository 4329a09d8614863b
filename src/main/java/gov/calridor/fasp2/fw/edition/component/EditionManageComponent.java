/*
 * Backs the edition management page. loadComponent fills the page config with the app list, the
 * local and superior region codes, and the upload and download file lists enriched with installed
 * versions. getEditionInfosOfSuperByDownload asks the superior region for its edition information
 * through the exchange service, then polls the DAO until the reply is recorded. Both methods need
 * EditionManageDao to be injected through its setter first, and both rely on CommonHandler for
 * uploads, requests and version lookups.
 */
package gov.calridor.fasp2.fw.edition.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.fw.edition.common.CommonHandler;
import gov.calridor.fasp2.fw.edition.dao.EditionManageDao;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(id="editionmanage",
		serviceid="fasp2.fw.editionmanage",
		viewid="fasp2.fw.editionpage",
		jsLib=
			"/fasp/edition/editionmanage.js",
		jsObjectName="Ext.lt.edition.editionmanage"
		)
public class EditionManageComponent extends AbstractComponentService{
	private final Logger logger = Logger.getLogger(EditionManageComponent.class);
	private EditionManageDao editionManageDao;
	public EditionManageDao getEditionManageDao() {
		return editionManageDao;
	}
	public void setEditionManageDao(EditionManageDao editionManageDao) {
		this.editionManageDao = editionManageDao;
	}
	/**
	 * 加载组件
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws ParseException, IOException {
		config.put("apps", JsonUtils.ObjectToJson(editionManageDao.getAllApp()));
		String localProvinceCode = editionManageDao.getLocalCode();
		String superProvinceCode = editionManageDao.getSuperCodeByLocalcode(localProvinceCode);
		config.put("isHasSubcode", editionManageDao.isHasSubcodeByLocalcode(localProvinceCode));
		// isHasSupcode depends only on whether the local code has a superior code in the DAO.
		if(superProvinceCode == null){
			config.put("isHasSupcode", false);
		}else{
			config.put("isHasSupcode", true);
		}
		config.put("localCode", localProvinceCode);
		config.put("superCode", superProvinceCode);
		// Opttype "0" supplies the upload list and "1" the download list, and each becomes a
		// record set in the config.
		List<Map> uploadLists = editionManageDao.getListByOpttype("0");
		List<Map> downloadLists = editionManageDao.getListByOpttype("1");
		// getVersions runs once per list, so each call may wait up to about 16 s for version
		// lookups.
		config.put("uploadLists", JsonUtils.ListToRecordSet(CommonHandler.getConfigData(uploadLists,CommonHandler.getVersions())));
		config.put("downloadLists",JsonUtils.ListToRecordSet(CommonHandler.getConfigData(downloadLists,CommonHandler.getVersions())));
		return config;
	}
	
	/**
	 * 上级
	 */
	public Map getEditionInfosOfSuperByDownload(HashMap param) {
		String localProvinceCode = editionManageDao.getLocalCode();
		String superProvinceCode = editionManageDao.getSuperCodeByLocalcode(localProvinceCode);
		Map<String,Object>  returnMap = new HashMap<String,Object>();
		returnMap.put("isSucc", false);
		try {
			List<Map> downloadLists = editionManageDao.getListByOpttype("1");
			// Builds a quoted, comma-separated list of the download guids that exist before the
			// request. For example, guids a and b give 'a','b', and an empty list gives an empty
			// string.
			StringBuffer sb = new StringBuffer("");
			for(int i = 0;i < downloadLists.size();i++){
				sb.append("'").append((String)downloadLists.get(i).get("fileguid")).append("'");
				if(i < (downloadLists.size() -1)){
					sb.append(",");
				}
			}
			Map<String,Object> additionalMap = new HashMap<String,Object>();
			additionalMap.put("sendCode", localProvinceCode);
			// The uploaded file holds only sendCode plus the upload keys. searchFileguid is added
			// afterwards, so it reaches only the task's additional info.
			String fileguid = CommonHandler.createFileguid(additionalMap);
			additionalMap.put("searchFileguid", fileguid);
			List<String> fileguids = new ArrayList<String>();
			fileguids.add(fileguid);
			// The list is already non-empty, so sendXCHRequest sends this guid and does not upload
			// again.
			boolean isSucc = CommonHandler.sendXCHRequest(fileguids, localProvinceCode, superProvinceCode,"getSuperInfo",additionalMap);
			if(isSucc){
				int i = 0;
				boolean isReqSucc = false;
				// Checks once a second, up to 15 times, whether the reply for this guid has been
				// recorded. Reaching 15 is treated as no response.
				while(!isReqSucc){
					Thread.sleep(1000l);
					isReqSucc = editionManageDao.isRequestSuccess(fileguid);
					i++;
					if(i >= 15)break;
				}
				if(i >= 15){//请求得不到响应，超时
					returnMap.put("isSucc", false);
					return returnMap;
				}else{
					returnMap.put("isSucc", true);
					List<Map> newDownloadLists = editionManageDao.getListByOpttype("1");
					// With earlier downloads, newVersions comes from the DAO using the quoted guid
					// list. Otherwise the fresh download list is returned as it is, without
					// conversion to a record set.
					if(sb.toString().length() > 0){
						List<Map> list = editionManageDao.newVersions(sb.toString());
						returnMap.put("newVersions", JsonUtils.ListToRecordSet(list));
					}else{
						returnMap.put("newVersions", newDownloadLists);
					}
					returnMap.put("downloadLists", JsonUtils.ListToRecordSet(CommonHandler.getConfigData(newDownloadLists,CommonHandler.getVersions())));
					return returnMap;
				}
			}else{
				return returnMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("gov.calridor.fasp2.fw.edition.component.EditionManageComponent.loadComponent(HttpServletRequest, HttpServletResponse,Map)异常:",e);
		}
		return returnMap;
	}
	
}
