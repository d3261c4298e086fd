/*
 * Empty final class with no members or behaviour.
 */
package com.galdarix.android.view.readbook.view;

public final class Placeholder {
}
