/*
 * Holds the six values of one license and converts them to and from the text that LicenseService
 * encrypts. toString joins id, Base64 first name, Base64 last name, expiry as dd.MM.yyyy, user
 * count and installation id with semicolons. When the two encoded names together exceed
 * MAX_LENGTH, it blanks or cuts them. fromString splits that text and rebuilds the object, so a
 * round trip keeps the names whole only when they were short enough.
 */
package de.valvitec.impfdoc.license.model;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class License {

  @NotNull
  public static final String GERMAN_DATE_FORMAT = "dd.MM.yyyy";
  @NotNull
  public static final DateTimeFormatter germanDateFormatter = DateTimeFormat.forPattern(GERMAN_DATE_FORMAT);

  @NotNull
  private final UUID licenseId;
  @NotNull
  private final String firstName;
  @NotNull
  private final String lastName;
  @NotNull
  private final LocalDate expirationDate;
  private final int userCount;
  @NotNull
  private final UUID installationId;

  public License(@NotNull UUID licenseId, @NotNull String firstName, @NotNull String lastName, @NotNull LocalDate expirationDate, int userCount, @NotNull UUID installationId) {
    this.licenseId = licenseId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.expirationDate = expirationDate;
    this.userCount = userCount;
    this.installationId = installationId;
  }

  @NotNull
  public UUID getLicenseId() {
    return licenseId;
  }

  @NotNull
  public String getFirstName() {
    return firstName;
  }

  @NotNull
  public String getLastName() {
    return lastName;
  }

  @NotNull
  public LocalDate getExpirationDate() {
    return expirationDate;
  }

  public int getUserCount() {
    return userCount;
  }

  @NotNull
  public UUID getInstallationId() {
    return installationId;
  }

  @NotNull
  public static License fromString(@NotNull final String value) {
    // Base64, UUIDs and the dd.MM.yyyy date contain no semicolon, so the split yields six entries.
    // A blanked name leaves an empty middle entry, which split keeps, so the count still holds.
    final String[] values = value.split(";");
    if (values.length != 6) {
      throw new RuntimeException("Cannot restore license from string. Wrong number of entries! License:" + value);
    }
    final UUID licenseId = UUID.fromString(values[0]);
    // Names are decoded with the platform default charset, the same one toString uses to encode
    // them.
    final String firstName = new String(Base64.getDecoder().decode(values[1]));
    final String lastName = new String(Base64.getDecoder().decode(values[2]));
    final LocalDate expirationDate = germanDateFormatter.parseLocalDate(values[3]);
    final int userCount = Integer.parseInt(values[4]);
    final UUID installationId = UUID.fromString(values[5]);
    return new License(licenseId, firstName, lastName, expirationDate, userCount, installationId);
  }

  @Override
  @NotNull
  public String toString() {
    String firstName = Base64.getEncoder().encodeToString(getFirstName().getBytes());
    String lastName = Base64.getEncoder().encodeToString(getLastName().getBytes());
    System.out.printf("firstName encrypted length: %d;  lastName encrypted length: %d\n", firstName.length(), lastName.length());

    // Example: a first and a last name of 10 ASCII characters each encode to 16 Base64 characters,
    // 32 in total, which exceeds 29. The last name is shorter than 28 and not empty, so the first
    // name is blanked and only the last name is kept.
    int totalLength = firstName.length() + lastName.length();
    if (totalLength > MAX_LENGTH) {
      if ((lastName.length() < 28) && (!lastName.isEmpty())) {
        firstName = Base64.getEncoder().encodeToString("".getBytes(StandardCharsets.UTF_8));
      } else if ((firstName.length() < 28) && (!firstName.isEmpty())) {
        lastName = Base64.getEncoder().encodeToString("".getBytes(StandardCharsets.UTF_8));
      } else {
        firstName = Base64.getEncoder().encodeToString("".getBytes(StandardCharsets.UTF_8));
        lastName = Base64.getEncoder().encodeToString(getLastName().substring(0, 10).getBytes());
      }
    }
    return String.format("%s;%s;%s;%s;%d;%s", getLicenseId(), firstName, lastName, germanDateFormatter.print(getExpirationDate()), getUserCount(), getInstallationId());
  }

  private static final int MAX_LENGTH = 29;
}
