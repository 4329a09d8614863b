package gov.calridor.fasp;

import java.util.List;

/**
 * Merges (unites) voucher DTOs under a merge rule. voucherName names the voucher kind for every
 * operation.
 */
public interface IComRule{

    /**
     * 执行归并
     * @param comRuleId 归并规则ID
     * @param voucherList DTO(s)
     * @param DTOClass DTO类型
     * @param voucherName 凭证名
     * @return DTO(s)
     * @throws AppException
     */
    public List doUnite(int comRuleId,List voucherList, Class DTOClass,String voucherName) throws AppException;

    /**
     * Builds the match condition for a DTO under the given unite result type; IBusinessVoucher's
     * getMatchSqlByComRule returns this kind of condition as SQL.
     */
    public String getMatchCondiction(int unitResultType,Object DTO, String voucherName) throws AppException;

    public List getUniteItems(int unitResultType,Object DTO, String voucherName) throws AppException;

    /**
     * Copies the merge-relevant fields from src into dest under the same unite result type.
     */
    public void copyComFields(Object src,int unitResultType, Object dest, String voucherName) throws AppException;
}
