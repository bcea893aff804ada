/*
 * Runtime-retained type annotation pairing a HydrateLevel, default Values, with a byte uses value,
 * default 1.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HydrateOptions {
	
	HydrateLevel level() default HydrateLevel.Values;
	byte uses() default 1;
}
