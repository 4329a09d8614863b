/*
 * Stores and queries bank receipt import data: rows for imported files and import log entries, the
 * per-file data held in dynamically named tables, and matching general ledger records in
 * T_GLRECORDBDG. Inserts take their id from a database sequence before writing the row.
 * Fixed-entity lookups go through HQL on ReceiptFileDTO, ReceiptImportLogDTO and ReceiptColumnDTO.
 * Dynamic-table and ledger queries run plain JDBC inside a HibernateCallback on the session's own
 * connection, turning each row into a map. Table and column names are concatenated into the SQL
 * text, while values are bound as parameters. The class keeps no fields, so each method stands
 * alone; callers combine results, for example passing the ReceiptColumnDTO list and filter text
 * into findPayBillDatas.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.SQLUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO with no state of its own; every method either delegates to the inherited Hibernate helpers
 * or borrows the current session's JDBC connection through execute, so all work runs in the
 * caller's Hibernate session.
 */
public class ReceiptImportDAO extends CommonHibernateDAOSupport implements IReceiptImportDAO {

    public ReceiptFileDTO createReceiptFile(ReceiptFileDTO receiptFile) throws AppException {
        return (ReceiptFileDTO) this.execute(new HibernateCallback() {
                   public Object doInHibernate(Session s)
                           throws HibernateException, SQLException {
                       // The id comes from this sequence rather than from Hibernate, so the DTO
                       // only learns its id after the insert below succeeds.
                       String sqlId = "select s_fmreceiptimportfile.nextval from dual";
                       Integer id = null;
                       String sql =
                               "INSERT INTO t_fmreceiptimportfile(datatablecode,periodcode,departcode,recdate,filename,importtime,creator,id) VALUES(?,?,?,?,?,?,?,?)";
                       Connection con = s.connection();
                       PreparedStatement ps = con.prepareStatement(sqlId);
                       ResultSet rs = ps.executeQuery();
                       // If the sequence query returns no row, nothing is inserted and the DTO is
                       // returned with its id unchanged.
                       if (rs.next()) {
                           id =new Integer(rs.getInt(1));
                           // The sequence statement is closed before ps is reassigned, so the
                           // single close after the block always closes whichever statement ps
                           // holds last.
                           rs.close();
                           ps.close();
                           ps = con.prepareStatement(sql);
                           ps.setString(1, receiptFile.getDatatablecode());
                           ps.setString(2, receiptFile.getPeriodcode());
                           ps.setString(3, receiptFile.getDepartcode());
                           ps.setString(4, receiptFile.getRecdate());
                           ps.setString(5, receiptFile.getFilename());
                           // importtime is not taken from the DTO; it is stamped from the current
                           // clock at insert time.
                           Date createDate =new Date(Calendar.getInstance().getTimeInMillis());
                           ps.setDate(6, createDate);
                           ps.setInt(7, receiptFile.getCreator());
                           // id is an Integer and is unboxed here; it is non-null because this
                           // branch runs only after the sequence returned a row.
                           ps.setInt(8, id);
                           // The id is written back only when a row was actually inserted, so a
                           // caller can test getId() to see whether the insert happened.
                           if(ps.executeUpdate() > 0){
                               receiptFile.setId(id);
                           }
                       }
                        ps.close();
                       return receiptFile;
                   }
               });
    }

    public void deleteReceiptFile(ReceiptFileDTO receiptFile) throws AppException {
          this.delete(receiptFile);
    }

    /**
     * The result is true whenever executeUpdate returns without throwing; it does not reflect how
     * many rows changed.
     */
    public boolean executeSql(String insertSql) throws AppException {
        boolean result = false;
            this.executeUpdate(insertSql, null);
            result = true;
        return result;
    }

    public void findAllReceiptFile() throws AppException {
        this.getHibernateTemplate().find("from ReceiptFileDTO");

    }

    public List findReceiptFileByCode(String datatablecode) throws AppException {
        return this.getHibernateTemplate().findByNamedParam("from ReceiptFileDTO where datatablecode = :datatablecode", "datatablecode",datatablecode);
    }

    public String findDataTableCodeByFile(String fileName) throws AppException {

        return null;
    }

