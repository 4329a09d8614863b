package gov.calridor.fasp.fm.acctterm.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;

import java.util.List;

/**
 * 会计期间接口
 */
public interface IFmTermService {
	/**
	 * 查询所有会计期间信息
	 * @return List(FmTermDTO)
	 */
	public List findAllFmTerm() throws AppException;
	/**
	 * 获取会计期间
	 */
	public FmTermDTO getTerm(int termno) throws AppException;
	/**
	 * 创建会计期间
	 * @param fmTermList 会计期间VO列表
	 * @return List(FmTermDTO)
	 */
	public List createFmTerm(List fmTermList) throws AppException;

	/**
	 * 修改会计期间
	 * @param fmTermList 会计期间VO列表
	 * @return void
	 */
	public void updateFmTerm(List fmTermList) throws AppException;
	/**
	 * 删除会计期间信息
	 */
	public void deleteFmTerm(List fmTermList) throws AppException;

}
