/*
 * Wraps an enumeration item whose code string marks an accounting node state, and answers
 * questions about that state. The known codes are "1", "2", "3" and their negatives. Each
 * predicate either compares the code string with constants, or compares its integer value with a
 * threshold; getIntCode yields 0 when there is no code.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

public class AccountNode extends EnumItemDTO
{

    private static final long serialVersionUID = -1487313288198711575L;

    // constants
    // ===============================================================

    public static final String ACCTNODE_ONWAY = "1";

    public static final String ACCTNODE_AUDIT = "2";

    public static final String ACCTNODE_THREE = "3";

    public static final String ACCTNODE_NGONE = "-1";

    public static final String ACCTNODE_UNDOAUDIT = "-2"; // 删除时状态

    public static final String ACCTNODE_NGTHREE = "-3";

    // ===============================================================

    public AccountNode(EnumItemDTO item)
    {
        // A null item leaves every field unset, so hasAcctNode then returns false and every
        // predicate answers false.
        if ( item != null ) {
            this.setCode(item.getCode());
            this.setElementcode(item.getElementcode());
            this.setEnddate(item.getEnddate());
            this.setItemid(item.getItemid());
            this.setName(item.getName());
            this.setRemark(item.getRemark());
            this.setShortname(item.getShortname());
            this.setStartdate(item.getStartdate());
            this.setStatus(item.getStatus());
            this.setWholename(item.getWholename());
        }
    }

    public AccountNode()
    {

    }

    /**
     * Returns a plain EnumItemDTO carrying only the code. Wrap it with the copying constructor to
     * use the predicates.
     */
    public static EnumItemDTO get(String strCode)
    {
        EnumItemDTO accountNode = new EnumItemDTO();
        accountNode.setCode(strCode);
        return accountNode;
    }

    public boolean hasAcctNode()
    {
        if ( getCode() == null || "".equals(getCode()) )
            return false;
        else
            return true;
    }

    public boolean isOnWay()
    {
        if ( !hasAcctNode() ) return false;

        if ( getCode().equals(ACCTNODE_ONWAY) ) return true;

        return false;
    }

    public boolean isAudit()
    {
        if ( !hasAcctNode() ) return false;

        if ( getCode().equals(ACCTNODE_AUDIT) ) return true;

        return false;
    }

    public boolean isUndoAudit()
    {
        if ( !hasAcctNode() ) return false;

        if ( getCode().equals(ACCTNODE_UNDOAUDIT) ) return true;

        return false;
    }

    /**
     * True for "1", "2" and "-2".
     */
    public boolean isOnwayAuditUndo()
    {
        if ( !hasAcctNode() ) return false;

        if ( getCode().equals(ACCTNODE_ONWAY) || getCode().equals(ACCTNODE_AUDIT)
                || getCode().equals(ACCTNODE_UNDOAUDIT) ) return true;

        return false;
    }

    /**
     * 能否更新业务状态：无节点或节点为 3、-1、-3 时不允许
     */
    public boolean allowDoBdgAction()
    {
        // Example: "2" or "-2" gives true, "3" gives false, and a missing code stays false.
        boolean allowBdgAction = false;
        if ( hasAcctNode() ) {
            String code = getCode();
            allowBdgAction = !code.equals(ACCTNODE_THREE) && !code.equals(ACCTNODE_NGONE)
                    && !code.equals(ACCTNODE_NGTHREE);
        }
        return allowBdgAction;
    }

    /**
     * 是否是3以后的状态
     */
    public boolean isBackBill()
    {
        // The comparison is strictly greater, so "3" itself answers false and "4" answers true.
        if ( getIntCode() > Integer.parseInt(AccountNode.ACCTNODE_THREE) ) return true;

        return false;
    }

    /**
     * 是否是删除状态
     */
    public boolean isUndo()
    {
        if ( getIntCode() < 0 ) return true;
        else
            return false;
    }

    /**
     * A code that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public int getIntCode()
    {
        return hasAcctNode() ? Integer.parseInt(getCode()) : 0;
    }

    /* 是否是审核及以后的状态 */
    public boolean isFundSave()
    {
        // The threshold of 2 is inclusive: "2" and "3" give true, while "1" and any negative code
        // give false.
        if ( getIntCode() >= Integer.parseInt(AccountNode.ACCTNODE_AUDIT) ) return true;
        else
            return false;

    }

    /* 是否是删除状态 */
    public boolean isFundDelete()
    {
        // The threshold of -2 is inclusive: "-2" and "-3" give true, while "-1" and a missing code
        // give false.
        if ( getIntCode() <= Integer.parseInt(AccountNode.ACCTNODE_UNDOAUDIT) ) return true;
        else
            return false;

    }

}
