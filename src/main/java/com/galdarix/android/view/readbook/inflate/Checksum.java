package com.galdarix.android.view.readbook.inflate;

/**
 * Adler-32 of the decoded bytes, which the stream's trailer is checked against.
 */
final class Checksum extends java.util.zip.Adler32 {
}
