/*
 * Renders a configurable edit form as one HTML table followed by the inline script that drives it.
 * doEndTag loads the field configuration through getEditFormElements, splits it into groups and
 * lays each visible field out on a six-cell grid, picking the control from the field's item type
 * and the page type. As it lays fields out, it appends per-field script lines to several buffers.
 * These buffers are then wrapped into page-level functions that copy values between the form, the
 * selected table row, a submit object and default values. The other methods each return one
 * fragment or one lookup for that loop. elementList and requirementList are instance state that a
 * render fills and then replaces with empty lists near its end.
 */
package gov.calridor.fasp.client.system.ui.taglib;
import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.CommonBo;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Builds the edit form markup, its element controls and the client-side script that goes with them.
public class EditFormTag extends CommonTag {
	private static final long serialVersionUID = -7968505659018755794L;

	private static Log logger = LogFactory.getLog(EditFormTag.class);

	/**
	 * Id of the form element. The script binds the form to the variable named by EDITFORM through
	 * this id, and it is also passed to checkLevel, divShow and the div pickers' select functions.
	 */
	protected String formid = "";

	/**
	 * Page mode. The values add, mod and audit (case-insensitive) select which visibility and
	 * modifiability flags apply. Any other value shows every field and leaves each one editable
	 * with no disabled attribute.
	 */
	protected String pagetype = "";

	/**
	 * Source of the configuration when linkname is not set: vchcode or link. The value is also
	 * passed through as an argument to the generated selection and autocomplete calls.
	 */
	protected String parsetype = "";

	/**
	 * Ids of editable controls, including their _btn, _img and _hid companions, collected while
	 * rendering. The inpueleList array and the enable and disable functions are built from this
	 * list.
	 */
	protected List elementList = new ArrayList();// 输入框元素 删除用  ///编辑区内容集合

	/**
	 * One-entry maps from column name to display name, one for each visible field whose
	 * REQUIREMENT is 1. addEditFormInput and subdata are generated from this list.
	 */
	protected List requirementList = new ArrayList();// 必输项 删除用  ///需求

	/**
	 * Name of the client-side data table whose selected row is the edit target. When it is null,
	 * the row lookups are left out of datasynch, datasynchdata and setDefaultValue, and the
	 * per-field row copy is never written into datasynch.
	 */
	protected String tableName = null;

	/**
	 * Configuration of the current edit area, assigned in getEditFormElements. vouchTypeCode,
	 * amtFlag and LINKNAME are read from it.
	 */
	protected ConfigElement configElement = null;

	public final String chkFunctionName = "[a-zA-Z]+$"; // 校验函数名称

	/**
	 * Amount scale kept as a string. setAmtUnit gives labels for 1, 10000, 1000000 and 10000000,
	 * and the money scripts embed the value as a multiplier or divisor.
	 */
	protected String amtFlag = "";

	/**
	 * When true, tree and singlediv fields get an editable input bound through buildAutoComplete
	 * instead of a read-only picker that opens on click.
	 */
	protected boolean autocomplete = false; // 是否可以支持自动匹配

	/**
	 * Unless this is true, every field's ISNEGATIVE flag is forced to 0 before it reaches the
	 * money formatting calls.
	 */
	protected boolean negative = false;

	/**
	 * When set, this takes precedence over parsetype in getEditFormElements.
	 */
	protected String linkname = null; ///环节名称用于指定编辑区域名称

	/**
	 * Names of the generated script variable and functions. initName resets them at the start of
	 * every doEndTag, so any change made through a subclass only lasts until the next render.
	 */
	protected String EDITFORM = "editform";

	protected String ENABLEEDITFORMINPUT = "enableeditforminput";

	protected String DISENABLEEDITFORMINPUT = "disEnableEditFormInput";

	protected String CLEAREDITFORMINPUT = "clearEditFormInput";

	protected String ADDEDITFORMINPUT = "addEditFormInput";

	protected String DATASYNCHFROMTABLE = "datasynchfromtable";

	protected String DATASYNCHTOOBJ = "datasynchtoObj";

	protected String DATASYNCHDATA = "datasynchdata";

	protected String SUBDATA = "subdata";

	protected String SETDEFAULTVALUE = "setDefaultValue";

	protected String SUBEDITDATA = "subeditData";

	protected String CHKSELFINPUT = "chkSelfInput";// 校验下拉框中是否手输内容方法

	protected String CONFIGEDITFORM = "configEditForm";

