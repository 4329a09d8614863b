/*
 * Holds one scope-rule condition item: an element code, a match type, an include flag, base values
 * and a sequence number, filled from JDBC rows by getListByRs, which calls getDtoByRs for each
 * row. Helper methods read these fields back in derived forms. The match type id maps to a SQL or
 * a Java comparison operator. The element code or base value is cut to its first comma-separated
 * part in upper case, and isMultiLevel reports whether the element code has such parts. Instances
 * order by scopeitemid.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuScopeItemDTO extends CommonDTO implements Serializable, Comparable {

        /**
         * Reads rows until rs.next() returns false, so the cursor ends past the last row. Each row
         * becomes a fresh DTO, kept in result-set order, and an empty result gives an empty list.
         * The receiver's own fields are never touched.
         */
        public List getListByRs(ResultSet rs)  throws SQLException{
        List list = new ArrayList();
        while (rs.next()) {
          RuScopeItemDTO glRecordDTO = new RuScopeItemDTO();
          getDtoByRs(glRecordDTO, rs);
          list.add(glRecordDTO);
        }
        return list;
        }

        /**
         * Copies seven named columns into the given DTO; the result set must expose all of them or
         * getString/getInt throws SQLException. Per JDBC, a SQL NULL in an int column reads as 0,
         * so a NULL isinclude reads as not included. filter, scopesubid and basevalueset are left
         * unchanged.
         */
        public void getDtoByRs(RuScopeItemDTO ruScopeItemDTO, ResultSet rs)   throws SQLException {
        ruScopeItemDTO.setBasevalue(rs.getString("basevalue"));
        ruScopeItemDTO.setCondition(rs.getString("condition"));
        ruScopeItemDTO.setElementcode(rs.getString("elementcode"));
        ruScopeItemDTO.setIsinclude(rs.getInt("isinclude"));
        ruScopeItemDTO.setMatchtypeid(rs.getInt("matchtypeid"));
        ruScopeItemDTO.setScopeitemid(rs.getInt("scopeitemid"));
        ruScopeItemDTO.setSequenceno(rs.getInt("sequenceno"));
        }
        private static final long serialVersionUID = 1456053462873305736L;
        private int scopeitemid;
        private String elementcode;
        private int isinclude;
        private int sequenceno;
        private int matchtypeid;
        private String basevalue;
        /**
         * Starts as an empty set, so getBasevalueset returns null only if a setter stores null.
         */
        private Set basevalueset = new HashSet();
        private String condition;
        private String filter;
        private int scopesubid;
        
        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }
        
        public int getScopeitemid() {
            return scopeitemid;
        }

        public void setScopeitemid(int scopeitemid) {
            this.scopeitemid = scopeitemid;
        }

        public String getElementcode() {
            return elementcode;
        }

        public void setElementcode(String elementcode) {
            this.elementcode = elementcode;
        }

        public int getIsinclude() {
            return isinclude;
        }

        public void setIsinclude(int isinclude) {
            this.isinclude = isinclude;
        }

        public int getSequenceno() {
            return sequenceno;
        }

        public void setSequenceno(int sequenceno) {
            this.sequenceno = sequenceno;
        }

        public int getMatchtypeid() {
            return matchtypeid;
        }

        public void setMatchtypeid(int matchtypeid) {
            this.matchtypeid = matchtypeid;
        }

        public String getBasevalue() {
            return basevalue;
        }

        public void setBasevalue(String basevalue) {
            this.basevalue = basevalue;
        }

        public Set getBasevalueset() {
            return basevalueset;
        }

        public void setBasevalueset(Set basevalueset) {
            this.basevalueset = basevalueset;
        }
        
        /**
         * This overload is chosen for List arguments, and each element must be a RuBaseValueDTO or
         * the cast throws ClassCastException. A null or empty list yields a new empty set.
         * Elements that are equal under their equals/hashCode keep one copy. The old set is
         * replaced, not merged.
         */
        @SuppressWarnings("unchecked")
        public void setBasevalueset(List basevaluelist) {
            HashSet hs = new HashSet();
            if(basevaluelist != null && basevaluelist.size() >0) {
                for(int i=0;i<basevaluelist.size();i++) {
                    RuBaseValueDTO ruScopeItem = (RuBaseValueDTO)basevaluelist.get(i);
                    hs.add(ruScopeItem);
                }
            }
            this.basevalueset = hs;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        /**
         * Throws NullPointerException when elementcode is null.
         */
        public String getFirstElementCode() {
            return splitFirstElementCode(elementcode);
        }
        public String splitBasevalueFirstCode() {
            return splitFirstElementCode(this.basevalue);
        }
        
        /**
         * Example: "ab,cd" has its comma at 2 and gives "AB", while "ab" has no comma and gives
         * "AB". A leading comma at index 0 is not cut, so ",ab" becomes ",AB".
         */
        private String splitFirstElementCode(String sElementCode) {
            int index = sElementCode.indexOf(",");
            if ( index > 0) 
                sElementCode = sElementCode.substring(0, index);
            return sElementCode.toUpperCase();
        }

        /**
         * Maps match type ids to SQL text. Ids 41, 42 and 43 all give LIKE and 40 gives BETWEEN,
         * padded with spaces so they can sit between operands. Any other id, such as 3, falls back
         * to "=".
         */
        public String getSQLOperator() {
            int matchtypeid = getMatchtypeid();
            if (matchtypeid == 1)
                return ">=";
            if (matchtypeid == 2)
                return "<=";
            if (matchtypeid == 6)
                return "=";
            if (matchtypeid == 7)
                return "<>";
            if (matchtypeid == 8)
                return ">";
            if (matchtypeid == 9)
                return "<";
            if (matchtypeid == 41)
                return " LIKE ";
            if (matchtypeid == 42)
                return " LIKE ";
            if (matchtypeid == 43)
                return " LIKE ";
            if (matchtypeid == 40)
                return " BETWEEN ";
      
            return "=";
        }
        
        /**
         * Covers only ids 1, 2 and 6 to 9. The LIKE and BETWEEN ids 40 to 43 fall back to "==", as
         * does any unknown id.
         */
        public String getJavaOperator() {
            int matchtypeid = getMatchtypeid();
            if (matchtypeid == 1)
                return ">=";
            if (matchtypeid == 2)
                return "<=";
            if (matchtypeid == 6)
                return "==";
            if (matchtypeid == 7)
                return "!=";
            if (matchtypeid == 8)
                return ">";
            if (matchtypeid == 9)
                return "<";
            return "==";
        }

        /**
         * True only when a comma appears after the first character, e.g. "A,B"; ",A" gives false.
         * Needs a non-null elementcode.
         */
        public boolean isMultiLevel() {
            if(elementcode.indexOf(',') > 0) 
                return true;
            return false;
        }
           
        /**
         * Only the value 1 counts as include; 0 from a NULL column, or any other value, does not.
         */
        public boolean isInclude() {
            return getIsinclude() == 1;
        }

        /**
         * Orders by scopeitemid ascending, and equal ids compare as 0 whatever the other fields
         * hold. A null or non-RuScopeItemDTO argument always gives -1.
         */
        @Override
        public int compareTo(Object o) {
            if (o != null && o instanceof RuScopeItemDTO) {
                RuScopeItemDTO r = (RuScopeItemDTO) o; 
                if(scopeitemid == r.getScopeitemid()) {
                    return 0;
                } else {
                    if(scopeitemid> r.getScopeitemid()) return 1;
                    return -1;
                }
            }
            return -1;
        }

        public int getScopesubid() {
            return scopesubid;
        }

        public void setScopesubid(int scopesubid) {
            this.scopesubid = scopesubid;
        }

}
