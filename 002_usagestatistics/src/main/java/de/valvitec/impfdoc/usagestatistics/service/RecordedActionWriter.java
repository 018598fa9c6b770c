/*
 * Sink for recorded actions; it must be closed to finish writing, and the database writer relies
 * on that.
 */
package de.valvitec.impfdoc.usagestatistics.service;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;

import org.jetbrains.annotations.NotNull;

public interface RecordedActionWriter extends AutoCloseable {
    void store(@NotNull RecordedAction action);
}
