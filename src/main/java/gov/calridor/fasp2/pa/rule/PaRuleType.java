/*
 * Lists the page rule types, each with a constant code and a Chinese display label, and converts a
 * code string back to its constant.
 */
package gov.calridor.fasp2.pa.rule;

public enum PaRuleType {
	/**
	 * 业务规则
	 *
	 */
	PARULE_MAIN{
        
		@Override
		public String getName() {
			return "PARULE_MAIN";
		}
		@Override
		public String getName_CH() {
			return "主从-主导";
		}  
	},
	PARULE_SUB{
        
		@Override
		public String getName() {
			return "PARULE_SUB";
		}
		@Override
		public String getName_CH() {
			return "主从-丛属";
		}  
	},
	PARULE_RELATED{
        
		@Override
		public String getName() {
			return "PARULE_RELATED";
		}
		@Override
		public String getName_CH() {
			return "联动";
		}  
	},
	PARULE_ADD{
        
		@Override
		public String getName() {
			return "PARULE_ADD";
		}
		@Override
		public String getName_CH() {
			return "新增模板";
		}  
	},
	PARULE_MODIFY{
        
		@Override
		public String getName() {
			return "PARULE_MODIFY";
		}
		@Override
		public String getName_CH() {
			return "修改模板";
		}  
	},
	PARULE_AUDIT{
        
		@Override
		public String getName() {
			return "PARULE_AUDIT";
		}
		@Override
		public String getName_CH() {
			return "审核模板";
		}  
	},
	PARULE_QUERY{
        
		@Override
		public String getName() {
			return "PARULE_QUERY";
		}
		@Override
		public String getName_CH() {
			return "查询模板";
		}  
	},;
    /**
     * For every constant the code equals the constant's own name, e.g. PARULE_AUDIT returns
     * "PARULE_AUDIT".
     */
    public abstract String getName();
    /**
     * Label shown to users, e.g. 联动 for PARULE_RELATED.
     */
    public abstract String getName_CH();
	/**
	 * Matches the code exactly and case-sensitively against each constant's getName. A null,
	 * lowercase or unknown name returns null rather than throwing, so "PARULE_QUERY" gives
	 * PARULE_QUERY but "parule_query" gives null. Because equals is called on the constant's name,
	 * a null argument does not raise an exception.
	 */
	public static PaRuleType toPaRuleType(String name){
        if (PARULE_MAIN.getName().equals(name)) {
            return PARULE_MAIN;
        } 
        if (PARULE_SUB.getName().equals(name)) {
            return PARULE_SUB;
        }
        if (PARULE_RELATED.getName().equals(name)) {
            return PARULE_RELATED;
        } 
        if (PARULE_MODIFY.getName().equals(name)) {
            return PARULE_MODIFY;
        }
        if (PARULE_ADD.getName().equals(name)) {
            return PARULE_ADD;
        } 
        if (PARULE_AUDIT.getName().equals(name)) {
            return PARULE_AUDIT;
        } 
        if (PARULE_QUERY.getName().equals(name)) {
            return PARULE_QUERY;
        } 
        return null;
    }
}
