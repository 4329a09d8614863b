/*
 * Maps a format string to a three-slot description of a data element: slot 0 is the type code,
 * slot 1 the digit count and slot 2 the decimal digits. The branches are tried in order and the
 * first that matches wins, so the order decides the result. getNum pulls the digits out of a
 * format string for slot 1.
 */
package gov.calridor.fasp2.dic.table.util;

public class DeTypeUtil {
	
	/**
	 *
	 * DE格式定义到DE类型的映射
	 * 格式字符串符合unimars要求，
	 * 根据字符做最基本判断
	 *
	 */
	public static String[] DsTypeForMart(String formart){
		
		String dstypeStr[] = new String[3];
		//判断是否为文本
		if(formart.indexOf("s")!=-1&&formart.indexOf("ss")==-1){
			//是否需要显示千分位，此时不允许格式化
			if(formart.indexOf("ul")!=-1){
				dstypeStr[0]="C";
			}else{
				dstypeStr[0]="S";
				//位数
				dstypeStr[1]=getNum(formart);
			}
		}else if(formart.indexOf("YYYY")!=-1
				||formart.indexOf("MM")!=-1
				||formart.indexOf("DD")!=-1
				||formart.indexOf("hh")!=-1
				||formart.indexOf("mm")!=-1
				||formart.indexOf("ss")!=-1){
			dstypeStr[0]="S";
			dstypeStr[1]="17";
		}else if(formart.indexOf("a")!=-1&&formart.indexOf("n")==-1){
			dstypeStr[0]="S";
			dstypeStr[1]=getNum(formart);
		}else if(formart.indexOf("a")==-1&&formart.indexOf("n")!=-1){
			dstypeStr[0]="D";
			dstypeStr[1]=getNum(formart);
		}else if(formart.indexOf("an")!=-1){
			//字符
			dstypeStr[0]="S";
			dstypeStr[1]=getNum(formart);
		}else if(formart.indexOf("I")!=-1){
			//指标
			dstypeStr[0]="D";
			dstypeStr[1]=getNum(formart);
		}else if(formart.indexOf("D")!=-1&&formart.indexOf(",")==-1){
			//整数
			dstypeStr[0]="D";
			dstypeStr[1]=getNum(formart);
		}else if(formart.indexOf("D")!=-1&&formart.indexOf(",")!=-1){
			//浮点
			dstypeStr[0]="D";
			String dstypes[] = formart.split(",");
			dstypeStr[1]=getNum(dstypes[0]);
			dstypeStr[2]=dstypes[1];
		}
		return dstypeStr;
	}
	
	/**
	 * 取字符中的数字
	 */
	public static String getNum(String value){
		// Keeps the digits in their original order and drops every other character, so "a1b2"
		// gives "12". Null or empty input gives "".
		String returnValue = "";
		if(value==null||"".equals(value)){
			return returnValue;
		}
		for(int i=0;i<value.length();i++){
			if(value.charAt(i)>='0'&&value.charAt(i)<='9'){
				returnValue += value.charAt(i);
			}
		}
		return returnValue;
	}

}
