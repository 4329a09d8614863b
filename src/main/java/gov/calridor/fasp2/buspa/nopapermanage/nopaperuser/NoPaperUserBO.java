/*
 * Replaces a user's stored signature and seal marks for one appid, vchtypeid and userid, and reads
 * them back. saveUserMark builds up to two rows, each a copy of the request enriched by
 * addCommKey. It then has the DAO delete the user's existing rows before saving the new ones.
 */
package gov.calridor.fasp2.buspa.nopapermanage.nopaperuser;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

public class NoPaperUserBO {
    
    private NoPaperUserDAO dao = null;
    
    @Resource(name = "pa.nopapermanage.NoPaperUserDAO")
    public void setDao(NoPaperUserDAO dao) {
        this.dao = dao;
    }
    
    /**
     * sigtxt and sealtxt must both be present, because toString is called on each. An empty value
     * adds no row, and mark is 1 for the signature row and 2 for the seal row. When both are empty
     * the delete still runs and nothing is saved. The same request map is returned.
     */
    public HashMap saveUserMark(HashMap map) throws AppException {
        List list = new ArrayList();
        String sigTxt = map.get("sigtxt").toString();
        String sealTxt = map.get("sealtxt").toString();
        if(!"".equals(sigTxt)){
        	HashMap data = addCommKey(map);
            data.put("stampno", map.get("sigtxt").toString());
            data.put("mark", "1");
            list.add(data);
        }
        if(!"".equals(sealTxt)){
        	HashMap data = addCommKey(map);
            data.put("stampno", map.get("sealtxt").toString());
            data.put("mark", "2");
            list.add(data);
        }
        // Deleting first makes the new rows replace, rather than add to, those keyed by appid,
        // vchtypeid and userid.
        dao.delete(map);
        dao.saveAll(list);
        return map;
    }
    
    public HashMap query(HashMap map){
    	List list=dao.query(map);
    	map.put("data", list);
    	return map;
    }
    
    /**
     * Works on a copy, so each row carries every request key plus a fresh guid, the current user,
     * and the province, year and acctsystype properties. createtime keeps the first eight
     * characters of the DB date; timestamp keeps all of it.
     */
    private HashMap addCommKey(HashMap hmap) {
        HashMap map = new HashMap(hmap); 
        map.put("guid", StringUtil.createUUID());
        map.put("creater", SecureUtil.getCurrentUser().getGuid() + "");
        map.put("createtime", StringUtil.getSysDBDate().substring(0, 8));
        map.put("timestamp", StringUtil.getSysDBDate() + "");
        map.put("province", SecureUtil.getProperty("PROVINCE") + "");
        map.put("year", SecureUtil.getProperty("YEAR") + "");
        map.put("acctsystype", SecureUtil.getProperty("ACCTSYSTYPE") + "");
        return map;
    }
}
