/*
 * Checks one script line of the form condition=>expected. The condition is turned by
 * ScriptTranslation into the single matching table record, and the expected part is turned into a
 * field-to-value map. Each expected field is compared as text with the same field of the record,
 * and a report of every success and failure is returned.
 */
package gov.calridor.fasp.bctest.script.explain.validate;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.core.ScriptTranslation;
import gov.calridor.fasp.bctest.script.explain.Validate;

import java.util.Iterator;
import java.util.Map;

/**
 * 验证预期得到的结果
 * 脚本格式为：条件=>预期结果，条件用于定位唯一的一条记录，
 * 预期结果中的每一项与该记录对应字段的值逐一比较。
 */
public class DeduceValidator extends Validate {
    private String term;
    private String result;
    
    /**
     * @param script 验证脚本
     */
    public DeduceValidator(String script) {
        super(script);
    }

    /**
     * 将预期结果脚本翻译成Map
     * 
     * @param result 预期结果脚本
     * @return 字段名到预期值的Map
     * @throws AppException
     */
    public static Map getResult(String result) throws AppException {
        return ScriptTranslation.translate2Map(result);
    }

    @Override
    public String validate() throws AppException {
        String script = getLine();
        
        // The text left of the first "=>" becomes the condition and the text after it becomes the
        // expected result. Any further "=>" segments are ignored.
        String[] scripts = script.split("=>");
        
        this.term = scripts[0].trim();
        this.result = scripts[1].trim();
        
        Map t = ScriptTranslation.translate2TableUniqueEntity(this.term);
        Map r = getResult(this.result);
        
        StringBuffer validateResult = new StringBuffer();
        validateResult.append("[校验结果]");
        
        Iterator iter = r.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String r_val = r.get(key).toString();
            // If the record has no such field, the actual value is null, so the check fails and
            // the report shows "实际值=null".
            String t_val = t.get(key) == null ? null : t.get(key).toString();
            
            // Values are compared by their toString, so an expected 1 against a stored value that
            // prints as 1.00 is reported as a failure.
            if (!r_val.equals(t_val)) {
                validateResult.append("失败:").append(key)
                        .append("[预期值=" + r_val + ",实际值=" + t_val + "]\n\r");
            } else {
                validateResult.append("成功:").append(key).append(" = ").append(r_val);
            }
        }
        return validateResult.toString();
    }
}