    public ReceiptFileDTO findReceiptFileByFileName(String fileName) throws
            AppException {
        List receiptFiles = this.getHibernateTemplate().findByNamedParam(
                "from ReceiptFileDTO where filename = :filename", "filename",
                fileName);
        ReceiptFileDTO receiptFile = null;
        // Several files can share a name; only the first match from the query is returned, and
        // null is returned when there is none.
        if (receiptFiles != null &&!receiptFiles.isEmpty()) {
            receiptFile = (ReceiptFileDTO) receiptFiles.get(0);
        }


        return receiptFile;
    }

    /**
     * 按表名和文件名查询导入的数据
     * @param tableCode
     * @param fileName
     * @return
     * @throws AppException
     */
    public List findDateByTableCodeAndFile(final String tableCode, final String fileName) throws
            AppException {
        return (List) execute(new HibernateCallback() {
                   public Object doInHibernate(Session s)
                           throws HibernateException, SQLException {
                       List result =new ArrayList();
                       // rownum is exposed as RecNo so each returned map carries its position in
                       // the result; tableCode is used directly as the table name, e.g. "T_X"
                       // gives "select rownum RecNo, t.* from T_X t where t.billids = ?".
                       StringBuffer sql =new StringBuffer("select rownum RecNo, t.* from ");
                       sql.append(tableCode).append(" t where t.billids = ?");
                       Connection con = s.connection();
                       PreparedStatement ps = con.prepareStatement(sql.toString());
                       // Rows are tied to their import file through the billids column, which
                       // holds the file name.
                       ps.setString(1, fileName);
                       ResultSet rs = ps.executeQuery();
                       while (rs.next()) {
                          // Each row is turned into a map by getHashMapByReS and appended in
                          // result-set order.
                          result.add(getHashMapByReS(rs)); 
                       }
                       rs.close();
                       ps.close();
                       return result;
                   }
               });
    }

    public ReceiptImportLogDTO createReceiptImportLog(ReceiptImportLogDTO receiptImportLog) throws AppException {
        return (ReceiptImportLogDTO) this.execute(new HibernateCallback() {
                   public Object doInHibernate(Session s)
                           throws HibernateException, SQLException {
                       // Same sequence-then-insert pattern as createReceiptFile, but here
                       // importtime comes from the DTO instead of the current clock.
                       String sqlId = "select s_fmreceiptimportlog.nextval from dual";
                       Integer id = null;
                       String sql =
                               "INSERT INTO t_fmreceiptimportlog(filename,importtime,creator,issucceed,message,id) VALUES(?,?,?,?,?,?)";
                       Connection con = s.connection();
                       PreparedStatement ps = con.prepareStatement(sqlId);
                       ResultSet rs = ps.executeQuery();
                       if (rs.next()) {
                           id =new Integer(rs.getInt(1));
                           rs.close();
                           ps.close();
                           ps = con.prepareStatement(sql);
                           ps.setString(1, receiptImportLog.getFilename());
                           ps.setDate(2, receiptImportLog.getImporttime());
                           ps.setInt(3, receiptImportLog.getCreator());
                           ps.setShort(4, receiptImportLog.getIssucceed());
                           ps.setString(5, receiptImportLog.getMessage());
                           ps.setInt(6, id);
                           // The log id is set only when the insert affected a row; otherwise the
                           // DTO keeps its previous id.
                           if(ps.executeUpdate() > 0){
                               receiptImportLog.setId(id);
                           }
                       }
                        ps.close();
                   
                       return receiptImportLog;
                   }
        });
    }

    public List findReceiptImportLog(String fileName, java.util.Date importTime, Integer isSucceed)throws AppException{
       // The always-true "id >= 0" lets every optional filter start with "and"; the trailing space
       // keeps the first "and filename" clause separated.
       StringBuffer sql = new StringBuffer("from ReceiptImportLogDTO where id >= 0 ");
       List paramNames = new ArrayList();
       List values = new ArrayList();
       // paramNames and values grow in step, so the name at index n always pairs with the value at
       // index n when both become arrays.
       if(fileName != null && !"".equalsIgnoreCase(fileName)){
           sql.append("and filename = :filename");
           paramNames.add("filename");
           values.add(fileName);
       }
       if(importTime != null){
           sql.append(" and importtime = :importtime");
           paramNames.add("importtime");
           values.add(importTime);
       }
       if(isSucceed != null){
           // isSucceed is appended as a literal number instead of a bound parameter; as an Integer
           // it can only render digits and an optional minus sign.
           sql.append(" and issucceed = ").append(isSucceed);
       }
        return this.getHibernateTemplate().findByNamedParam(sql.toString(),
                (String[]) paramNames.toArray(new String[0]), values.toArray());
    }

