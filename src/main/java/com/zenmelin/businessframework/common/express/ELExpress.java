package com.zenmelin.businessframework.common.express;

import java.util.Map;

import org.springframework.expression.AccessException;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.PropertyAccessor;
import org.springframework.expression.TypedValue;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Evaluates a text holding ${...} expressions against a context map, EL style: "${aaa}" gives the
 * value of aaa (null when absent), "x${aaa}${bbb}" the joined text, a text without ${} itself.
 * Spring's expression language does the work, with map keys read as properties.
 */
public class ELExpress {

	private static final ExpressionParser PARSER = new SpelExpressionParser();

	private static final TemplateParserContext TEMPLATE = new TemplateParserContext("${", "}");

	public static Object evaluate(String express, Map context) {
		StandardEvaluationContext ctx = new StandardEvaluationContext(context);
		ctx.addPropertyAccessor(MAP_ACCESSOR);
		return PARSER.parseExpression(express, TEMPLATE).getValue(ctx);
	}

	// a key of the map is a property; a missing key reads as null
	private static final PropertyAccessor MAP_ACCESSOR = new PropertyAccessor() {
		public Class[] getSpecificTargetClasses() {
			return new Class[] { Map.class };
		}

		public boolean canRead(EvaluationContext context, Object target, String name) throws AccessException {
			return true;
		}

		public TypedValue read(EvaluationContext context, Object target, String name) throws AccessException {
			return new TypedValue(((Map) target).get(name));
		}

		public boolean canWrite(EvaluationContext context, Object target, String name) throws AccessException {
			return false;
		}

		public void write(EvaluationContext context, Object target, String name, Object newValue) throws AccessException {
			throw new AccessException("read only: " + name);
		}
	};
}
