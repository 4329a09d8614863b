package gov.calridor.fasp2.fw.ui.datatable;

import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

/**
 * 对UI配置信息进行缓存的接口，需要注意的是执行了删除方法后，
 * 应同步的要删除缓存中的对应的KEY的数据。同样的执行了新增，修改的方法后，
 * 应同步的对新增的信息写入Cache中。保持数据库与缓存数据的一致性。
 */
public interface IDatatableUIconfig extends IUIComponetconfig{

}
