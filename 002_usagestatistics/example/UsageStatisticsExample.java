/*
 * Runs the recorded-action copy both ways: UsageStatisticsService.copy moves each action from a
 * CSV reader into a database writer, then from a database reader into a CSV writer on standard
 * output. The database writer is closed before reading, because stored actions reach the table
 * only on close.
 */
import de.valvitec.impfdoc.usagestatistics.csv.CsvRecordedActionReader;
import de.valvitec.impfdoc.usagestatistics.csv.CsvRecordedActionWriter;
import de.valvitec.impfdoc.usagestatistics.db.DbRecordedActionReader;
import de.valvitec.impfdoc.usagestatistics.db.DbRecordedActionWriter;
import de.valvitec.impfdoc.usagestatistics.service.UsageStatisticsService;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Copies the actions of a CSV file into a database table and prints them back as CSV. An
 * in-memory H2 database stands in for the real database.
 */
public class UsageStatisticsExample {

    public static void main(String[] args) throws Exception {
        // The in-memory database lives only while this connection is open, so table creation,
        // insert and select all run inside this block.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:usagestatistics")) {
            connection.createStatement().execute(
                    "CREATE TABLE recorded_action (ts BIGINT, client_id VARCHAR(255), installation_id VARCHAR(255), obj_id VARCHAR(255), version VARCHAR(255))");

            // The numbers 1 to 5 are parameter positions of the INSERT and column positions of the
            // SELECT; both statements list the columns in the same order and get the same numbers,
            // so each field comes back where it went in.
            DbRecordedActionWriter dbWriter = new DbRecordedActionWriter(connection.prepareStatement(
                    "INSERT INTO recorded_action (ts, client_id, installation_id, obj_id, version) VALUES (?, ?, ?, ?, ?)"), 1, 2, 3, 4, 5);
            UsageStatisticsService.copy(dbWriter, new CsvRecordedActionReader(new FileInputStream(args[0])));
            dbWriter.close();

            DbRecordedActionReader dbReader = new DbRecordedActionReader(connection.prepareStatement(
                    "SELECT ts, client_id, installation_id, obj_id, version FROM recorded_action"), 1, 2, 3, 4, 5);
            try (CsvRecordedActionWriter csvWriter = new CsvRecordedActionWriter(System.out)) {
                UsageStatisticsService.copy(csvWriter, dbReader);
            }
        }
    }
}
