/*
 * Checks LicenseService from order properties to a key file and back. order2License turns a
 * Properties order into a License, createLicense gives the bytes written to disk, and loadLicense
 * reads that file back with the same field values. Other tests fix the German message that names a
 * missing field, and that a file holding arbitrary text is refused with LicenseServiceException.
 * The key pair is generated once before all tests, because creating and loading a key use it.
 */
package de.valvitec.impfdoc.license;

import de.valvitec.impfdoc.license.model.License;
import de.valvitec.impfdoc.license.util.KeyGenerator;
import de.valvitec.impfdoc.license.util.LicenseServiceException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LicenseServiceTest {

    private static final String INSTALLATION_ID = "3b9e6c1a-2f4d-4e8b-9c7a-5d1f0e2b3c4d";

    private final LicenseService licenseService = new LicenseService();

    @BeforeAll
    static void generateKeys() throws Exception {
        // The tests run in the test output folder, which is on the classpath.
        KeyGenerator.main(new String[]{"GENERATE"});
    }

    @Test
    void orderBecomesLicenseKeyAndIsReadBack(@TempDir Path dir) throws Exception {
        License license = licenseService.order2License(order("Anna", "Schmidt", INSTALLATION_ID));
        File file = dir.resolve("license.key").toFile();
        Files.write(file.toPath(), licenseService.createLicense(license));

        License loaded = licenseService.loadLicense(file);

        assertEquals("Anna", loaded.getFirstName());
        assertEquals("Schmidt", loaded.getLastName());
        // The user count comes from the order's doctorCount property, which the order helper
        // always sets to 3.
        assertEquals(3, loaded.getUserCount());
        assertEquals(UUID.fromString(INSTALLATION_ID), loaded.getInstallationId());
        assertEquals(license.getLicenseId(), loaded.getLicenseId());
        // The expiration is a hundred years from today, so the expected date is computed when the
        // test runs.
        assertEquals(new LocalDate().plusYears(100), loaded.getExpirationDate());
    }

    @Test
    void missingFieldIsNamed() {
        // Each case leaves out exactly one field, so the message must name that field's German
        // label.
        assertEquals("Fehlende Information: Vorname", assertThrows(LicenseServiceException.class,
                () -> licenseService.order2License(order(null, "Schmidt", INSTALLATION_ID))).getMessage());
        assertEquals("Fehlende Information: Nachname", assertThrows(LicenseServiceException.class,
                () -> licenseService.order2License(order("Anna", null, INSTALLATION_ID))).getMessage());
        assertEquals("Fehlende Information: Installations-Id", assertThrows(LicenseServiceException.class,
                () -> licenseService.order2License(order("Anna", "Schmidt", null))).getMessage());
    }

    @Test
    void fileThatIsNoLicenseKeyIsRefused(@TempDir Path dir) throws Exception {
        File file = dir.resolve("license.key").toFile();
        Files.writeString(file.toPath(), "no license");

        assertThrows(LicenseServiceException.class, () -> licenseService.loadLicense(file));
    }

    /**
     * A null argument leaves the property out instead of setting it empty, which is what reaches
     * the missing-field path; the installation id key is spelled with a capital I.
     */
    private static Properties order(String firstName, String lastName, String installationId) {
        Properties properties = new Properties();
        if (firstName != null) {
            properties.setProperty("firstName", firstName);
        }
        if (lastName != null) {
            properties.setProperty("lastName", lastName);
        }
        if (installationId != null) {
            properties.setProperty("InstallationId", installationId);
        }
        properties.setProperty("doctorCount", "3");
        return properties;
    }
}
