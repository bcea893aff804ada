package app.serial;

/**
 * compression, encryption, encoding, etc
 */
public interface Transform {

	/**
	 * convert bytes to or from their encoded/encrypted/compressed/etc form
	 * 
	 * @param data source bytes
	 * @param encode true for the encoding direction
	 * @return transformed bytes
	 */
	public byte[] transform(byte[] data, boolean encode);
	
	/**
	 * convert a byte source to or from its encoded/encrypted/compressed/etc form.
	 * 
	 * @param data source data
	 * @param encode true for the encoding direction
	 * @return source of the transformed data
	 */
	public ByteSource transform(ByteSource data, boolean encode);

	
	/**
	 * used to check if operation is possible before attempting to do it
	 *  
	 * @param forward true if transformation is in encoding direction (for compression/decompression)
	 * @return true if the transformation in that direction is valid.
	 */
	public boolean isValid(boolean forward);
	
}
