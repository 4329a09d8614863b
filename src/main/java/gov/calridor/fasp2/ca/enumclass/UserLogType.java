/*
 * Enumerates the add, update and delete kinds of user log entry, each exposing its code string.
 */
package gov.calridor.fasp2.ca.enumclass;

/**
 * 
 * Title: 用户日志操作类型状态
 */
public enum UserLogType {

	ADD("1"), //增加
	UPDATE("2"),//修改
	DELETE("3");//删除
	
	private String value;
	UserLogType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
