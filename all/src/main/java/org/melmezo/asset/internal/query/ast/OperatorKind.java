package org.melmezo.asset.internal.query.ast;

/**
 * The comparison of a term.
 */
public enum OperatorKind {
	Equal("="), NotEqual("!="), LessThan("<"), LessThanOrEqual("<="), GreaterThan(">"), GreaterThanOrEqual(">="); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private final String symbol;

	private OperatorKind(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * @return the operator as written in a query
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * @return the operator written as symbol, or null
	 */
	public static OperatorKind fromSymbol(String symbol) {
		for (OperatorKind kind : values()) {
			if (kind.symbol.equals(symbol)) {
				return kind;
			}
		}
		return null;
	}
}
