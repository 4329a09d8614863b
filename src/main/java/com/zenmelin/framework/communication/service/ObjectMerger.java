/*
 * Dubbo result merger that gathers the results of several calls into one ArrayList, dropping null
 * items, after printing how many arrived.
 */
package com.zenmelin.framework.communication.service;

import com.alibaba.dubbo.rpc.cluster.Merger;

import java.util.ArrayList;
import java.util.List;

public class ObjectMerger implements Merger<Object>{

	@Override
	public Object merge(Object... items) {
		System.out.println("merger结果长度为："+items.length);
		List<Object> result = new ArrayList<Object>();
		for(Object item:items){
			if(item!=null){
				result.add(item);
			}
		}
		return result;
	}

}
