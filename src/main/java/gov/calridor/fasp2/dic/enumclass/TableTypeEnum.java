/*
 * Numbers the kinds of table as 1, 2 and 3. getEnum maps an index back to its constant and returns
 * null outside that range. toString yields the index as text.
 */
package gov.calridor.fasp2.dic.enumclass;

/**
 * 
 * @Project: Dic
 * @Description:
 *               表类型枚举类
 */

public enum TableTypeEnum {
	TABLETYPE_TABLE (1),TABLETYPE_UNVIEW(2),TABLETYPE_DVIEW(3);
	
	private int index;
	
	private TableTypeEnum(int index){
		this.index=index;
	}
	
	public static TableTypeEnum getEnum(int index){
		if (index==1){
			return TABLETYPE_TABLE;
		}
		if (index==2){
			return TABLETYPE_UNVIEW;
		}
		if (index==3){
			return TABLETYPE_DVIEW;
		}
		return null;
	}
	
	public String toString(){
		return String.valueOf(index);
	}
	public static void main(String[] args){	
		getEnum(1);
		System.out.println(TableTypeEnum.TABLETYPE_DVIEW);
	}
}
