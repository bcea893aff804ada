/*
 * Holds schema metadata for serialized types: a static registry of RegistryEntry factories looked
 * up by version and number, and per-type tables of PropertyDescriptor, each with FieldDescriptor
 * children. TypeTable.checkCompatible compares a local and a remote table member by member,
 * matching on sortKey. write folds a table into one int through a Hasher. toBundle and toProto
 * turn descriptors into TypeDescriptor and AttributeEntry objects. TypeName compares types by
 * simple name, with enclosing classes joined by dots, and by package rather than by Class
 * identity.
 */
package app.serial;

import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Descriptor {

	/**
	 * When null, find returns null at once, before any logging.
	 */
	private static ArrayList<RegistryEntry> entries;

	/**
	 * Returns the first entry with matching version and number whose freshly created descriptor
	 * has a valueType equal to the TypeName of type. Each candidate that matches on the numbers
	 * but not on the type is logged and the scan goes on. A second log line follows when nothing
	 * matches. create runs once per candidate checked.
	 */
	public static PropertyDescriptor find(final int version, final int number, final Class<?> type) {
		if (entries == null)
			return null;
		for (final RegistryEntry entry : entries) {
			if (entry.number == number && entry.version == version) {
				PropertyDescriptor prop = entry.create();
				if (TypeName.same(prop.valueType, new TypeName(type))) {
					return prop;
				} else {
					Log.w("Info", "Name v=" + version + " nr=" + number + " " + prop.valueType.toString());
				}
			}
		}
		Log.w("Info", "Not  v=" + version + " nr=" + number + " " + type.toString());
		return null;
	}

	/**
	 * Registry record pairing a version and number with a factory that builds the descriptor.
	 */
	public static abstract class RegistryEntry {

		public int version;
		public int number;

		public abstract PropertyDescriptor create();
	}

	/**
	 * Type identity by name rather than by Class, so descriptors built separately compare equal
	 * when their names agree.
	 */
	public static class TypeName {

		private String simpleName;
		private String packageName;

		public TypeName(final Class<?> type) {
			// A null type leaves both names null; such a TypeName equals only another whose two
			// names are null.
			if (type == null) {
				return;
			}
			simpleName = simpleNameOf(type);
			Package pack = type.getPackage();
			packageName = pack == null ? null : pack.getName();
		}

		/**
		 * Prefixes member classes with their enclosing names recursively, giving Outer.Inner.Leaf
		 * for a class nested two deep. Top-level, local and anonymous classes keep plain
		 * getSimpleName.
		 */
		private static String simpleNameOf(final Class<?> type) {
			if (type == null)
				return null;
			String result = type.getSimpleName();
			if (result == null)
				return null;
			if (!type.isMemberClass())
				return result;
			Class<?> outer = type.getEnclosingClass();
			if (outer == null)
				return result;
			String pref = simpleNameOf(outer);
			if (pref == null)
				return result;
			return pref + "." + result;
		}

		@Override
		public String toString() {
			// Renders package/Simple, e.g. java.util/Map.Entry. The package part is dropped when
			// null or empty, and a null simple name prints as null.
			StringBuilder result = new StringBuilder();
			if (packageName != null && packageName.length() > 0) {
				result.append(packageName);
				result.append("/");
			}
			result.append(simpleName);
			return result.toString();
		}

		private static boolean equalNames(final String x, final String y) {
			if (x == null)
				return y == null;
			if (y == null)
				return false;
			return x.equals(y);
		}

		/**
		 * Two null TypeNames are the same. Otherwise the simple name and the package must both
		 * match, each null matching only null.
		 */
		public static boolean same(final TypeName x, final TypeName y) {
			if (x == null)
				return y == null;
			if (y == null)
				return false;
			if (equalNames(x.simpleName, y.simpleName)) {
				if (equalNames(x.packageName, y.packageName)) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Versioned list of property descriptors for one type, with flags that take part in its hash.
	 */
	public static class TypeTable {

		public int version;
		public byte flags;

		public PropertyDescriptor[] members;

		static {
			new Comparator<TypeTable>() {

				@Override
				public int compare(final TypeTable x, final TypeTable y) {
					return y.version - x.version;
				}

			};
		}

		TypeTable(final int aVersion, final byte aFlags, final List<PropertyDescriptor> aMembers) {
			version = aVersion;
			flags = aFlags;
			// members may hold nulls, which isComplete reports and write skips.
			members = aMembers.toArray(new PropertyDescriptor[aMembers.size()]);
		}

		boolean isComplete() {
			for (final PropertyDescriptor descriptor : members) {
				if (descriptor == null)
					return false;
			}
			return true;
		}

		/**
		 * Only members with a positive sortKey enter the bundle; zero and negative keys are left
		 * out. Members must be non-null here.
		 */
		public EntryArray toBundle() {
			ArrayList<TypeDescriptor> props = new ArrayList<TypeDescriptor>();
			for (final PropertyDescriptor type : members) {
				if (type.sortKey > 0) {
					props.add(type.toProto());
				}
			}

			EntryArray result = new EntryArray();
			result.entries = props.toArray(new TypeDescriptor[props.size()]);
			return result;
		}

		/**
		 * Order matters: version, then flags, then each non-null member. Hasher rotates further on
		 * every call, so the same values in another order give another state.
		 */
		void write(final Hasher hasher) {
			hasher.mix(version);
			hasher.mix(flags);
			for (final PropertyDescriptor prop : members) {
				if (prop != null)
					prop.write(hasher);
			}
		}

		/**
		 * Throws on the first difference, unchecked through sneakyThrow: a null table, differing
		 * versions, a local member whose sortKey has no remote member or whose remote counterpart
		 * fails sameAs, or differing member counts. ENUM and ENUMBYTE members are ignored on both
		 * sides, including in the counts, so the count check catches extra remote members.
		 */
		static void checkCompatible(final TypeTable local, final TypeTable remote) {
			try {

				if (local == null || remote == null)
					throw new Exception("null");
				if (local.version != remote.version)
					throw new Exception("versionNr");
				int count = 0;
				for (final PropertyDescriptor prop : local.members) {
					if (prop.kind == FieldKind.ENUM || prop.kind == FieldKind.ENUMBYTE)
						continue;
					++count;
					boolean found = false;
					// Only the first remote member with the same sortKey is compared.
					for (final PropertyDescriptor remProp : remote.members) {
						if (remProp.sortKey != prop.sortKey)
							continue;
						found = PropertyDescriptor.sameAs(prop, remProp);
						if (!found) {
							found = PropertyDescriptor.sameAs(prop, remProp);
						}
						if (!found)
							throw new SerializationException("Ungleich : %s", prop.valueType);
						break;
					}
					if (!found)
						throw new SerializationException("Nicht gefunden : %s", prop.valueType);
				}
				int remoteCount = 0;
				for (final PropertyDescriptor prop : remote.members) {
					if (prop.kind == FieldKind.ENUM || prop.kind == FieldKind.ENUMBYTE)
						continue;
					++remoteCount;
				}
				if (count != remoteCount)
					throw new Exception("Anzahl Types");
			} catch (final Throwable e) {
				// Rethrows the original exception unchanged, even a checked one, without declaring
				// it.
				throw sneakyThrow(e);
			}
		}

		/**
		 * The cast to T is erased at runtime, so any Throwable passes; the return type only lets
		 * callers write throw.
		 */
		private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
			throw (T) t;
		}

	}

	public static class PropertyDescriptor {

		public short sortKey;
		public short slot;
		public TypeName valueType;
		public TypeName owner;
		public FieldKind kind;
		public boolean optional;
		public boolean repeated;
		public boolean hidden;
		public FieldDescriptor[] fields;

		/**
		 * Hashes sortKey, slot, kind ordinal and then each field in order; valueType, owner and
		 * the boolean flags do not enter the hash.
		 */
		void write(final Hasher hasher) {
			hasher.mix(sortKey);
			hasher.mix(slot);
			hasher.mix(kind.ordinal());
			for (FieldDescriptor prop : fields) {
				prop.write(hasher);
			}
		}

		public PropertyDescriptor() {
		}

		/**
		 * Orders nulls first, then non-negative sortKeys ascending, then negative ones from -1
		 * downwards: keys 3, -1, 0, -5 sort as 0, 3, -1, -5. Short values subtracted as int cannot
		 * overflow.
		 */
		static final Comparator<Descriptor.PropertyDescriptor> byOrder = new Comparator<Descriptor.PropertyDescriptor>() {

			@Override
			public int compare(final Descriptor.PropertyDescriptor x, final Descriptor.PropertyDescriptor y) {

				if (x == null) {
					return y == null ? 0 : -1;
				}
				if (y == null)
					return 1;
				if (x.sortKey < 0) {
					if (y.sortKey < 0)
						return y.sortKey - x.sortKey;
					return 1;
				} else if (y.sortKey >= 0)
					return x.sortKey - y.sortKey;
				return -1;

			}
		};

		/**
		 * False when either is null. Otherwise compares sortKey, slot, valueType, owner, optional,
		 * hidden and the fields pairwise by index, so equal fields in another order count as
		 * different. kind and repeated are not compared.
		 */
		public static boolean sameAs(final Descriptor.PropertyDescriptor x, final Descriptor.PropertyDescriptor y) {
			if (x == null || y == null)
				return false;

			if (x.sortKey != y.sortKey)
				return false;
			if (!TypeName.same(x.valueType, y.valueType))
				return false;
			if (x.slot != y.slot)
				return false;
			if (!TypeName.same(x.owner, y.owner))
				return false;
			if (x.sortKey != y.sortKey)
				return false;
			if (x.optional != y.optional)
				return false;
			if (x.hidden != y.hidden)
				return false;
			if (x.fields.length != y.fields.length)
				return false;
			for (int i = 0; i < x.fields.length; ++i) {
				if (!Descriptor.FieldDescriptor.sameAs(x.fields[i], y.fields[i]))
					return false;
			}
			return true;
		}

		/**
		 * Maps sortKey to major and slot to minor, with one AttributeEntry per field in the same
		 * order.
		 */
		TypeDescriptor toProto() {
			TypeDescriptor result = new TypeDescriptor();
			result.major = sortKey;
			result.kind = kind;
			result.minor = slot;
			result.entries = new AttributeEntry[fields.length];
			for (int i = 0; i < fields.length; ++i) {
				result.entries[i] = fields[i].toProto();
			}

			return result;
		}

	}

	/**
	 * Order-dependent int hash: each value is XORed into state rotated left by a shift that grows
	 * by step per call, modulo 32.
	 */
	static class Hasher {

		public int state;
		private int shift;
		private int step;

		public Hasher(final int aStep) {
			step = aStep;
		}

		public int mix(final int value) {
			// Rotates left by shift: at shift 8, value 0x01000001 contributes 0x00000101. Shift 0
			// takes the plain value, since in Java >>> 32 on an int shifts by 0 and the value
			// would cancel itself out.
			if (shift > 0) {
				state ^= (value << shift);
				state ^= value >>> (32 - shift);
			} else
				state ^= value;
			// With step 8 the shifts cycle 0, 8, 16, 24, 0.
			shift += step;
			shift %= 32;
			return state;
		}

	}

	public static class FieldDescriptor {

		public String name;
		public short order;
		public byte tag;
		public boolean flag;
		public int index;
		public TypeName type;

		/**
		 * Only order, tag and index enter the hash; name, flag and type do not.
		 */
		void write(final Hasher hasher) {
			hasher.mix(order);
			hasher.mix(tag);
			hasher.mix(index);
		}

		/**
		 * Compares name, flag, order, tag and type but not index. x.name must be non-null.
		 */
		public static boolean sameAs(final Descriptor.FieldDescriptor x, final Descriptor.FieldDescriptor y) {
			return x.name.equals(y.name) && x.flag == y.flag && x.order == y.order && x.tag == y.tag
					&& TypeName.same(x.type, y.type);
		}

		/**
		 * Maps name to label, order to code and flag to enabled; tag, index and type are not
		 * carried over.
		 */
		AttributeEntry toProto() {
			AttributeEntry result = new AttributeEntry();
			result.label = name;
			result.code = order;
			result.enabled = flag;
			return result;
		}

	}

}
