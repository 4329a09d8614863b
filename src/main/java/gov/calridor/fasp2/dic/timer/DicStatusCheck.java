/*
 * Runs as a timed job that refreshes the work or stop status of data elements, data sets and
 * data-set value ranges against today's date. Each pass loads every record through a service bean,
 * compares its yyyyMMdd start and end strings with today as Long values, and flips the status
 * between DIC_WORK and DIC_STOP. Changed records are collected and written back at the end of the
 * pass. A record counts as working when start <= today < end, or start <= today when it has no
 * end. The data-element pass also spreads changes along the extendguid link between parent and
 * child elements.
 */
package gov.calridor.fasp2.dic.timer;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.DataElementPlatformService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The three service fields are instance fields, so they are looked up again each time an instance
 * is constructed.
 */
public class DicStatusCheck implements Serializable {

    private static final long serialVersionUID = 1L;

    private static Log logger = LogFactory.getLog(DicStatusCheck.class);

    /**
     * Each bean is fetched by name and cast to its interface when the object is built. A bean of
     * another type fails there with a ClassCastException, before execute is ever called.
     */
    DataElementPlatformService dataElementService = (DataElementPlatformService) ServiceFactory
            .getBean("fasp2.dic.dataelement.service");

    DataSetService dataSetService = (DataSetService) ServiceFactory
            .getBean("fasp2.dic.datasetmanagerange.service");

    DataSetRangeService dataSetRangeService = (DataSetRangeService) ServiceFactory
            .getBean("fasp2.dic.dataset.range.service");

    /**
     * The passes run in a fixed order: data elements, then data sets, then value ranges. An
     * exception thrown in either of the first two passes ends the run before the ranges are
     * refreshed.
     */
    public void execute() throws AppException {
        // Only this pass's result is inspected. A false return is logged and the job carries on.
        boolean flag = checkDataElementStatus();
        if (!flag) {
            logger.info("执行定时任务刷新数据元状态时存在错误");
        }
        flag = true;
        // 数据集表状态刷新
        flag = checkDataSetStatus();

        // 数据集值域范围数据状态刷新
        checkDataSetRanges();
    }

    // 数据元状态刷新
    private boolean checkDataElementStatus() throws AppException {
        // 获取当前时间
        String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");

        // Every data element is loaded and checked. editDEList gathers the changed DTOs so they
        // can be saved in one batch call at the end.
        List<DataElementDTO> deList = dataElementService.getAllDataElement();
        List<DataElementDTO> editDEList = new ArrayList<>();
        for (DataElementDTO deDTO : deList) {
            String startTime = deDTO.getStarttime();
            String endTime = deDTO.getEndtime();
            DicEnum status = deDTO.getStatus();

            // 工作态的进行状态变停用的检测
            if (DicEnum.DIC_WORK == status) {
                // An empty extendguid marks an element that inherits from no other. Only such
                // elements are checked for stopping, and their children follow them.
                String extendGuid = deDTO.getExtendguid();
                // 非继承的数据元才会进入判断逻辑
                if (DicUtil.checkIsNull(extendGuid)) {
                    // 开始时间比现在时间大，则将元素及其继承数据元修改为停用态
                    if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
                        // The DTO is taken out of read-only mode before its status is written. The
                        // same step appears before every status change in this method.
                        SetReadOnly.setReadOnly(false, deDTO);
                        deDTO.put("status", DicEnum.DIC_STOP.toString());
                        editDEList.add(deDTO);

                        // The element's own guid is used to find the elements that extend it. Each
                        // child is stopped along with it, whatever the child's own dates say.
                        List<DataElementDTO> childList = dataElementService
                                .getChildDataElementsByExtendguid(deDTO.getGuid());
                        for (DataElementDTO child : childList) {
                            SetReadOnly.setReadOnly(false, child);
                            child.put("status", DicEnum.DIC_STOP.toString());
                            editDEList.add(child);
                        }
                    }
                    // 如果结束时间非空，且现在的时间不小于结束时间，则将元素修改为停用态
                    if (!DicUtil.checkIsNull(endTime)
                            && Long.valueOf(currentTime) >= Long
                                .valueOf(endTime)) {
                        // The end date is exclusive. On the end date itself today >= end, so the
                        // element is stopped on that day.
                        SetReadOnly.setReadOnly(false, deDTO);
                        deDTO.put("status", DicEnum.DIC_STOP.toString());
                        editDEList.add(deDTO);
                    }
                }
            } else if (DicEnum.DIC_STOP == status) {// 停用态的进行状态变停用的检测变为立即工作态
                // A stopped element with no end date becomes working as soon as today reaches its
                // start date, start day included.
                if (DicUtil.checkIsNull(endTime)) {
                    // 当前时间大于开始时间则改变业务要素的状态
                    if (Long.valueOf(currentTime) >= Long.valueOf(startTime)) {
                        SetReadOnly.setReadOnly(false, deDTO);
                        deDTO.put("status", DicEnum.DIC_WORK.toString());
                        editDEList.add(deDTO);

                        // 改变其父数据元的状态
                        if (!DicUtil.checkIsNull(deDTO.getExtendguid())) {
                            // Reactivating a child also reactivates its parent. The parent is
                            // added to the batch only if it is currently stopped, so a parent that
                            // is already working is not rewritten.
                            DataElementDTO superDE = dataElementService
                                    .getDataElementByGuid(deDTO.getExtendguid());
                            if (DicEnum.DIC_STOP == superDE.getStatus()) {
                                SetReadOnly.setReadOnly(false, superDE);
                                superDE.put("status", DicEnum.DIC_WORK
                                        .toString());
                                editDEList.add(superDE);
                            }
                        }
                    }
                } else {
                    // With an end date, reactivation needs today to fall in the half-open window
                    // [start, end). A record past its end stays stopped.
                    if (Long.valueOf(currentTime) >= Long.valueOf(startTime)
                            && Long.valueOf(currentTime) < Long.valueOf(endTime)) {
                        SetReadOnly.setReadOnly(false, deDTO);
                        deDTO.put("status", DicEnum.DIC_WORK.toString());
                        editDEList.add(deDTO);

                        // 改变其父数据元的状态
                        if (!DicUtil.checkIsNull(deDTO.getExtendguid())) {
                            DataElementDTO superDE = dataElementService
                                    .getDataElementByGuid(deDTO.getExtendguid());
                            if (DicEnum.DIC_STOP == superDE.getStatus()) {
                                SetReadOnly.setReadOnly(false, superDE);
                                superDE.put("status", DicEnum.DIC_WORK
                                        .toString());
                                editDEList.add(superDE);
                            }
                        }
                    }
                }
            }
        }

