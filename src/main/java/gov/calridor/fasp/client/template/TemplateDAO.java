/*
 * Reads every enumeration item whose element code is TYPE, one column-name-to-value map per row.
 */
package gov.calridor.fasp.client.template;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class TemplateDAO extends JdbcDaoSupport{
	public List getDicenumitemType() {
		String sql = "select * from t_dicenumitem t where t.elementcode='TYPE'";
        List list = this.getJdbcTemplate().queryForList(sql);
		return list;
	}
}
