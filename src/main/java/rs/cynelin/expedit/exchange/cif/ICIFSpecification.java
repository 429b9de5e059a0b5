package rs.cynelin.expedit.exchange.cif;

/**
 * One column of a CIF file.
 */
public interface ICIFSpecification {
	String getHeader();

	boolean isMandatory();
}
