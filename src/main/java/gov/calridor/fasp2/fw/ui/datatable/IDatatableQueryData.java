package gov.calridor.fasp2.fw.ui.datatable;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.Map;

/**
 * UI数据列表（datatable）控件数据查询的接口
 */
public interface IDatatableQueryData {
    /**
     * 根据VOD配置获取实际运行于数据库中的SQL语句。
     * @param definemap 预设的固定参数。
     * @return String 实际执行的SQL语句
     * @throws AppException 异常抛出
     */
    String getVodSql(Map definemap) throws AppException;

    /**
     * 根据控件的配置，生成加载在datable控件中的配置对象DatatableDTO。
     * @param definemap 预设的固定参数.
     * @return DatatableDTO UI数据列表（datatable）控件使用的配置对象
     * @throws AppException 异常抛出
     */
    DatatableDTO getDatatableDTO(Map definemap) throws AppException;
}
