package gov.calridor.fasp2.buspa.itranslate;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * 
 *<p><strong>项目名:</strong>MOFFasp2.0</p>
 *<p><strong>功能:</strong>单据转换接口类</p>
 *<p><strong>描述:</strong>提供单据中项目通用转换服务</p>
 */
public interface ITranslate {
	/**
	 * 
	 *<p><strong>模块:</strong>转换接口</p>
	 *<p><strong>描述:</strong>单据通用转换接口</p>
	 * 返回值MAP格式：{result:[],error:[]}，result对应更新后的结果，error是错误信息
	 * 其中，找不到对应数据的错误：{"error_line":数据行号,"error_columncode":"xxxx","error_columnvalue":"999","error_info":"错误提示信息"}，
	 *      无来源的错误：{"error_line":"0","error_columncode":"xxxx","error_columnvalue":"","error_info":"错误提示信息"}
	 * @param tablecode 表代码
	 * @param uicolumns 需要转码字段集合 MAP中包括columncode(列代码)等值，具体如下：
	 * 				[{"columncode":"fundtypeid","columntype":"","other":""},...] 
	 * @param tmpdatas 数据源
	 * @return result：返回表列代码作为Key的转码后的内容
	 * @throws AppException
	 */
	public Map exectTranslate(String tablecode, List uicolumns,List tmpdatas) throws AppException;

}
