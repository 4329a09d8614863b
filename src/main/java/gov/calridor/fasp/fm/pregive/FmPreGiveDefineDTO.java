package gov.calridor.fasp.fm.pregive;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 预拨经费类型定义表
 */
 
public class FmPreGiveDefineDTO extends CommonDTO {

    /**
     * Keep this value stable while serialized instances may still be exchanged, so that
     * deserialization still works.
     */
    private static final long serialVersionUID = 8767781824728166953L;

    /**
     * 预拨经费ID
     */
    private int pgid;

    /**
     * 外部预算单位ID
     */
    private int bstypeid;
    
    /**
     * 借方科目ID
     */
    private int daccount;
    
    /**
     * 贷方科目ID
     */
    private int caccount;
    
    /**
     * 凭证类别ID
     */
    private int  vchclsid;
    
    /**
     * 账套ID
     */
    private int acctsystypeid;
    
    /**
     * 查询条件【SQL语句】备注
     */
    private String  remark;
    
    /**
     * 构造函数
     */
    public FmPreGiveDefineDTO() {
        super();
    }

    /**
     * The account system type is the key that findFmPreGiveDefines filters on. Together with
     * bstypeid it selects a single define.
     */
    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    /**
     * Get 外部预算单位ID
     * @return 返回外部预算单位ID
     */
    public int getBstypeid() {
        return bstypeid;
    }

    /**
     * Set 外部预算单位ID
     * @param bstypeid
     */
    public void setBstypeid(int bstypeid) {
        this.bstypeid = bstypeid;
    }

    /**
     * Get 贷方科目ID
     * @return 返回贷方科目ID
     */
    public int getCaccount() {
        return caccount;
    }

    /**
     * Set 贷方科目ID
     * @param caccount
     */
    public void setCaccount(int caccount) {
        this.caccount = caccount;
    }

    /**
     * Get 借方科目ID
     * @return 返回借方科目ID
     */
    public int getDaccount() {
        return daccount;
    }

    /**
     * Set 借方科目ID
     * @param daccount
     */
    public void setDaccount(int daccount) {
        this.daccount = daccount;
    }

    /**
     * Get 预拨经费ID
     * @return 返回预拨经费ID
     */
    public int getPgid() {
        return pgid;
    }

    /**
     * Set 预拨经费ID
     * @param pgid
     */
    public void setPgid(int pgid) {
        this.pgid = pgid;
    }

    /**
     * Get 凭证类别ID
     * @return 返回凭证类别ID
     */
    public int getVchclsid() {
        return vchclsid;
    }

    /**
     * Set 凭证类别ID
     * @param vchclsid
     */
    public void setVchclsid(int vchclsid) {
        this.vchclsid = vchclsid;
    }

    /**
     * Get 备注
     * @return 返回 remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Set 备注
     * @param remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

}
