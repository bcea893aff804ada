/*
 * Runtime-retained type annotation wrapping a required array of HydrateOptions entries, which has
 * no default.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HydrateOptionsList {
	HydrateOptions[] value();
	
}
