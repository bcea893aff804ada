/*
 * Encodes and decodes data by replacing each byte with an entry of a lookup table, one table for
 * each direction, chosen by the mode flag. Whole arrays are changed in place. ByteSources are
 * wrapped in a TableStream that substitutes bytes as they are read. createTransform wraps another
 * Filter in an InverseTransformer that chains this substitution with it. Lengths never change, so
 * input of any length works.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.StoreTag;
import app.serial.Session;
import app.serial.Transform;
import app.util.WrappedException;

/**
 * An encryptor that encodes or decodes a byte array of any length
 * through a byte substitution table
 */
public class SubstitutionCipher extends Filter
	{
	/**
	 * Table used when mode is true. It is indexed by the unsigned value of each input byte, so it
	 * must cover every index from 0 to 255.
	 */
	private static final byte[] encodeTable = new byte[]{
			-67, 62, -75, 74, 81, -82, -33, 32, -61, -98, -43, -44, 25, -26, 13, -14, 77, -78, 59, 47, 126, 45, 56, 35,
			33, -34, -41, 40, 125, -28, -7, -86, 95, 94, -35, -2, -5, 90, -119, 88, -107, 23, 86, -64, -45, 66, -63, 17,
			-81, -50, -60, -48, -127, -46, -57, -36, -58, -110, 109, -59, -126, 26, -27, 85, -96, -29, 39, 41, 37, -92,
			100, -93, 103, -32, -23, 102, 46, 121, -69, -30, 38, -21, 36, -6, 54, -77, 105, 50, -4, 98, 110, -95, -25,
			34, -113, 112, -65, 28, -40, -42, -38, 91, -101, 92, -104, 31, 22, -103, -47, -122, 68, 29, -39, 20, -37, 5,
			-55, 76, -106, -51, 3, -99, -111, 108, -109, -102, 101, -84, 127, -18, 63, -20, 106, 58, -83, -80, -19, -10,
			-11, 44, 83, 19, 97, 116, 55, -54, 53, -79, -72, -24, -1, -68, -15, -94, -70, -16, -31, 115, -13, -9, 43, 118,
			-117, 4, 24, -56, 57, 80, -91, 64, 49, 6, 82, 18, 9, 10, -89, 60, 79, 78, 71, 30, 0, 67, 14, 93, 69, 15, 27,
			-116, 12, 8, -12, -85, -3, 123, -74, 52, 99, 117, 114, 51, 107, 96, -66, -76, -71, 122, 48, 104, 120, 124,
			119, -17, -90, -87, -8, 61, -73, -22, -88, 111, 113, 1, 11, 84, 2, -124, 73, -53, -100, -118, -115, -52,
			-108, -97, 65, 75, 70, -123, -49, -105, -121, -125, -120, 16, 89, 42, 7, -62, 72, 21, 87, -112, -114, -128,};
	/**
	 * Table used when mode is false. It too must cover every index from 0 to 255.
	 */
	private static final byte[] decodeTable = new byte[]{
			-74, -33, -30, 120, -93, 115, -85, -8, -65, -82, -81, -32, -66, 14, -72, -69, -11, 47, -83, -115, 113, -5, 106,
			41, -92, 12, 61, -68, 97, 111, -75, 105, 7, 24, 93, 23, 82, 68, 80, 66, 27, 67, -9, -96, -117, 21, 76, 19,
			-48, -86, 87, -55, -59, -110, 84, -112, 22, -90, -123, 18, -79, -39, 1, -126, -87, -20, 45, -73, 110, -70, -18,
			-76, -6, -28, 3, -19, 117, 16, -77, -78, -89, 4, -84, -116, -31, 63, 42, -4, 39, -10, 37, 101, 103, -71, 33,
			32, -53, -114, 89, -58, 70, 126, 75, 72, -47, 86, -124, -54, 123, 58, 90, -35, 95, -34, -56, -99, -113, -57,
			-95, -44, -46, 77, -49, -61, -45, 28, 20, -128, -1, 52, 60, -13, -29, -17, 109, -14, -12, 38, -25, -94, -67,
			-24, -2, 94, -3, 122, 57, 124, -22, 40, 118, -15, 104, 107, 125, 102, -26, 121, 9, -21, 64, 91, -103, 71, 69,
			-88, -42, -80, -36, -41, 31, -63, 127, -122, 5, 48, -121, -109, 17, 85, -51, 2, -60, -38, -108, -50, -102, 78,
			-105, 0, -52, 96, 43, 46, -7, 8, 50, 59, 56, 54, -91, 116, -111, -27, -23, 119, 49, -16, 51, 108, 53, 44, 11,
			10, 99, 26, 98, 112, 100, 114, 55, 34, 25, 6, 73, -100, 79, 65, 29, 62, 13, 92, -107, 74, -37, 81, -125, -120,
			-127, -43, -101, -104, 15, -98, -64, -118, -119, -97, -40, 30, 83, 36, 88, -62, 35, -106,};

	/**
	 * Instantiates a new substitution cipher.
	 *
	 * @param session the store
	 */
	public SubstitutionCipher(Session session)
		{
		super(session, true);
		}

	/**
	 * Transforms the given value byte array in place
	 *
	 * @param value the value
	 * @param mode {@code true} for the encode table
	 * @return the transformed byte array
	 */
	private static byte[] applyTable(byte[] value, boolean mode)
		{
		// A null array passes through unchanged, and an empty array leaves the loop at once.
		if (value == null) return value;
		byte[] table = mode ? encodeTable : decodeTable;
		// Masking with 255 turns the signed byte into an index from 0 to 255. A byte of -1 reads
		// table[255] and a byte of 5 reads table[5]; without the mask, negative bytes would index
		// out of bounds.
		for (int i = 0; i < value.length; i++) value[i] = table[value[i] & 255];
		return value;
		}

	@Override
	public byte[] transform(byte[] value, boolean mode)
		{
		// The caller's array itself is overwritten, and the same array is returned.
		SubstitutionCipher.applyTable(value, mode);
		return value;
		}

	/**
	 * Instantiates a new substitution cipher.
	 *
	 * @param tag object identifier
	 */
	protected SubstitutionCipher(StoreTag tag)
		{
		super(tag, true);
		}

	@Override
	public ByteSource transform(ByteSource input, boolean mode)
		{
		return new SubstitutionCipher.TableStream(input, mode);
		}

	@Override
	protected Transform createTransform(Filter source)
		{
		// Wrapping another Filter yields a transform that applies this substitution around it in
		// the opposite direction.
		return new SubstitutionCipher.InverseTransformer(source);
		}

	/**
	 * Always valid
	 *
	 * @param mode the mode
	 * @return {@code true}
	 */
	@Override
	public boolean isValid(boolean mode)
		{
		return true;
		}

	/**
	 * Combines the substitution with another Filter. Encoding runs the decode table first and then
	 * the delegate's encoding. Decoding runs the delegate's decoding first and then the encode
	 * table, so each direction performs the other's steps in reverse order.
	 */
	private static class InverseTransformer implements Transform
		{
		private Filter delegate;

		public InverseTransformer(Filter source)
			{
			this.delegate = source;
			}

		@Override
		public byte[] transform(byte[] value, boolean encode)
			{
			if (encode)
				{
				SubstitutionCipher.applyTable(value, false);
				return this.delegate.transform(value, true);
				}
			else
				{
				// The delegate's result is substituted rather than the input, since the delegate
				// may return a different array.
				byte[] result = this.delegate.transform(value, false);
				SubstitutionCipher.applyTable(result, true);
				return result;
				}
			}

		@Override
		public boolean isValid(boolean mode)
			{
			// Validity depends only on the delegate, because the substitution accepts every input.
			return this.delegate.isValid(mode);
			}

		@Override
		public ByteSource transform(ByteSource source, boolean encode)
			{
			// The stream version keeps the array order: on encode the table stream sits inside the
			// delegate, and on decode it wraps the delegate's output.
			return encode
					? this.delegate.transform(new SubstitutionCipher.TableStream(source, false), true)
					: new SubstitutionCipher.TableStream(this.delegate.transform(source, false), true);
			}
		}

	private static class TableStream extends ByteSources.DelegatingSource
		{
		private byte[] table;

		public TableStream(ByteSource source, boolean encode)
			{
			super(source);
			// The table is fixed at construction, so one stream only ever encodes or only ever
			// decodes.
			this.table = encode ? encodeTable : decodeTable;
			}

		@Override
		public int read3(byte[] buffer, int offset, int count) throws WrappedException
			{
			// Nothing is substituted when checkRead refuses the request. Otherwise the bytes from
			// offset to offset + count - 1 are replaced in place; for example, offset 4 and count
			// 3 touch indices 4, 5 and 6.
			if (!this.checkRead(buffer, offset, count)) return 0;
			for (int i = offset; i < offset + count; i++) buffer[i] = this.table[buffer[i] & 255];
			return count;
			}
		}
	}
