/*
 * Reads and writes UI form configuration rows through the JdbcTemplate that JdbcDaoSupport
 * supplies, so a DataSource or template must be injected before any method runs. The same kinds of
 * operation are repeated for t_uieditform, which has the wider column set, and for
 * t_uimaineditform, which has a narrower one. There are also lookups into t_uiconfig, the list-set
 * tables and a scope subquery. Most finders return a List of column-name-to-value maps from
 * queryForList, while findEditFormDTO goes through EditFormSetMapper to build a typed EditFormDTO.
 * Inserts draw ITEMID from a database sequence inside the SQL, and updates and deletes key on
 * ITEMID.
 */
package gov.calridor.fasp.client.system.ui.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.ui.dto.EditFormDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import java.util.Map;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class EditFormSetDAO extends JdbcDaoSupport{
			
	
	/**
	 * Copies thirty columns of a row into an EditFormDTO, all read with getString so numeric
	 * columns arrive as text; MAXLENGTH, COLSPANNUM, CLEARJSFUNCTION, ISADDPROGAM, REPEATPROGRAM,
	 * INPUTSTYLE, TEXTAREAROWS, ISNEGATIVE and GROUPID are written by the insert but not read
	 * here, so this mapper never sets them.
	 */
	private static final class EditFormSetMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			EditFormDTO dto = new EditFormDTO();			
			dto.setLinkname(rs.getString("LINKNAME"));
			dto.setItemid(rs.getString("ITEMID"));
			dto.setVchcode(rs.getString("VCHCODE"));
			dto.setItemtype(rs.getString("ITEMTYPE"));
			dto.setElementname(rs.getString("ELEMENTNAME"));
			dto.setDbcolumnname(rs.getString("DBCOLUMNNAME"));
			dto.setIsvisiable(rs.getString("ISVISIABLE"));
			dto.setShowlevel(rs.getString("SHOWLEVEL"));
			dto.setShowlevelconfig(rs.getString("SHOWLEVELCONFIG"));			
			dto.setInputrule(rs.getString("INPUTRULE"));
			dto.setFromsource(rs.getString("FROMSOURCE"));
			dto.setRequirement(rs.getString("REQUIREMENT"));
			dto.setRequirementcomment(rs.getString("REQUIREMENTCOMMENT"));	
			dto.setDefaultvalue(rs.getString("DEFAULTVALUE"));
			dto.setModifiable(rs.getString("MODIFIABLE"));
			dto.setAddmodifiable(rs.getString("ADDMODIFIABLE"));
			dto.setAuditmodifiable(rs.getString("AUDITMODIFIABLE"));
			dto.setOnpropertychange(rs.getString("ONPROPERTYCHANGE"));
			dto.setOnkeyup(rs.getString("ONKEYUP"));
			dto.setOnattribute(rs.getString("ONATTRIBUTE"));	
			dto.setOrdernum(rs.getString("ORDERNUM"));
			dto.setJsfunction(rs.getString("JSFUNCTION"));
			dto.setIsmoney(rs.getString("ISMONEY"));
			dto.setExpressions(rs.getString("EXPRESSIONS"));
			dto.setAuditvisiable(rs.getString("AUDITVISIABLE"));
			dto.setUpdvisiable(rs.getString("UPDVISIABLE"));
			dto.setUpdmodifiable(rs.getString("UPDMODIFIABLE"));
			dto.setAddvisiable(rs.getString("ADDVISIABLE"));
			dto.setElementfilter(rs.getString("ELEMENTFILTER"));
			dto.setChekinputstr(rs.getString("CHEKINPUTSTR"));	
			return dto;
		}
	}
	
	
	/**
	 * A null itemid returns a fresh EditFormDTO without touching the database; otherwise
	 * queryForObject expects exactly one row, so a missing or repeated itemid raises a Spring
	 * data-access exception rather than returning null.
	 */
	public EditFormDTO findEditFormDTO(String itemid) {
		EditFormDTO dto = new EditFormDTO();	
		if(itemid!=null){
		dto = (EditFormDTO) getJdbcTemplate().queryForObject("select * from t_uieditform where itemid=? order by vchcode,ordernum",
				new Object[] {itemid}, new EditFormSetMapper());
		}		
		return dto;

	}

	/**
	 * Rows are sorted by groupid and then by ordernum inside each group; a null itemid gives an
	 * empty list instead of a query.
	 */
	public List findShowSetEditPageDTO(String itemid) {
		List reList = new ArrayList();
		if(itemid!=null){
		reList = getJdbcTemplate().queryForList("select * from t_uieditform where itemid=? order by groupid, ordernum",
				new Object[] {itemid});
		}		
		return reList;

	}
	
	/**
	 * Same lookup as findShowSetEditPageDTO but against t_uimaineditform, which is sorted by
	 * ordernum alone.
	 */
	public List findShowMainSetEditPageDTO(String itemid) {
		List reList = new ArrayList();
		if(itemid!=null){
		reList = getJdbcTemplate().queryForList("select * from t_uimaineditform where itemid=? order by ordernum",
				new Object[] {itemid});
		}		
		return reList;

	}
	
	/**
	 * Exact match on linkname; a null linkname yields an empty list.
	 */
	public List listUIConfigSet(String linkname) {		
		List reList = new ArrayList();
		if(linkname!=null){
		reList = getJdbcTemplate().queryForList("select * from t_uiconfig where  linkname=?",
				new Object[]{linkname});
		}	
		return reList;
	}
	
	/**
	 * Here null is a wildcard rather than a guard: with no vchcode every t_uieditform row is
	 * returned, ordered by vchcode and then ordernum.
	 */
	public List listEditFormSet(String vchcode) {	
		List reList = new ArrayList();
		if(vchcode!=null){
			reList = getJdbcTemplate().queryForList("select * from t_uieditform where VCHCODE=? order by vchcode,ordernum",
					new Object[]{vchcode});
		}else{
			reList = getJdbcTemplate().queryForList("select * from t_uieditform order by vchcode,ordernum");
		}	
		return reList;
	}
	
	/**
	 * Both filters are optional, giving four query shapes; LINKNAME uses LIKE, so a pattern such
	 * as "abc%" matches abc1 and abc2, while a value without wildcards acts as equality.
	 */
	public List listShowEditSet(String linkname,String elementvalue){
		List reList = new ArrayList();
		if(linkname!=null){
			// Unlike linkname, an empty elementvalue counts as absent, so "" and null take the
			// same branch.
			if(elementvalue!=null&&!elementvalue.equals("")){
				
				reList = getJdbcTemplate().queryForList("select * from t_uieditform where LINKNAME like ? and elementvalue=? order by ordernum",
						new Object[]{linkname,elementvalue});
			}else{
				
				reList = getJdbcTemplate().queryForList("select * from t_uieditform where LINKNAME like ? order by ordernum",
						new Object[]{linkname});
			}
		}else{
			if(elementvalue!=null&&!elementvalue.equals("")){				
				reList = getJdbcTemplate().queryForList("select * from t_uieditform where elementvalue=? order by ordernum",
						new Object[]{elementvalue});
			}else{				
				reList = getJdbcTemplate().queryForList("select * from t_uieditform order by ordernum");
			}			
		}		
		return reList;
	}
	
	/**
	 * LIKE match on the main-form table; a null linkname drops the condition and returns every row
	 * ordered by ordernum.
	 */
	public List listShowMainEditSet(String linkname){
		List reList = new ArrayList();
		if(linkname!=null){
				reList = getJdbcTemplate().queryForList("select * from t_uimaineditform where LINKNAME like ? order by ordernum",
						new Object[]{linkname});
		}else{
				reList = getJdbcTemplate().queryForList("select * from t_uimaineditform order by ordernum");
		}
		return reList;
	}
	
	// sqlstr is a raw SQL condition appended to the query
	public List listShowMainEditFormSet(String linkname,String sqlstr){
		// LINKNAME is compared with equality and bound first, and sqlstr follows a literal and, so
		// it must be a whole predicate: "ISVISIABLE=1" yields where LINKNAME=? and ISVISIABLE=1.
		List list=getJdbcTemplate().queryForList("select * from t_uimaineditform where LINKNAME=?"+" and "+sqlstr,
				new Object[]{linkname});
	
		return list;
	}
	
	/**
	 * Same shape as listShowMainEditFormSet, against t_uimainlistset.
	 */
	public List listShowMainlistset(String linkname,String sqlstr){
		
		List list=getJdbcTemplate().queryForList("select * from t_uimainlistset where LINKNAME=?"+" and "+sqlstr,
				new Object[]{linkname});
	
		return list;
	}
	
	public List listShowEditformSet(String linkname,String sqlstr){
		
		// Same shape, against t_uieditform.
		List list=getJdbcTemplate().queryForList("select * from t_uieditform where LINKNAME=?"+" and "+sqlstr,
				new Object[]{linkname});
	
		return list;
	}
	
	
	public List listShowDetaillistset(String linkname,String sqlstr){
		
		// Same shape, against t_uidetaillistset.
		List list=getJdbcTemplate().queryForList("select * from t_uidetaillistset where LINKNAME=?"+" and "+sqlstr,
				new Object[]{linkname});
	
		return list;
	}
	
	
	
	// sqlstr must supply the condition and the closing parenthesis of the subquery
	public List listshowElementCode(String sqlstr){
		
		List reList = new ArrayList();
		if(sqlstr != null){
			// Returns each distinct elementcode of t_ruscopeitem whose scopesubid is in the
			// subquery; the 1=1 lets sqlstr begin directly with a condition, and a null sqlstr
			// returns an empty list without querying.
			reList = getJdbcTemplate().queryForList(" Select distinct elementcode From t_ruscopeitem t Where t.scopesubid in " +
					"(Select scopesubid From t_RuScopeSub t1 Where 1=1 and "+sqlstr);
		}
		return reList;
	}
	
	/**
	 * 根据流程id和要素id查找记录
	 * @param dbcolumnname
	 * @param linkname
	 * @return
	 */
	public List listShowEditSet1(String dbcolumnname,String linkname){		
		// Both values must match exactly and there is no null check; an empty list means no row
		// has this column under this link.
		List list = getJdbcTemplate().queryForList("select * from t_uieditform where DBCOLUMNNAME=? and LINKNAME=?",
				 new Object[]{dbcolumnname,linkname});
		return list;
	}
	
	
	/**
	 * 根据流程id和要素id查找记录
	 * @param dbcolumnname
	 * @param linkname
	 * @return
	 */
	public List listShowMainEditSet1(String dbcolumnname,String linkname){		
		// Same two-column match on t_uimaineditform.
		List list = getJdbcTemplate().queryForList("select * from t_uimaineditform where DBCOLUMNNAME=? and LINKNAME=?",
				 new Object[]{dbcolumnname,linkname});
		return list;
	}
	
		
	public EditFormDTO addEditFormList(EditFormDTO dto) {
			// ITEMID comes from the sequence's nextval inside the SQL, and the array supplies the
			// remaining columns one for one in list order, so a new column needs a name, a ? and
			// an array entry at the same position. The flag fields and ordernum are wrapped in
			// Integer so they bind as numbers; a value that can't be converted fails before the
			// insert runs.
			getJdbcTemplate().update("INSERT INTO T_UIEDITFORM(ITEMID,LINKNAME,VCHCODE,ITEMTYPE," +
					"ISMONEY,ELEMENTNAME,DBCOLUMNNAME," +
					"ISVISIABLE,SHOWLEVEL,SHOWLEVELCONFIG,INPUTRULE,FROMSOURCE,REQUIREMENT," +
					"REQUIREMENTCOMMENT,DEFAULTVALUE,MODIFIABLE,ADDMODIFIABLE,ADDVISIABLE,UPDMODIFIABLE,UPDVISIABLE," +
					"AUDITMODIFIABLE,AUDITVISIABLE,ONPROPERTYCHANGE,ONKEYUP,ONATTRIBUTE,ORDERNUM,JSFUNCTION,EXPRESSIONS,ELEMENTFILTER," +
					"CHEKINPUTSTR,MAXLENGTH,COLSPANNUM,CLEARJSFUNCTION,ISADDPROGAM,REPEATPROGRAM,INPUTSTYLE,TEXTAREAROWS,ISNEGATIVE,GROUPID) " +
					"VALUES(s_uieditfrom.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{dto.getLinkname(), dto.getVchcode(), dto.getItemtype(),new Integer(dto.getIsmoney()),
					dto.getElementname(), dto.getDbcolumnname(), new Integer(dto.getIsvisiable()), dto.getShowlevel(), dto.getShowlevelconfig(),
					dto.getInputrule(), new Integer(dto.getFromsource()), new Integer(dto.getRequirement()),				 
					dto.getRequirementcomment(), dto.getDefaultvalue(),new Integer(dto.getModifiable()),				
					new Integer(dto.getAddmodifiable()), new Integer(dto.getAddvisiable()), new Integer(dto.getUpdmodifiable()),				
					new Integer(dto.getUpdvisiable()),  new Integer(dto.getAuditmodifiable()), 
					new Integer(dto.getAuditvisiable()),dto.getOnpropertychange(),dto.getOnkeyup(),dto.getOnattribute(),
					new Integer(dto.getOrdernum()), dto.getJsfunction(), dto.getExpressions(),
					dto.getElementfilter(),dto.getChekinputstr(),dto.getMaxlength(),
					dto.getColspannum(),dto.getClearjsfunction(),dto.getIsAddProgam(),dto.getRepeatprogram(),
					dto.getInputstyle(),dto.getTextarearows(),dto.getIsnegative(),dto.getGroupid()});	

		// Returns the same object it was given; the generated ITEMID is not copied back into it.
		return dto;
	}		
	
	/**
	 * Same insert pattern as addEditFormList, with the column list ending at EXPRESSIONS and
	 * ITEMID drawn from the same sequence.
	 */
	public EditFormDTO addMainEditFormList(EditFormDTO dto) {		
		getJdbcTemplate().update("INSERT INTO t_uimaineditform(ITEMID,LINKNAME,VCHCODE,ITEMTYPE," +
					"ISMONEY,ELEMENTNAME,DBCOLUMNNAME," +
					"ISVISIABLE,SHOWLEVEL,SHOWLEVELCONFIG,INPUTRULE,FROMSOURCE,REQUIREMENT," +
					"REQUIREMENTCOMMENT,DEFAULTVALUE,MODIFIABLE,ADDMODIFIABLE,ADDVISIABLE,UPDMODIFIABLE,UPDVISIABLE," +
					"AUDITMODIFIABLE,AUDITVISIABLE,ONPROPERTYCHANGE,ONKEYUP,ONATTRIBUTE,ORDERNUM,JSFUNCTION,EXPRESSIONS) " +
					"VALUES(s_uieditfrom.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{dto.getLinkname(), dto.getVchcode(), dto.getItemtype(),new Integer(dto.getIsmoney()),
					dto.getElementname(), dto.getDbcolumnname(), new Integer(dto.getIsvisiable()), dto.getShowlevel(), dto.getShowlevelconfig(),
					dto.getInputrule(), new Integer(dto.getFromsource()), new Integer(dto.getRequirement()),				 
					dto.getRequirementcomment(), dto.getDefaultvalue(),new Integer(dto.getModifiable()),				
					new Integer(dto.getAddmodifiable()), new Integer(dto.getAddvisiable()), new Integer(dto.getUpdmodifiable()),				
					new Integer(dto.getUpdvisiable()),  new Integer(dto.getAuditmodifiable()), 
					new Integer(dto.getAuditvisiable()),dto.getOnpropertychange(),dto.getOnkeyup(),dto.getOnattribute(),		
					new Integer(dto.getOrdernum()), dto.getJsfunction(), dto.getExpressions()});	
		
		return dto;
	}		
	
	/**
	 * A null or empty list does nothing; each element must be an EditFormDTO, and each row is
	 * updated in its own call, so a failure partway leaves the earlier updates applied unless an
	 * outer transaction covers the call.
	 */
	public void updateList(List editfromList) throws AppException {		
		if((editfromList!=null)  && (editfromList.size()>0)){			
			for(int i=0;i<editfromList.size();i++){				
				EditFormDTO dto=(EditFormDTO)editfromList.get(i);			
				updateEditFormDTO(dto);				
			}					
		}
	}	
	
	/**
	 * Runs a hand-built PreparedStatement inside a ConnectionCallback on the template's
	 * connection, which the template releases; values are bound with setObject exactly as the
	 * getters return them, without the Integer wrapping the insert uses. ITEMID selects the row
	 * and is bound last.
	 */
	public EditFormDTO updateEditFormDTO(final EditFormDTO dto) throws AppException {

	this.getJdbcTemplate().execute(new ConnectionCallback(){ 
		public Object doInConnection(Connection conn) throws SQLException, DataAccessException { 
			// The SET order differs from the insert: ISNEGATIVE and GROUPID come before INPUTSTYLE
			// and TEXTAREAROWS here, so indexes 35 to 38 must follow this string and not the
			// insert's column list.
			PreparedStatement ps = conn.prepareStatement("update t_uieditform set LINKNAME=?,VCHCODE=?,ITEMTYPE=?,ISMONEY=?,ELEMENTNAME=?,DBCOLUMNNAME=?,ISVISIABLE=?,"+				
					"SHOWLEVEL=?,SHOWLEVELCONFIG=?,INPUTRULE=?,FROMSOURCE=?,REQUIREMENT=?,REQUIREMENTCOMMENT=?,DEFAULTVALUE=?,"+
					"MODIFIABLE=?,ADDMODIFIABLE=?,ADDVISIABLE=?,UPDMODIFIABLE=?,UPDVISIABLE=?,AUDITMODIFIABLE=?,AUDITVISIABLE=?,"+
					"ONPROPERTYCHANGE=?,ONKEYUP=?,ONATTRIBUTE=?," +
					"ORDERNUM=?,JSFUNCTION=?,EXPRESSIONS=?,ELEMENTFILTER=?," +
					"CHEKINPUTSTR=?,MAXLENGTH=?,COLSPANNUM=?,CLEARJSFUNCTION=?,ISADDPROGAM=?,REPEATPROGRAM=?," +
					"ISNEGATIVE=?,GROUPID=?,INPUTSTYLE=?,TEXTAREAROWS=?"+					
					" where ITEMID=? ");
			ps.setObject(1, dto.getLinkname());
			ps.setObject(2, dto.getVchcode());
			ps.setObject(3, dto.getItemtype());
			ps.setObject(4, dto.getIsmoney());
			ps.setObject(5, dto.getElementname());
			ps.setObject(6, dto.getDbcolumnname());
			ps.setObject(7, dto.getIsvisiable());
			ps.setObject(8, dto.getShowlevel());
			ps.setObject(9, dto.getShowlevelconfig());
			ps.setObject(10, dto.getInputrule());
			ps.setObject(11, dto.getFromsource());
			ps.setObject(12, dto.getRequirement());
			ps.setObject(13, dto.getRequirementcomment());
			ps.setObject(14, dto.getDefaultvalue());
			ps.setObject(15, dto.getModifiable());
			ps.setObject(16, dto.getAddmodifiable());
			ps.setObject(17, dto.getAddvisiable());
			ps.setObject(18, dto.getUpdmodifiable());
			ps.setObject(19, dto.getUpdvisiable());
			ps.setObject(20, dto.getAuditmodifiable());
			ps.setObject(21, dto.getAuditvisiable());
			ps.setObject(22, dto.getOnpropertychange());
			ps.setObject(23, dto.getOnkeyup());
			ps.setObject(24, dto.getOnattribute());
			ps.setObject(25, dto.getOrdernum());
			ps.setObject(26, dto.getJsfunction());
			ps.setObject(27, dto.getExpressions());
			ps.setObject(28, dto.getElementfilter());
			ps.setObject(29, dto.getChekinputstr());
			ps.setObject(30, dto.getMaxlength());
			ps.setObject(31, dto.getColspannum());
			ps.setObject(32, dto.getClearjsfunction());
			ps.setObject(33, dto.getIsAddProgam());
			ps.setObject(34, dto.getRepeatprogram());
			ps.setObject(35, dto.getIsnegative());
			ps.setObject(36, dto.getGroupid());
			ps.setObject(37, dto.getInputstyle());
			ps.setObject(38, dto.getTextarearows());
		ps.setObject(39, dto.getItemid());
		ps.execute(); 
		ps.close(); 
		// The callback's result is not used; the method returns dto instead.
		return null; 
		} 
		}
		);
		
		return dto;
	}	
	
	
		
	
	/**
	 * Same approach as updateEditFormDTO for the main-form table: 27 SET columns ending at
	 * EXPRESSIONS, with ITEMID bound at index 28.
	 */
	public EditFormDTO updateMainEditFormDTO(final EditFormDTO dto) throws AppException {			

	this.getJdbcTemplate().execute(new ConnectionCallback(){ 
		public Object doInConnection(Connection conn) throws SQLException, DataAccessException { 
			PreparedStatement ps = conn.prepareStatement("update t_uimaineditform set LINKNAME=?,VCHCODE=?,ITEMTYPE=?,ISMONEY=?,ELEMENTNAME=?,DBCOLUMNNAME=?,ISVISIABLE=?,"+
					"SHOWLEVEL=?,SHOWLEVELCONFIG=?,INPUTRULE=?,FROMSOURCE=?,REQUIREMENT=?,REQUIREMENTCOMMENT=?,DEFAULTVALUE=?,"+
					"MODIFIABLE=?,ADDMODIFIABLE=?,ADDVISIABLE=?,UPDMODIFIABLE=?,UPDVISIABLE=?,AUDITMODIFIABLE=?,AUDITVISIABLE=?,"+
					"ONPROPERTYCHANGE=?,ONKEYUP=?,ONATTRIBUTE=?," +
					"ORDERNUM=?,JSFUNCTION=?,EXPRESSIONS=?" +					
					" where ITEMID=? ");
			ps.setObject(1, dto.getLinkname());
			ps.setObject(2, dto.getVchcode());
			ps.setObject(3, dto.getItemtype());
			ps.setObject(4, dto.getIsmoney());
			ps.setObject(5, dto.getElementname());
			ps.setObject(6, dto.getDbcolumnname());
			ps.setObject(7, dto.getIsvisiable());
			ps.setObject(8, dto.getShowlevel());
			ps.setObject(9, dto.getShowlevelconfig());
			ps.setObject(10, dto.getInputrule());
			ps.setObject(11, dto.getFromsource());
			ps.setObject(12, dto.getRequirement());
			ps.setObject(13, dto.getRequirementcomment());
			ps.setObject(14, dto.getDefaultvalue());
			ps.setObject(15, dto.getModifiable());
			ps.setObject(16, dto.getAddmodifiable());
			ps.setObject(17, dto.getAddvisiable());
			ps.setObject(18, dto.getUpdmodifiable());
			ps.setObject(19, dto.getUpdvisiable());
			ps.setObject(20, dto.getAuditmodifiable());
			ps.setObject(21, dto.getAuditvisiable());
			ps.setObject(22, dto.getOnpropertychange());
			ps.setObject(23, dto.getOnkeyup());
			ps.setObject(24, dto.getOnattribute());
			ps.setObject(25, dto.getOrdernum());
			ps.setObject(26, dto.getJsfunction());
			ps.setObject(27, dto.getExpressions());
		ps.setObject(28, dto.getItemid());
		ps.execute(); 
		ps.close(); 
		return null; 
		} 
		}
		);
		
		return dto;
	}	
	
	
	/**
	 * Deleting an ITEMID that doesn't exist is not an error; the affected-row count from update is
	 * ignored.
	 */
	public void delEditFormDTO(String itemid){
		getJdbcTemplate().update("delete from  t_uieditform  where ITEMID=?",
				new Object[]{itemid});
	}
	/**
	 * Same delete, on t_uimaineditform.
	 */
	public void delMainEditFormDTO(String itemid){
		getJdbcTemplate().update("delete from  t_uimaineditform  where ITEMID=?",
				new Object[]{itemid});
	}
	
	
	/**
	 * Each call advances the sequence, so the number is used up whether or not the caller stores
	 * it. The value is read from the single row that dual returns, then passed through toString
	 * and parseInt to get an int whatever numeric type the driver returns; a value past
	 * Integer.MAX_VALUE throws NumberFormatException.
	 */
	public int getSequence() {		
		int sequence=0;
		List list = getJdbcTemplate().queryForList (" select s_uieditform.nextval sequence from dual");
		Map hm=(Map)list.get(0);
		sequence = Integer.parseInt(hm.get("sequence").toString());
		return sequence;
	}
		
}
