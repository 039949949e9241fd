/*
 * FileProvider subclass that adds no behaviour of its own.
 */
package com.quanorix.medical.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
