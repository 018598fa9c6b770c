/*
 * Checked exception that takes a message and optionally a cause, and passes both straight to
 * Exception.
 */
package de.valvitec.impfdoc.license.util;

import org.jetbrains.annotations.NotNull;

public class LicenseServiceException extends Exception {

    public LicenseServiceException(@NotNull final String msg) {
        super(msg);
    }

    public LicenseServiceException(@NotNull final String msg, @NotNull final Throwable t) {
        super(msg, t);
    }
}
