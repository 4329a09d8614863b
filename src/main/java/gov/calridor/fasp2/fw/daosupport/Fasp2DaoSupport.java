/*
 * Builds and runs SQL against tables named by table codes, offering select, paged select, insert,
 * update, logical delete (status=3) and physical delete on top of the JDBC helpers inherited from
 * Fasp2JdbcDaoSupport. Most entry points first ask getRemoteBean for a delegate keyed by the table
 * code. Because that method returns null, work always falls through to the local path and the
 * inherited methods. Column lists come from Fasp2DaoCacheUtil when the caller gives none, and raw
 * SQL strings are passed through TabCodeParseUtil, whose "sql" entry is what actually runs.
 * Partitioned queries set the year and province partition through the packages service before
 * running, and restore the user's selection afterwards.
 */
package gov.calridor.fasp2.fw.daosupport;

import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.ISetPackagesService;
import gov.calridor.fasp2.fw.daosupport.appexception.DaoAppRuntimeException;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.daosupport.tabcodeparse.TabCodeParseUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 对DAO处理的支持类，在fasp2处理时，优先从此类继承
 * <br>
 * @see JdbcDaoSupport
 */
public class Fasp2DaoSupport extends Fasp2JdbcDaoSupport   implements IFasp2QueryDaoSupport,IFasp2UpdateDaoSupport{

	protected Logger logger = Logger.getLogger(Fasp2DaoSupport.class);
	
	/**
	 * Both services are looked up from ServiceFactory by bean name when each instance is
	 * constructed, so the beans must already be registered by then.
	 */
	private final IDicTableQueryService dicQueryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	/**
	 * Partition-setting service: setPartitionConditions and setPartitionConditionsByNow pass the
	 * year (as a string) and province to it around each partitioned query.
	 */
	private final ISetPackagesService sps = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
	
	
	/**
	 * 获取远端bean，当前始终返回null（在本地数据源执行）
	 * 
	 * @param tabcode
	 * @return
	 */
	private Fasp2DaoSupport getRemoteBean(String tabcode) throws DaoAppRuntimeException {
		// Returns null for every table code, so every caller takes its local branch, and the
		// inherited JDBC methods run the SQL on this instance's own data source.
		return null;
	}

	/**
	 * 取表名（映射数据库中物理表名）
	 * 
	 * @param tabcode
	 * @return
	 */
	@Override
	public String getTableName(final String tabcode) throws AppException {
		// Delegates with null year and province, which resolves the physical table name without a
		// partition.
		return getTableName(tabcode, null, null);
	}

	/**
	 * 获取带有分区的SQL语句（根据年度，地区，设置分区）
	 * @param columns
	 *            取表列名列表
	 * @param tabcode
	 *            表表名
	 * @param wheresql
	 *            查询条件SQL 如："xh=1" 注：必须符合SQL标准 否则会有语法异常
	 * @param year
	 * @param province
	 * @return
	 */
	private String getSQL(Collection<String> columns, String tabcode,String wheresql, Integer year,String province)
			throws AppException {
		// Produces "select c1,c2 from <partitioned table> where <parsed condition>". For example,
		// columns [guid,name] on a non-partitioned table with wheresql "xh=1" give "select
		// guid,name from T where xh=1", where T is the name from getTableName(tabcode, year,
		// province). Throws 11000200 for a null or blank table code before anything else is read.
		StringBuilder sb = new StringBuilder("select ");
		// 判断是否有TABLECODE
		if (tabcode == null || tabcode.trim().length() == 0) {
			throw new AppException("11000200", "tablecode不存在");
		}
		// 设置返回列表 没有就返回默认表内所有列名
		if (columns == null) {
			// A null column list falls back to the cached default query columns for the table. An
			// empty, non-null list is used as is.
			columns = Fasp2DaoCacheUtil.getTableColumn2Query(tabcode);
		}
		// 判断是否分区表 如果是 追加2项YEAR和PROVINCE
		DicTableDTO dto = Fasp2DaoCacheUtil.getDtqs().getDicTable(tabcode);
		// Partitioned tables and TABLETYPE_UNVIEW tables get year and province added to the given
		// collection itself. A caller that passes the same collection again therefore sees it
		// already enlarged.
		if ((dto.getTablepart() != null && dto.getTablepart() != TablePartEnum.NOPATITION)||dto.getTabletype()==TableTypeEnum.TABLETYPE_UNVIEW) {
			columns.add("year");
			columns.add("province");
		}
		// 逗号分割 取出返回列
		for (String col : columns) {
			// Every column gets a trailing comma, and the delete below removes the last one, so at
			// least one column must be present or the "t" of "select" is cut.
			sb.append(col).append(",");
		}
		// 剪掉最后的"," 例:"aa,bb,cc," -> "aa,bb,cc"
		sb.delete(sb.length() - 1, sb.length() - 0);

		// 设置分区表语句 管理分区
		sb.append(" from ").append(getTableName(tabcode, year, province));
		// 如果有查询条件就拼接上
		if (wheresql != null && wheresql.trim().length() > 0) {
			// The condition is run through TabCodeParseUtil, and only its parsed "sql" entry is
			// appended, not the raw wheresql text.
			sb.append(" where ").append(TabCodeParseUtil.newInstance().parse(wheresql).get("sql"));
		}
		return sb.toString();
	}
	/**
	 * 获取多年度查询的SQL语句（表名中的_T_替换为_V_）
	 * @param columns
	 *            取表列名列表
	 * @param tabcode
	 *            表表名
	 * @param wheresql
	 *            查询条件SQL 如："xh=1" 注：必须符合SQL标准 否则会有语法异常
	 * @param year
	 * @param province
	 * @return
	 */
	private String getSQL4MultiYear(Collection<String> columns, String tabcode,String wheresql, Integer year,String province)
			throws AppException {
		// Same column and condition handling as getSQL, except the FROM target: every "_T_" in the
		// table code is replaced with "_V_" (e.g. ABC_T_DEF becomes ABC_V_DEF). Year and province
		// do not reach the table name here, so a partition takes effect only through
		// setPartitionConditions.
		StringBuilder sb = new StringBuilder("select ");
		// 判断是否有TABLECODE
		if (tabcode == null || tabcode.trim().length() == 0) {
			throw new AppException("11000200", "tablecode不存在");
		}
		// 设置返回列表 没有就返回默认表内所有列名
		if (columns == null) {
			columns = Fasp2DaoCacheUtil.getTableColumn2Query(tabcode);
		}
		// 判断是否分区表 如果是 追加2项YEAR和PROVINCE
		DicTableDTO dto = Fasp2DaoCacheUtil.getDtqs().getDicTable(tabcode);
		if ((dto.getTablepart() != null && dto.getTablepart() != TablePartEnum.NOPATITION)||dto.getTabletype()==TableTypeEnum.TABLETYPE_UNVIEW) {
			columns.add("year");
			columns.add("province");
		}
		// 逗号分割 取出返回列
		for (String col : columns) {
			sb.append(col).append(",");
		}
		// 剪掉最后的"," 例:"aa,bb,cc," -> "aa,bb,cc"
		sb.delete(sb.length() - 1, sb.length() - 0);

		// 使用视图名代替表名
		sb.append(" from ").append(tabcode.replace("_T_", "_V_"));

		// 如果有查询条件就拼接上
		if (wheresql != null && wheresql.trim().length() > 0) {
			sb.append(" where ").append(TabCodeParseUtil.newInstance().parse(wheresql).get("sql"));
		}
		return sb.toString();
	}
	/**
	 * 获取按视图查询的SQL语句（表名中的_T_替换为_V_）
	 * @param columns
	 *            取表列名列表
	 * @param code
	 * @param tabcode
	 *            表表名
	 * @param wheresql
	 *            查询条件SQL 如："xh=1" 注：必须符合SQL标准 否则会有语法异常
	 * @param year
	 * @param province
	 * @return
	 */
	private String getSQL(Collection<String> columns, String code, String tabcode,String wheresql, Integer year,String province)
			throws AppException {
		// Produces the same text as getSQL4MultiYear for the same tabcode, columns and condition.
		// The code argument does not appear in the generated SQL.
		StringBuilder sb = new StringBuilder("select ");
		// 判断是否有TABLECODE
		if (tabcode == null || tabcode.trim().length() == 0) {
			throw new AppException("11000200", "tablecode不存在");
		}
		// 设置返回列表 没有就返回默认表内所有列名
		if (columns == null) {
			columns = Fasp2DaoCacheUtil.getTableColumn2Query(tabcode);
		}
		// 判断是否分区表 如果是 追加2项YEAR和PROVINCE
		DicTableDTO dto = Fasp2DaoCacheUtil.getDtqs().getDicTable(tabcode);
		if ((dto.getTablepart() != null && dto.getTablepart() != TablePartEnum.NOPATITION)||dto.getTabletype()==TableTypeEnum.TABLETYPE_UNVIEW) {
			columns.add("year");
			columns.add("province");
		}
		// 逗号分割 取出返回列
		for (String col : columns) {
			sb.append(col).append(",");
		}
		// 剪掉最后的"," 例:"aa,bb,cc," -> "aa,bb,cc"
		sb.delete(sb.length() - 1, sb.length() - 0);
		// 使用视图名代替表名
		sb.append(" from ").append(tabcode.replace("_T_", "_V_"));

		// 如果有查询条件就拼接上
		if (wheresql != null && wheresql.trim().length() > 0) {
			sb.append(" where ").append(TabCodeParseUtil.newInstance().parse(wheresql).get("sql"));
		}
		return sb.toString();
	}
	/**
	 * 返回处理来源DTO 默认返回FaspDTO
	 * 
	 * @return 返回处理来源汇总数据对象
	 */
	@Override
	public Class<? extends FaspDTO> getFaspDTOClass() throws AppException {
		// Default DTO class for the row mappers built by the query overloads that take neither a
		// class nor a RowMapper. A subclass can override it to map rows into its own FaspDTO
		// subtype.
		return FaspDTO.class;
	}

