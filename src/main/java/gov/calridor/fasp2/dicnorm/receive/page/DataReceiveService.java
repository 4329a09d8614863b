/*
 * Backs the page that lists per-province receive records and lets a user push a send request to
 * the selected provinces. loadComponent and getDataList read the same DAO list, one into request
 * attributes, the other as a RecordSet. send2Xch posts one exchange task per selected row while a
 * receiveState thread reports import progress to the console until the finally block stops it.
 */
package gov.calridor.fasp2.dicnorm.receive.page;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.receive.dao.ReceiveDao;
import gov.calridor.fasp2.dicnorm.receive.dto.DataReceiveDTO;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.ISendTaskDICService;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * @Description: 各省数据接收页面服务
 * @ClassName: DataReceiveService 
 *
 */
public class DataReceiveService extends AbstractComponentService {

	private final ReceiveDao receivedao = (ReceiveDao) ServiceFactory.getBean("fasp2.dicnorm.receive.receivedao");

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		config = super.loadComponent(request, response, config);

		DataTableInfoDTO tableInfoDTO = new DataTableInfoDTO();
		tableInfoDTO.setCheckbox(true);

		request.setAttribute("tableinfo", tableInfoDTO);

		List<DataReceiveDTO> versionList = this.receivedao.getAllReceiveInfo();

		request.setAttribute("datalist", versionList);

		return config;
	}

	/**
	 * @Description: 获取接收各省的信息
	 */
	public RecordSet getDataList() throws Exception {
		RecordSet recordset = new RecordSet();
		List versionList = this.receivedao.getAllReceiveInfo();
		recordset.addAll(versionList);
		return recordset;
	}

	/**
	 * Progress poller: each loop sleeps about 500 ms, then divides the DAO's current import count
	 * by sum, e.g. 30 imported of a sum of 60 reports 0.5; interrupts are ignored, so only dostop
	 * ends the loop.
	 */
	class receiveState extends Thread {
		boolean running = true;
		RCPConsole console = null;
		int sum = 0;

		public receiveState(RCPConsole console, int sum) {
			this.console = console;
			this.sum = sum;
		}

		@Override
		public void run() {
			while (running) {
				try {
					this.sleep(500);
				} catch (InterruptedException e1) {
				}
				// 按已导入数量更新进度
				int i = receivedao.countImportNum();
				console.println("正在抽取数据...");
				console.setProcess((double) i / sum);
			}

		}

		public void dostop() {
			running = false;
		}
	}
	// 接口方法 发送到各省的逻辑
	public String send2Xch(HashMap m) throws AppException {

		List listData = (List) m.get("data");
		RCPConsole console = getConsole();

		// Expected total is the dataset count plus one, for each selected province: with 9
		// datasets and 2 rows, sum is 20.
		int sum = (receivedao.countDicdsNum() + 1) * listData.size();

		receiveState t = new receiveState(console, sum);

		t.start();

		XCHTaskDICDTO xtd = new XCHTaskDICDTO();
		try {
			for (int i = 0; i < listData.size(); i++) {

				Map dataMap = (Map) listData.get(i);
				// Each row map must hold the province code under the DTO's code key; a missing key
				// throws outside the inner try, and the outer catch then ends the remaining sends.
				String sendProvince = dataMap.get(DataReceiveDTO.getCode()).toString();

				try {

					xtd.setAppId("fasp");
					List<String> list = new ArrayList<>();

					xtd.setMessageInfo(list);

					Map map = new HashMap<>();
					// DataProvinceHandler reads the province back from this same sendProvince key
					// on the receiving side.
					map.put("sendProvince", sendProvince);

					xtd.putAdditionalInfo(map);

					xtd.setProvinceCode("87");
					xtd.setTaskType("dicnomr");

					xtd.setBeanId("fasp2.dictablecollection.xch.provincehandler");

					List<String> l = new ArrayList<>();
					l.add(sendProvince);
					xtd.setProvinceInfo(l);

					ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory.getBean("xch.localsendtaskdicservice");

					sts.sendDataService(xtd);

				} catch (Exception e) {
					// A failed send marks only that province's publish state 02, and the loop
					// continues with the next row.
					receivedao.updatePublishState("02", sendProvince);
				}

			}
			// Both paths return success, so errors show only through per-province state 02 or the
			// printed trace.
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "success";
		} finally {
			// Runs on every path, so the poller thread stops before the receive state is cleared.
			t.dostop();
			receivedao.clearReceiveState();
		}

	}

	/**
	 * @Description: 更新发送状态
	 */
	public void updatePublishState(String taskId, String sendProvince) {

		ISendTaskFileService sts = (ISendTaskFileService) ServiceFactory.getBean("xch.localsendtaskfileservice");
		String state = "02";
		try {
			List<XCHTaskStatusDTO> logList = sts.querySTNowStatusBytaskGuid(taskId);
			// With several status entries only the last one decides: code 5 gives 01, anything
			// else 02; an empty list or a failed query leaves 02.
			for (XCHTaskStatusDTO xtsdto : logList) {
				// 执行成功标志5
				if ("5".equals(xtsdto.getStatusCode())) {
					state = "01";
				} else {
					state = "02";
				}
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		receivedao.updatePublishState(state, sendProvince);
	}

}
