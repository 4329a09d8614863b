/*
 * User types with numeric codes 0 to 8. toString returns the code as text, the form NoticeDTO
 * stores, and getEnum maps a code back, returning null for any number outside 0 to 8.
 */
package gov.calridor.fasp2.portal.dto;

/**
 * 用户类型的定义
 * */
public enum UserTypeEnum
{
	AGENCY(0),
	FINANCIAL(1),
	DIVISION(2),
	REGISTER(3),
	COMPANY(4),
	PERSON(5),
	EXPERT(6),
	// 7：注册代理机构用户
	INTERMI(7),
	// 8：超级管理员
	SUPER(8);

	private int type;
	UserTypeEnum(int type){
		this.type = type;
	}
	
	public static UserTypeEnum getEnum(int type)
	{
		switch (type)
		{
		case 0:
			return AGENCY;
		case 1:
			return FINANCIAL;
		case 2:
			return DIVISION;
		case 3:
			return REGISTER;
		case 4:
			return COMPANY;
		case 5:
			return PERSON;
		case 6:
			return EXPERT;
		case 7:
			return INTERMI;
		case 8:
			return SUPER;
		default:
			return null;
		}
	}
	public String toString()
	{
		return String.valueOf(type);
	}

	public Integer toInteger()
	{
		return new Integer(type);
	}
}
