package gov.calridor.fasp2.dic.dataset.dto;

/**
 * 数据集范围历史实体
 */
public class DataSetRangeHistoryDTO extends DataSetRangeDTO{
}
