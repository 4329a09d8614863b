/*
 * Backup service for system settings whose export and import do nothing. Its appid is fasp.
 */
package gov.calridor.fasp2.fw.databak.databakservice;

import gov.calridor.fasp2.fw.databak.service.AbstractDataBakService;

import java.io.File;

/**
 * 系统设置数据备份，导入导出均不做处理
 *
 */
public class SystemSetDataBakService extends AbstractDataBakService{

	public void exp(File file) {

	}

	public void imp(File file) {

	}

	public String getAppid() {
		return "fasp";
	}

}
