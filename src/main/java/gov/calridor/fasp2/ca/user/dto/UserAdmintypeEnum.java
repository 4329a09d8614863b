/*
 * Maps four user kinds to the integer codes 0 to 3 and back.
 */
package gov.calridor.fasp2.ca.user.dto;

/**
 * <dl>
 * <dt>
 * <b>用户类型枚举</b>
 * </dt>
 * </dl>
 * 
 */
public enum UserAdmintypeEnum {

	/**
	 * 平台管理员
	 */
	PLATEFORM(0),

	/**
	 * 省级管理员
	 */
	MANAGER(1),

	/**
	 * 行政单位用户
	 */
	ADMIN(2),

	/**
	 * 普通人员
	 **/
	COMMON(3);

	private int type;

	private UserAdmintypeEnum(int type) {
		this.type = type;
	}

	/**
	 * Any code outside 0 to 3 yields null.
	 */
	public static UserAdmintypeEnum getEnum(int type) {
		switch (type) {
		case 0:
			return PLATEFORM;
		case 1:
			return MANAGER;
		case 2:
			return ADMIN;
		case 3:
			return COMMON;
		default:
			return null;
		}
	}

	@Override
	public String toString() {
		// Returns the code, not the constant name; for example, MANAGER gives "1". UserDTO stores
		// that text and hands it back to getEnum.
		return String.valueOf(type);
	}

	public Integer toInteger() {
		return new Integer(type);
	}

}
