/*
 * Lists the operation keys of the dictionary module. Each key is a dotted string of module, object
 * and action, such as dic.dataset.add. toString returns the key itself, so a constant can stand
 * directly wherever the key text is needed.
 */
package gov.calridor.fasp2.dic.enumclass;

public enum DicKeyEnum {
	KEY_DATAELEMENT_ADD("dic.dataelement.add"),KEY_DATAELEMENT_DEL("dic.dataelement.del"),KEY_DATAELEMENT_BATCHDEL("dic.dataelement.batchdel"),KEY_DATAELEMENT_EDIT("dic.dataelement.edit"),KEY_DATAELEMENT_BATCHEDIT("dic.dataelement.batchedit"),
	KEY_DATAELEMENT_EDITSTATUS("dic.dataelement.editstatus"),KEY_DATASET_ADD("dic.dataset.add"),KEY_DATASET_EDIT("dic.dataset.edit"),KEY_DATASET_DEL("dic.dataset.del"),KEY_DATASET_EDITSTATUS("dic.dataset.editstatus"),
	KEY_DATASETVIEW_ADD("dic.datasetview.add"),KEY_DATASETVIEW_DEL("dic.datasetview.del"),KEY_DATASETVIEW_EDIT("dic.datasetview.edit"),KEY_DATASETVIEW_SETSTATUS("dic.datasetview.setstatus"),
	KEY_DATASETVIEWLOGIC_ADD("dic.datasetviewlogic.add"),KEY_DATASETVIEWLOGIC_DEL("dic.datasetviewlogic.del"),KEY_DATASETVIEWLOGIC_EDIT("dic.datasetviewlogic.edit"),
	KEY_DATASETRULE_ADD("dic.datasetrule.add"),KEY_DATASETRULE_DEL("dic.datasetrule.del"),
	/**
	 * Range keys come in pairs of a direct and an asynchronous form, such as KEY_RANGE_EDIT and
	 * KEY_RANGE_AYNCEDIT, and each form has its own key text.
	 */
	KEY_RANGE_SYNCADD("dic.datasetrange.syncadd"),KEY_RANGE_AYNCADD("dic.datasetrange.ayncadd"),
	KEY_RANGE_EDIT("dic.datasetrange.edit"),KEY_RANGE_AYNCEDIT("dic.datasetrange.ayncedit"),KEY_RANGE_DEL("dic.datasetrange.del"),
	KEY_RANGE_AYNCDEL("dic.datasetrange.ayncdel"),KEY_RANGE_SETSTATUS("dic.datasetrange.setstatus"),KEY_RANGE_AYNCSETSTATUS("dic.datasetrange.ayncsetstatus"),
	KEY_AGENCY_ADD("dic.datasetagency.add"),
    KEY_DICDATASETTABLE_ADD("dic.datasettable.add"),KEY_DICDATASETTABLE_EDIT("dic.datasettable.edit"),KEY_DICDATASETTABLE_DELETE("dic.datasettable.delete"),
    /**
     * Enum names are shortened forms; getValue and toString return the key text, not the name. For
     * example, KEY_DICDATASETRANGETABLE_ASYNDEL gives dic.datasetrangetable.asyndelete.
     */
    KEY_DICDATASETRANGETABLE_ASYNADD("dic.datasetrangetable.asynadd"),KEY_DICDATASETRANGETABLE_ASYNEDIT("dic.datasetrangetable.asynedit"),KEY_DICDATASETRANGETABLE_ASYNDEL("dic.datasetrangetable.asyndelete"),
    KEY_DICDSADDSYNC("dic.datasetaddsync"),
    KEY_DICDSPROVINCECLEAR("dic.datasetprovinceclear")
    ;
	private String value  ;
	
	private DicKeyEnum(String value){
		this.value = value;
	}
	
	public String getValue(){
		return this.value;
	}
	
	public String toString()
	{
		return value;
	}
}
