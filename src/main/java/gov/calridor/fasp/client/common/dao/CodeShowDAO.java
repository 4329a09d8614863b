/*
 * Reads and writes which code columns each main menu shows. The candidate columns are the menu's
 * own custom columns plus dictionary columns of T_GLRECORD, and the chosen ones are kept as
 * (MAINMENU, CODE) rows in T_UICODESHOWSET. Custom columns live in T_UICODESHOWOWNERCOLUMN and can
 * be added, renamed or deleted, and deleting one also drops its selection row. All SQL runs
 * through the inherited JdbcTemplate, so a data source must be set before any call.
 */
package gov.calridor.fasp.client.common.dao;

import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.client.common.dto.CodeShowDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * UI配置：显示代码配置
 * <br/><b>功能：</b>UI配置：显示代码配置
 */
public class CodeShowDAO  extends JdbcDaoSupport {

	/**
	 * 获取系统所有字段
	 * @param menuid 菜单id
	 * @return
	 */
	public List getCodeByMainMenuID(String menuid){
		List resultList = new ArrayList();
		StringBuffer sql = new StringBuffer();
		sql.append(" select * from ( ");
		// Each row carries the column code, its name, a MAINMENU that is non-null only when the
		// left join found a selection row for this menu, and a fixed belong label telling which
		// source the column came from.
		sql.append(" select d.columncode, d.name, UISET2.MAINMENU,'自定义'" )
		.append(" as belong");
		sql.append("  from (select owner.code as columncode, owner.name ")
		.append("  from T_UICODESHOWOWNERCOLUMN owner ")
		.append(" where owner.mainmenu = ?")
		.append(" order by owner.code) d");
		sql.append("  left join T_UICODESHOWSET UISET2 ");
		sql.append(" on d.columncode = UISET2.Code");
		sql.append(" and UISET2.Mainmenu = ?");
		sql.append(" order by  d.columncode )");
		sql.append(" union all");
		sql.append(" select * from ( ");
		sql.append("select c.columncode, c.name, UISET.MAINMENU,'总账' ")
		.append("as belong");
		// Only T_GLRECORD dictionary columns with a non-null source table are offered as
		// general-ledger candidates.
		sql.append("  from (select dic.columncode, dic.name")
		.append(" from t_diccolumn dic ")
		.append(" where dic.tablecode = 'T_GLRECORD' ")
		.append(" and dic.sourcetable is not null order by dic.columncode) c ");
		sql.append(" left join T_UICODESHOWSET UISET ");
		sql.append(" on c.columncode = UISET.Code ");
		sql.append("  and UISET.Mainmenu=? ");
		sql.append(" order by  c.columncode )");
		 
		// The same menu id binds all three placeholders across both branches of the union.
		resultList = getJdbcTemplate().queryForList(sql.toString(), new Object[]{menuid, menuid, menuid});
		return resultList;
	}
	
	/**
	 * 保存
	 * @param list 列表
	 */
	public void save(String menuId,List list){
		String COLUMNCODE ="";
		
		List<Object[]> batchArgs = new ArrayList<Object[]>();
		for (int i=0;i<list.size();i++){
			// Each element must be a HashMap, or the cast fails, and its COLUMNCODE value becomes
			// one insert row; String.valueOf turns a non-string value into its text.
			Map m =(HashMap)list.get(i);
			COLUMNCODE =String.valueOf( m.get("COLUMNCODE") );
			//如果选定中有字段，保存
			if(COLUMNCODE!=null&&!COLUMNCODE.equals("")){
				batchArgs.add(new Object[]{menuId, COLUMNCODE});
			}
		}
		
		StringBuffer sql = new StringBuffer();
		// Selections are replaced wholesale: every existing row for the menu is deleted first, so
		// a list with no usable codes leaves the menu with no selections.
		sql.append(" delete from T_UICODESHOWSET T where t.Mainmenu=?");
		getJdbcTemplate().update(sql.toString(), new Object[]{menuId});
		if( batchArgs.size()>0 ){
			getJdbcTemplate().batchUpdate("insert into T_UICODESHOWSET (MAINMENU,CODE) values (?,?)", batchArgs);			
		}
		
		return;
	}	
	
