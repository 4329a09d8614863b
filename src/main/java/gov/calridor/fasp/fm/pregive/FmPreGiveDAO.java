/*
 * Stores and queries FmPreGiveDefineDTO records through the inherited Hibernate helpers. Create,
 * update and delete hand the whole list to one batch call, and the first two return that same
 * list. Lookups filter on acctsystypeid alone or on both acctsystypeid and bstypeid.
 */
package gov.calridor.fasp.fm.pregive;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmPreGiveDAO extends CommonHibernateDAOSupport implements IFmPreGiveDAO {

	public FmPreGiveDAO() {
		super();
	}
	
    public List createFmPreGiveDefine(List pregivedefines) {
        saveAll(pregivedefines);
        return pregivedefines;
    }
    
    public List updateFmPreGiveDefine(List pregivedefines) {
        saveOrUpdateAll(pregivedefines);
        return pregivedefines;
    }

    public void deleteFmPreGiveDefine(List pregivedefines) {
        deleteAll(pregivedefines);
    }

    public List findFmPreGiveDefines(int acctsystypeid) {
        return this.findByNamedParam(
                "from FmPreGiveDefineDTO where acctsystypeid=:acctsystypeid",
                "acctsystypeid", new Integer(acctsystypeid));
    }
    
    public List findFmPreGiveDefines(int acctsystypeid, int bstypeid) {
        StringBuffer hsql = new StringBuffer(200);
        hsql.append("from FmPreGiveDefineDTO where ");
        hsql.append(" acctsystypeid=:acctsystypeid ");
        hsql.append(" and bstypeid=:bstypeid");
        String[] params = { "acctsystypeid", "bstypeid" };
        // Each value pairs by position with the name in params, wrapped as Integer because named
        // parameters take objects.
        Object[] values = { new Integer(acctsystypeid), new Integer(bstypeid) };
        
        return this.findByNamedParam(hsql.toString(), params, values);
    }
    
    
    public FmPreGiveDefineDTO findFmPreGiveDefine(int acctsystypeid, int bstypeid) {
        // With no matching row, get(0) throws IndexOutOfBoundsException, and with several matches
        // only the first is returned.
        return (FmPreGiveDefineDTO)findFmPreGiveDefines(acctsystypeid, bstypeid).get(0);
    }

}
