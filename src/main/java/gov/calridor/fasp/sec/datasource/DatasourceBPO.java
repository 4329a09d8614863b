/*
 * Serves data source and government/year lookups. getAllDatasource parses each key of the
 * context's dataSource bean, a semicolon-separated descriptor, into a map; the government/year
 * methods query every data source of the injected MultiDataSource and concatenate the rows under
 * table-name keys.
 */
package gov.calridor.fasp.sec.datasource;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.sec.user.dao.IUserIdentityDAO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class DatasourceBPO implements IDatasourceService
{
	private FmAccountSystemTypeBO fmAccountSystemTypeBO;
	private IUserIdentityDAO userIden;
	
	private MultiDataSource dataSource;
	/**
	 * <pre>
	 * 功能描述  获取所有数据源
	 * </pre>
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List getAllDatasource() throws AppException
	{
		// Looks the data source up from the application context by bean name rather than using the
		// injected field.
		MultiDataSource datasource = (MultiDataSource) DBUtil.getApplicationContext().getBean("dataSource");
		Iterator it = datasource.getDataSources().keySet().iterator();
		List list = new ArrayList();
		String str = null;
		String[] val = null;
		Map hash = null;
		while(it.hasNext() )
		{
			str = (String)it.next();
			// Key format is year;display name;body code;body name with an optional fifth field.
			// Java drops trailing empty fields, so "A;B;C;D;" yields four parts.
			val = str.split(";");
			// Any key with fewer than four parts aborts the whole call; e.g. "A;B;C" throws code
			// "0" and no list is returned.
			if(val == null || val.length < 4)
				throw new AppException("0","数据源配置错误,格式为[年度;显示数据源名称;会计主体编码;会计主体名称]");
			hash = new HashMap();
			hash.put("acctyear", val[0]);
			hash.put("datasourcekey", val[1]);
			hash.put("acctmainbodycode", val[2]);
			hash.put("acctmainbodyname", val[3]);
			// Only exactly five parts set messageconfig; with six or more the extras are ignored
			// and messageconfig is absent.
			if(val.length==5)
				hash.put("messageconfig", val[4]);
			hash.put("all", str);
			list.add(hash);
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public Map getAllGovYear() throws AppException
	{
		Map map = new HashMap();	
		List govList=new ArrayList();
		List govYearList=new ArrayList();
		for (Iterator iter = dataSource.getDataSources().keySet().iterator(); iter.hasNext();) 
		{
		    String dsKey = (String) iter.next();
		    JdbcTemplate jdbc=new JdbcTemplate(dataSource.getDataSourceByYear(dsKey));
		    String sqlString="select * from t_pubgov where status=1 order by govid";
			// Rows from all sources are appended in key iteration order, so the combined list is
			// ordered by govid only within each source.
			govList.addAll(jdbc.queryForList(sqlString));
			String sql="select * from t_pubgovyear where status=1 order by govid asc,govyear desc";
			govYearList.addAll(jdbc.queryForList(sql));
		}
		map.put("T_PUBGOV",govList);
		map.put("T_PUBGOVYEAR",govYearList);
		return map;
	}
	
	/**
	 * <pre>
	 * 功能描述:根据帐号获取政府和年度
	 * </pre>
	 * @param userCode 帐号
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public Map getGovYearByUserCode(String userCode) throws AppException
	{
		Map returnmap = new HashMap();	
		List govList=new ArrayList();
		List govYearList=new ArrayList();
		StringBuilder tempSql = new StringBuilder();
		// Both placeholders take userCode: a government matches if a user with that code belongs
		// to it, or if that user has type 2, in which case every active government matches.
		tempSql.append(" select * from t_pubgov g where status=1 and (exists(select 1 from t_causer u where u.govid=g.govid " )
	       .append("and u.code=?")
	       .append(")")
	       .append(" or exists(select 1 from t_causer u where u.code=?")
	       .append(" and u.type=2)) ")
	       .append(" order by govid ");
		String sql=tempSql.toString();
		for (Iterator iter = dataSource.getDataSources().keySet().iterator(); iter.hasNext();){
		    String dsKey = (String) iter.next();
		    JdbcTemplate jdbc=new JdbcTemplate(dataSource.getDataSourceByYear(dsKey));
			govList.addAll(jdbc.queryForList(sql, new Object[] { userCode, userCode }));
			String yearSql="select * from t_pubgovyear where status=1 order by govid asc,govyear desc";
			govYearList.addAll(jdbc.queryForList(yearSql));
		}
		returnmap.put("T_PUBGOV",govList);
		returnmap.put("T_PUBGOVYEAR",govYearList);
		return returnmap;
	}
	
	public int getMode() throws AppException
	{
		return Globals.DEPLOY_MODE;
	}

	public void init()
	{

	}

	@SuppressWarnings("unchecked")
	public List getAcctSysType(String year) throws AppException
	{
		// year is not passed on; every account system type is returned.
		return fmAccountSystemTypeBO.findAllAccountSystemType();
	}

	public void setFmAccountSystemTypeBO(FmAccountSystemTypeBO fmAccountSystemTypeBO)
	{
		this.fmAccountSystemTypeBO = fmAccountSystemTypeBO;
	}

	public MultiDataSource getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(MultiDataSource dataSource)
	{
		this.dataSource = dataSource;
	}
	
	public IUserIdentityDAO getUserIden()
	{
		return userIden;
	}

	public void setUserIden(IUserIdentityDAO userIden)
	{
		this.userIden = userIden;
	}


}
