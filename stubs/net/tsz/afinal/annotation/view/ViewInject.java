// Stand-in for afinal's @ViewInject (net.tsz.afinal): the view id a field is filled from by
// FinalActivity.initInjectedView, and the names of the methods its clicks / item clicks call.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	/** name of a method (View) of the injected object, called on click */
	String click() default "";

	/** name of a method (AdapterView, View, int, long) of the injected object, called on item click */
	String itemClick() default "";
}
