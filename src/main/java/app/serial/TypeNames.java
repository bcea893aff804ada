/*
 * Builds readable names for reflected types. A Class gives its canonical name, with primitives
 * replaced by their boxed class. A ParameterizedType gives its raw type name followed by its type
 * arguments in angle brackets, recursively. Any other Type gives an empty string, as does null.
 */
package app.serial;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Hashtable;

public class TypeNames {

	static private Hashtable<Class<?>, Class<?>> primitiveToBoxed = new Hashtable<Class<?>, Class<?>>();

	static {
		primitiveToBoxed.put(boolean.class, Boolean.class);
		primitiveToBoxed.put(char.class, Character.class);
		primitiveToBoxed.put(byte.class, Byte.class);
		primitiveToBoxed.put(short.class, Short.class);
		primitiveToBoxed.put(int.class, Integer.class);
		primitiveToBoxed.put(long.class, Long.class);
		primitiveToBoxed.put(float.class, Float.class);
		primitiveToBoxed.put(double.class, Double.class);
		// void is included, so typeName(void.class) yields the name of Void rather than "void".
		primitiveToBoxed.put(void.class, Void.class);
	}

	public static String typeName(Type type) {
		return typeName(type, false);
	}

	public static String typeName(Type type, boolean nested) {
		String name = "";
		if (type == null) {
			return "";
		}

		if (type instanceof Class<?>) {
			Class<?> cls = (Class<?>) type;
			// Example: int.class gives "java.lang.Integer", while String.class keeps
			// "java.lang.String".
			name = cls.getCanonicalName(); 
			if (cls.isPrimitive()) {
				Class<?> boxed = primitiveToBoxed.get(cls);
				name = boxed.getCanonicalName();
			}
		}

		if (type instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) type;
			String baseName = typeName(pt.getRawType(), true);
			Type[] args = pt.getActualTypeArguments();
			// Example: List<Map<String,Integer>> gives
			// "java.util.List<java.util.Map<java.lang.String,java.lang.Integer>>", with no spaces
			// after commas.
			name = baseName + "<";
			for (int i = 0; i < args.length; i++) {
				if (i > 0) {
					name = name + ",";
				}
				name = name + typeName(args[i], true);
			}
			name = name + ">";
		}

		return name;
	}
}
