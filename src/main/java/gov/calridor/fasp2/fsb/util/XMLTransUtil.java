/*
 * Builds response envelopes: the response element holds a serialized result carrying code and
 * message, then data/items holding the payload. XStream writes both parts, with aliases so the
 * ResultDTO appears as result and each payload object as item.
 */
package gov.calridor.fasp2.fsb.util;

import com.thoughtworks.xstream.XStream;

import gov.calridor.fasp2.fsb.util.dto.ResultDTO;

import java.util.List;

public class XMLTransUtil {
	
	/**
	 * Used when there is no payload: items holds one empty item.
	 */
	public static String toXML(String code,String msg) {
		String result=getResult(code,msg);
		String data ="<data><items><item></item></items></data>";
		return getResponse(result,data);
	}
		
	/**
	 * A List gives one item per entry and an empty list leaves items empty. A String is wrapped in
	 * item tags as given. Any other object is serialized as one item.
	 */
	public static String toXML(String code,String msg,Class cls,Object obj) {
		String result=getResult(code,msg);
		XStream xStream =new XStream();
		xStream.autodetectAnnotations(true);
		xStream.alias("item", cls);
		StringBuilder sb =new StringBuilder();
		sb.append("<data>");
		sb.append("<items>");
		
		if(obj instanceof List){
			List list =(List)obj;
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					sb.append(xStream.toXML(list.get(i)));
				}
			}
		}else if(obj instanceof String){
			sb.append("<item>").append(obj).append("</item>");
	    }else {
			sb.append(xStream.toXML(obj));
		}
		
		sb.append("</items>");
		sb.append("</data>");
		return getResponse(result, sb.toString());
	}
	
	private static String getResult(String code,String msg){
		ResultDTO rd =new ResultDTO();
		rd.setCode(code);
		rd.setMessage(msg);
		XStream xStream = new XStream();
		xStream.autodetectAnnotations(true);
		xStream.alias("result", ResultDTO.class);
		return xStream.toXML(rd);
	}
	
	/**
	 * A null or empty part is left out, leaving the response tags around whatever remains.
	 */
	private static String getResponse(String result,String item){
		StringBuilder sb=new StringBuilder();
		sb.append("<response>");
		if (result != null && !"".equals(result)) {
			sb.append(result);
		}
		if (item != null && !"".equals(item)) {
			sb.append(item);
		}
		sb.append("</response>");
		return sb.toString();
	}
}
