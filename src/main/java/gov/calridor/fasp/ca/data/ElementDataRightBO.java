/*
 * Works out which values of each dictionary element a user may see under a menu's data rules, and
 * returns them either as the raw condition string or as rows or ids fetched through the dictionary
 * service. Most lookups follow the same path: the element code leads to a dictionary element, then
 * its physical table code, then a TableDTO. Then DataRightCalculateBO builds a condition from the
 * user's own rights, or from proxy rights when accuserid is non-zero, but only when menuid >= 0.
 * That condition drives the dictionary query, and a config-type menu sets its final flag to true.
 * The paginated variant also merges a client filter into the condition and trims returned rows
 * through buildResult.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查询要素的数据权限
 */
public class ElementDataRightBO {
	/**
	 * Collaborators are private and assigned only through the setters below, so each must be
	 * injected before the method that reads it runs.
	 */
	private IRuFieldService ruFieldService;
	private IDictionaryService dictionaryService;
	private DataRightCalculateBO dataRightCalculateBO;
	private IDataRightDAO dataRightDAO;
	private UserBO userBO;
	private MenuBO menuBO;
	private IScopeRuleCfgService scopeRuleCfgService;
	public MenuBO getMenuBO() {
		return menuBO;
	}
	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}
	/**
	 * 查询用户注册为的要素的数据权限
	 * 
	 * @param userid
	 *            int
	 * @param accuserid
	 *            int 不为0时使用这个用户的代理权限
	 * @return HashMap
	 */
	public HashMap obtainUserDataRight(int userid, int accuserid, int menuid)
			throws AppException {

		// Builds a map keyed by element code over every registered data-right field. A table-less
		// element maps to its condition string, and a table-backed element maps to the list of
		// rows visible under that condition.
		LogHelper.log("ca", "查询要素数据权限" + menuid + "," + userid);
		// A null registry list skips the loop, so the caller gets an empty map rather than null.
		List fields = ruFieldService.findCADataRegistrys();
		HashMap dataright = new HashMap();
		if (fields != null) {
			Iterator iter = fields.iterator();
			while (iter.hasNext()) {
				RuElementDTO field = (RuElementDTO) iter.next();
				String elementcode = field.getElementcode();
				ElementDTO element = dictionaryService
						.findElementByCode(elementcode);
				// Codes unknown to the dictionary are left out of the map entirely.
				if(element == null) continue;
				// An element with no table code has no rows to fetch, so the condition itself
				// becomes the map value.
				if (element.getTablecode() == null) {
					String condition = null;
					// For a negative menuid no rule is looked up, and the condition stays null.
					if (menuid >= 0) {
						if (accuserid == 0) {
							condition = dataRightCalculateBO
									.findDataRightByMenu(menuid, userid,
											elementcode);
						} else {
							condition = dataRightCalculateBO
									.findAccDataRightByMenu(menuid, userid,
											accuserid, elementcode);
						}
					}

					// The put happens even when the condition is null, so the key is present with
					// a null value, unlike the table-backed branch's skips.
					dataright.put(elementcode, condition);
				} else {
					String physicalcode = dictionaryService
							.findPhysicalTable(elementcode);
					// An element whose physical table or TableDTO cannot be found is skipped and
					// gets no key at all.
					if (physicalcode == null) {
						continue;
					}
					TableDTO table = dictionaryService
							.findTableByCode(physicalcode);
					if (table == null) {
						continue;
					}

					String condition = null;
					if (menuid >= 0) {
						if (accuserid == 0) {
							condition = dataRightCalculateBO
									.findDataRightByMenu(menuid, userid,
											elementcode);
						} else {
							condition = dataRightCalculateBO
									.findAccDataRightByMenu(menuid, userid,
											accuserid, elementcode);
						}
					}
					PaginationDTO pg;
					// The menu is fetched even for a negative menuid. A null menu or a non-config
					// type takes the false branch.
					MenuDTO menu = menuBO.findMenubyMenuid(menuid);
					if(menu != null && MenuDTO.MENUTYPE_CONFIG.equals(menu.getMenutype()))
						pg = this.dictionaryService.findElementCodeIncludeSuper(elementcode,condition,new PaginationDTO(),true);
					else pg = this.dictionaryService.findElementCodeIncludeSuper(elementcode,condition,new PaginationDTO(),false);
					// A fresh default PaginationDTO is passed here without setAllflag(1), unlike
					// the single-element methods, so the rows returned follow that DTO's default
					// paging.
					dataright.put(elementcode,pg.getResult());
				}
			}
			// Both branches return the same map, which is empty when no fields were registered.
			return dataright;
		} else {
			return dataright;
		}
	}

	/**
	 * 指定元素的当前人的数据权限
	 * 
	 * @param userid
	 *            int
	 * @param accuserid
	 *            int
	 * @param menuid
	 *            int
	 * @param elementcode
	 *            String
	 * @return List
	 * @throws AppException
	 */
	public List obtainUserElementDataRight(int userid, int accuserid,
			int menuid, String elementcode) throws AppException {
		// Single-element form of obtainUserDataRight that returns a list instead of a map entry.
		List dataright = new ArrayList();

		ElementDTO element = dictionaryService.findElementByCode(elementcode);
		// A null return means the element is unknown. An empty list means the element exists but
		// its physical table or TableDTO could not be resolved.
		if(element == null) return null;
		
		if (element.getTablecode() == null) {
			String condition = null;
			if (menuid >= 0) {
				if (accuserid == 0) {
					condition = dataRightCalculateBO.findDataRightByMenu(
							menuid, userid, elementcode);
				} else {
					condition = dataRightCalculateBO.findAccDataRightByMenu(
							menuid, userid, accuserid, elementcode);
				}
			}

			// For a table-less element the list holds exactly one item, the condition string,
			// which may be null.
			dataright.add(condition);
		} else {
			String physicalcode = dictionaryService
					.findPhysicalTable(elementcode);
			if (physicalcode != null) {
				TableDTO table = dictionaryService.findTableByCode(physicalcode);
				if (table != null) {
					String condition = null;
					if (menuid >= 0) {
						if (accuserid == 0) {
							condition = dataRightCalculateBO
									.findDataRightByMenu(menuid, userid,
											elementcode);
						} else {
							condition = dataRightCalculateBO
									.findAccDataRightByMenu(menuid, userid,
											accuserid, elementcode);
						}
					}
					PaginationDTO pg;
					MenuDTO menu = menuBO.findMenubyMenuid(menuid);
					PaginationDTO pgd = new PaginationDTO(); 
					// allflag 1 is set on this page so the dictionary query is asked for the whole
					// set rather than one page.
					pgd.setAllflag(1);
                    if(menu != null && MenuDTO.MENUTYPE_CONFIG.equals(menu.getMenutype()))
                            pg = this.dictionaryService.findElementCodeIncludeSuper(elementcode,condition,pgd,true);
                    else pg = this.dictionaryService.findElementCodeIncludeSuper(elementcode, condition, pgd, false);
                    // The rows come back untrimmed, with every field findElementCodeIncludeSuper
                    // returns.
                    dataright.addAll(pg.getResult());
				}
			}
		}
		return dataright;
	}

    /**
     * 多个要素的当前人的数据权限
     *
     * @param accuserid
     *            int
     * @param menuid
     *            int
     * @param elementcodes
     *            String[]
     * @param minimize
     *            boolean
     * @return Map
     * @throws AppException
     */
    public Map obtainAllUserElementDataRight(int accuserid,
                                             int menuid, String[] elementcodes,boolean minimize) throws AppException {
        // Resolves several elements for the current user in one call. The result maps each code to
        // its trimmed row list, or to null when the element's table cannot be resolved.
        HashMap resultMap = new HashMap();
        if (elementcodes == null)
            return resultMap;

        for (int i = 0; i < elementcodes.length; i++) {

            PaginationDTO page = new PaginationDTO();
            // A new page is made for each code so no paging state or filter carries over from the
            // previous element.
            page.setAllflag(1);

            String elementCode = elementcodes[i];
            // Uses the paginated overload with allFileds false and includeSuper true, so rows are
            // trimmed by buildResult and the minimize flag decides how far.
            page = obtainUserElementDataRight(accuserid, menuid, elementCode, page, false, minimize,true);
            // A duplicate code in the array simply overwrites its earlier entry with an identical
            // lookup.
            resultMap.put(elementCode, page == null ? null : page.getResult());
        }


        return resultMap;
    }

     /**
     * 获取数据权限内的要素数据, 按客户端提交的过滤条件过滤该结果集, 返回所有字段
     *
     * @param accuserid
     *            int
     * @param menuid
     *            int
     * @param elementcode
     *            String
     * @param pageDTO
     *            PaginationDTO
     * @return PaginationDTO
     * @throws AppException
     */
    public PaginationDTO findElementCodeByDataRight(int accuserid,int menuid, String elementcode,PaginationDTO pageDTO) throws
            AppException {

        // allFileds true skips buildResult, so the caller gets full rows filtered by both the data
        // right and pageDTO's filter, with parent records included.
        PaginationDTO page = obtainUserElementDataRight(accuserid, menuid, elementcode, pageDTO,true,false,true);

        return page;
    }

    /**
     * 指定元素的当前人的数据权限
     *
     * @param accuserid
     *            int
     * @param menuid
     *            int
     * @param elementcode
     *            String
     * @param pageDTO
     *            PaginationDTO
     * @return PaginationDTO
     * @throws AppException
     */
    //allFileds : 是否返回所有字段
    //minimize : 是否返回极小字段
    //includeSuper : 是否包含其父一起返回
    public PaginationDTO obtainUserElementDataRight(int accuserid, int menuid,
                                                    String elementcode,PaginationDTO pageDTO, boolean allFileds, boolean minimize,boolean includeSuper)
            throws AppException {

        // The acting user comes from the security context, not from a parameter, so a current user
        // must be present when this is called.
        UserDTO user = SecureUtil.getCurrentUser();
        int userid = user.getUserid();

        // Passing your own id as accuserid is treated as no proxy, so your own menu rights are
        // used instead of the proxy lookup.
        if(userid == accuserid) accuserid = 0;

        // Unlike the list variants, there is no element check here. Resolution starts directly
        // from the physical table, and failure returns null at the end.
        String physicalcode = dictionaryService.findPhysicalTable(elementcode);
        if (physicalcode != null) {
            TableDTO table = dictionaryService
                    .findTableByCode(physicalcode);
            if (table != null) {
                String condition = null;
                if (menuid >= 0) {
                    if (accuserid == 0) {
                        condition = dataRightCalculateBO
                                .findDataRightByMenu(menuid, userid,
                                                     elementcode);
                    } else {
                        condition = dataRightCalculateBO
                                .findAccDataRightByMenu(menuid, userid,
                                                        accuserid, elementcode);
                    }
                }
                // The client filter is ANDed onto the data-right condition. For example, condition
                // "agencyid in (1,2)" with filter "code like '01%'" becomes "agencyid in (1,2) and
                // (code like '01%')". With no or blank condition, the result is "  (code like
                // '01%')".
                if(pageDTO != null && pageDTO.getFilter() != null){
                   if(condition != null && condition.trim().length() != 0){
                       condition += " and (";
                   }
                   else condition = "  (";

                   condition += pageDTO.getFilter() + ")";
                }
                PaginationDTO page;
                MenuDTO menu = menuBO.findMenubyMenuid(menuid);
                // Without includeSuper the plain element query is used, and the menu type plays no
                // part.
                if(!includeSuper)
                    page = this.dictionaryService.findElementCodeByElement(elementcode,condition,pageDTO);
                else{
                    if(menu != null && MenuDTO.MENUTYPE_CONFIG.equals(menu.getMenutype()))
                        page = this.dictionaryService.findElementCodeIncludeSuper(elementcode,condition,pageDTO,true);
                    else page = this.dictionaryService.findElementCodeIncludeSuper(elementcode,condition,pageDTO,false);
                }
                List resultList = page.getResult();
                // Rows are returned as fetched when full fields are requested or when there is
                // nothing to trim.
                if(allFileds || resultList == null || resultList.isEmpty()) return page;

                // The page object is reused and only its result list is swapped for the trimmed
                // copy.
                List result2 = buildResult(table,resultList,minimize);

                page.setResult(result2);
                return page;

            }
        }

        // Reached when the physical table code or its TableDTO is missing. Callers such as
        // obtainAllUserElementDataRight map this to a null value.
        return null;

    }



    private List buildResult(TableDTO table,List resultList,boolean minimize){

        // Copies each row into a smaller map holding only the columns named by the TableDTO plus a
        // few fixed extras. The table code is compared case-insensitively.
        String tablecode = table.getTablecode();
        // Rows are trimmed for every table except t_pubbdgdocno and T_PUBBANKACCOUNT. Those two
        // keep full rows unless minimize is true. For example, T_PUBBANKACCOUNT with minimize
        // false returns resultList unchanged.
        if(!("t_pubbdgdocno".equalsIgnoreCase(tablecode) || "T_PUBBANKACCOUNT".equalsIgnoreCase
                (tablecode)) || minimize){

            List result = new ArrayList();
            // Column names are lowercased to match the row keys. Key, code and name columns are
            // dereferenced without a null check, so the table must define all three.
            String keyColumn = table.getKeycolumn().toLowerCase();
            String codeColumn = table.getCodecolumn().toLowerCase();
            String nameColumn = table.getNamecolumn().toLowerCase();
            // Super, isleaf, levelno and status columns are optional and stay null when the table
            // does not define them.
            String superColumn = table.getSupercolumn();
            String isleafColumn = table.getIsleafcolumn();

            if(superColumn != null) superColumn = superColumn.toLowerCase();
            String levelnocColumn = table.getLevelnocolumn();
            if(levelnocColumn != null) levelnocColumn = levelnocColumn.toLowerCase();
            String statusColumn = table.getStatuscolumn();
            if(statusColumn != null) statusColumn = statusColumn.toLowerCase();
            if(isleafColumn != null) isleafColumn = isleafColumn.toLowerCase();

            for (int i = 0; i < resultList.size(); i++) {
                Map hmRow = (Map)resultList.get(i);
                Map hmRow2 = new HashMap();
                result.add(hmRow2);
                // Every trimmed row keeps the key column plus usable and path, even if those are
                // absent in the source row, in which case they are stored as null.
                hmRow2.put(keyColumn, hmRow.get(keyColumn));
                //加入usable及path
                hmRow2.put("usable",hmRow.get("usable"));
                hmRow2.put("path",hmRow.get("path"));

                // With minimize set, only key, usable and path survive.
                if(!minimize){

                    // Code and name are copied unconditionally. The super, isleaf, levelno and
                    // status columns that follow are copied only when the source row actually has
                    // that key.
                    hmRow2.put(codeColumn, hmRow.get(codeColumn));
                    hmRow2.put(nameColumn, hmRow.get(nameColumn));

                    //返回上级、末级、级次及状态字段
                    if(superColumn != null && hmRow.keySet().contains(superColumn))
                        hmRow2.put(superColumn,hmRow.get(superColumn));
                    if(isleafColumn != null && hmRow.keySet().contains(isleafColumn)) hmRow2.put(isleafColumn, hmRow.get(isleafColumn));

                    if(levelnocColumn != null && hmRow.keySet().contains(levelnocColumn)) hmRow2.put(levelnocColumn, hmRow
                            .get(levelnocColumn));
                    if(statusColumn != null && hmRow.keySet().contains(statusColumn)) hmRow2.put(statusColumn, hmRow.get(statusColumn));

                    //单位表的附加字段
                    if("t_pubagency".equalsIgnoreCase(tablecode)){
                        // These extra fields are put whether or not the source row has them, so
                        // missing ones appear as null entries.
                        hmRow2.put("agenttype",hmRow.get("agenttype"));
                        hmRow2.put("type",hmRow.get("type"));
                        hmRow2.put("mofdepmanager",hmRow.get("mofdepmanager"));
                        hmRow2.put("mofdepmanager1",hmRow.get("mofdepmanager1"));
                        hmRow2.put("mofdepmanager2",hmRow.get("mofdepmanager2"));
                        hmRow2.put("mofdepmanager3",hmRow.get("mofdepmanager3"));
                        hmRow2.put("mofdepmanager4",hmRow.get("mofdepmanager4"));
                        hmRow2.put("mofdepmanager5",hmRow.get("mofdepmanager5"));

                    }
                    //功能分类表的附加字段
                    if("t_pubfunc".equalsIgnoreCase(tablecode)){
                          hmRow2.put("isfund",hmRow.get("isfund"));
                          hmRow2.put("type",hmRow.get("type"));
                    }

                    // isdefaultshow is kept for any table, but only when the source row carries
                    // it.
                    if(hmRow.keySet().contains("isdefaultshow")){
                        hmRow2.put("isdefaultshow",hmRow.get("isdefaultshow"));
                    }

                    // The voucher-type table keeps status only when present. This literal "status"
                    // key is separate from the configured status column above.
                    if("t_pavouchertype".equalsIgnoreCase(tablecode)){
                        if(hmRow.keySet().contains("status"))
                        hmRow2.put("status",hmRow.get("status"));
                    }

                     // The card-info table keeps bdgagency only when present.
                     if("T_CARDINFO".equalsIgnoreCase(tablecode)){
                        if(hmRow.keySet().contains("bdgagency"))
                        hmRow2.put("bdgagency",hmRow.get("bdgagency"));
                    }

                    // The program table's extra attributes are copied unconditionally and become
                    // null where absent.
                    if("t_pubprogram".equalsIgnoreCase(tablecode)){
                        hmRow2.put("secretdegree",hmRow.get("secretdegree"));
                        hmRow2.put("programkind",hmRow.get("programkind"));
                        hmRow2.put("startyear",hmRow.get("startyear"));
                        hmRow2.put("wholename",hmRow.get("wholename"));
                        hmRow2.put("isstocks",hmRow.get("isstocks"));
                        hmRow2.put("expfunc",hmRow.get("expfunc"));
                        hmRow2.put("endyear",hmRow.get("endyear"));
                        hmRow2.put("type",hmRow.get("type"));
                        hmRow2.put("bdgagency",hmRow.get("bdgagency"));
                        hmRow2.put("bdgdocno",hmRow.get("bdgdocno"));
                        hmRow2.put("programattr",hmRow.get("programattr"));
                        hmRow2.put("fundtype",hmRow.get("fundtype"));
                    }

                }


            }
            // A new list is returned, and the input rows are not modified.
            return result;
        }
        else return resultList;
    }

    /**
     * 指定元素的当前人的数据权限
     * 
     * @param userid
     *            int
     * @param accuserid
     *            int
     * @param menuid
     *            int
     * @param elementcode
     *            String
     * @return List
     * @throws AppException
     */
    public List obtainUserElementIdDataRight(int userid, int accuserid, int menuid, String elementcode)
            throws AppException {
        // Same resolution as the list-returning obtainUserElementDataRight, but for a table-backed
        // element it collects only ids through findElementCodeIDByElement instead of full rows.
        List dataright = new ArrayList();

        ElementDTO element = dictionaryService.findElementByCode(elementcode);
        // Null for an unknown element. An empty list when the table cannot be resolved. A single
        // condition item for a table-less element.
        if(element == null) return null;
        if (element.getTablecode() == null) {
            String condition = null;
            if (menuid >= 0) {
                if (accuserid == 0) {
                    condition = dataRightCalculateBO.findDataRightByMenu(menuid, userid, elementcode);
                } else {
                    condition = dataRightCalculateBO.findAccDataRightByMenu(menuid, userid, accuserid, elementcode);
                }
            }

            dataright.add(condition);
        } else {
            String physicalcode = dictionaryService.findPhysicalTable(elementcode);
            if (physicalcode != null) {
                TableDTO table = dictionaryService.findTableByCode(physicalcode);
                if (table != null) {
                    String condition = null;
                    if (menuid >= 0) {
                        if (accuserid == 0) {
                            condition = dataRightCalculateBO.findDataRightByMenu(menuid, userid, elementcode);
                        } else {
                            condition = dataRightCalculateBO.findAccDataRightByMenu(menuid, userid, accuserid,
                                    elementcode);
                        }
                    }
                    // The condition may be null here when menuid is negative.
                    List ids = dictionaryService.findElementCodeIDByElement(elementcode, condition);
                    dataright.addAll(ids);
                }
            }
        }
        return dataright;
    }

    /**
     * 获取用户注册为要素的id权限
     * 
     * @param userid
     *            int
     * @param accuserid
     *            int
     * @return HashMap
     */
    public HashMap obtainElementIdDataRight(int userid, int accuserid, int menuid) throws AppException {
        // Id form of obtainUserDataRight. It does not log or look up the menu type, and it drops
        // table-backed elements whose condition adds no real restriction.
        List fields = ruFieldService.findCADataRegistrys();
        HashMap dataright = new HashMap();
        if (fields != null) {
            Iterator iter = fields.iterator();
            while (iter.hasNext()) {
                RuElementDTO field = (RuElementDTO) iter.next();
                String elementcode = field.getElementcode();
                ElementDTO element = dictionaryService.findElementByCode(elementcode);
                if(element == null) continue;
                if (element.getTablecode() == null) {
                    String condition = null;
                    if (menuid >= 0) {
                        if (accuserid == 0) {
                            condition = dataRightCalculateBO.findDataRightByMenu(menuid, userid, elementcode);
                        } else {
                            condition = dataRightCalculateBO.findAccDataRightByMenu(menuid, userid, accuserid,
                                    elementcode);
                        }
                    }
                    // As in obtainUserDataRight, table-less elements always get a key, possibly
                    // with a null condition.
                    dataright.put(elementcode, condition);
                } else {
                    String physicalcode = dictionaryService.findPhysicalTable(elementcode);
                    if (physicalcode == null) continue;
                    TableDTO table = dictionaryService.findTableByCode(physicalcode);
                    if (table == null) continue;
                    // With a negative menuid the condition stays null, so every table-backed
                    // element is then skipped by the check below.
                    String condition = null;
                    if (menuid >= 0) {
                        if (accuserid == 0) {
                            condition = dataRightCalculateBO.findDataRightByMenu(menuid, userid, elementcode);
                        } else {
                            condition = dataRightCalculateBO.findAccDataRightByMenu(menuid, userid, accuserid,
                                    elementcode);
                        }
                    }
                    // 条件中没有实际限制时跳过该要素
                    if(condition == null || condition.replace('(', ' ').replace(')',
                            ' ').replaceAll("and", "").replaceAll("or", "").replaceAll("1=1","").trim().equals(""))
                        continue;
                    // Reached only when something survives the stripping of parentheses, "and",
                    // "or" and "1=1". For example, "(1=1) and (1=1)" reduces to blanks and is
                    // skipped, while "agencyid in (5)" survives as "agencyid in  5 ".
                    List ids = dictionaryService.findElementCodeIDByElement(elementcode, condition);
                    dataright.put(elementcode, ids);
                }
            }
            return dataright;
        } else {
            return dataright;
        }
    }

    /**
	 * 获取数据权限所有要素代码, 含机构参数
	 * 
	 */
	public Set getDataRightElementCodes() throws AppException {
		// Collects the element codes that carry data rules: the organisation-type parameters
		// first, then codes from the scope rule configuration. The set removes duplicates between
		// the two sources.
		HashSet elementCodeSet = new HashSet(); 
		// 机构参数
		List organElements = userBO.getOrganTypeParam(); 
		for (int i = 0; i < organElements.size(); i++) {
			Map organType = (Map) organElements.get(i);
			// A parameter map without an elementcode entry adds null, which HashSet accepts.
			elementCodeSet.add(organType.get("elementcode")) ;
		}
		// 其它数据规则
		List dataRightElementCodes = scopeRuleCfgService.findDataRightElementCodes(); 
		// The scope rule list is passed straight to addAll, so it must not be null.
		elementCodeSet.addAll(dataRightElementCodes);
		return elementCodeSet;
	}
	/**
	 * @return Returns the dataRightCalculateBO.
	 */
	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}

	/**
	 * @param dataRightCalculateBO
	 *            The dataRightCalculateBO to set.
	 */
	public void setDataRightCalculateBO(
			DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}

	/**
	 * @return Returns the dictionaryService.
	 */
	public IDictionaryService getDictionaryService() {
		return dictionaryService;
	}

	/**
	 * @param dictionaryService
	 *            The dictionaryService to set.
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	/**
	 * @return Returns the ruFieldService.
	 */
	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	/**
	 * @param ruFieldService
	 *            The ruFieldService to set.
	 */
	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}

	/**
	 * @return Returns the dataRightDAO.
	 */
	public IDataRightDAO getDataRightDAO() {
		return dataRightDAO;
	}

	/**
	 * @param dataRightDAO
	 *            The dataRightDAO to set.
	 */
	public void setDataRightDAO(IDataRightDAO dataRightDAO) {
		this.dataRightDAO = dataRightDAO;
	}

	/**
	 * @return Returns the userBO.
	 */
	public UserBO getUserBO() {
		return userBO;
	}

	/**
	 * @param userBO
	 *            The userBO to set.
	 */
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * The scope rule service has a setter but no getter, and getDataRightElementCodes needs it set
	 * before use.
	 */
	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}
}
