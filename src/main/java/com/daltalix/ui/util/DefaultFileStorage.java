/*
 * Adds nothing to FileStorage; every read and write behaves as inherited.
 */
package com.daltalix.ui.util;

public class DefaultFileStorage extends FileStorage {

}
