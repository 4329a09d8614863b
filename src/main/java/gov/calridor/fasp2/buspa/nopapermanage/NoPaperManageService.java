/*
 * Gives the page script object its server calls for no-paper management, each delegating to an
 * injected business object or the dataset service. Bank and agency lists feed the selectors,
 * getSetDatas loads the saved settings for an appid through NoPaperBO, and the three-argument save
 * writes them back through it. User marks go through NoPaperUserBO and business tree data through
 * the business voucher object.
 */
package gov.calridor.fasp2.buspa.nopapermanage;

import com.hq.bpmn.unify.service.BpmnService;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.nopapermanage.nopaper.NoPaperBO;
import gov.calridor.fasp2.buspa.nopapermanage.nopaperuser.NoPaperUserBO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

@PageComponent(
	serviceid = "pa.nopapermanage.NoPaperManageService"
	, viewid = "pa.nopapermanage.NoPaperManageService"
	, id = "nopaperService"
	, jsObjectName = "Ext.lt.pa.nopaper.nopaperService"
	)
public class NoPaperManageService extends AbstractComponentService {

	/**
	 * 构造函数
	 */
	public NoPaperManageService() {
		super();
	}
	
	/**
	 * Injected by resource name; getSetDatas and the three-argument save use it.
	 */
	@Resource(name = "pa.nopapermanage.NoPaperBO")
	private NoPaperBO bo = null;
	public NoPaperBO getBo() {
		return bo;
	}

	public void setBo(NoPaperBO bo) {
		this.bo = bo;
	}
	/**
	 * <pre>
	 * 获取银行列表
	 * </pre>
	 * 
	 * @return
	 */
	public List getBankDatas() throws AppException {
		// The dataset service is looked up from ServiceFactory on every call rather than injected.
		IDataSetService dsService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		List list=dsService.getRangesByElementcode("bank");
		return list;
	}
	
	/**
	 * <pre>
	 * 获取预算单位列表
	 * </pre>
	 * 
	 * @return
	 */
	public List getAgencyDatas()throws AppException {
		IDataSetService dsService = (IDataSetService) ServiceFactory
				.getBean("fasp2.dic.dataset.service");
		List list = dsService.getRangesByElementcode("agency");
		// 只取前一千条
		List sourceList = list;
		list = new ArrayList();
		for (int i = 0; i < 1000 && i < sourceList.size(); i++) {
			list.add(sourceList.get(i));
		}
		// Each kept map gets the tree keys level, superitemid and itemid, copied from levelno,
		// superguid and guid.
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			map.put("level", map.get("levelno"));
			map.put("superitemid", map.get("superguid"));
			map.put("itemid", map.get("guid"));
			list.set(i, map);
		}
		return list;
	}

	/**
	 * <pre>
	 * 获取当前选中
	 * </pre>
	 * 
	 * @param map
	 * @return
	 */
	public Map getSetDatas(HashMap map) {
		Map setDatas = new HashMap();
		// The map must hold appid, or toString throws; the result holds maindata, databank and
		// dataagency.
		setDatas=bo.getNowSet(map.get("appid").toString()); 
		return setDatas;
	}

	/**
	 * <pre>
	 * 保存
	 * </pre>
	 * 
	 * @param datamap
	 * @param vchtypeid
	 * @param flog
	 * @return
	 */
	public Map save(HashMap<String,Object> datamap,String vchtypeid,String flog)throws AppException {
		// Main and sub settings are persisted by NoPaperBO.save, and the caller receives null.
		bo.save(datamap);
		return null;
	}
	
	
	//***************************子服务接口********************************************************//
	/**
	 * <pre>
	 * 子服务接口
	 * </pre>
	 */
	private IBusinessVoucher  busVouBo=null;
	@Resource(name="pa.businessvoucher.businessVoucherBO")
	public void setBusVouBo(IBusinessVoucher busVouBo){
		this.busVouBo=busVouBo;
	}
	private NoPaperUserBO  userBo=null;
	/**
	 * This setBo overload is picked by its NoPaperUserBO parameter and fills userBo, leaving bo
	 * untouched.
	 */
	@Resource(name="pa.nopapermanage.NoPaperUserBO")
	public void setBo(NoPaperUserBO bo){
		this.userBo=bo;
	}
	private BpmnService serviceBpmn=null;
	@Resource(name="bpmnService")
	public void setServiceBpmn(BpmnService serviceBpmnbo){
		this.serviceBpmn=serviceBpmnbo;
	}
	
	/**
	 * <pre>
	 * 获得业务树业务信息
	 * </pre>
	 * @param appid
	 * @return
	 */
	public HashMap getBusData  (String appid)throws Exception {
		HashMap data = new HashMap();
		// Business tree nodes for the appid are returned as a record set under busdata.
		List list= busVouBo.getBusinessVoucherTreeByAppid(appid);
		data.put("busdata", JsonUtils.ListToRecordSet(list));
		return data;
	}
	
	/**
	 * <pre>
	 * 获取人员信息
	 * </pre>
	 * @param mapData
	 * @return
	 */
	public HashMap getPerData(HashMap mapData){
		HashMap data = new HashMap();
		mapData.get("vchtypeid").toString();
		List list =new ArrayList();
		// The list holds just the current session user.
		list.add(SecureUtil.getCurrentUser());
		data.put("list", list);
		return data;
	}

	/**
	 * The one-argument save stores user marks through NoPaperUserBO, unlike the three-argument
	 * save.
	 */
	public HashMap save(HashMap mapData)throws AppException{
		HashMap data = new HashMap();
		data=userBo.saveUserMark(mapData);
		return data;
	}

	public HashMap query(HashMap mapData){
		mapData=userBo.query(mapData);
		return mapData;
	}
}
