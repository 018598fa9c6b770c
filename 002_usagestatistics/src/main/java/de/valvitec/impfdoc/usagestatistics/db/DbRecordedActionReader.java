/*
 * Reads recorded actions by running a prepared query and mapping each result row to one action.
 * The caller supplies the statement, already prepared and with any parameters bound, plus the
 * 1-based result-set column position of each field; the *Parameter fields hold those positions.
 * Each read() call runs the query again. The statement is not closed here and stays with the
 * caller.
 */
package de.valvitec.impfdoc.usagestatistics.db;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;
import de.valvitec.impfdoc.usagestatistics.service.RecordedActionReader;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class DbRecordedActionReader implements RecordedActionReader {
    @NotNull
    private final PreparedStatement ps;
    /**
     * JDBC column positions start at 1, so a query that selects the timestamp first would pass 1
     * here.
     */
    private final int timeStampParameter;
    private final int clientIdColumnParameter;
    private final int installationIdParameter;
    private final int objIdParameter;
    private final int versionParameter;

    public DbRecordedActionReader(@NotNull PreparedStatement ps, int timeStampParameter, int clientIdColumnParameter, int installationIdParameter, int objIdParameter, int versionParameter) {
        this.ps = ps;
        this.timeStampParameter = timeStampParameter;
        this.clientIdColumnParameter = clientIdColumnParameter;
        this.installationIdParameter = installationIdParameter;
        this.objIdParameter = objIdParameter;
        this.versionParameter = versionParameter;
    }

    @Override
    @NotNull
    public Stream<RecordedAction> read() {
        ArrayList<RecordedAction> actions = new ArrayList<>();
        // All rows are collected and the result set closed before returning, so the stream
        // outlives no database resources.
        try (ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // getLong yields 0 for a SQL NULL timestamp, while getString yields null for NULL
                // text columns.
                long timestamp = rs.getLong(timeStampParameter);
                String clientId = rs.getString(clientIdColumnParameter);
                String installationId = rs.getString(installationIdParameter);
                String objId = rs.getString(objIdParameter);
                String version = rs.getString(versionParameter);
                actions.add(new RecordedAction(timestamp, installationId, clientId, objId, version));
            }
        } catch (SQLException e) {
            // SQLException is wrapped unchecked because read() declares no checked exceptions.
            throw new RuntimeException(e);
        }
        return actions.stream();
    }
}
