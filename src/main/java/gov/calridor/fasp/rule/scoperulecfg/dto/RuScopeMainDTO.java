/*
 * Represents one scope rule: its id, name, type, table code, salience and set expression, plus a
 * set of sub rules that each hold items, which each hold base values. cloneRuScopeMainDTO copies
 * that three-level tree into new sets, so the copy's collections can be changed without touching
 * the original's. Through IEdgeAble, rules act as graph nodes. existsEdge links this rule to
 * another when the context read from this rule's setelement equals the first element code of any
 * item in the other rule. compareTo and isSameRule identify rules by scoperuleid.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RuScopeMainDTO extends CommonDTO implements Serializable, Comparable, IEdgeAble {
    private static final long serialVersionUID = -7815189204145259497L;
    private int scoperuleid;
    private String scoperulename;
    private String remark;
    private String action;
    private int ruletypeid;
    private Set scopesubruleset = new HashSet();
    private Integer rusortid;
    private String tablecode;
    private Integer salience;
    private String setelement;

    /**
     * After super.clone, each level is rebuilt as a new HashSet holding clones of every sub, item
     * and base value, and null entries are dropped. If super.clone throws, the exception is
     * printed and null is returned. If a nested clone throws, the partly built copy is returned
     * still holding the original sub set.
     */
    public RuScopeMainDTO cloneRuScopeMainDTO() {
        RuScopeMainDTO main = null;
        try {
            main = (RuScopeMainDTO) super.clone();
            
            HashSet subset = new HashSet();
            for (Iterator itSub = main.scopesubruleset.iterator(); itSub.hasNext();) {
                RuScopeSubDTO sub = (RuScopeSubDTO) itSub.next();
                if (sub == null) continue;
                sub = (RuScopeSubDTO) sub.clone();
                
                HashSet itemset = new HashSet();
                for (Iterator itItem = sub.getScopeitemset().iterator(); itItem.hasNext();) {
                    RuScopeItemDTO item = (RuScopeItemDTO) itItem.next();
                    if (item == null) continue;
                    item = (RuScopeItemDTO) item.clone();
                    // The set holds a reference to this clone, so replacing its base set below
                    // still updates the copy stored in the set.
                    itemset.add(item);
                    
                    HashSet baseSet = new HashSet();
                    for (Iterator itBase = item.getBasevalueset().iterator(); itBase.hasNext();) {
                        RuBaseValueDTO base= (RuBaseValueDTO) itBase.next();
                        if (base == null) continue;
                        base= (RuBaseValueDTO) base.clone();
                        baseSet.add(base);
                    }
                    // baseSet is declared as a HashSet, so this call resolves to the Set overload
                    // and stores the set as is rather than going through the List overload.
                    item.setBasevalueset(baseSet);
                }
                
                sub.setScopeitemset(itemset);
                subset.add(sub);
                
            }
            
            main.setScopesubruleset(subset);
            return main;
            
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return main;
}

    public String getSetelement() {
        return setelement;
    }

    public void setSetelement(String setelement) {
        this.setelement = setelement;
    }

    public Set getScopesubruleset() {
        return scopesubruleset;
    }

    public void setScopesubruleset(Set scopesubruleset) {
        this.scopesubruleset = scopesubruleset;
    }

    public int getScoperuleid() {
        return scoperuleid;
    }

    public void setScoperuleid(int scoperuleid) {
        this.scoperuleid = scoperuleid;
    }

    public String getScoperulename() {
        return scoperulename;
    }

    public void setScoperulename(String scoperulename) {
        this.scoperulename = scoperulename;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRuletypeid() {
        return ruletypeid;
    }

    public void setRuletypeid(int ruletypeid) {
        this.ruletypeid = ruletypeid;
    }

    public Integer getRusortid() {
        return rusortid;
    }

    public void setRusortid(Integer rusortid) {
        this.rusortid = rusortid;
    }

    public String getTablecode() {
        return tablecode;
    }

    public void setTablecode(String tablecode) {
        this.tablecode = tablecode;
    }

    public Integer getSalience() {
        return salience;
    }

    public void setSalience(Integer salience) {
        this.salience = salience;
    }
    
    /**
     * A ruleid of 0 acts as a wildcard that matches any rule.
     */
    public boolean isSameRule(int ruleid) {
        return ruleid == 0 || ruleid == this.getScoperuleid();
    }

    /**
     * Orders by scoperuleid ascending, the same way as the item DTO, and a null or other-typed
     * argument gives -1.
     */
    @Override
    public int compareTo(Object o) {
        if (o != null && o instanceof RuScopeMainDTO) {
            RuScopeMainDTO r = (RuScopeMainDTO) o; 
            if(scoperuleid == r.getScoperuleid()) {
                return 0;
            } else {
                if(scoperuleid> r.getScoperuleid()) return 1;
                return -1;
            }
        }
        return -1;
    }

    /**
     * toObject must be a RuScopeMainDTO or the cast throws ClassCastException. A null setelement
     * means no edge. The comparison is case-sensitive against an upper-cased first element code,
     * so a context with lower-case letters never matches. For example, context "AGENCY" matches an
     * item whose elementcode is "agency,dept". Every sub and item must be non-null with a non-null
     * elementcode.
     */
    @Override
    public boolean existsEdge(Object toObject) {
        RuScopeMainDTO toRule = (RuScopeMainDTO)toObject;
        Set subs = toRule.getScopesubruleset();
        String downContext = getDownContext();
        if(downContext == null)
            return false;
        for(Iterator subiter = subs.iterator();subiter.hasNext();) {
            RuScopeSubDTO sub = (RuScopeSubDTO)subiter.next();
            Set items = sub.getScopeitemset();
            for(Iterator itemr = items.iterator(); itemr.hasNext();) {
                RuScopeItemDTO item = (RuScopeItemDTO)itemr.next();
                String sElementCode = item.getFirstElementCode();
                if(downContext.equals(sElementCode))
                    return true;
            }
        }
        return false;
    }

    // 取 setelement 中 '(' 与最后一个 ',' 之间的部分作为向下传递的上下文
    private String getDownContext() {
        if(this.setelement == null)
            return null;
        int beginIndex = this.setelement.indexOf('(');
        int endIndex = this.setelement.lastIndexOf(',');
        // Example: in "f(A,B)" the '(' is at 1 and the last ',' at 3, so substring(2,3) is "A",
        // while "f(A,B,C)" gives "A,B". With no comma, endIndex is -1 and substring throws
        // StringIndexOutOfBoundsException. With no '(', beginIndex+1 is 0, so the text starts at
        // the beginning.
        return this.setelement.substring(beginIndex+1, endIndex);
    }
}
