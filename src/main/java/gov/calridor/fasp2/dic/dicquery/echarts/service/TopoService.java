/*
 * Builds a list of directed links between systems from six DAO queries, three for incoming and
 * three for outgoing transfers. Each DAO row becomes a map with source, target, a fixed label
 * naming the transfer kind and, for some kinds, a weight. Input rows point from OPPOSITESYSTEM to
 * SYSGUID, and output rows point the other way. The DAO is resolved once per service instance and
 * shared by both methods.
 */
package gov.calridor.fasp2.dic.dicquery.echarts.service;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dicquery.echarts.dao.TopoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopoService implements ITopoService{
    /**
     * Resolved by bean name when the service is constructed; both methods query through this one
     * instance.
     */
    private TopoDao tdao=(TopoDao) ServiceFactory.getBean("fasp2.topo.dao");
    /**
     * Returns the DAO rows unchanged, with no copying or filtering.
     */
    public List<Map> getSysname(){
        return tdao.getSysname();
    }
    /**
     * Appends link maps in a fixed order (disk, middle table and data exchange inputs, then the
     * same three as outputs), so callers see inputs before outputs.
     */
    public List<Map> getRelation(){
        List<Map> relation=new ArrayList<>();
        List<Map> ingodelist=tdao.getInGode();
        // A null or empty result adds no links and does not throw; the same guard repeats for each
        // query below.
        if (ingodelist != null && ingodelist.size() > 0) {
            for (Map m : ingodelist) {
                Map map=new HashMap<>();
                // toString is called only when the column is present, so a missing column yields a
                // null endpoint rather than the text "null".
                String source=m.get("OPPOSITESYSTEM") != null ? m.get("OPPOSITESYSTEM").toString() : null;
                String target=m.get("SYSGUID") != null ? m.get("SYSGUID").toString() : null;
                map.put("source", source);
                map.put("target", target);
                map.put("name", "导盘输入");
                // Input links from this query carry weight 1; links from the disk output query
                // carry weight 2.
                map.put("weight", 1);
                relation.add(map);
            }
        }

        List<Map> inmiddlelist=tdao.getInMiddle();
        if (inmiddlelist != null && inmiddlelist.size() > 0) {
            for (Map m : inmiddlelist) {
                Map map=new HashMap<>();
                String source=m.get("OPPOSITESYSTEM") != null  ? m.get("OPPOSITESYSTEM").toString() : null;
                String target=m.get("SYSGUID") != null ? m.get("SYSGUID").toString() : null;
                map.put("source", source);
                map.put("target", target);
                map.put("name", "中间表输入");
                map.put("weight", 1);
                relation.add(map);
            }
        }

        List<Map> indataexlist=tdao.getInDataEx();
        if (indataexlist != null && indataexlist.size() > 0) {
            for (Map m : indataexlist) {
                Map map=new HashMap<>();
                String source=m.get("OPPOSITESYSTEM") != null ? m.get("OPPOSITESYSTEM").toString() : null;
                String target=m.get("SYSGUID") != null ? m.get("SYSGUID").toString() : null;
                map.put("source", source);
                map.put("target", target);
                map.put("name", "数据交换输入");
                map.put("weight", 1);
                relation.add(map);
            }
        }

        List<Map> outgodelist=tdao.getOutGode();
        if (outgodelist != null && outgodelist.size() > 0){
            for (Map m : outgodelist){
                Map map=new HashMap<>();
                // Output rows reverse direction: for a row with SYSGUID A and OPPOSITESYSTEM B,
                // the link runs from A to B.
                String target=m.get("OPPOSITESYSTEM") != null ? m.get("OPPOSITESYSTEM").toString() : null;
                String source=m.get("SYSGUID") != null ? m.get("SYSGUID").toString() : null;
                map.put("source", source);
                map.put("target", target);
                map.put("name", "导盘输出");
                map.put("weight", 2);
                relation.add(map);
            }
        }

        List<Map> outmiddlelist=tdao.getOutMiddle();
        if (outmiddlelist != null && outmiddlelist.size() > 0){
            for (Map m : outmiddlelist){
                Map map=new HashMap<>();
                String target=m.get("OPPOSITESYSTEM") != null ? m.get("OPPOSITESYSTEM").toString() : null;
                String source=m.get("SYSGUID") != null ? m.get("SYSGUID").toString() : null;
                map.put("source", source);
                map.put("target", target);
                map.put("name", "中间表输出");
                relation.add(map);
            }
        }

        List<Map> outdataexlist=tdao.getOutDataEx();
        if (outdataexlist != null && outdataexlist.size() > 0){
            for (Map m : outdataexlist) {
                Map map=new HashMap<>();
                String target=m.get("OPPOSITESYSTEM") != null ? m.get("OPPOSITESYSTEM").toString() : null;
                String source=m.get("SYSGUID") != null ? m.get("SYSGUID").toString() : null;
                map.put("source", source);
                map.put("target", target);
                map.put("name", "数据交换输出");
                relation.add(map);
            }
            return relation;
        }
        // Each path ends by returning the list, which may be empty but is never null.
        return relation;
    }
}
