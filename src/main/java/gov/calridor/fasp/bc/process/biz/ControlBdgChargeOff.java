/*
 * Performs the manual switch of a start-of-year control amount to an actual budget, as a set of
 * voucher-processing hooks. onSave rejects the voucher if any detail's target control still has
 * on-way records. It then subtracts on-way balances detail by detail and locks the temp budget
 * with true. onDelete adds the balances back and locks with false. onAction locks with false, runs
 * the switch when the action is an audit, and refuses an undo-audit. glUtils must be injected
 * through its setter before any hook except afterDelete or afterSave runs.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBCProcessService;
import gov.calridor.fasp.gl.component.GLCommonUtils;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>财务系统结果</b><br>
 * 控制数冲抵<br>
 */
public class ControlBdgChargeOff implements IBCProcessService {
    /**
     * Every hook that touches budgets goes through this helper, so a null value fails with a
     * NullPointerException.
     */
    private GLCommonUtils glUtils;
    /**
     * 切换配置类型。
     */
    private String switchCfgType;
    /**
     * 替换的要素名。
     */
    private String replaceElement;

    /*
     * (non-Javadoc)
     *
     * @see gov.calridor.fasp.bc.IBCProcessService#afterAction(gov.calridor.fasp.gl.service.dto.VoucherDTO,
     *      gov.calridor.fasp.gl.service.dto.VoucherDTO)
     */
    @Override
    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        // The account node picks the branch: audit runs the switch, undo-audit throws, and any
        // other action does nothing.
        AccountNode acctNode = newVoucher.getAccountnodeEx();
        if (acctNode.isAudit()) {
            // Passes the configured switch type and replacement element name through to the
            // helper.
            glUtils.switch2ActualBdg(newVoucher, getSwitchCfgType(), getReplaceElement());
        } else if (acctNode.isUndoAudit()) {
            //对已完成切换的单据禁止取消审核操作
            throw new AppException("0", "该年初控制数已完成切换，不允许取消审核。");
        }
        return new ArrayList();
    }

    /*
     * (non-Javadoc)
     *
     * @see gov.calridor.fasp.bc.IBCProcessService#afterDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
     */
    @Override
    public List afterDelete(VoucherDTO newVoucher) throws AppException {
        return new ArrayList();
    }

    /*
     * (non-Javadoc)
     *
     * @see gov.calridor.fasp.bc.IBCProcessService#afterSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
     */
    @Override
    public List afterSave(VoucherDTO newVoucher) throws AppException {
        return new ArrayList();
    }

    /**
     * Always returns a new empty list, so onAction, onDelete and onSave return empty lists
     * whatever the voucher holds.
     */
    public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return new ArrayList();
    }

    /*
     * (non-Javadoc)
     *
     * @see gov.calridor.fasp.bc.IBCProcessService#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO,
     *      gov.calridor.fasp.gl.service.dto.VoucherDTO)
     */
    @Override
    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        // Unlike onSave, this passes false to the lock.
        glUtils.lockTempBdg(newVoucher, false);
        return process(oldVoucher, newVoucher);
    }


    /*
     * (non-Javadoc)
     *
     * @see gov.calridor.fasp.bc.IBCProcessService#onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
     */
    @Override
    public List onDelete(VoucherDTO newVoucher) throws AppException {
        // 逆向从在途和已完成发生额中清除金额
        updateOnwayCurbal(newVoucher, switchCfgType, false);

        // The amounts are restored before the lock call. If any detail fails verification, the
        // lock call is never reached.
        glUtils.lockTempBdg(newVoucher, false);
        return process(null, newVoucher);
    }

    /*
     * (non-Javadoc)
     *
     * @see gov.calridor.fasp.bc.IBCProcessService#onSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
     */
    @Override
    public List onSave(VoucherDTO newVoucher) throws AppException {
        // 扣减在途额度
        rejectIfOnwayWorkNotCompleted(newVoucher);
        // The on-way check above runs first, so no detail is subtracted while any target control
        // still has on-way records. Details are updated one at a time, so a later detail failing
        // verification throws after earlier ones were already changed.
        onwayDoSubtractCurbal(newVoucher, switchCfgType);
        // 更新控制表（锁结转）
        glUtils.lockTempBdg(newVoucher, true);
        // Locks with true only after every detail's balance was subtracted.
        return process(null, newVoucher);
    }

    /**
     * <b>在途流水未处理完时拒绝切换</b><br>
     * @param newVoucher
     */
    private void rejectIfOnwayWorkNotCompleted(VoucherDTO newVoucher) throws AppException {
        // Each detail is itself a VoucherDTO keyed by its target control ID. The loop throws on
        // the first control with on-way records and does not check the remaining details.
        List details = newVoucher.getDetails();
        for (int i = 0; i < details.size(); i++) {
            VoucherDTO sub = (VoucherDTO) details.get(i);
            int ctrlId = sub.getToctrlid();
            List onWayRecords = glUtils.getGlDepend().getGlService().findOnWayRecords(ctrlId);
            if (CollectionUtils.isNotEmpty(onWayRecords)) {
                // Lists every bill code of that control, each followed by a comma. For example,
                // records A1 and A2 give "...单号:A1,A2,".
                StringBuffer buffer = new StringBuffer();
                buffer.append("该年初控制数有在途单据未处理，暂不能切换。\n单号:");
                for (int j = 0; j < onWayRecords.size(); j++) {
                    GLRecordDTO glrec = (GLRecordDTO) onWayRecords.get(j);
                    buffer.append(glrec.getBillcode() + ",");
                }
                throw new AppException("0", buffer.toString());
            }
        }
    }

    /**
     * <b>切换动作的前置动作</b><br>
     * 扣减在途
     */
    private void onwayDoSubtractCurbal(VoucherDTO voucher, String switchCfgType) throws AppException{
        // Passing true subtracts; onDelete calls updateOnwayCurbal with false to reverse it.
        updateOnwayCurbal(voucher, switchCfgType, true);
    }

    /**
     * <b>更新各子单据的实际指标余额</b><br>
     */
    private void updateOnwayCurbal(VoucherDTO voucher, String switchCfgType, boolean minus) throws AppException {
        List details = voucher.getDetails();
        for (int i = 0; i < details.size(); i++) {
            VoucherDTO sub = (VoucherDTO) details.get(i);
            // Each detail is verified immediately before its own balance update, not all details
            // up front.
            verifyVoucher(sub);
            glUtils.updateActualBdgCurbal(sub.getFromctrlid(), sub.getFromctrltype(), sub.getToctrlid(), sub.getToctrltype(), minus, switchCfgType);
        }
    }

    /**
     * <b>验证切换所需参数</b><br>
     *
     * @param voucher
     * @throws AppException
     */
    private void verifyVoucher(VoucherDTO voucher) throws AppException {
        // Zero means unset for all four fields. Checks run in this order, so a detail missing
        // several fields reports fromctrltype first.
        handleSwitchError(voucher.getFromctrltype(), "未设置来源正式指标控制表类型 fromctrltype ");
        handleSwitchError(voucher.getFromctrlid(), "未设置来源正式指标控制表ID fromctrlid ");
        handleSwitchError(voucher.getToctrltype(), "未设置目标年初控制数控制表类型 toctrltype ");
        handleSwitchError(voucher.getToctrlid(), "未设置目标年初控制数控制表ID toctrlid ");
    }

    /**
     * <b>数据异常时处理程序</b><br>
     *
     * @param val
     * @throws AppException
     */
    private void handleSwitchError(int val, String message) throws AppException {
        // Only zero is rejected; negative values pass through unchanged.
        if (val == 0) {
            throw new AppException("0", "年初控制数手工切换异常：" + message);
        }
    }

    /**
     * @param glUtils The glUtils to set.
     */
    public void setGlUtils(GLCommonUtils glUtils) {
        this.glUtils = glUtils;
    }

    /**
     * @return the switchCfgType
     */
    public String getSwitchCfgType() {
        return switchCfgType;
    }

    /**
     * @param switchCfgType the switchCfgType to set
     */
    public void setSwitchCfgType(String switchCfgType) {
        this.switchCfgType = switchCfgType;
    }

    /**
     * @param replaceElement the replaceElement to set
     */
    public void setReplaceElement(String replaceElement) {
        this.replaceElement = replaceElement;
    }

    /**
     * @return the replaceElement
     */
    public String getReplaceElement() {
        return replaceElement;
    }
}
