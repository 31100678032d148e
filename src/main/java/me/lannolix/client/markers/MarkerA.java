/*
 * Empty class with no fields or methods, holding no state or behaviour.
 */
package me.lannolix.client.markers;

public class MarkerA {
}