    public List findAllReceiptImportLog(){
        return this.find("from ReceiptImportLogDTO");
    }

    public List findReceiptImportLog(String fileName) {
       return this.findByNamedParam("from ReceiptImportLogDTO where filename =:filename","filename",fileName);

    }

    public String findTargetValueBySourceColumn(final String tableCode, final  String sourceColumn, final String targetColumn, final String value) throws AppException{
        return (String)this.execute(new HibernateCallback(){
                  public Object doInHibernate(Session s) throws HibernateException, SQLException{
                      String result =null;
                      StringBuffer sql =new StringBuffer();
                      // Both column names and the table name are put into the text verbatim; only
                      // the lookup value is bound, e.g. ("T_A","code","name",v) gives "select name
                      // from T_A where code = ?".
                      sql.append("select ").append(targetColumn).append(" from ").append(tableCode).append(" where ").append(sourceColumn).append(" = ?");
                      Connection con = s.connection();
                      PreparedStatement ps = con.prepareStatement(sql.toString());
                      // A null value is bound as an empty string, so a null lookup matches rows
                      // whose source column equals "" rather than failing.
                      ps.setString(1, value==null?"":value);
                      ResultSet rs = ps.executeQuery();
                      // Only the first matching row is read; the result is null when nothing
                      // matches or when that column is SQL NULL.
                      if(rs.next()){
                          result = rs.getString(1);
                      }
                      rs.close();
                      ps.close();
                      return result;
                  }

        });

    }

    public List findReceiptFile(String dataTableCode, String fileName,
                                String departCode, String recDate, String importTime, String periodCode)throws AppException {
       StringBuffer sql = new StringBuffer("from ReceiptFileDTO");
       List paramNames = new ArrayList();
       List values = new ArrayList();
       // datatablecode is always required and is bound even when null, unlike the optional filters
       // that follow.
       sql.append(" where datatablecode = :datatablecode");
       paramNames.add("datatablecode");
       values.add(dataTableCode);
       if(fileName != null && !"".equalsIgnoreCase(fileName)){
           sql.append(" and filename like :filename");
           paramNames.add("filename");
           // The file name is wrapped for a substring match, e.g. "abc" is bound as "%abc%".
           values.add("%" + fileName + "%");
       }
       if(departCode != null && !"".equalsIgnoreCase(departCode)){
           sql.append(" and departcode = :departcode");
           paramNames.add("departcode");
           values.add(departCode);
       }
       if(recDate != null && !"".equalsIgnoreCase(recDate)){
           sql.append(" and recdate = :recdate");
           paramNames.add("recdate");
           values.add(recDate);
       }
       // Only null is skipped here; an empty importTime string is still added and handed to
       // to_date, which expects the yyyy-mm-dd form.
       if(importTime != null){
           sql.append(" and importtime = to_date(:importtime,'yyyy-mm-dd')");
           paramNames.add("importtime");
           values.add(importTime);
       }
       if(periodCode != null && !"".equalsIgnoreCase(periodCode)){
           sql.append(" and periodcode = :periodcode");
           paramNames.add("periodcode");
           values.add(periodCode);
       }
       return this.getHibernateTemplate().findByNamedParam(sql.toString(),
               (String[]) paramNames.toArray(new String[0]), values.toArray());
    }
    
