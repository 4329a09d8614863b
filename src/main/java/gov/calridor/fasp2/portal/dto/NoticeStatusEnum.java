/*
 * Notice statuses with numeric codes from -1 to 3. getEnum maps a code back to its status and
 * returns null for any other number.
 */
package gov.calridor.fasp2.portal.dto;

/**
 * 公告的状态  */
public enum NoticeStatusEnum
{
	// 代表被驳回的公告
	REJECT(-1),
	// 代表新建完之后的公告，没有到达的。
	NEW(0),
	// 代表新建完之后的公告，到达的。
	SEND(1),
	// 代表已发布的公告
	APPROVED(2),
	// 代表已删除的公告
	DELETE(3);

	private int type;
	NoticeStatusEnum(int type){
		this.type = type;
	}
	
	public static NoticeStatusEnum getEnum(int type)
	{
		switch (type)
		{
		case -1:
			return REJECT;
		case 0:
			return NEW;
		case 1:
			return SEND;
		case 2:
			return APPROVED;
		case 3:
			return DELETE;
		default:
			return null;
		}
	}
	
	/**
	 * NoticeDTO stores this text, so APPROVED is written as "2" rather than as its name.
	 */
	public String toString()
	{
		return String.valueOf(type);
	}

	public Integer toInteger()
	{
		return new Integer(type);
	}
}
