/*
 * Lists the five UI component kinds, each with a lowercase identifier, used for config bean ids
 * and XML remarks, and a Chinese display name.
 */
package gov.calridor.fasp2.busfw.ui;

public enum UIComponetType {

	
	DATATABLE{
		public String getName() { return "datatable";}

		@Override
		public String getName_CH() {
			return "列表区";
		}
	},EDITDATATABLE{
		public String getName() { return "editdatatable";}

		@Override
		public String getName_CH() {
			return "可编辑列表区";
		}
	}
	,QUERYFORM{
		public String getName() { return "queryform";}

		@Override
		public String getName_CH() {
			return "查询区";
		}
	},
	EDITFORM{
		public String getName() { return "editform";}

		@Override
		public String getName_CH() {
			return "编辑区";
		}}
	,
	TOOLBUTTON{
		public String getName() { return "toolbutton";}

		@Override
		public String getName_CH() {
			return "按钮区";
		}}
	;

	public abstract String getName();
	
	public abstract String getName_CH();
	
	public static UIComponetType toUIComponetType(String s){
		
		// Matches by substring, not equality, so EDITDATATABLE is tested before DATATABLE because
		// "editdatatable" contains "datatable". A string matching nothing returns null, and a null
		// string throws NullPointerException.
		if(s.indexOf(EDITDATATABLE.getName())>-1)
			return EDITDATATABLE;
		else if(s.indexOf(DATATABLE.getName())>-1)
			return DATATABLE;
		else if(s.indexOf(QUERYFORM.getName())>-1)
			return QUERYFORM;
		else if(s.indexOf(EDITFORM.getName())>-1)
			return EDITFORM;
		else if(s.indexOf(TOOLBUTTON.getName())>-1)
			return TOOLBUTTON;
		else
			return null;
	}
}
