package gov.calridor.fasp2.dicnorm.dataset.sourceservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;

import java.util.List;

/**
 * 用户自定义业务要素代码集于数据来源接口
 */
public interface IDataSetSource {
    /**
     * 用于自定义数据加载
     * 
     * @throws AppException
     */
    public List<DicRangeDTO> getDataSetRanges() throws AppException;
}
