package gov.calridor.fasp2.fw.dto.fasp;

import com.zenmelin.framework.dto.ICommonDTO;
import com.zenmelin.framework.exception.AppException;

/**
 * <p>省级院的对象定义接口</p>
 */
public interface IFaspDTO extends ICommonDTO{
    
    /**
     * <p>获得年度</p>
     */
    public Integer getYear();
    
    /**
     * <p>设置年度</p>
     */
    public void setYear(Integer year);
    
    /**
     * <p>获得省的Code值</p>
     */
    public String getProvince();
    
  /**
     * <p>设置省的Code值</p>
     */
    public void setProvince(String province);
    
    /**
     * <p>获得默认的省代码</p>
     */
    public String loadDefaultProvince() throws AppException;
    
    /**
     * <p>获得默认的年度</p>
     */
    public Integer loadDefaultYear();
}
