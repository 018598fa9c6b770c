/*
 * Checks that License.toString and License.fromString shorten names that exceed the limit of the
 * string form, with no keys or files involved. The expected values fix the current outcome: an
 * overlong first name comes back empty, an overlong last name next to a short first name comes
 * back empty, and when both are overlong the first name is empty and the last name is cut to its
 * first ten characters.
 */
package de.valvitec.impfdoc.license.model;

import java.util.UUID;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LicenseTest {

    private static final UUID LICENSE_ID = UUID.fromString("00061023-f3c9-4201-a5ad-2e6e97dbea0b");
    private static final UUID INSTALLATION_ID = UUID.fromString("3b9e6c1a-2f4d-4e8b-9c7a-5d1f0e2b3c4d");
    private static final LocalDate EXPIRATION = new LocalDate(2126, 12, 12);

    /**
     * Names that fit go through LicenseServiceTest's chain unchanged.
     */
    @Test
    void namesOverTheLimitAreShortened() {
        // 20 bytes encode to 28 characters, 10 bytes to 16.
        License firstNameBlanked = roundTrip("Maximilian-Alexander", "Mustermann");
        assertEquals("", firstNameBlanked.getFirstName());
        assertEquals("Mustermann", firstNameBlanked.getLastName());

        License lastNameBlanked = roundTrip("Max", "Mustermann-Schneider");
        assertEquals("Max", lastNameBlanked.getFirstName());
        assertEquals("", lastNameBlanked.getLastName());

        License bothLong = roundTrip("Maximilian-Alexander", "Mustermann-Schneider");
        assertEquals("", bothLong.getFirstName());
        assertEquals("Mustermann", bothLong.getLastName());
    }

    /**
     * Ids, expiration and a user count of 2 are fixed, so only the names vary between cases.
     */
    private static License roundTrip(String firstName, String lastName) {
        return License.fromString(new License(LICENSE_ID, firstName, lastName, EXPIRATION, 2, INSTALLATION_ID).toString());
    }
}
