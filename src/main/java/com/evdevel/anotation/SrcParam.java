/*
 * A runtime-retained marker that can be placed only on method parameters.
 */
package com.evdevel.anotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface SrcParam {}
