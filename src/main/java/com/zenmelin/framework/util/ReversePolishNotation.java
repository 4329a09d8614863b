package com.zenmelin.framework.util;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * <pre>
 * 逆波兰表达式（后缀表达式） Reverse Polish Notation:
 *
 * 例如：逆波兰表达式先给出两个操作数及其操作符，在给出第二个操作数和它的操作符。
 * 如 5 - 23 - 7 + 8 变成 5 23 - 7 - 8 +
 *
 * 表达式 1.9 + ( 2.0 - 3.4*( 4.5 - 1.1 ) ) 可转为逆波兰表达式, 如下:
 *        1.9 2.0 3.4 4.5 1.1  -     *     -     +
 *
 * </pre>
 */
public class ReversePolishNotation {

	/**
	 * 运算符类
	 */
	public static final class Operator {

		/**
		 * The associativity type: "left to right"
		 */
		public final static char ASSOC_LEFT_TO_RIGHT = 'l';

		/**
		 * The associativity type: "right to left"
		 */
		public final static char ASSOC_RIGHT_TO_LEFT = 'r';

		private char operator;

		/**
		 * 构造一个操作符
		 * @param operator 操作符
		 */
		public Operator(char operator) {
			// '(' is accepted so it can sit on the operator stack during translation; ')' is never
			// stored as an Operator, so it is rejected here.
			if (operator != '+' &&
				operator != '-' &&
				operator != '*' &&
				operator != '/' &&
				operator != '^' &&
				operator != '(') {

				throw new RuntimeException("非法运算符：" + operator);
			}
			this.operator = operator;
		}
		/**
		 * 获得操作符的左右关联性: 'l' or 'r'
		 * @return 返回操作符的左右关联性: 'l' or 'r'
		 * @see #ASSOC_LEFT_TO_RIGHT
		 * @see #ASSOC_RIGHT_TO_LEFT
		 */
		public char getAssociativity() {
			// '(' has no associativity and throws here; translate only asks for the associativity
			// of the incoming operator, which is never '('.
			if (operator == '+' ||
				operator == '-' ||
				operator == '*' ||
				operator == '/') {

				return ASSOC_LEFT_TO_RIGHT;

			} else if (operator == '^') {

				return ASSOC_RIGHT_TO_LEFT;

			} else {
				throw new RuntimeException("运算符无法识别：" + operator);
			}
		}
		/**
		 * 获得操作符
		 * @return 操作符
		 */
		public char getOperator() {
			return this.operator;
		}
		/**
		 * 获得操作符的优先级
		 * @return 返回优先级
		 */
		public int getPriority() {
			// '(' gets the lowest priority, 0, so no incoming operator can pop it off the stack;
			// only a matching ')' removes it.
			if (operator == '+' || operator == '-') {
				return 1;

			} else if (operator == '*' || operator == '/') {
				return 2;

			} else if (operator == '^') {
				return 3;

			} else if (operator == '(') {
				return 0;

			} else {
				throw new RuntimeException("运算符无法识别：" + operator);
			}
		}
		/**
		 * 把操作符的字符串信息返回
		 * @return 操作符的字符串信息
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return Character.toString(operator);
		}
	} // End of inner class Operator

	/**
	 * 变量类
	 */
	public static final class Variable {

		private String name;
		private Number value;
		/**
		 * 以变量名做参数构造一个变量(值缺省为0)
		 * @param name 变量名
		 */
		public Variable(String name) {
			this.name = name;
			this.value = new Double(0.0);
		}
		/**
		 * 以变量名、变量值做参数构造一个变量
		 * @param name 变量名
		 * @param value 变量值
		 */
		public Variable (String name, Number value) {
			this.name = name;
			this.value = value;
		}
		/**
		 * 得到变量名
		 * @return 变量名
		 */
		public String getName() {
			return this.name;
		}
		/**
		 * 取得变量值
		 * @return Number object
		 */
		public Number getValue() {
			return this.value;
		}
		/**
		 * 设置变量名
		 * @param name
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * 设置变量值
		 * @param value
		 */
		public void setValue(Number value) {
			this.value = value;
		}
		/** 
		 * 返回变量的表达，如“a=1.5”
		 * @return 变量的表达
		 * @see java.lang.Object#toString()
		 */
		public java.lang.String toString(){
			return name+"="+value;
		}
	} // End of inner class Varible

