package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;

import java.util.List;

public interface IGLSourceAccountDAO {
	    /**
	     * 取所有的源科目对应的执行控制配置条件
	     * @return List<GLSourceAccountDTO>
	     */
	    List findAll() throws AppException;

	    /**
	     * 按源科目ID取相对应的配置条件
	     * @param srcAcctId int 源科目ID
	     * @return List<GLSourceAccountDTO>
	     */
	    List findBySrcAcct(int srcAcctId) throws AppException;

	    /**
	     * 按类型取相对应的配置条件
	     * @param type String 类型
	     * @return GLSourceAccountDTO
	     */
	    GLSourceAccountDTO findByType(String type) throws AppException;
	    
	}
