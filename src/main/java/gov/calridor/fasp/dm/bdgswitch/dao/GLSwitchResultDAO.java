/*
 * Queries and maintains budget switch results by joining budget control records with the switch
 * configuration that GLSwitchCfgBO looks up by code. The counting and detail methods build SQL
 * filter text and pass it to the inherited query helpers or to the injected business command and
 * control services. Those collaborators must therefore be set through their setters before these
 * methods run. Switch results are read, saved and deleted as GLSwitchResultDTO entities, while
 * rows of t_glswitchcom are read with plain JDBC on the Hibernate session's connection.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessCommand;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchCfgBO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchResultDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.framework.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Description: 核销结果 <br>
 */
public class GLSwitchResultDAO extends CommonHibernateDAOSupport {
    /**
     * Services injected by setters; each query method below relies on one or more of them being
     * set.
     */
    private IBusinessCommand bcService;
    private IDictionaryService dicSevice;

    private GLSwitchCfgBO glSwitchCfgBO;

    private GLServiceDepend glDepend;

    public void setDicSevice(IDictionaryService dicSevice) {
        this.dicSevice = dicSevice;
    }

    public void setBcService(IBusinessCommand bcService) {
        this.bcService = bcService;
    }

    /**
     * Appends a version filter and an existence check to the caller's conditions, then lets
     * bcService page the matching records for the executable-indicator account alias. With version
     * id 7 the appended text is " AND  bdgversion = 7 AND  EXISTS (SELECT 1 FROM t_glstatdata b
     * WHERE t.ctrlid = b.ctrlid )", so the main table must be aliased t.
     */
    public PaginationDTO findYearCtrl(List sqlDTOs, PaginationDTO page) throws AppException {
        String plusSQL = SQLUtil.Collction2SQL(sqlDTOs);
        StringBuffer filterBuffer = new StringBuffer();
        // 　可执行指标
        String acctAlias = "可执行指标";
        // 　年初控制数
        int bdgversion = this.getBdgVersionIDByAlias("年初控制数");
        String versionFilter = new StringBuilder(" bdgversion = ").append(bdgversion).toString();
        filterBuffer.append(" AND ").append(versionFilter);
        filterBuffer.append(" AND ");
        filterBuffer.append(" EXISTS (").append("SELECT 1 FROM t_glstatdata b ").append("WHERE t.ctrlid = b.ctrlid ")
                .append(")");

        plusSQL = plusSQL + filterBuffer.toString();

        PaginationDTO result = bcService.findMatchByAcctAlias(acctAlias, plusSQL, null, page);

        return result;
    }

    public GLSwitchResultDTO getResultByYearCtrl(int ctrlid) {
        // Returns only the first match when several results share a control id, and null when
        // there is none.
        List list = this.find("from GLSwitchResultDTO where ctrlid = " + ctrlid);
        if (CollectionUtils.isNotEmpty(list)) {
            return (GLSwitchResultDTO) list.get(0);
        }

        return null;
    }

