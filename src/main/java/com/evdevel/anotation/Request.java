/*
 * Names the request that ServiceHandler routes to the annotated public method.
 */
package com.evdevel.anotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Request {
	String value();
}
