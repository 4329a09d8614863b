package gov.calridor.fasp.dic.elementcodeview.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;

import java.util.List;

/**
 * The service covers plain code views and the logical element-plus-view pairs built from an
 * element and a view that share the view code.
 */
public interface IElementCodeViewService {
    /**
     * 根据数据元代码视图主键，查找该视图代码
     * 
     * @param viewCode
     *            主键
     * @return 数据元代码视图
     * @throws AppException
     */
    public ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode)
            throws AppException;

    /**
     * 查找所有的数据元代码视图
     * 
     * @return 数据元代码视图列表
     */
    public List findAllElementCodeView();

    /**
     * 创建数据元代码视图
     * 
     * @param elementCodeViewDTO
     *            数据元视图
     * @return 数据元视图列表
     * @throws AppException
     */
    public List createElementCodeView(List elementCodeViewDTO)
            throws AppException;

    /**
     * 删除数据元代码视图
     * 
     * @param elementCodeViewDTO
     *            数据元代码视图
     * @return 数据元代码视图列表
     * @throws AppException
     */
    public List deleteElementCodeView(List elementCodeViewDTO)
            throws AppException;

    /**
     * 修改数据元视图
     * 
     * @param elementCodeViewDTO
     *            数据元视图
     * @return 数据元代码视图列表
     * @throws AppException
     */
    public List updateElementCodeView(List elementCodeViewDTO)
            throws AppException;

    /**
     * 获取数据元代码视图SQL
     * 
     * @param viewCode
     *            数据元代码视图代码
     * @return SQL
     * @throws AppException
     */
    public String getSqlString(String viewCode) throws AppException;

    /**
     * 根据源对象判断是否存在循环引用
     * 
     * @param sourceElement
     * @param elementCodeViewCode
     * @throws AppException
     */
    public void checkCycleRef(String sourceElement, String elementCodeViewCode)
            throws AppException;

    /**
     * 查找所有的逻辑数据元和数据元代码视图。此方法只需要调用 ElementBO和 ElementCodeViewBO中的
     * findAllLogicalElement()和findAllElementCodeView()方法即可
     * 
     * @return 逻辑数据元和代码视图列表
     */
    public List findAllLogicElementAndCodeView() throws AppException;

    /**
     * 新增逻辑数据元和数据元代码视图。这个方法需要先调用 dic_t_elementcodeview
     * 上的createElementCodeView(List ec)方法，然后调用dic_t_element上的
     * createElement(List e)方法
     * 
     * @param logicElementsAndCodeViews
     *            逻辑数据元和代码视图
     * @return 逻辑数据元和代码视图
     */
    public List createLogicElementAndCodeView(List logicElementsAndCodeViews)
            throws AppException;

    /**
     * 删除逻辑数据元和数据元代码视图
     * 
     * @param logicElementsAndCodeViews
     *            逻辑数据元和代码视图
     * @return 逻辑数据元和代码视图
     */
    public List deleteLogicElementAndCodeView(List logicElementsAndCodeViews)
            throws AppException;

    /**
     * 修改逻辑数据元和数据元代码视图
     * 
     * @param logicElementsAndCodeViews
     * @return 逻辑数据元和代码视图
     */
    public List updateLigicElementAndCodeView(List logicElementsAndCodeViews)
            throws AppException;

}