	/**
	 * Tag方法:结束标签时执行
	 * 
	 * @return int
	 */
	public int doEndTag() {
		// The names are reset first because every fragment built below embeds them.
		initName();

		StringBuffer outHTML = new StringBuffer("");

		List fields;
		// When the configuration is missing or empty, getEditFormElements throws, and the tag then
		// writes nothing for this page.
		try {
			// 得到编辑区元素
			fields = getEditFormElements();
		} catch (Exception e) {
			return EVAL_PAGE;
		}

		// allElementList collects every visible field, plus the _hid companions of money fields,
		// for clearEditFormInput. eleMap maps a field to the names it depends on through
		// SHOWLEVELCONFIG and feeds chkSelfInput.
		List allElementList = new ArrayList(); // 所有元素，删除用
		Map eleMap = new HashMap(); // 元素对应的显示层次key

		// 金额单位
		String amtunit = setAmtUnit();

		// setAmtUnit, called just above, has already fixed amtFlag. It has to run before the
		// layout loop because every money field embeds amtFlag in its script.
		String submenu;

		// 如果hiddenmenuid不为空，则将hiddenmenuid的值作为submenu使用
		if (hiddenmenuid != null)
			submenu = hiddenmenuid;
		else
			submenu = request.getParameter("submenu");
		// menuToken keeps the menu id only when it consists of letters, digits, underscore and
		// dot. Any other value becomes null and is later appended to the script arguments as the
		// literal text null.
		submenu = menuToken(submenu);

		// The voucher type code is embedded in nearly every generated call. Without it the tag
		// logs an error and writes nothing.
		String vouchTypeCode = configElement.get("vouchTypeCode") != null ? configElement.get("vouchTypeCode").toString() : null;
		if (vouchTypeCode == null) {
			logger.error("该页面没有配置编辑区交易凭证编码");
			return EVAL_PAGE;
		}

		StringBuffer datasynch = new StringBuffer(""); // 设置表单数据到rowObj，供保存使用
		StringBuffer datasynchdata = new StringBuffer(""); // 设置表单数据到editform，供修改使用
		StringBuffer datasynchfromtable = new StringBuffer(""); // 设置表单数据到editform，供修改自动赋值使用
		StringBuffer datasynchtoObj = new StringBuffer(""); // 设置datatable当前列数据源到editform

		StringBuffer submitData = new StringBuffer(""); // 准备提交表单对象
		StringBuffer defaultValueString = new StringBuffer(""); // 设置默认值，数据可变
		// Each of the three key buffers starts with an opening bracket and gains one quoted,
		// lowercased field name plus a comma per field. The trailing comma is trimmed after the
		// loop.
		StringBuffer defaultKey = new StringBuffer("["); // 设置默认值的key
		StringBuffer showconfigKey = new StringBuffer("["); // 显示层次的key
		StringBuffer fromsourceKey = new StringBuffer("["); // 来源于表的key

		// Seeds datasynch, datasynchdata and defaultValueString with the rowObj declaration and
		// the row lookup. Every per-field line appended below lands inside the blocks it opens, so
		// this call must come before the loop.
		appendFuncBodyRowObj(datasynch, datasynchdata, defaultValueString);

		// 自定义js函数
		StringBuffer jsFunctionString = new StringBuffer("");

		// 产生编辑区数据头
		outHTML.append("<div id=\"" + EDITFORM + "\" onkeydown = \"switchFocus()\"> \n");
		// The grid is six cells wide. Each field normally takes a label th and an input td, so
		// three single-span fields fill one row.
		outHTML.append("    <table id =\"edittable\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"> \n");

		// 定义是否全部组合为二列
		boolean isTwoCols = true;

		// 定义是否全部组合为一列
		boolean isSingleCols = true;

		// 将分组形代码中组成一个list
		List mapGroupIds = createGroup(fields);
		// Together with increase, this draws a separator row after every group except the last.
		int groupIdSize = mapGroupIds.size();
		// 用于控制分隔用
		int increase = 1;

		// 排序后的组id
		int[] sortGroupIds = super.getSortedHashtableByKey(mapGroupIds);

		// 生成html代码
		for (int groupId = 0; groupId < sortGroupIds.length; groupId++) {
			outHTML.append("      <tr> \n");
			outHTML.append(" \n");
			// These layout counters and style names are declared inside the group loop, so each
			// group starts a fresh grid at row 1.
			int hidden = 0;// 隐藏数
			int s = 0; // 余数
			int rows = 1;// 行数记录,用于换行
			// additional counts extra cells taken by wide fields and by reserved image columns,
			// and outnotCotentValue counts the padding cells inserted. Both shift the start
			// positions of all later fields in the group.
			int additional = 0;// 附加的td个数,用于图片计算
			int colspanvalue = 1; // 当设置colspannum时,显示的列
			int spacevalue = 0; // 当colspannum>1时,其他的列为空
			int outnotCotentValue = 0;// 在不足6条时，多余的index
			// An image field occupies a two-cell column spanning this many rows. Rows that start
			// within that span have two cells reserved for it.
			int imgheight = 8;// 图片高度
			boolean havaImg = false;// 是否有图片
			String styletext = "textmin"; // 设置不同的样式
			String styletextpop = "text_popmin"; // 设置不同的样式
			String styletextno = "text_nomin"; // 设置不同的样式
			String styletextnopop = "text_nopopmin"; // 设置不同的样式
			String styleselect = "selectmin"; // 设置不同的样式
			String inputStyle = "text-align:left"; // 属性样式
			// 设置跨列
			String thcolspanhtml = "";
			String colspanhtml = "";
			String thstyle = "style='text-align:left;'";

			// 分组中要显示的内容
			List resultByGroupId = super.getListByGroupId(fields, String.valueOf(sortGroupIds[groupId]));
			// 先判断本组是否全部为单列或二列
			for (int i = 0; i < resultByGroupId.size(); i++) {
				Map m = (Map) resultByGroupId.get(i);
				// isSingleCols stays true only while every field has COLSPANNUM 5, that is a full
				// row. isTwoCols stays true only while every field has COLSPANNUM above 1 and not
				// 3 or 4. Both flags are declared outside the group loop, so once a group clears
				// one, it stays cleared for later groups and for the final popup width.
				if (m.get("COLSPANNUM") != null && Integer.parseInt(m.get("COLSPANNUM").toString()) > 1) {
					spacevalue = Integer.parseInt(m.get("COLSPANNUM").toString());
					if (spacevalue != 5) {
						// 如果都跨5列，则是整行
						isSingleCols = false;
					}
					if (spacevalue == 0 || spacevalue == 1 || spacevalue == 3 || spacevalue == 4) {
						isTwoCols = false;
					}
				} else {
					isSingleCols = false;
					isTwoCols = false;
				}
			}

			// For each field, s is its start cell within the six-cell row and checkcolvalue is the
			// count of cells through its end. Hidden fields are subtracted through hidden. Example
			// with no hidden, wide or image fields: the third field (i 2) gets s 4 and
			// checkcolvalue 6, so it ends the row. The fourth field (i 3) gets s 0, which closes
			// the row and opens a new one.
			for (int i = 0; i < resultByGroupId.size(); i++) {
				Map m = (Map) resultByGroupId.get(i);
				// 当前td的起始位置
				s = ((i - hidden) * 2 + additional + outnotCotentValue) % 6;
				// 这个值是用来判断是否换行的值,换行标准是6(一行的长度)*n(行数)
				int checkcolvalue = (i - hidden + 1) * 2 + additional + outnotCotentValue;
				// 自定义跨列数
				if (m.get("COLSPANNUM") != null && Integer.parseInt(m.get("COLSPANNUM").toString()) > 1) {
					// A wide field adds COLSPANNUM minus 1 to additional so later fields start
					// further right, and spacevalue keeps those extra cells for the overflow check
					// below. Example: COLSPANNUM 3 sets colspanvalue 3, adds 2 to additional and
					// leaves spacevalue 2.
					spacevalue = Integer.parseInt(m.get("COLSPANNUM").toString());
					// 计算当前列余数
					additional = additional + spacevalue - 1;
					colspanvalue = spacevalue;
					spacevalue--;
					// 根据自定义跨列数设置显示的样式
					if (("2".equals((new StringBuilder()).append(colspanvalue).toString()))) {
						styletext = "textm2d";
						styletextpop = "text_popm2d";
						styletextno = "text_nom2d";
						styletextnopop = "text_nopopm2d";
						styleselect = "selectm2d";
					} else if (("3".equals((new StringBuilder()).append(colspanvalue).toString()))) {
						styletext = "textm3d";
						styletextpop = "text_popm3d";
						styletextno = "text_nom3d";
						styletextnopop = "text_nopopm3d";
						styleselect = "selectm3d";
					} else {
						styletext = "textmax";
						styletextpop = "text_popmax";
						styletextno = "text_nomax";
						styletextnopop = "text_nopopmax";
						styleselect = "selectmax";
					}
				} else {
					// A single-span field uses the mid classes and contributes no extra cells to
					// the overflow check.
					styletext = "textmid";
					styletextpop = "text_popmid";
					styletextno = "text_nomid";
					styletextnopop = "text_nopopmid";
					styleselect = "selectmid";
					spacevalue = 0;
					colspanvalue = 1;
				}
				// 全部是单列或二列时使用统一样式
				if (isSingleCols || isTwoCols) {
					// When the whole layout is uniform, either all full-row or all two-column,
					// every field uses the mid classes whatever its own span.
					styletext = "textmid";
					styletextpop = "text_popmid";
					styletextno = "text_nomid";
					styletextnopop = "text_nopopmid";
					styleselect = "selectmid";
				}

				// 设置跨列
				if (!isSingleCols) {
					// In two-column mode a span above 2 is written as colspan 3 with the max text
					// class, and spans of 2 or less do not set colspanhtml here. In the general
					// mode the configured span is written as is, and span 1 clears the attribute.
					if (isTwoCols) {
						if (colspanvalue > 2) {
							colspanhtml = "colspan=\"3\"";
							styletext = "textmax";
						}
					} else if (!"1".equals((new StringBuilder()).append(colspanvalue).toString())) {
						colspanhtml = "colspan=\"" + colspanvalue + "\"";
					} else {
						colspanhtml = "";
					}
				}

				// 输入框对齐方式
				if (m.get("INPUTSTYLE") != null && !"".equals(m.get("INPUTSTYLE"))) {
					// INPUTSTYLE M centres the text and R right-aligns it. Other values leave
					// inputStyle as it was.
					if ("M".equals(m.get("INPUTSTYLE"))) {
						inputStyle = "text-align:center";
					} else if ("R".equals(m.get("INPUTSTYLE"))) {
						inputStyle = "text-align:right";
					}
				}

				// 生成列
				String element = m.get("DBCOLUMNNAME").toString();
				String requirement = ""; // 是否必输
				String onpropertychange = ""; // 事件2
				String fromsource = ""; // 是否来自表中(可编辑)
				String selectBottom = ""; // 是否只允许选择末级
				String onkeyup = ""; // 事件
				String onattribute = ""; // 事件2
				// modifytag 1 with an empty disabledtag means the control is editable. The
				// page-type blocks below may switch both together to read-only and disabled.
				String modifytag = "1"; // 是否可以修改
				String disabledtag = ""; // 是否可以修改
				String anyvaluetag = "0"; // 是否任意选择
				// EXPRESSIONS is inserted verbatim as a script condition that guards the
				// default-value lookup in the picker functions. The default 1==1 makes the lookup
				// unconditional.
				String expressions = "1==1"; // 默认值
				// When MAXLENGTH is configured it replaces this value, but only for the input and
				// inputtree controls that write maxlength from it.
				String maxlength = "250"; // 默认长度
				String textarearows = "1"; // 文本域行数

				// TEXTAREAROWS only applies to textarea fields and is written as the rows
				// attribute.
				if ("textarea".equals(m.get("ITEMTYPE").toString()) && m.get("TEXTAREAROWS") != null) {
					textarearows = m.get("TEXTAREAROWS").toString();
				}
				// 是否为全核算字段
				String allField = m.get("ALLFIELD") == null ? "0" : m.get("ALLFIELD").toString();
				// 元素是否根据元素过滤
				String elementfilter = m.get("ELEMENTFILTER") == null ? "" : m.get("ELEMENTFILTER").toString();
				// 手工输入校验方法
				String chekinputstr = m.get("CHEKINPUTSTR") == null ? "" : m.get("CHEKINPUTSTR").toString();
				// 清除明细区
				String clearDefaultValue = "0";
				// 清除数据触发方法
				String clearJsFunction = "";

				// isnegative is written as a literal argument into the money formatting calls of
				// this field.
				String isnegative = m.get("ISNEGATIVE") == null ? "0" : m.get("ISNEGATIVE").toString();

				// 是否可以负数
				if (!isNegative()) {
					isnegative = "0";
				}

				// 按页面类型判断是否显示
				if ("add".equalsIgnoreCase(pagetype) && (m.get("ADDVISIABLE") == null || (m.get("ADDVISIABLE") != null && !"1".equalsIgnoreCase(m.get("ADDVISIABLE").toString())))) {
					hidden++;
					continue;
				} else if ("mod".equalsIgnoreCase(pagetype)) {
					if (m.get("UPDVISIABLE") == null || (m.get("UPDVISIABLE") != null && !"1".equalsIgnoreCase(m.get("UPDVISIABLE").toString()))) {
						hidden++;
						continue;
					}
				}
				else if ("audit".equalsIgnoreCase(pagetype)) {
					if (m.get("AUDITVISIABLE") == null || (m.get("AUDITVISIABLE") != null && !"1".equalsIgnoreCase(m.get("AUDITVISIABLE").toString()))) {
						hidden++;
						continue;
					}
				}

				// Only fields that survive the visibility check reach clearEditFormInput.
				allElementList.add(element);

				// 新增
				if ("add".equalsIgnoreCase(pagetype)) {
					// For each page mode, the matching modify flag (ADDMODIFIABLE, UPDMODIFIABLE
					// or AUDITMODIFIABLE) works the same way. A value of 1 makes the control
					// editable, null or 0 makes it read-only and disabled, and any other value
					// keeps the defaults set above.
					if (m.get("ADDMODIFIABLE") != null && "1".equalsIgnoreCase(m.get("ADDMODIFIABLE").toString())) {
						modifytag = "1";
						disabledtag = " ";
					} else if (m.get("ADDMODIFIABLE") == null || "0".equalsIgnoreCase(m.get("ADDMODIFIABLE").toString())) {
						modifytag = "0";
						disabledtag = " disabled=\"disabled\" ";
					}
				}
				// 修改
				if ("mod".equalsIgnoreCase(pagetype)) {
					if (m.get("UPDMODIFIABLE") != null && "1".equalsIgnoreCase(m.get("UPDMODIFIABLE").toString())) {
						modifytag = "1";
						disabledtag = " ";
					} else if (m.get("UPDMODIFIABLE") == null || "0".equalsIgnoreCase(m.get("UPDMODIFIABLE").toString())) {
						modifytag = "0";
						disabledtag = " disabled=\"disabled\" ";
					}
				}
				// 审核
				else if ("audit".equalsIgnoreCase(pagetype)) {
					if (m.get("AUDITMODIFIABLE") != null && "1".equalsIgnoreCase(m.get("AUDITMODIFIABLE").toString())) {
						modifytag = "1";
						disabledtag = " ";
					} else if (m.get("AUDITMODIFIABLE") == null || "0".equalsIgnoreCase(m.get("AUDITMODIFIABLE").toString())) {
						modifytag = "0";
						disabledtag = " disabled=\"disabled\" ";
					}
				}
				// MODIFIABLE 1 sets anyvaluetag. The tree, div and autocomplete scripts pass it on
				// unchanged to their selection calls.
				if (m.get("MODIFIABLE") != null && "1".equalsIgnoreCase(m.get("MODIFIABLE").toString())) {
					anyvaluetag = "1";
				}

				// A start position of 0 after the first field closes the current tr and opens a
				// new one. While an image column still spans the new row (rows up to imgheight),
				// two cells are reserved for it by raising checkcolvalue and additional.
				if (i != 0 && (s == 0)) {
					outHTML.append("     </tr> \n");
					rows += 1;
					outHTML.append("     <tr> \n");
					if (imgheight >= rows && havaImg) {
						checkcolvalue += 2;
						additional += 2;

					}
				}
				// 不足整行时，添加空单元格填充
				if (i != 0 && (checkcolvalue + spacevalue) > (6 * rows)) {
					for (int ii = (checkcolvalue - 2) % 6; ii < 6; ii++) {
						// 用style设置宽度
						outHTML.append("      <td nowrap=nowrap class = 'thwidth'><div class='pop_area'>&nbsp;</div></td>\n");
						outnotCotentValue += 1;
					}
					outHTML.append("     </tr> \n");
					rows += 1;
					outHTML.append("     <tr> \n");
				}
				// Once an image field is seen, havaImg stays set for the rest of the group and
				// enables the reserved-cell adjustment on later row breaks.
				if ("img".equalsIgnoreCase(m.get("itemtype").toString())) {
					havaImg = true;
				}
				// A required field gets a red asterisk after its label and an entry in
				// requirementList, which feeds both required-field checks in the script.
				if (m.get("REQUIREMENT") != null && "1".equalsIgnoreCase(m.get("REQUIREMENT").toString())) {
					requirement = "<span style='color:red'>*</span>";
					Map haMap = new HashMap();
					haMap.put(element, m.get("ELEMENTNAME").toString());
					requirementList.add(haMap);

				}
				if (m.get("onpropertychange") != null) {
					onpropertychange = m.get("onpropertychange").toString();
				}

				// The input rule is read from this group's own field at index i.
				ConfigElement configElements = (ConfigElement) resultByGroupId.get(i);
				// 可只选择末级
				if (configElements.get("INPUTRULE.OnlySelectBottom") != null) {
					clearDefaultValue = "1";
					selectBottom = " OnlySelectBottom=true ";
				}
				List showLevelList = new ArrayList();
				// SHOWLEVELCONFIG is a comma-separated list of the fields this one depends on.
				// Entries containing tmain refer to columns of the selected row. The field's own
				// name is added to showconfigKey.
				if (m.get("SHOWLEVELCONFIG") != null) {
					String[] strings = m.get("SHOWLEVELCONFIG").toString().split(",");
					showconfigKey.append("\"").append(element.toLowerCase()).append("\",");
					for (int j = 0; j < strings.length; j++) {
						showLevelList.add(strings[j]);
					}
				}
				// FROMSOURCE 1 records the field in fromsourceKey and also selects the clearing
				// mode for default values.
				if (m.get("FROMSOURCE") != null && "1".equalsIgnoreCase(m.get("FROMSOURCE").toString())) {
					fromsourceKey.append("\"").append(element.toLowerCase()).append("\",");
					clearDefaultValue = "1";
				}
				// A non-empty DEFAULTVALUE is resolved by appendSetDefaultValueFunc. Otherwise
				// appendSetDefaultValueFuncByNoValue fills the field from the selected row or from
				// the argument passed to setDefaultValue.
				if (m.get("DEFAULTVALUE") != null && !"".equals(m.get("DEFAULTVALUE"))) {
					defaultKey.append("\"").append(element.toLowerCase()).append("\",");
					// 设置默认值
					defaultValueString.append(appendSetDefaultValueFunc(submenu, vouchTypeCode, m, element, selectBottom, clearDefaultValue));
				} else {
					// 没有配置默认值
					defaultValueString.append(appendSetDefaultValueFuncByNoValue(submenu, vouchTypeCode, m, element, selectBottom, clearDefaultValue));
				}
				if (m.get("ONKEYUP") != null) {
					onkeyup = m.get("ONKEYUP").toString();
				}
				if (m.get("ONATTRIBUTE") != null) {
					onattribute = m.get("ONATTRIBUTE").toString();
				}
				// JSFUNCTION text from each visible field is collected and emitted verbatim at the
				// end of the main script block.
				if (m.get("JSFUNCTION") != null) {
					jsFunctionString.append(m.get("JSFUNCTION").toString()).append("\n");
				}
				if (m.get("EXPRESSIONS") != null) {
					expressions = m.get("EXPRESSIONS").toString();
				}
				// INITIATIVE 1 makes the control's click or change handlers also call
				// setInputRuleDefaultValue with the form, the field name, the voucher type and the
				// submenu.
				boolean setInputValue = false;
				// 判断是否触发
				if (m.get("INITIATIVE") != null) {
					if (((String) m.get("INITIATIVE")).equalsIgnoreCase("1")) {
						setInputValue = true;
					}
				}
				// 当表中有最大长度的时候，覆盖默认最大值
				if (m.get("MAXLENGTH") != null) {
					maxlength = m.get("MAXLENGTH").toString();
				}
				// 清除数据触发方法
				if (m.get("CLEARJSFUNCTION") != null) {
					clearJsFunction = m.get("clearJsFunction").toString();
				}

				// 树形选择框
				if ("tree".equalsIgnoreCase(m.get("itemtype").toString())) {
					// Tree picker: a text input plus a pop button, both of which open
					// element_selecttree. In read-only mode they use the no-pop classes and a
					// greyed button image, and carry the disabled attribute.
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "  ><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("      <td nowrap=nowrap " + colspanhtml + "  align=\"left\"><div class='pop_area'>");
					if (modifytag == "1") {
						// Without autocomplete the input is read-only and a click opens the tree.
						// With autocomplete it stays typeable, and focus binds the handler emitted
						// by buildAutoComplete.
						outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"" + styletextpop + "\" ").append(autocomplete ? "" : "readonly");
						if (autocomplete) {
							outHTML.append(" onfocus=\"" + element + "_bindAutoComplete(this)\"");
						}
						// chkSelfInput runs before the picker opens, so any field that lists this
						// one in its SHOWLEVELCONFIG is cleared before a new value is chosen.
						outHTML.append(" onclick='").append(CHKSELFINPUT).append("(this);");

						if (!autocomplete) {
							outHTML.append(element).append("_selecttree(this);");
						}
						if (setInputValue) {
							outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
						}
						outHTML.append(onpropertychange).append("datasynch(this);'");
						outHTML.append(fromsource).append(disabledtag).append(" />");
						outHTML.append("<button class='pop' id=\"").append(element).append("_btn").append("\"  onclick='").append(CHKSELFINPUT).append("(this.form.").append(element).append(");")
								.append(element).append("_selecttree(this.form.").append(element).append(");");
						if (setInputValue) {
							outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
						}
						outHTML.append("datasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
						// 可修改时显示清空按钮
						if ((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1")) || (m.get("ADDMODIFIABLE") != null && (m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))) || (m.get("UPDMODIFIABLE") != null && (m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1")))) {

							// The clear button appears when any of the three modify flags is 1,
							// whatever the page mode. It clears the input, calls clear_element
							// first when CLEARJSFUNCTION is set, and then calls datasynch on the
							// field.
							outHTML.append("<img align=middle type ='image' value='清空' src='" + request.getContextPath() + "/fasp/images/done_btn/clear_qry2.gif' onclick='clearInput(").append("  " + EDITFORM + ".").append(element).append(");").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch").append("(" + EDITFORM + ".").append(element).append(");'").append(">\n");
						}
					} else {
						outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"" + styletextnopop + "\" readonly title=\"\" onclick='").append(CHKSELFINPUT).append("(this);").append(element)
								.append("_selecttree(this);");
						if (setInputValue) {
							outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
						}
						outHTML.append(onpropertychange).append("datasynch(this);'");
						outHTML.append(fromsource).append(disabledtag).append(" />");
						outHTML.append("<button class='pop' id=\"").append(element).append("_btn").append("\" style='margin-left:8px;background-image: url(" + request.getContextPath() + "/fasp/images/bg/dot_pop_black6.gif);' onclick='").append(CHKSELFINPUT).append("(this.form.").append(element).append(");")
								.append(element).append("_selecttree(this.form.").append(element).append(");");
						if (setInputValue) {
							outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
						}
						outHTML.append("datasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
					}
					if (autocomplete) {
						outHTML.append(buildAutoComplete(element, anyvaluetag, m.get("SRCELEMENT"), expressions, showLevelList, vouchTypeCode, elementfilter, submenu, selectBottom));
					}
					outHTML.append("<script>\n ");
					// For the program field, the first show-level entry is stored on the element
					// as its program_showLevel attribute.
					if (element.equals("program") && showLevelList.size() > 0) {

						outHTML.append(" $('#").append(element).append("').").append("attr('program_showLevel','").append(showLevelList.get(0)).append("');\n");
					}
					// element_selecttree looks up the selected row of the table named tmain, works
					// out defaultValue, collects dependent values into vouObj and then opens the
					// tree selector for this field.
					outHTML.append(" function ").append(element).append("_selecttree(inputObj){\n");
					outHTML.append("    var vouObj = new Object();\n");
					outHTML.append("    var defaultValue = \"\";\n");
					outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
					outHTML.append("    var rowObj;\n");
					outHTML.append("    try{\n");
					// Lookup errors are swallowed, so the picker still opens with rowObj undefined
					// when there is no tmain table or no selection.
					outHTML.append(" var tObj = eval(\"tmain\");\n ");
					outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
					outHTML.append("   if(selectRows.length>0){\n");
					outHTML.append("\t   rowObj = selectRows[0];\n");
					outHTML.append("    }\n}\n");
					outHTML.append("    }catch(e){\n}\n");
					// SRCELEMENT decides where defaultValue comes from. A value starting with
					// tmain reads that row column, preferring its _code form, so tmain.agency
					// reads rowObj.agency_code when present. Any other SRCELEMENT is used as a
					// literal. With no SRCELEMENT, the row's own element_code is used, or else the
					// last comma part of the input's valuecode, so 01,0101 yields 0101. Each case
					// applies only when EXPRESSIONS holds, and a row value of 0 is ignored.
					if (m.get("SRCELEMENT") != null && !"".equals(m.get("SRCELEMENT").toString())) {
						String srcelement = String.valueOf(m.get("SRCELEMENT"));
						if (srcelement.startsWith("tmain")) {
							outHTML.append(" if(").append(expressions).append("){\n");
							outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6))
									.append("){\n");
							outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append("_code)!=\"undefined\")\n");
							outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append("_code;\n");
							outHTML.append("        else ");
							outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append(";\n");
							outHTML.append("    } \n}\n");
						} else {
							outHTML.append(" \tif(").append(expressions).append("){\n");
							outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
							outHTML.append("    } \n");
						}
					} else {
						outHTML.append(" if(").append(expressions).append("){\n");
						outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
						outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
						outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
						outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
						outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
					}

