/*
 * Compiles each scope rule separately. buildRule joins the rule's item conditions into one boolean
 * Java expression and takes the rule's action source, or generates one. Javassist then compiles
 * both into static methods, condition and consequence, of a new class, which is defined in a fresh
 * JavaSourceClassLoader. The Drools condition and consequence call these methods by reflection
 * with the tuple's fact and the working memory's "check" data. getInstance returns the one shared
 * loader; its synchronized loadClass draws names for rule sets and generated classes from a single
 * counter.
 */
package gov.calridor.fasp.rule.rulecomputing.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.ElementCheck;
import gov.calridor.fasp.rule.scoperuleparse.bo.HashMapDataContext;
import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;
import javassist.LoaderClassPath;

import org.drools.RuleBase;
import org.drools.RuleBaseBuilder;
import org.drools.rule.ApplicationData;
import org.drools.rule.Declaration;
import org.drools.rule.Rule;
import org.drools.rule.RuleSet;
import org.drools.spi.Condition;
import org.drools.spi.ConditionException;
import org.drools.spi.Consequence;
import org.drools.spi.ConsequenceException;
import org.drools.spi.ObjectType;
import org.drools.spi.Tuple;

/**
 * Turns scope rules into a Drools RuleBase. Each rule becomes one Drools rule named by its
 * scoperuleid over one HashMapDataContext fact: the condition is the Java source of its items
 * (items of a subset ANDed, subsets ORed), the consequence the rule's action source. The source
 * is compiled into a class of its own loader; "check" is the ElementCheck application data.
 */
public class JavaSourceClassLoader extends ClassLoader {

	private static JavaSourceClassLoader instance;

	/**
	 * Counter that keeps rule set names and generated class names from repeating; it is only
	 * advanced under loadClass's lock.
	 */
	private int seq;

	private JavaSourceClassLoader() {
		// The parent is this class's own loader, so generated classes resolve the fact and
		// ElementCheck types through it.
		super(JavaSourceClassLoader.class.getClassLoader());
	}

	public static synchronized JavaSourceClassLoader getInstance() {
		if (instance == null) {
			instance = new JavaSourceClassLoader();
		}
		return instance;
	}

	public synchronized RuleBase loadClass(Collection scopeMainDTOs) throws AppException {
		try {
			// Each build gets a new rule set name: scoperule1, scoperule2, and so on.
			RuleSet ruleSet = new RuleSet("scoperule" + (++seq));
			// Declares "check" as application data; call reads it back from the working memory on
			// every condition and consequence.
			ruleSet.addApplicationData(new ApplicationData(ruleSet, "check", ElementCheck.class));
			for (Iterator it = scopeMainDTOs.iterator(); it.hasNext();) {
				ruleSet.addRule(buildRule((RuScopeMainDTO) it.next()));
			}
			RuleBaseBuilder builder = new RuleBaseBuilder();
			builder.addRuleSet(ruleSet);
			return builder.build();
		} catch (AppException e) {
			// AppException passes through unchanged; any other failure is wrapped in one.
			throw e;
		} catch (Exception e) {
			throw new AppException("0", e, "");
		}
	}

	private Rule buildRule(RuScopeMainDTO main) throws Exception {
		String name = String.valueOf(main.getScoperuleid());
		// Each rule gets one compiled class, which holds both its condition and its consequence.
		Class cls = compile(main, conditionSource(main), actionSource(main));
		Rule rule = new Rule(name);
		if (main.getSalience() != null) {
			rule.setSalience(main.getSalience().intValue());
		}
		// The single parameter "fact" matches any HashMapDataContext, so every such fact is tested
		// against every rule.
		Declaration fact = rule.addParameterDeclaration("fact", new FactType());
		final Declaration[] members = new Declaration[] { fact };
		// Both methods take the fact and the check object, the signature that compile writes.
		final Method cond = cls.getMethod("condition", new Class[] { HashMapDataContext.class, ElementCheck.class });
		final Method cons = cls.getMethod("consequence", new Class[] { HashMapDataContext.class, ElementCheck.class });
		rule.addCondition(new SourceCondition(members, cond));
		rule.setConsequence(new SourceConsequence(fact, cons));
		return rule;
	}

