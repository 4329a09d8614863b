/*
 * Numeric codes for how a rule's scope is matched and how its values are combined, plus
 * converseCode, which maps each combine code to a second numbering. Scope_Between and
 * Scope_MatchBetween share the value 40, so either name matches the same code.
 */
package gov.calridor.fasp.rule.rulecomputing.dto;

public class RuleMatchType {
    public static final int Scope_Bigger_Equal = 1;

    public static final int Scope_Less_Equal = 2;

    public static final int Scope_MultiChoise = 3;

    public static final int Scope_MiniLevel = 4;

    public static final int Scope_ALL = 5;

    public static final int Scope_Equal = 6;

    public static final int Scope_Unequal = 7;

    public static final int Scope_Bigger = 8;

    public static final int Scope_Less = 9;

    public static final int Scope_Empty = 10;

    public static final int Scope_SubBigger = 11;

    public static final int Scope_SubEqual = 12;

    public static final int Com_SubLess = 13;

    public static final int Com_Level1 = 14;

    public static final int Com_Level2 = 15;

    public static final int Com_Level3 = 16;

    public static final int Com_Level4 = 17;

    public static final int Com_Level5 = 18;

    public static final int Com_Level6 = 19;

    public static final int Com_Level7 = 20;

    public static final int Com_ValueEqual = 21;

    public static final int Com_StrAppend = 22;

    public static final int Com_NumPlus = 23;

    public static final int Scope_Between = 40;

    /**
     * OrganRight_CurrentLevel, OrganRight_LowLevel and OrganRight_HighLevel (1 to 3) reuse the
     * values of Scope_Bigger_Equal, Scope_Less_Equal and Scope_MultiChoise, so they only make
     * sense in a field that holds these three codes.
     */
    public static final int OrganRight = 30;

    public static final int OrganRight_CurrentLevel = 1;

    public static final int OrganRight_LowLevel = 2;

    public static final int OrganRight_HighLevel = 3;

    public static final int Scope_MatchBetween = 40;

    public static final int Scope_MatchStart = 41;

    public static final int Scope_MatchAll = 42;

    public static final int Scope_MatchEnd = 43;

    public static final String Link_Symbol = ";";

    public static final int ElementEquals = 44;
    
    /**
     * Com_Level1 to Com_Level7 (14 to 20) map to 1 to 7, and Com_ValueEqual, Com_StrAppend and
     * Com_NumPlus (21 to 23) map to 50 to 52. Any other code gives 0. For example, Com_Level3 (16)
     * gives 3, and Scope_ALL (5) gives 0.
     */
    public static final int converseCode(int s){
    	int result = 0;
    	switch(s){
    	case Com_Level1: result = 1; break;
    	case Com_Level2: result = 2; break;
    	case Com_Level3: result = 3; break;
    	case Com_Level4: result = 4; break;
    	case Com_Level5: result = 5; break;
    	case Com_Level6: result = 6; break;
    	case Com_Level7: result = 7; break;
    	case Com_ValueEqual: result = 50; break;
    	case Com_StrAppend: result = 51; break;
    	case Com_NumPlus: result = 52; break;
    	}
    	return result;
    }

}
