/*
 * Decides whether a newly added scope item conflicts with an existing one, returning true for a
 * conflict. compareItem picks one of four dispatchers from the include flags of the new and the
 * old item. Each dispatcher then picks a helper from the new item's match type id, and the helper
 * branches on the old item's match type id. A branch either returns a fixed answer or compares the
 * two base values: as decimals, as text ignoring case, or as an integer tested against zero. Ids 8
 * and 1 always share a path, as do 9 and 2, and any id not listed yields false.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

import java.math.BigDecimal;

/**
 * Has no fields, so a result depends only on what the two items return from isInclude,
 * getMatchtypeid and getBasevalue, and one instance can serve any number of calls.
 */
public class CommonTypeConflictTestBO {

	/**
	 * The argument order matters: the new item's flag picks the outer branch and its match type
	 * later picks the helper, while the old item's type only picks a branch inside that helper.
	 * Both items must be non-null, since isInclude is called on each before anything else.
	 */
	public boolean compareItem(RuScopeItemDTO newScopeItem, RuScopeItemDTO oldScopeItem) throws AppException {
		//新条目包含, 表调内容为包含
		if (newScopeItem.isInclude()) {
			//原有条目包含
			if (oldScopeItem.isInclude()) {
				// Both items include.
				return includeVsInclude(newScopeItem, oldScopeItem);
			//原有条目排除
			} else {
				// The new item includes and the old one excludes.
				return includeVsDebar(newScopeItem, oldScopeItem);
			}
		//新条目排除, 表调内容为排除
		} else {
			//原有条目包含
			if (oldScopeItem.isInclude()) {
				// The new item excludes and the old one includes.
				return debarVsInclude(newScopeItem, oldScopeItem);
			//原有条目排除
			} else {
				// Both items exclude.
				return debarVsDebar(newScopeItem, oldScopeItem);
			}
		}
	}
	
