package app.serial;

/**
 * interface for objects that may return a filter 
 */
public interface FilterSource {
	/**
	 * This may return null when there is no filter.
	 */
	public Filter getFilter();	
}
