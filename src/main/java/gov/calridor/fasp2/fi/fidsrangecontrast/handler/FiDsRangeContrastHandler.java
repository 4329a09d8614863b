/*
 * Turns an asynchronous message carrying newly created data set ranges into range contrast rows.
 * The first range's province, year and data set guid locate the join record and the local element
 * code. The element contrast saved for that element under that join supplies the joined element
 * code. All rows are saved in one call, and only when every lookup yields a value; synchronous
 * messages return null.
 */
package gov.calridor.fasp2.fi.fidsrangecontrast.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.fi.fidscontrast.dto.FiDsContrastDTO;
import gov.calridor.fasp2.fi.fidscontrast.service.IFiDsContrastService;
import gov.calridor.fasp2.fi.fidsrangecontrast.service.IFiDsRangeContrastService;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.fijoin.service.IFIJoinService;
import gov.calridor.fasp2.fi.util.FiUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：FiDsRangeContrastHandler 描述：新建值域添加对照
 *
 */
public class FiDsRangeContrastHandler implements IMessageHandler {

    /**
     * Beans are resolved once per handler instance, at construction.
     */
    IFIJoinService joinService = (IFIJoinService) ServiceFactory.getBean("fasp2.fi.fijoinservice");
    IFiDsContrastService dsContrastService = (IFiDsContrastService) ServiceFactory.getBean("fasp2.fi.fidscontrastservice");
    IFiDsRangeContrastService rangeContrastService = (IFiDsRangeContrastService) ServiceFactory.getBean("fasp2.fi.fidsrangecontrastservice");
    IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

    @Override
    public Object handleSyncMessage(Message message) {
        return null;
    }

    @Override
    public void handleAsyncMessage(Message message) {
        // An empty list skips straight to the size check below and saves nothing; null content
        // throws inside the try and is only printed.
        List<DataSetRangeDTO> rangeList = (List<DataSetRangeDTO>) message.getContent();
        List<Map<String, Object>> list = new ArrayList();
        List dsList = new ArrayList();
        String dsGuid = null;
        try {
            if (rangeList.size() > 0) {
                // Only the first range is read for province, year and data set guid, so every
                // range in the list is recorded against that one data set.
                DataSetRangeDTO rangeDTO = rangeList.get(0);
                String province = rangeDTO.getProvince();
                Integer year = rangeDTO.getYear();
                dsGuid = rangeDTO.getDsguid();
                String joincode = FiUtil.generateFijoinCode(province, year);//生成fijoin编码
                FIJoinDTO fiJoinDTO = joinService.getFIJoinByCode(joincode);
                //首先有fijoin,然后有数据集
                if (fiJoinDTO != null && !FiUtil.checkIsNull(dsGuid)) {
                    // 由数据集GUID获取本地业务要素代码
                    DataSetDTO dataSetDTO = dataSetService.getDataSetByGuid(dsGuid);
                    String elementcode = dataSetDTO.getElementcode();
                    String joinguid = fiJoinDTO.getGuid();
                    // 查找是否已初始对照
                    FiDsContrastDTO dsContrastDTO = dsContrastService.getContrastDTOByLocalElementcode(elementcode, joinguid);
                    String joinelementcode = null;
                    if (dsContrastDTO != null) {
                        joinelementcode = dsContrastDTO.getJoinelementcode();
                    }
                    // Without an element-level contrast carrying a joined element code, no range
                    // rows are built.
                    if (!FiUtil.checkIsNull(joinelementcode)) {
                        for (DataSetRangeDTO rangeDTO1 : rangeList) {
                            Map<String, Object> map = new HashMap();
                            FaspDTO faspDTO = new FaspDTO();
                            // Each row gets a fresh system guid and a fresh item id from
                            // FiUtil.getPlateSerquence, while the element, joined element and join
                            // guid are shared by all rows.
                            map.put("guid", faspDTO.loadSysGuid());
                            map.put("rangeguid", rangeDTO1.getGuid());
                            map.put("rangeitemid", FiUtil.getPlateSerquence());
                            map.put("elementcode", elementcode);
                            map.put("joinelementcode", joinelementcode);
                            map.put("joinguid", fiJoinDTO.getGuid());
                            list.add(map);
                        }
                    }
                }
            }
            if (list.size() > 0) {
                rangeContrastService.saveRangeCompare(list);
            }
        } catch (Exception e) {
            // Any exception from the lookups or the save is printed and swallowed; nothing is
            // rethrown to the caller.
            e.printStackTrace();
        }
    }
}
