package gov.calridor.fasp2.dic.dataset.rangeservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

public interface IDataSetRangeService {
	/**
	 * 新增数据对象值域信息
	 * @param dataSetGuid 数据对象主键guid
	 * @param dataSetRanges 数据对象值域对象
	 * @return 是否新增成功
	 * @throws DataSetAppException 数据对象错误代码
	 * @throws AppException
	 */
	public boolean addRanges(String dataSetGuid, List<DataSetRangeDTO> dataSetRanges) throws DataSetAppException,  AppException ;
	/**
	 * 修改数据对象值域信息
	 * @param dataSetGuid 数据对象主键GUID
	 * @param dataSetRanges 值域对象
	 * @return 是否修改成功
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean editRanges(String dataSetGuid, List<DataSetRangeDTO> dataSetRanges) throws DataSetAppException,  AppException ;
	/**
	 * 设置值域状态
	 * @param dataSetGuid 数据集主键GUID
	 * @param rangeGuid 	值域主键GUID
	 * @param status 值域状态
	 * @return 是否操作成功
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean setRangeStauts( String dataSetGuid, String rangeGuid,DicEnum status) throws DataSetAppException,  AppException ;
	
	/**
	 * 删除数据对象值域信息
	 * @param dataSetGuid 数据对象主键GUID
	 * @param dataSetRanges 需要删除的数据对象值域列表
	 * @return 是否删除成功
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean deleteRanges(String dataSetGuid , List<DataSetRangeDTO> dataSetRanges) throws DataSetAppException,  AppException ;
	
	/**
	 * 获得指定地区的下属级别地区值域
	 * @param dataSetGuid 数据集GUID
	 * @param areagrange 指定值域编码
	 * @return 返回指定值域
	 * @throws AppException
	 */
	public List getAllLowerDsRanges(String dataSetGuid, String areagrange)
			throws AppException ;
	void updateAfterYearRanges(String dataSetGuid, String beforeYear, String afterYear)
			throws AppException ;
}