    /**
     * Counts records of the CONTROLBDGSWITCH target account in its control table. Rows under the
     * new budget version count as switched and rows under the old version as unswitched. For
     * example, 40 new rows and 60 old rows give total 100, switched 40 and unswitched 60.
     */
    public Map findSwitchResult(String plusSQL) throws AppException {
        GLSwitchCfgDTO config = this.glSwitchCfgBO.getUnique("CONTROLBDGSWITCH");

        int acctid = config.getTargetacctid();

        CtrlTypeDTO ctrlType = glDepend.getCtrlService().getCtrlType(acctid);

        StringBuffer buffer = new StringBuffer();
        buffer.append("select count(1) as total from ");
        buffer.append(ctrlType.getCtrltable());
        buffer.append(" where account=").append(acctid);
        buffer.append(" and bdgversion=").append(config.getBdgversionnew());
        // Wraps the optional extra filter in parentheses so that an OR inside it cannot widen the
        // account and version conditions.
        if (StringUtils.isNotEmpty(plusSQL)) {
            buffer.append(" AND (").append(plusSQL).append(")");
        }

        List arr = super.executeQuery(buffer.toString(), null);
        Map row = (Map) arr.get(0);
        // count(1) yields a single row; its value is read through toString so that any numeric
        // type the driver returns can be parsed.
        int switchedCount = Integer.parseInt(row.get("total").toString());

        buffer = new StringBuffer();
        buffer.append("select count(1) as total from ");
        buffer.append(ctrlType.getCtrltable());
        buffer.append(" where account=").append(acctid);
        buffer.append(" and bdgversion=").append(config.getBdgversionold());
        if (StringUtils.isNotEmpty(plusSQL)) {
            buffer.append(" AND (").append(plusSQL).append(")");
        }

        arr = super.executeQuery(buffer.toString(), null);
        row = (Map) arr.get(0);

        int unswitchedCount = Integer.parseInt(row.get("total").toString());

        int totalCount = unswitchedCount + switchedCount;

        Map map = new HashMap();
        map.put("total", new Integer(totalCount));
        map.put("switched", new Integer(switchedCount));
        map.put("unswitched", new Integer(unswitchedCount));

        return map;
    }

    public PaginationDTO findCtrlRecordBySwitch(String type, String plusSql, PaginationDTO page)
            throws AppException {
        GLSwitchCfgDTO config = this.glSwitchCfgBO.getUnique(type);

        // Selects target-account records still under the old budget version, with the caller's
        // condition ANDed on when it is not blank.
        String plusSQL = new StringBuilder(" ACCOUNT = ").append(config.getTargetacctid())
                .append(" and BDGVERSION=").append(config.getBdgversionold()).toString();
        if (org.apache.commons.lang.StringUtils.isNotBlank(plusSql)) {
            plusSQL = plusSQL + " and " + plusSql;
        }
        CtrlTypeDTO ctrltype = glDepend.getCtrlService().getCtrlType(config.getSourceacctid());
        List result = glDepend.getElementMatchingBO().findCtrlRecords(ctrltype, plusSQL, null, null)
                .getResult();
        if (CollectionUtils.isNotEmpty(result)) {
            Iterator iter = result.iterator();
            while (iter.hasNext()) {
                iter.next();
            }
        }

        return null;
    }

    public Map findSwitchDetail(String type, String plusSql, PaginationDTO page)
            throws AppException {
        // Pages the t_glbdgctrl records that have at least one row in t_glswitchresult.
        PaginationDTO yearctrl = super.findPageBySql(null,
                " EXISTS ( SELECT 1 FROM t_glswitchresult a WHERE t.ctrlid = a.ctrlid )", page,
                "t_glbdgctrl", null, CtrlRecordDTO.class);

        int ctrlAccount = 0;
        int ctrltypeid = 0;

        List switchResults = new ArrayList();
        List yearctrls = yearctrl.getResult();
        if (CollectionUtils.isNotEmpty(yearctrls)) {
            Iterator iter = yearctrls.iterator();
            while (iter.hasNext()) {
                CtrlRecordDTO ctrl = (CtrlRecordDTO) iter.next();
                // switchResults stays aligned with the page, holding one entry per record,
                // possibly null. The first record's account is kept to resolve the control type
                // later.
                switchResults.add(this.getResultByYearCtrl(ctrl.getCtrlid()));
                if (ctrlAccount == 0)
                    ctrlAccount = ctrl.getAccount();
            }
        }

        List offbdgs = new ArrayList();
        if (CollectionUtils.isNotEmpty(switchResults)) {
            Iterator iter = switchResults.iterator();
            while (iter.hasNext()) {
                GLSwitchResultDTO result = (GLSwitchResultDTO) iter.next();
                if (result == null) {
                    continue;
                }

                // The control type is looked up once, on the first non-null result, and reused for
                // every later lookup.
                if (ctrltypeid == 0) {
                    ctrltypeid = glDepend.getCtrlTypeBO().getCtrlType(ctrlAccount).getCtrltypeid();
                }
                CtrlRecordDTO offbdg = bcService.findCtrlRecord(result.getSwitchctrlid(),
                        ctrltypeid);
                // Null results are skipped, so officialbdg can be shorter than switchresult. With
                // three records where the second has no result, switchresult holds three entries
                // and officialbdg holds two.
                offbdgs.add(offbdg);
            }
        }

        Map map = new HashMap();
        map.put("yearctrl", yearctrl);
        map.put("switchresult", switchResults);
        map.put("officialbdg", offbdgs);

        return map;
    }

