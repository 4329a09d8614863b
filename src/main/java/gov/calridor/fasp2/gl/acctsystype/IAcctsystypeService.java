package gov.calridor.fasp2.gl.acctsystype;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface IAcctsystypeService {
	
	public List<AcctsystypeDTO> queryAcctsystype(String condition) throws AppException;
	
	//根据年度查询账套定义
	public List<AcctsystypeDTO> queryAcctsystypeByYear(String year,String appid) throws AppException;
	
	//根据年度查询所有账套定义
	public List<AcctsystypeDTO> queryAcctsystypeByYear(String year) throws AppException;
	
	/**
	 * 按条件查询账套定义
	 * @param condition
	 * @param tablename
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	public List<AcctsystypeDTO> queryAcctsystype(String condition,String tablename,String appid) throws AppException;
	
	/**
	 * 根据用户查询所有的账套定义
	 * @param year
	 * @param userid
	 * @param province
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	public List<AcctsystypeDTO> queryAcctsysTypeByYearAndUser(String year,String userid,String province,String appid) throws AppException;

	
	/**
	 * 根据区划、年度和应用查询账套定义
	 * @param province
	 * @param year
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	public List<AcctsystypeDTO> queryAcctsysTypeByProvinceAndYearAndAppid(String province,Integer year,String appid) throws AppException;
}
