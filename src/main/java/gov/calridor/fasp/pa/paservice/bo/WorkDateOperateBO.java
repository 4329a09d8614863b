/*
 * Reads and sets the system work date, stored in the system setting with code "acctdate", and
 * keeps the budget account-system type's current date and term number in step with it.
 * findWorkDate returns a clone whose stored value is converted to separated form; updateWorkDate
 * converts a date back, saves the setting, then finds the accounting term that contains the date
 * and writes both date and term number to the account-system type. The autoUpdateWorkDate and
 * string-date entry points start from findWorkDate and end in updateWorkDate(SystemSetDTO). The
 * three services are injected through the setters and must be set before any call.
 */
package gov.calridor.fasp.pa.paservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.bpo.FmAccountSystemTypeBPO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 系统工作日期操作类. 设置系统的工作日期及其伴随操作.
 */
public class WorkDateOperateBO {

    ISystemSetService        systemSetBPO;

    FmAccountSystemTypeBPO   fmASTBPO;

    IFinanceManagerService   fmService;

    /**
     * 查找系统的工作日期(系统的默认指标帐套日期).
     * 
     * @return
     * @throws AppException
     */
    public SystemSetDTO findWorkDate() throws AppException {

        SystemSetDTO acctdate = systemSetBPO
                .findSystemSetByCode("acctdate");
        SystemSetDTO result = null;
        try {
            // The converted date is written to the clone rather than to acctdate itself.
            result = (SystemSetDTO) acctdate.clone();
        } catch (CloneNotSupportedException e) {
            throw new AppException("0", "SystemSetDTO 对象没有实现克隆方法！");
        }
        // 因为系统默认时间的存储格式为yyyymmdd，所以需要转变为带间隔的格式
        String sDate = DateUtil.getInstance().parseDate2Separator(
                acctdate.getParamdata());
        result.setParamdata(sDate);
        return result;

    }

    /**
     * 设置当前系统的工作日期.
     * <p>
     * 主要包括2个操作：更新系统的默认时间，根据新的时间更新指标帐套的账套日期.
     * </p>
     * <p>
     * 注意:传入的systemset只需要将更改属性值改变即可,其他属性可以没有值
     * </p>
     * 
     * @param systemset
     * 其中包含新的工作日期
     * @throws AppException
     */
    public SystemSetDTO updateWorkDate(SystemSetDTO systemset)
            throws AppException {

        // Only systemset.getParamdata() is read; every other field of the saved setting comes from
        // this freshly loaded acctdate.
        SystemSetDTO acctdate = systemSetBPO
                .findSystemSetByCode("acctdate");
        // 这里转换数据库存储的格式形式
        String sDate = DateUtil.getInstance().parseDate(
                systemset.getParamdata());

        acctdate.setParamdata(sDate);
        List arrSystemSet = new ArrayList();
        arrSystemSet.add(acctdate);
        // updateSystemSet takes a list, so the single setting is wrapped in one; it is saved
        // before the account-system type is updated.
        this.systemSetBPO.updateSystemSet(arrSystemSet);
        // 更新指定帐套的账套日期
        this.updateBdgAcctSysType(sDate);

        // Returns the caller's object unchanged, so its paramdata stays in the caller's format,
        // not the stored one.
        return systemset;
    }

