package gov.calridor.fasp2.dic.dataset.sourceservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;

import java.util.List;

/**
 * 
 * 代码集源接口
 * 
 * 在数据库创建一个代码集源表，创建一个实现此接口的服务后即可加入到动态代码表功能中
 * 
 *
 */
public interface IDataSetSource
{

    /**
     * 返回代码集范围集合
     * @return
     * @throws AppException
     */
    List<DicRangeDTO> getDataSetRanges() throws AppException;
}
