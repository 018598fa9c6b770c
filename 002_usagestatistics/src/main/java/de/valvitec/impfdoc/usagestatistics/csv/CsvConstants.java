/*
 * Shared column names and the text timestamp pattern, so the CSV writer and the CSV reader agree
 * on header names and on how text timestamps are parsed.
 */
package de.valvitec.impfdoc.usagestatistics.csv;

import java.time.format.DateTimeFormatter;

public class CsvConstants {
    public static final String TIMESTAMP_COLUMN_NAME = "timestamp";
    public static final String INSTALLATION_ID_COLUMN_NAME = "installationId";
    public static final String CLIENT_ID_COLUMN_NAME = "clientId";
    public static final String OBJECT_ID_COLUMN_NAME = "objId";
    public static final String VERSION_COLUMN_NAME = "version";
    /**
     * Matches text such as 1970-01-01 00:00:01.500, which the reader reads as UTC and turns into
     * 1500 milliseconds.
     */
    public static final DateTimeFormatter TS_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
}
