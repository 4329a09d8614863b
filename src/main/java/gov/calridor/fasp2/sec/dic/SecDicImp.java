/*
 * Checks data dictionary DTOs for tampering by comparing a stored CRC with one recomputed from
 * selected fields. checkDicCRC calls generateCRC, compares the two values and writes "1" or "0"
 * into the DTO's crcmatch field. Five DTO types are handled through parallel instanceof chains in
 * the two methods, which must agree on which types they recognise. main prints one sample CRC.
 */
package gov.calridor.fasp2.sec.dic;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.sec.enumclass.SecDicEnum;

/**数据字典
 */
public class SecDicImp implements ISecDic{
	
	/**
	 * Returns true only when the recomputed CRC equals the DTO's stored crc. It also marks
	 * crcmatch on the DTO as a side effect for the five known types. Null input, or any other
	 * type, returns false without marking anything.
	 */
	public boolean checkDicCRC(Object dic){
		if(dic==null){
			return false;
		}
		
		String newCRC=this.generateCRC(dic);
		
		if(dic instanceof DataElementDTO){
			DataElementDTO deDTO=(DataElementDTO)dic;
			String oldcrc=deDTO.getCrc();
			// Writing NO before the comparison means a YES left over from an earlier check is
			// replaced whenever the values now differ. A null stored crc also ends as NO, because
			// equals returns false for it.
			deDTO.setCrcmatch(SecDicEnum.DIC_MATCH_NO.toString());
			if(newCRC.equals(oldcrc)){
				deDTO.setCrcmatch(SecDicEnum.DIC_MATCH_YES.toString());
				return true;
			}
		}else if(dic instanceof DataElementRangeDTO){
			DataElementRangeDTO derDTO=(DataElementRangeDTO)dic;
			String oldcrc=derDTO.getCrc();
			derDTO.setCrcmatch(SecDicEnum.DIC_MATCH_NO.toString());
			if(newCRC.equals(oldcrc)){
				derDTO.setCrcmatch(SecDicEnum.DIC_MATCH_YES.toString());
				return true;
			}
		}else if(dic instanceof DataSetRangeDTO){
			DataSetRangeDTO dsrDTO=(DataSetRangeDTO)dic;
			String oldcrc=dsrDTO.getCrc();
			dsrDTO.setCrcmatch(SecDicEnum.DIC_MATCH_NO.toString());
			if(newCRC.equals(oldcrc)){
				dsrDTO.setCrcmatch(SecDicEnum.DIC_MATCH_YES.toString());
				return true;
			}
		}else if(dic instanceof DataSetDTO){
			DataSetDTO dsDTO=(DataSetDTO)dic;
			String oldcrc=dsDTO.getCrc();
			dsDTO.setCrcmatch(SecDicEnum.DIC_MATCH_NO.toString());
			if(newCRC.equals(oldcrc)){
				dsDTO.setCrcmatch(SecDicEnum.DIC_MATCH_YES.toString());
				return true;
			}
		}else if(dic instanceof DataSetViewDTO){
			DataSetViewDTO dsvDTO=(DataSetViewDTO)dic;
			String oldcrc=dsvDTO.getCrc();
			dsvDTO.setCrcmatch(SecDicEnum.DIC_MATCH_NO.toString());
			if(newCRC.equals(oldcrc)){
				dsvDTO.setCrcmatch(SecDicEnum.DIC_MATCH_YES.toString());
				return true;
			}
		}
		
		return false;
	}

