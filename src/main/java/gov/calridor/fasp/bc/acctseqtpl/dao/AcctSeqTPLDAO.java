/*
 * Keeps accounting-entry templates in a shared cache, held both by template id and grouped by
 * business type, and serves lookups from it while Hibernate does the writes. loadAcctSeq reads
 * every template and detail row, attaches the account node, account system type, voucher class,
 * account and business type lookups, then fills both cache entries. Each finder reloads when its
 * entry is empty. Writes send a refresh notice to cache listeners, and updateCache clears and
 * rebuilds the two entries for the class and action codes it accepts. Multi-step settings are
 * parsed from a system parameter and cached separately under their own key.
 */
package gov.calridor.fasp.bc.acctseqtpl.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.BCMultiStepDTO;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * AcctSeqTPL数据访问类
 *
 */

public class AcctSeqTPLDAO extends CommonHibernateDAOSupport implements IAcctSeqTPLDAO, ICacheListener
{
    /**缓存key值－所有BcType*/
    private static final String CACHE_KEY_BCTYPE = "bc.AcctSeqTPLDTO.BcType";

    /**缓存key值－按主键ID*/
    private static final String CACHE_KEY_PK = "bc.AcctSeqTPLDTO.PK";

    /**缓存key值－所有多级会计的信息*/
    private static final String CACHE_KEY_MULTI_STEP = "bc_multi_step";

    /**
     * Read only by loadMultiStep, to fetch the bc_multi_step parameter.
     */
    private ISystemSetService systemSetService;
    /**数据字典 */
    private IDictionaryService dicService;
    /**业务类型DAO */
    private IBctypeDAO bcTypeDAO;
    /**科目逻辑DAO */
    private IControlTypeDAO controlTypeDAO;

    /**
     * 构造函数.
     */
    public AcctSeqTPLDAO()
    {
        super();
    }

    /**
     * 系统初始化方法.
     *
     */
    public void initCache() throws AppException
    {
        loadAcctSeq();
    }


    /**
     * 根据业务规则，确定是否刷新缓存
     *
     * @param clazz
     *            更新对象的类型
     * @param actionType
     *            操作的类型
     */
    public void updateCache(Class clazz, int actionType)
    {
        // Only three class and action pairs trigger a rebuild: an account or a business type with
        // action 2, or a template with action 4. Any other pair, including the codes 1, 2 and 3
        // this class sends for templates, leaves the cache unchanged.
        boolean isUpdate = false;
        if (clazz.equals(FmAccountDTO.class) && actionType == 2)
                isUpdate = true;
        if (clazz.equals(BctypeDTO.class) && actionType == 2)
            isUpdate = true;
        if ( clazz.equals( AcctSeqTPLDTO.class ) && actionType == 4 )
            isUpdate = true;
        if (isUpdate)
        {
            clearCache();
        }
    }

    /**
     * 清空所有的缓存对象.
     */
    private void clearCache()
    {
        // Both entries are nulled first because loadAcctSeq returns at once while both are
        // present, so the following call does a full reload.
        getCache().put(CACHE_KEY_BCTYPE, null);
        getCache().put(CACHE_KEY_PK, null);
        try
        {
            loadAcctSeq();
        }
        catch (Exception e)
        {
            // Wraps the failure in an unchecked exception because updateCache declares no checked
            // exceptions; only the fixed message is kept.
            throw new RuntimeException("加载AcctSeq缓存出错！");
        }
    }

