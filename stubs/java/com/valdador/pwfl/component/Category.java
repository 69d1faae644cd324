package com.valdador.pwfl.component;

/** Stand-in of the PlusWorkflow host: a component's category. */
public interface Category {
	String getName();
}
