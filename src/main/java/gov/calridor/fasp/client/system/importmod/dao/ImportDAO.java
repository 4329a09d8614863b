/*
 * Moves import data between staging tables and the database through JDBC connections taken from
 * Hibernate sessions, each query running in a HibernateCallback passed to inherited helpers such
 * as execute, executeFind, executeQuery and executeUpdate. Table names, conditions and field names
 * are joined into the SQL text, while several methods bind values such as batch numbers, voucher
 * type IDs and creators as parameters. Rows come back either as maps keyed by lower-case column
 * names (GetDataRs, GetDataRsColumn) or through the inherited helpers. evaluateColumns builds an
 * insert from column definitions and hands it to insertData, which binds each row through
 * putValue.
 */
package gov.calridor.fasp.client.system.importmod.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ImportDAO extends WFHibernateDAOSupport implements IImportDAO{

    /**
     * Set through setDicService; checkElement relies on it to turn codes into element IDs.
     */
    protected IDictionaryService dicService;

    public ImportDAO() {
    }
      
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }
  
    /**
     * Only a name beginning with lower-case t is rewritten, lower-cased with its first t turned
     * into s, so t_bdgimport reads s_bdgimport.nextval; any other name is used as the sequence
     * name unchanged. The single row from dual is read under the alias sequence.
     */
    public int getSequence(final String tableName){
        String name = tableName;
        if(tableName.startsWith("t")) name = tableName.toLowerCase().replaceFirst("t", "s");
        List list = this.executeQuery(" select " + name + ".nextval sequence from dual", null);
        Map hm = (Map) list.get(0);
        return Integer.parseInt( hm.get("sequence").toString() );
    }
    
    public Object updateImport(final String sql, final TableDTO tableDTO, List columnList,
            List importList){   
        return null;
    }

    /**
     * Returns, in m.leve order, a map of field and itemname for each salary item linked through
     * the template columns to the template type whose typecode equals the trimmed formate.
     */
    public List queryImportIndex(final String formate){
      return  executeFind(new HibernateCallback(){

            public Object doInHibernate(Session session)
            throws HibernateException, SQLException
            {
              Connection conn = session.connection();
              String sql = "select s.field,s.itemname from t_salary_templtype t,t_salary_item s,t_salary_templcol m where t.typecode=? and t.typeid=m.typeid and m.kitem=s.itemid order by m.leve";
              ResultSet rs = null;
              Map map = null;
              List list = null;
              PreparedStatement st = conn.prepareStatement(sql);
              st.setString(1, formate.trim());
              rs = st.executeQuery();
              list = new ArrayList();
              while(rs.next())
              {
                  map = new HashMap();
                  map.put("field", rs.getString("field"));
                  map.put("itemname", rs.getString("itemname"));
                  list.add(map);
              }
              rs.close();
              st.close();
              return list;
            }
          });
    }
    
    /**
     * Never returns a negative number. Null, empty or any-case null text gives 0, as do a column
     * lacking sourcetable or sourceelement, any lookup exception (printed, not rethrown) and a
     * negative lookup result.
     */
    public long checkElement(final ColumnDTO vo, final String value) {
      long elementID = 0l;
        
        if(value == null || "".equals(value) || "null".equals(value.toLowerCase())){
            elementID = 0l;
        }else{
            try {
                if(vo.getSourcetable() != null && vo.getSourceelement() != null){
                    elementID = dicService.getIDByCode(vo.getSourceelement(), value);
                }else{
                    elementID = 0l;
                }
            } catch (AppException e) {
                elementID = 0l;
                e.printStackTrace();
            }catch (Exception ex) {
                elementID = 0l;
                ex.printStackTrace();
            }
        }
        if(elementID < 0){
            return 0l;
        }
        return elementID;
    }

    /**
     * Executes the text as-is with a plain Statement; the return value is null.
     */
    public Object updateImportForBatch(final String sql){
        return this.executeFind(new HibernateCallback(){

            public Object doInHibernate(Session session)
                throws HibernateException, SQLException{
                Connection conn = session.connection();
                Statement st = conn.createStatement();
                st.execute(sql);
                st.close();
		return null;
            }
        });
    }
    
    public void deleteImport( final String sql){
        super.executeUpdate(sql, null);
    }
    
    /**
     * Each row is turned into a map by the inherited getHashMapByReS; an empty table gives an
     * empty list.
     */
    public List findImport(final String tableName)
    {
      return executeFind(new HibernateCallback(){

        public Object doInHibernate(Session session)
          throws HibernateException, SQLException
        {
          Connection conn = session.connection();
            String sql = " select * from " + tableName ;
          ResultSet rs = null;
          Map map = null;
          List list = null;
          Statement st = conn.createStatement();
          rs = st.executeQuery(sql);
          list = new ArrayList();
          while(rs.next())
          {
            map = getHashMapByReS(rs);
            list.add(map);
          }
          rs.close();
          st.close();
          return list;
        }
      });
    }
    
    /**
     * Both statements share paramsList, so its order, target voucher type ID then creater, must
     * match their placeholders. For a TABLE format, rows tagged TEXT20 = 'BDGEXP' are first
     * stamped with these values so the select that follows finds them.
     */
    public List findImportByVchtypeIdAndCreater( final ImportFormatDTO importFormatDTO , int creater,List arrColumn){
        List vouList = new ArrayList();
        List paramsList = new ArrayList();
        paramsList.add(new Integer(importFormatDTO.getTovchtypeid()));
        paramsList.add(new Integer(creater));
        if("TABLE".equals(importFormatDTO.getType())){
            this.executeUpdate("update "  + importFormatDTO.getFromtablecode() + " set vchtypeid = ?,creater = ?  where  TEXT20 = 'BDGEXP'" , paramsList);
        }
        vouList = executeQueryFind("select * from "  + importFormatDTO.getFromtablecode() + " t " +
                               "where t.vchtypeid = ? and " +
                               " t.creater = ? ",paramsList, arrColumn);
        return vouList;
    }
    
    /**
     * Column names are lower-cased and trimmed before the callback runs, so each result map holds
     * only those columns under those keys; params are bound in list order by the inherited
     * putParams.
     */
    public List executeQueryFind(final String sql, final List params, List arrColumn) {
        String column[] = new String[arrColumn.size()];
        int loop = column.length;
        for (int i = 0; i < loop; i++) {
            column[i] = ((ColumnDTO) arrColumn.get(i)).getColumncode().toLowerCase().trim();
        }
        return executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql);
                putParams(ps, params);
                ResultSet rs = ps.executeQuery();
                rs.getMetaData();
                List result = new ArrayList();
                result = GetDataRsColumn(rs, column);
                rs.close();
                ps.close();
                return result;
            }
        });
    }

    /**
     * Reads every named column by label with getObject into one map per row. An empty column array
     * returns null rather than an empty list; a SQLException is rethrown through
     * DBUtil.convertException.
     */
    public List GetDataRsColumn(ResultSet rs, String column[]) {
        if (column.length <= 0) {
            return null;
        }
        ArrayList arr = new ArrayList();
        int intLoop = 0;
        try {
            intLoop = column.length;
            HashMap hm = new HashMap();
            HashMap temp;
            while (rs.next()) {
                // Cloning the empty template gives each row its own map.
                temp = (HashMap) hm.clone();
                for (int i = 0; i < intLoop; i++) {
                    temp.put(column[i], rs.getObject(column[i]));
                }
                arr.add(temp);
            }
            return arr;
        } catch (SQLException e) {
            throw DBUtil.convertException(e);
        }
    }
    
    public List findImportByBatch( ImportFormatDTO importFormatDTO , int batchno){
        List vouList = new ArrayList();
        List paramsList = new ArrayList();
        paramsList.add(new Integer(batchno));
        vouList = this.executeQuery("select t.* from "  + importFormatDTO.getFromtablecode() + " t  " +
                               " where  t.batchno = ? " +
                               " order by  batchno " ,paramsList);
        return vouList;
    }
    
    /**
     * 根据批次号查询导入表
     * @param batchno
     * @return List<VoucherDTO>
     */
    public List findImportForObjListByBatch(final ImportFormatDTO importFormatDTO,int batchno){
        // Same query as findImportByBatch, but the VoucherDTO instance passed to the inherited
        // executeQuery overload decides how rows are returned.
        List vouList = new ArrayList();
        List paramsList = new ArrayList();
        paramsList.add(new Integer(batchno));
        vouList = this.executeQuery("select t.* from "  + importFormatDTO.getFromtablecode() + " t  " +
        " where t.batchno = ? " +
        " order by  batchno " ,paramsList,new VoucherDTO());
        return vouList;
    }
    
    /**
     * importList must hold at least one map; the vchtypeid and creater of its first entry select
     * the rows.
     */
    public List findImportByVchtypeid(String tableName, List importList, List arrColumn)
    {
	HashMap hm = (HashMap) importList.get(0);
        List paramsList = new ArrayList();
        paramsList.add(hm.get("vchtypeid"));
        paramsList.add(hm.get("creater"));
        return executeQueryFind("select * from "  + tableName + " t " +
                               "where t.vchtypeid = ? and " +
                               " t.creater = ? ",paramsList, arrColumn);
    }

    /**
     * 根据指定的条件查询导入表
     * @param tableName
     * @param query
     * @return
     */
    public List findAllByCondition(final String tableName, final String query)
    {
        return executeFind(new HibernateCallback(){

        public Object doInHibernate(Session session)
          throws HibernateException, SQLException
        {
          Connection conn = session.connection();

            // query is appended verbatim after where, so it must be a whole condition on alias t,
            // such as t.batchno = 3.
            String sql = " select t.* from " + tableName + " t where "+query;

          Statement st = conn.createStatement();
          ResultSet rs = st.executeQuery(sql);
          List result = new ArrayList();
          try {
            result = GetDataRs(rs);
        } catch (AppException e) {
            e.printStackTrace();
        }
          rs.close();
          st.close();
          return result;
        }
      });
    }
    
    /**
     * 检查字段值是否重复
     * @param importFormatDTO
     * @param fieldName
     * @param batchno
     * @return
     */
    public List checkFieldDistinct(final ImportFormatDTO importFormatDTO, final String fieldName, final int batchno)
    {
        // Returns, as strings, values of fieldName repeated within the batch (a row paired with a
        // later rowid holding the same value) or already present in the target table under the
        // format's voucher type; UNION drops repeats. Batch codes A, A, B, with B already in the
        // target, give A and B.
        return executeFind(new HibernateCallback(){

        public Object doInHibernate(Session session)
          throws HibernateException, SQLException
        {
            Connection conn = session.connection();

            String sql = "( SELECT DISTINCT a.#fieldName# FROM #fromTableCode# a, #fromTableCode# b WHERE a.batchno = #batchno# AND b.batchno = #batchno# AND a.#fieldName# = b.#fieldName# AND a.rowid < b.rowid )";
            sql += " UNION ";
            sql += "( SELECT DISTINCT a.#fieldName# FROM #fromTableCode# a, #toTableCode# b WHERE b.vchtypeid = #toVchtypeid# AND a.batchno = #batchno# AND a.#fieldName# = b.#fieldName# )";  
            
            // Every placeholder, batchno and voucher type ID included, is filled by text
            // replacement, so no value here is a bound parameter.
            sql = sql.replaceAll("#fieldName#", fieldName);
            sql = sql.replaceAll("#fromTableCode#", importFormatDTO.getFromtablecode());
            sql = sql.replaceAll("#toVchtypeid#", importFormatDTO.getTovchtypeid()+"");
            sql = sql.replaceAll("#toTableCode#", importFormatDTO.getTotablecode());
            sql = sql.replaceAll("#batchno#", batchno + "");
            
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(sql);
            List result = new ArrayList();
            while(rs.next()){
                // Both branches require a.field = b.field, which SQL equality never satisfies for
                // null, so getObject cannot return null here.
                result.add(rs.getObject(fieldName).toString());
            }
            rs.close();
            st.close();
            return result;
        }
      });
    }

    /**
     * Column names are read once, on the first row, into an array sized count + 1 so slots 1 to
     * count match JDBC's 1-based indexes; values are taken with getString. An empty result returns
     * an empty list, and any failure becomes AppException code 1001000004.
     */
    public ArrayList GetDataRs(ResultSet rs) throws AppException {
        ArrayList arr = new ArrayList();
        String strColumn[] = null;
        int intLoop = 0;
        try {
            HashMap hm;
            while (rs.next()) {
                hm = new HashMap();
                if (strColumn == null) {
                    intLoop = rs.getMetaData().getColumnCount();
                    strColumn = new String[intLoop + 1];
                    for (int i = 1; i <= intLoop; i++) {
                        strColumn[i] = rs.getMetaData().getColumnName(i).toLowerCase();
                    }
                }
                for (int i = 1; i <= intLoop; i++) {
                    hm.put(strColumn[i], rs.getString(i));
                }
                arr.add(hm);
            }
            return arr;
        } catch (Exception ex) {
            throw new AppException("1001000004", "从RS中得到数据出错！",
                "从RS中得到数据出错！" + ex.getLocalizedMessage());
        }
    }
    
    
    /**
     * The table is t_bdgimport unless the first row carries fromtablecode. The lower-cased column
     * codes both name the insert columns and tell putValue which map key feeds each placeholder.
     */
    public void evaluateColumns(List importList,List arrColumn) throws AppException {
        String fromtablecode = "t_bdgimport";
        if(importList!=null&&importList.size()>0)
        {
        	HashMap hpdata = (HashMap) importList.get(0);
        	if(hpdata.get("fromtablecode")!=null)
        	    fromtablecode = hpdata.get("fromtablecode").toString();
        }
        StringBuffer strBufSql = new StringBuffer("insert into ");
        strBufSql.append(fromtablecode );
        strBufSql.append("(");
        StringBuffer strBufIns = new StringBuffer();
        String column[] = new String[arrColumn.size()];
        int loop = arrColumn.size();
        for (int i = 0; i < loop; i++) {
            String columnCode = ((ColumnDTO) arrColumn.get(i)).getColumncode().toLowerCase().trim();
            strBufSql.append(columnCode).append(',');
            strBufIns.append("?,");
            column[i] = columnCode;
        }
        // Dropping the last character removes trailing commas: columns A and B give insert into
        // t_bdgimport(a,b) values (?,?). arrColumn must not be empty, or the substring of the
        // empty placeholder buffer throws.
        String strSql = strBufSql.substring(0,strBufSql.length()-1) + ") values (" + 
            strBufIns.substring(0,strBufIns.length()-1) + ")";
        insertData(importList,strSql,column);
    }

    /**
     * All rows are batched and sent in one executeBatch; a key missing from a map passes null to
     * setObject.
     */
    public void insertData(final List importList,final String sql,final String column[]) throws AppException {
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql);
                int loopJ = importList.size();
                for(int k=0;k<loopJ;k++) {
                    putValue(ps,(HashMap) importList.get(k), column, 0);
                    ps.addBatch();
                }
                ps.executeBatch();
                ps.close();
                return null;
            }
                
        });
    }
    
    /**
     * The counter starts at 1 and rises before the check, so row k leaves it at k + 2: the first
     * flush follows 999 rows (k = 998), then every 1000 more, and the last executeBatch sends the
     * rest.
     */
    public void updateData(final List importList,final String sql,final String column[]) throws AppException {
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql);
                int loopJ = importList.size();
                int i=1;
                for(int k=0;k<loopJ;k++) {
                    i++;
                    putValue(ps,(HashMap) importList.get(k), column, 0);
                    ps.addBatch();
                    if (i % 1000 == 0) {
                        ps.executeBatch();
                        ps.clearBatch();
                    }
                }
                ps.executeBatch();
                ps.clearBatch();
                ps.close();
                return null;
            }
                
        });
    }
    
    /**
     * Binds the value for column[i-1] to parameter i + seqNo, so seqNo shifts past placeholders
     * already set; callers here pass 0. A null or empty column array binds nothing.
     */
    protected void putValue(PreparedStatement ps, HashMap hmVoucher, String column[],int seqNo) throws SQLException {
        if(column==null || column.length==0) return;
        int loopk = column.length;
        for (int i = 1; i <= loopk; i++) { //将该voucher的值保存到实际参数表中
            ps.setObject(i + seqNo, hmVoucher.get(column[i-1]));
        }
    }
}