    /**
     * Runs the caller's SQL text exactly as given, with no bound parameters, and returns one map
     * per row in result-set order.
     */
    public List executeFindSql(final String sql) throws AppException{
     return this.executeFind(new HibernateCallback(){
            public Object doInHibernate(Session s) throws HibernateException, SQLException {
                List result =new ArrayList();
                Connection conn = s.connection();
                PreparedStatement ps = conn.prepareStatement(sql);
                ResultSet rs = ps.executeQuery();
                while(rs.next()){
                    result.add(getHashMapByReS(rs));
                }
                rs.close();
                ps.close();
                return result;
            }
        });
    }
    /**
     * 方法说明：按凭证号和账户查询总账记录的指定字段
     * @param params
     * @param vchtypeid
     * @param acctid
     * @param payno
     * @return
     */
    public Map findGLRecordBDGByParam(final String params,final String vchtypeid,final int  acctid,final String payno){
       return (Map)this.execute(new HibernateCallback(){
           public Object doInHibernate(Session s) throws HibernateException, SQLException {
               StringBuffer sql =new StringBuffer(100);
               sql.append("SELECT ");
               // params is the select list, placed into the SQL unchanged, so it must be valid
               // column syntax for T_GLRECORDBDG.
               sql.append(params);
               sql.append(" FROM T_GLRECORDBDG WHERE ");
               sql.append(" objectids =? ");
               // Only rows with dc = -1 are considered, on top of the voucher number and account
               // match.
               sql.append(" AND dc = -1 AND account=?");
               Connection conn = s.connection();
               PreparedStatement pstmt = conn.prepareStatement(sql.toString());
               pstmt.setString(1, payno);
               pstmt.setInt(2, acctid);
               ResultSet rs = pstmt.executeQuery();
               // Returns null when no ledger row matches, whereas findGLRecordBdgCtrlid and
               // findBankReceiptType return an empty map in that case.
               Map hmRs = null;
               // Only the first matching row is read even if the voucher and account match
               // several.
               if (rs.next()) {
                   hmRs = getMapByRs(rs);// 以字段名为键 值为对应的记录
               }
               rs.close();
               pstmt.close();
               return hmRs;
           }
       });  
    }
    /**
     * 方法说明：查询总账记录的ctrlid和ctrltypeid
     * @param vchtypeid
     * @param objectids
     * @param acctid
     * @return
     */
    public Map findGLRecordBdgCtrlid(final String vchtypeid,final String objectids,final int acctid){
        Map hm = (Map) execute(new HibernateCallback() {
                    public Object doInHibernate(Session s)
                            throws HibernateException, SQLException {
                        StringBuffer sql = new StringBuffer(100);
                        sql.append("SELECT ctrlid,ctrltypeid");
                        sql.append(" FROM T_GLRECORDBDG WHERE ");
                        sql.append(" objectids =? ");
                        sql.append(" AND account=?");
                        Connection conn = s.connection();
                        PreparedStatement pstmt = conn.prepareStatement(sql
                                .toString());
                        pstmt.setString(1, objectids);
                        pstmt.setInt(2, acctid);
                        ResultSet rs = pstmt.executeQuery();
                        // Starting from an empty map means callers always get a non-null map; with
                        // no match it simply has no ctrlid or ctrltypeid keys.
                        Map hm = new HashMap();
                        if (rs.next()) {
                            hm = getMapByRs(rs);// 以字段名为键 值为对应的记录
                        }
                        rs.close();
                        pstmt.close();
                        return hm;
                    }
                });
        return hm;
    }
    /**
     * 方法说明：查询银行回单类型
     * @param bkReceiptid
     * @param code
     * @return
     */
    public Map findBankReceiptType(final int bkReceiptid,final String code){
        return (Map)this.execute(new HibernateCallback(){
           public Object doInHibernate(Session s) throws HibernateException, SQLException {
               StringBuffer sql =new StringBuffer(500);
               sql.append("SELECT bankreceipttypeid FROM t_fmbankreceipttype");
               sql.append(" WHERE bankreceiptid =? ");
               sql.append(" AND code =?");
               Connection conn = s.connection();
               PreparedStatement pstmt = conn.prepareStatement(sql.toString());
               pstmt.setInt(1, bkReceiptid);
               pstmt.setString(2, code);
               ResultSet rs = pstmt.executeQuery();
               // An empty map is returned when no receipt type has this bankreceiptid and code, so
               // callers must check for the bankreceipttypeid key rather than for null.
               Map hm =new HashMap();
               if (rs.next()) {
                   hm = getMapByRs(rs);// 以字段名为键 值为对应的记录
               }
               rs.close();
               pstmt.close();
               return hm;
           }
                
            
       });
        
    }
     
