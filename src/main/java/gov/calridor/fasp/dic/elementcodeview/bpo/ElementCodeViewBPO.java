/*
 * Serves the data dictionary's element code views and logical elements, where a logical element is
 * an element row joined with the code view its table code names. Plain view calls pass straight to
 * the code view data object and log a message. Logical element calls split each combined entry
 * into an element and a view for the two data objects, then rebuild combined entries from the
 * elements they return. Updates first walk each changed source element chain across all stored
 * logical elements and reject the save if the chain returns to the element being changed.
 */
package gov.calridor.fasp.dic.elementcodeview.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bo.ElementCodeViewBO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.elementcodeview.dto.LogicElementAndCodeViewDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ElementCodeViewBPO extends CommonBPO implements
        IElementCodeViewService {
    /**
     * Supplies the logical element rows that findAllLogicElementAndCodeView joins with views, and
     * receives the element half of each split create, update and delete, so it must be set before
     * any logical element call.
     */
    private ElementBO elementBO;

    /**
     * 数据元代码视图访问对象
     */
    private ElementCodeViewBO elementCodeViewBO;

    /**
     * @return 返回 elementBO。
     */
    public ElementBO getElementBO() {
        return elementBO;
    }

    /**
     * @param elementBO
     *            要设置的 elementBO。
     */
    public void setElementBO(ElementBO elementBO) {
        this.elementBO = elementBO;
    }

    public ElementCodeViewBO getElementCodeViewBO() {
        return elementCodeViewBO;
    }

    public void setElementCodeViewBO(ElementCodeViewBO elementCodeViewBO) {
        this.elementCodeViewBO = elementCodeViewBO;
    }

    /**
     * 根据数据元代码视图主键，查找该视图代码
     * 
     * @param viewCode
     *            主键
     * @return 数据元代码视图
     */
    public ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode) {
        // Delegates the lookup, then logs the requested view code; the result is handed back as
        // the data object returned it.
        ElementCodeViewDTO result = elementCodeViewBO
                .findElementCodeViewByViewCode(viewCode);
        LogHelper.log("dic", "查找数据元代码视图:" + viewCode);
        // 返回
        return result;
    }

    /**
     * 从源列表中找出数据元代码对应的对象
     * 
     * @param source
     * @param elementCode
     * @return 找不到时返回null
     */
    private LogicElementAndCodeViewDTO getLogicElementAndCodeViewDTO(
            List source, String elementCode) {
        // Linear scan that returns the first entry whose element code matches ignoring case, so
        // codes differing only in case count as the same element; null when nothing matches.
        LogicElementAndCodeViewDTO result = null;
        Iterator ir = source.iterator();
        while (ir.hasNext()) {
            result = (LogicElementAndCodeViewDTO) ir.next();
            if (elementCode.equalsIgnoreCase(result.getElementcode()))
                return result;
        }
        return null;
    }

    /**
     * 相应的数据元引用了新的数据元，它的先决数据元发生了变更，需要进行循环引用验证
     * 
     * @param elements
     */
    private void checkCycleRef(List elements) throws AppException {
        // Stored logical elements are rebuilt from both data objects on every call and form the
        // graph the chains below are walked through.
        List oldElements = this.findAllLogicElementAndCodeView();
        List checkingList = null;

        Iterator newir = elements.iterator();
        while (newir.hasNext()) {
            LogicElementAndCodeViewDTO newdto = (LogicElementAndCodeViewDTO) newir
                    .next();
            LogicElementAndCodeViewDTO olddto = this
                    .getLogicElementAndCodeViewDTO(oldElements, newdto
                            .getElementcode());
            // Entries with no stored counterpart are skipped, so only elements that already exist
            // take part in the check.
            if (olddto == null)
                continue;
            // Only entries whose source element actually changed are checked. A null stored source
            // is unequal to any non-null new source, and a null new source is compared as unequal.
            if (!StringUtils.equalsIgnoreCase(olddto.getSourceelement(),
                    newdto.getSourceelement())) {
                if (checkingList == null)
                    checkingList = new ArrayList();
                // The stored entry gets its new source in place inside oldElements, so the walks
                // below follow the edited links instead of the saved ones; for example, stored A
                // with source B plus an update of B to source A gives the chain B to A to B.
                olddto.setSourceelement(newdto.getSourceelement());
                checkingList.add(olddto);
            }
        }
        // 没有先决数据元发生变更，无需检测
        if (checkingList == null)
            return;

        Iterator ir = checkingList.iterator();
        // 对象比较
        while (ir.hasNext()) {
            LogicElementAndCodeViewDTO checkingDTO = (LogicElementAndCodeViewDTO) ir
                    .next();
            LogicElementAndCodeViewDTO olddto = checkingDTO;
            // Follows the source chain from the changed element until a link has no match.
            // Returning to the starting code means a cycle. A cycle that does not pass through the
            // start (A to B to C to B) never reaches the start again, so the walk stops once it has
            // taken more steps than there are elements.
            int steps = 0;
            // Tracing that example from B: step 1 reads source A and finds A, which is not B; step
            // 2 reads source B and finds B, the start, so the save is refused. A chain that
            // reaches an element with no source ends without error.
            while (true) {
                if (olddto.getSourceelement() == null
                        || ++steps > oldElements.size())
                    break;
                olddto = this.getLogicElementAndCodeViewDTO(oldElements,
                        olddto.getSourceelement());
                // A source code that names no stored logical element ends the chain, since there
                // is nothing further to follow.
                if (olddto == null)
                    break;
                if (olddto.getElementcode().equalsIgnoreCase(
                        checkingDTO.getElementcode()))
                    throw new AppException("0", "不能保存！"
                            + checkingDTO.getElementcode() + "与其它数据元形成了循环引用关系！", "");
            }
        }
    }

    /**
     * 查找所有的数据元代码视图
     * 
     * @return 数据元代码视图列表
     */
    public List findAllElementCodeView() {
        List result = elementCodeViewBO.findAllElementCodeView();
        LogHelper.log("dic", "查找所有数据元代码视图");
        // 返回
        return result;
    }

    /**
     * 获取数据元代码视图SQL
     * 
     * @param viewCode
     *            数据元代码视图代码
     * @return SQL
     * @throws AppException
     */
    public String getSqlString(String viewCode) throws AppException {
        // Delegates building the view's SQL to the data object; an AppException it raises reaches
        // the caller before the log line is written.
        String result = elementCodeViewBO.getSqlString(viewCode);
        LogHelper.log("dic", "查找数据元代码视图: " + viewCode + "对应的SQL语句");
        // 返回
        return result;
    }

    /**
     * 创建数据元代码视图
     * 
     * @param elementCodeView
     *            数据元视图
     * @return 数据元视图列表
     */
    public List createElementCodeView(List elementCodeView) {
        List result = elementCodeViewBO.createElementCodeView(elementCodeView);
        LogHelper.log("dic", "新增数据元代码视图");
        // 返回
        return result;
    }

    /**
     * Removes the given views through the data object and logs; the return value is null whatever
     * was deleted.
     */
    public List deleteElementCodeView(List elementCodeView) throws AppException {
        elementCodeViewBO.deleteElementCodeView(elementCodeView);
        LogHelper.log("dic", "删除数据元代码视图");
        // 返回
        return null;
    }

    /**
     * 修改数据元视图
     * 
     * @param elementCodeView
     *            数据元视图
     * @return 数据元代码视图列表
     * @throws AppException
     */
    public List updateElementCodeView(List elementCodeView) throws AppException {
        List result = elementCodeViewBO.updateElementCodeView(elementCodeView);
        LogHelper.log("dic", "修改数据元代码视图");
        // 返回
        return result;
    }

    /**
     * Unlike the private list check, this overload hands a single source element and view code to
     * the data object and leaves the cycle test to it.
     */
    public void checkCycleRef(String sourceElement, String elementCodeViewCode)
            throws AppException {
        elementCodeViewBO.checkCycleRef(sourceElement, elementCodeViewCode);
    }

    // 以下为逻辑数据元和代码视图功能

    /**
     * 将数据元和代码视图转将为逻辑数据元和代码视图
     * 
     * @param elements
     * @param codeviews
     * @return
     */
    private List combine(List elements, List codeviews) {
        // A null element list yields null rather than an empty list; otherwise one combined entry
        // is produced per element, in the same order.
        if (elements == null)
            return null;
        List result = new ArrayList(elements.size());
        LogicElementAndCodeViewDTO resultDTO;
        Iterator irelement = elements.iterator();
        while (irelement.hasNext()) {
            ElementDTO elementDTO = (ElementDTO) irelement.next();
            resultDTO = new LogicElementAndCodeViewDTO();
            resultDTO.setElementcode(elementDTO.getElementcode());
            resultDTO.setName(elementDTO.getName());
            resultDTO.setElementclass(elementDTO.getElementclass());
            resultDTO.setElementcategory(elementDTO.getElementcategory());
            resultDTO.setStatus(elementDTO.getStatus());
            resultDTO.setStartdate(elementDTO.getStartdate());
            resultDTO.setEnddate(elementDTO.getEnddate());
            resultDTO.setTablecode(elementDTO.getTablecode());
            resultDTO.setGuid(elementDTO.getGuid());
            resultDTO.setVersion(elementDTO.getVersion());
            resultDTO.setRemark(elementDTO.getRemark());

            resultDTO.setDatatype(elementDTO.getDatatype());
            resultDTO.setDatalength(elementDTO.getDatalength());
            resultDTO.setScale(elementDTO.getScale());
            resultDTO.setCodetype(elementDTO.getCodetype());
            resultDTO.setCodeformat(elementDTO.getCodeformat());
            resultDTO.setElementid(elementDTO.getElementid());

            // 找到数据元代码视图
            ElementCodeViewDTO codeViewDTO = elementCodeViewBO
                    .findElementCodeViewByViewCode(elementDTO.getTablecode());
            // The view is found by querying with the element's table code, one query per element;
            // when none matches, the source element, predefine chain, filters and view code stay
            // unset on the entry.
            if (codeViewDTO != null) {
                resultDTO.setSourceelement(codeViewDTO.getSourceelement());
                // 设置预定义链
                resultDTO.setPredefine(elementDTO.getPredefine());
                resultDTO.setFilters(codeViewDTO.getFilters());
                resultDTO.setViewcode(codeViewDTO.getViewcode());
            }
            result.add(resultDTO);
        }
        return result;
    }

    /**
     * 将逻辑数据元和代码视图分离给数据元和代码视图，供增加、删除、修改之用
     * 
     * @param logicElementAndCodeViews
     *            逻辑代码视图
     * @param elements
     *            分离后供传给数据元BO的列表
     * @param codeViews
     *            分离后供传给代码视图BO的列表
     */
    private void split(List logicElementAndCodeViews, List elements,
            List codeViews) {
        LogicElementAndCodeViewDTO dto;
        Iterator ir = logicElementAndCodeViews.iterator();
        while (ir.hasNext()) {
            dto = (LogicElementAndCodeViewDTO) ir.next();
            // 填充数据元
            ElementDTO elementDTO = new ElementDTO();
            // Each combined entry yields one element and one view appended at matching positions,
            // so index i in both output lists comes from the same input entry.
            elementDTO.setElementcode(dto.getElementcode());
            elementDTO.setName(dto.getName());
            elementDTO.setElementcategory(dto.getElementcategory());
            elementDTO.setStatus(dto.getStatus());
            elementDTO.setStartdate(dto.getStartdate());
            elementDTO.setEnddate(dto.getEnddate());
            // The element's table code is filled from the view code, which is the link combine
            // later uses to find the view again.
            elementDTO.setTablecode(dto.getViewcode());
            elementDTO.setElementtype((short) 2);
            elementDTO.setVersion(dto.getVersion());
            elementDTO.setGuid(dto.getGuid());
            elementDTO.setRemark(dto.getRemark());
            elementDTO.setElementclass(dto.getElementclass());

            elementDTO.setDatatype(dto.getDatatype());
            elementDTO.setDatalength(dto.getDatalength());
            elementDTO.setScale(dto.getScale());
            elementDTO.setCodetype(dto.getCodetype());
            elementDTO.setCodeformat(dto.getCodeformat());
            elementDTO.setElementid(dto.getElementid());

            elements.add(elementDTO);
            // 填充代码视图
            ElementCodeViewDTO elementCodeViewDTO = new ElementCodeViewDTO();
            elementCodeViewDTO.setSourceelement(dto.getSourceelement());
            elementCodeViewDTO.setViewcode(dto.getViewcode());
            elementCodeViewDTO.setFilters(dto.getFilters());
            // The view takes the logical entry's name, so both halves carry the same name.
            elementCodeViewDTO.setName(dto.getName());
            codeViews.add(elementCodeViewDTO);
        }
    }

    /**
     * 查找所有的逻辑数据元和数据元代码视图。此方法只需要调用 ElementBO和 ElementCodeViewBO中的
     * findAllLogicalElement()和findAllElementCodeView()方法即可
     * 
     * @return 逻辑数据元和代码视图列表
     */
    public List findAllLogicElementAndCodeView() throws AppException {
        // Each combined entry gets its view through the per-element lookup in combine, keyed by
        // the element's table code.
        return combine(elementBO.findAllLogicalElement(), elementCodeViewBO
                .findAllElementCodeView());
    }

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
            throws AppException {
        List elements = new ArrayList(logicElementsAndCodeViews.size());
        List codeViews = new ArrayList(logicElementsAndCodeViews.size());
        split(logicElementsAndCodeViews, elements, codeViews);

        // Views are created before elements; the elements returned by the element data object then
        // drive combine, which looks each view up again.
        codeViews = elementCodeViewBO.createElementCodeView(codeViews);
        elements = elementBO.createElement(elements);
        LogHelper.log("dic", "新增逻辑数据元和代码视图");
        // 返回
        return this.combine(elements, codeViews);
    }

    /**
     * 删除逻辑数据元和数据元代码视图
     * 
     * @param logicElementsAndCodeViews
     *            逻辑数据元和代码视图
     * @return null
     */
    public List deleteLogicElementAndCodeView(List logicElementsAndCodeViews)
            throws AppException {
        // Deletion also goes through split, so the element and view objects carry the same fields
        // as on create; elements are removed before views.
        List elements = new ArrayList(logicElementsAndCodeViews.size());
        List codeViews = new ArrayList(logicElementsAndCodeViews.size());
        split(logicElementsAndCodeViews, elements, codeViews);
        elementBO.deleteElement(elements);
        elementCodeViewBO.deleteElementCodeView(codeViews);
        LogHelper.log("dic", "删除逻辑数据元和代码视图");
        return null;
    }

    /**
     * 修改逻辑数据元和数据元代码视图
     * 
     * @param logicElementsAndCodeViews
     * @return 逻辑数据元和代码视图
     */
    public List updateLigicElementAndCodeView(List logicElementsAndCodeViews)
            throws AppException {
        // 先检测是否存在循环引用
        this.checkCycleRef(logicElementsAndCodeViews);

        // 构造数据集
        List elements = new ArrayList(logicElementsAndCodeViews.size());
        List codeViews = new ArrayList(logicElementsAndCodeViews.size());
        // Splitting happens only after the cycle check passes, so an update that would close a
        // loop saves neither views nor elements.
        split(logicElementsAndCodeViews, elements, codeViews);
        // 保存
        codeViews = elementCodeViewBO.updateElementCodeView(codeViews);
        // Views are saved before elements, and the updated elements are combined into the returned
        // list the same way as on create.
        elements = elementBO.updateElement(elements);
        LogHelper.log("dic", "修改逻辑数据元和代码视图");
        // 返回
        return combine(elements, codeViews);
    }
}
