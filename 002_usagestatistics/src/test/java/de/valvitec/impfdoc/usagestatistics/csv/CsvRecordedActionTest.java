/*
 * Checks that CsvRecordedActionWriter and CsvRecordedActionReader agree on the format, and how the
 * reader handles other input. The reader finds columns by header name, accepts the timestamp
 * either as epoch milliseconds or as a formatted UTC date, and skips rows whose field count
 * differs from the header. assertAction is shared with the database test.
 */
package de.valvitec.impfdoc.usagestatistics.csv;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class CsvRecordedActionTest {

    @Test
    void writtenActionsAreReadBack() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Reading starts only after the try block has closed the writer, so the buffer holds
        // everything it wrote.
        try (CsvRecordedActionWriter writer = new CsvRecordedActionWriter(os)) {
            writer.store(new RecordedAction(1614600000000L, "inst-1", "client-1", "patient", "1.4.2"));
            writer.store(new RecordedAction(1614600300000L, "inst-2", "client-2", "vaccination", "1.5.0"));
        }

        List<RecordedAction> actions = read(os.toString(StandardCharsets.UTF_8));

        assertEquals(2, actions.size());
        assertAction(actions.get(0), 1614600000000L, "inst-1", "client-1", "patient", "1.4.2");
        assertAction(actions.get(1), 1614600300000L, "inst-2", "client-2", "vaccination", "1.5.0");
    }

    @Test
    void columnsByHeaderNameFormattedTimestampAsUtcAndWrongFieldCountSkipped() {
        // The columns come in reverse order; 2021-03-01 12:00:00.000 read as UTC is 1614600000000
        // ms, and the second data row, with three of five fields, is dropped.
        String csv = "version,objId,clientId,installationId,timestamp\n"
                + "1.4.2,patient,client-1,inst-1,2021-03-01 12:00:00.000\n"
                + "1.4.2,patient,client-1\n"
                + "1.5.0,vaccination,client-2,inst-2,1614600300000\n";

        List<RecordedAction> actions = read(csv);

        assertEquals(2, actions.size());
        assertAction(actions.get(0), 1614600000000L, "inst-1", "client-1", "patient", "1.4.2");
        assertAction(actions.get(1), 1614600300000L, "inst-2", "client-2", "vaccination", "1.5.0");
    }

    private static List<RecordedAction> read(String csv) {
        // read() yields a Stream, collected here into a list.
        return new CsvRecordedActionReader(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8))).read().toList();
    }

    public static void assertAction(RecordedAction action, long timestamp, String installationId, String clientId, String objId, String version) {
        assertEquals(timestamp, action.getTimestamp());
        assertEquals(installationId, action.getInstallationId());
        assertEquals(clientId, action.getClientId());
        assertEquals(objId, action.getObjId());
        assertEquals(version, action.getVersion());
    }
}