	/**
	 * 根据DTO类型获取RowMapper
	 * 
	 * @param cls
	 *            实现类型自定的类 比如：ChinaYearDTO.class
	 * @param columns
	 *            要取值的集合对象
	 * @return RowMapper
	 */
	public RowMapper getRowMapper(Class<? extends FaspDTO> cls,Collection<String> columns) throws AppException{
		// Each call builds a new FaspDTORowMapper for the given DTO class and column set.
		return new FaspDTORowMapper(cls,columns);
	}
	
	/**
	 * 根据DTO类型获取RowMapper 直接映射为DTO
	 * 
	 * @param cls
	 *            实现类型自定的类 比如：ChinaYearDTO.class
	 * @return RowMapper
	 */
	public RowMapper getRowMapper(Class<? extends FaspDTO> cls) {
		return new FaspDTORowMapper(cls);
	}
	
	/**
	 * 默认的返回FaspDTO
	 * @return
	 */
	public RowMapper getRowMapper() {
		return new FaspDTORowMapper(FaspDTO.class);
	}
	
	/**
	 * 如果未设置分区或特殊 就设置或更改MoF的分区常量
	 * @param year
	 * @param province
	 * @return 是否更改了分区
	 */
	public boolean setPartitionConditions(Integer year, String province) throws AppException {
		// With no logged-in user, any non-null year plus non-blank province is applied. With a
		// user, the partition is applied only if year or province differs from the user's
		// selection. For example, a user on 2020 calling with 2021 and the same province triggers
		// the change and returns true. A null year or province returns false and leaves the
		// partition alone.
		if (SecureUtil.getCurrentUserInfo()==null) {
			if(year != null && province != null && !"".equals(province.trim())){
				sps.setPartitionConditions(year + "", province);
				return true;
			}
		}
		else {
			// The comparison calls equals on the user's selected values, so those getters must not
			// return null when a user is present.
			if (province != null && year != null	&& province.trim().length() > 0	&& (!SecureUtil.getUserSelectYear().equals(year) || !SecureUtil.getUserSelectProvince().equals(province))) {
				sps.setPartitionConditions(year + "", province);
				return true;
			}
		}
		return false;
	}
	/**
	 * 设置为当前分区
	 */
	public void setPartitionConditionsByNow(boolean partitionChanged) throws AppException {
		// Restores the partition to the current user's selected year and province, but only when
		// the preceding setPartitionConditions call reported a change, so unchanged calls cost
		// nothing.
		if(partitionChanged){
			String year = SecureUtil.getUserSelectYear()+"";
			String province=SecureUtil.getUserSelectProvince();
			sps.setPartitionConditions(year,province);
		}
	}

	/**
	 * @param columns
	 *            取表列名列表
	 * @param wheresql
	 *            查询条件SQL 如："xh=?" 注：必须符合SQL标准 否则会有语法异常
	 * @param tabcode
	 *            表表名
	 * @param args
	 *            查询条件列表 与wheresql的？顺序一致
	 * @param year
	 * @param province
	 * @return List<FaspDTO>
	 * @throws AppException 
	 */
	@Override
	public List query(Collection<String> columns, String wheresql,
			String tabcode, Object[] args, Integer year, String province) throws AppException {
		// The default mapper's column set comes from getColumns(tabcode), not from the columns
		// argument, while the SQL select list uses the argument.
		return query(columns, wheresql, tabcode,args, year, province, getRowMapper(getFaspDTOClass(),getColumns(tabcode)));
	}
	/**
	 * @param columns
	 *            取表列名列表
	 * @param wheresql
	 *            查询条件SQL 如："xh=?" 注：必须符合SQL标准 否则会有语法异常
	 * @param tabcode
	 *            表表名
	 * @param args
	 *            查询条件列表 与wheresql的？顺序一致
	 * @param year
	 * @param province
	 * @param rm
	 * @return List
	 * @throws AppException 
	 */
	@Override
	public List query(Collection<String> columns, String wheresql,String tabcode, Object[] args, Integer year, String province, RowMapper rm) throws AppException {
		List rs = null;
		// The order matters: the partition is switched before the SQL is built and run, and
		// switched back only after the query returns, so the query sees the requested year and
		// province.
		boolean partitionChanged = setPartitionConditions(year, province);
		//设置分区
		
		String sql = getSQL(columns, tabcode, wheresql, year, province);
		//生成SQL


		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query(sql, args, rm);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(columns, wheresql, tabcode, args, year,province, rm);
		}
		
		// Runs after the query so the partition the user selected is back in place for later calls
		// on the same service.
		setPartitionConditionsByNow(partitionChanged);
		
