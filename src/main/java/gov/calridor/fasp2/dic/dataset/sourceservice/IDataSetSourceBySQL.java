package gov.calridor.fasp2.dic.dataset.sourceservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;

import java.util.List;

/**
 * 通过查询SQL获取数据集源范围
 * 
 *
 */
public interface IDataSetSourceBySQL
{
    /**
     * 返回代码集范围集合
     * 
     * @param whereSql
     *            附加条件sql,如where SEQ>0
     * @return
     * @throws AppException
     */
    List<DicRangeDTO> getDataSetRanges(String whereSql) throws AppException;
}