    /** 
     *  生成数据字典CRC
     * @param dic
     * @return String
     */
    public String generateCRC(Object dic){
    	if(dic==null){
    		return null;
    	}
    	
    	// Fields are concatenated with no separators. Changing which fields are used or their
    	// order changes every CRC and breaks comparison with CRCs already stored. For example,
    	// guid "a" with name "bc" and guid "ab" with name "c" both build the text "abc". A null
    	// field is appended as the text "null".
    	StringBuffer crcsb=new StringBuffer();			
		if(dic instanceof DataElementDTO){
			DataElementDTO deDTO=(DataElementDTO)dic;
			crcsb.append(deDTO.getGuid());
			crcsb.append(deDTO.getName());
			crcsb.append(deDTO.getCode());
			crcsb.append(deDTO.getElementcode());
			// Unlike the other fields, a null datatype throws NullPointerException here instead of
			// being appended.
			crcsb.append(deDTO.getDatatype().toString());
			crcsb.append(deDTO.getFormat());
			crcsb.append(deDTO.getStatus());
			crcsb.append(deDTO.getProvince());
			crcsb.append(deDTO.getVersion());
			
		}else if(dic instanceof DataElementRangeDTO){
			DataElementRangeDTO derDTO=(DataElementRangeDTO)dic;
			crcsb.append(derDTO.getGuid());
			crcsb.append(derDTO.getDeguid());
			crcsb.append(derDTO.getName());
			crcsb.append(derDTO.getCode());
			crcsb.append(derDTO.getPinyin());
			crcsb.append(derDTO.getStatus());
			crcsb.append(derDTO.getProvince());
			crcsb.append(derDTO.getVersion());
			
		}else if(dic instanceof DataSetRangeDTO){
			DataSetRangeDTO dsrDTO=(DataSetRangeDTO)dic;
			crcsb.append(dsrDTO.getGuid());
			crcsb.append(dsrDTO.getName());
			crcsb.append(dsrDTO.getCode());
			crcsb.append(dsrDTO.getProvince());
			// Here province comes before year and status, while the DataSetDTO branch appends
			// status before year. Each order must stay as stored CRCs expect.
			crcsb.append(dsrDTO.getYear());
			crcsb.append(dsrDTO.getStatus());
			
		}else if(dic instanceof DataSetDTO){
			DataSetDTO dsDTO=(DataSetDTO)dic;
			crcsb.append(dsDTO.getGuid());
			crcsb.append(dsDTO.getCode());
			crcsb.append(dsDTO.getName());
			crcsb.append(dsDTO.getProvince());
			crcsb.append(dsDTO.getStatus());
			crcsb.append(dsDTO.getYear());
			
			
		}else if(dic instanceof DataSetViewDTO){
			DataSetViewDTO dsvDTO=(DataSetViewDTO)dic;
			crcsb.append(dsvDTO.getGuid());
			crcsb.append(dsvDTO.getDsguid());
			crcsb.append(dsvDTO.getName());
			crcsb.append(dsvDTO.getCode());
			crcsb.append(dsvDTO.getElementcode());
			crcsb.append(dsvDTO.getProvince());
			crcsb.append(dsvDTO.getYear());
			crcsb.append(dsvDTO.getStatus());
		}
		
		// An unrecognised type reaches this point with an empty buffer, so its CRC is the CRC of
		// the empty string.
		return StringUtil.getCRC16String(crcsb.toString());
    }
    
    /**
     * Only guid, name, code, elementcode, datatype, format, status, province and version feed this
     * CRC. The createtime, starttime, year and typeguid set below do not change the printed value.
     */
    public static void main(String args[]){
    	DataElementDTO dataElementDTO=new DataElementDTO();
    	dataElementDTO.setGuid("080037");
    	dataElementDTO.setCode("FASP037");
    	dataElementDTO.setName("是否使用");
    	dataElementDTO.setElementcode("ENABLE");
    	dataElementDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
    	dataElementDTO.setFormat("n1");
    	dataElementDTO.setStatus(DicEnum.DIC_WORK);
    	dataElementDTO.setCreatetime("20160626131444727");
    	dataElementDTO.setStarttime("20160626");
    	dataElementDTO.setProvince("00");
    	dataElementDTO.setYear(new Integer(2016));
    	dataElementDTO.setTypeguid("300100");
    	dataElementDTO.setVersion(new Long(1));
    	SecDicImp dic=new SecDicImp();
    	System.out.println(dic.generateCRC(dataElementDTO));
    }

}
