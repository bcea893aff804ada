/*
 * Passes a message to HydrationException for data judged invalid.
 */
package app.serial;

public class InvalidDataException extends HydrationException {

  public InvalidDataException(String message) {
    super(message);
  }

}
