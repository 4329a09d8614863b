package gov.calridor.fasp2.xch.core.service;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 *	表说明：前期一体化数据交换平台新建的表，后期因业务变更可能不需要，故此交换平台生成BO的时候，没有生成该业务表的bo
 *	作为业务主管部门人员，只需要掌握一级预算单位填报模板字典表和一级预算单位接收一级数据的主表的功能及逻辑即可
 *	该接口的目的是为了吧一级接收的文件中的字段进行解析，并直接进行入库 明确一点：该接口为核心包中的接口，故无需进行本地机构的相关判断（本地机构即同步过来的机构信息代码和本地机构代码相同）
 *
 */
public interface IXCHBusExportService {

	
	/**
	 * 修改一级边填字典表的数据 修改的内容：将一级边填字典表中的字段行列号对应一级接收的一级数据主表中的字段
	 * 一般一级上报主表的字段未修改这里一般无需修改
	 * @param map 
	 * @return
	 */
	public List<XmlListBeanDTO>  getBusExportMap(Map map) throws AppException;
}
