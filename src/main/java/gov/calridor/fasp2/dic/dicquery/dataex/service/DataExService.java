/*
 * Turns raw registration rows from DataExDao into display rows for the exchange-query table, and
 * passes WebService-info queries straight through. queryExData reads each row's flag columns and
 * folds each group into one comma-separated label: opposite units, serve ways and message formats.
 * The output maps carry only eight lowercase keys, including the direction label the DAO added.
 */
package gov.calridor.fasp2.dic.dicquery.dataex.service;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dicquery.dataex.dao.DataExDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataExService implements IDataExService {
    /**
     * Looked up from ServiceFactory when this object is constructed, so the bean
     * "fasp2.dataex.dao" must already be registered by then.
     */
    private DataExDao dedao=(DataExDao) ServiceFactory.getBean("fasp2.dataex.dao");
	
	@Override
	public List<Map> queryExData(String sname,String osystem,String direct)
	{
		List<Map> tbmap = new ArrayList<Map>();
		List<Map> list=dedao.getDataExByConditions(sname, osystem,direct);
		// A null or empty DAO result yields an empty list, not null, because both returns hand
		// back tbmap.
		if(list!=null&&list.size()>0)
		{
			for(Map m:list)
			{
				String servename=m.get("SERVENAME")!=null?m.get("SERVENAME").toString():null;
				String oppositesystem=m.get("OPPOSITESYSTEM")!=null?m.get("OPPOSITESYSTEM").toString():null;
				String oppostr=null;
				StringBuilder oppositeunit=new StringBuilder();
				// A flag counts only when its string form is exactly "1"; a null column or any
				// other value, such as "0", adds nothing.
				if(m.get("ISFINANCEMINISTRY")!=null)
				{
					String unit=m.get("ISFINANCEMINISTRY").toString();
					if("1".equals(unit))
					{
						oppositeunit.append("财政部，");
					}
					
				}
				if(m.get("ISPEOPLEBANK")!=null)
				{
					String unit=m.get("ISPEOPLEBANK").toString();
					if("1".equals(unit))
					{
						oppositeunit.append("人民银行，");
					}
				}
				if(m.get("ISAGENCYBANK")!=null)
				{
					String unit=m.get("ISAGENCYBANK").toString();
					if("1".equals(unit))
					{
						oppositeunit.append("代理银行，");
					}
				}
				// The OTHER columns work the other way round: every value except "2" is appended
				// verbatim as free text, so a value of "0" would also be listed as a unit.
				if(m.get("OTHERUNIT")!=null)
				{
					String unit=m.get("OTHERUNIT").toString();
					if(!"2".equals(unit))
					{
						oppositeunit.append(unit+"，");
					}
				}
				// Each label ends with a full-width comma, so dropping the last character trims
				// it. For example, ISFINANCEMINISTRY "1", ISAGENCYBANK "1" and OTHERUNIT "2" give
				// "财政部，代理银行". When nothing matched, the value stays null.
				if(oppositeunit.length()>0)
				{
					oppostr=oppositeunit.substring(0, oppositeunit.length()-1);
				}
				
				String exdatafunction= m.get("SWITCHDATAANDFUNCTION")!=null?m.get("SWITCHDATAANDFUNCTION").toString():null;
				String servestr=null;
				StringBuilder serveway=new StringBuilder();
				if(m.get("ISWEBSERVICEWAY")!=null)
				{
					String way=m.get("ISWEBSERVICEWAY").toString();
					if("1".equals(way))
					{
						serveway.append("WebService，");
					}
					
				}
				if(m.get("ISJMSWAY")!=null)
				{
					String way=m.get("ISJMSWAY").toString();
					if("1".equals(way))
					{
						serveway.append("JMS，");
					}
				}
				if(m.get("ISRESTFULWAY")!=null)
				{
					String way=m.get("ISRESTFULWAY").toString();
					if("1".equals(way))
					{
						serveway.append("RESTful，");
					}
				}
				if(m.get("ISHTTPXMLWAY")!=null)
				{
					String way=m.get("ISHTTPXMLWAY").toString();
					if("1".equals(way))
					{
						serveway.append("HTTP+xml，");
					}
				}
				if(m.get("ISSOCKETWAY")!=null)
				{
					String way=m.get("ISSOCKETWAY").toString();
					if("1".equals(way))
					{
						serveway.append("Socket，");
					}
				}
				if(m.get("OTHERSERVEWAY")!=null)
				{
					String way=m.get("OTHERSERVEWAY").toString();
					if(!"2".equals(way))
					{
						serveway.append(way+"，");
					}
				}
				if(serveway.length()>0)
				{
					servestr=serveway.substring(0, serveway.length()-1);
				}
				
				String msgstr=null;
				StringBuilder msgformat=new StringBuilder();
				if(m.get("ISXMLFORMAT")!=null)
				{
					String way=m.get("ISXMLFORMAT").toString();
					if("1".equals(way))
					{
						msgformat.append("XML，");
					}
					
				}
				if(m.get("ISJSONFORMAT")!=null)
				{
					String way=m.get("ISJSONFORMAT").toString();
					if("1".equals(way))
					{
						msgformat.append("JSON，");
					}
				}
				if(m.get("ISCSVFORMAT")!=null)
				{
					String way=m.get("ISCSVFORMAT").toString();
					if("1".equals(way))
					{
						msgformat.append("CSV，");
					}
				}
				if(m.get("ISTEXTFORMAT")!=null)
				{
					String way=m.get("ISTEXTFORMAT").toString();
					if("1".equals(way))
					{
						msgformat.append("文本，");
					}
				}
				if(m.get("ISBYTESTREAM")!=null)
				{
					String way=m.get("ISBYTESTREAM").toString();
					if("1".equals(way))
					{
						msgformat.append("字节流，");
					}
				}
				if(m.get("OTHERMESSAGEFORMAT")!=null)
				{
					String way=m.get("OTHERMESSAGEFORMAT").toString();
					if(!"2".equals(way))
					{
						msgformat.append(way+"，");
					}
				}
				if(msgformat.length()>0)
				{
					msgstr=msgformat.substring(0, msgformat.length()-1);
				}
				
				
				// "direction" is the lowercase key DataExDao set on each row, and it holds the
				// input or output label.
				String direction=m.get("direction")!=null?m.get("direction").toString():null;
				String sysname=m.get("sysguid")!=null?m.get("sysguid").toString():null;
				
				Map tmap = new HashMap();
				tmap.put("servename", servename);
				tmap.put("oppositesystem", oppositesystem);
				tmap.put("oppositeunit", oppostr);
				tmap.put("exdatafunction", exdatafunction);
				tmap.put("serveway", servestr);
				tmap.put("msgformat", msgstr);
				tmap.put("direction", direction);
				tmap.put("sysname", sysname);
				
				tbmap.add(tmap);
			}
			
			return tbmap;
		}
		return tbmap;
	}


	@Override
	public List<Map> queryWebServiceInfo(String method) {
		// Returns the DAO rows unchanged, so their keys come straight from the SQL select list.
		List<Map> list=dedao.queryWebService(method);
		
		return list;
	}

}
