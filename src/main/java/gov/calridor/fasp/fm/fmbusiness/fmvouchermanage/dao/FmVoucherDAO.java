/*
 * Stores and queries general-ledger vouchers and their records through Hibernate, and through JDBC
 * on the Hibernate session's connection. The work covers saving and deleting vouchers, loading a
 * voucher with its records, and several voucher-number queries: the stored counter row, the
 * current maximum, whether a number exists, and duplicate checks. It also bulk-updates status over
 * number ranges and calls stored procedures in PKG_CHKVCHNO and PKG_COA. Many public methods take
 * isByVchCls; when it is 1 they hand off to a private or "ByCls" variant that also filters on
 * vchclsid, and otherwise the class is ignored. Most number and status work queries both
 * T_GLVOUCHER and the account system type's history voucher table (getHistoryvchtable) and
 * combines the two results.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dao.FmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLParser;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 凭证管理数据访问层实现类。
 */
public class FmVoucherDAO extends CommonHibernateDAOSupport implements
    IFmVoucherDAO {
    /**
     * 创建凭证。
     *
     * @param glVch
     *            凭证
     */
    public void createGLVoucher(GLVoucherDTO glVch) {
        // Delegates to the inherited save and adds nothing of its own; the voucher's records list
        // is not touched here.
        save(glVch);
    }

    /**
     * 更新凭证。
     *
     * @param glVch
     *            凭证。
     */
    public void updateGLVoucher(GLVoucherDTO glVch) {
        update(glVch);
    }

    /**
     * 删除凭证。
     *
     * @param glVch
     *            凭证。
     *
     */
    public void deleteGLVoucher(GLVoucherDTO glVch) {
        delete(glVch);
    }

    /**
     * 根据凭证ID查找凭证，如果凭证不在凭证表，则去对应的历史凭证表查找。
     *
     * @param vchId
     *            凭证ID。
     * @return glVch 凭证。
     *
     */
    public GLVoucherDTO findGLVoucher(int vchId,
        FmAccountSystemTypeDTO acctSysType) {
        // Looks in the mapped voucher table first through HQL. Only when that finds nothing does
        // it read the history voucher and record tables named by acctSysType, using plain SQL.
        // acctSysType is dereferenced only on that fallback path. Null is returned only when
        // neither the live table nor the history voucher table has a row for vchId.
        GLVoucherDTO glVoucher = null;
        StringBuffer buffer = null;
        List arr = getHibernateTemplate().findByNamedParam(
            " FROM GLVoucherDTO WHERE vchid=:vchid", "vchid",
            new Integer(vchId));
        // An empty list from the named-parameter find means no live voucher has this vchid, so the
        // lookup moves to the history tables.
        if (arr == null || arr.isEmpty()) {
            // 获取单据
            buffer = new StringBuffer();
            buffer.append("SELECT * FROM ");
            // The history table name and the int id are appended as literal SQL text, for example
            // vchId 42 gives "SELECT * FROM <history table> WHERE vchid=42".
            buffer.append(acctSysType.getHistoryvchtable());
            buffer.append(" WHERE vchid=");
            buffer.append(vchId);
            // executeQuery with null parameters returns one HashMap per row, and each map is
            // turned into a DTO by DTOUtil.HashMap2Object.
            List voucherMaps = executeQuery(buffer.toString(), null);
            if (voucherMaps == null || voucherMaps.isEmpty()) {
                return null;
            } else {
                // Only the first returned row becomes the voucher; any further rows with the same
                // vchid are ignored.
                glVoucher = (GLVoucherDTO) DTOUtil.HashMap2Object(
                    (HashMap) voucherMaps.get(0), GLVoucherDTO.class);
                buffer = new StringBuffer();
                buffer.append("SELECT * FROM ");
                // Records are read from the history record table (getHistoryrectable), not from
                // the live record mapping used by findGLRecords.
                buffer.append(acctSysType.getHistoryrectable());
                 buffer.append(" WHERE vchid=");
                buffer.append(vchId);
                List recordMaps = executeQuery(buffer.toString(), null);
                List recordList = new ArrayList();
                // When the history record table has no rows for this vchid, setRecords is not
                // called at all. The voucher keeps whatever records value the map-to-object
                // conversion gave it, instead of an empty list.
                if (recordMaps != null && !recordMaps.isEmpty()) {
                    GLRecordDTO glRecord = null;
                    for (Iterator it = recordMaps.iterator(); it.hasNext();) {
                        glRecord = (GLRecordDTO) DTOUtil.HashMap2Object(
                            (HashMap) it.next(), GLRecordDTO.class);
                        recordList.add(glRecord);
                    }
                    glVoucher.setRecords(recordList);
                }
            }
        } else {
            // Live path: the first matching voucher is used, and its records are then loaded by
            // findGLRecords, which overwrites the records property.
            glVoucher = (GLVoucherDTO) arr.get(0);
            findGLRecords(glVoucher);
        }

        return glVoucher;
    }

    /**
     * Loads records through the association path t.voucher.vchid and replaces the voucher's
     * records with the resulting list. A voucher with no records gets the list the query returned,
     * which is empty rather than null.
     */
    private void findGLRecords(GLVoucherDTO glVoucher) {
        List arr = null;
        String sQuery = "FROM GLRecordDTO t WHERE t.voucher.vchid =:vchid";
        arr = getHibernateTemplate().findByNamedParam(sQuery,"vchid",new Integer(glVoucher.getVchid()));

        glVoucher.setRecords(arr);
    }

    /**
     * 删除凭证分录。
     *
     * @param glVoucher
     *            凭证。
     * @throws AppException
     *             异常。
     *
     */
    public void deleteGLRecords(GLVoucherDTO glVoucher) throws AppException {
        // Deletes every record currently held in the voucher's records list through the inherited
        // deleteAll. The voucher must therefore have its records loaded first, for example by
        // findGLVoucher.
        super.deleteAll(glVoucher.getRecords());
        // Clearing the reference after deletion stops the DTO from still pointing at removed
        // record entities if it is updated or saved again.
        glVoucher.setRecords(null);
    }

    /**
     * Reads the counter row in T_GLVchNo for one account system type, voucher class, year and
     * term, and returns null when no such row exists. Only the first row is copied into a new
     * GLVchNoDTO. A null result lets the caller build a fresh DTO, which saveCurrVchNo inserts
     * because its id is not positive.
     */
    private GLVchNoDTO findCurVchNo(int acctsystypeid, int acctyear,
        int vchclsid, int term) throws AppException {
        GLVchNoDTO vchNo = (GLVchNoDTO) execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                throws HibernateException, SQLException {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                String query = "select * from T_GLVchNo where acctsystypeid=? and vchclsid=? and acctyear=? and term=?";
                // The query text goes through SQLParser.appendUserPrefix before it is prepared.
                // The non-class query in findCurrVchNo is prepared without this step.
                ps = con.prepareStatement(SQLParser.appendUserPrefix(query));
                ps.setInt(1, acctsystypeid);
                ps.setInt(2,vchclsid);
                ps.setInt(3, acctyear);
                ps.setInt(4, term);
                rs = ps.executeQuery();
                GLVchNoDTO glVchNo = null;
                if(rs.next())
                {
                	glVchNo = new GLVchNoDTO();
                	glVchNo.setAcctsystypeid(rs.getInt("acctsystypeid"));
                	glVchNo.setAcctyear(rs.getInt("acctyear"));
                	glVchNo.setCurvchno(rs.getInt("curvchno"));
                	glVchNo.setId(rs.getInt("id"));
                	glVchNo.setTerm(rs.getInt("term"));
                	glVchNo.setVchclsid(rs.getInt("vchclsid"));
                }
                rs.close();
                ps.close();
                return glVchNo;
            }
        });
        return vchNo;
    }

    /**
     * 保存当前凭证号。
     *
     * @param vchno
     *            当前凭证号。
     * @throws AppException
     *             异常。
     */
    public void saveCurrVchNo(GLVchNoDTO vchno) throws AppException {
        // The id decides insert or update. A positive id, for example 17, means the counter row
        // already exists and is updated; 0 or a negative id means a new row and calls save.
        int vchnoid = vchno.getId();
        if (vchnoid > 0) {
            update(vchno);
        } else {
            save(vchno);
        }
    }

    /**
     * 查找当前凭证号。
     *
     * @param acctsystypeid
     *            帐套类型。
     * @param acctyear
     *            帐套年度。
     * @param vchclsid
     *            凭证种类ID。
     * @param term
     *            期别。
     * @param isByVchCls
     *            是否按凭证种类编号。
     * @return 当前凭证号。
     * @throws AppException
     *             异常。
     */
    public GLVchNoDTO findCurrVchNo(int acctsystypeid, final int acctyear,
        final int vchclsid, final int term, int isByVchCls) throws AppException {
        // With isByVchCls equal to 1 the counter is per voucher class. Any other value, 0 or 2
        // alike, selects by account system type, year and term only, and vchclsid is ignored.
        if (isByVchCls == 1) {
            return findCurVchNo(acctsystypeid, acctyear, vchclsid, term);
        }
        return (GLVchNoDTO) execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                throws HibernateException, SQLException {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                // Without vchclsid in the filter, several class-level rows can match. The first
                // row the database returns is used, and with no ORDER BY that row is not fixed.
                String query = "select * from T_GLVchNo where acctsystypeid=? and acctyear=? and term=?";
                ps = con.prepareStatement(query);
                ps.setInt(1, acctsystypeid);
                ps.setInt(2, acctyear);
                ps.setInt(3, term);
                rs = ps.executeQuery();
                GLVchNoDTO glVchNo = null;
                if(rs.next())
                {
                	glVchNo = new GLVchNoDTO();
                	glVchNo.setAcctsystypeid(rs.getInt("acctsystypeid"));
                	glVchNo.setAcctyear(rs.getInt("acctyear"));
                	glVchNo.setCurvchno(rs.getInt("curvchno"));
                	glVchNo.setId(rs.getInt("id"));
                	glVchNo.setTerm(rs.getInt("term"));
                	glVchNo.setVchclsid(rs.getInt("vchclsid"));
                }
                rs.close();
                ps.close();
                return glVchNo;
            }
        });
    }

    /**
     * Returns the highest vchno for one class, year and term across the live and history voucher
     * tables. If neither table has matching rows, MAX yields SQL NULL, getInt reads it as 0, and
     * the method returns 0. Example: live maximum 12 and history maximum 30 return 30.
     */
    private int findMaxVchnoByCls(int acctsystypeid, final int acctyear,
        final int vchclsid, final int term) throws AppException {
        try {
            Connection con = null;
            con = getSession().connection();
            PreparedStatement ps = null;
            PreparedStatement pss = null;
            ResultSet rs = null;
            ResultSet rss = null;
            // The account system type is loaded only to find the history voucher table name. A
            // null result from find would surface as a NullPointerException, which the
            // HibernateException and SQLException handlers below do not catch.
            FmAccountSystemTypeDAO fmAccSysDAO = new FmAccountSystemTypeDAO();
            FmAccountSystemTypeDTO acctSysType = fmAccSysDAO.find(acctsystypeid);
            String hisTable = acctSysType.getHistoryvchtable();
            String query1 = "SELECT MAX(VCHNO) FROM T_GLVOUCHER  WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ?";
            // The history table name is concatenated into the SQL text, while the four filter
            // values are bound as parameters in the same order as query1.
            String query2 = "SELECT MAX(VCHNO) FROM " + hisTable
                + "  WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ?";
            ps = con.prepareStatement(query1);
            pss = con.prepareStatement(query2);
            ps.setInt(1, acctsystypeid);
            ps.setInt(2, vchclsid);
            ps.setInt(3, acctyear);
            ps.setInt(4, term);
            pss.setInt(1, acctsystypeid);
            pss.setInt(2, vchclsid);
            pss.setInt(3, acctyear);
            pss.setInt(4, term);
            rs = ps.executeQuery();
            rss = pss.executeQuery();
            int compare1 = 0;
            int compare2 = 0;
                // The aggregate returns a single row, and the column is read by the label
                // "MAX(VCHNO)". This depends on the driver labelling the unaliased expression
                // exactly that way.
                while (rs.next())
                {
                	compare1=rs.getInt("MAX(VCHNO)");
                }
                while (rss.next())
                {
                	compare2=rss.getInt("MAX(VCHNO)");
                }
            rs.close();
            rss.close();
            ps.close();
            pss.close();
            // On a tie, compare1 is returned, which is the same value, so the larger of the two
            // maxima always wins.
            if (compare1 >= compare2) {
                return compare1;
            } else {
                return compare2;
            }
        } catch (HibernateException e) {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        } catch (SQLException e) {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        }
    }

    /**
     * 查找当前最大凭证号。
     *
     * @param acctsystypeid
     *            帐套类型。
     * @param acctyear
     *            帐套年度。
     * @param vchclsid
     *            凭证种类ID。
     * @param term
     *            期别。
     * @param isByVchCls
     *            是否按凭证种类编号。
     * @return 当前最大凭证号。
     * @throws AppException
     *             异常。
     */
    public int findMaxVchno(int acctsystypeid, final int acctyear,
        final int vchclsid, final int term, int isByVchCls)
        throws AppException {
        // Same dispatch as findCurrVchNo: only the value 1 narrows the result to one voucher
        // class.
        if (isByVchCls == 1) {
            return findMaxVchnoByCls(acctsystypeid, acctyear, vchclsid, term);
        }
        try {
            Connection con = null;
            con = getSession().connection();
            PreparedStatement ps = null;
            PreparedStatement pss = null;
            ResultSet rs = null;
            ResultSet rss = null;
            FmAccountSystemTypeDAO fmAccSysDAO = new FmAccountSystemTypeDAO();
            FmAccountSystemTypeDTO acctSysType = fmAccSysDAO.find(acctsystypeid);
            String hisTable = acctSysType.getHistoryvchtable();
            // Without vchclsid, the maximum covers every class in the year and term. Example:
            // class A up to 8 and class B up to 15 gives 15.
            String query1 = "SELECT MAX(VCHNO) FROM T_GLVOUCHER  WHERE  acctsystype= ? AND acctyear = ? and term = ?";
            String query2 = "SELECT MAX(VCHNO) FROM " + hisTable
                + "  WHERE  acctsystype= ? AND acctyear = ? and term = ?";
            ps = con.prepareStatement(query1);
            pss = con.prepareStatement(query2);
            ps.setInt(1, acctsystypeid);
            ps.setInt(2, acctyear);
            ps.setInt(3, term);
            pss.setInt(1, acctsystypeid);
            pss.setInt(2, acctyear);
            pss.setInt(3, term);
            rs = ps.executeQuery();
            rss = pss.executeQuery();
            int compare1 = 0;
            int compare2 = 0;
                while (rs.next())
                {
                	compare1=rs.getInt("MAX(VCHNO)");
                }
                while (rss.next())
                {
                	compare2=rss.getInt("MAX(VCHNO)");
                }
            rs.close();
            rss.close();
            ps.close();
            pss.close();
            if (compare1 >= compare2) {
                return compare1;
            } else {
                return compare2;
            }

        } catch (HibernateException e) {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        } catch (SQLException e) {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        }

    }

    /**
     * Returns 1 if at least one voucher with curvchno exists for this class, year and term in
     * either table, and 0 otherwise. Example: a live count of 0 and a history count of 2 returns
     * 1.
     */
    private int findHaveVchnoByCls(int acctsystypeid, final int acctyear, final int vchclsid,
        final int term, final int curvchno) throws AppException {
        try {
            Connection con = null;
            con = getSession().connection();

            PreparedStatement ps = null;
            PreparedStatement pss = null;
            ResultSet rs = null;
            ResultSet rss = null;

            FmAccountSystemTypeDAO fmAccSysDAO = new FmAccountSystemTypeDAO();
            FmAccountSystemTypeDTO acctSysType = fmAccSysDAO.find(acctsystypeid);
            String hisTable = acctSysType.getHistoryvchtable();

            // COUNT is aliased VCHNO, so getInt("VCHNO") below reads the number of matches, not a
            // voucher number.
            String query1 = "SELECT COUNT(VCHNO) VCHNO FROM T_GLVOUCHER  WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and VCHNO = ?";
            String query2 = "SELECT COUNT(VCHNO) VCHNO FROM " + hisTable
                + "  WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and VCHNO = ?";
            ps = con.prepareStatement(query1);
            pss = con.prepareStatement(query2);
            ps.setInt(1, acctsystypeid);
            ps.setInt(2, vchclsid);
            ps.setInt(3, acctyear);
            ps.setInt(4, term);
            ps.setInt(5, curvchno);
            pss.setInt(1, acctsystypeid);
            pss.setInt(2, vchclsid);
            pss.setInt(3, acctyear);
            pss.setInt(4, term);
            pss.setInt(5, curvchno);
            rs = ps.executeQuery();
            rss = pss.executeQuery();
            int compare1 = 0;
            int compare2 = 0;
                if (rs.next())
                {
                	compare1=rs.getInt("VCHNO");
                }
                if (rss.next())
                {
                	compare2=rss.getInt("VCHNO");
                }
            rs.close();
            rss.close();
            ps.close();
            pss.close();

            // Both counts must be zero for the result 0. Any positive count in either table gives
            // 1, however many duplicates there are.
            if (compare1 == 0 && compare2 == 0) {
                return 0;
            } else {
                return 1;
            }

        } catch (HibernateException e) {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        } catch (SQLException e) {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        }
    }

    /**
     * 查找指定凭证号的凭证是否存在。
     *
     * @param acctsystypeid
     *            帐套类型。
     * @param acctyear
     *            帐套年度。
     * @param vchclsid
     *            凭证种类ID。
     * @param term
     *            期别。
     * @param isByVchCls
     *            是否按凭证种类编号。
     * @param curvchno
     *            当前凭证号。
     * @return 指定的凭证是否存在。
     * @throws AppException
     *             异常。
     */
    public int findHaveVchno(int acctsystypeid, final int acctyear, final int vchclsid,
        final int term, int isByVchCls, final int curvchno)
        throws AppException {
        // Values other than 1 check the number across all classes of the year and term.
        if (isByVchCls == 1) {
            return findHaveVchnoByCls(acctsystypeid, acctyear, vchclsid, term,
                curvchno);
        }
        // This variant runs and closes the live-table query before preparing the history query,
        // but it combines the counts the same way as the class variant.
        try {
            Connection con = getSession().connection();
            FmAccountSystemTypeDAO fmAccSysDAO = new FmAccountSystemTypeDAO();
            FmAccountSystemTypeDTO acctSysType = fmAccSysDAO.find(acctsystypeid);
            String hisTable = acctSysType.getHistoryvchtable();
            String query1 = "SELECT COUNT(VCHNO) vchno FROM T_GLVOUCHER  WHERE  acctsystype= ? AND acctyear = ? and term = ? and VCHNO = ?";
            String query2 = "SELECT COUNT(VCHNO) vchno FROM " + hisTable
                + "  WHERE  acctsystype= ? AND acctyear = ? and term = ? and VCHNO = ?";
            PreparedStatement ps = con.prepareStatement(query1);
            ps.setInt(1, acctsystypeid);
            ps.setInt(2, acctyear);
            ps.setInt(3, term);
            ps.setInt(4, curvchno);
            int compare1 = 0;
            ResultSet rs = ps.executeQuery();
                if (rs.next())
                {
                	compare1=rs.getInt("VCHNO");
                }
            rs.close();
            ps.close();

            PreparedStatement pss = con.prepareStatement(query2);
            pss.setInt(1, acctsystypeid);
            pss.setInt(2, acctyear);
            pss.setInt(3, term);
            pss.setInt(4, curvchno);
            ResultSet rss = pss.executeQuery();
            int compare2 = 0;
                if (rss.next())
                {
                	compare2=rss.getInt("VCHNO");
                }
            rss.close();
            pss.close();
            if (compare1 == 0 && compare2 == 0) {
                return 0;
            } else {
                return 1;
            }
        } catch (HibernateException e) {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        } catch (SQLException e) {
            e.printStackTrace();
            throw new AppException(e.getLocalizedMessage());
        }
    }

    /**
     * 检查该凭证的凭证号是否与其它凭证号有冲突。
     *
     * @param glVoucher
     *            被检查的凭证。
     * @return 该凭证的凭证号是否与其它凭证号有冲突。
     */
    public boolean checkDuplicateVchNo(GLVoucherDTO glVoucher,
        FmAccountSystemTypeDTO acctSysType) {
        // Looks for another voucher in the same account system type, year, term and class that has
        // the same vchno. It checks the live mapping through HQL first and returns true at once on
        // a hit. Only when the live check is empty does it query the history table through JDBC.
        // All values are concatenated into the query text as numbers.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" SELECT t.vchno FROM GLVoucherDTO t");
        buffer.append(" WHERE t.acctsystype=" + glVoucher.getAcctsystype());
        buffer.append(" AND t.acctyear =" + glVoucher.getAcctyear());
        buffer.append(" AND t.term=" + glVoucher.getTerm());
        buffer.append(" AND t.vchclsid=" + glVoucher.getVchclsid());
        // Only rows with newvchid equal to 0 count as conflicts, in both the live query and the
        // history query.
        buffer.append(" AND t.newvchid=0 ");
        // Excluding the voucher's own vchid lets an already-saved voucher keep its number without
        // matching itself. An unsaved voucher simply compares against whatever vchid its DTO
        // holds.
        buffer.append(" AND t.vchid <>");
        buffer.append(glVoucher.getVchid());
        buffer.append(" AND t.vchno=");
        buffer.append(glVoucher.getVchno());

        List vchnoes = getHibernateTemplate().find(buffer.toString());

        if (vchnoes != null && !vchnoes.isEmpty()) {
            return true;
        } else {
            StringBuffer buffer2 = new StringBuffer();
            buffer2.append(" SELECT t.vchno FROM ");
            // The history table, with alias t, is plain SQL text, so the same t.column conditions
            // as the HQL are repeated here against real column names.
            buffer2.append(acctSysType.getHistoryvchtable() + " t ");
            buffer2.append(" WHERE t.acctsystype=" + glVoucher.getAcctsystype());
            buffer2.append(" AND t.acctyear =" + glVoucher.getAcctyear());
            buffer2.append(" AND t.term=" + glVoucher.getTerm());
            buffer2.append(" AND t.vchclsid=" + glVoucher.getVchclsid());
            buffer2.append(" AND t.newvchid=0 ");
            buffer2.append(" AND t.vchid <>");
            buffer2.append(glVoucher.getVchid());
            buffer2.append(" AND t.vchno=");
            buffer2.append(glVoucher.getVchno());
            Integer vchNo = (Integer) execute(new HibernateCallback(){
                public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                    Connection con = session.connection();
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    // The history query passes through SQLParser.appendUserPrefix before it is
                    // prepared, unlike the HQL step above.
                    ps = con.prepareStatement(SQLParser.appendUserPrefix(buffer2.toString()));
                    rs = ps.executeQuery();
                    // Any row at all is reported as Integer 1; no row returns null, and the method
                    // then falls through to false.
                    if (rs.next())
                    {
                    	rs.close();
                    	ps.close();
                    	return new Integer(1);
                    }
                    rs.close();
                    ps.close();
                    return null;
                }
            });
           if (vchNo != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 连号校验。
     *
     * @param acctSysTypeId
     *            帐套类型。
     * @param termno
     *            期别。
     * @param isByVchCls
     *            是否按凭证种类编号。
     * @param curVchNo
     *            凭证号。
     * @param vchId
     *            凭证ID。
     * @param vchCls
     *            凭证种类ID。
     * @param action
     *            操作。
     * @return 校验结果。
     * @throws AppException
     *             异常。
     */
    public int continuumVchNo(final int acctSysTypeId, final int termno, final int isByVchCls,
        final int curVchNo, final int vchId, final int vchCls, final int action)
        throws AppException {
        // Calls PKG_CHKVCHNO.continuumVchNo with seven int inputs and returns the int output at
        // position 8 unchanged. What each result value means is decided by the procedure.
        return ((Integer) getHibernateTemplate().execute(
            new HibernateCallback() {
                public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                    int result = 0;
                    String sql = "{ call PKG_CHKVCHNO.continuumVchNo(?,?,?,?,?,?,?,?) }";
                    Connection con = session.connection();
                    CallableStatement proc = con.prepareCall(sql);

                    // The output parameter is registered before the inputs are set and before the
                    // call runs, and it is read back with getInt only after executeUpdate.
                    proc.registerOutParameter(8, 2);

                    proc.setInt(1, acctSysTypeId);
                    proc.setInt(2, termno);
                    proc.setInt(3, isByVchCls);
                    proc.setInt(4, curVchNo);
                    proc.setInt(5, vchId);
                    proc.setInt(6, vchCls);
                    proc.setInt(7, action);
                    proc.executeUpdate();
                    result = proc.getInt(8);
                    proc.close();
                    return new Integer(result);
                }

            }));
    }

    /**
     * 批量删除凭证。
     *
     * @param glVouchers
     *            待删除的凭证列表。
     * @throws AppException
     *             异常。
     *
     */
    public void deleteFmVouchers(List glVouchers) throws AppException {
        // Deletes every voucher in the list through the inherited deleteAll; their records are not
        // deleted here.
        super.deleteAll(glVouchers);
    }

    /**
     * 按凭证所属年度重排这些年度的帐套所有凭证及继续性检查。
     *
     * @param acctsystypeid
     *            帐套类型。
     * @param acctyear
     *            帐套年度。
     * @param vchclsid
     *            凭证种类ID。
     * @param term
     *            期别;
     * @param type
     *            类型。
     * @param svchid
     *            所有凭证ID。
     */
    public synchronized void resetVoucherVchno(final int acctsystypeid,
        final int acctyear, final int vchclsid, final int term, final int type, final String svchid) {
        // The method is synchronized on this DAO instance, so calls through the same instance run
        // PKG_CHKVCHNO.reSetVchno one at a time. Calls through other instances or other processes
        // are not serialized by this. svchid is bound as a string, not split into ids.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                throws HibernateException, SQLException {
                Connection conn = session.connection();
                CallableStatement cstmt = conn
                    .prepareCall("{ call PKG_CHKVCHNO.reSetVchno(?,?,?,?,?,?)}");
                cstmt.setInt(1, acctsystypeid);
                cstmt.setInt(2, acctyear);
                cstmt.setInt(3, vchclsid);
                cstmt.setInt(4, term);
                cstmt.setInt(5, type);
                cstmt.setString(6, svchid);
                cstmt.executeUpdate();
                cstmt.close();
                return null;
            }
        });
    }

    /**
     *期初余额。
     *
     * @param acctsystypeid
     *            帐套类型。
     * @param acctyear
     *            帐套年度。
     * @param vchid
     *            凭证ID。
     * @param flag
     *            处理情况代码。
     */
    public void createYearStareBal_BJ(final int acctsystypeid, final int acctyear,
        final int vchid, final int flag) {
        // Passes the account system type, year, voucher id and flag straight to
        // PKG_COA.KeepAccountByVch and returns no result.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                throws HibernateException, SQLException {
                Connection conn = session.connection();
                CallableStatement cstmt = conn.prepareCall("{call PKG_COA.KeepAccountByVch(?,?,?,?)}");
                cstmt.setInt(1, acctsystypeid);
                cstmt.setInt(2, acctyear);
                cstmt.setInt(3, vchid);
                cstmt.setInt(4, flag);
                cstmt.execute();
                cstmt.close();
                return null;
            }
        });
    }

    /**
     * 期初余额。
     *
     * @param acctsystypeid
     *            帐套类型。
     * @param acctyear
     *            帐套年度。
     */
    public void createYearStareBal_SC(final int acctsystypeid, final int acctyear) {
        // Calls PKG_COA.KeepAccountByBal with a fixed third argument of 1.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                throws HibernateException, SQLException {
                Connection conn = session.connection();
                CallableStatement cstmt = conn
                    .prepareCall("{ call PKG_COA.KeepAccountByBal(?,?,?)}");
                cstmt.setInt(1, acctsystypeid);
                cstmt.setInt(2, acctyear);
                cstmt.setInt(3, 1);
                cstmt.execute();
                cstmt.close();
                return null;
            }
        });
    }

    /**
     * Within one class, year and term, moves vouchers with status 5 and a number greater than
     * checkVchno to status 3, in the live table and then the history table. Example: checkVchno 7
     * with status-5 vouchers numbered 5 to 10 changes 8, 9 and 10, while 7 itself is left as it
     * is.
     */
    public void updateStatusByCls(int acctsystypeid, final int acctyear,
        final int vchclsid, final int term, final int checkVchno) throws AppException {

    	execute(new HibernateCallback(){
    		public Object doInHibernate(Session session)
            	throws HibernateException, SQLException {
    			Connection con = session.connection();
                PreparedStatement ps = null;
                PreparedStatement pss = null;
                ResultSet rs = null;
                ResultSet rss = null;
                FmAccountSystemTypeDAO fmAccSysDAO = new FmAccountSystemTypeDAO();
                FmAccountSystemTypeDTO acctSysType = fmAccSysDAO.find(acctsystypeid);
                String hisTable = acctSysType.getHistoryvchtable();
                // The strict "vchno>?" excludes the checked number, unlike the ">=" ranges used by
                // the update-after-edit methods.
                String query1 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>?";
                String query2 = "UPDATE " + hisTable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>?";
                ps = con.prepareStatement(query1);
                ps.setInt(1, acctsystypeid);
                ps.setInt(2,vchclsid);
                ps.setInt(3, acctyear);
                ps.setInt(4, term);
                ps.setInt(5, checkVchno);
                rs = ps.executeQuery();
                pss = con.prepareStatement(query2);
                pss.setInt(1, acctsystypeid);
                pss.setInt(2,vchclsid);
                pss.setInt(3, acctyear);
                pss.setInt(4, term);
                pss.setInt(5, checkVchno);
                rss = pss.executeQuery();
                rs.close();
                rss.close();
                ps.close();
                pss.close();
                return null;
    		}
    	});
    }

    /**
     * 凭证审核后的连号检查。
     *
     * @param acctsystypeid
     *            帐套类型。
     * @param acctyear
     *            帐套年度。
     * @param vchclsid
     *            凭证种类ID。
     * @param term
     *            期别。
     * @param isByVchCls
     *            是否按凭证种类编号。
     * @param checkVchno
     *            检查的凭证号。
     * @throws AppException
     *             异常。
     */
    public void updateStatus(int acctsystypeid, final int acctyear,
        final int vchclsid, final int term, final int isByVchCls, final int checkVchno)
        throws AppException {
        // Only the value 1 limits the status change to one class; otherwise every class in the
        // year and term is affected.
        if (isByVchCls == 1) {
            updateStatusByCls(acctsystypeid, acctyear, vchclsid, term,
                checkVchno);
        } else {
            execute(new HibernateCallback() {
        		public Object doInHibernate(Session session)
                	throws HibernateException, SQLException {
                    Connection con = session.connection();
                    PreparedStatement ps = null;
                    PreparedStatement pss = null;

                    ResultSet rs = null;
                    ResultSet rss = null;
                    FmAccountSystemTypeDAO fmAccSysDAO = new FmAccountSystemTypeDAO();
                    FmAccountSystemTypeDTO acctSysType = fmAccSysDAO.find(acctsystypeid);
                    String hisTable = acctSysType.getHistoryvchtable();

                    String query1 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno>?";
                    String query2 = "UPDATE " + hisTable + " SET status=3 WHERE  acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno>?";
                    ps = con.prepareStatement(query1);
                    ps.setInt(1, acctsystypeid);
                    ps.setInt(2, acctyear);
                    ps.setInt(3, term);
                    ps.setInt(4, checkVchno);
                    rs = ps.executeQuery();
                    pss = con.prepareStatement(query2);
                    pss.setInt(1, acctsystypeid);
                    pss.setInt(2, acctyear);
                    pss.setInt(3, term);
                    pss.setInt(4, checkVchno);
                    rss = pss.executeQuery();
                    rs.close();
                    rss.close();
                    ps.close();
                    pss.close();
                    return null;
        		}
            });
        }
    }

    /** 按凭证种类编号时，凭证修改后的连号检查。
     * @param acctsystypeid
     * @param acctyear
     * @param vchclsid
     * @param oldVchclsid
     * @param term
     * @param checkVchno
     * @param oldVcherNumber
     * @throws AppException
     */   
    public void updateStatusByClsForUpdate(final int acctsystypeid, final int acctyear,
        final int vchclsid,final int oldVchclsid, final int term, final int checkVchno,
         final int oldVcherNumber) throws AppException {
    	
        // After a voucher is edited with class numbering, resets status 5 to 3 over the affected
        // number range. With an unchanged class, parameter 5 is always oldVcherNumber and
        // parameter 6 is checkVchno. The two query shapes pick the inclusive range between them
        // whichever number is larger.
        this.execute(new HibernateCallback(){
    		public Object doInHibernate(Session session)
            	throws HibernateException, SQLException {
                Connection con = session.connection();
                PreparedStatement ps1 = null;
                PreparedStatement ps2 = null;
                ResultSet rs1 = null;
                ResultSet rs2 = null;
                FmAccountSystemTypeDAO fmAccSysDAO = new FmAccountSystemTypeDAO();
                FmAccountSystemTypeDTO acctSysType = fmAccSysDAO.find(acctsystypeid);
                String hisTable = acctSysType.getHistoryvchtable();
                String query1 = "";
                String query2 = "";
                String query3 = "";
                String query4 = "";
                if (vchclsid == oldVchclsid)
                {
                    // Example: old number 4 and new number 9 take this branch, giving vchno>=4 and
                    // vchno<=9. Old 9 and new 4 take the else branch, giving vchno<=9 and
                    // vchno>=4, the same 4..9. Equal numbers take the else branch and touch only
                    // that number.
                    if (oldVcherNumber < checkVchno) {
                        query1 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>=? and vchno<=?";
                        query2 = "UPDATE " + hisTable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>=? and vchno<=?";
                    } else {
                        query1 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno<=? and vchno>=?";
                        query2 = "UPDATE " + hisTable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno<=? and vchno>=?";
                    }
                    ps1 = con.prepareStatement(query1);
                    ps1.setInt(1, acctsystypeid);
                    ps1.setInt(2,vchclsid);
                    ps1.setInt(3, acctyear);
                    ps1.setInt(4, term);
                    ps1.setInt(5, oldVcherNumber);
                    ps1.setInt(6, checkVchno);
                    rs1 = ps1.executeQuery();
                    ps2 = con.prepareStatement(query2);
                    ps2.setInt(1, acctsystypeid);
                    ps2.setInt(2,vchclsid);
                    ps2.setInt(3, acctyear);
                    ps2.setInt(4, term);
                    ps2.setInt(5, oldVcherNumber);
                    ps2.setInt(6, checkVchno);
                    rs2 = ps2.executeQuery();
                    rs1.close();
                    rs2.close();
                    ps1.close();
                    ps2.close();
                }else{//凭证种类变更时，分别检查原凭证种类和新凭证种类
		            query1 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>=?";		            
		            query2 = "UPDATE " + hisTable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>=?";
		            query3 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>=?";
		            query4 = "UPDATE " + hisTable + " SET status=3 WHERE  acctsystype= ? and vchclsid = ? AND acctyear = ? and term = ? and status=5 AND vchno>=?";
		            
		            PreparedStatement ps3 = null;
	                PreparedStatement ps4 = null;
	                ResultSet rs3 = null;
	                ResultSet rs4 = null;	            
		            
		            ps1 = con.prepareStatement(query1);
		            ps1.setInt(1, acctsystypeid);
		            ps1.setInt(2,oldVchclsid);
		            ps1.setInt(3, acctyear);
		            ps1.setInt(4, term);
		            ps1.setInt(5, oldVcherNumber);
		            
		            rs1 = ps1.executeQuery();
		            ps2 = con.prepareStatement(query2);
		            ps2.setInt(1, acctsystypeid);
		            ps2.setInt(2,oldVchclsid);
		            ps2.setInt(3, acctyear);
		            ps2.setInt(4, term);
		            ps2.setInt(5, oldVcherNumber);
		            rs2 = ps2.executeQuery();
		            
		            ps3 = con.prepareStatement(query3);
		            ps3.setInt(1, acctsystypeid);
		            ps3.setInt(2,vchclsid);
		            ps3.setInt(3, acctyear);
		            ps3.setInt(4, term);
		            ps3.setInt(5, checkVchno);
		            rs3 = ps3.executeQuery();
		            
		            ps4 = con.prepareStatement(query4);
		            ps4.setInt(1, acctsystypeid);
		            ps4.setInt(2,vchclsid);
		            ps4.setInt(3, acctyear);
		            ps4.setInt(4, term);
		            ps4.setInt(5, checkVchno);
		            rs4 = ps4.executeQuery();
		            
		            rs1.close();
                    rs2.close();
                    rs3.close();
                    rs4.close();                    
                    
                    ps1.close();
                    ps2.close();
                    ps3.close();
                    ps4.close();
                }
				return null;
    		}
        });
    } 
    
    
    
    /**
     * 凭证审核后的连号检查。
     *
     * @param acctsystypeid
     *            帐套类型。
     * @param acctyear
     *            帐套年度。
     * @param vchclsid
     *            凭证种类ID。
     * @param term
     *            期别。
     * @param isByVchCls
     *            是否按凭证种类编号。
     * @param checkVchno
     *            检查的凭证号。
     * @throws AppException
     *             异常。
     */
    public void updateStatusForUpdate(int acctsystypeid, final int acctyear,
        final int vchclsid, final int oldVchclsid, final int term, final int isByVchCls, final int checkVchno,
        final int oldVcherNumber) throws AppException {
        // Without class numbering, vchclsid and oldVchclsid are not used, and the inclusive range
        // between the old and new numbers is applied across all classes of the year and term.
        if (isByVchCls == 1) {
            updateStatusByClsForUpdate(acctsystypeid, acctyear, vchclsid, oldVchclsid, term,
                checkVchno,oldVcherNumber);
        } else {
            execute(new HibernateCallback() {
        		public Object doInHibernate(Session session)
                	throws HibernateException, SQLException {
		        Connection con = session.connection();
		        PreparedStatement ps = null;
		        PreparedStatement pss = null;
		
		        ResultSet rs = null;
		        ResultSet rss = null;
		        FmAccountSystemTypeDAO fmAccSysDAO = new FmAccountSystemTypeDAO();
		        FmAccountSystemTypeDTO acctSysType = fmAccSysDAO.find(acctsystypeid);
		        String hisTable = acctSysType.getHistoryvchtable();
		        String query1 = "";
		        String query2 = "";	        
		        
		        // As in the class variant, binding old then new in both shapes always yields the
		        // range from the smaller to the larger number. Example: old 12 and new 3 cover
		        // 3..12.
		        if (oldVcherNumber < checkVchno) {
		            query1 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno>=? and vchno<=?";
		            query2 = "UPDATE " + hisTable + " SET status=3 WHERE  acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno>=? and vchno<=?";
		        } else {
		            query1 = "UPDATE T_GLVOUCHER SET status=3 WHERE acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno<=? and vchno>=?";
		            query2 = "UPDATE " + hisTable + " SET status=3 WHERE  acctsystype= ? AND acctyear = ? and term = ? and status=5 AND vchno<=? and vchno>=?";
		        }
		        
		        ps = con.prepareStatement(query1);
		        ps.setInt(1, acctsystypeid);
		        ps.setInt(2, acctyear);
		        ps.setInt(3, term);
		        ps.setInt(4, oldVcherNumber);
		        ps.setInt(5, checkVchno);
		        rs = ps.executeQuery();
		        pss = con.prepareStatement(query2);
		        pss.setInt(1, acctsystypeid);
		        pss.setInt(2, acctyear);
		        pss.setInt(3, term);
		        pss.setInt(4, oldVcherNumber);
		        pss.setInt(5, checkVchno);
		        rss = pss.executeQuery();
		        rs.close();
		        rss.close();
		        ps.close();
		        pss.close();
				return null;
        		}
            });
        }
    }

    /**
     * 查找衔接凭证的凭证号
     *
     * @param hisVchTab
     *             历史凭证表名
     * @param vchid
     *             衔接凭证的ID
     */
    public int findFmVoucherVchnoByVchid(final String hisVchTab,final  int vchid) {

        // Returns the vchno for vchid from t_glvoucher if that table has the row, otherwise from
        // hisVchTab, and 0 if neither has it. hisVchTab is used as raw table text.
        Integer vchno = (Integer) execute(new HibernateCallback(){
        		public Object doInHibernate(Session session)
            	throws HibernateException, SQLException {

	        StringBuffer sql = new StringBuffer(100);
	        sql.append("SELECT vchno FROM t_glvoucher WHERE vchid =?");
	
	        PreparedStatement pstmt = session.connection().prepareStatement(sql.toString());
	        pstmt.setInt(1, vchid);
	        ResultSet rs = pstmt.executeQuery();
	        int iVchno = 0;
	        if(rs.next()) {
			    // Boxing and unboxing here give the same int as getInt itself, so a NULL vchno
			    // also reads as 0.
			    iVchno = ((Integer)rs.getInt("vchno")).intValue();
	        	rs.close();
	        	pstmt.close();
	        	return new Integer(iVchno);
	
	        }else {
			    rs.close();
			    pstmt.close();
			    sql = new StringBuffer(100);
			    sql.append("SELECT vchno FROM ");
			    sql.append(hisVchTab);
			    sql.append(" WHERE vchid =?");
			    // The fallback statement is prepared on session.connection() again, which is the
			    // connection the first query used.
			    pstmt = session.connection().prepareStatement(sql.toString());
			    pstmt.setInt(1, vchid);
			    rs = pstmt.executeQuery();
			    // Only the first matching history row is read; without a match iVchno stays 0.
			    if (rs.next()) iVchno = ((Integer)rs.getInt("vchno")).intValue();
		
	        }
	            rs.close();
	        	pstmt.close();
	        return new Integer(iVchno);
	    	}
        });

        return vchno.intValue();

    }

    public void createCOAAccount(final GLVoucherDTO glVch) {
        // Flushing first writes pending Hibernate changes, such as a voucher just passed to
        // createGLVoucher, so the stored procedure reading by vchid sees them.
        super.flush();
        execute(new HibernateCallback(){
    		public Object doInHibernate(Session session)
        		throws HibernateException, SQLException {
                Connection conn = session.connection();
                CallableStatement cstmt = conn
                    .prepareCall("{ call PKG_COA.BuildCOAAccount(?,?,?,?,?)}");

                // PKG_COA.BuildCOAAccount receives the voucher's account system type, year and id,
                // with fixed zeros for the last two arguments.
                cstmt.setInt(1, glVch.getAcctsystype());
                cstmt.setInt(2, glVch.getAcctyear());
                cstmt.setInt(3, glVch.getVchid());
                cstmt.setInt(4, 0);
                cstmt.setInt(5, 0);
                cstmt.execute();
                cstmt.close();
                return null;
            }
        });
    }
	/**
	 * Runs SELECT ... FOR UPDATE over every T_GLVOUCHER row with this account system type; only
	 * acctsystypeid is bound. Under standard row-lock semantics those rows stay locked for the
	 * rest of the surrounding transaction, which holds off competing lockers until commit or
	 * rollback. The rows themselves are never read.
	 */
	public void lockFmVoucher(final int acctsystypeid,
			final int acctyear, final int term, final int vchclsid) {
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(300);
				sql.append("SELECT * FROM t_glvoucher WHERE acctsystype=?");				
				sql.append(" FOR UPDATE");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, acctsystypeid);
				pstmt.execute();
				pstmt.close();
				return null;
			}
		});
	}

}
