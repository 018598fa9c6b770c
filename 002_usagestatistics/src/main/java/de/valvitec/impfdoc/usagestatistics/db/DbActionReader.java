/*
 * Turns the rows of a prepared JDBC query into RecordedAction objects. A subclass or same-package
 * caller supplies the statement and the four column indices. read then runs the query, copies
 * every row into a list and returns a stream over that list.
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

public class DbActionReader implements RecordedActionReader {

    @NotNull
    private final PreparedStatement ps;
    /**
     * These are 1-based JDBC column indices passed to the ResultSet getters, so they must match
     * the select list of the query.
     */
    private final int timeStampParameter;
    private final int clientIdColumnParameter;
    private final int installationIdParameter;
    private final int objIdParameter;

    protected DbActionReader(@NotNull final PreparedStatement ps,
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
    public @NotNull Stream<RecordedAction> read() {
        final ArrayList<RecordedAction> actions = new ArrayList<>();

        // The query runs again on each call. All rows are copied before the try block ends, so the
        // returned stream still works after the ResultSet is closed.
        try (final ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                final long timestamp = rs.getLong(timeStampParameter);
                final String clientId = rs.getString(clientIdColumnParameter);
                final String installationId = rs.getString(installationIdParameter);
                final String objId = rs.getString(objIdParameter);
                // The constructor takes the installation id before the client id, the reverse of
                // the order in which they are read above.
                actions.add(new RecordedAction(timestamp, installationId, clientId, objId));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        return actions.stream();
    }
}
