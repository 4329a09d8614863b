/*
 * A FileFilter that works by side effect: accept adds each regular file whose whole name matches
 * filtername to a list and always returns false, so listFiles yields nothing while getFile holds
 * the matches.
 */
package com.zenmelin.businessframework.common.sql;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class MyFileFilter implements FileFilter{
	
	public MyFileFilter(){}
	public MyFileFilter(String filtername){
		this.filtername = filtername;
	}

	
	private String filtername  = null;
	public String getFiltername() {
		return filtername;
	}

	public void setFiltername(String filtername) {
		this.filtername = filtername;
	}



	/**
	 * The list is never cleared, so reusing one filter adds up matches from every listing.
	 */
	private final List<File> file = new ArrayList<File>();
	public List<File> getFile(){
		return file;
	}
	
	// 匹配的文件收集到列表中，始终返回false
	@Override
	public boolean accept(File f) {
		if(!f.isFile())return false;
		String name = f.getName();
		if(Pattern.matches(filtername, name))file.add(f);
		return false;
	}

	
}
