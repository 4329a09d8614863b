/*
 * Reads and writes UI area configuration, meaning which screen areas (pages) belong to a business
 * mould, menu type and voucher type. Some queries run inline SQL with bound parameters. Others
 * load named SQL from SqlFactory under the pa namespace, with the values quoted into the text. The
 * create methods copy template page rows, give each a new GUID and uikey, and batch-insert them
 * with one insert statement; the second variant then reads back the stored set through
 * getAllUIKeyByBPM. Every call fetches its DAO bean anew through faspdao.
 */
package gov.calridor.fasp2.buspa.uigrouparea;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UIGroupAreaDAO extends Fasp2DaoSupport{
	/**
	 * Namespace passed to SqlFactory.getSQL; the string constants below are statement keys inside
	 * it.
	 */
	private String SQLAPPID = "pa";
	private final String HASCURYEARDATASQL = "buspa.uiconfig.hasCurYearData";
	private final String QUERYFASPPAGEBYBUSMENUSQL = "buspa.uiconfig.queryFaspPageByBusMenu";
	private final String INSERTFASPPAGESQL = "buspa.uiconfig.insertfasppagesql";
	private final String GETALLUIKEYSQL = "buspa.uiconfig.getAllMenutypeUIKey";
	
	/**
	 * Picks the DAO bean. When the running appid contains buspa, the local fasp2.dao bean is used;
	 * otherwise the query DAO registered for the buspa app is fetched. The bean is looked up on
	 * each call, not cached.
	 */
	private IFasp2QueryDaoSupport faspdao() {
		String appid = "buspa";
		if(LoadAppidFactory.newInstance().getAppid().contains(appid)){
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.dao");
		}else{
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.fasp.querydao", appid);
		}
	}
	public List getAreaDataList(String mouldid,String menuid,String type) throws AppException{
		String uigroup = "";
		String sql_01 = "select t.uigroup from fasp_t_uigrouparea t where t.mouldid =? and t.menuid =? and t.type =?";
		List list = faspdao().query(sql_01, new String[]{mouldid,menuid,type}, new FaspDTORowMapper(FaspDTO.class, null));
		// With no matching row, uigroup stays the empty string and is bound as such in the second
		// query.
		if(list.size()>0)
		{
			Map map = (Map) list.get(0);
			uigroup = (String) map.get("uigroup");
		}
		// Returns sibling areas with the same mould and group but a different menu, ordered by
		// ordernum.
		String sql_02 = "select t.guid,t.code,t.name,t.mouldid,t.menuid,t.uikey,t.type from fasp_t_uigrouparea t where t.mouldid =? and t.menuid !=? and t.uigroup =? order by t.ordernum";
		return faspdao().query(sql_02, new String[]{mouldid,menuid,uigroup},new FaspDTORowMapper(FaspDTO.class, null));
	}
	public void saveGroupAreaData(String mouldid,String menuid,String type,String vchtypeid){
		
	}
	/**
	 * Joins each page to its business mould to add tablecode, keeping only rows with isbus 0.
	 */
	public List getRuleUIKey(String mouldid,String vchtypeid,String menutype ,String type)throws AppException{
		String sql = "select p.guid,vchtypeid,mouldid,menutype,type,uitype,uikey,"+
					"isbus,b.tablecode,p.ruguid"+
					" from fasp_t_papage p,fasp_t_pabusinessmould b"+
					" where p.mouldid = b.guid"+
					" and mouldid = ?"+
					" and vchtypeid = ?"+
					" and menutype = ? and type=? and isbus = 0";
		return faspdao().query(sql, new String[]{mouldid,vchtypeid,menutype,type},new FaspDTORowMapper(FaspDTO.class, null));
	}
	/**
	 * 判断当年是否已经有数据
	 */
	public List hasCurYeardata(String mouldid, String vchtypeid,
			String menutype) throws AppException {
		// The named SQL receives these values as text, so each one is pre-quoted by quoteLiteral.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("menutype", quoteLiteral(menutype));
		map.put("mouldid", quoteLiteral(mouldid));
		map.put("vchtypeid", quoteLiteral(vchtypeid));
		return faspdao().queryForList(SqlFactory.getSQL(SQLAPPID, HASCURYEARDATASQL,map));
	}
	public List createFaspPageData(String menutype,String mouldid,String vchtypeid,Map tablemap)throws AppException{
		//查询业务菜单对应的页面信息，生成新的guid和uikey后批量插入
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("menutype", quoteLiteral(menutype));
		map.put("mouldid", quoteLiteral(mouldid));
		List<Map> buslist = faspdao().queryForList(SqlFactory.getSQL(SQLAPPID, QUERYFASPPAGEBYBUSMENUSQL,map));
		
		List list = new ArrayList();
		// Each template row is changed in place, so the returned buslist carries the new guid,
		// uikey, isbus and vchtypeid.
		for (Map m : buslist) {
			m.put("guid", createGUID());
			m.put("uikey", createUIKEY(mouldid,vchtypeid,menutype,m.get("type").toString()));
			m.put("isbus", "0");
			m.put("vchtypeid", vchtypeid);
			// Eleven values in this exact order, with ruguid last, must match the placeholders of
			// the insert statement.
			List data = new ArrayList();
			data.add(m.get("guid"));
			data.add(m.get("vchtypeid"));//业务单据的key
			data.add(m.get("mouldid"));//业务类型的key
			data.add(m.get("menutype"));
			data.add(m.get("type"));//区域的 id
			data.add(m.get("uitype"));//展现类型
			data.add(m.get("uikey"));
			data.add(m.get("ordernum"));
			data.add(m.get("typename"));
			data.add(m.get("isbus"));

			String ruguid = null;
			// ruguid is set only for DATATABLE areas whose type key in tablemap has a ruguid. For
			// example, type A with tablemap {A: {ruguid: r1}} gives r1; every other case gives
			// null.
			boolean b = UIComponetType.toUIComponetType(m.get("uitype").toString()).equals(UIComponetType.DATATABLE);
			if(b && tablemap.get(m.get("type").toString())!=null){
				Map tm = (Map)tablemap.get(m.get("type").toString());
				if(tm.get("ruguid")!= null){
					ruguid = tm.get("ruguid").toString();
				}
			}
			data.add(ruguid);
			list.add(data);
		}
		faspdao().batchSingnalUpdate(SqlFactory.getSQL(SQLAPPID, INSERTFASPPAGESQL),list);
		return buslist;
	}
	/**
	 * Builds two rows per lefttablist entry: one bound to the voucher type with isbus 0, and one
	 * mould-level row with an empty vchtypeid and isbus 1. Ordernum comes from counter i, starting
	 * at 1, so the third entry gets 3 in both rows.
	 */
	public List createFaspPageData(String menutype,String mouldid,String vchtypeid,Map tablemap,List lefttablist,Map mouldidkey)throws AppException{
		List list = new ArrayList();
		List mlist = new ArrayList();
		int i=1;
		Iterator iter = lefttablist.iterator();
		while(iter.hasNext()){
			Map m = (Map) iter.next();
			m.put("guid", createGUID());
			m.put("uikey", createUIKEY(mouldid,vchtypeid,menutype,m.get("id").toString()));
			m.put("isbus", "0");
			m.put("vchtypeid", vchtypeid);
			List data = new ArrayList();
			List mdata = new ArrayList();
			data.add(m.get("guid"));
			data.add(vchtypeid);//业务单据的key
			data.add(mouldid);//业务类型的key
			data.add(menutype);
			data.add(m.get("id"));//区域的 id
			data.add(m.get("componentid"));//展现类型
			data.add(m.get("uikey"));
			data.add(i);
			data.add(m.get("name"));
			data.add(m.get("isbus"));
			
			// Each entry id needs a map in mouldidkey with a non-null key; that key becomes the
			// uikey of the mould-level row.
			Map mouldinfo = (Map) mouldidkey.get(m.get("id").toString());
			String mkey = mouldinfo.get("key").toString();
			mdata.add(createGUID());
			mdata.add("");
			mdata.add(mouldid);
			mdata.add(menutype);
			mdata.add(m.get("id"));
			mdata.add(m.get("componentid"));
			mdata.add(mkey);
			mdata.add(i);
			mdata.add(m.get("name"));
			mdata.add("1");
			mdata.add("");

			String ruguid = null;
			boolean b = UIComponetType.toUIComponetType(m.get("componentid").toString()).equals(UIComponetType.DATATABLE);
			if(b && tablemap.get(m.get("id").toString())!=null){
				Map tm = (Map)tablemap.get(m.get("id").toString());
				if(tm.get("ruguid")!= null){
					ruguid = tm.get("ruguid").toString();
				}
			}
			data.add(ruguid);
			list.add(data);
			mlist.add(mdata);
			i++;
		}
		faspdao().batchSingnalUpdate(SqlFactory.getSQL(SQLAPPID, INSERTFASPPAGESQL),list);

		// Both lists use the same insert statement, voucher rows first. The method then returns
		// every area now stored for the menu type, mould and voucher type.
		faspdao().batchSingnalUpdate(SqlFactory.getSQL(SQLAPPID, INSERTFASPPAGESQL),mlist);
		List<Map> relist = getAllUIKeyByBPM(menutype,mouldid,vchtypeid);//获取所有已添加的区域
		return relist;
	}
	public List getAllUIKeyByBPM(String menutype,String mouldid,String vchtypeid)throws AppException{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("menutype", quoteLiteral(menutype));
		map.put("mouldid", quoteLiteral(mouldid));
		map.put("vchtypeid", quoteLiteral(vchtypeid));
		return faspdao().queryForList(SqlFactory.getSQL(SQLAPPID, GETALLUIKEYSQL,map));
	}
	private String quoteLiteral(String value) {
		// Doubles single quotes and wraps the value in quotes, so O'Neil becomes 'O''Neil'; null
		// becomes the quoted text null.
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}
	public String createGUID() {
		return StringUtil.createUUID(); 
	}
	/**
	 * The parameters are not used; the key is a fresh GUID from createGUID.
	 */
	public String createUIKEY(String mouldid, String vchtypeid,String menutype,String type) {
		return createGUID();
	}
}
