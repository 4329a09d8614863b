/*
 * Plain bean, not Serializable, holding a trigger's name and group as two strings.
 */
package gov.calridor.fasp.rule.bdgconvey.dto;

/**
 * Name and group of a Quartz trigger.
 */
public class SimplenessTriggerDTO {

	/**
	 * The underscore carries into the accessor names getTrigger_name and setTrigger_name.
	 */
	private String trigger_name;

	private String trigger_group;

	public String getTrigger_name() {
		return trigger_name;
	}

	public void setTrigger_name(String trigger_name) {
		this.trigger_name = trigger_name;
	}

	public String getTrigger_group() {
		return trigger_group;
	}

	public void setTrigger_group(String trigger_group) {
		this.trigger_group = trigger_group;
	}
}
