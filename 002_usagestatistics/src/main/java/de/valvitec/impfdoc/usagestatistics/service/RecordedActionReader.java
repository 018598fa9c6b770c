/*
 * Source of recorded actions, which read() delivers as a stream.
 */
package de.valvitec.impfdoc.usagestatistics.service;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public interface RecordedActionReader {
    @NotNull
    Stream<RecordedAction> read();
}
