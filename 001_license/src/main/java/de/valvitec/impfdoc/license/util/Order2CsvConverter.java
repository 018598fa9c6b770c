/*
 * Turns one order into two semicolon-separated CSV lines: a header row of column names, then that
 * order's values. Column pairs each header with a function that pulls the field from the order.
 * Its constant order is the column order in both rows, since values() returns constants in
 * declaration order.
 */
package de.valvitec.impfdoc.license.util;

import de.valvitec.impfdoc.license.model.Order;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class Order2CsvConverter {

    /**
     * Each extractor yields a non-null string, and an absent Optional becomes an empty field
     * rather than a skipped one, so both rows keep the same column count.
     */
    enum Column {

        /**
         * Filled with today's date at conversion time, not a date taken from the order.
         */
        DATE("datum", o -> DateTimeFormatter.ofPattern("dd.MM.yyyy").format(LocalDate.now())),
        ANREDE("anrede", o -> o.getSalutation().orElse("")),
        INSTALLATION_ID("db_reference", o -> o.getInstallationId().map(UUID::toString).orElse("")),
        FIRSTNAME("vorname", o -> o.getFirstName().orElse("")),
        LASTNAME("nachname", o -> o.getLastName().orElse("")),
        COMPANY("firma", o -> o.getCompany().orElse("")),
        STREET("adresse_strasse", o -> o.getStreet().orElse("")),
        HOUSE_NUMBER("adresse_hausnummer", o -> o.getHouseNumber().orElse("")),
        PLZ("adresse_plz", o -> o.getPostalCode().orElse("")),
        CITY("adresse_stadt", o -> o.getCity().orElse("")),
        COUNTRY("adresse_land", o -> o.getCountry().orElse("")),
        PHONE("telefon", o -> o.getPhone().orElse("")),
        FAX("fax", o -> o.getFax().orElse("")),
        BILLING_MAIL("billing_email", o -> o.getBillingMail().orElse("")),
        CONTACT_MAIL("contact_email", o -> o.getContactMail().orElse("")),
        AIS("ais", o -> o.getLastAis().orElse("")),
        /**
         * The counts are plain ints, so they are always written, 0 included.
         */
        DOCTOR_COUNT("anzahl_aerzte", o -> Integer.toString(o.getDoctorCount())),
        BSNR_COUNT("anzahl_bsnr", o -> Integer.toString(o.getBsnrCount())),
        CONTRACTOR("vertriebspartner", o -> o.getContractor().orElse("")),
        MANDAT("rechnung_mandat", o -> o.getMandate().orElse("")),
        /**
         * Spaces are stripped, so "DE12 3456" becomes "DE123456".
         */
        IBAN("rechnung_iban", o -> o.getIban().map(iban -> iban.replace(" ", "")).orElse("")),
        BIC("rechnung_bic", o -> o.getBic().orElse("")),
        INSTITUT("rechnung_bank", o -> o.getInstitute().orElse("")),
        TYPE("type", o -> o.getCustomer().orElse("")),
        TITLE("titel", o -> o.getTitle().orElse("")),
        /**
         * True maps to "1", false to "0", and a missing value to an empty field.
         */
        SEPA_AGREED("sepa_agreed", o -> o.getSepaAgreed().map(b -> b ? "1" : "0").orElse("")),
        LICENSE_FEE("lizenz_gebuehr", o -> o.getLicenseFee().orElse("")),
        MONTHLY_FEE("monatliche_gebuehr", o -> o.getMonthlyFee().orElse("")),
        /**
         * Primitive booleans are written as "true" or "false", unlike SEPA_AGREED's 1 and 0.
         */
        PAYMENT_PROOF_WILL_BE_SUBMITTED_LATER("payment_proof_will_be_submitted_later", o -> Boolean.toString(o.isPaymentProofWillBeSubmittedLater())),
        DOCTOR_COUNT_CONFIRMED("doctor_count_confirmed", o -> Boolean.toString(o.isDoctorCountConfirmed())),
        ATTENTION_SOURCE("attention_source", o -> o.getAttentionSource().orElse("")),
        ;

        @NotNull
        private final String header;

        @NotNull
        private final Function<Order, String> supplier;

        Column(@NotNull final String header, @NotNull final Function<Order, String> supplier) {
            this.header = header;
            this.supplier = supplier;

        }


        @NotNull
        public String getHeader() {
            return header;
        }

        @NotNull
        public String convert(@NotNull final Order order) {
            return supplier.apply(order);
        }
    }


    @NotNull
    public static String order2Csv(@NotNull final Order order) {

        final StringBuilder stringBuilder = new StringBuilder();

        for (Column c : Column.values()) {
            // Every field, header or value, is followed by ';', so each row ends with a trailing
            // separator before the newline.
            stringBuilder.append(escape(c.getHeader())).append(";");
        }
        stringBuilder.append("\n");
        for (Column c : Column.values()) {
            stringBuilder.append(escape(c.convert(order))).append(";");
        }
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }

    @NotNull
    private static String escape(@NotNull final String s) {
        // Wraps the text in double quotes and backslash-escapes inner quotes, so a"b becomes
        // "a\"b".
        return String.format("\"%s\"", s.replace("\"", "\\\""));
    }
}