	/**
	 * 包含VS包含
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean includeVsInclude(RuScopeItemDTO newElement, RuScopeItemDTO oldElement)
			throws AppException {
		// 包含级别等于
		if(newElement.getMatchtypeid() == 6) {
			return this.includeVsIncludeLevelEquals(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 7) {
			return this.includeVsIncludeAll(newElement, oldElement);
		}
		// Ids 8 and 1 go to the same helper, so their conflict rules are identical in every
		// pairing.
		if(newElement.getMatchtypeid() == 8 || newElement.getMatchtypeid() == 1) {
			return this.includeVsIncludeLevelMoreThan(newElement, oldElement);
		}
		// Ids 9 and 2 likewise share a helper.
		if(newElement.getMatchtypeid() == 9 || newElement.getMatchtypeid() == 2) {
			return this.includeVsIncludeLevelLessThan(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 10) {
			return this.includeVsIncludeLeaf(newElement, oldElement);
		}
		// Any other new match type, such as 3, gives no conflict without the old item being
		// examined at all.
		return false;
	}
	
	
	/**
	 * 包含全部与包含VS包含.
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean includeVsIncludeAll(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// The type-6 branch compares the base values as text, not as numbers, so "2" against "02"
		// counts as different and reports a conflict.
		if (oldElement.getMatchtypeid() == 6) {
			// 级别编号相同则判定无冲突
			if (newElement.getBasevalue().equalsIgnoreCase(oldElement.getBasevalue()))
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			// Two type-7 items always conflict here, whatever their base values.
			return true;
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 要素值包含前N级的，因包含全部(下级)的要素值，必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 要素值包含级前N级或者小级的，因包含全部(下级)的要素值，必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// 要素值包含末级的，因包含全部(下级)的要素值，必定包括该集合要素值，所以判定存在交集
			return true;
		}
		// An old match type outside 1, 2 and 6 to 10 falls through to no conflict.
		return false;
	}

	
	/**
	 * 包含末级与包含VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * 只需要提取原有范围项的级别ID和层次ID就可判断处理，无需使用新插入范围项
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean includeVsIncludeLeaf(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// Only this branch and the type-7 branch below read any base value, and both read only the
		// old item's. The new item's base value is never read in this helper.
		if (oldElement.getMatchtypeid() == 6) {
			// 叶子层次必须是同级要素值，则判定存在交集，否则无交集
			int hierarchypos = Integer.parseInt(oldElement.getBasevalue());
			// A base value of 0 means a conflict for old type 6. Old type 7 just below
			// conflicts whatever its base value.
			if (hierarchypos == 0)
			{
				return true;
			} else {
				return false;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			// 如果原有包含全部(下级)要素，则判定存在交集
			// The base value is still parsed so that a non-numeric one throws.
			Integer.parseInt(oldElement.getBasevalue());
			return true;
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 要素值包含前N级的，因包含全部(下级)的要素值，必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 要素值包含级前N级或者小级的，因包含全部(下级)的要素值，必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// An old type-10 item always conflicts with a new type-10 item.
			return true;
		}
	
		return false;
	}

	
	
	
	/**
	 * 包含前N级与包含VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean includeVsIncludeLevelMoreThan(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// Both locals are assigned only inside the branches that compare levels numerically.
		BigDecimal newLevelNum;
		BigDecimal oldLevelNum;	// 原有级别值
		// 原有包含级别为等于的，则要判定原有级是否会大于新加级别，是则存在相交
		if (oldElement.getMatchtypeid() == 6) {
			// The new value is parsed first, so a null or non-numeric new base value throws before
			// the old one is read. BigDecimal throws NullPointerException for null and
			// NumberFormatException for text such as "abc".
			newLevelNum = new BigDecimal(newElement.getBasevalue());
			oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// compareTo ignores scale, so "2" and "2.0" count as equal levels. A conflict needs
			// the old level to be strictly higher: with new 3 and old 5 this returns true, while
			// old 3 or old 1 returns false.
			if (oldLevelNum.compareTo(newLevelNum)<=0)
			{
				return false;
			} else {
				return true;
			}
		// 原有包含级别为全部(下级)，则判定必定存在相交
		} else if (oldElement.getMatchtypeid() == 7) {
			// Old types 7, 8 and 1 conflict without any level being read.
			return true;
		// 原有包含级别为前N级，则判定必定存在相交
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			return true;
		// 原有包含级别为前N级以及大级，则需要使用新加级别与原有级别值的数值分别判断大小
		}  else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// Old types 9 and 2 use the same strictly-higher rule as type 6 above: with new 4, old
			// 6 conflicts and old 4 does not.
			newLevelNum = new BigDecimal(newElement.getBasevalue());
			oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			if (oldLevelNum.compareTo(newLevelNum) <= 0) {
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			// 要素值包含末级的，因包含前N级的要素值,无法判定为是否存在交集
			return true;
		}
		return false;
	}

	
	/**
	 * 包含等于与包含VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean includeVsIncludeLevelEquals(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		BigDecimal newLevelNum;
		BigDecimal oldLevelNum;	// 原有级别值
		if (oldElement.getMatchtypeid() == 6) {
			// Equal text, ignoring case, is a conflict here, the reverse of the type-7 branch
			// below. "3" against "3.0" is not equal text, so it reports no conflict.
			if (newElement.getBasevalue().equalsIgnoreCase(oldElement.getBasevalue())) {
				return true;
			} else {
				return false;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			// Against an old type-7 item, only differing base text is a conflict.
			if (newElement.getBasevalue().equalsIgnoreCase(oldElement.getBasevalue())) {
				return false;
			} else {
				return true;
			}
		// 原有包含级别为前N级，则需要使用新加级别与原有级别值的数值分别判断大小
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			newLevelNum = new BigDecimal(newElement.getBasevalue());
			oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level at or above the new one means no conflict. With new 4, old 4 or old 6
			// returns false and old 2 returns true.
			if (oldLevelNum.compareTo(newLevelNum) >= 0) {
				return false;
			} else {
				return true;
			}
		// 原有包含级别为前N级以及大级，则需要使用新加级别与原有级别值的数值分别判断大小
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			newLevelNum = new BigDecimal(newElement.getBasevalue());
			oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Here the test is reversed: an old level at or below the new one means no conflict.
			// With new 4, old 5 conflicts.
			if (oldLevelNum.compareTo(newLevelNum) <= 0) {
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			// The integer parsed here is the new item's base value, not the old item's. "0" or
			// "00" gives a conflict, any other integer gives none, and "1.5" throws
			// NumberFormatException.
			int oldHierarchyPos = Integer.parseInt(newElement.getBasevalue());
			if (oldHierarchyPos == 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	
	
	/**
	 * 包含小级与包含VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean includeVsIncludeLevelLessThan(RuScopeItemDTO newElement, RuScopeItemDTO oldElement)  throws AppException {
		BigDecimal newLevelNum;
		BigDecimal oldLevelNum;	// 原有级别值
		if (oldElement.getMatchtypeid() == 6) {
			newLevelNum = new BigDecimal(newElement.getBasevalue());
			oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level at or above the new one means no conflict. With new 5, old 3 conflicts
			// and old 5 does not.
			if (oldLevelNum.compareTo(newLevelNum)>=0)
			{
				return false;
			} else {
				return true;
			}
		// 原有包含级别为全部(下级)，则判定必定存在相交
		} else if (oldElement.getMatchtypeid() == 7) {
			// Old type 7 always conflicts here.
			return true;
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			newLevelNum = new BigDecimal(newElement.getBasevalue());
			oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Old types 8 and 1 follow the same rule as type 6: with new 5, old 7 gives false and
			// old 2 gives true.
			if (oldLevelNum.compareTo(newLevelNum)>=0)
			{
				return false;
			} else {
				return true;
			}
		}  else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 要素值包含级前N级或者小级的，因包含前N级的要素值，必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// 要素值包含末级的，因包含前N级的要素值,无法判定为是否存在交集
			return true;
		}
		return false;
	}

	
	/**
	 * 包含VS排除
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean includeVsDebar(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// 包含级别等于
		if(newElement.getMatchtypeid() == 6) {
			// This dispatcher uses the same match-type routing as the include-against-include one,
			// so a new type outside 1, 2 and 6 to 10 returns false.
			return this.includeVsDebarLevelEquals(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 7) {
			return this.includeVsDebarAll(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 8 || newElement.getMatchtypeid() == 1) {
			return this.includeVsDebarLevelMoreThan(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 9 || newElement.getMatchtypeid() == 2) {
			return this.includeVsDebarLevelLessThan(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 10) {
			return this.includeVsDebarLeaf(newElement, oldElement);
		}
		return false;
	}
	
	
	/**
	 * 包含全部与包含VS排除
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean includeVsDebarAll(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			// An old type-6 item always conflicts here.
			return true;
		} else if (oldElement.getMatchtypeid() == 7) {
			// 级别值相同则判定无冲突
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Numeric equality, so "3" against "3.00" means no conflict, while any different level
			// such as 2 against 3 is a conflict.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// Old types 8, 1, 9, 2 and 10 all conflict without a base value being read.
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 包含末级与包含VS排除
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean includeVsDebarLeaf(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			// Old type 6 conflicts outright, as do old types 8, 1 and 10 further down.
			return true;
		} else if (oldElement.getMatchtypeid() == 7) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level at or above the new one means no conflict. With new 4, old 2 returns
			// true and old 4 returns false.
			if (oldLevelNum.compareTo(newLevelNum)>=0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Old types 9 and 2 use the same at-or-above rule as type 7.
			if (oldLevelNum.compareTo(newLevelNum)>=0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 包含前N级与包含VS排除
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean includeVsDebarLevelMoreThan(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			// 原有层次为0则判定无冲突
			int hierarchypos = Integer.parseInt(oldElement.getBasevalue());
			if (hierarchypos == 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Only an old level above the new one means a conflict. Equal levels mean no
			// conflict.
			if (oldLevelNum.compareTo(newLevelNum) > 0)
			{
				return true;
			} else {
				return false;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// Old types 8, 1, 9 and 2 always conflict.
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// Old type 10 never conflicts with a new type-8 or type-1 item here, and neither base
			// value is read.
			return false;
		}
		return false;
	}
	
	
	/**
	 * 包含等于与包含VS排除
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean includeVsDebarLevelEquals(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Equal levels mean no conflict. With new 3, old 3.0 returns false and old 4 returns
			// true.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// This is the reverse of the type-6 branch: only equal levels conflict.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return true;
			} else {
				return false;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level below the new one means no conflict, and equal levels conflict. With
			// new 3, old 2 returns false while old 3 or old 5 returns true.
			if (oldLevelNum.compareTo(newLevelNum) < 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Reversed: an old level above the new one means no conflict. With new 3, old 3 or old
			// 1 conflicts.
			if (oldLevelNum.compareTo(newLevelNum) > 0) {
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			// As in the include-against-include version, the value parsed is the new item's. The
			// outcome is reversed, though: 0 means no conflict and any other integer means a
			// conflict.
			int oldHierarchyPos = Integer.parseInt(newElement.getBasevalue());
			if (oldHierarchyPos == 0) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 包含小级与包含VS排除
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean includeVsDebarLevelLessThan(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			// Old type 6 conflicts outright, as do old types 8, 1 and 10 below.
			return true;
		} else if (oldElement.getMatchtypeid() == 7) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level at or above the new one means no conflict. With new 5, old 3 conflicts.
			if (oldLevelNum.compareTo(newLevelNum)>=0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Old types 9 and 2 use the same rule as type 7.
			if (oldLevelNum.compareTo(newLevelNum)>=0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 排除VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean debarVsInclude(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// 包含级别等于
		if(newElement.getMatchtypeid() == 6) {
			// The routing mirrors the other dispatchers: new types 8 and 1 share a helper, as do 9
			// and 2, and any unlisted type returns false.
			return this.debarVsIncludeLevelEquals(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 7) {
			return this.debarVsIncludeAll(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 8 || newElement.getMatchtypeid() == 1) {
			return this.debarVsIncludeLevelMoreThan(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 9 || newElement.getMatchtypeid() == 2) {
			return this.debarVsIncludeLevelLessThan(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 10) {
			return this.debarVsIncludeLeaf(newElement, oldElement);
		}
		return false;
	}
	
	
	/**
	 * 包含全部与排除VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean debarVsIncludeAll(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			// 要素值包含全部(下级)的要素值级别编号一样，则判定存在交集，否则无交集
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());

			// Only equal levels conflict with an old type-6 item. With new 2, old 2 conflicts and
			// old 3 does not.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return true;
			} else {
				return false;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// The outcome is reversed for an old type-7 item: equal levels mean no conflict.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 要素值包含到前N级，不包含下级要素值，根据级编码大小来判定
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level at or above the new one means no conflict. With new 3, old 1 conflicts.
			if (oldLevelNum.compareTo(newLevelNum) >= 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level at or below the new one means no conflict. With new 2, old 3 conflicts.
			if (oldLevelNum.compareTo(newLevelNum) <= 0) {
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			// The new item's base value is parsed, and 0 gives a conflict.
			int oldHierarchyPos = Integer.parseInt(newElement.getBasevalue());
			if (oldHierarchyPos == 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 包含末级与排除VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * 只需要提取原有范围项的级别ID和层次ID就可判断处理，无需使用新插入范围项
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean debarVsIncludeLeaf(RuScopeItemDTO newElement, RuScopeItemDTO oldElement)
	throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			// Only the old item's base value is read, and it decides the outcome the opposite way
			// from the include-against-include leaf helper: 0 means no conflict here.
			int hierarchypos = Integer.parseInt(oldElement.getBasevalue());
			if (hierarchypos == 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			// 如果原有包含全部(下级)要素，则判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 要素值包含前N级的，因包含全部(下级)的要素值，必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 要素值包含级前N级或者小级的，因包含全部(下级)的要素值，必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// 要素值包含末级的，不同级只需要层次不同就不存在交集
			return false;
		}
	
		return false;
	}

	
	/**
	 * 包含前N级与排除VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean debarVsIncludeLevelMoreThan(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level strictly above the new one means no conflict, and equal levels
			// conflict. With new 3, old 4 returns false and old 3 returns true.
			if (oldLevelNum.compareTo(newLevelNum) > 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			// Old type 7 conflicts without either level being read.
			return true;
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 要素值包含到前N级，需要根据级编码大小来判定
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level at or above the new one means no conflict. With new 3, old 3 returns
			// false and old 2 returns true.
			if (oldLevelNum.compareTo(newLevelNum) >= 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 要素值包含到级大级的，因包含下级的要素值，其中必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// 要素值包含末级的，因包含下级的要素值,无法判定为是否存在交集
			return true;
		}
		return false;
	}

	
	/**
	 * 包含等于与排除VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean debarVsIncludeLevelEquals(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Equal levels mean no conflict with an old type-6 item. With new 2, old 2 returns
			// false and old 5 returns true.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			// 包含全部全部(下级)的要素值级别编号,下级必定包含同级要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 要素值包含到前N级，必定包含等于，所以包含等于+前N级，则判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 要素值包含到级大级的，因包含下级的要素值，其中必定包括等于的，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// The new item's base value is parsed: 0 means no conflict and any other integer means
			// a conflict.
			int oldHierarchyPos = Integer.parseInt(newElement.getBasevalue());
			if (oldHierarchyPos == 0) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 包含大级与排除VS包含
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException 
	 */
	private boolean debarVsIncludeLevelLessThan(RuScopeItemDTO newElement, RuScopeItemDTO oldElement)  throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level below the new one means no conflict, and equal levels conflict. With
			// new 4, old 2 returns false and old 4 returns true.
			if (oldLevelNum.compareTo(newLevelNum)<0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			// Old types 7, 8 and 1 conflict without a comparison.
			return true;
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level at or below the new one means no conflict. With new 4, old 6 conflicts.
			if (oldLevelNum.compareTo(newLevelNum)<=0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			// The new item's base value is parsed, and 0 gives a conflict.
			int oldHierarchyPos = Integer.parseInt(newElement.getBasevalue());
			if (oldHierarchyPos == 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	
	/**
	 * 排除与排除
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean debarVsDebar(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// 包含级别等于
		if(newElement.getMatchtypeid() == 6) {
			// The same routing again: any new type other than 1, 2 and 6 to 10 returns false
			// before the old item is read.
			return this.debarVsDebarLevelEquals(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 7) {
			return this.debarVsDebarAll(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 8 || newElement.getMatchtypeid() == 1) {
			return this.debarVsDebarLevelMoreThan(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 9 || newElement.getMatchtypeid() == 2) {
			return this.debarVsDebarLevelLessThan(newElement, oldElement);
		}
		if(newElement.getMatchtypeid() == 10) {
			return this.debarVsDebarLeaf(newElement, oldElement);
		}
		return false;
	}
	
	
	/**
	 * 包含全部与排除VS排除
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean debarVsDebarAll(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		if (oldElement.getMatchtypeid() == 6) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());

			// Equal levels mean no conflict with an old type-6 item.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 7) {
			// 原有包含全部全部(下级)的要素值级别编号一样，则判定存在交集，否则无交集
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// For an old type-7 item this is reversed: only equal levels conflict.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return true;
			} else {
				return false;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 原有要素值包含到前N级，不包含下级要素值，根据级编码大小来判定
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level below the new one means no conflict. With new 3, old 3 or old 4
			// conflicts.
			if (oldLevelNum.compareTo(newLevelNum) < 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level above the new one means no conflict. With new 3, old 3 or old 2
			// conflicts.
			if (oldLevelNum.compareTo(newLevelNum) > 0) {
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			// The new item's base value is parsed: 0 means no conflict and any other integer means
			// a conflict.
			int oldHierarchyPos = Integer.parseInt(newElement.getBasevalue());
			if (oldHierarchyPos == 0) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	

	
	
	/**
	 * 包含末级与排除VS排除
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * 只需要提取原有范围项的级别ID和层次ID就可判断处理，无需使用新插入范围项
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean debarVsDebarLeaf(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// The new item's base value is never read in this helper. Only the old type-7 branch reads
		// a value, and every other listed old type conflicts.
		if (oldElement.getMatchtypeid() == 6) {
			// 原有要素值包含同级的要素值，原有集合必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 7) {
			// The old item's base value must be a whole number: 0 means no conflict, and "1.5"
			// throws NumberFormatException.
			int hierarchypos = Integer.parseInt(oldElement.getBasevalue());
			if (hierarchypos == 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 原有要素值包含到前N级，原有集合必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 原有要素值包含到级大级的，原有集合必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// Old type 10 always conflicts here.
			return true;
		}
		return false;
	}
	
	
	/**
	 * 包含前N级与排除VS排除
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean debarVsDebarLevelMoreThan(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// Old type 6 conflicts outright, as do old types 8 and 1 below.
		if (oldElement.getMatchtypeid() == 6) {
			// 原有要素值包含同级的要素值，原有集合必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 7) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level above the new one means no conflict. With new 2, old 3 returns false
			// and old 2 returns true.
			if (oldLevelNum.compareTo(newLevelNum) > 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 原有要素值包含到前N级，原有集合内容包含该集合要素值，无法判定为是否存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Old types 9 and 2 use the same strictly-above rule as type 7.
			if (oldLevelNum.compareTo(newLevelNum) > 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 10) {
			// The new item's base value is parsed: 0 means no conflict and any other integer means
			// a conflict.
			int hierarchypos = Integer.parseInt(newElement.getBasevalue());
			if (hierarchypos == 0)
			{
				return false;
			} else {
				return true;
			}
		}
	
		return false;
	}
	
	
	
	
	/**
	 * 包含等于与排除VS排除
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean debarVsDebarLevelEquals(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException 	{
		// Old type 6 always conflicts, as do old types 8, 1, 9 and 2 below.
		if (oldElement.getMatchtypeid() == 6) {
			// 原有要素值包含同级的要素值，原有集合必定包括该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 7) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// Equal levels mean no conflict with an old type-7 item. With new 2, old 2.0 returns
			// false and old 3 returns true.
			if (oldLevelNum.compareTo(newLevelNum)==0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			// 原有要素值包含到前N级，原有集合内容包含该集合等于要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 原有要素值包含到级大级的，原有集合必定包括该集合等于要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// The new item's base value decides the outcome: 0 means no conflict.
			int hierarchypos = Integer.parseInt(newElement.getBasevalue());
			if (hierarchypos == 0)
			{
				return false;
			} else {
				return true;
			}
		}
	
		return false;
	}
	
	
	
	/**
	 * 包含大级与排除VS排除
	 * 输入两个条目的范围项ID，判断是否存在冲突
	 * 比较两个范围项是否存在重叠部分，如果没有则判定无冲突，如果可能则判定有冲突.
	 * @param newElement 新插入范围项
	 * @param oldElement 原有范围项
	 * @return true:有冲突   false:无冲突
	 * @throws AppException
	 */
	private boolean debarVsDebarLevelLessThan(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException {
		// Old type 6 conflicts outright, as do old types 9, 2 and 10 below.
		if (oldElement.getMatchtypeid() == 6) {
			// 原有要素值包含同级的要素值，原有集合内容包含该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 7) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level below the new one means no conflict, and equal levels conflict. With
			// new 4, old 3 returns false and old 4 returns true.
			if (oldLevelNum.compareTo(newLevelNum)<0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 8 || oldElement.getMatchtypeid() == 1) {
			BigDecimal newLevelNum = new BigDecimal(newElement.getBasevalue());
			BigDecimal oldLevelNum = new BigDecimal(oldElement.getBasevalue());
			// An old level below the new one means no conflict. Equal levels conflict.
			if (oldLevelNum.compareTo(newLevelNum) < 0)
			{
				return false;
			} else {
				return true;
			}
		} else if (oldElement.getMatchtypeid() == 9 || oldElement.getMatchtypeid() == 2) {
			// 原有要素值包含到级大级的，原有集合内容包含该集合要素值，所以判定存在交集
			return true;
		} else if (oldElement.getMatchtypeid() == 10) {
			// Old type 10 always conflicts with a new type-9 or type-2 item here.
			return true;
		}
	
		// Any unlisted old match type gives no conflict, as in every other helper.
		return false;
	}
	
	
}
