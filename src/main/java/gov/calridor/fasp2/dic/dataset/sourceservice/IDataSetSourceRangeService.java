package gov.calridor.fasp2.dic.dataset.sourceservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;

import java.util.List;

/**
 * 
 * 多组织范围代码集接口
 * 
 *
 */
public interface IDataSetSourceRangeService {
    /**
     * 
     * @param year
     *            年度
     * @param glcode
     *            帐套根节点
     * @param sjzd
     *            树根节点
     * @param wherefy
     *            其它附加条件
     * @return
     * @throws AppException
     */
    public List<DicRangeDTO> getDataSetRanges(int year, String glcode, String sjzd, String wherefy) throws AppException;
}
