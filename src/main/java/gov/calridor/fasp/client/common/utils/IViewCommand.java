package gov.calridor.fasp.client.common.utils;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.Map;

/**
  *  描述：  视图方法抽出接口
  */
public interface IViewCommand {
	/**
	  *  描述：  ctorlVoucerDTO向VoucerDTO copy 属性
	  * 提供继承类的实现
	  *
	  *  @param ctrlRecord 控制记录
	  *  @param editdto 目标dto
	  *  @param dic 配置
	  *  @return
	  */
	public VoucherDTO copyCtrilToApp(CtrlRecordDTO ctrlRecord, VoucherDTO editdto, ConfigElement dic) throws AppException;

	/**
	  *  描述：  Header 和Body信息
	  *  copy 到dto中去
	  *
	  *  @param head
	  *  @param body
	  *  @param dic 配置
	  *  @return
	  */
	public VoucherDTO copyToVoucher(VoucherDTO head, VoucherDTO body, ConfigElement dic) throws AppException;

	/**
	  *  描述：  source copy to target。
	  *
	  *  @param source 源
	  *  @param target 目标值
	  *  @param dic 配置
	  *  @return
	  */
	public Object copyFromSrcVoucher(Object source, Object target, ConfigElement dic) throws AppException;

	/**
	  *  描述：  map copy to target。
	  *
	  *  @param editDTO 目标值
	  *  @param map 源
	  */
	public void copyFromMap(Object editDTO, Map map);

}
