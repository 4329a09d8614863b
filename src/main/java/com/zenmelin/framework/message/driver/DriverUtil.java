package com.zenmelin.framework.message.driver;

import java.util.Map;

import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

/**
 * Fills the title and content templates of the message drivers.
 */
public class DriverUtil {

	private static final SpelExpressionParser parser = new SpelExpressionParser();

	/**
	 * Replaces each ${expression} of the template by its value over the parameters, e.g.
	 * "${message.title} from ${from}".
	 */
	public static String analysisTemplate(String template, Map<Object, Object> parameters) {
		StandardEvaluationContext context = new StandardEvaluationContext(parameters);
		context.addPropertyAccessor(new MapAccessor());
		return parser.parseExpression(template, new TemplateParserContext("${", "}")).getValue(context, String.class);
	}
}