					// Dependent fields fill vouObj. A tmain.x entry copies rowObj.x. Any other
					// name copies that field's non-empty valueid, keyed by the name with its first
					// occurrence of main removed, so mainagency becomes agency. detailsKey keeps
					// the names for chkSelfInput.
					List detailsKey = null;
					// 显示层次
					if (showLevelList.size() > 0) {
						detailsKey = new ArrayList();
						for (int j = 0; j < showLevelList.size(); j++) {
							String elementname = (String) showLevelList.get(j);
							if (elementname.indexOf("tmain") != -1) {

								outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
								outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append(";\n}\n");
								detailsKey.add(elementname.substring(elementname.indexOf("tmain.") + 6));

							} else {
								outHTML.append("if(").append(EDITFORM).append(".").append(elementname).append(".valueid!=null && ").append(EDITFORM).append(".").append(elementname).append(".valueid!='')\n");
								outHTML.append("vouObj.").append(elementname.replaceFirst("main", "")).append(" = " + EDITFORM + ".").append(elementname).append(".valueid;\n");
								detailsKey.add(elementname);
							}
						}
						eleMap.put(element, detailsKey);
					}

					// mainmenu goes through the same menuToken filter as submenu before it is
					// written as an argument.
					outHTML.append(" selectElementTreeForEditWithFieldCTRL(").append(menuToken(request.getParameter("mainmenu"))).append(",").append(submenu).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\"")
							.append(parsetype).append("\",\"").append(allField).append("\",\"").append(elementfilter).append("\");\n");
					outHTML.append(" }\n");
					outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
					outHTML.append("</script>\n");
					outHTML.append("</div></td> \n");

					// datasynch and datasynchdata are never empty at this point because
					// appendFuncBodyRowObj seeded them, so these guards always pass and the lines
					// are always added.
					if (datasynch.length() > 0) {
						datasynch.append("  setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					if (datasynchdata.length() > 0) {
						datasynchdata.append("  setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					// A tree value counts as present only when it is defined, not null, not empty
					// and not 0. Otherwise value, valueid and valuecode are all blanked.
					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null && ''+rowObj.").append(element).append(" !=\"\"&& ''+rowObj.").append(element).append(" !=\"0\"){\n");
					datasynchfromtable.append("     setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchfromtable.append(" } else {\n");

					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valueid=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valuecode=\"\";\n ");
					datasynchfromtable.append(" }\n");

					// expAry lists the lowercase field names that datasynchtoObj must leave
					// untouched on the row.
					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("     setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchtoObj.append(" }\n");

					// Tree-like fields submit their valueid, not the text shown in the input.
					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".valueid;\n");
					// The input and its button are listed together so the enable and disable
					// functions switch both. inpueleList later drops the _btn entries.
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
						elementList.add(element + "_btn");
					}

				}

				else if ("inputtreeWithCode".equalsIgnoreCase(m.get("itemtype").toString())) {
					// inputtreeWithCode always renders a read-only input with a pop button. Its
					// selector call is selectElememtByOnlyElementcode, which gets no vouObj, so
					// show-level entries here only feed chkSelfInput.
					outHTML.append("      <th class = 'thwidth'  " + thcolspanhtml + "  ><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("      <td nowrap=nowrap  " + colspanhtml + "  align=\"left\"><div class='pop_area'>");

					outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"" + styletextpop + "\" readonly title=\"\" onclick='").append(CHKSELFINPUT).append("(this);").append(element)
							.append("_selecttree(this);");

					if (setInputValue) {
						outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
					}
					outHTML.append(onpropertychange).append("datasynch(this);'");
					outHTML.append(fromsource).append(disabledtag).append(" />");
					outHTML.append("<button class='pop' id=\"").append(element).append("_btn").append("\"  onclick='").append(CHKSELFINPUT).append("(this.form.").append(element).append(");").append(element)
							.append("_selecttree(this.form.").append(element).append(");");

					if (setInputValue) {
						outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
					}
					outHTML.append(";datasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
					// The clear button is shown when any of the modify flags is set to 1.
					if ((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1")) || (m.get("ADDMODIFIABLE") != null && (m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))) || (m.get("UPDMODIFIABLE") != null && (m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1")))) {
						outHTML.append("<img align=middle type ='image' value='清空' src='" + request.getContextPath() + "/fasp/images/done_btn/clear_qry2.gif' onclick='clearInput(").append("  " + EDITFORM + ".").append(element).append(");").append(getClearFunctionNameExecute(element, clearJsFunction))
								.append("datasynch").append("(" + EDITFORM + ".").append(element).append(")'").append(">\n");
					}
					outHTML.append(" <script>\n function ").append(element).append("_selecttree(inputObj){\n");
					outHTML.append("    var rowObj;\n");
					outHTML.append("    try{\n");
					outHTML.append(" var tObj = eval(\"tmain\");\n ");
					outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
					outHTML.append("   if(selectRows.length>0){\n");
					outHTML.append("\t   rowObj = selectRows[0];\n");
					outHTML.append("    }\n}\n");
					outHTML.append("    }catch(e){\n}\n");
					outHTML.append(" if(").append(expressions).append("){\n");
					outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
					outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
					outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
					outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
					outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
					List detailsKey = null;
					// 显示层次
					if (showLevelList.size() > 0) {
						detailsKey = new ArrayList();

						for (int j = 0; j < showLevelList.size(); j++) {
							String elementname = (String) showLevelList.get(j);
							if (elementname.indexOf("tmain") != -1) {
								detailsKey.add(elementname.substring(elementname.indexOf("tmain.") + 6));
							} else {
								detailsKey.add(elementname);
							}
						}
						eleMap.put(element, detailsKey);
					}
					outHTML.append(" selectElememtByOnlyElementcode(\"").append(element).append("\",inputObj,\"").append(allField).append("\",\"").append(elementfilter).append("\");\n");
					outHTML.append(" }\n");
					outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
					outHTML.append("</script>\n");
					outHTML.append("</div></td> \n");
					if (datasynch.length() > 0) {
						datasynch.append("  setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					if (datasynchdata.length() > 0) {
						datasynchdata.append("  setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}

					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&& ''+rowObj.").append(element).append(" !=\"\"&& ''+rowObj.").append(element).append(" !=\"0\"){\n");
					datasynchfromtable.append("     setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valueid=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valuecode=\"\";\n ");
					datasynchfromtable.append(" }\n");

					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("     setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchtoObj.append(" }\n");

					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".valueid;\n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
						elementList.add(element + "_btn");
					}

				} else if ("inputtree".equalsIgnoreCase(m.get("itemtype").toString())) {
					// inputtree is a typeable text input with a pop button. Its plain value, not a
					// valueid, is synced with the row and submitted.
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("      <td nowrap=nowrap " + colspanhtml + "  align=\"left\"><div class='pop_area'>");

					// With CHEKINPUTSTR set, the input converts its text and syncs on blur, and
					// the configured attribute text is added to the tag. Otherwise it syncs on
					// change.
					if (chekinputstr != null && chekinputstr != "") {
						outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" title=\"\" maxlength=\"").append(maxlength)
								.append("\" type=\"text\" class=\"" + styletextpop + "\" onpaste=\"this.fireEvent('onkeyup')\" onblur='convertStrForObj(this);datasynch(this);' onkeyup=\"").append(onkeyup).append("\" ").append(chekinputstr);
						outHTML.append(fromsource).append(disabledtag).append(onattribute).append(" />");

					} else {

						outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" title=\"\" maxlength=\"").append(maxlength)
								.append("\" type=\"text\" class=\"" + styletextpop + "\" onpaste=\"this.fireEvent('onkeyup')\" onkeyup=\"").append(onkeyup).append("\" onchange='datasynch(this);'");
						outHTML.append(fromsource).append(disabledtag).append(onattribute).append(" />");

					}

					// In editable mode the button's onclick starts with chkSelfInput, and the
					// optional setInputRuleDefaultValue call and datasynch follow.
					if (modifytag == "1") {
						outHTML.append("<button class='pop' id=\"").append(element).append("_btn").append("\"  onclick=\"").append(CHKSELFINPUT).append("(this.form.").append(element).append(");");
					} else {
						outHTML.append("<button class='pop' id=\"").append(element).append("_btn").append("\" style='margin-left:8px;background-image: url(" + request.getContextPath() + "/fasp/images/bg/dot_pop_black6.gif);' ");

					}
					if (setInputValue) {
						outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
					}
					outHTML.append(onpropertychange).append(";datasynch(this.form.").append(element).append(");\" ").append(selectBottom).append(disabledtag).append(" ></button>\n");

					if ((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1")) || (m.get("ADDMODIFIABLE") != null && (m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))) || (m.get("UPDMODIFIABLE") != null && (m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1")))) {
						outHTML.append("<img align=middle type ='image' value='清空' src='" + request.getContextPath() + "/fasp/images/done_btn/clear_qry2.gif' onclick='clearInput(").append("  " + EDITFORM + ".").append(element).append(");").append(getClearFunctionNameExecute(element, clearJsFunction))
								.append("datasynch").append("(" + EDITFORM + ".").append(element).append(")'").append(">\n");
					}
					outHTML.append("</div></td> \n");
					if (datasynch.length() > 0) {
						// inputtree copies the raw value in both directions, from the form to the
						// row and from the row to the form.
						datasynch.append("  rowObj.").append(element).append("=" + EDITFORM + ".").append(element).append(".value;\n");
					}
					if (datasynchdata.length() > 0) {
						datasynchdata.append("  " + EDITFORM + ".").append(element).append(".value= rowObj.").append(element).append(";\n ");
					}

					// inputtree compares the row value directly, without string conversion, and
					// blanks the field on undefined, null, empty or 0.
					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
					datasynchfromtable.append(" \t").append(EDITFORM + ".").append(element).append(".value= rowObj.").append(element).append(";\n ");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valueid=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valuecode=\"\";\n ");
					datasynchfromtable.append(" }\n");

					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("     rowObj.").append(element).append(" = ").append(EDITFORM + ".").append(element).append(".value;\n ");
					datasynchtoObj.append(" }\n");

					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
						elementList.add(element + "_btn");
					}
					outHTML.append(" <script>\n");
					outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
					outHTML.append(" </script>\n");
				}

				else if ("divtree".equalsIgnoreCase(m.get("itemtype").toString())) {
					// divtree opens its picker through divShow in ds mode. Its select function
					// takes the form id and the field name and resolves the input through
					// EDITFORM.
					outHTML.append(" <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("<td nowrap=nowrap " + colspanhtml + "  align=\"left\"><div class='pop_area'>");
					if (modifytag == "1") {

						outHTML.append("<input class=\"").append(styletext).append(
								"\" height:16px; vertical-align:middle;' type=\"text\" readonly  name=\"").append(
										element).append("\" id=\"").append(element).append("\" onclick='").append(
												element).append("_selecttree(\"").append(formid).append("\",\"")
										.append(element).append("\")'");
						outHTML.append( "/><img id='").append(element).append("_btn' style='vertical-align:middle;' " +
										"src='/fasp/images/bg/nav.png' onclick='").append(CHKSELFINPUT)
								.append("(").append(EDITFORM + ".").append(element).append(");").append(
										element).append("_selecttree(\"").append(formid).append("\",\"").append(element)
								.append("\")");

						outHTML.append( "'/>");
						outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='"
										+ request.getContextPath()
										+ "/fasp/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\"")
								.append(element).append("\"));")
								.append(getClearFunctionNameExecute(element, clearJsFunction))
								.append("datasynch")
								.append("(document.getElementById(\"")
								.append(element)
								.append("\"))'").append(">\n");
					} else {
						// Read-only divtree renders a plain read-only input and an inactive image
						// with no handlers.
						outHTML.append("<input  type=\"text\" readonly class=\"")
								.append(styletextnopop)
								.append("\" name=\"").append(element).append("\" id=\"")
								.append(element)
								.append("\"");

						outHTML.append("/><img id='").append(element).append("_btn' style='vertical-align:" +
								"middle;' src='/fasp/images/bg/nav_n1.png' ");
						outHTML.append("'/>");
					}

					outHTML.append(" <script>\n function ").append(element)
							.append("_selecttree(formid,element){\n");
					outHTML.append("    var inputObj= eval(\"").append(EDITFORM).append(".\"+element); var vouObj = new Object();\n");
					outHTML.append("    var defaultValue = \"\";\n");
					outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
					outHTML.append("    var rowObj;\n");
					outHTML.append("    try{\n");
					outHTML.append(" var tObj = eval(\"tmain\");\n ");
					outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
					outHTML.append("   if(selectRows.length>0){\n");
					outHTML.append("\t   rowObj = selectRows[0];\n");
					outHTML.append("    }\n}\n");
					outHTML.append("    }catch(e){\n}\n");
					if (m.get("SRCELEMENT") != null && !"".equals(m.get("SRCELEMENT").toString())) {
						String srcelement = String.valueOf(m.get("SRCELEMENT"));
						if (srcelement.startsWith("tmain")) {
							outHTML.append(" if(").append(expressions).append("){\n");
							outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6))
									.append("){\n");
							outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append("_code)!=\"undefined\")\n");
							outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append("_code;\n");
							outHTML.append("        else ");
							outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append(";\n");
							outHTML.append("    } \n}\n");
						} else {
							outHTML.append(" \tif(").append(expressions).append("){\n");
							outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
							outHTML.append("    } \n");
						}
					} else {
						outHTML.append(" if(").append(expressions).append("){\n");
						outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
						outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
						outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
						outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
						outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
					}
					List detailsKey = null;
					// 显示层次
					if (showLevelList.size() > 0) {
						detailsKey = new ArrayList();

						for (int j = 0; j < showLevelList.size(); j++) {
							String elementname = (String) showLevelList.get(j);
							if (elementname.indexOf("tmain") != -1) {

								outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
								outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append(";\n}\n");
								detailsKey.add(elementname.substring(elementname.indexOf("tmain.") + 6));

							} else {
								outHTML.append("if(").append(EDITFORM).append(".").append(elementname).append(".valueid!=null && ").append(EDITFORM).append(".").append(elementname).append(".valueid!='')\n");
								outHTML.append("vouObj.").append(elementname.replaceFirst("main", "")).append(" = " + EDITFORM + ".").append(elementname).append(".valueid;\n");
								detailsKey.add(elementname);
							}
						}
						eleMap.put(element, detailsKey);
					}
					// divShow receives the mode, both menus, the voucher type, the field, the form
					// id, the filter, vouObj, the input, defaultValue, anyvaluetag, parsetype and
					// whether INITIATIVE is on.
					outHTML.append("  divShow(").append(
									"\"ds\",").append(menuToken(request.getParameter("mainmenu"))).append(",").append(submenu).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",\"").append(formid).append("\",\"").append(elementfilter)
							.append("\",vouObj,inputObj,defaultValue,anyvaluetag,\"")
							.append(parsetype + "\",").append(setInputValue)
							.append(");\n");
					outHTML.append(" }\n");
					outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
					outHTML.append("</script>\n");
					outHTML.append("</div></td> \n");
					if (datasynch.length() > 0) {
						datasynch.append(" setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					if (datasynchdata.length() > 0) {
						datasynchdata.append("  setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null && ''+rowObj.").append(element).append(" !=\"\"&& ''+rowObj.").append(element).append(" !=\"0\"){\n");
					datasynchfromtable.append("     setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valueid=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valuecode=\"\";\n ");
					datasynchfromtable.append(" }\n");

					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("     setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchtoObj.append(" }\n");
					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".valueid;\n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
						elementList.add(element + "_btn");
					}
				} else if ("singlediv".equalsIgnoreCase(m.get("itemtype").toString())) {
					// singlediv works like divtree but calls divShow in sds mode. With
					// autocomplete it uses a typeable input bound by buildAutoComplete instead of
					// a selecttree function.
					outHTML.append(" <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("<td nowrap=nowrap " + colspanhtml + "  align=\"left\"><div class='pop_area'>");
					if (modifytag == "1") {
						if (!autocomplete) {
							outHTML.append("<input class=\"").append(styletext).append("\" type=\"text\" readonly  name=\"").append(element).append("\" id=\"").append(element).append("\" onclick='").append(element).append("_selecttree(\"")
									.append(formid).append("\",\"").append(element).append("\")'/>");
							outHTML.append("<img id='").append(element).append("_btn' style='vertical-align:middle;' src='/fasp/images/bg/nav.png' onclick='").append(CHKSELFINPUT).append("(").append(EDITFORM)
									.append(".").append(element).append(");").append(element).append("_selecttree(\"").append(formid).append("\",\"").append(element).append("\")'/>");
							outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='" + request.getContextPath()
									+ "/fasp/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\"")
									.append(element).append("\"));").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch").append("(document.getElementById(\"")
									.append(element).append("\"))")
									.append("'").append("/>\n");
						} else {
							outHTML.append("<input class=\"").append(styletext).append("\" type=\"text\"  name=\"").append(element).append("\" id=\"").append(element).append("\" onfocus='").append(element).append("_bindAutoComplete(this);'");
							outHTML.append("/><img id='").append(element).append("_btn' style='vertical-align:middle;' src='/fasp/images/bg/nav.png' onclick='").append(CHKSELFINPUT).append("(").append(EDITFORM).append(".").append(element)
									.append(");").append(element).append("_bindAutoComplete(this);'/>");
							outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='" + request.getContextPath()
									+ "/fasp/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\"")
									.append(element).append("\"));").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch").append("(document.getElementById(\"")
									.append(element).append("\"))")
									.append("'").append("/>\n");
							outHTML.append(buildAutoComplete(element, anyvaluetag, m.get("SRCELEMENT"), expressions, showLevelList, vouchTypeCode, elementfilter, submenu, selectBottom));
						}
					} else {
						outHTML.append("<input  type=\"text\" readonly class=\"").append(styletextnopop).append("\" name=\"").append(element).append("\" id=\"").append(element).append("\"");
						outHTML.append("/><img id='").append(element).append("_btn' style='vertical-align:middle;' src='/fasp/images/bg/nav_n1.png' ");
						outHTML.append("'/>");
					}
					// With autocomplete, no selecttree function is emitted for singlediv.
					if (!autocomplete) {
						outHTML.append(" <script>\n function ").append(element).append("_selecttree(formid,element){\n");
						outHTML.append("    var inputObj= eval(\"").append(EDITFORM).append(".\"+element); var vouObj = new Object();\n");
						outHTML.append("    var defaultValue = \"\";\n");
						outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
						outHTML.append("    var rowObj;\n");
						outHTML.append("    try{\n");
						outHTML.append(" var tObj = eval(\"tmain\");\n ");
						outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
						outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
						outHTML.append("   if(selectRows.length>0){\n");
						outHTML.append("\t   rowObj = selectRows[0];\n");
						outHTML.append("    }\n}\n");
						outHTML.append("    }catch(e){\n}\n");
						if (m.get("SRCELEMENT") != null && !"".equals(m.get("SRCELEMENT").toString())) {
							String srcelement = String.valueOf(m.get("SRCELEMENT"));
							if (srcelement.startsWith("tmain")) {
								outHTML.append(" if(").append(expressions).append("){\n");
								outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6))
										.append("){\n");
								outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append("_code)!=\"undefined\")\n");
								outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append("_code;\n");
								outHTML.append("        else ");
								outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append(";\n");
								outHTML.append("    } \n}\n");
							} else {
								outHTML.append(" \tif(").append(expressions).append("){\n");
								outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
								outHTML.append("    } \n");
							}
						} else {
							outHTML.append(" if(").append(expressions).append("){\n");
							outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
							outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
							outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
							outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
							outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
						}
						List detailsKey = null;
						// 显示层次
						if (showLevelList.size() > 0) {
							detailsKey = new ArrayList();

							for (int j = 0; j < showLevelList.size(); j++) {
								String elementname = (String) showLevelList.get(j);
								if (elementname.indexOf("tmain") != -1) {

									outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
									outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append(";\n}\n");
									detailsKey.add(elementname.substring(elementname.indexOf("tmain.") + 6));

								} else {
									outHTML.append("if(").append(EDITFORM).append(".").append(elementname).append(".valueid!=null && ").append(EDITFORM).append(".").append(elementname).append(".valueid!='')\n");
									outHTML.append("vouObj.").append(elementname.replaceFirst("main", "")).append(" = " + EDITFORM + ".").append(elementname).append(".valueid;\n");
									detailsKey.add(elementname);
								}
							}
							eleMap.put(element, detailsKey);
						}
						outHTML.append("  divShow(").append(
										"\"sds\",").append(menuToken(request.getParameter("mainmenu"))).append(",").append(submenu).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",\"").append(formid).append("\",\"").append(elementfilter)
								.append("\",vouObj,inputObj,defaultValue,anyvaluetag,\"")
								.append(parsetype + "\",").append(setInputValue)
								.append(");\n");
						outHTML.append(" }\n");
						outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
						outHTML.append("</script>\n");
						outHTML.append("</div></td> \n");
					}
					if (datasynch.length() > 0) {
						datasynch.append(" setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					if (datasynchdata.length() > 0) {
						datasynchdata.append("  setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&& ''+rowObj.").append(element).append(" !=\"\"&& ''+rowObj.").append(element).append(" !=\"0\"){\n");
					datasynchfromtable.append("     setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valueid=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valuecode=\"\";\n ");
					datasynchfromtable.append(" }\n");

					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("     setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchtoObj.append(" }\n");
					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".valueid;\n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
						elementList.add(element + "_btn");
					}
				} else if ("input".equalsIgnoreCase(m.get("itemtype").toString())) {
					// 默认长度
					int len = 2;
					// 处理数据的输入
					String amtunitstr = "";
					// Appending a null ISMONEY gives the text null, which is not 1, so a missing
					// flag means the field is not a money field.
					if ("1".equalsIgnoreCase((new StringBuilder()).append(m.get("ismoney")).toString())) {
						amtunitstr = amtunit;
					}
					// The unit label returned by setAmtUnit follows the field name only for money
					// fields.
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + amtunitstr + requirement + "</div></th>\n");
					// 是否为金额类型
					if ("1".equalsIgnoreCase((new StringBuilder()).append(m.get("ismoney")).toString())) {
						// Money fields use two inputs. The visible element_hid shows the formatted
						// text, and a hidden input named element holds the value that is synced
						// and submitted.
						outHTML.append("      <td nowrap=nowrap " + colspanhtml + "  align=\"left\"><div class='pop_area'>");
						if (modifytag == "1") {
							outHTML.append("<input  class=\"").append(styletext).append("\" style= \"text-align:right\"  name=\"").append(element).append("_hid\" id=\"").append(element).append(
									"_hid\" type=\"text\" onkeyup=\"if(formatMoneyInput(this," + len + "," + isnegative + ")){").append(element).append(
									"_onkeyup(this);}\" onpaste=\"this.fireEvent('onkeyup')\" onblur=\"").append(element).append("_onblur(this)\" maxlength=\"250\" ").append(disabledtag).append(" />");
						} else {
							outHTML.append("<input class=\"").append(styletextno).append("\" style= \"text-align:right\" name=\"").append(element).append("_hid\" id=\"").append(element).append(
									"_hid\" type=\"text\" onkeyup=\"if(formatMoneyInput(this," + len + "," + isnegative + ")){").append(element).append(
									"_onkeyup(this);}\"  onpaste=\"this.fireEvent('onkeyup')\" onblur=\"").append(element).append("_onblur(this)\" maxlength=\"250\" ").append(disabledtag).append(" />");
						}
						// The hidden input carries the stored value. Its keyup runs the configured
						// ONKEYUP and datasynch, and its propertychange handler refreshes the
						// visible text.
						outHTML.append("<input name=").append(element).append(" id=").append(element).append(" type=\"hidden\" maxlength=\"250\"  class=\"" + styletext + "\" value =\"\" onpropertychange=\"").append(element).append("_propertychange(this)\" title=\"\" onkeyup=\"").append(onkeyup).append(";datasynch(this);\" ").append(onattribute).append(" />\n");
						outHTML.append(" <script>\n function ").append(element).append("_onkeyup(obj){\n");

						outHTML.append("\tif(event.srcElement==obj){\n");
						// Typing first checks the visible text with formatMoneyInput using two
						// decimals and isnegative. It then passes the text through formatAmt with
						// isnegative and amtFlag into the hidden input, and fires the hidden
						// input's keyup, which calls datasynch.
						outHTML.append("\t\t$E('").append(element).append("').value= formatAmt(obj.value," + isnegative + ",").append(amtFlag).append("); \n\t\t$E('").append(element).append("').fireEvent(\"onkeyup\");\n");
						outHTML.append("\t}\n}\n ");
						outHTML.append("  \t\t function ").append(element).append("_onblur(obj){\n");
						// A lone minus sign is cleared on blur before the value is passed on.
						outHTML.append("           if(obj.value ==\"-\"){obj.value =\"\";}");
						outHTML.append("   \t\t  if(event.srcElement==obj){\n");
						outHTML.append("   \t       $E('").append(element).append("').value= formatAmt(obj.value," + isnegative + ",").append(amtFlag).append("); \n\t\t$E('").append(element).append("').fireEvent(\"onblur\");\n");
						outHTML.append(" \t\t}\n }\n ");
						outHTML.append("  \t\t function ").append(element).append("_propertychange(obj){\n");
						// When the hidden value changes, the visible text is rewritten with two
						// decimals only if the visible value, stripped of commas and multiplied by
						// amtFlag, differs from it.
						outHTML.append("   \t\t  if(event.propertyName==\"value\"&&($E('").append(element).append("_hid').value.replace(/,/g,\"\"))*").append(amtFlag).append("!=obj.value.replace(/,/g,\"\")){\n");
						outHTML.append("  $E('").append(element).append("_hid').value= formatAmt(obj.value," + isnegative + ",").append(amtFlag).append(").toFixed(")
								.append(len).append(");\n");
						outHTML.append(" \t\t}\n }\n</script> ");

						outHTML.append("</div></td> \n");
					} else {
						// Non-money inputs that are editable convert their text and sync on blur.
						// Read-only ones are greyed, show a tip on click and still carry the blur
						// handler.
						outHTML.append("      <td nowrap=nowrap " + colspanhtml + " align=\"left\"><div class='pop_area'><input name=").append(element).append(" id=").append(element);
						if (chekinputstr != null && chekinputstr != "") {
							if (modifytag == "1") {
								outHTML.append(" type=\"text\" style=\"" + inputStyle + "\" maxlength=\"").append(maxlength).append("\" onblur=\"").append(onkeyup).append(
										"convertStrForObj(this);datasynch(this);\" ").append(chekinputstr).append(" class=\"" + styletext + "\" title=\"\" onpaste=\"this.fireEvent('onkeyup')\"").append(onattribute).append(
										disabledtag).append(" />\n");

							} else {
								outHTML.append(" type=\"text\" style=\"color:#808080;" + inputStyle + "\" readOnly style=\"color:#808080\" onclick='return showOverlibTips(this.value,this);' onmouseout=\"nd();\" onblur=\"").append(onkeyup).append(
										"convertStrForObj(this);datasynch(this);\" ").append(chekinputstr).append("maxlength=\"250\" class=\"" + styletextno + "\" title=\"\" onpaste=\"this.fireEvent('onkeyup')\" ").append(onattribute).append(
										" />\n");

							}

						} else {
							if (modifytag == "1") {
								outHTML.append(" type=\"text\" style=\"" + inputStyle + "\"  maxlength=\"").append(maxlength).append("\"  class=\"" + styletext + "\" title=\"\" onblur=\"").append(onkeyup).append(
										";convertStrForObj(this);datasynch(this);\" ").append(onattribute).append(disabledtag).append(" />\n");
							} else {

								outHTML.append(" type=\"text\"  style=\"color:#808080;" + inputStyle + "\" readOnly onclick='return showOverlibTips(this.value,this);' onmouseout=\"nd();\" maxlength=\"").append(maxlength).append(
										"\" class=\"" + styletextno + "\" title=\"\"  onblur=\"").append(onkeyup).append(";convertStrForObj(this);datasynch(this);\" ").append(onattribute).append(" />\n");

							}
						}
						outHTML.append("</div></td> \n");
					}
					if (datasynch.length() > 0 && !"1".equalsIgnoreCase((new StringBuilder()).append(m.get("ismoney")).toString())) {
						datasynch.append("  rowObj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
					} else if (datasynch.length() > 0 && "1".equalsIgnoreCase(m.get("ismoney").toString())) {
						datasynch.append("  var tempamt = (" + EDITFORM + ".").append(element).append(".value +\"\").replace(/,/g,\"\");\n");
						datasynch.append("  rowObj.").append(element).append("= tempamt").append(";\n");
					}
					if (datasynchdata.length() > 0 && !"1".equalsIgnoreCase((new StringBuilder()).append(m.get("ismoney")).toString())) {
						datasynchdata.append(EDITFORM + ".").append(element).append(".value =  rowObj.").append(element).append(";\n");
						// Plain inputs treat only undefined, null and empty as missing, so a row
						// value of 0 is shown as 0.
						datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"){\n");
						datasynchfromtable.append("\t\t" + EDITFORM + ".").append(element).append(".value =  rowObj.").append(element).append(";\n");
						datasynchfromtable.append(" } else {\n");
						datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
						datasynchfromtable.append(" }\n");
					} else if (datasynchdata.length() > 0 && "1".equalsIgnoreCase((new StringBuilder()).append(m.get("ismoney")).toString())) {
						datasynchdata.append("  var tempamt = rowObj.").append(element).append(".replace(/,/g,\"\");\n");
						datasynchdata.append("   " + EDITFORM + ".").append(element).append(".value = tempamt;\n");
						datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
						datasynchfromtable.append("  \tvar tempamt = (rowObj.").append(element).append(" +\"\").replace(/,/g,\"\");\n");
						datasynchfromtable.append("   \t" + EDITFORM + ".").append(element).append(".value = tempamt;\n");
						// The visible text is the raw amount divided by amtFlag and rounded to two
						// decimals. Example: with amtFlag 10000 and a row amount of 1,234,567,
						// tempamt is 1234567, which becomes 123.4567 and is rounded to 123.46
						// before money formatting. A missing, empty or 0 amount shows 0 in both
						// inputs.
						datasynchfromtable.append("   \tvar moneyformat = Math.round((tempamt/").append(amtFlag).append(")*100)/100; \n");
						datasynchfromtable.append("   \t" + EDITFORM + ".").append(element).append("_hid.value = (moneyformat+\"\").toMoneyFormat();\n");
						datasynchfromtable.append(" } else {\n");
						datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"0\";\n ");
						datasynchfromtable.append("   \t" + EDITFORM + ".").append(element).append("_hid.value=\"0\";\n ");
						datasynchfromtable.append(" }\n");
					}
					if ("1".equalsIgnoreCase((new StringBuilder()).append(m.get("ismoney")).toString())) {

						submitData.append("  var tempamt = (" + EDITFORM + ".").append(element).append(".value+\"\").replace(/,/g,\"\");\n");
						submitData.append("   " + EDITFORM + "obj.").append(element).append("= tempamt").append(";\n");

						datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
						datasynchtoObj.append("  var tempamt = (" + EDITFORM + ".").append(element).append(".value+\"\").replace(/,/g,\"\");\n");
						datasynchtoObj.append("   rowObj.").append(element).append("= tempamt").append(";\n");
						datasynchtoObj.append(" }\n");
					} else {
						submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");

						datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
						datasynchtoObj.append("   rowObj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
						datasynchtoObj.append(" }\n");
					}
					// For an editable money field the _hid companion is listed too, so it is
					// enabled and disabled with the field. It is also added to allElementList so
					// clearEditFormInput clears the visible text.
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
						if ("1".equalsIgnoreCase((new StringBuilder()).append(m.get("ismoney")).toString())) {
							elementList.add(element + "_hid");
							allElementList.add(element + "_hid");
						}
					}
				}

				else if ("textarea".equalsIgnoreCase(m.get("itemtype").toString())) {
					// For a textarea, datasynchTohid copies the visible text into a hidden
					// element_hid on blur. The _hid value is what reaches the row and the submit
					// object.
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("      <td nowrap=nowrap " + colspanhtml + " align=\"left\"><div class='pop_area'><textarea   name=\"").append(element).append("\" rows=\"").append(textarearows).append("\" id=\"").append(
							element).append("\"");
					if (chekinputstr != null && chekinputstr != "") {
						if (modifytag == "1") {
							outHTML.append(" onblur=\"").append(onkeyup).append("convertStrForObj(this);datasynchTohid(this);datasynch(this);\" ").append(" class=\"" + styletext + "_area\"  onpaste=\"this.fireEvent('onblur')\" ").append(
									onattribute).append(disabledtag).append(" ></textarea>\n");
						} else {
							outHTML.append(" style=\"color:#808080\" readOnly style=\"color:#808080\" class=\"" + styletextno + "\" ").append(
									">" + "</textarea>");
						}
					} else {
						if (modifytag == "1") {
							outHTML.append(" class=\"" + styletext + "_area\"  onblur=\"").append(onkeyup).append(
									";convertStrForObj(this);datasynchTohid(this);datasynch(this);\"  onpaste=\"this.fireEvent('onblur')\" ").append(onattribute).append(disabledtag).append(" ></textarea>\n");
						} else {
							outHTML.append(" style=\"color:#808080\" readOnly  class=\"" + styletextno + "\"").append(">" + "</textarea>\n");
						}
					}
					outHTML.append("<input name=").append(element).append("_hid").append(" id=").append(element).append("_hid").append(" type=\"hidden\" maxlength=\"250\"  class=\"" + styletext + "\" value =\"\"  title=\"\"").append(
							onattribute).append(" />\n");
					outHTML.append("</div></td> \n");
					if (datasynch.length() > 0) {
						datasynch.append("rowObj.").append(element).append("= " + EDITFORM + ".").append(element).append("_hid.value;\n");
					}

					if (datasynchdata.length() > 0) {
						datasynchdata.append(EDITFORM + ".").append(element).append(".value =  rowObj.").append(element).append(";\n");
						datasynchdata.append(EDITFORM + ".").append(element).append("_hid.value =  rowObj.").append(element).append(";\n");

						datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"){\n");
						datasynchfromtable.append("\t\t" + EDITFORM + ".").append(element).append(".value =  rowObj.").append(element).append(";\n");
						datasynchfromtable.append("\t\t" + EDITFORM + ".").append(element).append("_hid.value =  rowObj.").append(element).append(";\n");

						datasynchfromtable.append(" } else {\n");
						datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
						datasynchfromtable.append("     " + EDITFORM + ".").append(element).append("_hid.value=\"\";\n ");
						datasynchfromtable.append(" }\n");
					}

					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append("_hid.value;\n");

					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("   rowObj.").append(element).append("= " + EDITFORM + ".").append(element).append("_hid.value;\n");
					datasynchtoObj.append(" }\n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
					}
				} else if ("inputtips".equalsIgnoreCase(m.get("itemtype").toString())) {
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("      <td nowrap=nowrap " + colspanhtml + "  align=\"left\"><div class='pop_area'>");
					if (modifytag == "1") {

						// Editable inputtips: clicking the input binds autocomplete, and clicking
						// the button opens the tree, so both script functions are emitted for this
						// type.
						outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"" + styletextpop + "\" ");
						outHTML.append(" onclick='").append(CHKSELFINPUT).append("(this);").append(element).append("_bindAutoComplete(this);");

						if (setInputValue) {
							outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
						}
						outHTML.append(onpropertychange).append("datasynch(this);'");
						outHTML.append(fromsource).append(disabledtag).append(" />");
						outHTML.append("<button class='pop' id=\"").append(element).append("_btn").append("\"   onclick='").append(CHKSELFINPUT).append("(this.form.").append(element).append(");").append(element)
								.append("_selecttree(this.form.").append(element).append(");");

						if (setInputValue) {
							outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
						}
						outHTML.append("datasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
						// 可修改时显示清空按钮
						if ((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1")) || (m.get("ADDMODIFIABLE") != null && (m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))) || (m.get("UPDMODIFIABLE") != null && (m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1")))) {
							outHTML.append("<img align=middle type ='image' value='清空' src='" + request.getContextPath() + "/fasp/images/done_btn/clear_qry2.gif' onclick='clearInput(").append("  " + EDITFORM + ".").append(element).append(");").append(getClearFunctionNameExecute(element, clearJsFunction))
									.append("datasynch(" + EDITFORM + ".").append(element).append(");'").append(">\n");
						}
					} else {
						// Read-only inputtips renders a read-only input and a disabled button with
						// no handlers.
						outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"" + styletextnopop + "\" readonly title=\"\"").append(disabledtag).append(
								" />");

						outHTML.append("<button class='pop' id=\"").append(element).append("_btn").append("\" ").append(disabledtag).append(" ></button>\n");

					}
					// For inputtips the buildAutoComplete output is always emitted, whatever the
					// autocomplete attribute says.
					outHTML.append(buildAutoComplete(element, anyvaluetag, m.get("SRCELEMENT"), expressions, showLevelList, vouchTypeCode, elementfilter, submenu, selectBottom));
					outHTML.append("<script>\n ");
					if (element.equals("program") && showLevelList.size() > 0) {

						outHTML.append(" $('#").append(element).append("').").append("attr('program_showLevel','").append(showLevelList.get(0)).append("');\n");
					}
					outHTML.append(" function ").append(element).append("_selecttree(inputObj){\n");
					outHTML.append("    var vouObj = new Object();\n");
					outHTML.append("    var defaultValue = \"\";\n");
					outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
					outHTML.append("    var rowObj;\n");
					outHTML.append("    try{\n");
					outHTML.append(" var tObj = eval(\"tmain\");\n ");
					outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
					outHTML.append("   if(selectRows.length>0){\n");
					outHTML.append("\t   rowObj = selectRows[0];\n");
					outHTML.append("    }\n}\n");
					outHTML.append("    }catch(e){\n}\n");
					if (m.get("SRCELEMENT") != null && !"".equals(m.get("SRCELEMENT").toString())) {
						String srcelement = String.valueOf(m.get("SRCELEMENT"));
						if (srcelement.startsWith("tmain")) {
							outHTML.append(" if(").append(expressions).append("){\n");
							outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6))
									.append("){\n");
							outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append("_code)!=\"undefined\")\n");
							outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append("_code;\n");
							outHTML.append("        else ");
							outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.") + 6)).append(";\n");
							outHTML.append("    } \n}\n");
						} else {
							outHTML.append(" \tif(").append(expressions).append("){\n");
							outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
							outHTML.append("    } \n");
						}
					} else {
						outHTML.append(" if(").append(expressions).append("){\n");
						outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
						outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
						outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
						outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
						outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
					}

					List detailsKey = null;
					// 显示层次
					if (showLevelList.size() > 0) {
						detailsKey = new ArrayList();

						for (int j = 0; j < showLevelList.size(); j++) {
							String elementname = (String) showLevelList.get(j);
							if (elementname.indexOf("tmain") != -1) {

								outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
								outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append(";\n}\n");
								detailsKey.add(elementname.substring(elementname.indexOf("tmain.") + 6));

							} else {
								outHTML.append("if(").append(EDITFORM).append(".").append(elementname).append(".valueid!=null && ").append(EDITFORM).append(".").append(elementname).append(".valueid!='')\n");
								outHTML.append("vouObj.").append(elementname.replaceFirst("main", "")).append(" = " + EDITFORM + ".").append(elementname).append(".valueid;\n");
								detailsKey.add(elementname);
							}
						}
						eleMap.put(element, detailsKey);
					}

					outHTML.append(" selectElementTreeForEditWithFieldCTRL(").append(menuToken(request.getParameter("mainmenu"))).append(",").append(submenu).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\"")
							.append(parsetype).append("\",\"").append(allField).append("\",\"").append(elementfilter).append("\");\n");
					outHTML.append(" }\n");
					outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
					outHTML.append("</script>\n");
					outHTML.append("</div></td> \n");

					if (datasynch.length() > 0) {
						datasynch.append("  setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}

					if (datasynchdata.length() > 0) {
						datasynchdata.append("  setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&& ''+rowObj.").append(element).append(" !=\"\"&& ''+rowObj.").append(element).append(" !=\"0\"){\n");
					datasynchfromtable.append("     setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valueid=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valuecode=\"\";\n ");
					datasynchfromtable.append(" }\n");

					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("     setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchtoObj.append(" }\n");
					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".valueid;\n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
						elementList.add(element + "_btn");
					}
				} else if ("select".equalsIgnoreCase(m.get("itemtype").toString())) {
					// select renders an empty first option, then options from the request
					// attribute named element plus List. When that attribute is absent and
					// checkSource finds a source table, the options are loaded by getSelect
					// instead.
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("      <td nowrap=nowrap " + colspanhtml + " align=\"left\"><div class='pop_area'><select  class=\"").append(styleselect).append("\"  name=\"").append(element).append(
							"\" id=\"").append(element).append("\"  width=\"20\" title=\"\" onchange=\"");
					if (setInputValue) {
						outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
					}
					outHTML.append(onpropertychange).append(";datasynch(this)\"").append(onattribute).append(disabledtag).append(" >\n");
					// The empty option has the value empty string, which addEditFormInput treats
					// as a missing required value.
					outHTML.append(" <option id =\"kong\" value =\"\" />\n");
					List elementitemsList = (List) request.getAttribute(new StringBuilder(String.valueOf(element)).append("List").toString());
					if (elementitemsList != null) {
						try {
							for (int j = 0; j < elementitemsList.size(); j++) {
								Map tempMap = (Map) elementitemsList.get(j);
								Set keyset = tempMap.keySet();
								String[] elementKeys = new String[keyset.size()];
								int p = 0;
								Iterator k = tempMap.keySet().iterator();
								while (k.hasNext())
									elementKeys[p++] = (String) k.next();
								// Each map supplies one option from the first key its key set
								// yields. That key becomes the option id and value, and its mapped
								// value becomes the label. Example: a map holding 01 mapped to
								// Cash gives option 01 labelled Cash. Further keys are ignored.
								outHTML.append("<option id =\"").append(elementKeys[0]).append("\" value=\"").append(elementKeys[0]).append("\">\n");
								outHTML.append(tempMap.get(elementKeys[0]).toString()).append("\n");
								outHTML.append("  </option> \n");
							}
						} catch (Exception e) {
							// A malformed entry stops the option loop and is logged. The options
							// added before it stay in the select.
							logger.error("下拉框元素：" + element + "，内容出错，getAttribute(" + element + "List)," + element + "List里为Map结构");
						}
					} else if (checkSource(vouchTypeCode, element)) {
						// getSelect runs once the page is ready and receives the filtered menus,
						// the voucher type, the field, the control and ELEMENTFILTER.
						outHTML.append("<script>\n");
						outHTML.append("$(document).ready(function(){getSelect(").append(menuToken(request.getParameter("mainmenu"))).append(",").append(menuToken(request.getParameter("submenu"))).append(",'").append(vouchTypeCode)
								.append("','").append(element).append("',").append(EDITFORM + ".").append(element).append(",'").append(elementfilter).append("','','").append("')})\n");

						List detailsKey = null;
						if (showLevelList.size() > 0) {
							detailsKey = new ArrayList();

							for (int j = 0; j < showLevelList.size(); j++) {
								String elementname = (String) showLevelList.get(j);
								if (elementname.indexOf("tmain") != -1) {

									outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
									outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.") + 6)).append(";\n}\n");
									detailsKey.add(elementname.substring(elementname.indexOf("tmain.") + 6));

								} else {
									outHTML.append("if(").append(EDITFORM).append(".").append(elementname).append(".valueid!=null && ").append(EDITFORM).append(".").append(elementname).append(".valueid!='')\n");
									outHTML.append("vouObj.").append(elementname.replaceFirst("main", "")).append(" = " + EDITFORM + ".").append(elementname).append(".valueid;\n");
									detailsKey.add(elementname);
								}
							}
							eleMap.put(element, detailsKey);
						}
						outHTML.append("</script>\n");
					}

					outHTML.append(" </select>\n </div></td>\n");

					if (datasynch.length() > 0) {
						datasynch.append("  setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					if (datasynchdata.length() > 0) {
						datasynchdata.append("  setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n");
					}
					// A select counts undefined, null and empty row values as missing, but keeps
					// 0.
					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"");
					datasynchfromtable.append("&&rowObj.").append(element).append(" !=null");
					datasynchfromtable.append("&& ''+rowObj.").append(element).append(" !=\"\"");

					datasynchfromtable.append("){\n");
					datasynchfromtable.append("     setElementValueToInput(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valueid=\"\";\n ");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".valuecode=\"\";\n ");
					datasynchfromtable.append(" }\n");

					// Selects submit and sync their option value.
					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");

					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("     setElementValueToRow(rowObj," + EDITFORM + ".").append(element).append(");\n ");
					datasynchtoObj.append(" }\n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
					}
				} else if ("img".equalsIgnoreCase(m.get("itemtype").toString())) {
					// An image field takes a two-cell column spanning imgheight rows, with upload,
					// download and delete links keyed by DBCOLUMNNAME. It has no sync, submit or
					// required-field code.
					outHTML.append("<td colspan=\"2\" rowspan=\"").append(imgheight).append("\" valign=\"middle\" align=\"center\"><div class='pop_area'>");
					outHTML.append("<div class=\"imgdiv\">");
					outHTML.append("<div>").append(m.get("ELEMENTNAME")).append("</div>");
					outHTML.append("<img src=\"/ifmis_images/bg/phere.jpg\" id=\"").append(m.get("DBCOLUMNNAME")).append("\"/>");
					outHTML.append("<div><a  href='#' id=\"").append(m.get("DBCOLUMNNAME")).append("_uplaod\"  onclick=\"openUpload(this);\">上传</a>&nbsp;&nbsp;<a href='#' id=\"").append(m.get("DBCOLUMNNAME")).append(
							"_download\" onclick=\"downloadImg(this);\">下载</a>&nbsp;&nbsp;<a href='#' id=\"").append(m.get("DBCOLUMNNAME")).append("\" onclick=\"deleteImg(this);\">删除</a></div>");
					outHTML.append("</div>");
					outHTML.append("</td>");
				} else if ("date".equalsIgnoreCase(m.get("itemtype").toString())) {
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					// The date input is checked on blur and filled by the calendar button in
					// %Y-%m-%d form. Changes call datasynch on the field.
					outHTML.append("      <td nowrap=nowrap " + colspanhtml + "  align=\"left\"><div class='pop_area'><input name=").append(element).append(" type=\"text\" class=\"" + styletext + "\" maxlength=\"250\" title=\"\" id=").append(element).append(
							" size=10 onblur= 'checkDate(this);'").append(onattribute).append(disabledtag).append(" onchange=\"datasynch(document.getElementById('").append(element).append("'));\" /><button class=\"calendaedit\" alt=\"选择日期\"").append(" id = \"")
							.append(element).append("_img\" onclick=\"showCalendar(this.previousSibling, '%Y-%m-%d', null, true);\"").append(disabledtag).append("></button></div></td> \n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
						elementList.add(element + "_img");
					}
					if (datasynch.length() > 0) {
						datasynch.append("  rowObj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
					}
					if (datasynchdata.length() > 0) {
						datasynchdata.append("  " + EDITFORM + ".").append(element).append(".value = rowObj.").append(element).append(";\n");
					}
					// 日期由yyyyMMdd转为yyyy-MM-dd显示
					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
					datasynchfromtable.append("  \t" + EDITFORM + ".").append(element).append(".value = rowObj.").append(element).append(".replace(/(\\d{4})(\\d{2})(\\d{2})/,'$1-$2-$3');\n");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");

					datasynchfromtable.append(" }\n");
					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("   rowObj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
					datasynchtoObj.append(" }\n");
				} else if ("file".equalsIgnoreCase(m.get("itemtype").toString())) {
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					// Every file input uses the name uploadfile and takes no part in sync or
					// submit. The clear button defines clear_element on first use so that it calls
					// cleanFile for this field.
					outHTML.append("      <td nowrap=nowrap " + colspanhtml + " align=\"left\"><div class='pop_area'><INPUT TYPE=\"FILE\" id=\"").append(element).append("\"  NAME=\"uploadfile\" size=\"20\" class=\"textmax\" onpropertychange=\"")
							.append(onpropertychange).append("\"/>");
					if ((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1")) || (m.get("ADDMODIFIABLE") != null && (m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))) || (m.get("UPDMODIFIABLE") != null && (m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1")))) {
						outHTML.append("<img align=middle type ='image' value='清空' src='" + request.getContextPath() + "/fasp/images/done_btn/clear_qry2.gif' onclick=\"if(typeof(clear_").append(element).append(")!='function') clear_").append(element).append(" = function(){cleanFile('").append(element).append("');};clear_").append(element).append(
								"();\"").append(">\n");
					}
					outHTML.append("</div></td> \n");
				} else {
					// Any other item type falls back to a plain text input that syncs on every
					// keyup.
					outHTML.append("      <th class = 'thwidth' " + thcolspanhtml + "><div " + thstyle + ">" + m.get("ELEMENTNAME") + requirement + "</div></th>\n");
					outHTML.append("      <td nowrap=nowrap " + colspanhtml + "  align=\"left\"><div class='pop_area'><input name=").append(element).append(" id=").append(element).append(
							" type=\"text\" title=\"\" maxlength=\"250\" class=\"" + styletext + "\" onpaste=\"this.fireEvent('onkeyup')\" onkeyup=\"").append(onkeyup).append(";datasynch(this);\"  ").append(onattribute).append(disabledtag).append("/>" + "</div></td> \n");
					if ("1".equalsIgnoreCase(modifytag)) {
						elementList.add(element);
					}
					if (datasynch.length() > 0) {
						datasynch.append("  rowObj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
					}
					if (datasynchdata.length() > 0) {
						datasynchdata.append("  " + EDITFORM + ".").append(element).append(".value = rowObj.").append(element).append(";\n");
					}
					// Plain fallback inputs blank the field on 0 as well as on undefined, null and
					// empty.
					datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
					datasynchfromtable.append("  \t" + EDITFORM + ".").append(element).append(".value = rowObj.").append(element).append(";\n");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     " + EDITFORM + ".").append(element).append(".value=\"\";\n ");

					datasynchfromtable.append(" }\n");
					submitData.append("   " + EDITFORM + "obj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
					datasynchtoObj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoObj.append("   rowObj.").append(element).append("= " + EDITFORM + ".").append(element).append(".value;\n");
					datasynchtoObj.append(" }\n");
				}
			}
			resultByGroupId.clear();
			// 元素较少时补空单元格
			if (fields.size() < 3 && !isSingleCols && !isTwoCols) {
				// When the form has fewer than three fields and a mixed layout, empty label and
				// value pairs are added from start position s up to slot 1. Example: a single
				// field at s 0 gets two empty pairs, which completes the six-cell row.
				for (int i = s; i < 2; i++) {
					outHTML.append("      <td nowrap=nowrap style='width:12%'><div class='pop_area'>&nbsp;</div></td>\n");
					outHTML.append("      <td nowrap=nowrap style='width:20%'><div class='pop_area'>&nbsp;</div></td>\n");
				}
			}
			outHTML.append("    </tr> \n");
			// 分割用
			if (groupIdSize > increase) {
				outHTML.append("    <tr class='linestyle'><td colspan='6' valign='middle'><p class='linstyle_p'></p></td></tr> \n");
			}
			increase++;
		}
		outHTML.append("  </table> \n");
		// 生成当前数据释义
		outHTML.append(new CommonTag().getEditConfigString(configElement, request, CONFIGEDITFORM, "配置编辑区"));
		outHTML.append("</div> \n");
		// 默认值的字符拼接
		if (defaultKey.length() > 1) {
			// Drops the trailing comma, so ["amt","agency", becomes ["amt","agency"] once the
			// bracket is appended. With no keys the result is [].
			defaultKey = new StringBuffer(defaultKey.substring(0, defaultKey.length() - 1));
		}
		defaultKey.append("]");
		if (showconfigKey.length() > 1) {
			showconfigKey = new StringBuffer(showconfigKey.substring(0, showconfigKey.length() - 1));
		}
		showconfigKey.append("]");
		if (fromsourceKey.length() > 1) {
			fromsourceKey = new StringBuffer(fromsourceKey.substring(0, fromsourceKey.length() - 1));
		}
		fromsourceKey.append("]");
		outHTML.append(" <script>\n ");
		// The form element found by formid through $E is bound to the EDITFORM variable, and every
		// generated handler reaches the controls through it.
		outHTML.append(" var ").append(EDITFORM).append(" = $E(\"").append(formid).append("\");\n ");
		// subeditData fills editformobj and returns it to its caller.
		outHTML.append(" var ").append(EDITFORM).append("obj = new Object();\n ");
		// 默认值
		outHTML.append(" var defaultKey =").append(defaultKey.toString()).append(";\n ");
		// 显示的KEY
		outHTML.append(" var showconfigKey =").append(showconfigKey.toString()).append(";\n ");
		// fromsourceKey的KEY
		outHTML.append(" var fromsourceKey =").append(fromsourceKey.toString()).append(";\n ");

		// inpueleList lists the editable control ids without their _btn and _img companions.
		// Example: amt, amt_hid, agency, agency_btn give ["amt","amt_hid","agency"]. The last item
		// is written without a comma, and when the last item is a companion, the trailing comma is
		// cut instead.
		outHTML.append(" var inpueleList = [");
		StringBuffer elementsb = new StringBuffer();
		for (int i = 0; i < elementList.size(); i++) {
			if (i < elementList.size() - 1) {
				// elementList is an instance field that this method appends to and replaces by an
				// empty list once the script is written, as is requirementList.
				if ((elementList.get(i) == null || elementList.get(i).toString().indexOf("_btn") == -1) && (elementList.get(i).toString().indexOf("_img") == -1)) {
					elementsb.append("\"").append(elementList.get(i)).append("\",");
				}
			} else if (i == elementList.size() - 1) {
				if ((elementList.get(i) != null && elementList.get(i).toString().indexOf("_btn") != -1) || (elementList.get(i).toString().indexOf("_img") != -1)) {
					outHTML.append(elementsb.substring(0, elementsb.length() - 1));
				} else {
					elementsb.append("\"").append(elementList.get(i)).append("\"");
					outHTML.append(elementsb);
				}
			}
		}
		outHTML.append("];\n");
		outHTML.append(" function ").append(ENABLEEDITFORMINPUT).append("(){\n");
		// The enable and disable functions walk the full elementList, companions included, so
		// buttons and calendar buttons are switched with their inputs.
		for (int i = 0; i < elementList.size(); i++) {
			outHTML.append(EDITFORM + ".").append(elementList.get(i)).append(".disabled=\"\";\n");
		}
		outHTML.append(" }\n");
		outHTML.append(" function ").append(DISENABLEEDITFORMINPUT).append("(){\n");
		for (int i = 0; i < elementList.size(); i++) {
			outHTML.append(EDITFORM + ".").append(elementList.get(i)).append(".disabled=\"disabled\";\n");
		}
		outHTML.append(" }\n");
		// 清空编辑区
		outHTML.append(" function ").append(CLEAREDITFORMINPUT).append("(){\n");
		outHTML.append("    var obj;\n");
		// Only text inputs are cleared, along with their valueid and valuecode. Selects, textareas
		// and hidden inputs keep their values.
		for (int i = 0; i < allElementList.size(); i++) {
			outHTML.append("  obj = " + EDITFORM + ".").append(allElementList.get(i)).append(";\n");
			outHTML.append("  if(obj.tagName == \"INPUT\" && obj.type==\"text\"){\n");
			outHTML.append("     obj.value = \"\";\n obj.valueid = null;\n obj.valuecode = null;\n  } \n");
		}
		outHTML.append(" }\n");
		// 检校非空
		outHTML.append(" function ").append(ADDEDITFORMINPUT).append("(){\n");
		outHTML.append("    var obj;\n");
		// addEditFormInput shows an alert with the field label and returns false at the first
		// required field whose trimmed value is empty. A field named amt is also rejected when its
		// value is 0.
		for (int i = 0; i < requirementList.size(); i++) {
			Map tempMap = (Map) requirementList.get(i);
			Set keyset = tempMap.keySet();
			String[] elementKeys = new String[keyset.size()];
			int p = 0;
			Iterator j = tempMap.keySet().iterator();
			while (j.hasNext())
				elementKeys[p++] = (String) j.next();
			// The single key of each required map is the column name, and its value is the label
			// used in the alert.
			outHTML.append("  obj = " + EDITFORM + ".").append(elementKeys[0]).append(";\n");
			outHTML.append("  if(trim(obj.value) == \"\"){\n");
			outHTML.append("     alert(\"").append(tempMap.get(elementKeys[0]).toString()).append("不能为空!\");\n return false;\n   } \n");
			if ("amt".equalsIgnoreCase(elementKeys[0])) {
				outHTML.append("  if(obj.value == 0){\n");
				outHTML.append("     alert(\"").append(tempMap.get(elementKeys[0]).toString()).append("不能为0!\");\n return false;\n   } \n");
			}
		}
		outHTML.append(" return true;\n }\n");
		// 从表格中同步数据
		outHTML.append(" function ").append(DATASYNCHFROMTABLE).append("(rowObj){\n");
		// datasynchfromtable(rowObj) only acts when rowObj is an object. With no fields it becomes
		// an empty function.
		if (datasynchfromtable.length() > 0) {
			outHTML.append(" if(typeof(rowObj)==\"object\"){\n");
			outHTML.append(datasynchfromtable).append("\n");
			outHTML.append(" }\n");
		}
		outHTML.append(" }\n");
		// 同步数据到对象
		outHTML.append(" function ").append(DATASYNCHTOOBJ).append("(rowObj,expAry){\n");
		// expAry may be omitted, and an empty array means every field is copied onto the row.
		outHTML.append("  if(expAry==null||expAry==\"\"){\n  expAry=new Array();\n }\n"); // 为空时新建数组
		outHTML.append("  if(typeof(rowObj)==\"object\"){\n");
		outHTML.append(datasynchtoObj).append("\n  }\n");
		outHTML.append(" }\n");
		// 同步数据
		outHTML.append(" if(typeof(datasynchTimers) == \"undefined\")var datasynchTimers = new Array();\n");
		outHTML.append(" function datasynch(oObj,oAsyn){\n");
		outHTML.append("  for(var i=0;i<datasynchTimers.length;i++){");
		outHTML.append("  \tif(datasynchTimers[i]!=null)clearTimeout(datasynchTimers[i]);");
		outHTML.append("  }");
		if (tableName != null) {
			outHTML.append("  try{\n");
			outHTML.append("  var timers =null;\n  timers=").append(tableName).append(".timers;\n");
			outHTML.append("  for(var i=0;timers != null&&i<timers.length;i++){\n");
			outHTML.append("  \tif(timers[i]!=null)clearTimeout(timers[i]);\n");
			outHTML.append("  }\n");
			outHTML.append("  }catch(err){}");
		}
		outHTML.append(" var asyn = false;\n");
		outHTML.append(" if(typeof(oAsyn) != \"undefined\")asyn = oAsyn;\n");
		outHTML.append(" var obj = oObj;\n");
		// On the first call asyn is false, so the function schedules itself with setTimeout, sets
		// asyn, and does the real work on that deferred call. Passing oAsyn true runs it at once.
		// Because pending timers are cleared on each call, a burst of keystrokes ends in a single
		// deferred sync.
		outHTML.append(" \t(function () {\n");
		outHTML.append("  \t   if(asyn){\n");
		outHTML.append("  \t\tvar odate = new Date();\n");
		outHTML.append("  \t\tvar start = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
		outHTML.append("  \t\tif(typeof(bfselffunc)==\"function\"){\n");
		outHTML.append("  \t\t   bfselffunc(obj);\n  }\n");
		// The appended lines close the if and try that appendFuncBodyRowObj opened, call
		// userFunction with the row and redraw the table. Without tableName the whole row-copy
		// buffer is left out, so datasynch only runs bfselffunc and afselffunc.
		if (tableName != null) {
			datasynch.append("  \t\t}\n");
			datasynch.append("  \t\tif(typeof(userFunction)==\"function\"){\n");
			datasynch.append("  \t\t userFunction(rowObj);\n }\n    ");
			datasynch.append(tableName).append(".draw();\n");
			datasynch.append("    }catch(e){\n \n}\n");
			// The per-field row-copy lines are written once here, so every field is copied to the
			// row in one deferred sync, whichever control triggered it.
			outHTML.append(datasynch);
		}
		outHTML.append("  \t\tvar odate = new Date();\n");
		outHTML.append("  \t\tvar mid = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
		outHTML.append("  \t\tif(typeof(afselffunc)==\"function\"){\n");
		outHTML.append("  \t\t   afselffunc(obj);\n  }\n");
		outHTML.append("  \t\tvar odate = new Date();\n");
		outHTML.append("  \t\tvar end = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
		outHTML.append("  \t   }else{\n");
		outHTML.append("  \t\tdatasynchTimers[datasynchTimers.length]= setTimeout(arguments.callee, 1);\n");
		outHTML.append("  \t\tasyn = true;\n");
		outHTML.append("  \t   }\n");
		outHTML.append("})();");
		outHTML.append(" }\n");
		// 将行数据同步到编辑区
		outHTML.append(" function ").append(DATASYNCHDATA).append("(){\n");
		// This closes the try that appendFuncBodyRowObj opened, so an error while copying row
		// values into the form ends datasynchdata silently.
		datasynchdata.append("    }catch(e){\n}\n");
		outHTML.append(datasynchdata);
		outHTML.append(" }\n");
		// 校验提交对象的必输项
		outHTML.append(" function ").append(SUBDATA).append("(obj){\n");
		// subdata(obj) checks a prepared object rather than the form. It returns false when a
		// required property is missing or empty, and for amt also when it is 0.
		for (int i = 0; i < requirementList.size(); i++) {
			Map tempMap = (Map) requirementList.get(i);
			Set keyset = tempMap.keySet();
			String[] elementKeys = new String[keyset.size()];
			int p = 0;
			Iterator j = tempMap.keySet().iterator();
			while (j.hasNext())
				elementKeys[p++] = (String) j.next();
			outHTML.append("  if(typeof(obj.").append(elementKeys[0]).append(") != \"undefined\"){\n");
			if ("amt".equalsIgnoreCase(elementKeys[0])) {
				outHTML.append("  if(obj.").append(elementKeys[0]).append(" == 0){\n");
				outHTML.append("    return false;\n   } \n");
			}
			outHTML.append("  if(obj.").append(elementKeys[0]).append(" == \"\"){\n");
			outHTML.append("     return false;\n   }\n }else{return false;}\n");
		}
		outHTML.append(" return true;\n}\n");
		elementList = new ArrayList();
		requirementList = new ArrayList();
		// 设置默认值
		outHTML.append(" function ").append(SETDEFAULTVALUE).append("(orerowobj){\n ");
		// setDefaultValue(orerowobj) is built from the two default-value builders. For fields
		// without DEFAULTVALUE, orerowobj, when passed, replaces the selected row as the source.
		outHTML.append(defaultValueString);
		outHTML.append(" }\n");
		// 如果是输入与编码不对应，则删除数据
		outHTML.append(" function ").append(CHKSELFINPUT).append("(obj){\n");
		outHTML.append(" var keyname =new Array();\n");
		// chkSelfInput(obj) clears the first field, in eleMap's iteration order, whose dependency
		// list contains obj's name, and then returns. Example: if agency lists dept in
		// SHOWLEVELCONFIG, clicking dept clears agency's value, valueid and valuecode.
		Set keyset = eleMap.keySet();
		String[] elementKeys = new String[keyset.size()];
		int p = 0;
		Iterator j = eleMap.keySet().iterator();
		while (j.hasNext()) {
			elementKeys[p++] = (String) j.next();
			List detaList = (List) eleMap.get(elementKeys[p - 1]);
			if (detaList != null) {
				// detailsKey is only created for a non-empty show-level list, so each list here
				// has at least one name. Example: dept and agency give keyname =["dept","agency"].
				outHTML.append(" keyname =[\"");
				for (int i = 0; i < detaList.size(); i++) {
					if (i != detaList.size() - 1) {
						outHTML.append(detaList.get(i) + "\",\"");
					} else if (i == detaList.size() - 1) {
						outHTML.append(detaList.get(i) + "\"];\n");
					}
				}
				outHTML.append(" for(var i=0;i<keyname.length;i++){\n ");
				outHTML.append("     if(obj.name==keyname[i]){\n");
				outHTML.append("        ").append(EDITFORM).append(".").append(elementKeys[p - 1]).append(".valuecode =\"\"; ").append(EDITFORM).append(".").append(elementKeys[p - 1]).append(".valueid =\"\";").append(EDITFORM).append(".").append(elementKeys[p - 1]).append(
						".value =\"\";\n");
				outHTML.append("         return;\n");
				outHTML.append("     }\n }\n");
			}
		}
		outHTML.append("}\n");

		outHTML.append(" \n");
		// 准备提交
		outHTML.append(" function ").append(SUBEDITDATA).append("(){\n");

		// subeditData runs the required-field check, then fills editformobj through the submitData
		// lines and returns it.
		outHTML.append(" ").append(ADDEDITFORMINPUT).append("();\n");
		outHTML.append(submitData);

		outHTML.append("  return ").append(EDITFORM).append("obj;\n");
		outHTML.append(" }\n");

		// Custom JSFUNCTION bodies go last, inside the same script block as the generated
		// functions.
		outHTML.append(jsFunctionString);

		outHTML.append(" \n");

		outHTML.append(" </script>\n ");

		outHTML.append(outPubprogram(fields, vouchTypeCode)); // pubprogram的弹出框
		outHTML.append(addFocus()); // 设置焦点
		outHTML.append("<script> var programtreetype = ").append(getProgramTreeType()).append(";</script>\n");
		outHTML.append("<script>\n //编辑区标题处插入回车切换方向图标 \n ");
		outHTML.append("var detailkeyhtml = \"<li><div><img id='detailkey' src='/ifmis_images/bg/toright.gif' onclick='changeKeyDirection(this);' style='cursor:pointer;' title='回车切换方向'/></div></li>\"; \n");
		outHTML.append("$(document).ready(function(){$('#edittable').parents('div').prev('#form_table_title_edit').find('li.top').after(detailkeyhtml);});\n");
		outHTML.append("</script>\n");
		try {
			// The popup width follows the layout: 350 for all full-row forms and 720 for
			// two-column forms. Otherwise it is left untouched.
			if (isSingleCols) {
				outHTML.append("<script>POP_WIN_WIDTH = 350;</script>\n");
			} else if (isTwoCols) {
				outHTML.append("<script>POP_WIN_WIDTH = 720;</script>\n");
			}
			// The whole form is written in one call, and an I/O failure is rethrown as an
			// unchecked exception.
			out.println(outHTML); // 将所有数据写出到页面
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		if (logger.isErrorEnabled())
			return EVAL_PAGE;

		return EVAL_PAGE;
	}

	/**
	 * 菜单编号作为脚本参数输出，只接受字母、数字、下划线和点组成的值
	 */
	private static String menuToken(String value) {
		// Example: 1001 and a_b.c pass unchanged. An empty string, null, or any value containing a
		// quote, space or comma returns null.
		if (value != null && value.matches("[A-Za-z0-9_.]+")) {
			return value;
		}
		return null;
	}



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
		// Builds one field's part of setDefaultValue when no DEFAULTVALUE is configured. The value
		// comes from the selected row when orerowobj is null, and from orerowobj otherwise.
		StringBuffer defaultValueString = new StringBuffer();
		// Tree-like types (tree, divtree, singlediv and inputtips) carry their id, code and name
		// on the row as element, element_code and element_name. A missing or 0 id leaves the field
		// untouched.
		if ("tree".equalsIgnoreCase(fieldmap.get("itemtype").toString())
				|| "divtree".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())
				|| "singlediv".equalsIgnoreCase(fieldmap.get("itemtype")
						.toString())
				|| "inputtips".equalsIgnoreCase(fieldmap.get("itemtype").toString()) ) {
			defaultValueString.append(" if(orerowobj==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.")
					.append(element)
					.append(") !=\"undefined\"&&rowObj.")
					.append(element)
					.append(" !=\"0\"){\n");

			// In copy mode the value is code-name when checkCodeShowFlag(element) is true, and the
			// name alone otherwise. valueid takes the row id, and checkLevel follows when
			// OnlySelectBottom is set. Example: code 101 and name Finance show 101-Finance or
			// Finance.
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
				if (!"".equals(selectBottom)) {
					defaultValueString.append("checkLevel('").append(submenuId)
							.append("','").append(vouchtypecode).append("','")
							.append(formid).append("','").append(element)
							.append("','").append(selectBottom).append("','")
							.append("rowObj")
							.append("');\n");
				}
			} else if ("1".equals(clearDefaultValue)) {
				// In clearing mode, a field with SHOWLEVELCONFIG is always blanked. Otherwise the
				// row value is copied only when element_isleaf is 1, and all three properties are
				// blanked when it is not.
				if(fieldmap.get("SHOWLEVELCONFIG")!=null){
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valueid=\"\";\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".valuecode=\"\";\n");
					defaultValueString.append("  \t"+EDITFORM+".").append(element).append(".value=\"\";\n");
				}else{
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
			// The same rules are applied to orerowobj when one is passed to setDefaultValue.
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
			// Textareas fill both the visible box and its _hid twin. With no source value, both
			// are blanked.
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
				// Other types except file copy the plain value from the row or from orerowobj, or
				// blank it when neither has the property. File fields get no default script.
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
		// Builds one field's part of setDefaultValue from DEFAULTVALUE. The caller only uses this
		// method when that value is non-empty.
		StringBuffer defaultValueString = new StringBuffer();
		String defaultvalue = fieldmap.get("DEFAULTVALUE").toString();

		// A default containing tmain names a column of the selected row, so tmain.agency reads
		// rowObj.agency.
		if (defaultvalue.indexOf("tmain") != -1) {
			// Only the tree type uses the code, name and id form here. The other types, divtree
			// included, take the column as plain text in the branch below.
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
					// Clearing mode keeps the row value only for a leaf, that is when
					// column_isleaf is 1, and blanks value, valueid and valuecode otherwise.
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
				// When the column is missing or 0, or its _code or _name is missing, only the
				// field's text is blanked.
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

				// Copy mode sets the plain value and may call checkLevel. Clearing mode blanks it.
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

			// For select, the option whose value equals the text before the first dash is
			// selected, so 02-Other selects option 02. When no option matches, the selection stays
			// as it is.
			if ("select".equalsIgnoreCase(fieldmap.get("itemtype").toString())) {
				if ("0".equals(clearDefaultValue)) {
					try {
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
					// A default made only of ASCII letters, such as getUserName, is called if a
					// function of that name exists. A default containing a single quote is emitted
					// as a script expression, such as 'A'+'B'. Anything else is quoted as a
					// literal.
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
			// Tree-like types without tmain expect the form id,display. Example: 101,101-Finance
			// sets valueid 101 and the display text. Any other number of comma parts is logged,
			// and value, valueid and valuecode are blanked.
			if ("0".equals(clearDefaultValue)) {
				try {
					String[] devString = defaultvalue.split(",");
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
						// "Finance". If there is no "-", the whole display text is shown.
						String[] devCodeName = devString[1].split("-");
						defaultValueString
								.append(" ")
								.append(EDITFORM).append(".").append(element)
								.append(".value = \"").append(devCodeName.length > 1 ? devCodeName[1] : devString[1])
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




    /**
     * 根据配置获取字段，获取其对应的字段组ID
     * 如果未配置字段组ID，则为默认字段组，默认为基本信息
     * @param fields
     * @return
     */
	public List createGroup(List fields){
    	// Returns the distinct group ids in first-seen order, and fields with no or an empty
    	// GROUPID share the id 9000000. Example: fields in groups 2, none, 2 and 1 give [2,
    	// 9000000, 1].
    	List mapGroupIds = new ArrayList();
    	for(int i=0;i<fields.size();i++){
    		Map groupData = (Map)fields.get(i);
    		if(groupData.get("GROUPID")==null || groupData.get("GROUPID").toString().equals("")){ //未配置，默认放到一个分组中
    			if(!mapGroupIds.contains("9000000")){
    				mapGroupIds.add("9000000");//默认名为基本  
    			}
    		}else{
    			if(!mapGroupIds.contains(groupData.get("GROUPID"))){
    				mapGroupIds.add(groupData.get("GROUPID"));
    			}
    		}
    	}
    	return mapGroupIds;
    }
    /**
     * 当登记表中的已录数据，需要显示编辑输入框时会从rowObj中获得编辑对象。
     */
    public void appendFuncBodyRowObj(StringBuffer datasynch,StringBuffer datasynchdata,StringBuffer defaultValueString){
    	// datasynchdata always starts with a try block that doEndTag closes. When tableName is
    	// set, it also returns early when no row is selected.
    	datasynchdata.append(" var rowObj;\n");
        datasynchdata.append(" try{\n");
        datasynch.append(" var rowObj;\n");
        defaultValueString.append(" var rowObj;\n");
    	// Only with a table name do datasynch and defaultValueString look up the selected row. The
    	// try and if that datasynch opens here stay open until doEndTag closes them.
    	if(this.tableName!=null){
			datasynch.append(" try{\n");
    		datasynch.append(new StringBuilder(" var tObj = eval(\"").append(this.tableName).append("\");\n ").toString());
    		datasynch.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
    		datasynch.append("   var selectRows = tObj.getSelectedRow();\n");
    		datasynch.append("   if(selectRows.length>0){\n");
    		datasynch.append("	   rowObj = selectRows[0];\n");
    		datasynch.append("    }\n}\n");
    		datasynch.append(" if( rowObj!=null && typeof(rowObj) == \"object\"){\n");
    		datasynchdata.append(new StringBuilder(" var tObj = eval(\"").append(this.tableName).append("\");\n ").toString());
    		datasynchdata.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
    		datasynchdata.append("   var selectRows = tObj.getSelectedRow();\n");
    		datasynchdata.append("   if(selectRows.length>0){\n");
    		datasynchdata.append("	   rowObj = selectRows[0];\n");
    		datasynchdata.append("    }\n}\n");
    		datasynchdata.append(" if(typeof(rowObj) != \"object\" || rowObj==null){\n");
    		datasynchdata.append(" return;\n}\n");
    		
    		// The lookup in defaultValueString is closed on its own, so setDefaultValue still runs
    		// its field code when the table cannot be evaluated.
    		defaultValueString.append(" try{\n");
    		defaultValueString.append(new StringBuilder(" var tObj = eval(\"").append(this.tableName).append("\");\n ").toString());
    		defaultValueString.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
    		defaultValueString.append("   var selectRows = tObj.getSelectedRow();\n");
    		defaultValueString.append("   if(selectRows.length>0){\n");
    		defaultValueString.append("	   rowObj = selectRows[0];\n");
    		defaultValueString.append("    }\n}\n");
    		defaultValueString.append("    }catch(e){\n}\n");
    	}
    }
    /**
     * 设置编辑区金额单位
     */
    public String setAmtUnit(){
	    // The scale starts from the configured amtFlag, or 1 when none is configured.
	    amtFlag = (configElement.get("amtFlag")!=null?configElement.get("amtFlag"):"1").toString();
		// A session amtunit overrides the scale once. It is removed and stored under
		// LINKNAME_amtunit, which later renders of the same link read when no new amtunit is set.
		if(request.getSession().getAttribute("amtunit")!=null){
			amtFlag = (String)request.getSession().getAttribute("amtunit");
			request.getSession().removeAttribute("amtunit");
			request.getSession().setAttribute(configElement.get("LINKNAME")+"_amtunit",amtFlag);
		}else if(request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit")!=null){
			amtFlag = (String)request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit");
		}

		String	amtunit = "";
		if(amtFlag!=null){
			// Known scales get a unit label. The value 2 means no label and a scale of 1, and any
			// other value keeps its scale with no label.
			if("1".equals(amtFlag)){
				amtunit = "(元)";
			}else if("10000".equals(amtFlag)){
				amtunit = "(万元)";
			}else if("1000000".equals(amtFlag)){
				amtunit = "(百万元)";
			}else if("10000000".equals(amtFlag)){
				amtunit = "(千万元)";
			}else if("2".equals(amtFlag)){
				amtunit = "";
				amtFlag = "1";
			}
		}
		return amtunit;
	}
    protected List getEditFormElements() throws Exception{
    	// linkname wins over parsetype: the edit area is looked up by that name in the request's
    	// configContext.
    	ConfigElement conditions=null;
    	//根据linkname优先获取到指定的编辑区
    	if(this.linkname != null){
    		ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
    		this.configElement = configContext.find(linkname);
    		conditions=(ConfigElement)configElement.get("EditFormListForLink");
    	}else{
	    	//从编辑对象上获得各种配置的信息，这些信息将用于在页面上生成调用的脚本
	    	if(parsetype.equalsIgnoreCase("vchcode")){
	    		//凭证配置
	    		configElement = (ConfigElement)request.getAttribute("editFormContextElement");
	    		// vchcode reads editFormContextElement and link reads UIConfigElement. Any other
	    		// parsetype leaves conditions null, which leads to the exception below.
	    		conditions=(ConfigElement)configElement.get("EditFormListForVchCode");
	    	}else if(parsetype.equalsIgnoreCase("link")){
	    		configElement = (ConfigElement)request.getAttribute("UIConfigElement");
	    		conditions=(ConfigElement)configElement.get("EditFormListForLink");
	    	}
    	}
	    // The raw configuration is also stored in the session under EditFormList, even when it is
	    // null.
	    request.getSession().setAttribute("EditFormList",conditions);
	    if(conditions!=null&&!conditions.isEmpty()){
	    	// Each returned entry describes one field through the attributes listed here, and
	    	// doEndTag reads them by these names.
	    	return conditions.getAttributeList(
	    	new String[]{"ITEMID","LINKNAME","VCHCODE","ITEMTYPE","ISMONEY","ELEMENTNAME","DBCOLUMNNAME",
	    				 "ISVISIABLE","SHOWLEVEL","SHOWLEVELCONFIG","INPUTRULE","FROMSOURCE","REQUIREMENT",
	    				 "REQUIREMENTCOMMENT","DEFAULTVALUE",
	    				 "MODIFIABLE","ADDMODIFIABLE","ADDVISIABLE","UPDMODIFIABLE","UPDVISIABLE",
	    				 "AUDITMODIFIABLE","AUDITVISIABLE",
	    				 "ONPROPERTYCHANGE","ONKEYUP","ONATTRIBUTE","ORDERNUM","JSFUNCTION","EXPRESSIONS","ALLFIELD",
	    				 "SRCELEMENT","ELEMENTFILTER","CHEKINPUTSTR","INITIATIVE","COLSPANNUM","MAXLENGTH","CLEARJSFUNCTION",
	    				 "ISADDPROGAM","REPEATPROGRAM","ISNEGATIVE","GROUPID","PROGAMADDELEMENT","INPUTSTYLE","TEXTAREAROWS"});
	    }else {
	    	// A missing or empty configuration is logged and thrown, and doEndTag turns the
	    	// exception into an empty render.
	    	logger.error("没有配置页面编辑区配置");
	    	throw new Exception("没有配置页面编辑区配置");
	    }
    }

    protected void initName(){
        EDITFORM="editform";
        ENABLEEDITFORMINPUT="enableeditforminput";
        DISENABLEEDITFORMINPUT="disEnableEditFormInput";
        CLEAREDITFORMINPUT="clearEditFormInput";
        ADDEDITFORMINPUT="addEditFormInput";
        DATASYNCHFROMTABLE="datasynchfromtable";
        DATASYNCHTOOBJ="datasynchtoObj";
        DATASYNCHDATA="datasynchdata";
        SUBDATA="subdata";
        SETDEFAULTVALUE="setDefaultValue";
        SUBEDITDATA="subeditData";
        CHKSELFINPUT="chkSelfInput";
        CONFIGEDITFORM="configEditForm";
    }

    private String outPubprogram(List fields,String vouchTypeCode){
    	 // Looks for a field whose column is program and whose voucher field has PROGRAM as its
    	 // source element. Its ISADDPROGAM, PROGAMADDELEMENT and REPEATPROGRAM settings then
    	 // choose the script variables written before program_selecttree.js is loaded.
    	 boolean isPubProgram=false;
    	 boolean isAddProgram = false;
    	 String progamAddElement = "";
    	 String repeatProgram = "";
 		 CommonBo commonBo = ServiceFactory.getCommonBo();
         for(int i=0;i<fields.size();i++){
             Map m = (Map)fields.get(i);
             String element = m.get("DBCOLUMNNAME").toString();
             if("program".equals(element.trim())){
	    		 // The column lookup runs only for the program field, and the source element is
	    		 // trimmed before the comparison.
	    		 ColumnDTO elementcolumn =  commonBo.getVoucherTypeField(vouchTypeCode,element);
				 String sourceElement = elementcolumn.getSourceelement();
		    	 if("PROGRAM".equalsIgnoreCase(sourceElement.trim())){
					if(m.get("ISADDPROGAM") != null && m.get("ISADDPROGAM").equals("1")){
						isAddProgram = true;
					}
					if(m.get("PROGAMADDELEMENT") != null && !m.get("PROGAMADDELEMENT").toString().trim().equals("")){
						progamAddElement = m.get("PROGAMADDELEMENT").toString();
					}
					if(m.get("REPEATPROGRAM") != null && !m.get("REPEATPROGRAM").toString().trim().equals("")){
						repeatProgram = m.get("REPEATPROGRAM").toString();
					}
		    		 isPubProgram = true;
		    	 }
             }
         }
         // There are three outputs: edit 1 with progamAddElement and repeatProgram, edit 1 with
         // repeatProgram only, or edit 0. With no matching program field there is no script at
         // all. progamAddElement is written unquoted, so it has to be a valid script expression.
         if(isPubProgram && isAddProgram && !progamAddElement.equals("")){
        	 return (new StringBuilder("<script>var progamAddElement=")).append(progamAddElement).append(";var repeatProgram = '").append(repeatProgram).append("'; var edit =1;</script>")
                   .append("<script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ").toString();
         }else if(isPubProgram && isAddProgram){
        	 return (new StringBuilder("<script>var edit =1;var repeatProgram = '")).append(repeatProgram).append("';</script>")
             .append("<script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ").toString();
         }else if(isPubProgram){
        	 return "<script>var edit =0;</script><script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ";
         }else{
        	 return "";
         }
    }

    private  String addFocus(){
    	StringBuffer buf = new StringBuffer();
    	buf.append("<script>");
    	// When the page is ready, each editable text input inside edittable selects its whole
    	// content when it gains focus.
    	buf.append("$(document).ready(function(){$('#edittable').find(\'input\').each(function(i){if(this.type==\'text\' && !this.readOnly)$(this).bind(\'focus\',function(){this.select();});});});");
    	buf.append("</script>");
    	return buf.toString();
    }

    private boolean chkfuncName(String str){
    	try{
	    	// Returns true only when the whole string is ASCII letters, so getUserName matches
	    	// while get_name and an empty string do not.
	    	Pattern compiler = Pattern.compile("[a-zA-Z]+$");
			Matcher m = compiler.matcher(str);
			return m.matches();
    	}catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}
    }

    private String buildAutoComplete(String element,String anyvaluetag,Object srcElement,String expressions,List showLevelList,String vouchTypeCode,String elementfilter,String menuid,String selectBottom){
        StringBuffer outHTML = new StringBuffer();
        // Emits element_bindAutoComplete with the same defaultValue and vouObj rules as the
        // selecttree functions, then calls bindAutoComplete. menuid is the filtered submenu, and
        // nothing is recorded in eleMap here.
        outHTML.append(" <script>\n function ").append(element).append("_bindAutoComplete(inputObj){\n");
        outHTML.append("    var vouObj = new Object();\n");
        outHTML.append("    var defaultValue = \"\";\n");
        outHTML.append(new StringBuilder("    var anyvaluetag = ").append(anyvaluetag).append(";\n").toString());
        outHTML.append("    var rowObj;\n");
        outHTML.append("    try{\n");
        outHTML.append(" var tObj = eval(\"tmain\");\n ");
        outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
        outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
        outHTML.append("   if(selectRows.length>0){\n");
        outHTML.append("	   rowObj = selectRows[0];\n");
        outHTML.append("    }\n}\n");
        outHTML.append("    }catch(e){\n}\n");
        if(srcElement!=null&&!"".equals(srcElement)){
        	String srcelement = String.valueOf(srcElement);
        	if(srcelement.startsWith("tmain")){
        		outHTML.append(" if(").append(expressions).append("){\n");
		        outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
		        //如果有code值取code值，否则程序错
		        outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
		        outHTML.append("\t    	defaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
		        outHTML.append("        else ");
		        outHTML.append("\t    	defaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
		        outHTML.append("    } \n}\n");
        	}else{
        		outHTML.append(" \tif(").append(expressions).append("){\n");
        		outHTML.append("\t 	defaultValue = '").append(srcelement).append("';\n");
		       outHTML.append("    } \n");
        	}
        }else{
        	 outHTML.append(" if(").append(expressions).append("){\n");
             outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
             //如果有code值取code值，否则程序错
             outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
             outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
           outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
           outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
        }
          if(showLevelList.size()>0){
             for(int j = 0;j < showLevelList.size(); j++){
                 String elementname = (String)showLevelList.get(j);
                 if(elementname.indexOf("tmain")!=-1){
                     outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
                     outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
                 }else{
                     outHTML.append(new StringBuilder("if(").append(EDITFORM).append(".").toString()).append(elementname).append(
                    		 new StringBuilder(".valueid!=null && ").append(EDITFORM).append(".").toString()).append(elementname).append(".valueid!=\'\')\n");
                     outHTML.append("vouObj.").append(elementname.replaceFirst("main","")).append(new StringBuilder(" = ").append(
                    		 EDITFORM).append(".").toString()).append(elementname).append(".valueid;\n");
                 }
             }
         }
         // The three true arguments are fixed. selectBottom is passed as text and is empty when
         // the OnlySelectBottom rule is not set.
         outHTML.append("bindAutoComplete(inputObj,").append(menuid).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",true,true,true,vouObj,defaultValue,anyvaluetag,\"").append(parsetype).append("\",\"").append(elementfilter).append("\",\"").append(selectBottom).append("\");\n");
         outHTML.append(" }</script>");
         return outHTML.toString();
    }

    private String getClearFunctionName(String element,String clearJsFunction){
    	// Returns the call text clear_element(), or an empty string when no clear list is
    	// configured.
    	if (clearJsFunction == null||clearJsFunction.equals(""))return "";
    	return (new StringBuilder("clear_")).append(element).append("()").toString();
    }

    private String getClearFunctionNameExecute(String element,String clearJsFunction){
    	// Adds a semicolon so the call can sit inside an onclick chain before datasynch.
    	if (clearJsFunction==null||clearJsFunction.equals(""))return "";
    	return (new StringBuilder(String.valueOf(getClearFunctionName(element,clearJsFunction)))).append(";").toString();
    }

    private String getClearFunctionContent(String formId,String element,String clearJsFunction){
    	StringBuffer jsContent =new StringBuffer();
    	if (clearJsFunction == null||clearJsFunction.equals(""))return "";
    	jsContent.append("function ").append(getClearFunctionName(element,clearJsFunction)).append("{\n");
    	// CLEARJSFUNCTION is a semicolon-separated list of field names, and clear_element clears
    	// and resyncs each one. Example: agency;dept clears editform.agency and then
    	// editform.dept. All of it runs in one try, so an error on one name silently skips the
    	// rest.
    	String [] elements = clearJsFunction.split(";");
    	jsContent.append("  try {\n");
    	for(int i=0;i<elements.length;i++){
    		jsContent.append("     clearInput(").append(EDITFORM+"."+elements[i]).append(");\n");
    		jsContent.append("     datasynch(").append(EDITFORM+"."+elements[i]).append(");\n");
    	}
    	jsContent.append("  }catch(e){\n}\n");
    	jsContent.append("}\n");
    	return jsContent.toString();
    }
    
    private String getProgramTreeType(){
    	// Reads a system setting by its code and returns its parameter value, which doEndTag
    	// writes unquoted as the programtreetype script variable.
    	ISystemSetService systemSetService= (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
    	SystemSetDTO programSystemSetDTO=systemSetService.findSystemSetByCode("ifmis_programtree_type");
    	return programSystemSetDTO.getParamdata();
    }
    
    private boolean checkSource(String vchtypecode,String elementfield){
    	CommonBo commonBo = ServiceFactory.getCommonBo();
    	ColumnDTO elementcolumn =  commonBo.getVoucherTypeField(vchtypecode,elementfield);
    	// Returns true when the voucher type's column for this field names both a source element
    	// and a table. Select fields without request options then load them through getSelect.
    	if(elementcolumn!=null && elementcolumn.getSourceelement()!=null &&
    			!elementcolumn.getSourceelement().equals("")&&
    			elementcolumn.getTable()!=null&&!elementcolumn.getTable().equals("")){
    		return true;
    	}else{
    		return false;
    	}
    	
    }

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public List getElementList() {
		return elementList;
	}

	public void setElementList(List elementList) {
		this.elementList = elementList;
	}

	public List getRequirementList() {
		return requirementList;
	}

	public void setRequirementList(List requirementList) {
		this.requirementList = requirementList;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		// This must be set before doEndTag for the script to look up the selected row and copy
		// field values into it.
		this.tableName = tableName;
	}

	public String getPagetype() {
		return pagetype;
	}

	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}
	

	public String getParsetype() {
		return parsetype;
	}
	
	public void setParsetype(String parsetype) {
		this.parsetype = parsetype;
	}
	

	public boolean isAutocomplete() {
		return autocomplete;
	}


	public void setAutocomplete(boolean autocomplete) {
		this.autocomplete = autocomplete;
	}

	public boolean isNegative() {
		return negative;
	}


	public void setNegative(boolean negative) {
		this.negative = negative;
	}


	public String getLinkname() {
		return linkname;
	}


	public void setLinkname(String linkname) {
		// A non-null link name makes getEditFormElements look the edit area up by name instead of
		// using parsetype.
		this.linkname = linkname;
	}
}
