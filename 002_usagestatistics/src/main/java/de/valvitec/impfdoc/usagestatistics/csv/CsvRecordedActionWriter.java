/*
 * Writes recorded actions as UTF-8 CSV rows to a stream and is the counterpart of the CSV reader.
 * The constructor writes the header at once, store() appends one row per action, and close()
 * finishes the output. All rows must be stored before close.
 */
package de.valvitec.impfdoc.usagestatistics.csv;

import com.opencsv.CSVWriterBuilder;
import com.opencsv.ICSVWriter;

import de.valvitec.impfdoc.usagestatistics.model.RecordedAction;
import de.valvitec.impfdoc.usagestatistics.service.RecordedActionWriter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvRecordedActionWriter implements RecordedActionWriter {



    @NotNull
    private final ICSVWriter csvWriter;
    @NotNull
    private final Logger log = LoggerFactory.getLogger(getClass());

    public CsvRecordedActionWriter(@NotNull final OutputStream os) {
        csvWriter = new CSVWriterBuilder(new OutputStreamWriter(os, StandardCharsets.UTF_8))
                .withSeparator(',').withQuoteChar('"').build();
        // The reader looks the columns up by these header names.
        csvWriter.writeNext(new String[]{CsvConstants.CLIENT_ID_COLUMN_NAME, CsvConstants.TIMESTAMP_COLUMN_NAME,
                CsvConstants.INSTALLATION_ID_COLUMN_NAME, CsvConstants.OBJECT_ID_COLUMN_NAME, CsvConstants.VERSION_COLUMN_NAME});
    }

    @Override
    public void store(@NotNull RecordedAction action) {
        // The timestamp goes out as epoch milliseconds, the numeric form the reader parses
        // directly, and the field order matches the header written in the constructor.
        csvWriter.writeNext(new String[]{action.getClientId(),
                Long.toString(action.getDate().getTime()),
                action.getInstallationId(),
                action.getObjId(),
                action.getVersion()});
    }

    @Override
    public void close() {
        try {
            // Closing the CSV writer also closes the wrapped stream writer; a failure here is only
            // logged, so callers of close() never see it.
            csvWriter.close();
        } catch (Throwable t) {
            log.error(t.toString(), t);
        }
    }

}
