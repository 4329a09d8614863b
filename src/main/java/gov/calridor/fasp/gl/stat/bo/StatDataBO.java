/*
 * Adjusts one amount column of a control's statistic row by a signed amount and persists the row.
 * The column is read and written by name through DTOUtil, so any numeric column of GLStatDataDTO
 * can be targeted.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;

public class StatDataBO
{
     private IStatDataDAO statDataDAO;
    
	public StatDataBO()
	{		
	}
    
    public GLStatDataDTO updateStatData( int ctrlid,CtrlTypeDTO ctrlType, boolean isIncrease, String sColumn,  BigDecimal actualAmt)
    {
        //检索统计数据
        GLStatDataDTO statData = statDataDAO.findStatDataByPK(
        		ctrlid, ctrlType);
        // No row for this control and type: nothing is updated and the caller gets null.
        if(statData == null)
            return null;
        //取得当前字段金额
        Object obj = DTOUtil.getObject(statData,sColumn);
        BigDecimal amt = null;
        // A null column counts as zero. Example: stored 100, actualAmt 30 and isIncrease false
        // give 70, which is written back and returned in the updated DTO.
        if(obj == null)
            amt = new BigDecimal(0.d);
        else
            amt = new BigDecimal(obj.toString());

        if(isIncrease)
            amt = amt.add(actualAmt);
        else
            amt = amt.subtract(actualAmt);
        
        DTOUtil.setValue(statData,sColumn,amt);
        
        statDataDAO.updateStatData(statData);
        
        return statData;
    }

	/**
	 * @return the statDataDAO
	 */
	public IStatDataDAO getStatDataDAO() {
		return statDataDAO;
	}


	/**
	 * @param statDataDAO the statDataDAO to set
	 */
	public void setStatDataDAO(IStatDataDAO statDataDAO) {
		this.statDataDAO = statDataDAO;
	}



}
