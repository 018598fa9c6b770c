/*
 * copy() moves every action from a reader into a writer but leaves closing the writer to the
 * caller.
 */
package de.valvitec.impfdoc.usagestatistics.service;

import org.jetbrains.annotations.NotNull;

public class UsageStatisticsService {

    public static void copy(@NotNull RecordedActionWriter writer, @NotNull RecordedActionReader reader) {
        reader.read().forEach(writer::store);
    }
}
