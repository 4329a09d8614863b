package com.zenmelin.businessframework.common.pendingtask;

import com.zenmelin.framework.dto.CommonDTO;

import java.util.List;

/**
 * 待办模型
 */
public class PendingTaskDTO extends CommonDTO
{
	/** 所属系统ID */
	private String appid;

	/** 待办链接 */
	private String linkUrl;

	/** 菜单主键 */
	private String menuGuid;

	/** 类型名称 */
	private String name;

	/** 数量 */
	private String count;

	/** 子待办集合 */
	private List<PendingTaskDTO> childPendingTask;

	/**
	 * 设置
	 * 
	 * @param appid
	 */
	public void setAppid(String appid)
	{
		put("appid", appid);
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public String getAppid()
	{
		return getString("appid");
	}

	/**
	 * 设置
	 * 
	 * @param linkUrl
	 */
	public void setLinkUrl(String linkUrl)
	{
		put("linkUrl", linkUrl);
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public String getLinkUrl()
	{
		return getString("linkUrl");
	}

	/**
	 * 设置
	 * 
	 * @param menuGuid
	 */
	public void setMenuGuid(String menuGuid)
	{
		put("menuGuid", menuGuid);
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public String getMenuGuid()
	{
		return getString("menuGuid");
	}

	/**
	 * 设置
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		put("name", name);
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public String getName()
	{
		return getString("name");
	}

	/**
	 * 设置
	 * 
	 * @param count
	 */
	public void setCount(String count)
	{
		put("count", count);
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public String getCount()
	{
		return getString("count");
	}

	/**
	 * 设置
	 * 
	 * @param childPendingTask
	 */
	public void setChildPendingTask(@SuppressWarnings("rawtypes") List childPendingTask)
	{
		put("childPendingTask", childPendingTask);
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public Object getChildPendingTask()
	{
		return get("childPendingTask");
	}
}