    /**
     * 加载所有AcctSeqTPLDTO信息到内存中.
     *
     * @throws AppException
     */
    private synchronized void loadAcctSeq() throws AppException
    {
        ICache oscache = getCache();
        // The method is synchronized and checks again here, so a thread that found an entry empty
        // and waited on the lock skips a second full load once another thread has filled both
        // entries.
        if(oscache.get(CACHE_KEY_BCTYPE) != null && oscache.get(CACHE_KEY_PK) != null)
        {
            return;
        }
        HashMap hmAcctSeqs = new HashMap();

        // 缓存所有科目逻辑
        Map acctNodeMap = loadAccountNode();
        // 缓存会计系统类型
        Map acctSysTypeMap = loadAcctSysType();
        // 缓存凭证分类
        Map voucherClsMap = loadVoucherCls();
        // 加载所有明细数据
        Map acctSeqTPLDetailMap = LoadAcctSeqTPLDetail();
        // 查询所有会计分录模板
        List arrAcctSeqTPL = executeQuery("select * from t_bcacctseqtpl",null, new AcctSeqTPLDTO());
        // 临时缓存
        HashMap hmacctSeq = new HashMap();

        for(Iterator it =  arrAcctSeqTPL.iterator(); it.hasNext(); )
        {
            AcctSeqTPLDTO dto = (AcctSeqTPLDTO)it.next();
            // The lookup maps are keyed by String ids, so each numeric id is converted with
            // String.valueOf; an id with no matching row leaves the field null.
            dto.setAccountnode((EnumItemDTO)acctNodeMap.get(String.valueOf(dto.getAccountnodeid())));
            dto.setAccountsystemtype((FmAccountSystemTypeDTO)acctSysTypeMap.get(String.valueOf(dto.getAcctsystypeid())));
            dto.setVouchercls((FmVoucherClsDTO)voucherClsMap.get(String.valueOf(dto.getVchclsid())));

            // A template with no detail rows gets null here, not an empty set.
            dto.setDetailcoll((Set<AcctSeqTPLDetailDTO>)acctSeqTPLDetailMap.get(String.valueOf(dto.getAcctseqtplid())));

           // The business type is fetched once per template through bcTypeDAO, and the grouping
           // below relies on it.
           dto.setBctype(bcTypeDAO.findBcTypeDTO(dto.getBctypeid()));
            // Keys are the template id as a string, so template 12 is stored under "12".
            hmacctSeq.put(dto.getAcctseqtplid() + "",dto);
        }

        // 按主键存放map
        getCache().put(CACHE_KEY_PK, hmacctSeq);

        // Builds one list per distinct business type. Example: templates 7 and 9 of type 3 and
        // template 8 of type 4 give {"3": [7, 9], "4": [8]}. Each type scans the whole list, so
        // the cost grows with templates times types.
        for(Iterator itBcType = getBcTypes(arrAcctSeqTPL).iterator(); itBcType.hasNext(); )
        {
            BctypeDTO bcType = (BctypeDTO)itBcType.next();
            List group = new ArrayList();
            for(int i = 0; i < arrAcctSeqTPL.size(); i ++)
            {
                AcctSeqTPLDTO pdto = (AcctSeqTPLDTO)arrAcctSeqTPL.get(i);
                // Matches on the business type id rather than on the object, so the group holds
                // every template carrying that id.
                if(pdto.getBctype().getBctypeid() == bcType.getBctypeid())
                {

                    group.add(pdto);
                }
            }
            hmAcctSeqs.put(bcType.getBctypeid() + "",group);
        }
        // Written after the id entry, so a findAcctSeqTPLs call during a load can still see null
        // here and then waits on the lock in loadAcctSeq.
        oscache.put(CACHE_KEY_BCTYPE,hmAcctSeqs);
    }

