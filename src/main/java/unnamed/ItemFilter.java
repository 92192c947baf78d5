/*
 * A single-method predicate that decides whether a LicenseEntry is accepted.
 */
package unnamed;

public interface ItemFilter {
    boolean accept(LicenseEntry e);
}
