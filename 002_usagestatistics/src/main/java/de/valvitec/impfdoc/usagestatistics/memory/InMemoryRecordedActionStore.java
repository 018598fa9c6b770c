/*
 * Keeps recorded actions in a list in memory and serves as both writer and reader, so actions
 * stored here can be read back directly. close() keeps the data, and reset() empties it.
 */
package de.valvitec.impfdoc.usagestatistics.memory;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;
import de.valvitec.impfdoc.usagestatistics.service.RecordedActionReader;
import de.valvitec.impfdoc.usagestatistics.service.RecordedActionWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class InMemoryRecordedActionStore implements RecordedActionWriter, RecordedActionReader {

    @NotNull
    private final List<RecordedAction> actions = new ArrayList<>();


    @Override
    public void store(@NotNull RecordedAction action) {
        actions.add(action);
    }

    @Override
    public void close() throws Exception {}

    public void reset() {
        actions.clear();
    }

    @Override
    @NotNull
    public Stream<RecordedAction> read() {
        // Streaming a copy means later store() or reset() calls neither change nor break a stream
        // already handed out.
        return new ArrayList<>(actions).stream();
    }
}
