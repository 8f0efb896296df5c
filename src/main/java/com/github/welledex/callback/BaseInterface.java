/*
 * Empty parent interface with no members; ShowPage extends it.
 */
package com.github.welledex.callback;

public interface BaseInterface {
}
