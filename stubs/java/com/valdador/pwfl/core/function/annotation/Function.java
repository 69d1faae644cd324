package com.valdador.pwfl.core.function.annotation;

import com.valdador.pwfl.core.function.Function.FunctionAccessibility;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in of the PlusWorkflow host: the annotation @Function. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Function {
	FunctionAccessibility accessibility() default FunctionAccessibility.ALL;
}
