/*
 * Writes RecordedAction objects through a prepared JDBC statement in one batch. Each store call
 * binds the four values to the given parameter indices and queues the row. close sends the whole
 * batch, so stored rows reach the database only once close runs.
 */
package de.valvitec.impfdoc.usagestatistics.db;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;
import de.valvitec.impfdoc.usagestatistics.service.RecordedActionWriter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class DbActionWriter implements RecordedActionWriter {
    @NotNull
    private final PreparedStatement ps;
    private final int timeStampParameter;
    private final int clientIdColumnParameter;
    private final int installationIdParameter;
    private final int objIdParameter;

    protected DbActionWriter(@NotNull PreparedStatement ps,
                             final int timeStampParameter,
                             final int clientIdColumnParameter,
                             final int installationIdParameter,
                             final int objIdParameter) {
        this.ps = ps;
        this.timeStampParameter = timeStampParameter;
        this.clientIdColumnParameter = clientIdColumnParameter;
        this.installationIdParameter = installationIdParameter;
        this.objIdParameter = objIdParameter;
    }

    @Override
    public void store(@NotNull RecordedAction action) {
        try {
            // These are 1-based statement parameters. Each store overwrites the previous row's
            // bindings, which addBatch had already added to the batch.
            ps.setLong(timeStampParameter, action.getTimestamp());
            ps.setString(clientIdColumnParameter, action.getClientId());
            ps.setString(installationIdParameter, action.getInstallationId());
            ps.setString(objIdParameter, action.getObjId());

            ps.addBatch();
        }
        catch (final SQLException e) {
            // A failed bind or queue is rethrown unchecked, because store declares no checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() throws Exception {
        // Sends every row queued since the last batch run. The update counts that executeBatch
        // returns are not checked.
        ps.executeBatch();
    }
}
