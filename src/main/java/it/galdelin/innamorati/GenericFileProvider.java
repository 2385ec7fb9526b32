package it.galdelin.innamorati;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider, declared in the manifest with authority it.galdelin.innamorati.provider.
 */
public class GenericFileProvider extends FileProvider {
}