	private String conditionSource(RuScopeMainDTO main) throws AppException {
		StringBuffer or = new StringBuffer();
		for (Iterator s = main.getScopesubruleset().iterator(); s.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) s.next();
			StringBuffer and = new StringBuffer();
			for (Iterator i = sub.getScopeitemset().iterator(); i.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) i.next();
				String cell = item.getCondition();
				// An item without stored condition text gets Java code generated from the item
				// itself.
				if (cell == null || cell.trim().length() == 0) {
					ScopeRuleParseBO parse = (ScopeRuleParseBO) DBUtil.getBeanByClass(ScopeRuleParseBO.class);
					cell = parse.createDynamicJAVACellEx(item);
				}
				and.append(and.length() > 0 ? " && " : "").append("(").append(cell).append(")");
			}
			// A subset with no items becomes (true). Items a and b in one subset and c in another
			// give ((a) && (b)) || ((c)).
			or.append(or.length() > 0 ? " || " : "").append("(").append(and.length() > 0 ? and.toString() : "true").append(")");
		}
		return or.length() > 0 ? or.toString() : "true";
	}

	/**
	 * A rule saved without its action gets the one its type and set element give; with no stored
	 * control level, a set element only fills an empty value.
	 */
	private static String actionSource(RuScopeMainDTO main) throws AppException {
		String action = main.getAction();
		if (action == null || action.trim().length() == 0) {
			ScopeRuleParseBO parse = (ScopeRuleParseBO) DBUtil.getBeanByClass(ScopeRuleParseBO.class);
			// A non-empty set element selects a single-value action; otherwise a multi-value
			// action is used.
			boolean single = main.getSetelement() != null && main.getSetelement().length() > 0;
			action = parse.parseAction(main, single ? SetValDTO.VALUE_SINGLE : SetValDTO.VALUE_MULTI,
					SetValDTO.CTRLLEVEL_SUGGEST);
		}
		// Every action first stamps the fact with the rule's id, so rule 12 begins with
		// fact.setScoperuleid(12);.
		return "fact.setScoperuleid(" + main.getScoperuleid() + ");" + action;
	}

	private Class compile(RuScopeMainDTO main, String condition, String action) throws Exception {
		// Each compile uses a new pool built on the system path plus the parent loader's classes.
		// java.math and java.util are imported, so rule sources may name BigDecimal or List
		// unqualified.
		ClassPool pool = new ClassPool(true);
		pool.appendClassPath(new LoaderClassPath(getParent()));
		pool.importPackage("java.math");
		pool.importPackage("java.util");
		String params = "(" + HashMapDataContext.class.getName() + " fact, " + ElementCheck.class.getName() + " check) throws Exception";
		// The seq suffix keeps class names unique even when the same rule is compiled again.
		CtClass ct = pool.makeClass("gov.calridor.fasp.rule.rulecomputing.dao.gen.ScopeRule" + main.getScoperuleid() + "_" + (++seq));
		try {
			ct.addMethod(CtNewMethod.make("public static boolean condition" + params + " { return " + condition + "; }", ct));
			ct.addMethod(CtNewMethod.make("public static void consequence" + params + " { " + action + " }", ct));
		} catch (javassist.CannotCompileException e) {
			// The message carries both generated sources, so the faulty expression can be seen
			// next to the compiler's error.
			throw new AppException("0", "规则编译失败 scoperuleid=" + main.getScoperuleid() + ": " + e.getMessage()
					+ " / " + condition + " / " + action);
		}
		byte[] code = ct.toBytecode();
		// detach removes the class from the pool once its bytecode has been taken.
		ct.detach();
		// Each generated class is defined in a loader of its own, so its name never meets another
		// generated class in the same loader.
		return new JavaSourceClassLoader().defineClass(ct.getName(), code, 0, code.length);
	}

	private static Object call(Method m, Tuple tuple, Object fact) throws Exception {
		// check is read from the working memory at each call, so the application data in force at
		// that moment is used.
		Object check = tuple.getWorkingMemory().getApplicationData("check");
		try {
			return m.invoke(null, new Object[] { fact, check });
		} catch (InvocationTargetException e) {
			// An Exception thrown inside the generated code is rethrown unwrapped; an Error stays
			// wrapped in the InvocationTargetException.
			throw e.getTargetException() instanceof Exception ? (Exception) e.getTargetException() : e;
		}
	}

	/** The one fact type of a scope rule. */
	private static class FactType implements ObjectType {
		private static final long serialVersionUID = 1L;

		public boolean matches(Object object) {
			return object instanceof HashMapDataContext;
		}
	}

	private static class SourceCondition implements Condition {
		private static final long serialVersionUID = 1L;
		private final Declaration[] members;
		/**
		 * Method is not serializable; being transient, it is null in a deserialized copy.
		 */
		private final transient Method method;

		SourceCondition(Declaration[] members, Method method) {
			this.members = members;
			this.method = method;
		}

		public Declaration[] getRequiredTupleMembers() {
			return members;
		}

		public boolean isAllowed(Tuple tuple) throws ConditionException {
			try {
				// The generated condition returns a primitive boolean, which invoke hands back
				// boxed.
				return ((Boolean) call(method, tuple, tuple.get(members[0]))).booleanValue();
			} catch (Exception e) {
				throw new ConditionException(e);
			}
		}
	}

	private static class SourceConsequence implements Consequence {
		private static final long serialVersionUID = 1L;
		private final Declaration fact;
		private final transient Method method;

		SourceConsequence(Declaration fact, Method method) {
			this.fact = fact;
			this.method = method;
		}

		public void invoke(Tuple tuple) throws ConsequenceException {
			try {
				// The consequence is void, so call returns null here and the result is ignored.
				call(method, tuple, tuple.get(fact));
			} catch (Exception e) {
				throw new ConsequenceException(e);
			}
		}
	}
}