	/**
	 * 实现逆波兰表达式的求值
	 * @param operator operator object represent the operation relative two operands
	 * @param operand1 operand number 1
	 * @param operand2 operand number 2
	 * @return the result as operator( operand1, operand2 )
	 * @throws ArithmeticException 运算错误时抛出此异常(如除0)
	 */
	private static Number evaluate(Operator operator, Number operand1, Number operand2)
		throws ArithmeticException {

		Number result;
		switch (operator.getOperator()) {
			// ops: +, -, *, /, ^
			case '+':
				result = Arith.add(operand1, operand2);
				break;
			case '-':
				result = Arith.sub(operand1, operand2);
				break;
			case '*':
				result = Arith.mul(operand1, operand2);
				break;
			case '/':
				// Any operand whose double value is zero counts as a zero divisor, including 0.0
				// and -0.0.
				if (operand2.doubleValue() == 0) {
					String message = "除数为0";
					throw new ArithmeticException(message);
				}
				// Quotients are kept to 4 decimal places, e.g. 1/3 gives 0.3333.
				int scale = 4;
				result = Arith.div(operand1, operand2, scale);
				break;
			case '^':
				// Power goes through double, so very large results can come back as Infinity and
				// invalid ones as NaN instead of throwing.
				result = new Double(Math.pow(operand1.doubleValue(), operand2.doubleValue()));
				break;
			default:
				String msg = "逆波兰表达式的操作符无法识别：" + operator.getOperator();
				throw new RuntimeException(msg);
		}
		return result;
	}
	/**
	 * <pre>
	 * 逆波兰表达式的求值过程: 从左到右<br>
	 * (1)取一个标记<br>
	 *    ⑴如果是运算数，则将其压入操作数栈 <br>
	 *    [把(Variable)对象中存储的实际变量值取出压入栈]<br>
	 *    ⑵如果是操作符。则从运算数栈中取出右方和左方的运算数，进行操作之后，将结果压入栈<br>
	 * (2)再取下一个标记<br>
	 * (3)如果所有的标记处理完毕，则运算数栈栈顶的就是表达式的最终结果。<br>
	 * </pre>
	 * @param rpnList 逆波兰表达式
	 * @return 逆波兰表达式的求值结果
	 * @throws ArithmeticException 运算错误时抛出此异常(如除0)
	 */
	public static Number evaluateRPN(List rpnList)
		throws ArithmeticException {

		// Each stack entry is a Number; an operator pops the right operand first, then the left,
		// e.g. "5 2 -" pops 2, then 5, and yields 3.
		Stack stack = new Stack();
		for (int i = 0; i < rpnList.size(); i++) {
			Object obj = rpnList.get(i); // rpn expression may be variable, varible value, or operator
			if (obj instanceof Number) {
				stack.push(  (Number)obj );
			} else if (obj instanceof Variable) {
				// A Variable adds the value it holds when evaluation runs, so the same translated
				// list can be evaluated again after setValue.
				stack.push(  ((Variable) obj).getValue()  );
			} else if (obj instanceof Operator) {
				if (stack.empty()) {
					String message = "逆波兰表达式中操作数太少";
					throw new RuntimeException(message);
				}
				Number operand2 = (Number) stack.pop();
				if (stack.empty()) {
					String message = "逆波兰表达式中操作数太少";
					throw new RuntimeException(message);
				}
				Number operand1 = (Number) stack.pop();
				Number result = evaluate( (Operator) obj, operand1, operand2);
				stack.push(result);
			} else {
				String message = "内部错误：逆波兰表达式内容类型无法识别：" + obj;
				throw new RuntimeException(message);
			}
		}
		// A valid expression leaves exactly one value on the stack; an empty list, or an operand
		// with no operator such as "1 2", ends in an exception.
		if (!stack.empty()) {
			Number result = (Number) stack.pop();
			if (!stack.empty()) {
				String message = "逆波兰表达式非法，最后栈为非空：" + stack;
				throw new RuntimeException(message);
			}
			return result;
		} else {
			String message = "逆波兰表达式非法，最后栈为空";
			throw new RuntimeException(message);
		}
	}
	/**
	 * 将普通的数学运算表达式转换为逆波兰算式/后缀表达式。 <br>
	 * 逆波兰表达式的优点是运算符之间不必有优先级关系，也不必用括号改变运算次序。<br>
	 * <pre>
	 * 本方法可以解析含变量的表达式
	 * 说明：<br>
	 * (1)不允许有负数出现。<br>
	 * (2)要求操作数间一定要有运算符，所以不可以用隐式的运算符来表示的乘法（就是只给出括号，省略乘法运算符）<br>
	 *    如，2(1.1+4)是不允许的，必须把表达式找 2*(1.1+4) 来处理。<br>
	 * 
	 * <br>
	 * 中缀表达式：<br>
	 * (1) 若无括号，则按运算符优先级来决定运算顺序（高优先级的先运算）<br>
	 * (2) 运算符优先级相同者，按照结合性（左或右）来决定运算次序 <br>
	 * (3) 若有括号（一般只允许小括号），则括号中的成分优先运算<br>
	 *
	 * <br>
	 * 逆波兰表达式：<br>
	 * (1) 运算符之间不必有优先级关系  <br>
	 * (2) 不必用括号改变运算次序<br>
	 *
	 * <br>
	 * 设计思想：是单向的堆栈算法，只读一遍。
	 *
	 * <br>
	 * 算法实现:<br>
	 * ⑴操作数直接输出
	 * ⑵右括号"）"不会进栈
	 * ⑶左括号"（"进栈，它直到遇见成对的右括号"）"时才出栈
	 * ⑷其它运算符都将在下一个运算符的运算优先级小于或等于它自身运算优先级时才出栈（这选择出栈的东西是指栈顶层的）。
	 *
	 * <br>
	 * 遇到操作数, 直接输出;   退出时，栈中数据全部依次输出(栈空即退出了);
	 * 遇到比栈顶运算符优先级低或相等的，则栈顶运算符出栈输出, 然后继续此逻辑操作;<br>
	 * 若遇到比栈顶运算符优先级高的，则进栈;   遇到“（”进栈, 遇到“）”,把得到（废弃）;<br>
	 * </pre>
	 * @param expression expression to be translated
	 * @return container object of rpn expression, its content may be <code>Variable</code>(operand), <code>Double</code>(operand), or <code>Operator</code>(operator)
	 */
	public static List translate(String expression) {
		List rpnList = new ArrayList(); // rpn表达式容器，即最后结果
		Stack stack = new Stack(); // main op stack

		// The tokenizer reads unsigned numbers and words; operators and parentheses are marked
		// ordinary so each comes back as its own character token.
		StreamTokenizer st = new StreamTokenizer(new StringReader(expression));
		st.parseNumbers();
		// '-' must be ordinary, otherwise parseNumbers would read "-3" as one negative number, and
		// "5-3" would become two operands with no operator between them.
		st.ordinaryChar('+');
		st.ordinaryChar('-');
		st.ordinaryChar('*');
		// '/' is ordinary and comment parsing is off, so "a/b" splits into a, '/', b instead of
		// being taken as a comment.
		st.ordinaryChar('/');
		st.ordinaryChar('^');
		st.ordinaryChar('(');
		st.ordinaryChar(')');
		st.wordChars('_', '_'); // 允许标识符(变量)中有下划线，如 a_b_c
		st.eolIsSignificant(false);
		st.slashStarComments(false);
		st.slashSlashComments(false);

		boolean loop = true;
		while (loop) {
			try {
				st.nextToken();
			} catch (IOException ioe) {
				String message = "转换逆波兰表达式是发生I/O异常";
				throw new RuntimeException(message, ioe);
			}
			switch (st.ttype) {
				case StreamTokenizer.TT_EOL :
					break;
				case StreamTokenizer.TT_EOF :
					loop = false;
					break;
				case StreamTokenizer.TT_NUMBER :
					double operand = st.nval;
					rpnList.add(new Double(operand)); // 操作数不缓冲
					break;
				case StreamTokenizer.TT_WORD :
					String variableName = st.sval;
					rpnList.add(new Variable(variableName));
					break;
				default :
					char operator = (char) st.ttype;
					if (operator == '(') {
						stack.push(new Operator(operator));

					} else if (operator == ')') {
						// Pop operators into the output until the matching '('; if none is found,
						// the stack empties and the error below is raised.
						while (!stack.isEmpty() && ((Operator) stack.peek()).getOperator() != '(') {
							rpnList.add(  (Operator)stack.pop() );
						}
						if (stack.isEmpty()) {
							String message = "表达式中出现太多的右括号“)”[" + expression + "]";
							throw new RuntimeException(message);
						}
						stack.pop(); // "(" 出栈

					} else if (operator == '+' ||
						operator == '-' ||
						operator == '*' ||
						operator == '/' ||
						operator == '^') {
						Operator theOperator = new Operator(operator);
						// Pop while the stack top binds tighter, or binds equally and the new
						// operator is left-associative. So "5-2-1" gives "5 2 - 1 -", while
						// "2^3^2" keeps both '^' on the stack and gives "2 3 2 ^ ^".
						while (!stack.isEmpty() &&
							(theOperator.getPriority() <
								((Operator) stack.peek()).getPriority() ||
								(theOperator.getPriority() ==
									((Operator) stack.peek()).getPriority() &&
									theOperator.getAssociativity() ==
									Operator.ASSOC_LEFT_TO_RIGHT))) {

							rpnList.add( (Operator)stack.pop() );
						}
						stack.push(theOperator);
					} 
					else {
						String message = "表达式中出现非法符号：" + operator;
						throw new RuntimeException(message);
					}
					break;
			}
		}

		// Whatever is left on the stack is output from top to bottom; a '(' still there means it
		// was never closed.
		while (!stack.isEmpty()) {
			Operator tmpOperator = (Operator)stack.pop();
			if (tmpOperator.getOperator() == '(') {
				String message = "表达式中出现太多的左括号“(”[" + expression + "]";
				throw new RuntimeException(message);
			}
			rpnList.add(tmpOperator);
		}

		return rpnList;
	}

	private ReversePolishNotation() {
	}
} // End of class ReversePolishNotation
