/*
 * Maps the five menu kinds of a business model to a lowercase code and a Chinese display label,
 * each constant giving both through its own method bodies; toPAMenuType turns a stored code back
 * into its constant.
 */
package gov.calridor.fasp2.pa.console;

/**
 *枚举 Fasp2.0页面配置 业务模型菜单类型*
 *
 */
public enum PAMenuType 
{
	ADD
	{
		public String getValue(){return "add";}
		public String getName(){return "新增";}
	},EDIT
	{
		public String getValue(){return "edit";}
		public String getName(){return "编辑";}
	},AUDIT
	{
		public String getValue(){return "audit";}
		public String getName(){return "审核";}
	},QUERY
	{
		public String getValue(){return "query";}
		public String getName(){return "查询";}
	},INDEX
	{
		public String getValue(){return "index";}
		public String getName(){return "本级";}
	};
	
	
	public abstract String getName();
	public abstract String getValue();
	/**
	 * Matches case-sensitively against each getValue: "audit" gives AUDIT, while "Audit", an
	 * unknown code or null gives null, because equals never matches null.
	 */
	public static PAMenuType toPAMenuType(String type)
	{
		if(PAMenuType.ADD.getValue().equals(type)) return PAMenuType.ADD; 
		else if(PAMenuType.AUDIT.getValue().equals(type)) return PAMenuType.AUDIT;
		else if(PAMenuType.EDIT.getValue().equals(type)) return PAMenuType.EDIT;
		else if(PAMenuType.QUERY.getValue().equals(type)) return PAMenuType.QUERY;
		else if(PAMenuType.INDEX.getValue().equals(type)) return PAMenuType.INDEX;
		else return null; 
	}
}
