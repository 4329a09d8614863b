package gov.calridor.fasp2.dic.bpo;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dto.DicRangeDTO;

import java.util.List;

/**
 * IDicRangeService
 * 
 * 字典范围业务接口
 * 
 */
public interface IDicRangeService {

	/**
	 * 根据范围表GUID查询字典范围
	 * 
	 * @param dicGuid
	 * @param rangeGuid
	 * @return
	 * @throws AppException
	 */
	public DicRangeDTO getRangeByGuid(String dicGuid, String rangeGuid)
			throws AppException;

	/**
	 * 根据代码要素查询范围
	 * 
	 * @param elementCode
	 * @param rangeCode
	 * @return
	 * @throws AppException
	 */
	public DicRangeDTO getRangeByElementcode(String elementCode,
			String rangeCode) throws AppException;

	/**
	 * 返回指定范围表全部记录
	 * 
	 * @param dicguid
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByGuid(String dicguid)
			throws AppException;

	/**
	 * 返回指定代码要素全部范围
	 * 
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByElementcode(String elementCode)
			throws AppException;

	/**
	 * 返回满足条件的范围
	 * 
	 * @param rangeCode
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<DicRangeDTO> getRangesByWhereSql(String rangeCode,
			String whereSql) throws AppException;

}
