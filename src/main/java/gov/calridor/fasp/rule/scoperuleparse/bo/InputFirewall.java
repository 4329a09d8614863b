package gov.calridor.fasp.rule.scoperuleparse.bo;

/**
 * 防火墙，对处理的参数做安全性检查
 */
public class InputFirewall {

	/**
	 * 条件算法金额型参数检查
	 * 
	 * @param input
	 *            金额型参数
	 * @return 符合返回true
	 */
	public static boolean isCorrectAMT(String input) {
		String regex = "[0-9]\\d{0,16}(\\.\\d\\d)?";
		return input.matches(regex);
	}

	/**
	 * 条件算法年度型参数检查
	 * 
	 * @param input
	 *            年度参数
	 * @return 符合返回true
	 */
	public static boolean isCorrectBDGYEAR(String input) {
		String regex = "20(\\d\\d)";
		return input.matches(regex);
	}

	/**
	 * 条件算法参数检查
	 * 
	 * @param input
	 *            月度参数
	 * @return 符合返回true
	 */
	public static boolean isCorrectMONTH(String input) {
		String regex = "[1-9]|(10|11|12)";
		return input.matches(regex);
	}

	/**
	 * 检查元素级次参数
	 * 
	 * @param input
	 * @return 正确返回true ,错误返回false
	 */
	public static boolean isCorrectElementLevel(String input){
		String regex = "[1-7]";
		return input.matches(regex);
	}
	
	/**
	 * 检查元素的大写合法性
	 * 
	 * @param input 需要检查的参数
	 */
	public static boolean isUpperCase(String input){
		String regex = "[A-Z]*";
		return input.matches(regex);	
	}
	
	
	public static void main(String[] args) {
		String str = "-0.99";
		String str2 = "2099";
		String str3 = "12";
		String str4 = "element01";
		String regEx = "[0-9]\\d{0,16}(\\.\\d\\d)?";
		String regEx2 = "20(\\d\\d)";
		String regEx3 = "[1-9]|(10|11|12)";
		String regex = "[A-Z]*";
		System.out.println(str.matches(regEx));
		System.out.println(str2.matches(regEx2));
		System.out.println(str3.matches(regEx3));
		System.out.println(str4.matches(regex));
	}
}
