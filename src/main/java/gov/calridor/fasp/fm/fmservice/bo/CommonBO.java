/*
 * Looks up a dictionary element by its code through the injected dictionary service, which must be
 * set before any lookup.
 */
package gov.calridor.fasp.fm.fmservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;

import java.util.List;

public class CommonBO {

    private IDictionaryService theIDictionaryService;

    public CommonBO() {
    }

    /**
     * 根据要素代码查找要素对象
     * @param elementcode String
     * @return ElementDTO
     */
    public ElementDTO findElementByCode(String elementcode) throws AppException{
        IDictionaryService idsvr = getTheIDictionaryService();
        // 转义单引号，防止条件被拼接篡改
        String safeCode = elementcode == null ? null : elementcode.replace("'", "''");
        List li = idsvr.findElementByCondition("elementcode = '" + safeCode + "'");
        // Only the first match is returned; a null or empty result list gives null.
        if(li != null && li.size() > 0){
            return (ElementDTO)li.get(0);
        }else{
            return null;
        }
    }

    /**
     * 获取系统维护服务类
     * @return IDictionaryService
     */
    public IDictionaryService getTheIDictionaryService() {
        return theIDictionaryService;
    }

    /**
     * 设置系统维护服务类
     * @param theIDictionaryService IDictionaryService
     */
    public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
        this.theIDictionaryService = theIDictionaryService;
    }
}
