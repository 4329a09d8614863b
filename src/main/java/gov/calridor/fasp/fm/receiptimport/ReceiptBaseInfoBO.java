/*
 * Validates and saves base data values (an element code paired with a code value) for receipt
 * import, and guards their deletion. Create and update share one rule: a value is rejected with
 * error 101012 when the lookup by id, element code and value returns any row. Delete checks every
 * receipt column whose source is the element. A value still used in that column's table is
 * rejected with 101013; otherwise deletion is allowed only while the element still has more than
 * one value. Each list is processed item by item, and each item is checked before it is written.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReceiptBaseInfoBO extends ReceiptImportBaseBO {
    
    /**
     * 创建基础数据值。
     * 
     * @param baseInfos 基础数据值
     * @return
     * @throws AppException
     */
    public List createCodeInfos(List baseInfos) throws AppException {
        // Checks and writes alternate per item, so each item is checked after all earlier items in
        // the same list were written. A failure stops the loop, and the earlier items have already
        // been passed to the DAO.
        Iterator ii = baseInfos.iterator();
        ReceiptBaseInfoDTO baseInfo = null;
        while(ii.hasNext()) {
            baseInfo = (ReceiptBaseInfoDTO) ii.next();
            onSaveCodeInfo(baseInfo);
            receiptBaseSetDAO.createCodeInfo(baseInfo);
        }
        return baseInfos;
    }

    /**
     * 保存基础数据值的约束验证。
     * 
     * @param codeInfo
     * @throws AppException
     */
    private void onSaveCodeInfo(ReceiptBaseInfoDTO codeInfo) throws AppException {
        int duplicate = 0;
        List codeInfos = receiptBaseSetDAO.findCodeInfoByCodeOrValue(codeInfo.getId(),codeInfo.getElementcode(),codeInfo.getCodevalue());
        // A null or empty lookup result counts as zero matches, so the value may be saved.
        if (codeInfos != null && codeInfos.isEmpty() == false) {
            duplicate = codeInfos.size();
        }

        // The element code and value fill the message placeholders, so the error names the
        // clashing pair.
        if (duplicate > 0) {
            HashMap errMap = new HashMap();
            errMap.put("<code>", codeInfo.getElementcode());
            errMap.put("<codeValue>", codeInfo.getCodevalue());
            throw new AppException("101012", errMap,"I");
        }
    }
    
    /**
     * 删除基础数据值。
     * 
     * @param baseInfos 基础数据值
     * @throws AppException
     */
    public void deleteCodeInfos(List baseInfos) throws AppException {
        Iterator ii = baseInfos.iterator();
        ReceiptBaseInfoDTO baseInfo = null;
        while(ii.hasNext()) {
            baseInfo = (ReceiptBaseInfoDTO) ii.next();
            onDeleteCodeInfo(baseInfo);
            receiptBaseSetDAO.deleteCodeInfo(baseInfo);
        }
        
    }

    /**
     * 删除基础数据值的约束验证。
     * 
     * @param baseInfo
     * @throws AppException
     */
    private void onDeleteCodeInfo(ReceiptBaseInfoDTO baseInfo) throws AppException {
        List receiptColumns = receiptBaseSetDAO.findColumnsBySourceCode(baseInfo.getElementcode());
        if (receiptColumns != null && receiptColumns.isEmpty() == false) {
            Iterator ii = receiptColumns.iterator();
            ReceiptColumnDTO receiptColumn = null;
            List codeInfos = null;
            while(ii.hasNext()) {
                receiptColumn = (ReceiptColumnDTO) ii.next();
                int dataCount = findDataCountByColumn(receiptColumn.getColumnname(),receiptColumn.getTablecode(),baseInfo.getCodevalue());
                if (dataCount > 0) {
                    HashMap errMap = new HashMap();
                    errMap.put("<code>", baseInfo.getElementcode());
                    errMap.put("<codeValue>", baseInfo.getCodevalue());
                    errMap.put("<tableCode>",receiptColumn.getTablecode());
                    throw new AppException("101013", errMap,"I");
                } else {
                    // Example: the element has two values and neither is used in this column's
                    // table, so the count is 2 and the loop moves on to the next column. With only
                    // one value left, 101014 is thrown instead.
                    codeInfos= findCodeInfosByCode(baseInfo.getElementcode());
                    if (codeInfos != null && codeInfos.size() > 1) {
                        continue;
                    }
                    HashMap errMap = new HashMap();
                    errMap.put("<code>", baseInfo.getElementcode());
                    errMap.put("<codeValue>", baseInfo.getCodevalue());
                    errMap.put("<tableCode>",receiptColumn.getTablecode());
                    throw new AppException("101014", errMap,"I");
                }
            }
        }
    }

    /**
     * 更新基础数据值。
     * 
     * @param baseInfos 基础数据值
     * @return
     * @throws AppException
     */
    public List updateCodeInfos(List baseInfos) throws AppException {
        Iterator ii = baseInfos.iterator();
        ReceiptBaseInfoDTO baseInfo = null;
        while(ii.hasNext()) {
            baseInfo = (ReceiptBaseInfoDTO) ii.next();
            // Updates reuse the create check, and the item's id is passed to the same lookup.
            onSaveCodeInfo(baseInfo);
            receiptBaseSetDAO.updateCodeInfo(baseInfo);
        }
        return baseInfos;
    }
}
