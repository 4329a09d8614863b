/*
 * Looks up budget-control records that match a voucher or another business object and returns them
 * as a page. matching finds a match rule for the account, turns its common rule into a filter on
 * t_glbdgctrl, adds an ACCOUNT clause and passes both to findCtrlRecords. The other
 * findCtrlRecords overloads build the filter from a system parameter instead: each comma-separated
 * element code becomes a T_GLBDGCTRL column, compared with the object's property of the same
 * lowercased name. The four dependencies are set through setters and are used without null checks.
 */
package gov.calridor.fasp.gl.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.RuleDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class ElementMatchingBO {
    private RuleDepend ruleDepend;

    private ICtrlService ctrlService;

    private FrameworkDepend frameworkDepend;

    private DicDepend dicDepend;

    /**
     * When no match rule is found, comFilter stays null, so findCtrlRecords returns an empty page
     * without querying the control service.
     */
    public PaginationDTO matching(ElementMatchingDTO matchVO) throws AppException {
        VoucherDTO voucher = matchVO.getVoucher();
        int acctID = matchVO.getAcctid();

        String comFilter = null;
        //查找匹配规则
        AbstractRuleDTO matchRule = ruleDepend.findMatchRuleByAcctId(voucher, acctID, matchVO.getRuleFlag());
        if (matchRule != null) {
            VoucherDTO voucherCopy = new VoucherDTO();
            voucher.copyTo(voucherCopy);
            comFilter = ruleDepend.getComRuleService().getMatchCondiction(matchRule.getComruleid(), voucher, "t_glbdgctrl");
        }

        //查找账户
        String plusSQL = acctID > 0 ? new StringBuilder(" ACCOUNT = ").append(acctID).toString() : "";

        //查找控制记录
        PaginationDTO fPage = findCtrlRecords(matchVO, plusSQL, comFilter);

        return fPage;
    }

    /**
     * Only a null matchSet or a null matchSQL skips the query; an empty matchSQL string still goes
     * through MatchDTO.toMatch and the service call.
     */
    public PaginationDTO findCtrlRecords(ElementMatchingDTO matchSet, String plusSQL, String matchSQL) throws AppException {
        PaginationDTO fPage = new PaginationDTO();
        // The page starts with allflag 1 and is passed into the service call, so it is also the
        // result returned on every early exit.
        fPage.setAllflag(1);
        if (matchSet == null) {
            return fPage;
        }

        if (matchSQL != null) {
            List matchColl = MatchDTO.toMatch(matchSQL, 1, matchSet.getMatchStrategycfg());
            if (matchSet.isFlex()) {
                // On the flexible path a missing bctype returns the empty page instead of
                // querying.
                if (matchSet.getBctype() == null) {
                    return fPage;
                }
                fPage = ctrlService.findCtrlRecordsByBctype(matchSet.getBctype(), plusSQL, fPage, matchColl, null);
            } else {
                // This may write a resolved control-type id back into the caller's matchSet before
                // it is used.
                checkCtrltype(matchSet);
                fPage = ctrlService.findCtrlRecords(matchSet.getCtrlTypeid(), plusSQL, fPage, matchColl, null);
            }
        }

        return fPage;
    }

    public PaginationDTO findCtrlRecords(ElementMatchingDTO matchSet, String plusSQL, String sysCode, BaseDTO base) throws AppException {
        // The conditions for the configured columns are joined with " AND ".
        String matchSQL = getMatchingCondition(base, sysCode, " AND ");
        return findCtrlRecords(matchSet, plusSQL, matchSQL);
    }

    public PaginationDTO findCtrlRecords(int ctrltypeid, String plusSQL, String sysCode, BaseDTO base) throws AppException {
        // ElementMatchingDTO(int) sets the non-flexible find type, so these overloads always query
        // by control-type id; acctid stays 0, so a non-positive ctrltypeid is resolved for account
        // 0.
        return findCtrlRecords(new ElementMatchingDTO(ctrltypeid), plusSQL, sysCode, base);
    }

    public PaginationDTO findCtrlRecords(CtrlTypeDTO ctrltype, String plusSQL, String sysCode, BaseDTO base) throws AppException {
        return findCtrlRecords(ctrltype.getCtrltypeid(), plusSQL, sysCode, base);
    }

    /**
     * Runs only when ctrlTypeid is zero or negative; if the account has no control type, it throws
     * AppException with code "0".
     */
    private void checkCtrltype(ElementMatchingDTO matchSet) throws AppException {
        if (matchSet.getCtrlTypeid() <= 0) {
            //  	根据科目获得控制表
            CtrlTypeDTO ctrltype = ctrlService.getCtrlType(matchSet.getAcctid());
            if (ctrltype != null) {
                matchSet.setCtrlTypeid(ctrltype.getCtrltypeid());
            } else {
                throwExp(new StringBuilder("控制表类型不能为空。原因：无效科目参数[").append(matchSet.getAcctid()).append("]").toString());
            }
        }

    }

    public void setRuleDepend(RuleDepend ruleDepend) {
        this.ruleDepend = ruleDepend;
    }

    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

    /**
     * A null or empty sysCode gives an empty list. Otherwise paramdata such as "A,B" yields two
     * codes, each resolved to a column; the first unresolved code throws and stops the loop.
     */
    private List getSystemSetByCode(String sysCode) throws AppException {
        List columns = new ArrayList();
        if (StringUtils.isEmpty(sysCode)) {
            return columns;
        }
        String elements = frameworkDepend.findSystemSetByCode(sysCode).getParamdata();

        String[] arrElement = elements.split(",");
        for (int i = 0; arrElement != null && i < arrElement.length; i++) {
            String elementCode = arrElement[i];
            ColumnDTO column = dicDepend.getDicService().findColumnBySourceElement(
                    "T_GLBDGCTRL", elementCode);
            if (column == null) {
                throwExp(new StringBuilder("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:").append(elementCode).toString());
            } else {
                columns.add(column);
            }
        }

        return columns;
    }

    /**
     * For example, columns AGENCYID and FUNDID with link " AND " give "AGENCYID='x' AND
     * FUNDID='y'". The first term has no link. A null property value is appended as the text null
     * inside the quotes.
     */
    public String getMatchingCondition(BaseDTO base, String sysCode, String link) throws AppException {
        StringBuffer condition = new StringBuffer();
        String linkStr = "";
        List columns = getSystemSetByCode(sysCode);
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            ColumnDTO column = (ColumnDTO) it.next();
            if (condition.length() > 0) {
                linkStr = link;
            }
            condition.append(new StringBuilder(String.valueOf(linkStr)).append(column.getColumncode()).append("='").append(escapeLiteral(getValue(base, column.getColumncode()))).append("'").toString());
        }

        return condition.toString();
    }

    /**
     * Doubles each single quote, so O'Neil becomes O''Neil; null passes through unchanged.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The property name is the column code in lower case; each reflection failure maps to its own
     * AppException code.
     */
    private String getValue(Object dto, String field) throws AppException {
        String s = null;
        try {
            s = BeanUtils.getProperty(dto, field.toLowerCase());
        } catch (IllegalAccessException e) {
            throw new AppException("90093");
        } catch (InvocationTargetException e) {
            throw new AppException("90094");
        } catch (NoSuchMethodException e) {
            throw new AppException("90095");
        }
        return s;
    }

    public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
        this.frameworkDepend = frameworkDepend;
    }

    public void setDicDepend(DicDepend dicDepend) {
        this.dicDepend = dicDepend;
    }

    /**
     * Always throws, using code "0" with the given message.
     */
    private static void throwExp(String msg) throws AppException {
        throw new AppException("0", msg);
    }
}
