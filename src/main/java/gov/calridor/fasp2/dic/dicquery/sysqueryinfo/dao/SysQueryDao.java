/*
 * Lists how a business system exchanges data with other systems, with one method each for middle
 * tables, data exchange and disk import. Each method runs one query on an input registry table and
 * one on the matching output registry table. It returns the rows of both in one list. Every row
 * has the same five columns: sysguid, oppositesystem, exchangemode, direction and remark. The same
 * optional substring filter on sysguid is applied to both queries.
 */
package gov.calridor.fasp2.dic.dicquery.sysqueryinfo.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业务系统方式查询访问接口
 * 
 * 
 */
public class SysQueryDao extends Fasp2DaoSupport {
	/**
	 * 取中间表交换方式信息列表
	 * @param sysname 查询条件
	 * @return
	 */
	public List<Map> getListForMidtable(String sysname){
		// The result holds the input rows first and the output rows after them, each in the order
		// the database returns them.
		List<Map> list =new ArrayList<Map>();
		StringBuffer sql1 = new StringBuffer();
		// The literal columns label every row with its mode and direction, and remark takes the
		// table name. "where 1=1" lets the optional filter be appended with a plain "and".
		sql1.append("select t.sysguid,t.oppositesystem,'中间表' exchangemode,'输入' direction,tablename remark from fasp_t_tableinmiddleexregist t where 1=1 ");
		StringBuffer sql2 = new StringBuffer();
		sql2.append("select t.sysguid,t.oppositesystem,'中间表' exchangemode,'输出' direction,tablename remark from fasp_t_tableoutmiddleexregist t where 1=1 ");
		List<String> argList1 = new ArrayList<String>();
		List<String> argList2 = new ArrayList<String>();
		// A null sysname leaves both queries unfiltered. Otherwise the value is wrapped in
		// wildcards, so "abc" becomes "%abc%" and matches any sysguid containing abc. An empty
		// string gives "%%", which matches every non-null sysguid.
		if (sysname!=null) {
			sql1.append("and t.sysguid like ? ");
			sql2.append("and t.sysguid like ? ");
			argList1.add("%"+sysname+"%");
			argList2.add("%"+sysname+"%");
		}
	
		// The bind list must hold exactly one value when the "like ?" clause was appended and none
		// otherwise.
		List l1 = queryForList(sql1.toString(),argList1);
		List l2 = queryForList(sql2.toString(),argList1);
		
		list.addAll(l1);
		list.addAll(l2);
		return list;
	}
	/**
	 * 取数据交换方式查询信息
	 * @param sysname
	 * @return
	 */
	public List<Map> getListForDataExchange(String sysname){
		List<Map> list =new ArrayList<Map>();
		StringBuffer sql1 = new StringBuffer();
		sql1.append(" select t.sysguid, ");
		sql1.append(" t.oppositesystem, ");
		// The Oracle decode maps iswebserviceway = 1 to 'WEBSERVICE' and any other value to the
		// free-text otherserveway column.
		sql1.append(" decode(t.iswebserviceway, 1, 'WEBSERVICE', t.otherserveway) exchangemode, ");
		sql1.append(" '输入' direction, ");
		sql1.append(" t.switchdataandfunction remark ");
		sql1.append(" from FASP_T_TABLEINDATAEXREGIST t ");
		sql1.append(" where 1 = 1 ");
		
		StringBuffer sql2 = new StringBuffer();
		sql2.append(" select t.sysguid, ");
		sql2.append(" t.oppositesystem, ");
		// The branches are checked in order, so a row with both the web service and socket flags
		// set to '1' reports WEBSERVICE.
		sql2.append(" (case ");
		sql2.append(" when t.iswebserviceway = '1' then ");
		sql2.append(" 'WEBSERVICE' ");
		sql2.append(" when t.issocketway = '1' then ");
		sql2.append(" 'SOCKET' ");
		sql2.append(" else ");
		sql2.append(" t.otherserveway ");
		sql2.append(" end) exchangemode, ");
		sql2.append(" '输出' direction, ");
		sql2.append(" t.switchdataandfunction remark ");
		sql2.append(" from FASP_T_TABLEOUTDATAEXREGIST t ");
		sql2.append(" where 1 = 1 ");
		
		
		List<String> argList1 = new ArrayList<String>();
		List<String> argList2 = new ArrayList<String>();
		if (sysname!=null) {
			sql1.append("and t.sysguid like ? ");
			sql2.append("and t.sysguid like ? ");
			argList1.add("%"+sysname+"%");
			argList2.add("%"+sysname+"%");
		}
	
		List l1 = queryForList(sql1.toString(),argList1);
		List l2 = queryForList(sql2.toString(),argList1);
		
		list.addAll(l1);
		list.addAll(l2);
		return list;
	}
	/**
	 * 导盘
	 * @param sysname
	 * @return
	 */
	public List<Map> getListForImportDisk(String sysname){
		List<Map> list =new ArrayList<Map>();
		StringBuffer sql1 = new StringBuffer();
		// Input rows come from the disk import registry, output rows from the disk export registry.
		sql1.append(" select t.sysguid,t.oppositesystem,'导盘' exchangemode,'输入' direction,t.importdatadescribe remark from FASP_T_TABLEINGODETREGIST t where 1=1  ");
		StringBuffer sql2 = new StringBuffer();
		// Output rows take their remark from the export description, while input rows take it from
		// the import description.
		sql2.append(" select t.sysguid,t.oppositesystem,'导盘' exchangemode,'输出' direction,t.exportdatadescribe remark from FASP_T_TABLEOUTGODETREGIST t where 1=1  ");
		List<String> argList1 = new ArrayList<String>();
		List<String> argList2 = new ArrayList<String>();
		if (sysname!=null) {
			sql1.append("and t.sysguid like ? ");
			sql2.append("and t.sysguid like ? ");
			argList1.add("%"+sysname+"%");
			argList2.add("%"+sysname+"%");
		}
	
		List l1 = queryForList(sql1.toString(),argList1);
		List l2 = queryForList(sql2.toString(),argList1);
		
		list.addAll(l1);
		list.addAll(l2);
		return list;
	}
}