    /**
     * 更新指标帐套的账套日期为工作日期.
     * 
     * @param sDate
     *            要更新成的工作日期
     */
    private void updateBdgAcctSysType(String sDate) throws AppException {
        // 取得指标帐套类型
        FmAccountSystemTypeDTO acctSysType = this.fmService
                .findBudgetAcctSystemType();
        // With no budget account-system type, only a warning is logged and no term lookup happens,
        // though the system setting has already been saved.
        if (logIfAcctSysTypeIsNull(acctSysType)) return;

        List params = new ArrayList();
        params.add("FmTermDTO");
        HashMap map = this.fmService.findFmSetupService(params);
        // The setup service answers with a map keyed by fully qualified class name, so the term
        // list is fetched under FmTermDTO's class name.
        List fmTerns = (List) map.get(FmTermDTO.class.getName());
        rejectIfAcctSysTypeIsNull(fmTerns);
        FmTermDTO term = null;
        Iterator it = fmTerns.iterator();
        while (it.hasNext()) {
            term = (FmTermDTO) it.next();
            // 根据起止日期确定对应的会计期间
            String startDate = DateUtil.getInstance().parseDate2String(
                    term.getStartdate());
            String endDate = DateUtil.getInstance().parseDate2String(
                    term.getEnddate());
            // Both bounds are inclusive; string compareTo follows date order only because both
            // sides are in the same fixed-width digit format.
            boolean isBehindStartdate = (sDate.compareTo(startDate) >= 0);
            boolean isBeforeEnddate = (sDate.compareTo(endDate) <= 0);
            // The first term whose range contains the date wins and stays in term.
            if (isBehindStartdate && isBeforeEnddate) {
                break;
            }
        }
        // 没有匹配的会计期间时沿用最后一个会计期间
        logIfTermIsNull(term);
        // If no term matched, term is the last one iterated, so its term number is written anyway.
        acctSysType.setCurracctdate(sDate);
        // 更新指标帐套类型表中的会计期
        acctSysType.setCurrenttermno(term.getTermno());
        // Persists the new current date and term number on the account-system type.
        this.fmASTBPO.udpateFmAcctType(acctSysType);
    }

    /**
     * 会计期间为空时记录日志.
     */
    private static void logIfTermIsNull(FmTermDTO term) {
        // Only logs; the caller goes on using term.
        if (term == null) {
            DTOLogger.log("PA",
                    "WorkDateOperateBO.updateWorkDate(),计算会计期间结果为空。",
                    WorkDateOperateBO.class);
        }
    }

    /**
     * 会计期间列表为空时抛出异常.
     */
    private static void rejectIfAcctSysTypeIsNull(List fmTerns)
            throws AppException {
        if (CollectionUtils.isEmpty(fmTerns)) {
            // An empty term list stops the update with error code 70049.
            throw new AppException("70049");
        }
    }

    /**
     * 没有指标账套类型时记录警告并返回true.
     */
    private boolean logIfAcctSysTypeIsNull(
            FmAccountSystemTypeDTO acctSysType) {
        if (acctSysType == null) {
            // Returning true tells the caller to skip the account-system update.
            DTOLogger.log("BC", "Warning:目前系统内找不到指标账套。", this);
            return true;
        }
        return false;
    }

    /**
     * 将系统工作日期设置为当前工作日期的下一天.
     * 
     * @return 根据自动设置的第二天时间设置工作日期的操作结果
     * @throws AppException
     */
    public SystemSetDTO autoUpdateWorkDate() throws AppException {
        SystemSetDTO sysSet = findWorkDate();
        if (sysSet == null) {
            throw new AppException("80010");
        }
        String currDate = sysSet.getParamdata();
        
        DateUtil dateUtil = DateUtil.getInstance();
        // findWorkDate yields the separated form, which is the form passed here to get the
        // following day.
        String tmpDate = dateUtil.getDateNextDay(currDate);

        tmpDate = dateUtil.parseDate(tmpDate);
        sysSet.setParamdata(tmpDate);
        // paramoption is set to the same value, but updateWorkDate reads only paramdata, so
        // paramoption shows only in the returned object.
        sysSet.setParamoption(tmpDate);

        return updateWorkDate(sysSet);
    }

    /**
     * 直接更新当前的系统工作日期.
     * <p>
     * 包括系统默认时间和指标账套日期. 注意: 必须保证date<=系统中最新的会计期间的结束日期
     * </p>
     * 
     * @param date
     *            要设定的准确的日期.
     * @throws AppException
     */
    public void updateWorkDate(String date) throws AppException {
        SystemSetDTO sysSet = findWorkDate();
        if (sysSet == null) {
            throw new AppException("80010");
        }
        // The given date goes through updateWorkDate(SystemSetDTO), which converts it with
        // parseDate before saving and then recomputes the term.
        sysSet.setParamdata(date);
        sysSet.setParamoption(date);
        updateWorkDate(sysSet);
    }

    public void setSystemSetBPO(ISystemSetService systemSetBPO) {
        this.systemSetBPO = systemSetBPO;
    }

    public void setFmASTBPO(FmAccountSystemTypeBPO fmASTBPO) {
        this.fmASTBPO = fmASTBPO;
    }

    public void setFmService(IFinanceManagerService fmService) {
        this.fmService = fmService;
    }

}
