/*
 * Builds a graph of data elements and data sets for a force-layout view. Each data element becomes
 * a node in category 0, named by its element code, and each data set becomes a node in category 1,
 * named by its name. Links run from a data set's name to an element code whenever a column of the
 * set's table references that element's guid. The nodes and links lists are returned under the
 * keys "nodes" and "links". If a data element or application exception occurs, the stack trace is
 * printed and null is returned.
 */
package gov.calridor.fasp2.fw.fileimport;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.dto.Link;
import gov.calridor.fasp2.fw.dto.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.dic.force", viewid = "fasp2_dic_force", jsLib = "/fasp/dic/force/force.js", jsObjectName = "Ext.lt.fasp.force")
public class ForceComponent extends AbstractComponentService {

    /**
     * Hands the configuration back unchanged, so loading needs no extra setup.
     */
    @SuppressWarnings("unchecked")
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        return config;
    }

    @SuppressWarnings("unchecked")
    public Map<String, List> getData() throws IOException {
        IDataElementService deService=(IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");
        List<DataElementDTO> list=new ArrayList<DataElementDTO>();
        HashMap<String, String> hm=new HashMap<String, String>();
        Map<String, List> data=new HashMap<String, List>();
        try {
            list=deService.getAllDataElement();
            List<Node> nodes=new ArrayList<Node>();
            
            for(int i=0;i<list.size();i++){
                Node node=new Node();
                DataElementDTO object=list.get(i);
                node.setCode(object.getCode());
                // The node name is the element code, the same string a link uses as its target, so
                // the links match these nodes.
                node.setName(object.getElementcode());
                node.setCategory(0);
                node.setValue(1);
                nodes.add(node);
            }
            
            IDataSetService dsService=(IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
            List<DataSetDTO> setlist=new ArrayList<DataSetDTO>();
            setlist=dsService.getAllDataSet();
            
            for(int i=0;i<setlist.size();i++){
                Node node=new Node();
                DataSetDTO object=setlist.get(i);
                node.setCode(object.getCode());
                // The data set name is also the source string used by links, so link endpoints
                // match node names.
                node.setName(object.getName());
                node.setCategory(1);
                node.setValue(2);
                nodes.add(node);
            }
            List<Link> links=new ArrayList<Link>();
            // Maps each element guid to its element code; if two elements share a guid, the later
            // one wins.
            for (int k = 0; k < list.size(); k++) {
                hm.put(list.get(k).getGuid(), list.get(k).getElementcode());
            }
            for (int i = 0; i < setlist.size(); i++) {
                String tablecode=setlist.get(i).getTablecode();
                List<DicColumnDTO> dcolumn=new ArrayList<DicColumnDTO>();
                IDicTableQueryService dicQueryService =(IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
                // A data set with no table code adds a node but no links.
                if(tablecode!=null){
                    dcolumn =dicQueryService.getDicColumnByTablecode(tablecode);
                    for (int j = 0; j < dcolumn.size(); j++) {
                        Link link=new Link();
                        String deid=dcolumn.get(j).getDeid();
                        // Columns whose deid is not an element guid are skipped. For example, a
                        // column with deid "g1", where "g1" maps to "E01", adds a link from the
                        // set's name to "E01".
                        if(hm.containsKey(deid)){
                            link.setSource(setlist.get(i).getName());
                            String elementcode=hm.get(deid);
                            link.setTarget(elementcode);
                            links.add(link);
                        }
                    }
                }
            }
            data.put("nodes", nodes);
            data.put("links", links);
            return data;
        } catch (DataElementAppException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
        return null;
        
    }
}
