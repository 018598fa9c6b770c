import de.valvitec.impfdoc.license.LicenseService;
import de.valvitec.impfdoc.license.model.License;
import de.valvitec.impfdoc.license.model.Order;
import de.valvitec.impfdoc.license.util.Order2CsvConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Makes the license of an order, writes its key to a file, reads it back and prints it, then
 * prints the order as CSV. private.key and public.key must be on the classpath.
 */
public class LicenseExample {

    /**
     * args[0] names the order properties file and args[1] the license key file that is written and
     * then read back.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (InputStream is = new FileInputStream(args[0])) {
            properties.load(is);
        }
        LicenseService licenseService = new LicenseService();
        License license = licenseService.order2License(properties);
        try (OutputStream os = new FileOutputStream(args[1])) {
            os.write(licenseService.createLicense(license));
        }

        // Reads back the file just written, so the printed values are those that survived the trip
        // through the key.
        License loaded = licenseService.loadLicense(new File(args[1]));
        System.out.println("licenseId:      " + loaded.getLicenseId());
        System.out.println("firstName:      " + loaded.getFirstName());
        System.out.println("lastName:       " + loaded.getLastName());
        System.out.println("expirationDate: " + License.germanDateFormatter.print(loaded.getExpirationDate()));
        System.out.println("userCount:      " + loaded.getUserCount());
        System.out.println("installationId: " + loaded.getInstallationId());

        // The same properties are read a second time, now as an Order, to print its CSV header and
        // row.
        System.out.print(Order2CsvConverter.order2Csv(Order.loadOrder(properties)));
    }
}
