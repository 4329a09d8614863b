/*
 * Manages element code views and their filter rows, keeping two shared cache entries: a list of
 * every view and a map from view code to view. Reads go through the cache and fill it on demand in
 * loadData, and every create, update and delete path ends by removing both entries so the next
 * read reloads through Hibernate. Creation and deletion use Hibernate's saveAll and deleteAll
 * after linking each filter to its view. Updates use plain JDBC on the session connection: the
 * view row is updated, then each filter is inserted or updated, and stored filters missing from
 * the new set are deleted. The JDBC update, insert and delete helpers each run a select for update
 * on their table before executing.
 */
package gov.calridor.fasp.dic.elementcodeview.dao;

import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewFilterDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.IDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ElementCodeViewDAO extends CommonHibernateDAOSupport implements
        IElementCodeViewDAO {

	/**
	 * The list entry holds all ElementCodeViewDTO objects and the map entry indexes them by
	 * viewcode; loadData writes both and refreshCachedElementCodeView removes both together.
	 */
	private static final String ELEMENT_CODE_VIEW_CACHE_KEY = "dic.elementcodeview.list";
    private static final String ELEMENT_CODE_VIEW_CACHE_MAP = "dic.elementcodeview.map";

	public List findAllElementCodeView() {
		return findAllCachedElementCodeView();
    }

	/**
	 * Only the list entry is checked here, so a cached list is returned even if the map entry is
	 * absent; on a miss the result comes from loadData.
	 */
	public List findAllCachedElementCodeView() {
		List result = (List) getCache().get(ELEMENT_CODE_VIEW_CACHE_KEY);
		if(result == null)
			result = loadData();
        return result;
	}


	/**
	 * Synchronized on this DAO, like refreshCachedElementCodeView, so a load and a cache clear
	 * never interleave; the cache is re-read inside the lock so callers that missed together run
	 * the HQL query only once, and the early return needs both entries present.
	 */
	private synchronized List loadData() {
		List arr = (List) getCache().get(ELEMENT_CODE_VIEW_CACHE_KEY);
		if(arr != null && getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP) != null)
			return arr;


        arr = getHibernateTemplate().find("from ElementCodeViewDTO");

        getCache().put(ELEMENT_CODE_VIEW_CACHE_KEY, arr);

        Map map = new HashMap();
        for(int i=0; i<arr.size(); i++) {
        	ElementCodeViewDTO dto = (ElementCodeViewDTO) arr.get(i);
        	// Keyed by viewcode; if two views share a viewcode, the one later in the list replaces
        	// the earlier in the map.
        	map.put(dto.getViewcode(), dto);
        }

        getCache().put(ELEMENT_CODE_VIEW_CACHE_MAP, map);

        return arr;

	}

    /**
     * Each cached DTO is evicted from the Hibernate session before the entries are dropped, so the
     * next loadData builds its list from fresh reads rather than instances the session still
     * holds.
     */
    private synchronized void refreshCachedElementCodeView() {
        List list = (List)getCache().get(ELEMENT_CODE_VIEW_CACHE_KEY);
        if(list != null){
            Iterator ir = list.iterator();
            while(ir.hasNext()){
                super.getHibernateTemplate().evict(ir.next());
            }
        }
    	getCache().remove(ELEMENT_CODE_VIEW_CACHE_KEY);
        getCache().remove(ELEMENT_CODE_VIEW_CACHE_MAP);
    }

	/**
	 * Each filter gets its back-reference to its view before saveAll so the saved filters are
	 * linked to that view; a view with a null filter set fails at the iterator call. The same list
	 * instance is returned.
	 */
	public List createElementCodeView(List elementCodeView) {
		for (int i = 0; i < elementCodeView.size(); i++) {
			ElementCodeViewDTO dto = (ElementCodeViewDTO) elementCodeView.get(i);
			Set s = dto.getFilters();
			Iterator it = s.iterator();
			while(it.hasNext()){
				ElementCodeViewFilterDTO dtoFilter = (ElementCodeViewFilterDTO)it.next();
				dtoFilter.setElementCodeViewDTO(dto);
			}
		}

        super.saveAll(elementCodeView);
        refreshCachedElementCodeView();
        return elementCodeView;
    }

	/**
	 * Updates name, remark and sourceelement of the row matching the view's viewcode, so the
	 * viewcode itself cannot be changed here and an unmatched code updates nothing without error;
	 * filters are left to the caller.
	 */
	private void updateCodeView(final ElementCodeViewDTO dto){
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
		        sbSQL.append(" update T_DICELEMENTCODEVIEW ");
		        sbSQL.append(" set name = ?, ");
		        sbSQL.append(" remark = ?, ");
		        sbSQL.append(" sourceelement = ? where viewcode = ?");

		        Connection con = session.connection();
		        PreparedStatement ps = con.prepareStatement(sbSQL.toString());

		        // The table lock is taken after the statement is prepared but before it runs.
		        lockTable("T_DICELEMENTCODEVIEW");

				ps.setString(1, dto.getName());
				ps.setString(2, dto.getRemark());
		        ps.setString(3, dto.getSourceelement());
		        ps.setString(4, dto.getViewcode());

		        try{
		            ps.execute();
		        }finally{
		        	ps.close();
		        }

		        // Clears the cache inside the callback, right after the row is written.
		        refreshCachedElementCodeView();
		        return null;

			}

		});
	}

	/**
	 * Rewrites every column of the filter row with the given codeviewfilterid, which also
	 * reassigns the row to viewCode.
	 */
	private void updateFilterTODB(final ElementCodeViewFilterDTO dtoFilter, final String viewCode){
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
		        sbSQL.append(" update T_DICELEMENTCODEVIEWFILTER ");
		        sbSQL.append(" set viewcode = ?, ");
		        sbSQL.append(" seqno = ?, ");
		        sbSQL.append(" leftbracket = ?, ");
		        sbSQL.append(" notsymbol = ?, ");
				sbSQL.append(" columncode = ?, ");
		        sbSQL.append(" datatype = ?, ");
				sbSQL.append(" operator = ?, ");
		        sbSQL.append(" minvalue = ?, ");
		        sbSQL.append(" maxvalue = ?, ");
				sbSQL.append(" rightbracket = ?, ");
				sbSQL.append(" logicalsymbol = ? ");
				sbSQL.append(" where codeviewfilterid = ? ");


		        Connection con = session.connection();
		        PreparedStatement ps = con.prepareStatement(sbSQL.toString());

		        try{
		        	lockTable("T_DICELEMENTCODEVIEWFILTER");

			        ps.setString(1, viewCode);
					// A null seqno is stored as 0 rather than as SQL NULL; the insert path does
					// the same.
					if (dtoFilter.getSeqno() != null)
					    ps.setShort(2, dtoFilter.getSeqno());
					else
					    ps.setShort(2, (short)0);
			        ps.setString(3, dtoFilter.getLeftbracket());
			        ps.setString(4, dtoFilter.getNotsymbol());
					ps.setString(5, dtoFilter.getColumncode());
					ps.setString(6, dtoFilter.getDatatype());
			        ps.setString(7, dtoFilter.getOperator());
					ps.setString(8, dtoFilter.getMinvalue());
					ps.setString(9, dtoFilter.getMaxvalue());
			        ps.setString(10, dtoFilter.getRightbracket());
					ps.setString(11, dtoFilter.getLogicalsymbol());
					ps.setDouble(12, dtoFilter.getCodeviewfilterid());

				    ps.execute();
		        }finally{
		        	ps.close();
		        }
		        return null;
			}
		});
	}

	/**
	 * Inserts a new filter row; its id comes from IDGenerator with the S_DICELEMENTCODEVIEWFILTER
	 * name on the same connection and is written back to the DTO before binding, so the caller's
	 * filter object holds the stored id afterwards.
	 */
	private void saveFilterToDB(final ElementCodeViewFilterDTO dtoFilter, final String viewcode){
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
		        sbSQL.append(" insert into T_DICELEMENTCODEVIEWFILTER ");
		        sbSQL.append(" (viewcode, ");
		        sbSQL.append(" seqno, ");
		        sbSQL.append(" leftbracket, ");
		        sbSQL.append(" notsymbol, ");
		        sbSQL.append(" columncode, ");
		        sbSQL.append(" datatype, ");
		        sbSQL.append(" operator, ");
		        sbSQL.append(" minvalue, ");
		        sbSQL.append(" maxvalue, ");
		        sbSQL.append(" rightbracket, ");
		        sbSQL.append(" logicalsymbol, ");
		        sbSQL.append(" codeviewfilterid)");
		        sbSQL.append(" values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");

				Connection con = session.connection();
		        PreparedStatement ps = con.prepareStatement(sbSQL.toString());

		        try{
			        lockTable("T_DICELEMENTCODEVIEWFILTER");

			        long id = IDGenerator.generate(con,"S_DICELEMENTCODEVIEWFILTER");
					dtoFilter.setCodeviewfilterid(id);
			        ps.setString(1, viewcode);
			        if (dtoFilter.getSeqno() != null)
			        	ps.setShort(2, dtoFilter.getSeqno());
			        else
			        	ps.setShort(2, (short)0);
			        ps.setString(3, dtoFilter.getLeftbracket());
			        ps.setString(4, dtoFilter.getNotsymbol());
					ps.setString(5, dtoFilter.getColumncode());
					ps.setString(6, dtoFilter.getDatatype());
			        ps.setString(7, dtoFilter.getOperator());
					ps.setString(8, dtoFilter.getMinvalue());
					ps.setString(9, dtoFilter.getMaxvalue());
			        ps.setString(10, dtoFilter.getRightbracket());
					ps.setString(11, dtoFilter.getLogicalsymbol());
					ps.setDouble(12, id);
				    ps.execute();
		        }finally{
		        	ps.close();
		        }
				return null;
			}
		});

	}

	/**
	 * Runs one batched delete per id in the set, binding each as an int; an empty set executes an
	 * empty batch and removes nothing.
	 */
	private void deleteFilterFromDB(final Set id){
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();

		        sbSQL.append(" Delete T_DICELEMENTCODEVIEWFILTER where codeviewfilterid = ?");

		        Connection con = session.connection();
		        PreparedStatement ps = con.prepareStatement(sbSQL.toString());

		        lockTable("T_DICELEMENTCODEVIEWFILTER");

				Iterator it = id.iterator();
				while(it.hasNext()){
				    int filterId = ((Long)it.next()).intValue();
					ps.setInt(1, filterId);
				    ps.addBatch();
				}
				ps.executeBatch();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * Returns the ids of all stored filters of the view as Long values, or an empty set when it
	 * has none; updateElementCodeView removes ids from this set as it matches them.
	 */
	private Set findAllOldFilterByViewCode(final String viewCode){
		return (Set) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "select codeviewfilterid from t_dicelementcodeviewfilter where viewcode = ?";
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sql);
				ps.setString(1,viewCode);
				ResultSet rs = ps.executeQuery();
				Set allFilterID = new HashSet();
				while(rs.next()){
					allFilterID.add(new Long(rs.getInt(1)));
				}
				rs.close();
				ps.close();
				return allFilterID;
			}
		});
	}

	/**
	 * For each view: update its row, load the stored filter ids, then insert filters whose id is 0
	 * and update the rest. Example: stored ids {5, 7} and incoming filters with ids 7 and 0 give
	 * an update of 7, an insert with a generated id, and a delete of 5. The result holds freshly
	 * reloaded DTOs, not the input objects.
	 */
	public List updateElementCodeView(List elementCodeView) {
		List returnLi = new ArrayList();
		for (int i = 0; i < elementCodeView.size(); i++) {
			ElementCodeViewDTO dto = (ElementCodeViewDTO) elementCodeView.get(i);
        	updateCodeView(dto);
			Set allOldFilterID = findAllOldFilterByViewCode(dto.getViewcode());
			Set allNewFilter = dto.getFilters();
			long newFilterID = 0;
			Iterator it = allNewFilter.iterator();
			while(it.hasNext()){
				ElementCodeViewFilterDTO dtoFilter = (ElementCodeViewFilterDTO)it.next();
				newFilterID = dtoFilter.getCodeviewfilterid();
				// an id of 0 marks a filter not yet stored
				if (newFilterID == 0)
					saveFilterToDB(dtoFilter, dto.getViewcode());
				else {
					updateFilterTODB(dtoFilter, dto.getViewcode());
					// Long equality matches by value, so an incoming id matches the Long built
					// from the stored row when their numbers agree.
					allOldFilterID.remove(new Long(newFilterID));
				}
			}

			// filters no longer present in the view are removed
			deleteFilterFromDB(allOldFilterID);

			refreshCachedElementCodeView();
			// The cache was just cleared, so this lookup reloads every view; it adds null when the
			// viewcode has no stored row.
			returnLi.add(findElementCodeViewByViewCode(dto.getViewcode()));
		}

        return returnLi;
    }

	// locks the rows of the given table for the current transaction
	private void lockTable(final String tableName){
		// The table name is appended to the SQL text, and every caller passes one of this class's
		// literal table names. A select for update holds its row locks until the surrounding
		// transaction commits or rolls back.
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				Statement st = session.connection().createStatement();
				st.execute(new StringBuilder("select * from ")
					.append(tableName).append(" for update").toString());
				st.close();
				return null;
			}
		});

	}

	/**
	 * Removes every filter row whose viewcode is null; deleteElementCodeView runs it right after
	 * deleteAll.
	 */
	private void clearFilterWithoutView(){
		getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();

		        sbSQL.append(" Delete T_DICELEMENTCODEVIEWFILTER where viewcode is null");
		        Connection con = session.connection();
		        PreparedStatement ps = con.prepareStatement(sbSQL.toString());
		        ps.executeUpdate();
				ps.close();
                return null;
    		}
		});
	}

	/**
	 * Filters are linked to their views before deleteAll, as in createElementCodeView; the
	 * null-viewcode filter cleanup and cache clear follow, and the input list is returned.
	 */
	public List deleteElementCodeView(List elementCodeView) {
		for (int i = 0; i < elementCodeView.size(); i++) {
			ElementCodeViewDTO dto = (ElementCodeViewDTO) elementCodeView.get(i);
			Set s = dto.getFilters();
			Iterator it = s.iterator();
			while (it.hasNext()) {
                ElementCodeViewFilterDTO dtoFilter = (ElementCodeViewFilterDTO) it.next();
				dtoFilter.setElementCodeViewDTO(dto);
			}
		}

		super.getHibernateTemplate().deleteAll(elementCodeView);
		clearFilterWithoutView();
        refreshCachedElementCodeView();

		return elementCodeView;
	}

	/**
	 * Loops because loadData can return without writing the map when both entries were present at
	 * its check but the map was removed before the re-read here; each pass tries again. An unknown
	 * viewCode gives null.
	 */
	public ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode) {
	    Map map = (Map) getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP);
	    while (map == null) {
	        loadData();
	        map = (Map) getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP);
	    }
	    return (ElementCodeViewDTO) map.get(viewCode);
	}

	/**
	 * Lists ElementDTOs whose tablecode equals viewCode through a named parameter; an empty list
	 * means no element refers to the view.
	 */
	public List checkReference(String viewCode) {
		return super.getHibernateTemplate().findByNamedParam("from ElementDTO where tablecode = :viewCode", "viewCode", viewCode);
	}


	/**
	 * Returns null when no view has this code, as well as when the view's sourceelement is null.
	 */
	public String findSourceElementCodeByViewCode(String viewCode) {
		String result = null;
		ElementCodeViewDTO d = findElementCodeViewByViewCode(viewCode);
		if(d != null)
			result = d.getSourceelement();
		return result;
	}

	/**
	 * Unlike findElementCodeViewByViewCode this reloads only once, so it can still return null if
	 * the map is removed between loadData and the re-read.
	 */
	public Map findElementCodeViewMap() {
	    Map result = (Map) getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP);
	    if(result == null){
	    	loadData();
	    	result = (Map) getCache().get(ELEMENT_CODE_VIEW_CACHE_MAP);
	    }

	    return result;
	}

}
