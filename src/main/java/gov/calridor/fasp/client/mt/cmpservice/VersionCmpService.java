/*
 * Exposes version-management queries to the front end by forwarding them to an injected
 * IVersionBPO, wrapping some list results in RecordSet. The BPO must be set through setVersionBPO
 * before any query method runs. exportVersion serializes one version record into a byte stream.
 * getAllExistAdminDiv reshapes administrative divisions into tree nodes with code, superitemid,
 * itemid, name, level and isleaf keys.
 */
package gov.calridor.fasp.client.mt.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.mt.version.IVersionBPO;
import gov.calridor.framework.util.SerializableUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 版本管理前台业务逻辑处理类
 * 
 */
public class VersionCmpService extends AbstractComponentService {

	private IVersionBPO versionBPO;

	public List queryUpdatedLog() {
		return new RecordSet(versionBPO.queryUpdatedLog());
	}
	
	public List queryJuiorInfo() {
		return new RecordSet(versionBPO.queryJuiorInfo());
	}

	public List queryProductList() {
		return versionBPO.queryProductList();
	}

	public Map queryLocalInfo() {
		return versionBPO.queryLocalInfo();
	}

	public List downVersion(HashMap paramMap) throws AppException {
		return versionBPO.queryJuiorInfo();
	}

	public List upVersion(HashMap paramMap) throws AppException {
		return null;
	}

	public InputStream exportVersion(String codes) throws AppException {
		// The version map is looked up by the given codes, and its areaCode entry selects the
		// division record.
		Map map =  versionBPO.queryVersionByAdminDivCode(codes);
		Map adminDivMap =  versionBPO.queryAdminDivByCode((String) map
				.get("areaCode"));
		String s = adminDivMap.get("code") + "-" + adminDivMap.get("zhname")
				+ "-vertionFile.lt";
		try {
			// The whole version map is serialized in memory; an IOException from encoding is
			// rethrown as an AppException with code "0".
			return new ByteArrayInputStream(SerializableUtil.encode(map));
		} catch (IOException e) {
			e.printStackTrace();
			throw new AppException("0","IO异常："+e.getMessage());
		}
	}
	
	public Object getAllExistAdminDiv(HashMap paramMap)throws AppException{
		try {
			String localAreaCode = (String) paramMap.get("localAreaCode");
			List<Map> adlist = versionBPO.queryAllExistAdminDiv();
			List listCode = new ArrayList();
			List newList = new ArrayList();
			// A local code containing "00" anywhere gets the full tree of existing divisions; any
			// other code gets a single root node for itself.
			if(localAreaCode.indexOf("00") != -1) {
				for(int i = 0; i < adlist.size(); i ++) {
					Map temp = adlist.get(i);
					listCode.add(temp.get("code"));
				}
				// "100000" is added so that nodes whose parent is that code keep it as superitemid
				// instead of being attached to the local code.
				listCode.add("100000");
				for(int j = 0; j < adlist.size(); j ++) {
					Map newMap = new HashMap();
					Map areaCode = adlist.get(j);
					newMap.put("code", areaCode.get("code"));
					if(listCode.contains(areaCode.get("supercode"))) {
						newMap.put("superitemid", areaCode.get("supercode"));
					}else {
						newMap.put("superitemid", localAreaCode);
					}
					newMap.put("itemid", areaCode.get("code"));
					newMap.put("name", areaCode.get("zhname"));
					// A parent of "100000" gives level 1, a parent that is itself an existing
					// division gives 3, and any other parent gives 2; for example, supercode
					// "110000" present in the list yields level 3 with superitemid "110000".
					if(areaCode.get("supercode").equals("100000")) {
						newMap.put("level", 1);
					}else if(!areaCode.get("supercode").equals("100000") && listCode.contains(areaCode.get("supercode"))) {
						newMap.put("level", 3);
					}else {
						newMap.put("level", 2);	
					}
					newMap.put("isleaf", 0);
					newList.add(newMap);
				}	
				return newList;
			}else {
				Map map = versionBPO.queryAdminDivByCode(localAreaCode);
				Map newMap = new HashMap();
				newMap.put("code", localAreaCode);
				newMap.put("superitemid", "100000");
				newMap.put("itemid", localAreaCode);
				newMap.put("name", map.get("zhname"));
				newMap.put("level", 1);
				newMap.put("isleaf", 0);
				newList.add(newMap);
				return newList;
			}				
		} catch (Exception e) {
			// Any failure, including a missing localAreaCode or an exception from the BPO, is
			// rethrown as an AppException with code "0".
			throw new AppException("0","生成菜单树出错"+e.getMessage());
		}
		
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	public IVersionBPO getVersionBPO() {
		return versionBPO;
	}

	public void setVersionBPO(IVersionBPO versionBPO) {
		this.versionBPO = versionBPO;
	}
}
