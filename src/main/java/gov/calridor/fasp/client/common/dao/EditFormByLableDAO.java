/*
 * Loads the visible edit-form field settings for one link name and element value from T_UIEDITFORM
 * and returns them keyed by database column name. An anonymous RowMapper copies each row column by
 * column into a ConfigElement. It also parses the SHOWLEVEL and INPUTRULE texts into nested
 * ConfigElements that map each rule name to its name=value parameters. Rows are read in GROUPID,
 * ORDERNUM order and then placed under their DBCOLUMNNAME key.
 */
package gov.calridor.fasp.client.common.dao;

import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class EditFormByLableDAO extends JdbcDaoSupport {
	
	public ConfigElement editFormConfig(String linkname,final String elementValue){
		// Matches a rule name made of word characters, optionally followed by a parenthesised,
		// comma-separated list of name=value pairs; group 1 is the name and group 2 the text
		// inside the parentheses. Both patterns are final so the anonymous RowMapper can use them.
		final Pattern funcPattern = Pattern.compile("([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)" +
			"[\\s]*[,]?[\\s]*)+)\\))*");
		final Pattern paramPattern = Pattern.compile("([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)");
		// Both filters use bind parameters, supplied in the order linkname, then elementValue.
		String where = new StringBuilder(" and  LINKNAME=?").append(" and ELEMENTVALUE =?").
					append(" ").toString();
		List stepidListConfig = getJdbcTemplate().query(
				new StringBuilder ("select * from T_UIEDITFORM where ISVISIABLE ='1' ").append(where)
				.append(" order by GROUPID,ORDERNUM").toString(), new Object[]{linkname, elementValue}, new RowMapper(){
			public Object mapRow(ResultSet rs, int rowid) throws SQLException {
				
				String url= rs.getString("LINKNAME");
				String vchcode =rs.getString("VCHCODE");
				String col =rs.getString("DBCOLUMNNAME");
				
				ConfigElement colconfig = new ConfigElement();
				colconfig.put( "ITEMID", rs.getString("ITEMID") );
				colconfig.put( "VCHCODE", vchcode);
				colconfig.put( "ITEMTYPE", rs.getString("ITEMTYPE") );
				colconfig.put( "ELEMENTNAME", rs.getString("ELEMENTNAME") );
				colconfig.put( "ISMONEY", rs.getString("ISMONEY") );
				colconfig.put( "DBCOLUMNNAME", col );
				colconfig.put( "ISVISIABLE", rs.getString("ISVISIABLE") );
				// SHOWLEVEL and INPUTRULE are stored in parsed form rather than as raw text, and a
				// null column stays null.
				colconfig.put( "SHOWLEVEL",  matcherInputRule(rs.getString("SHOWLEVEL")) );
				colconfig.put( "SHOWLEVELCONFIG",  rs.getString("SHOWLEVELCONFIG") );
				colconfig.put( "INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")) );
				colconfig.put( "FROMSOURCE", rs.getString("FROMSOURCE") );
				colconfig.put( "REQUIREMENT", rs.getString("REQUIREMENT") );
				colconfig.put( "REQUIREMENTCOMMENT", rs.getString("REQUIREMENTCOMMENT") );			
				colconfig.put( "DEFAULTVALUE", rs.getString("DEFAULTVALUE") );
				colconfig.put( "MODIFIABLE",  rs.getString("MODIFIABLE"));
				colconfig.put( "ADDMODIFIABLE", rs.getString("ADDMODIFIABLE") );
				colconfig.put( "ADDVISIABLE", rs.getString("ADDVISIABLE") );
				colconfig.put( "UPDMODIFIABLE", rs.getString("UPDMODIFIABLE") );
				colconfig.put( "UPDVISIABLE", rs.getString("UPDVISIABLE") );
				colconfig.put( "AUDITMODIFIABLE", rs.getString("AUDITMODIFIABLE") );
				colconfig.put( "AUDITVISIABLE", rs.getString("AUDITVISIABLE") );
				
				colconfig.put( "ONPROPERTYCHANGE", rs.getString("ONPROPERTYCHANGE") );
				colconfig.put( "ONKEYUP", rs.getString("ONKEYUP") );
				colconfig.put( "ONATTRIBUTE", rs.getString("ONATTRIBUTE") );
				colconfig.put( "ORDERNUM",  rs.getString("ORDERNUM"));
				colconfig.put( "JSFUNCTION", rs.getString("JSFUNCTION") );
				colconfig.put( "EXPRESSIONS", rs.getString("EXPRESSIONS") );
				colconfig.put( "GOVID", rs.getString("GOVID") );
				colconfig.put( "ACCTYEAR", rs.getString("ACCTYEAR") );
				colconfig.put( "SRCELEMENT", rs.getString("SRCELEMENT") );
				colconfig.put( "LINKNAME", url );
				colconfig.put( "ELEMENTFILTER", rs.getString("ELEMENTFILTER") );
				colconfig.put( "CHEKINPUTSTR", rs.getString("CHEKINPUTSTR"));
				
				colconfig.put( "INITIATIVE",rs.getString("INITIATIVE") );
				colconfig.put( "MAXLENGTH", rs.getString("MAXLENGTH") );
				colconfig.put( "COLSPANNUM", rs.getString("COLSPANNUM") );
				colconfig.put( "CLEARJSFUNCTION",  rs.getString("CLEARJSFUNCTION"));
				colconfig.put( "ISADDPROGAM", rs.getString("ISADDPROGAM") );
				colconfig.put( "ISNEGATIVE", rs.getString("ISNEGATIVE") );//是控制负数
				colconfig.put( "GROUPID", rs.getString("GROUPID"));//拖动时所属组的id,新增时默认为他的字段id
				colconfig.put("PROGAMADDELEMENT", rs.getString("PROGAMADDELEMENT"));//程序增加列
				colconfig.put("ELEMENTVALUE", rs.getString("ELEMENTVALUE"));//相同label的列名（结合linkname构成唯一），程序增加列用
				return colconfig;
				
			}
			// For "required(min=1, max=5) readonly", the first find gives the name required with
			// group 2 "min=1, max=5", which paramPattern splits into min=1 and max=5. The second
			// find gives readonly with no group 2, so it maps to an empty element. Text the
			// pattern cannot match, such as the spaces between rules, is skipped by find.
			private ConfigElement matcherInputRule(String rules){
				if(rules==null){
					return null;
				}
				Matcher m = funcPattern.matcher(rules);
				// cp is created per function, so each function in the string maps to its own
				// parameters.
				ConfigElement cf = new ConfigElement();
				while (m.find()) {
					ConfigElement cp = new ConfigElement();
					String func = m.group(1);
					String params = m.group(2);
					if(params!=null){
						Matcher m1 = paramPattern.matcher(params);	
						while (m1.find()) {
							cp.put(m1.group(1), m1.group(2));
						}
					}
					cf.put(func,cp);
				}
				return cf;
			}
			
		});
		ConfigElement configUrl = new ConfigElement();
		// When no row matches, an empty ConfigElement is returned rather than null.
		if ((stepidListConfig != null)
				&& stepidListConfig.size() > 0) {
			int size = stepidListConfig.size();
			for (int i = 0; i < size; i++) {
				ConfigElement colconfig = (ConfigElement) stepidListConfig
						.get(i);
				// Each row is keyed by its DBCOLUMNNAME value, so rows that share a column name
				// share one key.
				configUrl.put( colconfig.get("DBCOLUMNNAME"), colconfig );
			}			
			return configUrl;
		}
		return configUrl;
	}
	
}
