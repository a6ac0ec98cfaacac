package com.mellerel.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a view field of a UiCallback to the view of that id name; read by ViewInjector. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewId {
	String id();

	/**
	 * RUNTIME retention lets ViewInjector read these by reflection; both flags are off unless set.
	 */
	boolean click() default false;

	boolean itemClick() default false;
}
