/*
 * Runtime-retained field annotation holding a byte array that defaults to the single element 1,
 * plus an int kind, default 0.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSpec {
	byte[] value() default 1;
	int kind() default 0;
}
