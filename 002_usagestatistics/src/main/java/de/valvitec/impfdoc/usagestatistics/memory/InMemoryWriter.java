/*
 * Keeps every stored recorded action in an in-memory list, in call order, that callers can read
 * back or clear; close has nothing to release.
 */
package de.valvitec.impfdoc.usagestatistics.memory;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;
import de.valvitec.impfdoc.usagestatistics.service.RecordedActionWriter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InMemoryWriter implements RecordedActionWriter {
    @NotNull private final List<RecordedAction> actions = new ArrayList<>();

    @Override
    public void store(@NotNull final RecordedAction action) {
        actions.add(action);
    }

    @Override
    public void close() throws Exception {
        // NOP, nothing to do here
    }

    @NotNull
    public List<RecordedAction> getActions() {
        // Returns the live list, not a copy, so later stores and resets show through it.
        return actions;
    }

    public void reset() {
        actions.clear();
    }
}
