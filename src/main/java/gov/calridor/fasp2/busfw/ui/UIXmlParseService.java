/*
 * Moves UI component configuration between the config store and the platform's XML import/export
 * format. exportImport queries one component type's records, turns each data-table row's column
 * list into a JSON string, and writes them all as one add-or-modify bean list. imp reads such
 * records back and parses the JSON columns into lists again. It then converts each record into the
 * matching DTO through parseUIdto and passes each run of consecutive same-type records to that
 * type's config bean in one add call.
 */
package gov.calridor.fasp2.busfw.ui;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.datatable.DatatableUIconfig;
import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.busfw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UIXmlParseService implements IImpXmlBean {

	private Logger log = Logger.getLogger(UIXmlParseService.class);
	private String beanid = "install.init.fasp.busui";
	/**
	 * 
	 * <p>UI配置资源导出单个类型为xml</p>
	 * @throws IOException 
	 * @throws AppException 
	 * @type 需要导出的UI配置资源类型：datatable,editdatatable,editform,queryform,toolbutton
	 */
	public boolean exportImport(OutputStream out,UIComponetType type,
			String appid,String wheresql,String tableali,String colali)
			throws AppException,IOException {
		CreateImpXml ci = CreateImpXml.getInstance();
		List<XmlListBeanDTO> list = new ArrayList<XmlListBeanDTO>();
		IUIComponetconfig uc = UIconfigFactory.getComponetBeanByType(type);
		List values = null;
		if(UIComponetType.DATATABLE.equals(type)||UIComponetType.EDITDATATABLE.equals(type)){
			DatatableUIconfig c = (DatatableUIconfig)uc;
			// Data-table types need table and column aliases, which default to "tab" and "col"
			// when null. Each row's nested column list is then serialised to JSON in place, and
			// imp parses it back.
			values = c.queryBysql(wheresql, tableali!=null?tableali:"tab", colali!=null?colali:"col");
			for (Object obj : values) {
				UIconfigDTO ud = (UIconfigDTO)obj;
				List cl = (List)ud.get("columns");
				ud.put("columns", JsonUtils.ObjectToJson(cl));
			}
		}else{
			values = uc.queryBysql(wheresql);
		}
		
		// One list bean holds every record. Its app id is fixed to "fasp", province, year and
		// table code are null, and its remark is the type name, which imp reads to choose the
		// component type.
		XmlListBeanDTO dto = new XmlListBeanDTO();
		dto.setAppid("fasp");
		dto.setProvince(null);
		dto.setYear(null);
		dto.setSpringbean(beanid);
		dto.setTablecode(null);
		dto.setRemark(type.getName());
		dto.setType(XmlImpEnum.ADDORMODIFY);
		dto.setValue(values);
		list.add(dto);
		ci.createXmlByXmlListBeanDTO(list, out);
		return false;
	}

	/**
	 * 
	 * <p>UI数据导入</p>
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.util.List)
	 */
	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException{
		long startTime = System.currentTimeMillis();
		// Null or empty input is rejected before any store is touched.
		if(list == null || list.size() == 0){
			throw new UIAppException("10050010","导入UI数据发生错误!");
		}
		String curcom = null;
		UIComponetType ui = null;
		List<UIconfigDTO> tmplist = new ArrayList<UIconfigDTO>();
		for (XmlBeanDTO dto : list) {
			//如果都不为空的话，并且cur和当前的类型不相等就执行更新或新增并且清空list以供下次使用
			//否则刚把当前的类行存入当前类型变量,为了init更新或新增时取
			if(curcom!=null){
				// Records are grouped by consecutive remark. For remarks datatable, datatable,
				// queryform, the two data-table records are added together when the query-form
				// record arrives, and the query-form record is added after the loop. A type that
				// reappears later is added again as a separate batch. The flushed batch's config
				// bean is looked up with the app id of the record that starts the next batch.
				if(!dto.getRemark().equals(curcom)){
					ui = UIComponetType.toUIComponetType(curcom);
					IUIComponetconfig uiconfig = UIconfigFactory.getComponetBeanByType(ui,dto.getAppid());
					uiconfig.add(tmplist);
					tmplist.clear(); 
					curcom = null;
				}
			}
			curcom = dto.getRemark();
			ui = UIComponetType.toUIComponetType(curcom);

			//判断如果datatable的话进行字段处理将字串转成数组
			if(ui.equals(UIComponetType.DATATABLE)||ui.equals(UIComponetType.EDITDATATABLE)){
				CommonDTO cd = dto.getValue();
				ObjectWriter writer = new ObjectWriter();
				try {
					// The columns text is the JSON written at export and is parsed as it is.
					List object = (List)writer.getObjectWithOutStructure((String)cd.get("columns"));
					// The parsed list replaces the string, so parseUIdto sees a list of maps. A
					// parse failure aborts the import with UIAppException, and batches already
					// added stay added.
					cd.put("columns", object);
					dto.setValue(cd);
				} catch (Exception e) {
					log.warn(new StringBuilder(">>执行UI导入列表时字段处理报错!").append(e).toString());
					throw new UIAppException("10050010", "导入UI数据发生错误!-导入列表时字段处理报错!");
				}
			}
			tmplist.add(parseUIdto(ui,dto.getValue()));
		}
		
		// The loop flushes only on a change of type, so the last batch is added here, using the
		// factory lookup by type alone.
		ui = UIComponetType.toUIComponetType(curcom);
		IUIComponetconfig uiconfig = UIconfigFactory.getComponetBeanByType(ui);
		uiconfig.add(tmplist);
		log.info(new StringBuilder(">>执行UI导入处理耗时:").append(System.currentTimeMillis()-startTime).append("s").toString());
	}

	/**
	 * 
	 * <p>解析xmlbean的value置为xmlbeandto</p>
	 */
	private UIconfigDTO parseUIdto(UIComponetType type,CommonDTO cdto){
		UIconfigDTO dto = null;
		// A type outside the four handled leaves dto null, so putAll below throws
		// NullPointerException.
		if(type.equals(UIComponetType.EDITFORM)){
			dto = new EditFormDTO();
		}else if(type.equals(UIComponetType.QUERYFORM)){
			dto = new QueryFormDTO();
		}else if(type.equals(UIComponetType.DATATABLE)||type.equals(UIComponetType.EDITDATATABLE)){
			dto = new DatatableDTO();
			List<Map> dc = (List)cdto.get("columns");
			List<DataColumnsDTO> ld = new ArrayList<DataColumnsDTO>(dc.size());
			for (Map dm : dc) {
				DataColumnsDTO dct = new DataColumnsDTO();
				dct.putAll(dm);
				ld.add(dct);
			}
			dto.put("columns", ld);
			// The raw columns entry is removed so that putAll below does not overwrite the
			// converted DataColumnsDTO list.
			cdto.remove("columns");
		}else if(type.equals(UIComponetType.TOOLBUTTON)){
			dto = new ToolButtonDTO();
		}
		dto.putAll(cdto);
		return dto;
	}


}
