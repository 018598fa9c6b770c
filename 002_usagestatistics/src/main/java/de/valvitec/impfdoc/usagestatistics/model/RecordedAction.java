/*
 * Immutable record of one action: when it happened, as epoch milliseconds, and the installation,
 * client, object and version strings it belongs to. Readers build it from CSV rows or result rows,
 * and writers take its fields apart again.
 */
package de.valvitec.impfdoc.usagestatistics.model;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class RecordedAction {

    /**
     * Milliseconds since 1970-01-01 UTC, the value that both CSV and database storage hold.
     */
    private final long timestamp;
    @NotNull
    private final String installationId;
    @NotNull
    private final String clientId;
    @NotNull
    private final String objId;
    @NotNull
    private final String version;

    public RecordedAction(long timestamp, @NotNull String installationId, @NotNull String clientId, @NotNull String objId,
                   @NotNull String version) {
        this.timestamp = timestamp;
        this.installationId = installationId;
        this.clientId = clientId;
        this.objId = objId;
        this.version = version;
    }

    /**
     * For older rows that carry no version; the version is left empty.
     */
    public RecordedAction(long timestamp, @NotNull String installationId, @NotNull String clientId, @NotNull String objId) {
        this(timestamp, installationId, clientId, objId, "");
    }

    public long getTimestamp() {
        return timestamp;
    }

    @NotNull
    public Date getDate() {
        // A new Date is created on each call, so changing the returned object cannot alter this
        // action.
        return new Date(timestamp);
    }
    @NotNull
    public String getClientId() {
        return clientId;
    }
    @NotNull
    public String getInstallationId() {
        return installationId;
    }

    @NotNull
    public String getObjId() {
        return objId;
    }

    @NotNull
    public String getVersion() {
        return version;
    }


}
