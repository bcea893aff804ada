/*
 * Runtime-retained type annotation carrying one short value, which defaults to 0 when omitted.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HydrateKey {
	short value() default 0; 

}
