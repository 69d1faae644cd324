package com.valdador.pwfl.core.function;

/** Stand-in of the PlusWorkflow host: who may call a function. */
public interface Function {
	enum FunctionAccessibility { ALL, SERVER }
}
