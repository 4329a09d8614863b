/*
 * Builds list-partition DDL text whose storage is written as "tablespace <name>"; nothing here
 * executes it. The create methods turn lists of row maps into partition clauses and get each
 * tablespace from getTableSpaceName, which asks a new TableSpaceCompare for the matching year and
 * province or the default pair. The add methods take the tablespace from the caller and return one
 * ALTER TABLE statement. Apart from the storage syntax, this class differs from DMPartition mainly
 * in getTableSpaceName returning null when the first returned row is null.
 */
package gov.calridor.fasp2.dic.table.ddl.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OraclePartition implements AbstractPartition {

	private DicUtil dicUtil=new DicUtil();
	@Override
	public String createSinglePartition(List<Map> list,
			String patitionField) throws AppException {
		TableSpaceCompare tablespace=new TableSpaceCompare();
		StringBuffer sb=new StringBuffer();
		Set pfvSet=new HashSet();//保存唯一的分区字段值(如:2013,2014)
		String tableSpaceName=null;
		if(DicUtil.checkIsNull(list)){
			throw new AppException("11001035","year或province分区字段为空");
		}
		for(int i=0;i<list.size();i++){
			String patitionFieldVal=list.get(i).get(patitionField).toString();//分区条件
			// Repeated values are skipped, so only the first 2013 in the list produces a Y2013
			// partition; year and province alike take the default tablespace.
			if(!pfvSet.contains(patitionFieldVal)){
				if("year".equals(patitionField)){//年份一级分区
					tableSpaceName=getTableSpaceName(null, null, true);
					sb.append(" partition Y");
				}
				if("province".equals(patitionField)){//省份一级分区
					tableSpaceName=getTableSpaceName(null, null, true);
					sb.append(" partition P");
				}
				sb.append(patitionFieldVal);//拼接Y2013/P110000
				sb.append(" values('").append(patitionFieldVal).append("')");//增加分区值
				// Example: province 110000 with tablespace TS appends " partition P110000
				// values('110000') tablespace TS,"; the last comma is removed after the loop.
				sb.append(new StringBuilder(" tablespace ").append(tableSpaceName).append(",").toString());
			}
			pfvSet.add(patitionFieldVal);
		}
		// Replaces the trailing comma with ")", so "... tablespace TS," ends as "... tablespace
		// TS)".
		if(!DicUtil.checkIsNull(sb)){
			sb.delete(sb.length()-1, sb.length());
			sb.append(")");
		}
		return sb.toString();
	}

	@Override
	public String createDoublePartition(List<Map> provinceList,
			List<Map> yearList) throws AppException {
		StringBuffer sb=new StringBuffer();
		String tableSpaceName=null;
		if(DicUtil.checkIsNull(provinceList)||DicUtil.checkIsNull(yearList)){
			throw new AppException("11001035","year或province分区字段为空");
		}
		// Each province becomes " partition P<province> values('<province>') (" followed by one
		// subpartition per year; for 110000 and 2013 the subpartition is named P110000_Y2013.
		for(int i=0;i<provinceList.size();i++){
			String province=provinceList.get(i).get("province").toString();//分区条件
			//增加一级分区
			sb.append(" partition P");
			sb.append(province);//拼接P110000
			sb.append(" values('").append(province).append("') (");//增加分区值
			//增加二级分区
			for(int j=0;j<yearList.size();j++){
				String year=yearList.get(j).get("year").toString();
				// The tablespace is resolved separately for every year and province pair, which
				// means one new TableSpaceCompare and its queries per subpartition.
				tableSpaceName=getTableSpaceName(year, province, false);
				sb.append(" subpartition P");
				sb.append(new StringBuilder(province).append("_Y").append(year).toString());//拼接P110000_Y2013
				sb.append(" values('").append(year);//增加分区值
				sb.append("')");
				sb.append(new StringBuilder(" tablespace ").append(tableSpaceName).append(",").toString());
			}
			// The guard against an empty list means the last character is always the final
			// subpartition's comma, and ")," closes this province's subpartition list.
			if(!DicUtil.checkIsNull(sb)){
				sb.delete(sb.length()-1, sb.length());
				sb.append("),");
			}
		}
		// Removes the comma after the last province and appends the closing ")".
		if(!DicUtil.checkIsNull(sb)){
			sb.delete(sb.length()-1, sb.length());
			sb.append(")");
		}
		return sb.toString();
	}
	
	/**
	 * When defaultTableSpace is true, the arguments are ignored and the default pair is looked up.
	 * Otherwise the given pair is tried first, and the default pair only when that returns no
	 * rows. The TABLESPACENAME of the first row is returned.
	 */
	public String getTableSpaceName(String year,String province,boolean defaultTableSpace)throws AppException{
		TableSpaceCompare tablespace=new TableSpaceCompare();
		String tableSpaceName=null;
		if(defaultTableSpace){
			List<Map> tsOne=tablespace.getTableSpaceCompare("9999", "999999");
			// Unlike the empty-name case below, a null first row makes the method return null
			// instead of throwing.
			if(tsOne.get(0)==null){
				return null;
			}
			tableSpaceName=tsOne.get(0).get("TABLESPACENAME").toString();
		}else{//查找对应或默认表空间
			List<Map> tsTwo=tablespace.getTableSpaceCompare(year, province);
			if(!DicUtil.checkIsNull(tsTwo)){
				if(tsTwo.get(0)==null){
					return null;
				}
				tableSpaceName=tsTwo.get(0).get("TABLESPACENAME").toString();
			}else{//查找默认表空间
				List<Map> tsThree=tablespace.getTableSpaceCompare("9999", "999999");
				if(tsThree.get(0)==null){
					return null;
				}
				tableSpaceName=tsThree.get(0).get("TABLESPACENAME").toString();
			}
		}
		// An empty name raises error 11001030.
		if(DicUtil.checkIsNull(tableSpaceName)){
			throw new AppException("11001030", "tablepart为null或空字符串");
		}
		return tableSpaceName;
	}
	
	@Override
	public String addSinglePartition(String tableName, String year,
			String province,String tableSpace, String tablePart)throws AppException {
		StringBuffer sb=new StringBuffer();
		// tablePart "1" builds a province partition and "2" a year partition; other values return
		// an empty string. Example: table T, year 2013, tablespace TS gives "alter table T add
		// partition Y2013 values ('2013') tablespace TS".
		if("1".equals(tablePart)){//单层省份分区
			if(DicUtil.checkIsNull(province)){
				throw new AppException("11001035","year或province分区字段为空");
			}
			sb.append(new StringBuilder("alter table ").append(tableName).toString());//添加语句
			sb.append(new StringBuilder(" add partition P").append(province).toString());//添加的分区值
			sb.append(new StringBuilder(" values ('").append(province).append("')").toString());
		    sb.append(new StringBuilder(" tablespace ").append(tableSpace).toString());
		}else if("2".equals(tablePart)){//单层年份分区
			if(DicUtil.checkIsNull(year)){
				throw new AppException("11001035","year或province分区字段为空");
			}
			sb.append(new StringBuilder("alter table ").append(tableName).toString());//添加语句
			sb.append(new StringBuilder(" add partition Y").append(year).toString());//添加的分区值
			sb.append(new StringBuilder(" values ('").append(year).append("')").toString());
			sb.append(new StringBuilder(" tablespace ").append(tableSpace).toString());
		}
		return sb.toString();
	}

	@Override
	public String addDoublePartition(String tableName, String year,
			String province,String tableSpace, int pnum)throws AppException {
		StringBuffer sb=new StringBuffer();
		// pnum 0 adds a new province partition with one year subpartition; any other value adds a
		// subpartition to an existing province partition.
		if(pnum==0){
			sb.append(new StringBuilder(" alter table ").append(tableName).toString());//添加语句
			sb.append(new StringBuilder(" add partition P").append(province).toString());//添加的分区值
			sb.append(new StringBuilder(" values ('").append(province).append("') ").toString());
			sb.append(new StringBuilder(" (subpartition P").append(province).append("_Y").append(year).toString());
			sb.append(new StringBuilder(" values ('").append(year).append("')").toString());
			// The tablespace clause sits inside the parentheses, so it belongs to the
			// subpartition: "... (subpartition P110000_Y2013 values ('2013') tablespace TS)".
			sb.append(new StringBuilder(" tablespace ").append(tableSpace).append(")").toString());
		}else{
			// Example: "alter table T modify partition P110000 add subpartition P110000_Y2013
			// values('2013') tablespace TS".
			sb.append(new StringBuilder("alter table ").append(tableName).toString());//添加语句
			sb.append(new StringBuilder(" modify partition P").append(province).toString());//添加的分区值
			sb.append(new StringBuilder(" add subpartition P").append(province).append("_Y").append(year).toString());
			sb.append(new StringBuilder(" values('").append(year).append("')").toString());
			sb.append(new StringBuilder(" tablespace ").append(tableSpace).toString());
		}
		return sb.toString();
	}

}
