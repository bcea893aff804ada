/*
 * Runtime-retained field annotation carrying one byte value, default 1, and an int kind, default
 * 0.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldKey {

	byte value() default 1;
	int kind() default 0;
}
