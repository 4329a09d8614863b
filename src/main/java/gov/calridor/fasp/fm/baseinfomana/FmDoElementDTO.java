/*
 * Holds one base manual-account record: the custom element code it configures under an account
 * system type, an optional filter expression, and its list of FmDoEleDefaultValDTO default-value
 * rows.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FmDoElementDTO extends CommonDTO {
    private static final long serialVersionUID = 3375154956569577438L;
    /** 要素ID */
    private int doelid;

    /** 账簿体系类别ID */
    private int acctsystypeid;

    /** 要素编码（自定义要素或列代码） */
    private String elementcode;
    
    /**过滤表达式，从自定义要素取值的时候需要添加过滤器 */
    private String filter;
    
    /** 下级 */
    private List subordinations;

    public int getAcctsystypeid() {
        return this.acctsystypeid;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public List getSubordinations() {
		return subordinations;
	}
	public void setSubordinations(List doeledefaultvals) {
		this.subordinations = doeledefaultvals;
	}
    
    public String getElementcode() {
        return this.elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }
    
    /**
     * Written as column=acctsystypeid when a record is created, then passed to the dictionary when
     * FmRefDataSetManaBO fetches this element's value set.
     */
    public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}

    /**
     * A doelid of 0 makes saveFmBaseInfos create the record; any other value makes it update.
     */
    public int getDoelid() {
        return this.doelid;
    }

    public void setDoelid(int rid) {
        this.doelid = rid;
    }
    
    /**
     * Copies the rows into a new list, points each row's main at this record and installs that
     * list. A null or empty input leaves the current list untouched.
     */
    public void addSubs(List subs){
    	if(ValidateFmVoucherUtil.isNullOrEmpty(subs)){
    		return;
    	}
    	
    	List currSubs = new ArrayList();
    	Iterator it = subs.iterator();
    	while(it.hasNext()){
    		FmDoEleDefaultValDTO sub = (FmDoEleDefaultValDTO)it.next();
    		sub.setMain(this);
    		currSubs.add(sub);
    	}
    	this.setSubordinations(currSubs);
    }
}
