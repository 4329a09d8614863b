/*
 * Moves UI component configuration between config stores and XML. For export, rows of one
 * component type are queried with a SQL where clause and written as a single ADDORMODIFY block
 * whose remark holds the type name. For data table types, the columns list is turned into JSON
 * text first. For import, rows are grouped into runs of consecutive equal remarks, and each row
 * becomes a typed UIconfigDTO. Each run is then added in one call to the config for its type.
 */
package gov.calridor.fasp2.fw.ui;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.fw.ui.datatable.DatatableUIconfig;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.fw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.fw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.fw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UIXmlParseService implements IImpXmlBean{

  private Logger log = Logger.getLogger(UIXmlParseService.class);
  /**
   * Written as the springbean of each exported block, alongside the type name kept in remark.
   */
  private String beanid = "install.init.fasp.ui";
  
  public boolean exportImport(OutputStream out, UIComponetType type,String appid,String wheresql,String tableali,String colali) throws AppException, IOException
  {
    CreateImpXml ci= CreateImpXml.getInstance();
    List<XmlListBeanDTO> list = new ArrayList<XmlListBeanDTO>();
    IUIComponetconfig uc = UIconfigFactory.getComponetBeanByType(type);
    List result = null;
    // Only DATATABLE and EDITDATATABLE rows have their "columns" list turned into a JSON string
    // before export; imp turns that string back into a list.
    if(UIComponetType.DATATABLE.equals(type)||UIComponetType.EDITDATATABLE.equals(type)){//需要对列表区的columns字段进行特殊处理
      DatatableUIconfig c = (DatatableUIconfig)uc;
      // Null aliases fall back to "tab" and "col", which are passed to queryBysql along with the
      // where clause.
      result = c.queryBysql(wheresql,tableali==null?"tab":tableali,colali==null?"col":colali);
      List<UIconfigDTO> tmplist = result;
      for(Object obj:tmplist){
        UIconfigDTO ud = (UIconfigDTO)obj;
        List<DataColumnsDTO> cl = (List<DataColumnsDTO>)ud.get("columns");
        ud.put("columns", JsonUtils.ObjectToJson(cl));
      }
    }else{
      result = uc.queryBysql(wheresql);
    }
    
    XmlListBeanDTO dto = new XmlListBeanDTO();
    // The block is labelled with appid "fasp" and carries no province, year or table code.
    dto.setAppid("fasp");
    dto.setProvince(null);
    dto.setYear(null);
    dto.setSpringbean(beanid);
    dto.setTablecode(null);
    // imp reads this type name back through toUIComponetType to choose the DTO class and the
    // target config.
    dto.setRemark(type.getName());
    dto.setType(XmlImpEnum.ADDORMODIFY);
    dto.setValue(result);    
    list.add(dto);
    ci.createXmlByXmlListBeanDTO(list, out);
    return false;
  }

  /**
   * 导入的时，按照组件类型，连续相同类型的放一起进行提交处理
   */
  @Override
  public void imp(List<XmlBeanDTO> list) throws AppException {

    long startTime = System.currentTimeMillis();
    // A null or empty list is refused with code 10050010 before any config is touched.
    if(list==null||list.size()==0){
      throw new UIAppException("10050010","导入UI数据发生错误!");
    }

    String curcom = null;
    UIComponetType ui = null;
    List<UIconfigDTO> tmplist = new ArrayList<UIconfigDTO>();
    for(XmlBeanDTO dto:list){
      // When the remark changes, the run collected so far is added to the config for the previous
      // type. For remarks A, A, B, A this makes three add calls, [A, A], [B] and [A], because only
      // consecutive rows are merged.
      if(curcom!=null){
        if(!dto.getRemark().equals(curcom)){
          ui = UIComponetType.toUIComponetType(curcom);
          // This config is looked up with the appid of the row that begins the next run.
          IUIComponetconfig uiconfig = UIconfigFactory.getComponetBeanByType(ui,dto.getAppid());
          uiconfig.add(tmplist);
          tmplist.clear();
          curcom = null;
        }
      }
      curcom = dto.getRemark();
      ui = UIComponetType.toUIComponetType(curcom);
      if(ui.equals(UIComponetType.DATATABLE)||ui.equals(UIComponetType.EDITDATATABLE)){
        CommonDTO cd = dto.getValue();
          ObjectWriter writer = new ObjectWriter();
          try
          {
            // The columns string is the JSON written at export and is parsed as it is; a parse
            // failure is only logged, and the raw string then reaches parseUIdto.
            List object = (List)writer.getObjectWithOutStructure((String)cd.get("columns"));
            cd.put("columns", object);
            dto.setValue(cd);
        } catch (Exception e)
        {
          log.warn(">>执行UI导入列表时字段处理报错!"+e);
          new UIAppException("10050010","导入UI数据发生错误!-导入列表时字段处理报错!");
        }
      }
      // Each row, including the first row of a new run, is converted and appended after any flush,
      // so it goes into the new run.
      tmplist.add(parseUIdto(ui,dto.getValue()));
    }
    
    //循环结束，加入最后一次
    ui = UIComponetType.toUIComponetType(curcom);
    IUIComponetconfig uiconfig = UIconfigFactory.getComponetBeanByType(ui);
    uiconfig.add(tmplist);

    log.info(">>执行UI导入处理耗时:" + (System.currentTimeMillis() - startTime) + "s");
  }

  /**
   * 将CommonDTO的dto转为特定的UIconfigDTO
   * @param type
   * @param cdto
   * @return
   */
  private UIconfigDTO parseUIdto(UIComponetType type,CommonDTO cdto){
    UIconfigDTO dto = null;
    // The component type picks the DTO subclass; the remaining fields are copied in at the end.
    if(type.equals(UIComponetType.EDITFORM)){
      dto = new EditFormDTO();
    }else if(type.equals(UIComponetType.QUERYFORM)){
      dto = new QueryFormDTO();
    }else if(type.equals(UIComponetType.DATATABLE)||type.equals(UIComponetType.EDITDATATABLE)){
      //由于dtable需要对column做处理
      dto = new DatatableDTO();
      // Each column map becomes a DataColumnsDTO, and the imported order is kept.
      List<Map> dc = (List<Map>)cdto.get("columns");
      List<DataColumnsDTO> ld = new ArrayList<DataColumnsDTO>(dc.size());
      for(Map dm:dc){
          DataColumnsDTO dct = new DataColumnsDTO();
          dct.putAll(dm);
          ld.add(dct);
      }
      dto.put("columns", ld);
      
      // Removing the raw columns before putAll stops the plain maps from overwriting the converted
      // DataColumnsDTO list.
      cdto.remove("columns");
    }else if(type.equals(UIComponetType.TOOLBUTTON)){
      dto = new ToolButtonDTO();
    }
    dto.putAll(cdto);
    
    return dto;
  }
  
}