        logger.info(editDEList);
        // The batch service's boolean becomes this pass's result, which execute checks and logs.
        return dataElementService.batchEditDataElementStatus(editDEList);
    }

    // 数据集状态刷新
    private boolean checkDataSetStatus() throws AppException {
        //获取当前时间
        String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");

        // Data sets follow the same date rules as data elements. They have no parent or child
        // propagation and no read-only step.
        List<DataSetDTO> dsList = dataSetService.getAllDataSet();
        List<DataSetDTO> editDataSetList = new ArrayList<DataSetDTO>();
        for (DataSetDTO dsDTO : dsList) {
            String startTime = dsDTO.getStarttime();
            String endTime = dsDTO.getEndtime();
            DicEnum status = dsDTO.getStatus();

            if (DicEnum.DIC_WORK == status) {
                //工作态表改成停用，如果当前时间在开始时间之前
                if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
                    // This check and the end-date check below can both fire for the same data set
                    // in one run.
                    dsDTO.put("status", DicEnum.DIC_STOP.toString());
                    editDataSetList.add(dsDTO);
                }
                if (!DicUtil.checkIsNull(endTime)
                        && Long.valueOf(currentTime) >= Long.valueOf(endTime)) {
                    dsDTO.put("status", DicEnum.DIC_STOP.toString());
                    editDataSetList.add(dsDTO);
                }
            } else if (DicEnum.DIC_STOP == status) {
                // 停用态的进行状态变停用的检测变为立即工作态
                if (DicUtil.checkIsNull(endTime)) {
                    // 当前时间大于开始时间则改变业务表的状态
                    if (Long.valueOf(currentTime) >= Long.valueOf(startTime)) {
                        dsDTO.put("status", DicEnum.DIC_WORK.toString());
                        editDataSetList.add(dsDTO);
                    }
                } else {
                    // The reactivation window is the same half-open [start, end) test used for
                    // data elements.
                    if (Long.valueOf(currentTime) >= Long.valueOf(startTime)
                            && Long.valueOf(currentTime) < Long
                                .valueOf(endTime)) {
                        dsDTO.put("status", DicEnum.DIC_WORK);
                        editDataSetList.add(dsDTO);
                    }
                }
            }
        }
        logger.info(editDataSetList);
        // Changed data sets are saved one at a time. An exception from any save leaves the rest
        // unsaved and propagates out of execute.
        for(DataSetDTO editDataSetDTO:editDataSetList){
            dataSetService.editDataSet(editDataSetDTO);
        }

        // This pass returns true whenever the loop finishes. Failures show up only as exceptions.
        return true;
    }

    // 数据集值域范围数据状态刷新
    private boolean checkDataSetRanges() throws AppException {
        // The data sets are fetched again, so this pass sees the statuses the previous pass has
        // just saved.
        List<DataSetDTO> dsList = dataSetService.getAllDataSet();
        // 获取当前时间
        String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
        boolean result = true;
        // Each data set is handled inside its own try block. A failure in one data set does not
        // stop the others.
        for (DataSetDTO dsDTO : dsList) {
            try {
                String elementcode = dsDTO.getElementcode();
                // The edit list is created fresh for each data set, because editRangeStatus is
                // called once per element code.
                List<DataSetRangeDTO> editRangeList = new ArrayList<DataSetRangeDTO>();
                List<DicRangeDTO> dsRangeList = new ArrayList<DicRangeDTO>();
                // Data sets that are DataSetSourceDTO instances keep the empty list, so none of
                // their ranges are checked or edited.
                if (!(dsDTO instanceof DataSetSourceDTO)) {
                    dsRangeList = dataSetService.getRangesByElementcode(elementcode);
                }
                
                for (DicRangeDTO rangeDTO : dsRangeList) {
                    DicEnum status = rangeDTO.getStatus();
                    String startTime = rangeDTO.getStarttime();
                    String endTime = rangeDTO.getEndtime();
                    // A range without a start time stops this data set's refresh; the catch below
                    // prints the error and the loop moves on to the next data set.
                    if (DicUtil.checkIsNull(startTime)) {
                        throw new AppException("值域数据的开始时间为空或者空字符串",
                                "值域数据的开始时间为空或者空字符串" + rangeDTO + " 业务要素英文编码"
                                        + elementcode);
                    }
                    if (DicEnum.DIC_WORK == status) {
                        // 工作态表改成停用，如果当前时间在开始时间之前
                        if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
                            rangeDTO.put("status", DicEnum.DIC_STOP.toString());
                            // The changed range is copied into a new DataSetRangeDTO with putAll,
                            // because the edit list holds DataSetRangeDTO while the loop holds
                            // DicRangeDTO.
                            DataSetRangeDTO editRange = new DataSetRangeDTO();
                            editRange.putAll(rangeDTO);
                            editRangeList.add(editRange);
                        }
                        if (!DicUtil.checkIsNull(endTime)
                                && Long.valueOf(currentTime) >= Long
                                        .valueOf(endTime)) {
                            rangeDTO.put("status", DicEnum.DIC_STOP.toString());
                            DataSetRangeDTO editRange = new DataSetRangeDTO();
                            editRange.putAll(rangeDTO);
                            editRangeList.add(editRange);
                        }
                    } else if (DicEnum.DIC_STOP == status) {
                        // 停用态的进行状态变停用的检测变为立即工作态
                        if (DicUtil.checkIsNull(endTime)) {
                            // 当前时间大于开始时间则改变业务表的状态
                            if (Long.valueOf(currentTime) >= Long
                                    .valueOf(startTime)) {
                                // A stopped range with no end date reactivates once today reaches
                                // its start date, start day included.
                                rangeDTO.put("status", DicEnum.DIC_WORK.toString());
                                DataSetRangeDTO editRange = new DataSetRangeDTO();
                                editRange.putAll(rangeDTO);
                                editRangeList.add(editRange);
                            }
                        } else {
                            if (Long.valueOf(currentTime) >= Long
                                    .valueOf(startTime)
                                    && Long.valueOf(currentTime) < Long
                                            .valueOf(endTime)) {
                                // With an end date, a stopped range reactivates only inside
                                // [start, end).
                                rangeDTO.put("status", DicEnum.DIC_WORK.toString());
                                DataSetRangeDTO editRange = new DataSetRangeDTO();
                                editRange.putAll(rangeDTO);
                                editRangeList.add(editRange);
                            }
                        }
                    }
                }

                logger.info(editRangeList);
                // The range service is called only when at least one range of this data set
                // changed.
                if(editRangeList.size()>0){
                    dataSetRangeService.editRangeStatus(elementcode, editRangeList);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        // Returns false if any data set failed. The result is true only when every data set was
        // processed without an exception.
        return result;
    }

}
