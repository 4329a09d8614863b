/*
 * Reads and updates the agency coding mode stored in FASP_T_DICAGENCYDEPARTMENTSET under guid
 * agencymode. checkDsCodeMode tests whether the live codes of the agency table fit a
 * dash-separated mode. It returns an error message, or success.
 */
package gov.calridor.fasp2.dic.agencystruct.dao;

import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgencyStructDao extends DataSetDaoSupport {
	public String checkDsCodeMode(String codemode) {
		 // Each part is the length one level adds, so mode 2-2-3 gives cumulative code lengths 2,
		 // 4 and 7.
		 String[] num = codemode.split("-");
		 String sql = "select * from fasp_t_dictable t where t.tablecode='FASP_T_PUBAGENCY'";
		 List<Map> list = this.queryForList(sql);
		 // The agency table's physical name comes from its FASP_T_DICTABLE entry. Rows with status
		 // 3 are left out of every check below.
		 String dbtablename=list.get(0).get("dbtabname").toString();
		 sql = " select distinct(length(code)) length from "+dbtablename+" where status <> '3' order by length ";
		 List<Map> numList = this.queryForList(sql);
		 List<Integer> lengthList = new ArrayList<Integer>();
		 int lengthNum = 0 ;
		 if(numList.size()>num.length){
			 
			  return " 代码表层码分层超过编码方式定义层数，请检查！  "; 
		 }
		 // Each distinct length, in ascending order, must equal the running sum for its level;
		 // lengths 2 and 5 under mode 2-2-3 fail at the second level.
		 for(int i = 0 ; i < numList.size() ; i++){
			 lengthNum += Integer.parseInt(num[i]);
			 lengthList.add(lengthNum);
			 if(Integer.parseInt(numList.get(i).get("length").toString())!=lengthNum){
				 return " 代码表层码长度与 编码方式定义不符，请检查！  ";
			 }
		 }
		 // One map per level holds the codes seen so far. Rows arrive shortest first, so each
		 // parent level is filled before its children are checked.
		 List<Map<String,String>>  checkList = new ArrayList<Map<String,String>>();
		 sql = " select length(t.code) length,t.* from "+dbtablename+" t where status <> '3' order by length(code)";
		 List<Map> resultList = this.queryForList(sql);
		 for(Map m:resultList){
			 for(int j=0 ; j < num.length ; j++ ){
				 if(m.get("length").toString().equals(""+lengthList.get(j))){
					 if(checkList.size()==j){
						 Map<String,String>  m1 = new HashMap<String,String>(); 
						 checkList.add(m1);
					 }
					 if(j!=0){
						  // A code at level j must start with a code already found at level j-1,
						  // e.g. 0101 needs 01.
						  String prefix = m.get("code").toString().substring(0, lengthList.get(j-1));
						  if(checkList.get(j-1).get(prefix)==null){
							  return " 代码表中编码为"+m.get("code").toString()+"的数据不符合编码方式定义，请检查！ ";
						  }
					 }					 
					 checkList.get(j).put(m.get("code").toString(), m.get("code").toString());;
					 break;
				 }
			 }
		 }
		return "success";
	}

	public List getCodemodeInfo() {
		List list = new ArrayList();
		String sql = "select t.* from FASP_T_DICAGENCYDEPARTMENTSET t where t.guid='agencymode'";
		list = this.queryForList(sql);
		return list;
	}

	public String getCodemode() {
		List list = new ArrayList();
		String sql = "select t.codemode from FASP_T_DICAGENCYDEPARTMENTSET t where t.guid='agencymode'";
		list = this.queryForList(sql);
		Map<String,Object> map =(Map<String,Object>)list.get(0);
		// Only the first row's codemode is read.
		return map.get("codemode").toString();
	}

	public void updateCodeInfo(String guid, String codemode, String remark) {
		String sql = "update  FASP_T_DICAGENCYDEPARTMENTSET  t" + " set t.remark='" + escapeSql(remark) + "' " + ",t.codemode='" + escapeSql(codemode) + "'" + "  where t.guid='" + escapeSql(guid) + "'";
		this.execute(sql);
	}

	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
