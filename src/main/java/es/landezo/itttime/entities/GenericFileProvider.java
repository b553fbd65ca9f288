/*
 * Empty FileProvider subclass; all its behavior comes from the androidx base class.
 */
package es.landezo.itttime.entities;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
