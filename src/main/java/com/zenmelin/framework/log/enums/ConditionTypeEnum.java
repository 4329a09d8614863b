package com.zenmelin.framework.log.enums;

/**
 * Match modes for a query condition; the comment on each constant names its meaning.
 */
public enum ConditionTypeEnum {
	LEFT,//左匹配
	RIGHT,//右匹配
	FUZZY,//模糊匹配
	COMPLETE,//全匹配
	GT,//大于
	LT,//小于
	NE,//不等于
	GTE,//大于等于
	LTE//小于等于
	
}
