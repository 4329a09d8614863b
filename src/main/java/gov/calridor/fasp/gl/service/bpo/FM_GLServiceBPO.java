package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.service.bo.FM_GLServiceBO;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 账务服务包程序接口</p>
 */
public class FM_GLServiceBPO extends CommonBPO implements IFM_GLService {

  /**
   * Both BOs are injected by the setters below, and every method delegates to one of them.
   */
  private ControlColumnBO ctrlColumnBO;
  private FM_GLServiceBO fmGLServiceBO;

	/**
     * 描述：找到使用总账服务的最大会计期间
     * @param arrAcctSysType List -- 某账套的帐类型
     * @return int
     */
	public int findMaxTermUsedbyGL(List arrAcctSysType) {
		return fmGLServiceBO.findMaxTermUsedbyGL(arrAcctSysType);
	}

	/**
     * 描述：根据帐套定义和会计期间定义的起始日期验证账务日期的合理范围
	 * @param fmterm FmTermDTO -- 要验证的日期所在的期间
     * @return boolean
     */
	public boolean validateAcctTermDate(FmTermDTO fmterm) {
		return fmGLServiceBO.validateAcctTermDate(fmterm);
	}

    /**
     * 描述：通过帐类型业务唯一标识查找表fm_acctsystmptype
     * @param acctsystype FmAccountSystemTypeDTO --要查询的帐类型
     * @throws AppException
     * @return boolean -- 查询结果为0条返回false 大于1返回true 否则抛出业务异常信息
     */
	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype) throws AppException {
		return fmGLServiceBO.checkAcctSysType(acctsystype);
	}

  /**
   * 描述：判断一个科目是否可用，
   * @param acctSysType FmAccountSystemTypeDTO --传入帐类型
   * @param acct FmAccountDTO --要判断的科目
   * @throws AppException
   * @return boolean
   */
	public boolean checkAccout(FmAccountSystemTypeDTO acctSysType,
			FmAccountDTO acct) throws AppException {
		return fmGLServiceBO.checkAccout(acctSysType,acct);
	}

  /**
   * 描述：获得本位币值与币种值都不固定的列定义
   * @return List List为ColumnDefineDTO类型数据的列表
   * @throws AppException
   */
  public List getGLColumns() throws AppException {
    // Copies the values of the map returned by findCOA into a new list, so adding to or removing
    // from the list does not change that map. The order follows the map's iteration order.
    List arr = new ArrayList(ctrlColumnBO.findCOA().values());
    return arr;
  }

  /**
   * 描述：获得科目定义
   * @return Map
   * @throws AppException
   */
  public Map getGLCoa() throws AppException {
    // Returns the findCOA map itself, not a copy.
    return ctrlColumnBO.findCOA();
  }


//==================================设置函数===============================
  public void setCtrlColumnBO(ControlColumnBO ctrlColumnBO) {
    this.ctrlColumnBO = ctrlColumnBO;
  }

  public void setFmGLServiceBO(FM_GLServiceBO fmGLServiceBO) {
    this.fmGLServiceBO = fmGLServiceBO;
  }

}
