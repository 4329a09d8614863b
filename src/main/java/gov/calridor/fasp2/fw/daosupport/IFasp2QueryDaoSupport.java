/*
 * Adds table-code driven reads on top of the JDBC contract: table-name lookup by code, optionally
 * with a year and divcode, plus list and paged queries. Most list queries and every paged query
 * take a column collection, a tabcode, a where clause with optional bind values, a distcode and an
 * extra sql string. They differ in how rows are shaped: by default, by Class, or by RowMapper.
 * Paged forms take a PaginationDTO and return one.
 */
package gov.calridor.fasp2.fw.daosupport;

import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;

import java.util.Collection;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public interface IFasp2QueryDaoSupport extends IFasp2JdbcDaoSupport {

	/**
	 * The three getTableName overloads add first a year and then a divcode argument to the table
	 * code.
	 */
	public String getTableName(String tabcode) throws AppException;

	public String getTableName(String tabcode, Integer year) throws AppException;

	public String getTableName(String tabcode, Integer year, String divcode) throws AppException;

	public Class getFaspDTOClass() throws AppException;

	/******************* 列表查询 ************************/

	List query(Collection<String> columns, String tabcode, String wheresql, Integer distcode, String sql) throws AppException;

	List query(Collection<String> columns, String tabcode, String wheresql, Object[] wherevalues, Integer distcode, String sql) throws AppException;

	/**
	 * The only list query here without distcode and sql arguments.
	 */
	List query(Collection<String> columns, String tabcode, String wheresql, Object[] wherevalues) throws AppException;

	List query(Collection<String> columns, String tabcode, String wheresql, Integer distcode, String sql, Class rowClass) throws AppException;

	List query(Collection<String> columns, String tabcode, String wheresql, Object[] wherevalues, Integer distcode, String sql, Class rowClass) throws AppException;

	List query(Collection<String> columns, String tabcode, String wheresql, Integer distcode, String sql, RowMapper rowMapper) throws AppException;

	List query(Collection<String> columns, String tabcode, String wheresql, Object[] wherevalues, Integer distcode, String sql, RowMapper pageContext) throws AppException;

	/**
	 * query4MultiYear takes the same arguments as the RowMapper query with bind values just above.
	 */
	List query4MultiYear(Collection<String> columns, String tabcode, String wheresql, Object[] wherevalues, Integer distcode, String sql, RowMapper rowMapper) throws AppException;

	/**
	 * This query takes dbTableAs and an objproperty array in place of columns, tabcode and a where
	 * clause.
	 */
	List query(String dbTableAs, Object[] objproperty, Integer distcode, String sql, RowMapper rowMapper) throws AppException;

	/******************* 分页查询 ************************/

	PaginationDTO query2Page(Collection<String> columns, String tabcode, String wheresql, Integer distcode, String sql, PaginationDTO paginationDTO) throws AppException;

	/**
	 * Each paged overload matches one list overload with a trailing PaginationDTO added.
	 */
	PaginationDTO query2Page(Collection<String> columns, String tabcode, String wheresql, Object[] wherevalues, Integer distcode, String sql, PaginationDTO paginationDTO) throws AppException;

	PaginationDTO query2Page(Collection<String> columns, String tabcode, String wheresql, Integer distcode, String sql, Class rowClass, PaginationDTO paginationDTO) throws AppException;

	PaginationDTO query2Page(Collection<String> columns, String tabcode, String wheresql, Object[] wherevalues, Integer distcode, String sql, Class rowClass, PaginationDTO paginationDTO) throws AppException;

	PaginationDTO query2Page(Collection<String> columns, String tabcode, String wheresql, Integer distcode, String sql, RowMapper pageContext, PaginationDTO paginationDTO) throws AppException;

	PaginationDTO query2Page(Collection<String> columns, String tabcode, String wheresql, Object[] wherevalues, Integer distcode, String sql, RowMapper pageContext, PaginationDTO paginationDTO) throws AppException;

}
