package app.list;

/**
 * Ein Producer erzeugt auf Anfrage Objekte
 */
public interface Producer<T> {
	T produce();
}
