/*
 * Checks Order2CsvConverter on orders loaded from Properties by Order.loadOrder; the output is one
 * header line and one data line, each made of quoted fields separated by ';'. The tests pin the
 * column names and count, how order keys map to columns, the defaults for an empty order, and the
 * value conversions. The convert helper turns the two lines into a column-to-value map so each
 * assertion can name its column.
 */
package de.valvitec.impfdoc.license.util;

import de.valvitec.impfdoc.license.model.Order;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Order2CsvConverterTest {

    @Test
    void headerAndRowInColumnOrder() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("InstallationId", "3b9e6c1a-2f4d-4e8b-9c7a-5d1f0e2b3c4d");
        properties.setProperty("salutation", "Frau");
        properties.setProperty("firstName", "Anna");
        properties.setProperty("lastName", "Schmidt");
        properties.setProperty("doctorCount", "3");
        properties.setProperty("bsnrCount", "2");

        Map<String, String> csv = convert(properties);

        // LinkedHashMap keeps header order, so the first six keys are the first six columns; 31 is
        // the full column count.
        assertEquals(List.of("datum", "anrede", "db_reference", "vorname", "nachname", "firma"), List.copyOf(csv.keySet()).subList(0, 6));
        assertEquals(31, csv.size());
        // The datum column holds the day of conversion as dd.MM.yyyy, so it is compared with
        // today's date.
        assertEquals(DateTimeFormatter.ofPattern("dd.MM.yyyy").format(LocalDate.now()), csv.get("datum"));
        assertEquals("Frau", csv.get("anrede"));
        assertEquals("3b9e6c1a-2f4d-4e8b-9c7a-5d1f0e2b3c4d", csv.get("db_reference"));
        assertEquals("Anna", csv.get("vorname"));
        assertEquals("Schmidt", csv.get("nachname"));
        assertEquals("3", csv.get("anzahl_aerzte"));
        assertEquals("2", csv.get("anzahl_bsnr"));
    }

    @Test
    void sparseOrderGetsDefaults() throws Exception {
        // With no properties, db_reference and sepa_agreed are empty, both count columns default
        // to 1 and doctor_count_confirmed to false.
        Map<String, String> csv = convert(new Properties());

        assertEquals("", csv.get("db_reference"));
        assertEquals("1", csv.get("anzahl_aerzte"));
        assertEquals("1", csv.get("anzahl_bsnr"));
        assertEquals("", csv.get("sepa_agreed"));
        assertEquals("false", csv.get("doctor_count_confirmed"));
    }

    @Test
    void valuesAreConverted() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("iban", "DE12 3456 7890");
        properties.setProperty("sepaAgreed", "true");
        properties.setProperty("company", "Praxis \"Am Markt\"");
        Properties refused = new Properties();
        refused.setProperty("sepaAgreed", "false");

        Map<String, String> csv = convert(properties);

        // Spaces are removed from the IBAN, sepaAgreed true and false become 1 and 0, and an inner
        // double quote gets a backslash, so the company Praxis "Am Markt" comes out as Praxis \"Am
        // Markt\".
        assertEquals("DE1234567890", csv.get("rechnung_iban"));
        assertEquals("1", csv.get("sepa_agreed"));
        assertEquals("0", convert(refused).get("sepa_agreed"));
        assertEquals("Praxis \\\"Am Markt\\\"", csv.get("firma"));
    }

    /**
     * Pairs the header fields with the row fields; the test values hold no ';'.
     */
    private static Map<String, String> convert(Properties properties) throws Exception {
        // Exactly two lines are expected, and header and row must split into equally many fields,
        // or the pairing below would shift.
        String[] lines = Order2CsvConverter.order2Csv(Order.loadOrder(properties)).split("\n");
        assertEquals(2, lines.length);
        String[] header = lines[0].split(";");
        String[] row = lines[1].split(";");
        assertEquals(header.length, row.length);
        Map<String, String> csv = new LinkedHashMap<>();
        for (int i = 0; i < header.length; i++) {
            csv.put(unquote(header[i]), unquote(row[i]));
        }
        return csv;
    }

    /**
     * Every field is wrapped in double quotes, so even an empty value is two characters long and
     * both charAt calls are valid; only the outer quotes are stripped, leaving escaped inner
     * quotes in place.
     */
    private static String unquote(String field) {
        assertEquals('"', field.charAt(0));
        assertEquals('"', field.charAt(field.length() - 1));
        return field.substring(1, field.length() - 1);
    }
}
