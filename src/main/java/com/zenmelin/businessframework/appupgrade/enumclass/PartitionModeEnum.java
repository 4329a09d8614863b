/*
 * Maps each partition mode to a fixed integer index and a display label, with lookups from an
 * index back to the label or to the constant. Both lookups scan values() in declaration order and
 * return null when no constant has that index, so callers must check the result.
 */
package com.zenmelin.businessframework.appupgrade.enumclass;

import com.zenmelin.framework.daosupport.RecordSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 分区模式枚举
public enum PartitionModeEnum {
    /**
     * 平台不分区
     */
    FASP_NOT_PART(0, "平台不分区"),
    /**
     * 按年度分区
     */
    PART_WITH_YEAR(1, "按年度分区"),
    /**
     * 按区划分区
     */
    PART_WITH_PROVINCE(2, "按区划分区"),
    /**
     * 年度和区划
     */
    PART_WITH_YEAR_AND_PROVINCE(3, "年度和区划"),
	/**
	 * 非平台
	 */
	NOT_FASP(4, "非平台");

    private int index;
    private String text;
    
    public int getIndex() {
    	return index;
    }
    
    public String getText() {
    	return text;
    }

    PartitionModeEnum(int index, String text) {
        this.index = index;
        this.text = text;
    }
    
    /**
     * For example, getTextByIndex(2) returns the label of PART_WITH_PROVINCE, while
     * getTextByIndex(5) falls through the loop and returns null.
     */
    public static String getTextByIndex(int index) {
    	for (PartitionModeEnum state : PartitionModeEnum.values()) {
    		if (state.index == index)
    			return state.getText();
    	}
    	return null;
    }
    
    public static PartitionModeEnum getFeedbackStateByIndex(int index) {
		for (PartitionModeEnum state : PartitionModeEnum.values()) {
			if (state.index == index) {
				return state;
			}
		}
		return null;
	}
    
    /**
     * 获取recordset格式的枚举变量
     */
    public static RecordSet objectToRecordSet(){
		RecordSet rs = new RecordSet();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Builds one map per constant in declaration order, so the five rows run from index 0 to
		// 4, with the key itemid holding the index and the key name holding the label.
		for (PartitionModeEnum state : PartitionModeEnum.values()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemid", state.index);
			map.put("name", state.text);
			list.add(map);
		}
		rs.addAll(list);
		return rs;
	}

}
