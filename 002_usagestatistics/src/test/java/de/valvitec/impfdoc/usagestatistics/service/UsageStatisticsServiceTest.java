/*
 * Checks that UsageStatisticsService.copy, which takes the destination first and the source
 * second, passes every action of an in-memory store to an in-memory writer in the order stored.
 */
package de.valvitec.impfdoc.usagestatistics.service;

import de.valvitec.impfdoc.usagestatistics.memory.InMemoryRecordedActionStore;
import de.valvitec.impfdoc.usagestatistics.memory.InMemoryWriter;
import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UsageStatisticsServiceTest {

    @Test
    void copyStoresEveryActionOfTheReaderInOrder() {
        RecordedAction first = new RecordedAction(1L, "inst-1", "client-1", "patient", "1.4.2");
        RecordedAction second = new RecordedAction(2L, "inst-2", "client-2", "vaccination", "1.5.0");
        InMemoryRecordedActionStore store = new InMemoryRecordedActionStore();
        store.store(first);
        store.store(second);
        InMemoryWriter writer = new InMemoryWriter();

        UsageStatisticsService.copy(writer, store);

        // List equality compares element by element and in order, so a missing or reordered action
        // fails.
        assertEquals(List.of(first, second), writer.getActions());
    }
}