    public Map findComctrlResult(int acctid, List sqldtos, PaginationDTO page) {
        // Restricts the page to the given account and to records that have combination rows in
        // t_glswitchcom.
        String sql = new StringBuilder(" account = ").append(acctid).append(
                "  and exists ( select 1 from t_glswitchcom a where a.ctrlid = t.ctrlid )")
                .toString();
        page = super.findPageBySql(sqldtos, sql, page, "t_glbdgctrl", null, CtrlRecordDTO.class);

        Map result = new HashMap();
        result.put("comctrl", page);

        List ctrls = page.getResult();
        List comRecslist = new ArrayList();
        // Each record on the page has its combination rows fetched by a separate query, and all
        // rows go into one flat list, so glswitchcom is not grouped per record.
        Iterator iter = ctrls.iterator();
        while (iter.hasNext()) {
            CtrlRecordDTO ctrl = (CtrlRecordDTO) iter.next();
            int ctrlid = ctrl.getCtrlid();
            List coms = this.findComRecs(ctrlid);
            comRecslist.addAll(coms);
        }
        result.put("glswitchcom", comRecslist);
        return result;
    }

    private List findComRecs(final int ctrlid) {
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                List result = new ArrayList();
                String sql = "select * from t_glswitchcom t where ctrlid=?";
                Connection conn = null;
                PreparedStatement ps = null;
                ResultSet rs = null;

                // The statement runs on the connection owned by the Hibernate session, so only the
                // statement and result set are closed here, not the connection.
                conn = session.connection();
                try {
                    ps = conn.prepareStatement(sql);

                    ps.setInt(1, ctrlid);
                    rs = ps.executeQuery();

                    // Each row becomes a map with integer ctrlid, comctrlid and account values and
                    // a string comdate.
                    while (rs.next()) {
                        Map entity = new HashMap();
                        entity.put("ctrlid", new Integer(rs.getInt("CTRLID")));
                        entity.put("comctrlid", new Integer(rs.getInt("COMCTRLID")));
                        entity.put("account", new Integer(rs.getInt("ACCOUNT")));
                        entity.put("comdate", rs.getString("COMDATE"));
                        result.add(entity);
                    }
                } catch (SQLException e) {

                    // A SQL failure is printed here rather than rethrown.
                    e.printStackTrace();
                }

                rs.close();
                ps.close();
                return result;
            }
        }, true);
    }

    private int getBdgVersionIDByAlias(String alias) throws AppException {
        // Maps a BDGVERSION dictionary alias to its numeric id.
        return dicSevice.getIDByAlias("BDGVERSION", alias);
    }

    public void saveOrUpdateResult(GLSwitchResultDTO val) {
        super.saveOrUpdate(val);
    }

    public void removeResult(int id) {
        // Loads the entity by primary key and then deletes that loaded instance.
        super.delete(this.getResult(id));
    }

    public GLSwitchResultDTO getResult(int id) {
        return (GLSwitchResultDTO) super.get(GLSwitchResultDTO.class, new Integer(id));
    }

    public void setGlSwitchCfgBO(GLSwitchCfgBO glSwitchCfgBO) {
        this.glSwitchCfgBO = glSwitchCfgBO;
    }

    public GLServiceDepend getGlDepend() {
        return glDepend;
    }

    public void setGlDepend(GLServiceDepend glDepend) {
        this.glDepend = glDepend;
    }

    public IBusinessCommand getBcService() {
        return bcService;
    }

    public IDictionaryService getDicSevice() {
        return dicSevice;
    }

    public GLSwitchCfgBO getGlSwitchCfgBO() {
        return glSwitchCfgBO;
    }
}
