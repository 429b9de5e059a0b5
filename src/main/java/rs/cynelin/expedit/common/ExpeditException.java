/*
 * Checked exception that always carries both a message and the failure that caused it.
 */
package rs.cynelin.expedit.common;

public class ExpeditException extends Exception {
	private static final long serialVersionUID = 4286815371204357318L;

	public ExpeditException(String message, Throwable cause) {
		super(message, cause);
	}
}