	/**
	 * 根据menuId获取自定的代码字段
	 * @param menuId，menuid
	 */
	public List getOwnerCodeByMenuId(String menuId){
		
		List list =null;
		StringBuffer sql = new StringBuffer("select pubmenu.name as menuName, owner.code, owner.name ");
		sql.append(" from T_UICODESHOWOWNERCOLUMN owner, T_PUBMENU pubmenu");
		sql.append(" where owner.mainmenu = ?");
		// The inner join with T_PUBMENU supplies the menu name, so custom columns whose menu has
		// no T_PUBMENU row are not returned.
		sql.append(" and owner.mainmenu = pubmenu.menuid");
		list = getJdbcTemplate().queryForList(sql.toString(), new Object[]{menuId});
		return list;
	}
	public List getOwnerCodeByMenuId(String menuId,String colCode){
		
		List list =null;
		StringBuffer sqlowner = new StringBuffer();
		sqlowner.append(" select * from T_UICODESHOWOWNERCOLUMN owner where owner.mainmenu = ?")
			.append(" and Upper(owner.code) = Upper(?)");
		StringBuffer sqldiccolumn = new StringBuffer();
		sqldiccolumn.append("  select * from t_diccolumn dic where dic.tablecode = 'T_GLRECORD' ")
			.append("and dic.sourcetable is not null and Upper(columncode)= Upper(?)");
		
		// The lookup ignores case; this menu's custom columns are checked first and the T_GLRECORD
		// dictionary only when none match, so an empty list means the code is in neither source.
		list = getJdbcTemplate().queryForList(sqlowner.toString(), new Object[]{menuId, colCode});
		if((list==null)||list.size()==0){
			list = getJdbcTemplate().queryForList(sqldiccolumn.toString(), new Object[]{colCode});
		}
		return list;
	}
	/**
	 * 增加  CodeShowDTO 获取自定义的代码字段（含菜单id,表id,字段id）
	 * @param CodeShowDTO
	 */
	public void addOwnerCode(final CodeShowDTO codeShowDTO){
		// CODE is stored upper-cased, while MAINMENU and NAME are stored as given.
		String insertSql = "insert into T_UICODESHOWOWNERCOLUMN (MAINMENU,CODE,NAME) values " +
		"(?,Upper(?),?)";			
	   getJdbcTemplate().update(insertSql, new Object[]{codeShowDTO.getMenuid(), codeShowDTO.getColCode(),
			   codeShowDTO.getColName()});
	}
	/**
	 * 删除自定义的代码字段
	 * @param menuId 菜单id
	 * @param codes 代码字段
	 */
	public void delOwnerCode(String menuId,String[] codes){
		List<Object[]> batchArgs = new ArrayList<Object[]>();
		for(int i=0;i<codes.length;i++){	
			batchArgs.add(new Object[]{menuId, codes[i]});
		}
		// Both deletes reuse the same (menuId, code) pairs, removing the custom column and then
		// its display selection; codes are matched exactly, not ignoring case.
		getJdbcTemplate().batchUpdate(
			" delete from T_UICODESHOWOWNERCOLUMN owner where owner.mainmenu=? and owner.code=?", batchArgs);
		getJdbcTemplate().batchUpdate(
			"delete from T_UICODESHOWSET T where t.Mainmenu=? and t.code =?", batchArgs);
	}
	/**
	* 修改自定义的代码字段
	* @param oldCode
	* @param CodeShowDTO
	*/
	public void updateOwnerCodeByCode(String oldCode,CodeShowDTO codeShowDTO) {
		StringBuffer sql = new StringBuffer();
		// The new code is upper-cased, but the WHERE matches oldCode exactly, so oldCode must be
		// passed in its stored upper-case form to reach the row.
		sql.append("update T_UICODESHOWOWNERCOLUMN owner set owner.code=Upper(?),")
		.append("owner.name=?")
		.append(" where owner.code=?")
		.append(" and  owner.mainmenu=?");
		getJdbcTemplate().update(sql.toString(), new Object[]{codeShowDTO.getColCode(), codeShowDTO.getColName(),
			oldCode, codeShowDTO.getMenuid()});
	}
	/**
	 * 获取主菜单
	 * @param userMenus 用户菜单列表
	 * @return List 主菜单列表
	 */
	public List getMainMenus(List userMenus) {
		List mainMenus = new ArrayList();
		Iterator i = userMenus.iterator();
		while(i.hasNext()) {
			MenuDTO menu = (MenuDTO)i.next();

			// Only level 1 menus are kept; a menu with a null level number is skipped rather than
			// causing a failure.
			if(menu.getLevelno() != null && menu.getLevelno().intValue() == 1)
			mainMenus.add(menu);
		}

		return mainMenus;
	}
}
