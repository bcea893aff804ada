/*
 * Runtime-retained field annotation wrapping a required array of FieldSpec annotations, which has
 * no default.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSpecs {
	FieldSpec[] value();
}
