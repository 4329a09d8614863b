package gov.calridor.fasp.client.system.ui.taglib;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tag support that writes browser-side JavaScript to fill fields of the form object named by
 * EDITFORM. The generated script expects rowObj and orerowobj to be defined in the page.
 */
public class EditFormTag extends CommonTag {
	private static Log logger = LogFactory.getLog(EditFormTag.class);
	protected String formid = "";
	protected String EDITFORM = "editform";

	/**
	 * 根据字段配置属性拼写JS脚本，从rowObj或orerowobj中加载字段的值
	 * 
	 * @param submenuId
	 *            模块号
	 * @param vouchtypecode
	 *            单据类型
	 * @param fieldmap
	 *            字段配置属性
	 * @param element
	 *            字段名
	 * @param selectBottom
	 *            是否选择明细级
	 * @param clearDefaultValue
	 *            是否清空默认值
	 */
	public StringBuffer appendSetDefaultValueFuncByNoValue(String submenuId,
			String vouchtypecode, Map fieldmap, String element,
			String selectBottom, String clearDefaultValue) {
		// Builds script that loads a field's value from rowObj, or else from orerowobj, instead of
		// using the configured default. fieldmap must contain "itemtype", otherwise toString
		// throws.
		StringBuffer defaultValueString = new StringBuffer();
		// Tree-like item types hold a display value plus an id. Both are copied from the row
		// object, with value set to "code-name" or just the name, depending on checkCodeShowFlag
		// in the browser.
		if ("tree".equalsIgnoreCase(fieldmap.get("itemtype").toString())
				|| "divtree".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())
				|| "singlediv".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())
				|| "inputtips".equalsIgnoreCase(fieldmap.get("itemtype").toString()) ) {
			// rowObj is used only when orerowobj is null. A value of "0" counts as empty, so the
			// field is left alone in that case.
			defaultValueString.append(" if(orerowobj==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.")
					.append(element)
					.append(") !=\"undefined\"&&rowObj.")
					.append(element)
					.append(" !=\"0\"){\n");

			// clearDefaultValue "0" copies the value. "1" copies it only for leaf nodes or clears
			// it. Any other value emits an empty if-block.
			if ("0".equals(clearDefaultValue)) {
				defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\"")
						.append(")){ \n");
				defaultValueString
						.append("  ")
						.append(EDITFORM)
						.append(".")
						.append(element)
						.append(".value= rowObj.")
						.append(element)
						.append("_code + \"-\" +")
						.append(" rowObj.")
						.append(element)
						.append("_name;\n");

				defaultValueString
						.append(" } else { \n ")
						.append("  ")
						.append(EDITFORM)
						.append(".")
						.append(element)
						.append(".value= rowObj.")
						.append(element)
						.append("_name; }\n");

				defaultValueString.append("  ")
						.append(EDITFORM)
						.append(".")
						.append(element)
						.append(".valueid= rowObj.").append(element).append(";\n");
				// checkLevel is emitted only when selectBottom is non-empty, and it receives the
				// row variable's name as a string.
				if (!"".equals(selectBottom)) {
					defaultValueString.append("checkLevel('").append(submenuId)
							.append("','").append(vouchtypecode).append("','")
							.append(formid).append("','").append(element)
							.append("','").append(selectBottom).append("','")
							.append("rowObj")
							.append("');\n");
				}
			} else if ("1".equals(clearDefaultValue)) {
				if(fieldmap.get("SHOWLEVELCONFIG")!=null){
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid=\"\";\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valuecode=\"\";\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".value=\"\";\n");
				}else{
				// For clearDefaultValue "1" the saved value is copied only when rowObj marks it as
				// a leaf (_isleaf == '1'). Otherwise valueid, valuecode and value are cleared, so
				// a non-leaf node is never kept.
				defaultValueString.append("  if(rowObj.").append(element).append("_isleaf!=''&&rowObj.").append(element).append("_isleaf=='1') {\n");
				defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\"")
				.append(")){ \n");
		defaultValueString
				.append("  \t").append(EDITFORM)
				.append(".")
				.append(element)
				.append(".value= rowObj.")
				.append(element)
				.append("_code + \"-\" +")
				.append(" rowObj.")
				.append(element)
				.append("_name;\n");

			defaultValueString
			.append(" } else { \n ")
			.append("  \t").append(EDITFORM)
			.append(".")
			.append(element)
			.append(".value= rowObj.")
			.append(element)
			.append("_name; }\n");
				defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid= rowObj.").append(element).append(";\n");
				defaultValueString.append("   } else {\n");
				defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid=\"\";\n");
				defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valuecode=\"\";\n");
				defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".value=\"\";\n      }\n");
			}
			}
			defaultValueString
					.append("}else if(orerowobj !=null&& typeof(orerowobj)==\"object\"&&typeof(orerowobj.")
					.append(element)
					.append(") !=\"undefined\"&&orerowobj.")
					.append(element)
					.append(" !=\"0\"){\n");
			if ("0".equals(clearDefaultValue)) {
				defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\"")
						.append(")){ \n");

				defaultValueString
						.append("  ")
						.append(EDITFORM)
						.append(".")
						.append(element)
						.append(".value= orerowobj.")
						.append(element)
						.append("_code + \"-\" +")
						.append(" orerowobj.")
						.append(element)
						.append("_name;\n");

				defaultValueString
						.append(" } else { \n ")
						.append("  ")
						.append(EDITFORM).append(".")
						.append(element).append(".value= orerowobj.")
						.append(element).append("_name; }\n");

				// The closing "}" of the checkCodeShowFlag/orerowobj block is written here, before
				// checkLevel. Any checkLevel call is therefore emitted after the orerowobj branch
				// has already closed.
				defaultValueString
						.append("  ")
						.append(EDITFORM)
						.append(".")
						.append(element)
						.append(".valueid= orerowobj.")
						.append(element)
						.append(";\n  }\n");
				if (!"".equals(selectBottom)) {
					defaultValueString.append("checkLevel('").append(submenuId)
							.append("','").append(vouchtypecode).append("','")
							.append(formid).append("','").append(element)
							.append("','").append(selectBottom).append("',")
							.append("orerowobj").append(");\n");
				}
			} else if ("1".equals(clearDefaultValue)) {
				// With SHOWLEVELCONFIG set, the field is cleared and the closing "}" of the
				// orerowobj branch is written here. The else-branch closes that block at its own
				// end instead.
				if(fieldmap.get("SHOWLEVELCONFIG")!=null){
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid=\"\";\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valuecode=\"\";\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".value=\"\";\n      }\n");
				}else{
				defaultValueString.append("  if(orerowobj.").append(element).append("_isleaf!=''&&orerowobj.").append(element).append("_isleaf=='1') {\n");
				defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\"")
				.append(")){ \n");
		defaultValueString
				.append("  \t").append(EDITFORM)
				.append(".")
				.append(element)
				.append(".value= orerowobj.")
				.append(element)
				.append("_code + \"-\" +")
				.append(" orerowobj.")
				.append(element)
				.append("_name;\n");

			defaultValueString
			.append(" } else{ \n")
			.append("  \t").append(EDITFORM)
			.append(".")
			.append(element)
			.append(".value= orerowobj.")
			.append(element)
			.append("_name;}\n");
				defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid= orerowobj.").append(element).append(";\n");
				defaultValueString.append("   } else {\n");
				defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid=\"\";\n");
				defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valuecode=\"\";\n");
				// This closes the leaf check's else block and then the outer orerowobj branch. The
				// two braces must match the openings written at lines 169 and 119.
				defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".value=\"\";\n      }\n     }\n");
			}
			}
		} else if (!"tree".equalsIgnoreCase(fieldmap.get("itemtype").toString())
				&& !"divtree".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())
				&& !"singlediv".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())
				&&
				!"inputtips".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())) {
			// A textarea also keeps a hidden companion element, element + "_hid", which must be
			// set and cleared in step with the visible one.
			if ("textarea".equalsIgnoreCase(fieldmap.get("itemtype")
					.toString())) {
				defaultValueString
						.append(" if(orerowobj ==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.")
						.append(element).append(") !=\"undefined\"){\n");

				defaultValueString.append("  ").append(EDITFORM).append(".")
						.append(element).append(".value= rowObj.")
						.append(element).append(";\n");
				defaultValueString.append("  ").append(EDITFORM).append(".")
						.append(element).append("_hid.value= rowObj.")
						.append(element).append(";\n");
				defaultValueString
						.append("} else if(orerowobj !=null&&typeof(orerowobj)==\"object\"&&typeof(orerowobj.")
						.append(element).append(") !=\"undefined\"){\n");
				defaultValueString.append("  ").append(EDITFORM).append(".")
						.append(element).append(".value= orerowobj.")
						.append(element).append(";\n");
				defaultValueString.append("  ").append(EDITFORM).append(".")
						.append(element).append("_hid.value= orerowobj.")
						.append(element).append(";\n");
				defaultValueString.append("} else {\n");
				defaultValueString.append("  ").append(EDITFORM).append(".")
						.append(element).append(".value=\"\";\n");
				defaultValueString.append("  ").append(EDITFORM).append(".")
				.append(element).append("_hid.value=\"\";\n");
				defaultValueString.append(" }\n");

			} else if (!"file".equalsIgnoreCase(fieldmap.get("itemtype")
					.toString())) {
				defaultValueString
						.append(" if(orerowobj ==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.")
						.append(element).append(") !=\"undefined\"){\n");

				defaultValueString.append("  ").append(EDITFORM).append(".")
						.append(element).append(".value= rowObj.")
						.append(element).append(";\n");

				defaultValueString
						.append("} else if(orerowobj !=null&&typeof(orerowobj)==\"object\"&&typeof(orerowobj.")
						.append(element).append(") !=\"undefined\"){\n");
				defaultValueString.append("  ").append(EDITFORM).append(".")
						.append(element).append(".value= orerowobj.")
						.append(element).append(";\n");
				defaultValueString.append("} else {\n");
				defaultValueString.append("  ").append(EDITFORM).append(".")
						.append(element).append(".value=\"\";\n");
				defaultValueString.append(" }\n");
			}

		}
		return defaultValueString;

	}

	/**
	 * 根据字段配置属性拼写JS脚本，加载字段的默认值
	 * 
	 * @param submenuId
	 *            模块号
	 * @param vouchtypecode
	 *            单据类型
	 * @param fieldmap
	 *            字段配置属性
	 * @param element
	 *            字段名
	 * @param selectBottom
	 *            是否选择明细级
	 * @param clearDefaultValue
	 *            是否清空默认值
	 */
	public StringBuffer appendSetDefaultValueFunc(String submenuId,
			String vouchtypecode, Map fieldmap, String element,
			String selectBottom, String clearDefaultValue) {
		// Builds script that applies the configured DEFAULTVALUE to a field. fieldmap must contain
		// both "DEFAULTVALUE" and "itemtype".
		StringBuffer defaultValueString = new StringBuffer();
		String defaultvalue = fieldmap.get("DEFAULTVALUE").toString();

		// Any DEFAULTVALUE containing "tmain" is read as a reference to a rowObj property. The
		// property name is the text after "tmain.", so "tmain.agency" reads rowObj.agency. If
		// "tmain" appears without the dot, indexOf returns -1 and substring starts at index 5.
		if (defaultvalue.indexOf("tmain") != -1) {
			if ("tree".equalsIgnoreCase(fieldmap.get("itemtype").toString())) {
				defaultValueString
						.append(" if(typeof(rowObj)==\"object\"&&typeof(rowObj.")
						.append(defaultvalue.substring(defaultvalue
								.indexOf("tmain.") + 6))
						.append(") !=\"undefined\"&&rowObj.")
						.append(defaultvalue.substring(defaultvalue
								.indexOf("tmain.") + 6))
						.append(" !=\"0\"){\n");

				if ("0".equals(clearDefaultValue)) {
					defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\"")
							.append(")){ \n");
					defaultValueString
							.append("  ")
							.append(EDITFORM)
							.append(".")
							.append(element)
							.append(".value= rowObj.")
							.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
							.append("_code + \"-\" +")
							.append(" rowObj.")
							.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
							.append("_name;\n");

					defaultValueString
							.append(" } else { \n")
							.append("  ")
							.append(EDITFORM)
							.append(".")
							.append(element)
							.append(".value= rowObj.")
							.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
							.append("_name; }\n");

					defaultValueString
							.append("  ")
							.append(EDITFORM)
							.append(".")
							.append(element)
							.append(".valueid= rowObj.")
							.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
							.append(";\n");

					if (!"".equals(selectBottom)) {
						defaultValueString.append("checkLevel('")
								.append(submenuId).append("','")
								.append(vouchtypecode).append("','")
								.append(formid).append("','").append(element)
								.append("','").append(selectBottom).append("','")
								.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
								.append("');\n");
					}

				} else if ("1".equals(clearDefaultValue)) {
					defaultValueString.append("  if(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6)).append("_isleaf!=''&&rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6)).append("_isleaf=='1') {\n");
					defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\"")
					.append(")){ \n");
			defaultValueString
					.append("  ")
					.append(EDITFORM)
					.append(".")
					.append(element)
					.append(".value= rowObj.")
					.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
					.append("_code + \"-\" +")
					.append(" rowObj.")
					.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
					.append("_name;\n");

				defaultValueString
				.append(" } else { \n")
				.append("  ")
				.append(EDITFORM)
				.append(".")
				.append(element)
				.append(".value= rowObj.")
				.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
				.append("_name; }\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6)).append(";\n");
					defaultValueString.append("   } else {\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid=\"\";\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valuecode=\"\";\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".value=\"\";\n      }\n");

				}
				// This runs when rowObj is present but the referenced value is missing, is "0", or
				// lacks its _code or _name companion. The tree field is then blanked and no stale
				// value is kept.
				defaultValueString.append("}else if(typeof(rowObj)==\"object\"&&(typeof(rowObj.")
				.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
				.append(") ==\"undefined\"||rowObj.")
				.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
				.append(" ==\"0\" || typeof(rowObj.")
				.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
				.append("_code) ==\"undefined\"||typeof(rowObj.")
				.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
				.append("_name) ==\"undefined\")){\n");
		defaultValueString
		.append("  \t").append(EDITFORM)
		.append(".")
		.append(element)
		.append(".value= \"\"")
		.append(";\n");
		defaultValueString.append("}\n");
			} else {
				defaultValueString
						.append(" if(typeof(rowObj)==\"object\"&&typeof(rowObj.")
						.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
						.append(") !=\"undefined\"){\n");

				if ("0".equals(clearDefaultValue)) {

					defaultValueString
							.append("  ")
							.append(EDITFORM)
							.append(".")
							.append(element)
							.append(".value= rowObj.")
							.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
							.append(";\n");

					if (!"".equals(selectBottom)) {
						defaultValueString.append("checkLevel('")
								.append(submenuId).append("','")
								.append(vouchtypecode).append("','")
								.append(formid).append("','").append(element)
								.append("','").append(selectBottom).append("','")
								.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
								.append("');\n");
					}
				} else if ("1".equals(clearDefaultValue)) {
					defaultValueString.append("  ").append(EDITFORM).append(".").append(element).append(".value=\"\";\n");
				}

				defaultValueString.append("}\n");
			}

		}

		else if (!"tree".equalsIgnoreCase(fieldmap.get("itemtype").toString())
				&& !"divtree".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())
				&& !"singlediv".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())
				&&
				!"inputtips".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())) {

			if ("select".equalsIgnoreCase(fieldmap.get("itemtype").toString())) {
				if ("0".equals(clearDefaultValue)) {
					try {
						// For a select, the text before the first "-" is the option value to
						// preselect. For example, "01-Yes" selects the option whose value is '01'.
						String[] selectString = defaultvalue.split("-");
						if (selectString != null && selectString.length > 0) {

							defaultValueString
									.append(" for(var i=0;i< ")
									.append(EDITFORM + ".")
									.append(element)
									.append(".options.length;i++){ \n")
									.append("   if(")
									.append(EDITFORM + ".")
									.append(element)
									.append(".options[i].value =='")
									.append(selectString[0])
									.append("'){\n")
									.append("   ").append(EDITFORM).append(".")
									.append(element)
									.append(".options[i].selected = true;\n")
									.append(" }}\n");

						}
					} catch (Exception e) {
						if (logger.isErrorEnabled()) {
							logger.error(e);
						}
					}
				}
			} else if ("0".equals(clearDefaultValue)) {
				// 判断默认值是否是方法名，若是方法名，则执行该方法，若不是方法名，而是一个字符串，则赋该字符串
				if(this.chkfuncName(defaultvalue)){
					defaultValueString.append(" if(typeof(").append(defaultvalue).append(")==\"function\"){\n ")
					.append("    ").append(EDITFORM).append(".").append(element).append(".value = ").append(defaultvalue).append("();\n  }\n");
				}else if (defaultvalue.indexOf("'") > -1) {
					defaultValueString.append("    ").append(EDITFORM).append(".").append(element).append(".value = ").append(defaultvalue).append(";\n");
				} else {
					defaultValueString.append("    ").append(EDITFORM).append(".").append(element).append(".value = '").append(defaultvalue).append("';\n");
				}
			} else if ("1".equals(clearDefaultValue)) {
				defaultValueString.append(EDITFORM + ".").append(element)
						.append(".value = \"\";\n");
			}

		} else {
			if ("0".equals(clearDefaultValue)) {
				try {
					String[] devString = defaultvalue.split(",");
					// The default must split on "," into exactly two parts, id then display text,
					// for example "101,101-Finance". With any other count the field's valueid,
					// valuecode and value are all cleared and an error is logged.
					if (devString != null && devString.length == 2) {
						defaultValueString
								.append(EDITFORM + ".")
								.append(element)
								.append(".valueid = \"")
								.append(devString[0]).append("\";\n");

						defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\"")
								.append(")){ \n");
						defaultValueString
								.append(EDITFORM + ".").append(element)
								.append(".value = \"").append(devString[1])
								.append("\";\n");
						if (!"".equals(selectBottom)) {
							defaultValueString.append("checkLevel('")
									.append(submenuId).append("','")
									.append(vouchtypecode).append("','")
									.append(formid).append("','")
									.append(element).append("','")
									.append(selectBottom).append("','")
									.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
									.append("');\n");
						}
						defaultValueString.append("} else {\n");

						// The display text is split again on "-" and only the part after the first
						// "-" is shown when code display is off. For "101-Finance" the field shows
						// "Finance". If there is no "-", devCodeName[1] throws, and the catch
						// block below only logs it.
						String[] devCodeName = devString[1].split("-");
						defaultValueString
								.append(" ")
								.append(EDITFORM).append(".").append(element)
								.append(".value = \"").append(devCodeName[1])
								.append("\";\n");
						if (!"".equals(selectBottom)) {
							defaultValueString.append("checkLevel('")
							.append(submenuId).append("','")
							.append(vouchtypecode).append("','")
							.append(formid).append("','")
							.append(element).append("','")
									.append(selectBottom).append("','")
									.append(defaultvalue.substring(defaultvalue.indexOf("tmain.") + 6))
									.append("')")
									.append(";\n");
						}
						defaultValueString.append("}");
					} else {
						if (logger.isErrorEnabled()) {
							logger.error(element + "默认值不正确,这里将清空！");
						}
						defaultValueString.append(EDITFORM + ".")
								.append(element).append(".valueid = \"\";\n");
						defaultValueString.append(EDITFORM + ".")
								.append(element)
								.append(".valuecode = \"\";\n");
						defaultValueString.append(EDITFORM + ".")
								.append(element).append(".value = \"\";\n");
					}

				} catch (Exception e) {
					if (logger.isErrorEnabled()) {
						logger.error(e);
					}
				}

			} else if ("1".equals(clearDefaultValue)) {
				defaultValueString.append(EDITFORM + ".").append(element)
						.append(".valueid = \"\";\n");
				defaultValueString.append(EDITFORM + ".").append(element)
						.append(".valuecode = \"\";\n");
				defaultValueString.append(EDITFORM + ".").append(element)
						.append(".value = \"\";\n");
			}
		}
		return defaultValueString;

	}

}
