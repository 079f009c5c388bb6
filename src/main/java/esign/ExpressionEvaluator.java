/*
 * A recursive-descent parser turns a formula into a tree of LiteralExpression, VariableExpression
 * and FunctionExpression nodes, one grammar rule per parse method; precedence comes from which
 * method calls which. Operators and functions are looked up by name in two maps that stay empty
 * until installOperators and installFunctions run, so those must come before parse or every
 * operator and call is reported unknown. Evaluation walks the tree through the visit methods. The
 * errors vector is shared by parse and evaluate, and each of them clears it first.
 */
package esign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

/**
 * Parses and evaluates the formulas of pattern definitions, e.g. "e1.length*2+width": numbers,
 * variables of the scope, + - * / ^, unary minus, parentheses and function calls. Errors are
 * collected as Strings.
 */
public class ExpressionEvaluator implements NodeVisitor {

	private final VariableScope scope;
	private final HashMap functions = new HashMap();
	private final HashMap operators = new HashMap();
	/**
	 * Holds the errors of the last parse or evaluate only; a later call discards earlier messages.
	 */
	private final Vector errors = new Vector();
	private boolean autoEvaluate = true;
	private ExpressionNode expression;
	private Object result;

	// Formula being parsed and the parser's position in it.
	private String text;
	/**
	 * Index of the next unread character of text; peek moves it past blanks, so positions in error
	 * messages count from where the blanks end.
	 */
	private int pos;

	public ExpressionEvaluator() {
		this(new VariableScope());
	}

	public ExpressionEvaluator(VariableScope scope) {
		this.scope = scope;
	}

	/**
	 * parseCall looks names up in this map while parsing, so functions installed later do not fix
	 * a formula that was already parsed.
	 */
	public final void installFunctions() {
		functions.put("acosh", new ArcCoshFunction());
		functions.put("atan2", new Atan2Operator());
		functions.put("atanh", new AtanhFunction());
		functions.put("exp", new ExpOperator());
		functions.put("sum", new SumFunction());
		functions.put("tan", new TanOperator());
	}

	public final void installOperators() {
		operators.put("+", new Adder());
		// The second argument is the operand count: 2 for the binary operators, 1 for negation.
		operators.put("-", new ArithmeticOperator('-', 2));
		operators.put("*", new ArithmeticOperator('*', 2));
		operators.put("/", new ArithmeticOperator('/', 2));
		operators.put("^", new ArithmeticOperator('^', 2));
		// Negation has its own key so operation can tell it apart from subtraction, which shares
		// the '-' sign.
		operators.put("unary -", new ArithmeticOperator('-', 1));
	}

	/**
	 * Whether parse evaluates a formula that parsed without error.
	 */
	public final void setAutoEvaluate(boolean autoEvaluate) {
		this.autoEvaluate = autoEvaluate;
	}

	public final VariableScope getScope() {
		return scope;
	}

	public final boolean hasError() {
		return !errors.isEmpty();
	}

	public final Vector getErrors() {
		return errors;
	}

	/**
	 * Returns the parsed formula, null after an error.
	 */
	public final ExpressionNode getExpression() {
		return expression;
	}

	public final void setExpression(ExpressionNode expression) {
		this.expression = expression;
		// The old result belonged to the previous tree, so it is dropped until evaluate runs
		// again.
		this.result = null;
	}

	/**
	 * Returns the value of the last evaluation, null when it failed.
	 */
	public final Object getResult() {
		return result;
	}

	public final void parse(String formula) {
		errors.clear();
		expression = null;
		result = null;
		// A null formula is parsed as empty text, which fails with the unexpected end of formula
		// message.
		text = formula == null ? "" : formula;
		pos = 0;
		ExpressionNode node = null;
		try {
			node = parseSum();
			// Input left over after a complete sum is an error: in "2 3" the 2 parses, then '3' is
			// reported at position 3.
			if (peek() != 0) {
				throw syntaxError();
			}
		}
		catch (EvaluationException e) {
			errors.add(e.getMessage());
		}
		// Unknown variables, functions and operators add errors without throwing, so the list is
		// checked here rather than relying on the catch; in that case expression stays null.
		if (errors.isEmpty()) {
			expression = node;
			if (autoEvaluate) {
				// evaluate clears the errors again, which is harmless here because parsing
				// produced none.
				evaluate();
			}
		}
	}

