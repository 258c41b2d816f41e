/*
 * ServiceHandler.register rejects any object whose class lacks this annotation.
 */
package com.evdevel.anotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {}
