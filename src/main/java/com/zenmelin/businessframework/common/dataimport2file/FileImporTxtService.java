/*
 * Reads records from a text stream into case-insensitive maps keyed by configured column names.
 * setFile must come first; setConfig or the setters pick the separators, then getData pulls
 * records via readLine, which passes each to readCol. getData closes the reader at the end, so
 * each setFile serves one getData call.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIColumn;
import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class FileImporTxtService extends AbstractFileImportService{
	BufferedReader bis=null;
	private StringBuffer bufferLine=new StringBuffer();
	private boolean ioIsOver=false;
	String linespilt=null;
	String colspilt=",";

	@Override
	public List getData(int ignoreRows,int endRows) {
		List list=new LinkedList();
		try{
			for(int i=0;(i<ignoreRows&&bufferLine!=null);i++){
				readLine();
			}
			// endRows is an absolute row number counted from zero together with the skipped rows,
			// and -1 reads to the end; blank records are skipped but still count toward endRows.
			for(int i=ignoreRows;(endRows==-1||i<endRows)&&bufferLine!=null;i++){
				Map m=readLine();
				if(m==null){
					if(ioIsOver&&(bufferLine==null||bufferLine.length()==0)){
						return list;
					}
					continue;
				}
				list.add(m);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bis=null;
		}
		return list;
	}
	
	private Map readLine()throws IOException{
		if(linespilt==null){
			String l=bis.readLine();
			if(l==null){
				ioIsOver=true;
			}
			return readCol(l);
		}else{
			int index=-1;
			// Physical lines are joined with their line breaks removed, e.g. with ";" the lines
			// "a,b;c" and "d;" give records "a,b" and "cd"; at end of input the rest of the buffer
			// becomes the last record.
			while((index=bufferLine.indexOf(linespilt))==-1){
				String line=bis.readLine();
				if(line==null){
					index=bufferLine.length();
					ioIsOver=true;
					break;
				}
				bufferLine.append(line);
			}
			if(ioIsOver&&index==-1){
				Map ret=readCol(bufferLine.toString());
				bufferLine=null;
				return ret;
			}
			String line=bufferLine.substring(0, index);
			bufferLine.delete(0, index+linespilt.length());
			return readCol(line);
		}
	}
	
	private Map readCol(String line){
		if(line==null||line.length()==0){
			return null;
		}
		Map m=new CaseInsensitiveMap();
		// A one-character separator is taken literally; a longer one is a regular expression, e.g. "\\|".
		String[] c=line.split(colspilt.length()==1?Pattern.quote(colspilt):colspilt);
		for(int i=0;i<cols.size();i++){
			FDIColumn f=(FDIColumn)cols.get(i);
			// Column indexes are 1-based and a column past the last field is left out; split also
			// drops trailing empty fields, so "x,," gives one field.
			if(f.getIndex()<=c.length){
				m.put(f.getCol(), c[f.getIndex()-1]);
			}
		}
		return m;
	}

	@Override
	public void setFile(InputStream reader) throws Exception {
		bis=new BufferedReader(new InputStreamReader(reader));
	}

	public void setColSeparator(String separator){
		this.colspilt=separator;
	}
	
	public void setLineSeparator(String separator){
		this.linespilt=separator;
	}
	
	public void setConfig(FDIConfig config){
		this.config=config;
		this.colspilt=this.config.getDelimitercol();
		this.linespilt=this.config.getDelimiterline();
	}
}