		// 返回查询结果
		return rs;
	}

	/**
	 * @param columns
	 *            取表列名列表
	 * @param wheresql
	 *            查询条件SQL 如："xh=?" 注：必须符合SQL标准 否则会有语法异常
	 * @param tabcode
	 *            表表名
	 * @param args
	 *            查询条件列表 与wheresql的？顺序一致
	 * @param year
	 * @param province
	 * @param rm
	 * @return List
	 * @throws AppException 
	 */
	@Override
	public List query4MultiYear(Collection<String> columns, String wheresql,String tabcode, Object[] args, Integer year, String province, RowMapper rm) throws AppException {
		List rs = null;
		
		//设置分区
		boolean partitionChanged = setPartitionConditions(year, province);
		
		// Builds the view-based select (table code with "_T_" turned into "_V_") instead of the
		// partitioned table name, under the same set-then-restore partition steps as query.
		String sql = getSQL4MultiYear(columns, tabcode, wheresql, year, province);
		//生成SQL


		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query(sql, args, rm);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(columns, wheresql, tabcode, args, year,province, rm);
		}
		
		setPartitionConditionsByNow(partitionChanged);
		
		// 返回查询结果
		return rs;
	}
	/**
	 * @param columns
	 *            取表列名列表
	 * @param wheresql
	 *            查询条件SQL 如："xh=?" 注：必须符合SQL标准 否则会有语法异常
	 * @param tabcode
	 *            表表名
	 * @param year
	 * @param province
	 * @return List<FaspDTO>
	 * @throws AppException 
	 */
	@Override
	public List query(Collection<String> columns, String wheresql,
			String tabcode,  Integer year, String province) throws AppException {
		return query(columns, wheresql, tabcode, year, province, getRowMapper(getFaspDTOClass(),getColumns(tabcode)));
	}
	
	/**
	 * @param columns
	 *            取表列名列表
	 * @param wheresql
	 *            查询条件SQL 如："xh=?" 注：必须符合SQL标准 否则会有语法异常
	 * @param tabcode
	 *            表表名
	 * @param year
	 * @param province
	 * @param rm
	 * @return List
	 * @throws AppException 
	 */
	@Override
	public List query(Collection<String> columns, String wheresql,String tabcode, Integer year, String province, RowMapper rm) throws AppException {
		List rs = null;
		
		//设置分区
		boolean partitionChanged = setPartitionConditions(year, province);
		
		// Same flow as the args variant, but it calls the inherited query without bind parameters,
		// so wheresql must contain no "?" placeholders.
		String sql = getSQL(columns, tabcode, wheresql, year, province);
		//生成SQL
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query(sql, rm);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(columns, wheresql, tabcode, year, province, rm);
		}
		
		setPartitionConditionsByNow(partitionChanged);
		
		// 返回查询结果
		return rs;
	}
	
	
	@Override
	public List query(Collection<String> columns, String wheresql,String tabcode, Object[] args) throws AppException {
		// No year or province here: the partition is not touched, and the SQL uses the plain table
		// name from getTableName(tabcode).
		return query(columns, wheresql, tabcode, args, getRowMapper(getFaspDTOClass(),getColumns(tabcode)));
	}
	/**
	 * @param columns
	 *            取表列名列表
	 * @param wheresql
	 *            查询条件SQL 如："xh=1" 注：必须符合SQL标准 否则会有语法异常
	 * @param tabcode
	 *            表表名
	 * @param args
	 *            查询条件列表 与wheresql的？顺序一致
	 * @param rm
	 * @return List
	 * @throws AppException 
	 */
	private List query(Collection<String> columns, String wheresql,String tabcode, Object[] args, RowMapper rm) throws AppException {
		List rs = null;
		
		// Uses the three-argument getSQL, which resolves the physical table with no year or
		// province.
		String sql = getSQL(columns, tabcode, wheresql);
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query(sql, args, rm);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(columns, wheresql, tabcode, args, rm);
		}
		
		// 返回查询结果
		return rs;
	}
	private String getSQL(Collection<String> columns, String tabcode,String wheresql) throws AppException {
		// Identical to the partitioned getSQL except the FROM part, which uses
		// getTableName(tabcode), i.e. no year or province.
		StringBuilder sb = new StringBuilder("select ");
		// 判断是否有TABLECODE
		if (tabcode == null || tabcode.trim().length() == 0) {
			throw new AppException("11000200", "tablecode不存在");
		}
		// 设置返回列表 没有就返回默认表内所有列名
		if (columns == null) {
			columns = Fasp2DaoCacheUtil.getTableColumn2Query(tabcode);
		}
		// 判断是否分区表 如果是 追加2项YEAR和PROVINCE
		DicTableDTO dto = Fasp2DaoCacheUtil.getDtqs().getDicTable(tabcode);
		if ((dto.getTablepart() != null && dto.getTablepart() != TablePartEnum.NOPATITION)||dto.getTabletype()==TableTypeEnum.TABLETYPE_UNVIEW) {
			columns.add("year");
			columns.add("province");
		}
		// 逗号分割 取出返回列
		for (String col : columns) {
			sb.append(col).append(",");
		}
		// 剪掉最后的"," 例:"aa,bb,cc," -> "aa,bb,cc"
		sb.delete(sb.length() - 1, sb.length() - 0);

		// 取物理表名
		sb.append(" from ").append(getTableName(tabcode));
		// 如果有查询条件就拼接上
		if (wheresql != null && wheresql.trim().length() > 0) {
			sb.append(" where ").append(TabCodeParseUtil.newInstance().parse(wheresql).get("sql"));
		}
		return sb.toString();
	}

	/**
	 * @param columns
	 *            取表列名列表
	 * @param wheresql
	 *            查询条件SQL 如："xh=1" 注：必须符合SQL标准 否则会有语法异常
	 * @param tabcode
	 *            表表名
	 * @param year
	 * @param province
	 * @param cls
	 * @return List<? extends IFaspDTO>
	 * @throws AppException 
	 */
	@Override
	public List query(Collection<String> columns, String wheresql,
			String tabcode, Integer year, String province,
			Class cls) throws AppException {
		// The row mapper is built from the columns argument and cls, rather than from getColumns
		// and getFaspDTOClass as in the overloads without a class.
		return query(columns, wheresql, tabcode, year, province, getRowMapper(cls,columns));
	}
	
	
	/**
	 * 按视图查询（表名中的_T_替换为_V_）
	 */
	public List query(Collection<String> columns, String wheresql,String code,
			String tabcode, Object[] args, Integer year, String province,
			Class cls) throws AppException {
		return query(columns, wheresql, code,tabcode, args, year, province, getRowMapper(cls,columns));
	}
	
	/**
	 * View-based query with bind arguments: it switches the partition, builds the "_V_" select and
	 * restores the partition afterwards, like query.
	 */
	public List query(Collection<String> columns, String wheresql,String code,String tabcode, Object[] args, Integer year, String province, RowMapper rm) throws AppException {
		List rs = null;
		
		//设置分区
		boolean partitionChanged = setPartitionConditions(year, province);
		
		String sql = getSQL(columns, code,tabcode, wheresql, year, province);
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query(sql, args, rm);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(columns, wheresql, code,tabcode, args, year, province, rm);
		}
		
		setPartitionConditionsByNow(partitionChanged);
		
		// 返回查询结果
		return rs;
	}
	/**
	 * @param columns
	 *            取表列名列表
	 * @param wheresql
	 *            查询条件SQL 如："xh=?" 注：必须符合SQL标准 否则会有语法异常
	 * @param tabcode
	 *            表表名
	 * @param args
	 *            查询条件列表 与wheresql的？顺序一致
	 * @param year
	 * @param province
	 * @param cls
	 * @return List<? extends IFaspDTO>
	 * @throws AppException 
	 */
	@Override
	public List query(Collection<String> columns, String wheresql,String tabcode, Object[] args, Integer year, String province,Class cls) throws AppException {
		return query(columns, wheresql,tabcode, args, year, province, getRowMapper(cls,columns));
	}
	
	public List query4MultiYear(Collection<String> columns, String wheresql,String tabcode, Object[] args, Integer year, String province,Class cls) throws AppException {
		return query4MultiYear(columns, wheresql,tabcode, args, year, province, getRowMapper(cls,columns));
	}

	/**
	 * 基于sql 查询
	 * 
	 * @param sql
	 *            BY 表名称 and TabCode TABCODE形如XXXXXX_T_XXXXXX
	 * @param argList
	 *            ?对应的 对象String|Integer|Double|BD等个类型
	 * @param rowMapper
	 * @return List<? extends IFaspDTO>
	 */
	@Override
	public List query(String sql, List argList, RowMapper rowMapper) throws DaoAppRuntimeException {
		List rs = null;
		
		// The caller's SQL may contain table codes. The parsed map supplies the executable "sql"
		// text and the "tableCode" used to pick a delegate.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);
		
		// The tableCode entry is cast to String, so parse must yield a String (or null) under that
		// key.
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query((String)parseMap.get("sql"), argList, rowMapper);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(sql, argList, rowMapper);
		}
		// 返回查询结果
		return rs;
	}
	@Override
	public List query(String sql, Object arg, RowMapper rowMapper) throws DaoAppRuntimeException {
		List rs = null;
		
		// Same parse-then-run pattern as the list-argument overload, with a single bind argument.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query((String)parseMap.get("sql"),  arg, rowMapper);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(sql,  arg, rowMapper);
		}
		// 返回查询结果
		return rs;
	}
	@Override
	public List query(String sql, Object[] args, RowMapper rowMapper) throws DaoAppRuntimeException {
		List rs = null;
		
		// Same parse-then-run pattern, with an array of bind arguments.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query((String)parseMap.get("sql"), args, rowMapper);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(sql, args, rowMapper);
		}
		// 返回查询结果
		return rs;
	}

	@Override
	public List query(String sql, RowMapper rowMapper)
			throws DaoAppRuntimeException {
		List rs = null;
		
		// Same parse-then-run pattern, with no bind arguments.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.query((String)parseMap.get("sql"), rowMapper);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.query(sql, rowMapper);
		}
		// 返回查询结果
		return rs;
	}

	/**
	 * 基于sql(含TabCode) 返回Map 重写是因为要解析前台的TABLECODE
	 * 
	 * @param sql
	 * @param argList
	 * @return
	 * @throws DaoAppRuntimeException
	 * @see 表名称 and TabCode TABCODE形如XXXXXX_T_XXXXXX
	 */
	@Override
	public List queryForList(String sql, List argList)
			throws DaoAppRuntimeException {
		// Only the parsed "sql" text reaches the inherited queryForList. Each row comes back in
		// whatever form that parent method returns.
		List rs = null;
		//解析TABLECODE
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.queryForList((String)parseMap.get("sql"), argList);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.queryForList(sql, argList);
		}
		// 返回查询结果
		return rs;
	}
	@Override
	public List queryForList(String sql, Object arg)
			throws DaoAppRuntimeException {
		List rs = null;
		// Same parse-then-run pattern as queryForList(String, List), with one bind argument.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.queryForList((String)parseMap.get("sql"), arg);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.queryForList(sql, arg);
		}
		// 返回查询结果
		return rs;
	}
	@Override
	public List queryForList(String sql, Object[] args)
			throws DaoAppRuntimeException {
		List rs = null;
		// Same parse-then-run pattern, with an array of bind arguments.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.queryForList((String)parseMap.get("sql"), args);
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.queryForList(sql, args);
		}
		// 返回查询结果
		return rs;
	}
	@Override
	public List queryForList(String sql)
			throws DaoAppRuntimeException {
		List rs = null;
		// Same parse-then-run pattern, with no bind arguments.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport == null) {
			//当前数据库执行
			rs = super.queryForList((String)parseMap.get("sql"));
		} else {
			//远程数据源执行
			rs = fasp2DaoSupport.queryForList(sql);
		}
		// 返回查询结果
		return rs;
	}

	/**
	 * 逻辑删除表内指定列值在集合中的全部数据（status=3）
	 * 
	 * @param columnname
	 *            指定列名
	 * @param guid
	 *            要删除的数据集合
	 * @param tabcode
	 *            表名
	 * @return
	 */
	@Override
	public int deleteAllByColumn(String columnname, Collection<String> guid,
			String tabcode) throws AppException {
		// A logical delete: matching rows are updated to status=3 rather than removed. A null
		// table code fails with 11000200, and a null or empty value collection fails with
		// 11000201.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		// The table name is resolved before the value check, so an unknown table code fails here
		// even when the collection is empty.
		String tablename = getTableName(tabcode);
		if (guid == null || guid.size() == 0) {
			throw new AppException("11000201", "guid不存在");
		}

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.deleteAllByColumn(columnname, guid,
					tabcode);
		}

		// The capacity is only a size hint: about 32 characters per value plus 100 for the fixed
		// text.
		StringBuilder vchsql = new StringBuilder(guid.size() * 32 + 100);
		// Besides marking status 3, this variant stamps dbversion with the database sysdate.
		// deleteByColumn and deleteBySql set status alone.
		vchsql.append("update ").append(tablename).append(
				" set status=3,dbversion=sysdate where ").append(
				createInSql(columnname, guid));
		return super.update(vchsql.toString());
	}

	/**
	 * 生成 in 条件，每999个值拆分为一组并用 or 连接
	 */
	public String createInSql(String columnname, Collection<String> values) {
		// Builds "col in( 'a','b')". Every 999 values the list is closed and a new " or col in ("
		// group opens, keeping each list under the 1000-item Oracle limit. For 1000 values the
		// result is "( col in( 'v1',...,'v999') or col in ('v1000') )". Single quotes inside
		// values are doubled, so a'b becomes 'a''b'.
		boolean isContainOr = false;
		StringBuilder vchsql = new StringBuilder(values.size() * 32 + 100);
		vchsql.append(columnname + " in( ");
		int index = 0;
		int length = 0;
		for (String id : values) {
			index++;
			length++;
			vchsql.append("'").append(String.valueOf(id).replace("'", "''")).append("'");
			// A new group starts only if more values remain, so exactly 999 values produce a
			// single list with no OR and no outer parentheses.
			if (index == 999 && length != values.size()) {
				isContainOr = true;
				index = 0;
				vchsql.append(") or " + columnname + " in (");
			} else {
				vchsql.append(",");
			}
		}
		// The last character removed is the comma after the final value, after which the closing
		// parenthesis is added.
		String res = vchsql.deleteCharAt(vchsql.length() - 1).append(")")
				.toString();
		// Wrapping the OR chain in parentheses keeps it as one condition when a caller appends
		// further AND conditions.
		if (isContainOr) {
			res = "( " + res + " )";
		}
		return res;
	}

	/**
	 * 根据指定列值逻辑删除信息
	 * 
	 * @param columnname
	 *            列名
	 * @param guid
	 *            单一guid
	 * @param tabcode
	 *            表名
	 */
	@Override
	public int deleteByColumn(String columnname, String guid, String tabcode)
			throws AppException {
		// Marks a single row as logically deleted, binding the value as a "?" parameter, while the
		// column name is concatenated into the SQL text.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.deleteByColumn(columnname,guid,tabcode);
		}
		
		String tablename = getTableName(tabcode);

		StringBuilder vchsql = new StringBuilder(200);
		vchsql.append("update ").append(tablename).append(" set status=3 ")
				.append(" where " + columnname + " = ?");

		return super.update(vchsql.toString(), guid);
	}

	/**
	 * 删除表内guid范围内的全部
	 * 
	 * @param guid
	 *            要删除的全部guid
	 */
	@Override
	public int deleteAllGUID(Collection<String> guid, String tabcode)
			throws AppException {
		// Logical delete keyed on the "guid" column.
		return this.deleteAllByColumn("guid", guid, tabcode);
	}

	/**
	 * 删除指定条件语句的数据
	 * 
	 * @param sql
	 *            条件语句
	 */
	@Override
	public int deleteBySql(String sql,String tabcode)
			throws AppException {
		// The condition is appended after " where " verbatim, without going through
		// TabCodeParseUtil here. The inherited update path, which this class overrides, then
		// parses the whole statement.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.deleteBySql(sql, tabcode);
		}
		
		String tablename = getTableName(tabcode);

		StringBuilder vchsql = new StringBuilder(200);
		vchsql.append("update ").append(tablename).append(" set status=3 ")
				.append(" where ").append(sql);

		return super.update(vchsql.toString());
	}
	/**
	 * 删除指定条件语句的数据
	 * 
	 * @param sql
	 *            条件语句
	 * @param objs
	 *            条件参数
	 */
	@Override
	public int deleteBySql(String sql,Object[] objs,String tabcode)
			throws AppException {
		// Same as deleteBySql, with objs bound to the "?" placeholders in the caller's condition
		// in order.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.deleteBySql(sql, objs, tabcode);
		}
		
		String tablename = getTableName(tabcode);

		StringBuilder vchsql = new StringBuilder(200);
		vchsql.append(" update ").append(" "+tablename+" ").append(" set status=3 ")
		.append(" where ").append(sql);

		return super.update(vchsql.toString(),objs);
	}

	/**
	 * 删除表内单一guid信息
	 * 
	 * @param guid
	 *            单一guid
	 */
	@Override
	public int deleteGUID(String guid,String tabcode)
			throws AppException {
		// Logical delete of a single guid.
		return deleteByColumn("guid", guid,tabcode);
	}

	/**
	 * 完全删除表内指定列
	 * 
	 * @param columnname
	 *            列名
	 * @param guid
	 *            要删除的数据集合
	 * @param tabcode
	 *            表名
	 */
	@Override
	public int evictAllByColumn(String columnname, Collection<String> guid,
			String tabcode) throws AppException {
		// A physical delete ("delete from"), using the same checks and the same createInSql
		// grouping as deleteAllByColumn.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		String tablename = getTableName(tabcode);
		if (guid == null || guid.size() == 0) {
			throw new AppException("11000201", "guid不存在");
		}

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.evictAllByColumn(columnname, guid,
					tabcode);
		}

		StringBuilder vchsql = new StringBuilder(guid.size() * 32 + 100);
		vchsql.append("delete from ").append(tablename).append(" where ")
				.append(createInSql(columnname, guid));
		return super.update(vchsql.toString());
	}

	/**
	 * 完全删除表内guid数据
	 * 
	 * @param guid
	 *            要删除的数据集合
	 */
	@Override
	public int evictAllGUID(Collection<String> guid, String tabcode)
			throws AppException {

		// Physical delete keyed on the "guid" column.
		return this.evictAllByColumn("guid", guid, tabcode);
	}

	/**
	 * 完全删除指定列值数据
	 * 
	 * @param columnname
	 *            指定列
	 * @param guid
	 *            列值
	 * @param tabcode
	 *            表名
	 */
	@Override
	public int evictByColumn(String columnname, String guid,
			String tabcode) throws AppException {
		// Physical delete of a single row, with the value bound as a parameter.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.evictByColumn(columnname, guid, tabcode);
		}
		
		String tablename = getTableName(tabcode);

		StringBuilder vchsql = new StringBuilder(200);
		vchsql.append("delete from ").append(tablename).append(
				" where "  + columnname + " = ?");
		return super.update(vchsql.toString(), guid);
	}

	/**
	 * 完全删除指定条件的数据
	 * 
	 * @return
	 */
	@Override
	public int evictBySql(String sql,String tabcode)
			throws AppException {
		// The caller's condition is appended verbatim after " where ", so a blank sql yields a
		// statement ending in "where".
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.evictBySql(sql, tabcode);
		}
		
		String tablename = getTableName(tabcode);

		StringBuilder vchsql = new StringBuilder(200);
		vchsql.append("delete from ").append(tablename).append(" where ")
				.append(sql);
		return super.update(vchsql.toString());
	}
	/**
	 * 完全删除指定条件的数据
	 * 
	 * @return
	 */
	@Override
	public int evictBySql(String sql,Object[] objs, String tabcode)
			throws AppException {
		// Same as evictBySql, with objs bound in order to the placeholders in the condition.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.evictBySql(sql, objs,tabcode);
		}
		
		String tablename = getTableName(tabcode);

		StringBuilder vchsql = new StringBuilder(200);
		vchsql.append("delete from ").append(tablename).append(" where ")
				.append(sql);
		return super.update(vchsql.toString(),objs);
	}

	/**
	 * 完全删除该guid的所有数据
	 * 
	 * @param guid
	 *            要删除的guid
	 */
	@Override
	public int evictGUID(String guid, String tabcode)
			throws AppException {

		return evictByColumn("guid", guid, tabcode);
	}

	/**
	 * 保存数据
	 * 
	 * @param dto
	 *            数据对象
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int save(Map dto, String tabcode) throws AppException {
		// Inserts one row using every cached column of the table. A null table code throws
		// 11000200, and a null or empty map throws 11000202.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}

		String tablename = getTableName(tabcode);

		if (dto == null || dto.size() == 0) {
			throw new AppException("11000202", "数据库表不存在");
		}

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.save(dto, tabcode);
		}

		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablename).append("(");
		String key;
		List list = new ArrayList();
		// Uses getTableColumn (the full column list), not the getTableColumn2Query list used by
		// the selects.
		Collection<String> tableColumn = Fasp2DaoCacheUtil
				.getTableColumn(tabcode);
		Iterator<String> it = tableColumn.iterator();
		// The loop reads the first column before testing hasNext, so the column collection must
		// not be empty. With columns [guid,name] it builds "insert into T(guid,name)values(?,?)".
		for (Object o; true;) {
			key = it.next();
			vchsql.append(key);
			// Values are read with the lowercased column name, so the map must use lowercase keys.
			// A missing key binds null.
			o = dto.get(key.toLowerCase());
			// Enum values are bound as their toString text, since the JDBC layer gets a plain
			// string.
			if (o instanceof Enum)
				list.add((o.toString()));
			else
				list.add(o);
			valuesql.append("?");
			if (it.hasNext())
				vchsql.append(",");
			else
				break;
			valuesql.append(",");
		}
		vchsql.append(")values(");
		vchsql.append(valuesql);
		vchsql.append(")");
		return super.update(vchsql.toString(), list);
	}

	/**
	 * 批量保存数据
	 * 
	 * @param dto
	 *            数据对象
	 * @param tabcode
	 *            表名
	 * @return
	 * @throws AppException
	 */
	@Override
	public int saveAll(Collection<? extends Map> dto, String tabcode)
			throws AppException {
		// Builds one insert statement with a placeholder per cached column, then runs it once per
		// map in a batch.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.saveAll(dto, tabcode);
		}
		
		String tablename = getTableName(tabcode);

		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablename).append("(");

		List list = new ArrayList();
		Collection<String> TableColumn = Fasp2DaoCacheUtil
				.getTableColumn(tabcode);
		// Each column and placeholder gets a trailing comma, which the two deletes below strip, so
		// the column list must not be empty.
		for (String i : TableColumn) {
			vchsql.append(i).append(",");
			valuesql.append("?,");
		}
		vchsql.delete(vchsql.length() - 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length() - 1,
				valuesql.length()));
		vchsql.append(")");
		// Each map becomes a parameter list in the same column order as the statement, with
		// lowercase-key lookup and enums turned into strings.
		for (Map id : dto) {
			List listDto = new ArrayList();
			Object o;
			for (String key:TableColumn){
				o=id.get(key.toLowerCase());
				if (o instanceof Enum)
					listDto.add((o.toString()));
				else
					listDto.add(o);
			}
			list.add(listDto);
		}
		// The return value is the number of maps submitted, not row counts reported by the
		// database.
		super.batchSingnalUpdate(vchsql.toString(), list);
		
		return list.size();
	}

	/**
	 * 保存数据
	 * 
	 * @param columns
	 *            保存的字段名
	 * @param dto
	 *            数据对象
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int save(Collection<String> columns, Map dto, String tabcode)
			throws AppException {
		// Inserts one row using only the given columns, in their iteration order. An empty map
		// fails with 11000203, and the columns collection must hold at least one name.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		String tablename = getTableName(tabcode);

		if (dto == null || dto.size() == 0) {
			throw new AppException("11000203", "修改数据不存在");
		}

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.save(columns, dto, tabcode);
		}

		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablename).append("(");
		String key;
		List list = new ArrayList();
		Iterator<String> it = columns.iterator();
		for (Object o; true;) {
			key = it.next();
			vchsql.append(key);
			o = dto.get(key.toLowerCase());
			if (o instanceof Enum)
				list.add((o.toString()));
			else
				list.add(o);
			valuesql.append("?");
			if (it.hasNext())
				vchsql.append(",");
			else
				break;
			valuesql.append(",");
		}
		vchsql.append(")values(");
		vchsql.append(valuesql);
		vchsql.append(")");
		super.update(vchsql.toString(), list);
		// Returns 1 regardless of the count reported by update.
		return 1;
	}

	/**
	 * 批量保存数据
	 * 
	 * @param dto
	 *            数据对象
	 * @param columns
	 *            保存的字段名
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int saveAll(Collection<String> columns, Collection<? extends Map> dto,
			String tabcode) throws AppException {
		// Same batch build as saveAll(dto, tabcode), but the column list comes from the caller
		// instead of the cache.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.saveAll(columns, dto, tabcode);
		}
		
		String tablename = getTableName(tabcode);

		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablename).append("(");

		List list = new ArrayList();
		for (String i : columns) {
			vchsql.append(i).append(",");
			valuesql.append("?,");
		}
		vchsql.delete(vchsql.length() - 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length() - 1,
				valuesql.length()));
		vchsql.append(")");
		for (Map id : dto) {
			List listDto = new ArrayList();
			Object o;
			for (String key:columns){
				o=id.get(key.toLowerCase());
				if (o instanceof Enum)
					listDto.add((o.toString()));
				else
					listDto.add(o);
			}
			list.add(listDto);
		}
		super.batchSingnalUpdate(vchsql.toString(), list);
		return list.size();
	}

	/**
	 * 修改数据 根据tabcode取出列名后 再按GUID来修改
	 * 
	 * @param dto
	 *            数据对象
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int update(Map dto, String tabcode) throws AppException {
		// Chains to update with the cached columns, then updateByPK keyed on "guid".
		return this.update(Fasp2DaoCacheUtil.getTableColumn(tabcode),
				dto, tabcode);
	}

	/**
	 * 修改多个数据 根据tabcode取出列名后 再按GUID来修改
	 * 
	 * @param dto
	 *            数据对象
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int updateAll(Collection<? extends Map> dto, String tabcode)
			throws AppException {
		// Chains to updateAll with the cached columns, then updateAllByPK keyed on "guid".
		return this.updateAll(Fasp2DaoCacheUtil.getTableColumn(tabcode), dto,
				tabcode);
	}

	/**
	 * 按GUID修改数据
	 * 
	 * @param columns
	 *            修改的字段名
	 * @param dto
	 *            数据对象
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int update(Collection<String> columns, Map dto, String tabcode)
			throws AppException {
		// The guid column is skipped in the SET list and used in the WHERE clause.
		return this.updateByPK(columns, dto, "guid", tabcode);
	}

	/**
	 * 按GUID批量修改数据
	 * 
	 * @param dto
	 *            数据对象
	 * @param columns
	 *            修改的字段名
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int updateAll(Collection<String> columns,
			Collection<? extends Map> dto, String tabcode) throws AppException {
		// Batch update keyed on the "guid" column.
		return this.updateAllByPK(columns, dto, "guid", tabcode);
	}

	/**
	 * 按主键批量修改数据 根据tabcode取出列名
	 * 
	 * @param dto
	 *            数据对象
	 * @param pkcolumn
	 *            数据库表物理主键
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int updateAllByPK(Collection<? extends Map> dto, String pkcolumn,
			String tabcode) throws AppException {
		// Uses the full cached column list, leaving out pkcolumn when building SET.
		return updateAllByPK(Fasp2DaoCacheUtil.getTableColumn(tabcode),
				dto, pkcolumn, tabcode);
	}

	/**
	 * 按主键批量修改数据
	 * 
	 * @param dto
	 *            数据对象
	 * @param columns
	 *            修改的字段名
	 * @param pkcolumn
	 *            数据库表物理主键
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int updateAllByPK(Collection<String> columns,
			Collection<? extends Map> dto, String pkcolumn, String tabcode)
			throws AppException {
		// Builds one "update T set a=?, b=? where pk=? " statement and one parameter list per map,
		// then runs them as a batch. The return value is the number of parameter lists.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}

		StringBuilder sb = new StringBuilder("update ");
		sb.append(getTableName(tabcode));
		List<List> arr = new ArrayList<List>();
		int index = 0;
		sb.append(" set ");
		// Filled column by column: for each non-key column, the value from every map is appended
		// to that map's list. With columns [guid,name,amt] and two maps the lists become [n1,a1]
		// and [n2,a2] before the keys are added.
		for (String c : columns) {
			if (pkcolumn.equalsIgnoreCase(c)) {
				continue;
			} else {
				sb.append(" ").append(c).append("=?,");
				index = 0;
				for (Map m : dto) {
					// The first non-key column creates one list per map. Later columns reuse the
					// lists by position.
					if (arr.size() == index) {
						arr.add(new ArrayList());
					}
					List l = arr.get(index);
					Object o = m.get(c.toLowerCase());
					if (o instanceof Enum) {
						l.add(o.toString());
					} else {
						l.add(o);
					}
					index++;
				}
			}

		}
		// Removes the comma after the last "=?".
		sb.delete(sb.length() - 1, sb.length());

		sb.append(" where " + pkcolumn + "=? ");
		index = 0;
		// The key value is appended last so it binds to the final placeholder. It is read with
		// pkcolumn exactly as given, unlike the other columns, which are lowercased.
		for (Map m : dto) {
			List l = arr.get(index++);
			l.add(m.get(pkcolumn));
		}
		// Goes through this class's batchSingnalUpdate, which parses the statement before handing
		// it to the parent.
		this.batchSingnalUpdate(sb.toString(), arr);
		return arr.size();
	}

	/**
	 * 按主键修改数据 根据tabcode取出列名
	 * 
	 * @param dto
	 *            数据对象
	 * @param pkcolumn
	 *            数据库表物理主键
	 * @param tabcode
	 *            表名
	 * @throws AppException
	 */
	@Override
	public int updateByPK(Map dto, String pkcolumn, String tabcode)
			throws AppException {
		return updateByPK(Fasp2DaoCacheUtil.getTableColumn(tabcode),
				dto, pkcolumn, tabcode);
	}

	@Override
	public int updateByPK(Collection<String> columns, Map dto, String pkcolumn,
			String tabcode) throws AppException {
		// Updates one row by its key, skipping the key column in SET. The key value binds to the
		// last placeholder.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.updateByPK(columns, dto, pkcolumn,
					tabcode);
		}

		StringBuilder sb = new StringBuilder("update ");

		// Table codes starting with FASP_T_PUB take their name straight from Fasp2DaoCacheUtil
		// instead of this class's getTableName.
		if (tabcode.toUpperCase().startsWith("FASP_T_PUB")) {
			sb.append(Fasp2DaoCacheUtil.getTableName(tabcode));
		} else {
			sb.append(getTableName(tabcode));
		}
		sb.append("  set ");

		List arr = new ArrayList();
		for (String c : columns) {
			if (pkcolumn.equalsIgnoreCase(c)) {
				continue;
			} else {
				sb.append(" ").append(c).append("=").append("?,");
				Object o= dto.get(c.toLowerCase());
				if (o instanceof Enum){
					arr.add(o.toString());
				}else{
					arr.add(o);
				}
			}

		}
		sb.delete(sb.length() - 1, sb.length());

		// FASP_T_NORM tables are updated regardless of status. All other tables only update rows
		// not logically deleted (status 3).
		if (tabcode.toUpperCase().startsWith("FASP_T_NORM")) {
			sb.append(" where " + pkcolumn + "=?");
		} else {
			sb.append(" where " + pkcolumn + "=? and status<>3");
		}

		// The key is read with pkcolumn as given, not lowercased.
		arr.add(dto.get(pkcolumn));
		return super.update(sb.toString(), arr);
	}


	@Override
	public int updateByPK(Collection<String> columns, Map dto, String pkcolumn,
			String tabcode,String where) throws AppException {
		// Like updateByPK, with the caller's extra condition appended verbatim after " and ".
		// There is no status<>3 filter in this variant.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}

		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.updateByPK(columns, dto, pkcolumn,
					tabcode);
		}

		StringBuilder sb = new StringBuilder("update ");

		if (tabcode.toUpperCase().startsWith("FASP_T_PUB")) {
			sb.append(Fasp2DaoCacheUtil.getTableName(tabcode));
		} else {
			sb.append(getTableName(tabcode));
		}
		sb.append("  set ");

		List arr = new ArrayList();
		for (String c : columns) {
			if (pkcolumn.equalsIgnoreCase(c)) {
				continue;
			} else {
				sb.append(" ").append(c).append("=").append("?,");
				Object o= dto.get(c.toLowerCase());
				if (o instanceof Enum){
					arr.add(o.toString());
				}else{
					arr.add(o);
				}
			}

		}
		sb.delete(sb.length() - 1, sb.length());

		sb.append(" where " + pkcolumn + "=? ");

		// A null where would be concatenated as the text "null".
		sb.append(" and "+where);
		arr.add(dto.get(pkcolumn));
		return super.update(sb.toString(), arr);
	}

	/**
	 * 使用JDBC的addBatch处理批量更新 sqls 可以是不同的SQL
	 * 
	 * @param sqls
	 *            批量的SQL 字符串列表
	 */
	@Override
	public void batchSingleUpdate(List sqls) {
		// Each statement is parsed for its table code, and only the parsed "sql" text is collected
		// for the single batch sent at the end.
		List sql = new ArrayList();
		for (Object l : sqls) {
			Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String) TabCodeParseUtil.newInstance().parse((String) l).get("tableCode"));
			if (fasp2DaoSupport != null) {
				fasp2DaoSupport.batchSingleUpdate(sqls);
			}
			sql.add(TabCodeParseUtil.newInstance().parse((String) l).get(
					"sql"));

		}
		super.batchSingleUpdate(sql);
	}

	/**
	 * 使用JDBC的addBatch处理批量更新 同一SQL 多组参数
	 * 
	 * @param SQLBuffer
	 *            批量参数集合，每项为一次执行的参数列表
	 */
	@Override
	public void batchSingnalUpdate(String vchsql, List SQLBuffer) {
		// The statement is parsed once, and the same parsed text runs for every parameter list in
		// SQLBuffer.
		Map parseMap = TabCodeParseUtil.newInstance().parse(vchsql);
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		if (fasp2DaoSupport != null) {
			fasp2DaoSupport.batchSingnalUpdate(vchsql, SQLBuffer);
		}
		
		super.batchSingnalUpdate((String)parseMap.get("sql"), SQLBuffer);
	}

	/**
	 * 按参数执行更新，返回影响行数
	 * 
	 * @param sql
	 * @param argList
	 * @return
	 */
	@Override
	public int update(String sql, List argList) {
		// The caller's SQL is parsed, and the parsed "sql" entry is what executes. The return
		// value is the parent's affected-row count.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport != null) {
			fasp2DaoSupport.update(sql, argList);
		}
		return super.update((String)parseMap.get("sql"), argList);
	}
	
	@Override
	public int update(String sql, Object arg) {
		// Same parse-then-update pattern, with a single bind argument.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		if (fasp2DaoSupport != null) {
			fasp2DaoSupport.update(sql, arg);
		}
		return super.update((String)parseMap.get("sql"), arg);
	}
	
	@Override
	public int update(String sql, Object[] args) {
		// Same parse-then-update pattern, with an array of bind arguments.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		if (fasp2DaoSupport != null) {
			fasp2DaoSupport.update(sql, args);
		}
		return super.update((String)parseMap.get("sql"), args);
	}
	
	@Override
	public int update(String sql) {
		// Same parse-then-update pattern, with no bind arguments.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		if (fasp2DaoSupport != null) {
			fasp2DaoSupport.update(sql);
		}
		return super.update((String)parseMap.get("sql"));
	}

	/**
	 * 按参数和分区查询
	 * 
	 * @param sql
	 * @param args
	 * @param year
	 * @param province
	 * @param rm
	 * @return
	 */
	@Override
	public List query(String sql, Object[] args, Integer year, String province,
			RowMapper rm) throws AppException {
		// The delegate check happens before any partition change, so the set-then-restore steps
		// below apply only on the local path.
		Map parseMap = TabCodeParseUtil.newInstance().parse(sql);
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean((String)parseMap.get("tableCode"));
		// 获取远端bean 如果TableCode远程数据源则返回远程bean
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.query(sql, args, year, province, rm);
		}
		
		boolean partitionChanged = setPartitionConditions(year, province);
		List rs = super.query((String)parseMap.get("sql"), args, rm);
		// Restoration is attempted only when a year and a non-empty province were passed.
		if (year != null && province != null && !"".equals(province)){
			setPartitionConditionsByNow(partitionChanged);
		}
		return rs;
	}

	/**
	 * 业务需要分页查询 <br>
	 * Oracle分页：取 ROWNUM <= page.rows * page.currpage 的记录，
	 * 再保留 RN > page.rows * (page.currpage-1) 的部分
	 * 
	 * @param columns
	 *            查询列
	 * @param wheresql
	 *            查询条件BY TABCODE
	 * @param tabcode
	 *            查询TABCODE
	 * @param year
	 * @param province
	 * @param page
	 * @return
	 */
	@Override
	public PaginationDTO query2Page(Collection<String> columns,
			String wheresql, String tabcode, Integer year, String province,
			PaginationDTO page) throws AppException {
		// Builds the Oracle ROWNUM page query, switches the partition, stores the rows into page,
		// restores the partition and returns the same page object.
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.query2Page(columns, wheresql, tabcode, year, province, page);
		}
		// The SQL text is built before the partition is switched, and only execution happens under
		// the requested partition.
		String sql = createPageSql(columns, wheresql, tabcode, year, province,page);
		boolean partitionChanged = setPartitionConditions(year, province);
		// Runs without bind arguments, so wheresql must not contain "?" placeholders in this
		// overload.
		page.setResult(super.queryForList(sql));
		setPartitionConditionsByNow(partitionChanged);
		return page;
	}

	@Override
	public PaginationDTO query2Page(Collection<String> columns,
			String wheresql, String tabcode, Object[] args, Integer year,
			String province, PaginationDTO page) throws AppException {
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.query2Page(columns, wheresql, tabcode, args, year, province, page);
		}
		
		String sql = createPageSql(columns, wheresql, tabcode, year, province,page);
		boolean partitionChanged = setPartitionConditions(year, province);
		
		// The args bind to the placeholders in wheresql, in order.
		List rs = super.queryForList(sql, args);
		
		page.setResult(rs);
		setPartitionConditionsByNow(partitionChanged);
		return page;
	}

	@Override
	public PaginationDTO query2Page(Collection<String> columns,
			String wheresql, String tabcode, Integer year, String province,
			Class cls, PaginationDTO page) throws AppException {
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.query2Page(columns, wheresql, tabcode, year, province, cls, page);
		}
		String sql = createPageSql(columns, wheresql, tabcode, year, province,page);
		boolean partitionChanged = setPartitionConditions(year, province);
		// Rows are fetched through the inherited queryForList with the element class cls.
		page.setResult(super.queryForList(sql, cls));
		setPartitionConditionsByNow(partitionChanged);
		return page;
	}

	@Override
	public PaginationDTO query2Page(Collection<String> columns,
			String wheresql, String tabcode, Object[] args, Integer year,
			String province, Class cls, PaginationDTO page)
			throws AppException {
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.query2Page(columns, wheresql, tabcode, args, year, province, cls, page);
		}
		
		String sql = createPageSql(columns, wheresql, tabcode, year, province,page);
		
		boolean partitionChanged = setPartitionConditions(year, province);
		
		// Bind arguments and an element class both go to the inherited queryForList.
		page.setResult(super.queryForList(sql, args, cls));
		
		setPartitionConditionsByNow(partitionChanged);
		return page;
	}

	@Override
	public PaginationDTO query2Page(Collection<String> columns,
			String wheresql, String tabcode, Integer year, String province,
			RowMapper rm, PaginationDTO page) throws AppException {
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.query2Page(columns, wheresql, tabcode, year, province, rm, page);
		}
		
		String sql = createPageSql(columns, wheresql, tabcode, year, province,page);
		
		boolean partitionChanged = setPartitionConditions(year, province);
		
		// Rows are mapped by the caller's RowMapper, with no bind arguments.
		page.setResult(super.query(sql, rm));
		
		setPartitionConditionsByNow(partitionChanged);
		
		return page;
	}

	@Override
	public PaginationDTO query2Page(Collection<String> columns,
			String wheresql, String tabcode, Object[] args, Integer year,
			String province, RowMapper rm, PaginationDTO page)
			throws AppException {
		if (tabcode == null) {
			throw new AppException("11000200", "tablecode不存在");
		}
		
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.query2Page(columns, wheresql, tabcode, args, year, province, rm, page);
		}
		
		String sql = createPageSql(columns, wheresql, tabcode, year, province,page);
		
		boolean partitionChanged = setPartitionConditions(year, province);
		
		// Rows are mapped by the caller's RowMapper, with args bound to the condition's
		// placeholders.
		page.setResult(super.query(sql, args, rm));
		
		setPartitionConditionsByNow(partitionChanged);
		
		return page;
	}

	/**
	 * 创建分页SQL
	 * 
	 * @param columns
	 * @param wheresql
	 * @param tabcode
	 * @param year
	 * @param province
	 * @param page
	 * @return
	 * @throws AppException
	 */
	private String createPageSql(Collection<String> columns, String wheresql,String tabcode, Integer year,String province, PaginationDTO page)throws AppException {
		// Wraps a select over the partitioned table in an outer select. The inner query caps
		// ROWNUM at the page end, and the outer one drops rows at or before the page start.
		StringBuilder sb = new StringBuilder("SELECT * FROM (select ");
		// 判断是否有TABLECODE
		if (tabcode == null || tabcode.trim().length() == 0) {
			throw new AppException("11000200", "tablecode不存在");
		}
		// 设置返回列表 没有就返回默认表内所有列名
		if (columns == null) {
			columns = Fasp2DaoCacheUtil.getTableColumn2Query(tabcode);
		}
		// 判断是否分区表 如果是 追加2项YEAR和PROVINCE
		DicTableDTO dto = Fasp2DaoCacheUtil.getDtqs().getDicTable(tabcode);
		if ((dto.getTablepart() != null && dto.getTablepart() != TablePartEnum.NOPATITION)||dto.getTabletype()==TableTypeEnum.TABLETYPE_UNVIEW) {
			columns.add("year");
			columns.add("province");
		}
		// 逗号分割 取出返回列
		for (String col : columns) {
			sb.append(col).append(",");
		}
		// "ROWNUM RN" follows the last column's comma, so no trimming is needed, and the alias RN
		// is what the outer filter uses.
		sb.append("ROWNUM RN");
		// 设置分区表语句 管理分区
		sb.append(" from ").append(getTableName(tabcode, year, province));
		// 如果有查询条件就拼接上
		if (wheresql != null && wheresql.trim().length() > 0) {
			// The condition is wrapped in parentheses so an OR inside it cannot escape the ROWNUM
			// limit that follows.
			sb
			.append(" where (")
			.append(
					TabCodeParseUtil.newInstance().parse(wheresql)
					.get("sql")).append(")");
			sb.append(" and ROWNUM <= ");
		} else {
			sb.append(" where ROWNUM <= ");
		}

		// For rows=20 and currpage=3 the inner bound is ROWNUM <= 60 and the outer filter is RN >
		// 40, returning rows 41 to 60. currpage 1 gives RN > 0.
		sb.append(page.getRows() * page.getCurrpage());
		sb.append(") WHERE RN >  ");
		sb.append(page.getRows() * (page.getCurrpage() - 1));
		return sb.toString();
	}

}