    /**
     * 会计分录 详细信息 装配
     * @return
     */
    private Map LoadAcctSeqTPLDetail() throws AppException
    {
        Map seqTPLDetailMap = new HashMap();
        // 会计科目
        Map fmAccountMap = controlTypeDAO.loadFmAccount();

        List arrAcctSeqTPLDetail = executeQuery("select * from t_bcacctseqtpldetail", null, new AcctSeqTPLDetailDTO());
        Iterator iter = arrAcctSeqTPLDetail.iterator();
        while (iter.hasNext())
        {
            AcctSeqTPLDetailDTO acctSeqTPLDetailDTO = (AcctSeqTPLDetailDTO) iter.next();
            acctSeqTPLDetailDTO.setAccount((FmAccountDTO) fmAccountMap.get(String.valueOf(acctSeqTPLDetailDTO.getAcctid())));

            // Groups detail rows by template id, creating the set on the first row seen for that
            // id; for example two rows with template id 12 end up in one set under "12".
            if (seqTPLDetailMap.get(String.valueOf(acctSeqTPLDetailDTO.getAcctseqtplid())) == null)
            {
                seqTPLDetailMap.put(String.valueOf(acctSeqTPLDetailDTO.getAcctseqtplid()), new HashSet<AcctSeqTPLDetailDTO>());
            }

            ((Set<AcctSeqTPLDetailDTO>) seqTPLDetailMap.get(String.valueOf(acctSeqTPLDetailDTO.getAcctseqtplid()))).add(acctSeqTPLDetailDTO);
        }

        return seqTPLDetailMap;
    }
    /**
     * 会计科目逻辑.
     *
     * @return
     */
    private Map loadAccountNode() throws AppException
    {
        // Only dictionary items whose element is ACCOUNTNODE are loaded, keyed by item id string
        // to match the template's account node id.
        List list = executeQuery("select * from T_DICENUMITEM where elementcode='ACCOUNTNODE'", null, new EnumItemDTO());
        Map result = new HashMap();
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            EnumItemDTO enumItem = (EnumItemDTO) iter.next();
            result.put(String.valueOf(enumItem.getItemid()), enumItem);
        }
        return result;
    }

    /**
     * 会计系统分类.
     *
     * @return
     */
    private Map loadAcctSysType()
    {
        // Runs plain JDBC on the Session's connection inside a Hibernate callback and returns a
        // map keyed by the account system type id as a string.
        return (Map)execute(new HibernateCallback(){

            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                String sql = "SELECT * FROM t_fmaccountsystemtype";
                //获取JDBC连接...
                Connection conn = session.connection();

                //创建并初始化PreparedStatement实例，准备sql语句
                PreparedStatement pstmt = conn.prepareStatement(sql);

                //执行sql语句，将结果集赋给ResultSet实例
                ResultSet rs = pstmt.executeQuery();

                Map result = new HashMap();
                while (rs.next())
                {
                    FmAccountSystemTypeDTO fmAccountSysTypeDTO = newAcctsystype(rs);
                    result.put(String.valueOf(fmAccountSysTypeDTO.getAcctsystypeid()), fmAccountSysTypeDTO);
                }
                //关闭ResultSet
                rs.close();
                //关闭PreparedStatement
                pstmt.close();
                return result;
            }
       });
    }
    /**
     * 创建 FmAccountSystemTypeDTO.
     * @param rs
     * @return
     * @throws SQLException
     */
    private FmAccountSystemTypeDTO newAcctsystype(ResultSet rs) throws SQLException
    {
        // Copies the columns by name; getInt gives 0 where a column is SQL NULL.
        FmAccountSystemTypeDTO fmAccountSysTypeDTO = new FmAccountSystemTypeDTO();
        fmAccountSysTypeDTO.setAcctsystypeid(rs.getInt("acctsystypeid"));
        fmAccountSysTypeDTO.setAccsystypecode(rs.getString("accsystypecode"));
        fmAccountSysTypeDTO.setAccsystypespec(rs.getString("accsystypespec"));
        fmAccountSysTypeDTO.setIsbudget(rs.getInt("isbudget"));
        fmAccountSysTypeDTO.setStarttermno(rs.getInt("starttermno"));
        fmAccountSysTypeDTO.setEndtermno(rs.getInt("endtermno"));
        fmAccountSysTypeDTO.setCurrenttermno(rs.getInt("currenttermno"));
        return fmAccountSysTypeDTO;
    }

    /**
     * 凭证分类装配.
     *
     * @return
     */
    private Map loadVoucherCls()
    {
        // Same pattern as loadAcctSysType, keyed by the voucher class id as a string.
        return (Map)execute(new HibernateCallback(){

            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                String sql = "SELECT * FROM t_fmvouchercls";
                //获取JDBC连接...
                Connection conn = session.connection();

                //创建并初始化PreparedStatement实例，准备sql语句
                PreparedStatement pstmt = conn.prepareStatement(sql);

                //执行sql语句，将结果集赋给ResultSet实例
                ResultSet rs = pstmt.executeQuery();

                Map result = new HashMap();
                while (rs.next())
                {
                    FmVoucherClsDTO fmVoucherClsDTO = newVoucherCls(rs);
                    result.put(String.valueOf(fmVoucherClsDTO.getVchclsid()), fmVoucherClsDTO);
                }
                //关闭ResultSet
                rs.close();
                //关闭PreparedStatement
                pstmt.close();
                return result;
            }
       });
    }


    /**
     * 创建 FmVoucherClsDTO.
     * @param rs
     * @return
     * @throws SQLException
     */
    private FmVoucherClsDTO newVoucherCls(ResultSet rs) throws SQLException
    {
        FmVoucherClsDTO fmVoucherClsDTO = new FmVoucherClsDTO();
        fmVoucherClsDTO.setVchclsid(rs.getInt("vchclsid"));
        fmVoucherClsDTO.setVchclscode(rs.getString("vchclscode"));
        fmVoucherClsDTO.setVchclsname(rs.getString("vchclsname"));
        // The flag is boxed into an Integer; a NULL column becomes 0, not null.
        fmVoucherClsDTO.setIsbudget( new Integer(rs.getInt("isbudget")));
        return fmVoucherClsDTO;
    }


    /**
     * 取得所有业务业务类型.
     *
     * @param arrAcctSeqs
     * @return
     */
    private Collection getBcTypes(List arrAcctSeqs)
    {
        // Collects the business type object of each template into a set, used by loadAcctSeq only
        // as the list of groups to build.
        Set bcTypeSet = new HashSet();
        for(int i = 0; i < arrAcctSeqs.size(); i ++)
        {
            AcctSeqTPLDTO pdto = (AcctSeqTPLDTO)arrAcctSeqs.get(i);
            bcTypeSet.add(pdto.getBctype());
        }
        return bcTypeSet;
    }

    /**
     * 按业务类型查找AcctSeq信息.
     * @param bctypeId
     * @return
     * @throws AppException
     */
    public List findAcctSeqTPLs(int bctypeId) throws AppException
    {
        // The list returned for a known type is the cached list itself; an unknown type gets a new
        // empty list instead of null.
        HashMap hmAcctSeq = (HashMap)getCache().get(CACHE_KEY_BCTYPE);
        if(hmAcctSeq == null)
        {
            loadAcctSeq();
            hmAcctSeq = (HashMap)getCache().get(CACHE_KEY_BCTYPE);
        }
        List result = (List)hmAcctSeq.get(bctypeId + "");
        if(result == null)
            return new ArrayList(1);
        else
            return result;
    }



    /**
     * 删除业务分录模板以及对应的明细信息.
	 *
     * @param acctSeqTPLDTO
     * @throws AppException
     */
    public void deleteAcctSeqTPLsCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException
    {
        // Deletes the template through Hibernate, then notifies listeners with action code 3.
        getHibernateTemplate().delete(acctSeqTPLDTO);
        super.notifyCacheRefresh(AcctSeqTPLDTO.class,3);
    }


	public AcctSeqTPLDTO createAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException
    {

        //新增会计分录模板及其明细数据
        getHibernateTemplate().save(acctSeqTPLDTO );

        // Saves the template through Hibernate and notifies listeners with action code 1; the same
        // object is returned.
        super.notifyCacheRefresh(AcctSeqTPLDTO.class,1);

        return acctSeqTPLDTO;
    }
	/**
     * 修改业务分录模板以及对应的明细.
     *
     * @param acctSeqTPLDTO
     * @throws AppException
     */
    public AcctSeqTPLDTO updateAcctSeqTPLCascade( AcctSeqTPLDTO acctSeqTPLDTO)
        throws AppException
    {
		//删除detail
        executeUpdate("delete from T_BcAcctSeqTPLDetail where ACCTSEQTPLID="+acctSeqTPLDTO.getAcctseqtplid(), null);

		// The old detail rows were just deleted by SQL, so each detail's id is reset to 0 before
		// the update. getDetailcoll must not be null here.
		for (Iterator it = acctSeqTPLDTO.getDetailcoll().iterator(); it.hasNext();)
		{
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
			//设置id为0
			detail.setId(0);
		}

        //修改会计分录模板及其明细数据
        getHibernateTemplate().update(acctSeqTPLDTO );

        // Notifies listeners with action code 2 after the update.
        super.notifyCacheRefresh(AcctSeqTPLDTO.class,2);
        return acctSeqTPLDTO;
    }

    /**
	 * 仅更新当前会计分录模板，不更新分录明细，明细处理由上层业务自行处理，通常在分录模板修改时使用.
	 *
	 * @param acctSeqTPLDTO DTO对象
	 * @return AcctSeqTPLDTO 返回DTO对象
	 * @throws AppException
	 */
	public AcctSeqTPLDTO updateAcctSeqTPL(AcctSeqTPLDTO acctSeqTPLDTO)
		throws AppException
	{
		// Updates only the template row through the base class; detail rows stay as they are.
		update(acctSeqTPLDTO);
		super.notifyCacheRefresh(AcctSeqTPLDTO.class, 2);
		return acctSeqTPLDTO;
	}
    /**
	 * 按AcctSeqTPL ID 查找AcctSeqTPL.
	 *
	 * @param id AcctSeqTPL id
	 * @return AcctSeqTPLDTO 返回DTO对象
	 * @throws AppException
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException
	{
		// Loads the cache if its id entry is empty; an id not present yields null.
		HashMap hmAcctSeq = (HashMap) getCache().get(CACHE_KEY_PK);
		if (hmAcctSeq == null)
		{
			loadAcctSeq();
			hmAcctSeq = (HashMap) getCache().get(CACHE_KEY_PK);
		}
		return (AcctSeqTPLDTO) hmAcctSeq.get(String.valueOf(id));
	}

	/**
	 * 查询多级会计配置信息（系统参数bc_multi_step）.
	 *
	 * @return List of BCMultiStepDTO 多级会计系统
	 */
	public List findMultiStep() throws AppException
	{
		// Reads without locking first; only on a miss does it enter the synchronized
		// loadMultiStep, which checks the cache again.
		List result = (List) getCache().get(CACHE_KEY_MULTI_STEP);
		if(result == null)
			result = loadMultiStep();

		return result;
	}

	private synchronized List loadMultiStep() throws AppException
	{

		List result = (List) getCache().get(CACHE_KEY_MULTI_STEP);
		if(result != null)
			return result;

		result = new ArrayList();
		SystemSetDTO sysSet = systemSetService.findSystemSetByCode("bc_multi_step");
		// When the parameter is missing or blank, the empty list is returned without being cached,
		// so later calls read the parameter again.
		if(sysSet == null)
			return result;

		String sConfigData = sysSet.getParamdata();
		if(sConfigData == null || "".equals(sConfigData))
			return result;

		// Entries are separated by ';' and each has the form templateId-nextBcTypeId. Example:
		// "12-5;20-7" gives two settings, template 12 with next type 5 and template 20 with next
		// type 7. Empty entries are skipped.
		String arrConfig[] = sConfigData.split(";");
		for(int i = 0; i < arrConfig.length; i ++)
		{
			String sValue = arrConfig[i];
			if(sValue != null && !"".equals(sValue))
			{
				if(sValue.indexOf("-") < 0 )
				{
					String sErr = "bc_multi_step系统参数格式必须使用符号'-'作为分隔符！";
					throw new AppException("0",sErr);
				}
				String values[]  = sValue.split("-");
				BCMultiStepDTO multiStep = new BCMultiStepDTO();
				try
				{
					// A part that is not a number is turned into an AppException with a format
					// message.
					multiStep.setTemplateid(Integer.parseInt(values[0]));
	                multiStep.setNextbctypeid(Integer.parseInt(values[1]));
                }
                catch (NumberFormatException e)
                {
                	String sErr = "bc_multi_step系统参数格式错误！";
					throw new AppException("0",sErr);
                }

				// Each template id must exist in the template cache, which this call may load
				// first; the setting's business type is then taken from that template.
				AcctSeqTPLDTO tpl = findAcctSeqTPLDTO(multiStep.getTemplateid());
				if(tpl == null)
				{
					String sErr = "bc_multi_step系统参数错误，没有此会计分录模板ID：" +multiStep.getTemplateid();
					throw new AppException("0",sErr);
				}

				multiStep.setBctypeid(tpl.getBctype().getBctypeid());
				result.add(multiStep);
			}
		}
		// Only a list whose entries were all parsed and checked is cached, since any bad entry
		// throws before this line.
		getCache().put(CACHE_KEY_MULTI_STEP, result);

		return result;
	}

    /**
     * 设置系统参数服务对象.
     * @param systemSetService
     */
    public void setSystemSetService(ISystemSetService systemSetService)
    {
        this.systemSetService = systemSetService;
    }
	/**
	 * @return Returns the bcTypeDAO.
	 */
	public IBctypeDAO getBcTypeDAO()
	{
		return bcTypeDAO;
	}
	/**
	 * @param bcTypeDAO The bcTypeDAO to set.
	 */
	public void setBcTypeDAO(IBctypeDAO bcTypeDAO)
	{
		this.bcTypeDAO = bcTypeDAO;
	}

	/**
	 * @return Returns the controlTypeDAO.
	 */
	public IControlTypeDAO getControlTypeDAO()
	{
		return controlTypeDAO;
	}
	/**
	 * @param controlTypeDAO The controlTypeDAO to set.
	 */
	public void setControlTypeDAO(IControlTypeDAO controlTypeDAO)
	{
		this.controlTypeDAO = controlTypeDAO;
	}

    /**
	 * @return Returns the dicService.
	 */
	public IDictionaryService getDicService()
	{
		return dicService;
	}
	/**
	 * @param dicService The dicService to set.
	 */
	public void setDicService(IDictionaryService dicService)
	{
		this.dicService = dicService;
	}

}
