package com.valdador.pwfl.core.type;

/** Stand-in of the PlusWorkflow host: the parameters' types. */
public enum Types {
	STRING, STRING_ARRAY, BOOLEAN, VARIABLE, VARIABLE_ARRAY
}