	/**
	 * Evaluates the expression with the current values of the scope; the result must be a finite
	 * real number.
	 */
	public final void evaluate() {
		errors.clear();
		result = null;
		if (expression == null) {
			errors.add("No expression to evaluate");
			return;
		}
		try {
			Object value = expression.accept(this, null);
			// The value must be a Number that is neither NaN nor infinite; anything else leaves
			// result null and records an error.
			if (value instanceof Number && !Double.isNaN(((Number) value).doubleValue())
					&& !Double.isInfinite(((Number) value).doubleValue())) {
				result = value;
			}
			else {
				errors.add("The result is not a finite real number");
			}
		}
		catch (EvaluationException e) {
			errors.add(e.getMessage());
		}
	}

	@Override
	public final Object visit(LiteralExpression node, Object data) {
		return node.getValue();
	}

	@Override
	public final Object visit(VariableExpression node, Object data) throws EvaluationException {
		Object value = node.getVariable().getValue();
		if (value == null) {
			throw new EvaluationException("Variable \"" + node.getName() + "\" has no value");
		}
		return value;
	}

	@Override
	public final Object visit(FunctionExpression node, Object data) throws EvaluationException {
		ExpressionNode[] arguments = node.getArguments();
		// Arguments are evaluated left to right and pushed, so the last argument is on top; the
		// value popped afterwards is whatever the operator leaves on top of the stack.
		Stack stack = new Stack();
		for (int i = 0; i < arguments.length; i++) {
			stack.push(arguments[i].accept(this, data));
		}
		node.getOperator().evaluate(stack);
		return stack.pop();
	}

	// sum := product (('+' | '-') product)*
	private ExpressionNode parseSum() throws EvaluationException {
		ExpressionNode node = parseProduct();
		// The loop folds from the left, so "8-2-1" becomes (8-2)-1 = 5, not 8-(2-1).
		for (char c = peek(); c == '+' || c == '-'; c = peek()) {
			pos++;
			node = operation(String.valueOf(c), new ExpressionNode[] {node, parseProduct()});
		}
		return node;
	}

	// product := unary (('*' | '/') unary)*
	private ExpressionNode parseProduct() throws EvaluationException {
		ExpressionNode node = parseUnary();
		for (char c = peek(); c == '*' || c == '/'; c = peek()) {
			pos++;
			node = operation(String.valueOf(c), new ExpressionNode[] {node, parseUnary()});
		}
		return node;
	}

	// unary := '-' unary | power
	private ExpressionNode parseUnary() throws EvaluationException {
		if (peek() == '-') {
			// Negation recurses on itself, so "--3" is -(-3) = 3.
			pos++;
			return operation("unary -", new ExpressionNode[] {parseUnary()});
		}
		return parsePower();
	}

	// power := primary ('^' unary)?, so -2^2 = -4 and 2^3^2 = 2^9
	private ExpressionNode parsePower() throws EvaluationException {
		ExpressionNode node = parsePrimary();
		if (peek() == '^') {
			pos++;
			// The exponent goes through parseUnary, which also lets it be negative: "2^-1" is
			// 2^(-1).
			node = operation("^", new ExpressionNode[] {node, parseUnary()});
		}
		return node;
	}

