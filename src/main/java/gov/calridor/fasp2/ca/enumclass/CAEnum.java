/*
 * Maps the three qualification status codes "1", "2" and "3" to constants, and converts back from
 * any object through its string form.
 */
package gov.calridor.fasp2.ca.enumclass;

/**
 *操作资质数据字典-返回的枚举对象
 *
 */
public enum CAEnum {
	CA_WORK("1"), //开通
	CA_STOP("2"),	//停用
	CA_DEL("3");	//作废
	
	private String value;
	
    CAEnum(String value) {
        this.value = value;
    }

    /**
     * 获得该枚举对象的数值
     *
     * @return
     */
    public int getValue() {
        return Integer.parseInt(value);
    }

    public String toString() {
        return value;
    }

    /**
     * 获得指定数值的枚举对象，在使用该方法进行枚举对象转化时，用户需要对null值进行处理，并给出合理的异常处理方式
     *
     * @param type 数值
     * @return
     */
    public static CAEnum getEnum(Object type) {
        // Null or an empty string gives null; otherwise toString must parse as an int, so "2"
        // gives CA_STOP, "7" gives null and "x" throws NumberFormatException.
        if (type == null || "".equals(type)) return null;

        switch (Integer.parseInt(type.toString())) {
            case (1): return CA_WORK;
            case (2): return CA_STOP;
            case (3): return CA_DEL;
            default:
                return null;
        }
    }	

}
