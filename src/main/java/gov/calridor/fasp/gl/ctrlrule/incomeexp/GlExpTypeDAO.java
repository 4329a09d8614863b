/*
 * Data access for table t_glexptype. It inserts a type across nine columns, reads one row by
 * itemid and reads all rows. Each read passes a new GlExpTypeDTO to the inherited executeQuery.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

public class GlExpTypeDAO extends CommonHibernateDAOSupport implements IGlExpTypeDAO {

  public GlExpTypeDAO() {}
  /**
     *t_glexptype
     */

   private static final String SQL_INSERT_GLEXPTYPE =
                   "insert into t_glexptype(itemid, code, name, levelno, isleaf, superitemid, systempretag, bdgflag,guid)"+
                   "values (?,?,?,?,?,?,?,?,?)";

    private static final String SQL_SELECT_GLEXPTYPE =
         " select *  from t_glexptype t   where t.itemid=? ";

    private static final String SQL_SELECT_ALLGLEXPTYPE =
                 " select *  from t_glexptype t  ";

    private static final String SQL_DELETE_GLEXPTYPE =
                       "delete from t_glexptype t   where t.itemid=?";


	/**
	 * Unlike the column DAO, values are bound as boxed objects (int becomes Integer), not
	 * converted to strings. The insert goes through executeUpdate.
	 */
	public void createGlExpType(GlExpTypeDTO glExpType){
		List params=new ArrayList();
		params.add(glExpType.getItemid());
		params.add(glExpType.getCode());
		params.add(glExpType.getName());
		params.add(glExpType.getLevelno());
		params.add(glExpType.getIsleaf());
		params.add(glExpType.getSuperitemid());
		params.add(glExpType.getSystempretag());
		params.add(glExpType.getBdgflag());
		params.add(glExpType.getGuid());
		executeUpdate(SQL_INSERT_GLEXPTYPE,params);
	};
	/**
	 * Binds itemid as an Integer; the BO takes the first element of the returned list.
	 */
	public List findGlExpType(int itemid){
		List params=new ArrayList();
		params.add(itemid);
		return executeQuery(SQL_SELECT_GLEXPTYPE,params,new GlExpTypeDTO());
	};
    public void deleteGlExpType(GlExpTypeDTO glExpType){
		
	};
	/**
	 * Has no placeholders, so the parameter list is null.
	 */
	public List findAllGlExpType(){
		return executeQuery(SQL_SELECT_ALLGLEXPTYPE,null,new GlExpTypeDTO());
	};
	
	

}
