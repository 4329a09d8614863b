/*
 * Thin wrappers that fetch the ImuInterFace bean registered as "mu.imuInterFace" and forward each
 * call to it, returning its result unchanged.
 */
package gov.calridor.fasp2.mu.muinterface;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.List;
import java.util.Map;

/**
 * 
 * 通管模块的一些测试代码
 *
 */
public class ImuInterFaceTest{
	
	/**
	 * Resolved once, when the object is constructed, so the bean must already be registered in
	 * ServiceFactory by then.
	 */
	private ImuInterFace imuInterFace = (ImuInterFace)ServiceFactory.getBean("mu.imuInterFace");
	
	public List<Map> getAllMudataInfo()throws AppException{
		return imuInterFace.queryAllMuData();
	}

	public Map getMudataInfoByCode(String code)throws AppException{
		return imuInterFace.queryMudataByCode(code);
	}
	
	public List<Map> getMudataInfoByWhereSql(String sql)throws AppException{
		return imuInterFace.queryMudataByWhereSql(sql);
	}

	public List<Map> getMudataValue(String code )throws AppException{
		return imuInterFace.queryMuDataValueByCode(code);
	}

	public List<Map> getMudataValueByWhereSql(String sql , String code)throws AppException{
		return imuInterFace.queryMudataValueByWhereSql(code,sql);
	}
	
}
