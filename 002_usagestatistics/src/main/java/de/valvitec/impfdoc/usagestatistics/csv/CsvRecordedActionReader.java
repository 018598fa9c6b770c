/*
 * Turns a UTF-8, comma-separated, double-quoted CSV stream into recorded actions. The first row is
 * the header, and each later row is paired with it by position so its fields can be looked up by
 * column name; the column order in the file therefore does not matter. The whole input is consumed
 * and closed inside read(), so each reader serves one read() call. The result is a list built in
 * memory and returned as a stream.
 */
package de.valvitec.impfdoc.usagestatistics.csv;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvValidationException;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;
import de.valvitec.impfdoc.usagestatistics.service.RecordedActionReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvRecordedActionReader implements RecordedActionReader {
    @NotNull
    private final InputStream is;
    @NotNull
    private final Logger log = LoggerFactory.getLogger(getClass());

    public CsvRecordedActionReader(@NotNull final InputStream is) {
        this.is = is;
    }

    @Override
    @NotNull
    public Stream<RecordedAction> read() {
        List<RecordedAction> actions = new ArrayList<>();
        try (final InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            final CSVParser csvParser = new CSVParserBuilder().withSeparator(',').withQuoteChar('"').build();
            try (final CSVReader csvReader = new CSVReaderBuilder(reader).withCSVParser(csvParser).build()) {
                // Empty input leaves header null, but then the loop never runs, so the result is
                // an empty stream; a file with only a header gives the same result.
                String[] header = csvReader.readNext();
                String[] line;
                while ((line = csvReader.readNext()) != null) {
                    Map<String, String> map = new HashMap<>();
                    // A row with more or fewer fields than the header, say four fields under a
                    // five-column header, is logged and skipped rather than failing the whole
                    // read.
                    if (line.length != header.length) {
                        log.warn("invalid line " + Arrays.toString(line));
                        continue;
                    }
                    for (int i = 0; i < header.length; ++i) {
                        map.put(header[i], line[i]);
                    }
                    String timestampAsString = map.get(CsvConstants.TIMESTAMP_COLUMN_NAME);
                    String clientId = map.get(CsvConstants.CLIENT_ID_COLUMN_NAME);
                    String installationId = map.get(CsvConstants.INSTALLATION_ID_COLUMN_NAME);
                    String objId = map.get(CsvConstants.OBJECT_ID_COLUMN_NAME);
                    String version = map.get(CsvConstants.VERSION_COLUMN_NAME);
                    long timestampAsLong;
                    // A numeric timestamp is used as it is; any other text is parsed with the
                    // shared pattern as UTC, so 1970-01-01 00:00:01.500 becomes 1500.
                    try {
                        timestampAsLong = Long.parseLong(timestampAsString);
                    } catch (Throwable t) {
                        // timestamps are epoch milliseconds, like the numeric form
                        timestampAsLong = LocalDateTime.parse(timestampAsString, CsvConstants.TS_FORMATTER)
                                .toInstant(ZoneOffset.UTC).toEpochMilli();
                    }
                    actions.add(new RecordedAction(timestampAsLong, installationId, clientId, objId, version));
                }
            }
        } catch (IOException | CsvValidationException ioe) {
            // Read and CSV errors are rethrown unchecked because read() declares no checked
            // exceptions; the rows gathered so far are dropped.
            throw new RuntimeException(ioe.toString(), ioe);
        }
        return actions.stream();
    }
}
