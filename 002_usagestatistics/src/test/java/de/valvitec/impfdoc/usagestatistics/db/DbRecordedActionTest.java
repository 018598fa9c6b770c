/*
 * Checks DbRecordedActionWriter and DbRecordedActionReader against an in-memory H2 table. The
 * writer takes a prepared INSERT and the parameter positions for its five fields; stored actions
 * are not in the table until close, which the row counts before and after close confirm. The
 * reader takes a prepared SELECT with column positions and yields the rows as RecordedAction
 * objects.
 */
package de.valvitec.impfdoc.usagestatistics.db;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import static de.valvitec.impfdoc.usagestatistics.csv.CsvRecordedActionTest.assertAction;
import static org.junit.jupiter.api.Assertions.assertEquals;

class DbRecordedActionTest {

    @Test
    void storedActionsReachTheTableOnCloseAndAreReadBack() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:dbtest")) {
            connection.createStatement().execute(
                    "CREATE TABLE recorded_action (ts BIGINT, client_id VARCHAR(255), installation_id VARCHAR(255), obj_id VARCHAR(255), version VARCHAR(255))");
            DbRecordedActionWriter writer = new DbRecordedActionWriter(connection.prepareStatement(
                    "INSERT INTO recorded_action (ts, client_id, installation_id, obj_id, version) VALUES (?, ?, ?, ?, ?)"), 1, 2, 3, 4, 5);
            writer.store(new RecordedAction(1614600000000L, "inst-1", "client-1", "patient", "1.4.2"));
            writer.store(new RecordedAction(1614600300000L, "inst-2", "client-2", "vaccination", "1.5.0"));

            assertEquals(0, count(connection));
            writer.close();
            assertEquals(2, count(connection));

            List<RecordedAction> actions = new DbRecordedActionReader(connection.prepareStatement(
                    "SELECT ts, client_id, installation_id, obj_id, version FROM recorded_action ORDER BY ts"), 1, 2, 3, 4, 5).read().toList();
            assertEquals(2, actions.size());
            assertAction(actions.get(0), 1614600000000L, "inst-1", "client-1", "patient", "1.4.2");
            assertAction(actions.get(1), 1614600300000L, "inst-2", "client-2", "vaccination", "1.5.0");
        }
    }

    /**
     * COUNT(*) returns exactly one row, and next() must move onto it before getInt can read it.
     */
    private static int count(Connection connection) throws Exception {
        ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM recorded_action");
        rs.next();
        return rs.getInt(1);
    }
}
