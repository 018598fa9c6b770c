/*
 * Stores recorded actions through a statement the caller prepares, using JDBC batching. store()
 * binds the five values at the 1-based parameter positions the caller gives and queues them.
 * Nothing is sent until close() runs the batch, so a writer that is never closed writes nothing.
 * The statement itself is not closed here.
 */
package de.valvitec.impfdoc.usagestatistics.db;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;
import de.valvitec.impfdoc.usagestatistics.service.RecordedActionWriter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class DbRecordedActionWriter implements RecordedActionWriter {
    @NotNull
    private final PreparedStatement ps;
    private final int timeStampParameter;
    private final int clientIdColumnParameter;
    private final int installationIdParameter;
    private final int objIdParameter;
    private final int versionParameter;

    public DbRecordedActionWriter(@NotNull PreparedStatement ps, int timeStampParameter, int clientIdColumnParameter, int installationIdParameter, int objIdParameter, int versionParameter) {
        this.ps = ps;
        this.timeStampParameter = timeStampParameter;
        this.clientIdColumnParameter = clientIdColumnParameter;
        this.installationIdParameter = installationIdParameter;
        this.objIdParameter = objIdParameter;
        this.versionParameter = versionParameter;
    }

    @Override
    public void store(@NotNull RecordedAction action) {
        try {
            // Every parameter is set on each call, so no value carries over from the previous
            // action before addBatch takes the current values.
            ps.setLong(timeStampParameter, action.getTimestamp());
            ps.setString(clientIdColumnParameter, action.getClientId());
            ps.setString(installationIdParameter, action.getInstallationId());
            ps.setString(objIdParameter, action.getObjId());
            ps.setString(versionParameter, action.getVersion());
            ps.addBatch();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() throws Exception {
        // All queued rows go to the database in one batch here, and any failure propagates to the
        // caller of close().
        ps.executeBatch();
    }
}
