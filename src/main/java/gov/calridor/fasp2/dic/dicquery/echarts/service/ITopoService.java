/*
 * Contract for the topology chart: system nodes and relation links.
 */
package gov.calridor.fasp2.dic.dicquery.echarts.service;

import java.util.List;
import java.util.Map;

public interface ITopoService {
    public List<Map> getSysname();
    public List<Map> getRelation();
}
