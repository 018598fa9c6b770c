/*
 * Runs KeyGenerator's modes in the order GENERATE, ENCODE, DECODE and checks that DECODE prints
 * the value ENCODE was given; DECODE takes no value, so it must find what ENCODE stored.
 */
package de.valvitec.impfdoc.license.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class KeyGeneratorTest {

    @Test
    void decodePrintsTheEncodedValue() throws Exception {
        KeyGenerator.main(new String[]{"GENERATE"});
        KeyGenerator.main(new String[]{"ENCODE", "Hallo Welt"});

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            KeyGenerator.main(new String[]{"DECODE"});
        } finally {
            // Restoring System.out in finally keeps later output out of the buffer even when
            // DECODE throws.
            System.setOut(out);
        }

        // Only the last line is compared, so any lines printed before the value do not matter.
        String[] lines = printed.toString(StandardCharsets.UTF_8).split("\\R");
        assertEquals("Hallo Welt", lines[lines.length - 1]);
    }
}
