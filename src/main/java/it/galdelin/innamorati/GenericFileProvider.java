package it.galdelin.innamorati;

import android.content.ContentProvider;

/**
 * Abstract and with no members of its own, so it cannot be instantiated as it stands.
 */
public abstract class GenericFileProvider extends ContentProvider {
}
