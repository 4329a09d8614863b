/*
 * Serves the copy-control screen: getListData lists the other voucher types under the same mould
 * as small guid/code/name maps, and copyDataList adds the user's selected year and province before
 * CopyConfigDAO runs the copy stored procedure.
 */
package gov.calridor.fasp2.buspa.copyconfig;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

// 单据复制控制BO
public class CopyConfigBO {
	@Resource(name = "buspa.copyconfig.CopyConfigDAO")
	private CopyConfigDAO copyconfigDAO;
	private String guid = "";
	private String code = "";
	private String name = "";
	boolean Result= false;
	
	// copyconfigDAO的get和set方法
	public CopyConfigDAO getCopyConfigDAO() {
		return copyconfigDAO;
	}

	public void setCopyConfigDAO(CopyConfigDAO mouldDAO) {
		copyconfigDAO = mouldDAO;
	}
	public List<Map> getListData(String mouldid, String guidid) {
		List<Map> queryList = new ArrayList<Map>();
		//查询要重构的数据
		List<Map> dataList = copyconfigDAO.getDataList(mouldid, guidid);
		for (Map m : dataList) {
			// Spring's queryForList rows look keys up case-insensitively, so get("guid") finds the
			// column whatever case the database reports; the copy is a plain HashMap with exact
			// lower-case keys.
			Map rt = new HashMap();
			rt.put("guid", m.get("guid"));
			rt.put("code", m.get("code"));
			rt.put("name", m.get("name"));
			queryList.add(rt);
		}
		return queryList;
	}
	/**
	* 方法名<b>:[copyDataList]<b>
	*<功能说明>:调用存储过程复制规则数据
	*<参数>:chooseid 命令类型，guidid pavchtype表guid<返回值>:执行结果
	 */
	public boolean copyDataList(String chooseid, String guidid ){
		// Year and province come from the current user's selection, not from the caller, and reach
		// the procedure as strings.
		String year = String.valueOf(SecureUtil.getUserSelectYear());//应用服务层获取年度
		String province = String.valueOf(SecureUtil.getUserSelectProvince());//应用服务层获取区划guid
		this.copyconfigDAO.copyDataSP(chooseid,province,year,guidid);
		// Reached only when the procedure call did not throw.
		Result = true;
		return Result ;
	}
}