    /**
     * 方法说明：通过ResultSet获取Map
     * @param rs
     * @return
     */
     private Map getMapByRs(ResultSet rs) {
         try{
             ResultSetMetaData rsMeta = rs.getMetaData();
             // Columns are read from the last index down to 1; each value is stored under its
             // lower-cased column name, so two columns with the same name collapse into one key.
             int i = rsMeta.getColumnCount();
             HashMap hm =new HashMap();
             String sColumName = null;
             String value = null;
             for (; i > 0; i--) {
                 sColumName = rsMeta.getColumnName(i).toLowerCase();
                 // Values are fetched by name as strings, so numeric and date columns arrive in
                 // the map in their string form, and SQL NULL becomes a null value.
                 value = rs.getString(sColumName);
                 hm.put(sColumName, value);
             }
             return hm;
         }catch (SQLException e) {
             // The method declares no checked exception, so whatever DBUtil.convertException
             // returns must be unchecked when it is thrown here.
             throw DBUtil.convertException(e);
          }
     }
     /**
      * 方法说明：判断是否存在业务数据和凭证已交换
      * @param tablecode
      * @param bsTypeid
      * @param fileName
      * @return
      */
     public boolean findReceiptDataExist(final String tablecode,final int bsTypeid,final String fileName ) {
         // The count is returned from the callback as a string and then compared to "0", so any
         // count of one or more yields true.
         String cnt=((String)execute(new HibernateCallback() {
                     public Object doInHibernate(Session s)
                             throws HibernateException, SQLException {
                         StringBuffer sql = new StringBuffer(2000);
                         sql.append("select count(*) cnt from t_fmbsbillfeedback a1");
                         sql.append(" WHERE bstypeid =? AND EXISTS");
                         // Counts feedback rows of the given business type whose bsbillid equals
                         // the rid of a row in tablecode imported from this file (billids =
                         // fileName).
                         sql.append(" (SELECT rid  FROM ").append(tablecode).append(" a2 WHERE a1.bsbillid =a2.rid and a2.billids=?)");
                         Connection conn = s.connection();
                         PreparedStatement pstmt = conn
                                 .prepareStatement(sql.toString());
                         pstmt.setInt(1, bsTypeid);
                         pstmt.setString(2, fileName);
                         ResultSet rs = pstmt.executeQuery();
                         int cnt=0;
                         if(rs.next()){
                             cnt=rs.getInt("cnt");
                         }
                         rs.close();
                         pstmt.close();
                         return String.valueOf(cnt);
                     }
                 }));
         if(cnt==null||cnt.equals("0")){
             return false;
         }else{
             return true;
         }
     }
     /**
      * 方法说明：读取表中的全部数据
      * @param tablecode
      * @return
      */
     public List findAllDataInnerTable(final String tablecode) {
         return (List) execute(new HibernateCallback() {
             public Object doInHibernate(Session s) throws HibernateException,
                     SQLException {
                 // The whole table is read with no filter, so the result list holds one map per
                 // row in the table.
                 StringBuffer sql = new StringBuffer(2000);
                 sql.append("select * from ");
                 sql.append(tablecode);
                 List result = new ArrayList();
                 Connection conn = s.connection();
                 PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                 ResultSet rs = pstmt.executeQuery();
                 while (rs.next()) {
                     result.add(getHashMapByReS(rs));
                 }
                 rs.close();
                 pstmt.close();
                 return result;
             }
         });
    
     }
     /**
      * 方法说明：查询需要校验或取信息的回单字段
      * @return
      */
     public List findReceiptColumn() {
         return (List) execute(new HibernateCallback() {
             public Object doInHibernate(Session s)
                     throws HibernateException, SQLException {
                 StringBuffer sql = new StringBuffer(2000);
                 sql.append("SELECT * FROM t_fmreceiptimportdic");
                 // Selects dictionary rows flagged for either checking or information lookup; a
                 // row with both flags set appears once.
                 sql.append(" WHERE Ischeck =1 or getinfo =1");
                 List result = new ArrayList();
                 Connection conn = s.connection();
                 PreparedStatement pstmt = conn
                         .prepareStatement(sql.toString());
                 ResultSet rs = pstmt.executeQuery();
                 while (rs.next()) {
                     result.add(getHashMapByReS(rs));
                 }
                 rs.close();
                 pstmt.close();
                 return result;
             }
         });
     }
     /**
      * 方法说明：查询本类所需要的列信息
      * @param tablecode
      * @param hqlWhere
      * @return
      */
     public List findReceiptColumn(String tablecode,String hqlWhere) {
         String hql = "from ReceiptColumnDTO where upper(tablecode) = :tablecode";
         if(hqlWhere!=null && !"".equals(hqlWhere.trim())){
             // hqlWhere is joined with " and " as raw HQL text; a null or blank value leaves only
             // the table-code condition.
             hql = new StringBuilder(hql).append(" and ").append(hqlWhere).toString();
         }
         // Both the stored tablecode and the argument are upper-cased, making the match
         // case-insensitive; a null tablecode throws NullPointerException at toUpperCase.
         return this.getHibernateTemplate().findByNamedParam(hql, "tablecode", tablecode.toUpperCase());
     }
     /**
      * 方法说明：查询回单类型对应的过滤条件
      * @param bsbillcode
      * @param receipttypecode
      * @return
      */
     public Object findFilter(final  String bsbillcode,final String receipttypecode) {
         return execute(new HibernateCallback() {
             public Object doInHibernate(Session s) throws HibernateException,
                     SQLException {
                 StringBuffer sql = new StringBuffer(2000);
                 sql.append("SELECT filter FROM t_fmrceiptimporttable a, t_fmbankreceipttype b");
                 sql.append(" WHERE a.id = b.bankreceiptid ");
                 sql.append(" AND a.datatablecode=?");
                 sql.append(" AND b.code=?");
                 String filter="";
                 Connection conn = s.connection();
                 PreparedStatement psmt = conn.prepareStatement(sql.toString());
                 psmt.setString(1, bsbillcode);
                 psmt.setString(2, receipttypecode);
                 ResultSet rs = psmt.executeQuery();
                 // If several rows match, each overwrites the last, so the filter from the final
                 // row is returned; with no match the result is the empty string.
                 while (rs.next()) {
                     filter=rs.getString("filter");
                 }
                 rs.close();
                 psmt.close();
                 return filter;
             }
         });
     }
     /**
      * 方法说明：取入账单数据
      * @param payno
      * @param sqls
      * @param columns
      * @param filters
      * @return
      */
     public List  findPayBillDatas(final  String payno,final List sqls,final List columns,final String filters) {
         return (List) execute(new HibernateCallback() {
             public Object doInHibernate(Session s)
                     throws HibernateException, SQLException {
                 StringBuffer sql = new StringBuffer(2000);
                 String filter=filters;
                 sql.append("SELECT objectids, amt ");
                 // Each ReceiptColumnDTO contributes its glfieldname as an extra selected column
                 // after objectids and amt.
                 for(int i=0;i<columns.size();i++){
                     ReceiptColumnDTO receiptColumn = new ReceiptColumnDTO();
                     receiptColumn =(ReceiptColumnDTO)columns.get(i);
                     String glfield=receiptColumn.getGlfieldname();
                     sql.append(",");
                     sql.append(glfield);
                 }
                 // "WHERE 1=1" lets each optional condition below be added with a leading AND
                 // whether or not an earlier one was added.
                 sql.append(" FROM t_glrecordbdg WHERE 1=1 ");
                 String transcatesql=SQLUtil.Collction2SQL(sqls);
                 List result = new ArrayList();
                 // A non-empty payno takes precedence: the rows are selected by voucher number and
                 // the sqls collection is ignored, e.g. payno "P1", columns a and b, filters "x=1"
                 // give "SELECT objectids, amt ,a,b FROM t_glrecordbdg WHERE 1=1  AND objectids =
                 // ? AND x=1".
                 if(payno !=null&& !"".equals(payno)){
                     sql.append(" AND objectids = ?");
                 }else if("".equals(transcatesql)||transcatesql==null){
                 
                 }else{
                      sql.append(" AND ");
                      sql.append(transcatesql);
                 }
                 // The filter text, such as the value findFilter returns, is appended as raw SQL;
                 // a null or empty filter adds nothing.
                 if("".equals(filter)||filter==null){
                 
                 }else{
                     sql.append(" AND ");
                     sql.append(filter);
                 }
                 
                 Connection conn = s.connection();
                 PreparedStatement psmt = conn
                         .prepareStatement(sql.toString());
                 // The voucher number is the only bound parameter, so it is set only under the
                 // same condition that added its placeholder.
                 if(payno !=null&& !"".equals(payno)){
                     psmt.setString(1, payno);
                 }
                 ResultSet rs = psmt.executeQuery();
                 while (rs.next()) {
                     result.add(getHashMapByReS(rs));
                 }
                 rs.close();
                 psmt.close();
                 return result;
             }
         });
        
     }
     /**
      * 方法说明：按条件查询回单文件
      * @param hqlWhere
      * @return
      */
     public List findReceiptFile(String hqlWhere) {
         String hql = "from ReceiptFileDTO";
         if(hqlWhere!=null && !"".equals(hqlWhere.trim())){
             // hqlWhere is appended after " where " as raw HQL; null or blank returns every
             // ReceiptFileDTO.
             hql = new StringBuilder(hql).append(" where ").append(hqlWhere).toString();
         }
         return this.getHibernateTemplate().find(hql);
     }
     
