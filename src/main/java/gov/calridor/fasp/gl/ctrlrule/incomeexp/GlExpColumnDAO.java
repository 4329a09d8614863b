/*
 * Data access for table t_glexpcolumn. Rows carry an expense type id, a column code and a source
 * element, and update and delete find rows by columncode. Each operation builds a parameter list
 * in placeholder order and converts every value to a String before passing it to the inherited
 * execute methods. Reads also pass a new GlExpColumnDTO with the SQL.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

public class GlExpColumnDAO extends CommonHibernateDAOSupport implements IGlExpColumnDAO {

	public GlExpColumnDAO(){};
	/**
	 * t_glexpcolumn
	 */

	private static final String SQL_INSERT_GLEXPCOLUMN =
		  "insert into t_glexpcolumn (exptypeid,columncode,sourceelement) " +
		  "values  (?,?,?) ";

	/**
	 * The placeholder takes the expense type id as text: findGlExpColumn binds exptypeid+"", so 5
	 * becomes "5".
	 */
	private static final String SQL_SELECT_GLEXPCOLUMN =
		  " select *  from t_glexpcolumn t   where t.exptypeid=? ";

	/**
	 * Has no placeholders, so findAllGlExpColumn passes null instead of a parameter list.
	 */
	private static final String SQL_SELECT_ALLGLEXPCOLUMN =
		  " select * from t_glexpcolumn t  ";
	
	private static final String SQL_DELETE_GLEXPCOLUMN =
		  " delete from   t_glexpcolumn t   where t.columncode=? ";

	/**
	 * Only sourceelement changes; exptypeid and columncode stay as stored. Parameters go new value
	 * first, then the key.
	 */
	private static final String SQL_UPDATE_GLEXPCOLUMN =" update t_glexpcolumn   "
		   +" set  sourceelement = ?   where  columncode = ? ";

public List findAllGlExpColumn(){
	return executeQuery(SQL_SELECT_ALLGLEXPCOLUMN,null,new GlExpColumnDTO());
};

public List findGlExpColumn(int exptypeid){
	List params=new ArrayList();
	params.add(exptypeid+"");
	return executeQuery(SQL_SELECT_GLEXPCOLUMN,params,new GlExpColumnDTO());
};

public void saveExpColumn(GlExpColumnDTO config){
	List params=new ArrayList();
	// Parameter order must match the column list of SQL_INSERT_GLEXPCOLUMN: exptypeid, columncode,
	// sourceelement.
	params.add(config.getExptypeid()+"");
	params.add(config.getColumncode()+"");
	params.add(config.getSourceelement()+"");
	executeQuery(SQL_INSERT_GLEXPCOLUMN,params,new GlExpColumnDTO());
};

public  void updateExpColumn(GlExpColumnDTO config)
{
	List params=new ArrayList();
	params.add(config.getSourceelement()+"");
	params.add(config.getColumncode()+"");
	executeUpdate(SQL_UPDATE_GLEXPCOLUMN,params);
};

/**
 * The where clause tests only columncode, so every row with that code is removed whatever its
 * exptypeid.
 */
public void deleteExpColumn(String columncode){
	List params=new ArrayList();
	params.add(columncode+"");
	executeQuery(SQL_DELETE_GLEXPCOLUMN,params,new GlExpColumnDTO());
};
}
