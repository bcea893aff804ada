/*
 * Stores an enum as one unsigned byte holding its ordinal, with 255 marking null.
 */
package app.serial;

public class EnumAdapter<T extends Enum<?>> extends Property<T> {

	private T[] constants;


	public EnumAdapter(Class<?> tt) {
		super.setMode(FieldKind.ENUMBYTE);
		if (tt == null)
			throw new NullPointerException();
		if (!tt.isEnum())
			throw new IllegalArgumentException();

		setValueType(tt);
		constants = (T[]) tt.getEnumConstants();
		// Capping at 254 constants keeps every ordinal below the null marker.
		if (constants.length >= 255)
			throw new IllegalArgumentException("cannot hydrate as Byte");
	}

	@Override
	protected void assignValue(BinaryReader in, T value) {
	}

	@Override
	protected T decodeValue(BinaryReader in) {
		int ret;
		ret = in.readByte();
		// readByte can return negatives; adding 256 turns -1 back into 255.
		if (ret < 0)
			ret +=256;

		// 255 stands for null
		return ret == 255 ? null : constants[ret];
	}

	@Override
	public void writeValue(ByteWriter out, T value) {
		out.writeByte(value == null ? (byte) 255 : (byte)(value.ordinal()));
	}
}
