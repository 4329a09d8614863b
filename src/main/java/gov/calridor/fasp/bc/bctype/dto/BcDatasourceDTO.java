package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/***
 * 对应表t_bcdatasource
 */
@SuppressWarnings("unchecked")
public class BcDatasourceDTO extends CommonDTO{

	/**
	 * 数据来源实体
	 */
    private static final long serialVersionUID = -1983445795304115565L;
    
	/**
	 * Maps every remaining row to a new DTO; an empty result set gives an empty list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException{
		List list = new ArrayList();
		while(rs.next()){
			BcDatasourceDTO bcDatasourceDTO = new BcDatasourceDTO();
			this.getDtoByRs(bcDatasourceDTO,rs);
			list.add(bcDatasourceDTO);
		}
		return list;
	}
	/**
	 * 把结果集中的信息塞入dto对象中
	 * @param bcDatasourceDTO
	 * @param rs
	 * @throws SQLException
	 */
	public void getDtoByRs(BcDatasourceDTO bcDatasourceDTO,ResultSet rs) throws SQLException{
		bcDatasourceDTO.setId(rs.getInt("id"));
		// ctrlaccountid keeps only the id; the ctrlaccount object read by BctypeDTO's SQL builders
		// is not filled here and must be set elsewhere before those run.
		bcDatasourceDTO.setCtrlaccountid(rs.getInt("ctrlaccountid"));
		bcDatasourceDTO.setRemark(rs.getString("remark"));
		// This text is spliced unchanged into the filter built by
		// BctypeDTO.generateSQLByDataSrcList.
		bcDatasourceDTO.setSql(rs.getString("sql"));
		bcDatasourceDTO.setBctypeid(rs.getInt("bctypeid"));
	}

    /**
     * @see getter, setter of [备注]
     */
    private String remark;
    
    /**
     * @see getter, setter of [数据来源id  bcctrl.bcdatasource.id]
     */
    private int id;
    
    /**
     * @see getter, setter of [sql]
     */
    private String sql;
    
    /**
     * @see getter, setter of [预算方式id bcctrl.bcbctype.id]
     */
    public BctypeDTO bctype;
    
    /**
     * @see getter, setter of [删除标志]
     */
    private int deletetag;

    
    /**
     * @see getter, setter of [预算指标科目 bcctrl.glctrlaccount.id]
     */
    private CtrlAccountDTO ctrlaccount;
	/**
	 * BctypeDTO dereferences this object and its account without null checks, so a data source
	 * with no ctrlaccount makes those methods throw.
	 */
	public CtrlAccountDTO getCtrlaccount() {
        return ctrlaccount;
    }
    public void setCtrlaccount(CtrlAccountDTO ctrlaccount) {
        this.ctrlaccount = ctrlaccount;
    }
    
    /**
     * @see getter, setter of [数据来源id  bcctrl.bcdatasource.id]
     */
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * @see getter, setter of [备注]
     */
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    /**
     * @see getter, setter of [预算方式id bcctrl.bcbctype.id]
     */
    public BctypeDTO getBctype() {
        return bctype;
    }
    public void setBctype(BctypeDTO bctype) {
        this.bctype = bctype;
    }

    /**
     * @see getter, setter of [删除标志]
     */
    public int getDeletetag() {
        return deletetag;
    }
    public void setDeletetag(int deletetag) {
        this.deletetag = deletetag;
    }
    /**
     * @see getter, setter of [sql]
     */
    public String getSql() {
        return sql;
    }
    public void setSql(String sql) {
        this.sql = sql;
    }
	public int getBctypeid() {
		return bctypeid;
	}
	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}
	public int getCtrlaccountid() {
		return ctrlaccountid;
	}
	public void setCtrlaccountid(int ctrlaccountid) {
		this.ctrlaccountid = ctrlaccountid;
	}
	/**
	 * The id fields are declared after their accessors; position has no effect on behaviour.
	 */
	private int ctrlaccountid;
	private int bctypeid;

}