     /**
      * 判断要处理的人民银行对账单的数据是否符合《会计账无误后才能交换到财政报表和凭证》
      * @param fileName
      * @return
      * @throws AppException
      */
    public List checkAccountForReciiptFile(String fileName) throws AppException{
        // 单引号转义，防止文件名改变查询语句
        return executeFindSql("select * from VW_FMRECEIPT_CHECKACCOUNT where billids = '"
                + String.valueOf(fileName).replace("'", "''") + "'");
    }
    /**
     * 方法说明：判断是否存在业务数据和凭证已交换
     * @param dataTablecode
     * @param fileName
     * @return
     */
    public int checkIsUserdBusinessDataByVoucher(final String dataTablecode,final String fileName ) {
        Object[] obj =(Object[])execute(new HibernateCallback() {
                    public Object doInHibernate(Session s)
                            throws HibernateException, SQLException {
                        StringBuffer sql = new StringBuffer(200);
                        // The first step maps the data table code to its inner table name and
                        // configuration id; the second step then uses that id as the business
                        // type.
                        sql.append("SELECT ID,tablecodeinner FROM ");
                        sql.append(" t_fmrceiptimporttable a2");
                        sql.append(" WHERE a2.datatablecode=?");
                        PreparedStatement pstmt = s.connection().prepareStatement(sql.toString());
                        pstmt.setString(1,dataTablecode);
                        ResultSet rs = pstmt.executeQuery();
                        // The callback always returns a two-element array, which holds nulls when
                        // no configuration row matches the code.
                        Object[] obj =new Object[2];
                        if (rs.next()) {
                             obj[0]=new String(rs.getString("tablecodeinner"));
                             obj[1]=new Integer(rs.getInt("id"));
                        }
                        rs.close();
                        pstmt.close();
                        return obj;
                    }
        });
        if(obj==null||obj.length==0){
            return -1;
        }
        // The inner table name decides which table the second query joins, so when it fails the
        // emptiness check the method returns -1 without running that query.
        final String tablecodeInner=(String)obj[0];    //内部表名
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecodeInner)){
            return -1;
        }
        // These locals are final so the second anonymous callback can capture them.
        final int id=((Integer)obj[1]).intValue();
        Integer i=(Integer)execute(new HibernateCallback() {
                    public Object doInHibernate(Session s)
                            throws HibernateException, SQLException {
                        StringBuffer sql = new StringBuffer(200);
                        sql.append("SELECT * FROM t_fmbsbillfeedback a1");
                        sql.append(" WHERE a1.bstypeid=?");
                        sql.append(" AND EXISTS(");
                        sql.append(" SELECT * FROM ").append(tablecodeInner).append(" a3");
                        // bsbillid is converted with to_number before comparison with the inner
                        // table's rId.
                        sql.append(" WHERE to_number(a1.bsbillid) =a3.rId");
                        sql.append(" AND a3.billids=?)");
                        PreparedStatement pstmt = s.connection().prepareStatement(sql.toString());
                        pstmt.setInt(1,id);
                        pstmt.setString(2, fileName);
                        ResultSet rs = pstmt.executeQuery();
                        Integer i=new Integer(0);
                        // Only the existence of a row matters, so the result is 1 when any
                        // feedback row matches and 0 otherwise; -1 is reserved for a missing inner
                        // table.
                        if (rs.next()) {    //有记录
                            i=new Integer(1);
                        }
                        rs.close();
                        pstmt.close();
                        return i;
                    }
        });
        return  i.intValue();
    }
}
