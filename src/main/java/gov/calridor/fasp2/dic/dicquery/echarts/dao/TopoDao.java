/*
 * Runs fixed queries with no parameters for the topology chart. One query reads every registered
 * system's full name. Six others read OPPOSITESYSTEM and SYSGUID pairs from six registration
 * tables, three inbound and three outbound, and TopoService turns those pairs into links.
 */
package gov.calridor.fasp2.dic.dicquery.echarts.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

public class TopoDao extends Fasp2DaoSupport {
    /**
     * With no WHERE or ORDER BY, every row comes back, duplicates included, in whatever order the
     * database returns, each as a map holding only SYSFULLNAME.
     */
    public List<Map> getSysname(){
        String sql="SELECT T.SYSFULLNAME FROM FASP_T_TABLEBASEINFOREGIST T";
        List<Map> list=queryForList(sql);
        return list;
    }

    public List<Map> getInGode(){
        String ingodestr="SELECT T.OPPOSITESYSTEM,T.SYSGUID FROM FASP_T_TABLEINGODETREGIST T";
        List<Map> ingode=queryForList(ingodestr);
        return ingode;
    }

    public List<Map> getInMiddle(){
        String inmiddlestr="SELECT T.OPPOSITESYSTEM,T.SYSGUID FROM FASP_T_TABLEINMIDDLEEXREGIST T";
        List<Map> inmiddle=queryForList(inmiddlestr);
        return inmiddle;
    }

    public List<Map> getInDataEx(){
        String indataexstr="SELECT T.OPPOSITESYSTEM,T.SYSGUID FROM FASP_T_TABLEINDATAEXREGIST T";
        List<Map> indataex=queryForList(indataexstr);
        return indataex;
    }

    public List<Map> getOutGode(){
        String outgodestr="SELECT T.OPPOSITESYSTEM,T.SYSGUID FROM FASP_T_TABLEOUTGODETREGIST T";
        List<Map> outgode=queryForList(outgodestr);
        return outgode;
    }

    public List<Map> getOutMiddle(){
        String outmiddlestr="SELECT T.OPPOSITESYSTEM,T.SYSGUID FROM FASP_T_TABLEOUTMIDDLEEXREGIST T";
        List<Map> outmiddle=queryForList(outmiddlestr);
        return outmiddle;
    }

    public List<Map> getOutDataEx(){
        String outdataexstr="SELECT T.OPPOSITESYSTEM,T.SYSGUID FROM FASP_T_TABLEOUTDATAEXREGIST T";
        List<Map> outdataex=queryForList(outdataexstr);
        return outdataex;
    }
}
