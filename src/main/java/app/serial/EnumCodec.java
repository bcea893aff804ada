/*
 * Encodes an enum value as its ordinal int, with -1 for null, and decodes by indexing the enum's
 * constants, so reordering those constants changes what stored data decodes to.
 */
package app.serial;

public class EnumCodec<T extends Enum<?>> extends Property<T> {

	private T[] values;

	public EnumCodec(Class<?> valueType) {
		super.setMode(FieldKind.ENUM);
		if (valueType == null)
			throw new NullPointerException();
		if (!valueType.isEnum())
			throw new IllegalArgumentException();
		setValueType(valueType);
		values = (T[]) valueType.getEnumConstants();
	}

	@Override
	public void writeValue(ByteWriter writer, T value) {
		writer.writeInt(value == null ? -1 : value.ordinal());
	}

	@Override
	protected T decodeValue(BinaryReader reader) {
		int ord = reader.readInt();
		return ord < 0 ? null : values[ord];
	}

	@Override
	protected void assignValue(BinaryReader reader, T value) {
	}

}