	// primary := number | name | name '(' arguments ')' | '(' sum ')'
	private ExpressionNode parsePrimary() throws EvaluationException {
		char c = peek();
		int start = pos;
		if (c == '(') {
			pos++;
			ExpressionNode node = parseSum();
			expect(')');
			return node;
		}
		// A leading '.' starts a number too, so ".5" is read as 0.5.
		if (Character.isDigit(c) || c == '.') {
			return parseNumber();
		}
		if (c != 0 && (Character.isLetter(c) || c == '_')) {
			// Dots belong to the name, so "e1.length" is looked up in the scope as one variable
			// name.
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
					|| text.charAt(pos) == '_' || text.charAt(pos) == '.')) {
				pos++;
			}
			String name = text.substring(start, pos);
			if (peek() == '(') {
				pos++;
				return parseCall(name);
			}
			VariableExpression node = new VariableExpression(3);
			VariableSymbol variable = scope.getVariable(name);
			if (variable == null) {
				// Parsing goes on after an unknown name so later errors in the same formula are
				// reported too; the node keeps a null variable.
				errors.add("Unknown variable \"" + name + "\"");
			}
			node.setVariable(variable);
			return node;
		}
		throw syntaxError();
	}

	private ExpressionNode parseNumber() throws EvaluationException {
		int start = pos;
		skipDigits();
		if (pos < text.length() && text.charAt(pos) == '.') {
			pos++;
			skipDigits();
		}
		// The exponent is taken only if digits follow: "2e5" reads as 200000, while in "2e" pos
		// returns to mark, the literal is 2, and the leftover 'e' then fails as a syntax error.
		if (pos < text.length() && Character.toLowerCase(text.charAt(pos)) == 'e') {
			int mark = pos++;
			if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
				pos++;
			}
			if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
				skipDigits();
			}
			else {
				pos = mark;
			}
		}
		LiteralExpression node = new LiteralExpression(4);
		try {
			node.setValue(Double.valueOf(text.substring(start, pos)));
		}
		catch (NumberFormatException e) {
			// With a lone "." the text "." fails to convert; pos goes back to the start so the
			// message points at the '.'.
			pos = start;
			throw syntaxError();
		}
		return node;
	}

	// After "name(": the arguments, separated by commas, and ')'.
	private ExpressionNode parseCall(String name) throws EvaluationException {
		ArrayList arguments = new ArrayList();
		// An immediate ')' means a call with no arguments, for example "f()".
		if (peek() == ')') {
			pos++;
		}
		else {
			arguments.add(parseSum());
			while (peek() == ',') {
				pos++;
				arguments.add(parseSum());
			}
			expect(')');
		}
		Operator function = (Operator) functions.get(name);
		if (function == null) {
			errors.add("Unknown function \"" + name + "\"");
		}
		else if (function.parameterCount >= 0 && function.parameterCount != arguments.size()) {
			errors.add("Function \"" + name + "\" takes " + function.parameterCount
					+ " argument(s), not " + arguments.size());
		}
		// The node is built even for an unknown function so the parse can continue; the error
		// already recorded keeps it from being evaluated.
		return new FunctionExpression(name, function,
				(ExpressionNode[]) arguments.toArray(new ExpressionNode[arguments.size()]));
	}

	private ExpressionNode operation(String name, ExpressionNode[] arguments) {
		Operator operator = (Operator) operators.get(name);
		if (operator == null) {
			errors.add("Unknown operator \"" + name + "\"");
		}
		return new FunctionExpression(name, operator, arguments);
	}

	private void expect(char c) throws EvaluationException {
		if (peek() != c) {
			throw syntaxError();
		}
		pos++;
	}

	private void skipDigits() {
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
			pos++;
		}
	}

	// Skips blanks and returns the next character, 0 at the end.
	private char peek() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		// The char 0 marks the end of the text, and every grammar rule treats it as end of input.
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	private EvaluationException syntaxError() {
		if (peek() == 0) {
			return new EvaluationException("Syntax error: unexpected end of formula");
		}
		// Positions are reported counting from 1, so the first character is position 1.
		return new EvaluationException("Syntax error at position " + (pos + 1) + ": unexpected '"
				+ text.charAt(pos) + "'");
	}
}
