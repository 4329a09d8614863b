/*
 * Turns a bank return-reason code into its Chinese description. Codes "01" through "07" each map
 * to a fixed text, while null, empty or any other code gives an empty string.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 退回原因定义表
 */
 
public class FmBankReturnReasonDTO extends CommonDTO{
    /**
     * 版本序列化
     */
    private static final long serialVersionUID = 8892195338165518211L;
    
    /**
     * 获得退回原因
     * @param code 退回原因代码
     * @return 退回原因描述
     */
    public static String getReturnReason(String code){
        String returnReason = "";
        if(code==null||code.equals(""))
            return returnReason;
        // These are separate ifs rather than else-if, but the codes differ, so at most one
        // assignment happens per call.
        if(code.equals("01"))
            returnReason = "无此账户、账号！";
        if(code.equals(("02")))
            returnReason = "该账户已撤消！";
        if(code.equals(("03")))
            returnReason = "凭证要素填写错误！";
        if(code.equals(("04")))
            returnReason = "户名账号不符！";
        if(code.equals(("05")))
            returnReason = "预算单位主动退回！";
        if(code.equals(("06")))
            returnReason = "预算单位超拨款退回！";
        if(code.equals(("07")))
            returnReason = "其他！";
        return returnReason;
    }  
}
