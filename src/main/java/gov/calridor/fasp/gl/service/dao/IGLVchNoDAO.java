package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;

/**
 * The plain find only reads the current number; findCurrVchNo below also inserts a row when none
 * exists, so pick by whether a missing record should be created.
 */
public interface IGLVchNoDAO
{
    /**
     * 查询当前凭证字信息表中的指定凭证字当前编号信息
     * 
     * @param vchNo 待查询的凭证字信息
     * @return 当前凭证字信息表中的指定凭证字信息
     * @throws AppException
     */
    public GLVchNoDTO findCurVchNo(GLVchNoDTO vchNo) throws AppException;

    /**
     * 更新凭证字当前编号到数据库
     * 
     * @param vchNo 要更新的凭证字
     * @throws AppException
     */
    public void updateCurVchNo(GLVchNoDTO vchNo) throws AppException;

    /**
     * 查询当前凭证字表中的凭证字当前编号记录，若存在，返回该DTO，若不存在，向该表中插入一条新纪录，并返回
     */
    public GLVchNoDTO findCurrVchNo(GLVchNoDTO vchDTO, int voucherType) throws AppException;
}
