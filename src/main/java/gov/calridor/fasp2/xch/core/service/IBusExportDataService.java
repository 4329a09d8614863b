package gov.calridor.fasp2.xch.core.service;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * Exporting business tables; the map keys and code values are listed below.
 */
public interface IBusExportDataService {
	/**
	 * 获取查询该条数据的业务表信息
	 * 
	 * @param map
	 *            参数为：Map<String,Object> map ＝new HashMap<String,Object>》 map.put("areacode",areacode);
	 *            //区划编码 map.put("year",year);//年度 map.put("version",version);//版本
	 *            map.put("fundtypecode",fundtypecode);//资金类型 map.put("datakind",datakind);//数据类型:流量或存量
	 *            datakind=1 流量数据；=2为存量数据 map.put("startperiod",startperiod);//开始月份
	 *            map.put("endperiod",endperiod);//结束月份
	 *            map.put("startstocktime",startstocktime);//存量是的开始时点
	 *            map.put("endstocktime",endstocktime);//存量是的结束时点
	 *            
	 *            accttypecode 字段类型:
	 *            1.账户主管预算级次 Bud_Level = 预算级次代码表，以区划代码的第二位为准 ：1-中央，2-省，3-地市，4-县，5-乡镇
	 *            2.账户主管财政级次 acct_Level = 财政级次代码表，以区划代码的第二位为准 ：1-中央，2-省，3-地市，4-县，5-乡镇
	 *            3.账户性质 AccCate= 账户性质代码表 ：1-实拨资金账户，2-财政专户，3-特设专户
	 *            4.资金性质 FundClass = 资金性质代码表，：2-预算内，3-预算外，4-其他，5-待分配，6-待整理，7-非预算资金
	 *            5.资金类型 FundType = 资金类型代码表，1-公共预算资金，2-国资经营预算资金 6-社会保障预算资金
	 *            6.支付类型 paytypecode =收付业务类型
	 *            7.财政资金类型 MOFDEPTCODE = 部门代码表，参见地方部门代码表
	 *            8.功能分类 GOVBDGTYPE = 政府收支分类代码表 支出功能分类科目
	 *            9.经济分类 ECOBDGTYPE = 政府收支分类代码表，支出经济分类科目
	 *            10.政府采购类型 GovPurCate = 政府采购类型代码表，：1-集中采购，2-部门集中采购，3-分散采购
	 *            11.指标类型 ASSIGNCATE = 指标管理类别代码表，：1-直接支付，2-授权支付
	 *            12.非预算资金分类=0-国有企业政府性基金，1-政府基金收入，2-政府专项基金收入，3-国库支付暂收
	 *            13.是否往来款
	 *            iswldz=0 -全部，1-往来款，2-非往来款
	 * @return 返回业务表数据列表
	 */
	public List<XmlListBeanDTO> getTabDatas(
			Map map) throws AppException;
}
